/*
 * Drives the running game by key presses on one shared main menu and checks the settings fields,
 * the sound player and the stored record after each step. The tests run in name order, and each
 * one starts where the previous one left off: a answers the sound question, b and c change values
 * on the settings page, and z leaves by Exit, which ends the game, so it must stay last. The
 * player helper reads SoundManager's private static player field by reflection; null means no
 * player exists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import engine.GameSettings;

/** The sound question, the settings page and Exit, in this order in one run (the last test quits). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuSettingsTest {
    /**
     * Set once in startGame and shared by every test, so each test sees the list and the focus
     * that the previous test left behind.
     */
    private static MainMenu menu;

    @BeforeClass
    public static void startGame() {
        Emulator.start();
        menu = Emulator.menu();
    }

    private static Object player() throws ReflectiveOperationException {
        Field field = SoundManager.class.getDeclaredField("player");
        field.setAccessible(true);
        return field.get(null);
    }

    /** Settings is row 3 of the main list; its first value row (music) gets the focus. */
    private static void openSettings() {
        Emulator.focus(3);
        Emulator.press(16);
        // Precondition for b, c and z: the settings page opened with row 1 focused.
        assertEquals(1, menu.model.selectedIndex);
    }

    @Test
    public void a_soundAnswerTurnsMenuMusicOnOrOff() throws Exception {
        // Moves from the preselected Yes row to No, and fire answers, so the main list appears
        // with music off and no player.
        Emulator.press(14);
        Emulator.press(16);
        assertFalse(GameSettings.musicOn);
        assertNull(player());
        // Expected text ids of the main list from top to bottom; index 3 (8) is Settings and index
        // 7 (44) is Exit, the rows that openSettings and z focus.
        int[] rows = {5, 19, 4, 8, 6, 7, 135, 44};
        assertEquals(rows.length, menu.model.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((Control) menu.model.getItem(i)).textId);
        }

        // Asked again as loadResources asks it: "No" is preselected now, "Yes" starts the menu music.
        menu.setMenuState(false, true, false, false, false);
        assertEquals(2, menu.model.selectedIndex);
        Emulator.press(12);
        Emulator.press(16);
        assertTrue(GameSettings.musicOn);
        assertEquals("/music/menu.mid", SoundManager.currentTrack);
        assertNotNull(player());
    }

    @Test
    public void b_valueRowsClampAndDispatchTheirChange() throws Exception {
        openSettings();
        // Seven raises first, then eleven lowerings: from 10, eleven steps would reach -1, so the
        // row stops at the bottom, and that bottom switches music off and drops the player.
        Emulator.press(13, 7);
        assertEquals(10, GameSettings.musicVolume);
        Emulator.press(15, 11);
        assertFalse(GameSettings.musicOn);
        assertNull(player());
        // Fire on the silent music row turns it back on at volume 1.
        Emulator.press(16);
        assertEquals(1, GameSettings.musicVolume);
        assertNotNull(player());

        // Row 2 is vibration: two lowerings switch it off and two raises switch it back on.
        Emulator.focus(2);
        Emulator.press(15, 2);
        assertFalse(GameSettings.vibrationOn);
        Emulator.press(13, 2);
        assertTrue(GameSettings.vibrationOn);
        // Leaving the page puts the focus back on Settings, row 3 of the main list.
        Emulator.press(19);
        assertEquals(3, menu.model.selectedIndex);
    }

    @Test
    public void c_graphicsDetailReloadsOptionalImagesOnReturn() {
        openSettings();
        Emulator.focus(3);
        Emulator.press(15, 2);
        assertEquals(3, GameSettings.graphicsQuality);
        Emulator.press(19);
        // Reaching the menu again is what the checks below depend on; they read the quality in
        // force afterwards and the CampScreen flags that go with it.
        Emulator.menu();
        assertEquals(1, GameSettings.graphicsQuality);
        assertTrue(CampScreen.decorationsEnabled);
        assertFalse(CampScreen.showFrame);
        assertFalse(CampScreen.effectsEnabled);
    }

    @Test
    public void z_settingsChangedByKeysAreStoredWhenExitQuits() {
        openSettings();
        // From the volume of 1 left by b, three raises give 4; then vibration is lowered to off,
        // the detail level is raised once, and the test goes back and picks Exit on row 7.
        Emulator.press(13, 3);
        Emulator.focus(2);
        Emulator.press(15);
        Emulator.focus(3);
        Emulator.press(13);
        Emulator.press(19);
        Emulator.focus(7);
        Emulator.press(16);
        assertTrue(Emulator.destroyed());

        // These values differ from the ones saved, so the checks pass only if loadSettings reads
        // 4, false and 2 back from the store.
        GameSettings.musicVolume = 9;
        GameSettings.vibrationOn = true;
        GameSettings.graphicsQuality = 3;
        GameSettings.loadSettings();
        assertEquals(4, GameSettings.musicVolume);
        assertFalse(GameSettings.vibrationOn);
        assertEquals(2, GameSettings.graphicsQuality);
    }
}
