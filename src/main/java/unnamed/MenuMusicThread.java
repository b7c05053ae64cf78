package unnamed;

import engine.GameSettings;

final class MenuMusicThread extends Thread
{
    /**
     * Saves the settings, tears down the current scene and starts the menu music.
     */
    public final void run()
    {
        // Settings are saved first, before the scene is torn down.
        GameSettings.saveSettings();

        GameState.currentScreen.updateThumb();
        // The scene is disposed before the reference is cleared, so nothing keeps using it.
        GameState.currentScene.unload();
        GameState.currentScene = null;
        GameState.currentScreen.setMenuState(false, false, false, false, false);
        SoundManager.play("/music/menu.mid");
        GameSettings.ready = false;
    }
}
