/*
 * Entry MIDlet for the game. It builds a GameCanvas with touch buttons. init shows a LoadingScreen
 * and starts InitThread. When the splash screen completes, loading begins and MenuLoader starts.
 * Both steps set GameSettings.ready to true.
 */
package unnamed;

import engine.GameCanvas;
import engine.GameMidlet;
import engine.GameSettings;
import engine.SplashScreen;

public class Midlet extends GameMidlet {
	/**
	 * Parallel tables with one entry per touch button, passed together to the GameCanvas
	 * constructor, so all three must keep the same length.
	 */
	public static final int[] TOUCH_KEY_CODES = {17, 1, 2, 3, 4, 8, 6, 8, 2};
	public static final int[] TOUCH_ICONS = {0, 3, 1, 3, 2, 1, 2, 3, 3};
	public static final int[] TOUCH_TRANSFORMS = {0, 2, 0, 0, 2, 3, 0, 5, 0};
	private static SplashScreen ldr;

    public void init() {
        GameSettings.ready = true;
        LoadingScreen ls = new LoadingScreen();
        GameCanvas.hud = ls;
        canvas.repaint();
        new InitThread(this).start();
    }

    public void splashScreenCompleted() {
        GameSettings.ready = true;
        LoadingScreen.startLoading();
        new MenuLoader(this).start();
    }

    public void createCanvas() {
        canvas = new GameCanvas("touch.png", "touch_buttons.png", 4, TOUCH_KEY_CODES, TOUCH_ICONS, TOUCH_TRANSFORMS);
    }

    public static void setPlaneTouch() {
        canvas.setButtons(1, 1, new int[]{0}, 2, 1, new int[]{7, 8});
    }

    public static void setGameTouch() {
        canvas.setButtons(1, 1, new int[]{0}, 3, 2, new int[]{1, 2, 3, 4, 5, 6});
    }

    static SplashScreen setLoader(SplashScreen loader) {
        ldr = loader;
        return loader;
    }

    static SplashScreen getLoader() {
        return ldr;
    }
}
