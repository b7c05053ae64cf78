/*
 * Background thread that starts music, picked by whether Game.multiplayer is set, then shows the
 * current scene on the canvas and clears GameSettings.ready.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

/** Starts the music and shows the current scene in background. */
final class SceneLoader extends Thread {

    public final void run() {
        if (Game.multiplayer) {
            Cleanup.playMusic("/music/lpad.mid");
        } else {
            Cleanup.playMusic("/music/scrg.mid");
        }
        GameMidlet.canvas.show(Screens.currentScene);
        GameSettings.ready = false;
    }
}
