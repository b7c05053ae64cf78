/*
 * Background thread that updates the current screen's model, loads its optional content, loads the
 * intro screen and shows it, then clears GameSettings.ready.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

/** Prepares the current screen and shows the intro screen in background. */
final class SceneLoader2 extends Thread {

    public final void run() {
        Screens.currentScreen.model.update();
        Screens.currentScreen.loadOptional();
        Screens.introScreen.load();
        GameMidlet.canvas.show(Screens.introScreen);
        GameSettings.ready = false;
    }
}
