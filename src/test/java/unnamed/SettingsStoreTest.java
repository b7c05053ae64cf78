/*
 * Saves a known sample, alters one byte of the stored record, and checks that loading the altered
 * record sets the reset flag and puts defaults in place of the saved values. saveSample changes
 * the in-memory fields after saving, so that loaded results can be told apart from both the saved
 * values and what was in memory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.GameSettings;

public class SettingsStoreTest {
    @BeforeClass
    public static void startGame() {
        Emulator.start();
    }

    private static void saveSample() {
        GameSettings.musicOn = false;
        GameSettings.musicVolume = 3;
        GameSettings.graphicsQuality = 1;
        GameSettings.vibrationOn = false;
        GameSettings.gameId = "1234567890";
        GameSettings.rankKey = "";
        GameSettings.saveSettings();
        GameSettings.musicOn = true;
        GameSettings.musicVolume = 9;
        GameSettings.gameId = null;
    }

    @Test
    public void tamperedRecordFallsBackToDefaults() throws Exception {
        saveSample();
        // false opens an existing store without creating one; record 1 holds the settings bytes
        // edited here.
        RecordStore store = RecordStore.openRecordStore("dt_settings", false);
        byte[] record = store.getRecord(1);
        // The last digit of the stored game id becomes '9'; the record still parses.
        int at = new String(record, "ISO-8859-1").indexOf("1234567890") + 9;
        record[at] = '9';
        store.setRecord(1, record, 0, record.length);
        store.closeRecordStore();

        GameSettings.loadSettings();
        assertTrue(GameSettings.resetFlag);
        assertTrue(GameSettings.musicOn);
        // 5 matches neither the saved 3 nor the in-memory 9, so it can only be the default.
        assertEquals(5, GameSettings.musicVolume);
        assertEquals(3, GameSettings.graphicsQuality);
        assertNotEquals("1234567899", GameSettings.gameId);
    }
}
