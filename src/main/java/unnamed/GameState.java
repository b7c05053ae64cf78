package unnamed;

import engine.GameMidlet;
import engine.GameSettings;

/**
 * Holds the menu, the level and the camp map, and moves between them. Each move shows the loading
 * screen (ready = true) and lets a thread build the next screen; the thread clears ready.
 */
public final class GameState
{
    public static MainMenu currentScreen;
    public static CampScreen currentScene;
    public static MapScreen mapScreen;
    private static boolean paused;
    private static boolean outOfLives;
    private static boolean debugMode;

    /** Back into the level. */
    public static void startIntro()
    {
        begin();
        new SceneLoader().start();
    }

    /** Loads the level of the given camp. */
    public static void startGame(int camp, int level)
    {
        GameSession.gameMode = (byte) camp;
        GameSession.difficulty = (byte) level;
        begin();
        new GameLoader().start();
    }

    /** From the level to the pause menu, or to the out-of-lives menu. */
    public static void openLevelMenu(boolean pause, boolean outOfLives)
    {
        paused = pause;
        GameState.outOfLives = outOfLives;
        begin();
        new LoadingThread().start();
    }

    /** From the camp map to the menu; with the flag the More games list opens. */
    public static void startMenu(boolean flag)
    {
        debugMode = flag;
        begin();
        new LoadThread().start();
    }

    static boolean isPaused()
    {
        return paused;
    }

    static boolean isOutOfLives()
    {
        return outOfLives;
    }

    static boolean isDebugMode()
    {
        return debugMode;
    }

    private static void begin()
    {
        GameSettings.ready = true;
        GameMidlet.canvas.repaint();
    }
}
