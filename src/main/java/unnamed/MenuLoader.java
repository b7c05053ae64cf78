package unnamed;

import engine.GameSettings;

/**
 * Runs after the splash: frees it, loads the game images, builds the menu and the camp map and
 * shows the menu. The menu opens on the sound question; its answer starts the menu music or not.
 */
final class MenuLoader extends Thread {
    private Midlet midlet;

    MenuLoader(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        Midlet.getLoader().release();
        Midlet.setLoader(null);
        ImageLoader.loadAll();
        GameState.currentScreen = new MainMenu(Midlet.canvas);
        GameState.currentScreen.loadResources();
        GameState.mapScreen = new MapScreen(Midlet.canvas);
        Midlet.canvas.setScreen(GameState.currentScreen);
        GameSettings.ready = false;
    }
}
