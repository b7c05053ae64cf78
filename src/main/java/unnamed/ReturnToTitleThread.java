/*
 * Saves settings and refreshes the thumbnail, then drops the scene and clears rankKey. It saves
 * again, resets the menu state, shows the current screen and clears the ready flag.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

final class ReturnToTitleThread extends Thread {
    @Override
    public final void run() {
        GameSettings.saveSettings();
        GameState.currentScreen.updateThumb();
        GameState.currentScene = null;
        GameSettings.rankKey = "";
        GameSettings.saveSettings();
        GameState.currentScreen.setMenuState(false, false, false, true, false);
        GameMidlet.canvas.setScreen(GameState.currentScreen);
        GameSettings.ready = false;
    }
}
