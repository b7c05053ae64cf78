/*
 * Background thread that starts attract-mode or normal music, switches to the title screen, then
 * clears GameConfig.eventDriven.
 */
package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

final class StartGameThread extends Thread
{

    StartGameThread()
    {
    }

    public final void run()
    {
        if (Assets.attractMode)
            SoundManager.play("/music/lpad.mid");
        else
            SoundManager.play("/music/scrg.mid");
        GameMidlet.canvas.setScreen(Audio.titleScreen);
        GameConfig.eventDriven = false;
    }
}
