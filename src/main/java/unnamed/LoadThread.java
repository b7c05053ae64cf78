/*
 * Starts the map screen's level, shows state 1019 in debug mode, installs the current screen on
 * the canvas, then clears GameSettings.ready.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

final class LoadThread extends Thread {
     public final void run() {
          GameState.mapScreen.startLevel();
          if (GameState.isDebugMode()) {
               GameState.currentScreen.onShow(1019);
          }

          GameMidlet.canvas.setScreen(GameState.currentScreen);
          GameSettings.ready = false;
     }
}
