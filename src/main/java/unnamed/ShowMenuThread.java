package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

final class ShowMenuThread extends Thread {
    @Override
    public final void run() {
        // The score dialog appears before switching to the camp map. The scene is unloaded
        // only after the switch.
        GameState.currentScreen.updateThumb();
        GameState.currentScreen.setMenuState(false, false, false, false, false);
        MapScreen.showScoreDialog();
        GameMidlet.canvas.setScreen(GameState.mapScreen);
        GameState.currentScene.unload();
        GameState.currentScene = null;
        SoundManager.play("/music/menu.mid");
        GameSettings.ready = false;
    }
}
