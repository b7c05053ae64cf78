package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import engine.GameSettings;
import engine.SplashScreen;

public class StartTest {
    @Test
    public void startReachesMainMenuThroughSplashAndSoundQuestion() {
        Emulator.start();
        assertTrue(Emulator.screen() instanceof SplashScreen);
        // A first run has no stored settings, so a touch does not skip the splash.
        Emulator.tap(120, 160);
        assertTrue(Emulator.screen() instanceof SplashScreen);

        Emulator.waitFor("the main menu", 30000,
            () -> Emulator.screen() instanceof MainMenu && !GameSettings.ready);
        MainMenu menu = (MainMenu) Emulator.screen();
        assertEquals("Enable sound?", ((ListItem) menu.model.getItem(0)).lines[0]);
        // Sound is on by default, so "Yes" (row 1) is preselected.
        assertEquals(1, menu.model.selectedIndex);
        assertEquals(2, ((Control) menu.model.getItem(1)).textId);

        Emulator.press(16);
        assertEquals(5, ((Control) menu.model.getItem(0)).textId);
        assertTrue(GameSettings.musicOn);
        assertFalse(GameSettings.ready);
    }
}
