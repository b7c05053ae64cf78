package unnamed;

/**
 * Runs after the graphics detail changed: reloads the optional image tiers, then tells the menu
 * (event 100), which applies the new level and clears ready.
 */
final class CleanupThread extends Thread {
    public final void run() {
        ImageLoader.reloadOptionalImages();
        GameState.currentScreen.onEvent(100, null);
    }
}
