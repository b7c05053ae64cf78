package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import engine.GameSettings;

public class ExitTest {
    @Test
    public void backSoftKeyOnMainListQuitsWithSettingsSaved() {
        Emulator.start();
        Emulator.menu();
        // "No" to the sound question: the first run stored music on, only the quit stores it off.
        Emulator.press(14);
        Emulator.press(16);
        Emulator.tap(230, 318);
        assertTrue(Emulator.destroyed());

        GameSettings.musicOn = true;
        GameSettings.loadSettings();
        assertFalse(GameSettings.resetFlag);
        assertFalse(GameSettings.musicOn);
    }
}
