package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

/**
 * Rebuilds the current screen and scene off the UI thread, then shows the screen and clears
 * GameSettings.ready, which screens check to skip update and paint.
 */
final class LoadingThread extends Thread
{
  public final void run()
  {
    GameState.currentScreen.reset();

    GameState.currentScene.prepare();

    Progress.flush();

    Progress.load(null);

    GameState.currentScreen.configure(
      true,
      false,
      GameState.isPaused(),
      false,
      GameState.isSoundOn());

    // Replace the old screen.
    GameMidlet.canvas.setScreen(GameState.currentScreen);

    // Clear the loading flag.
    GameSettings.ready = false;
  }
}
