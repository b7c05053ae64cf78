/*
 * Background thread that starts music, picked by whether CampScreen.alternateMode is set, then
 * shows the current scene on the canvas and clears GameSettings.ready.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

/** Starts the music and shows the current scene in background. */
final class SceneLoader extends Thread {

    public final void run() {
        if (CampScreen.alternateMode) {
            SoundManager.play("/music/lpad.mid");
        } else {
            SoundManager.play("/music/scrg.mid");
        }
        GameMidlet.canvas.setScreen(GameState.currentScene);
        GameSettings.ready = false;
    }
}
