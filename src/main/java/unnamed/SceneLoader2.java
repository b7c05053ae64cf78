/*
 * Background thread that prepares the camp map and shows it, then clears GameSettings.ready.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

/** Prepares the camp map and shows it in background. */
final class SceneLoader2 extends Thread {

    public final void run() {
        GameState.mapScreen.startLevel();
        GameMidlet.canvas.setScreen(GameState.mapScreen);
        GameSettings.ready = false;
    }
}
