/*
 * Background thread that saves settings, unloads the game, disposes of the title screen, resets
 * the game, starts the menu music, and finally clears GameConfig.eventDriven.
 */
package unnamed;

import engine.GameConfig;

final class ReturnToMenuThread extends Thread
{

    ReturnToMenuThread()
    {
    }

    public final void run()
    {
        GameConfig.saveSettings();
        Audio.game.unload();
        Audio.titleScreen.dispose();
        Audio.titleScreen = null;
        Audio.game.reset(false, false, false, false, false);
        SoundManager.play("/music/menu.mid");
        GameConfig.eventDriven = false;
    }
}
