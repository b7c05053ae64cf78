/*
 * Background thread that shows the intro screen, prepares the game, loads the game screen,
 * switches to it, and clears eventDriven.
 */
package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

final class ShowScreenThread extends Thread
{

    ShowScreenThread()
    {
    }

    public final void run()
    {
        Audio.game.introScreen.show();
        Audio.game.prepare();
        Audio.gameScreen.load();
        GameMidlet.canvas.setScreen(Audio.gameScreen);
        GameConfig.eventDriven = false;
    }
}
