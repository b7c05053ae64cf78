/*
 * Background thread that loads the intro screen and shows it, then clears GameSettings.ready.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

/** Loads the intro screen and shows it in background. */
final class SceneLoader2 extends Thread {

    public final void run() {
        GameState.introScreen.startLevel();
        GameMidlet.canvas.setScreen(GameState.introScreen);
        GameSettings.ready = false;
    }
}
