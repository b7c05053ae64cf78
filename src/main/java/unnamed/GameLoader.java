package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

/**
 * Builds the game scene. It switches to it and starts music only if its level loads.
 */
final class GameLoader extends Thread {
    @Override
    public final void run() {
        GameState.currentScene = new CampScreen(GameMidlet.canvas);
        GameFlags.highScorePending = true;
        GameState.introScreen.chooseRandomPage();
        if(GameState.currentScene.loadLevel()) {
            // Multiplayer and single player use different tracks.
            if(CampScreen.multiplayer) MusicPlayer.startMusic("/music/lpad.mid");
            else MusicPlayer.startMusic("/music/scrg.mid");
            GameMidlet.canvas.setCurrentScreen(GameState.currentScene);
            GameSettings.ready = false;
        }
    }
}
