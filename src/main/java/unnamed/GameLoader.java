/*
 * Runs on its own thread to build the camp scene and mark a high score as pending. Only if init
 * succeeds does it start the mode's music, show the scene and clear the ready flag.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

final class GameLoader extends Thread {
    @Override
    public final void run() {
        GameState.currentScene = new CampScreen(GameMidlet.canvas);
        MainMenu.highScorePending = true;
        if(GameState.currentScene.init()) {
            // Plane levels and normal levels use different tracks.
            if(CampScreen.alternateMode) SoundManager.play("/music/lpad.mid");
            else SoundManager.play("/music/scrg.mid");
            GameMidlet.canvas.setScreen(GameState.currentScene);
            GameSettings.ready = false;
        }
    }
}
