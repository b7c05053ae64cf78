/*
 * Runs on its own thread to refresh the current screen's thumbnail, release buttons and sound,
 * reset its menu state, then install it on the canvas.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

final class LoadingThread extends Thread
{
  public final void run()
  {
    GameState.currentScreen.updateThumb();

    GameState.currentScene.releaseButtons();

    SoundManager.release();

    SoundManager.play(null);

    GameState.currentScreen.setMenuState(
      true,
      false,
      GameState.isPaused(),
      false,
      GameState.isOutOfLives());

    // Replace the old screen.
    GameMidlet.canvas.setScreen(GameState.currentScreen);

    // Clear the loading flag.
    GameSettings.ready = false;
  }
}
