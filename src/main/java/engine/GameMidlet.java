/*
 * Base MIDlet for the game's subclasses: startApp sets up the shared display and canvas once and
 * then calls the init hook, and quit saves settings and tears down through destroyApp. The empty
 * methods are hooks that subclasses override.
 */
package engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SoundManager;

public abstract class GameMidlet extends MIDlet
{
    public static Display display;
    public static GameCanvas canvas;
    private boolean started;
    public static GameMidlet inst;

    /**
     * The started guard limits setup to the first call, since the platform calls startApp again
     * after a pause. inst is set before createCanvas, so code reached from it can use the MIDlet.
     */
    public void startApp()
    {
        if (!started)
        {
            started = true;
            inst = this;
            display = Display.getDisplay(this);
            createCanvas();
            display.setCurrent(canvas);
            init();
        }
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean flag)
    {
        onDestroy();
        display.setCurrent(null);
        SoundManager.release();
        destroy();
    }

    public void initApp()
    {
    }

    /**
     * Settings are saved before teardown, and notifyDestroyed comes last.
     */
    public void quit()
    {
        GameSettings.saveSettings();
        destroyApp(true);
        notifyDestroyed();
    }

    public static void vibrate(int i)
    {
        // Skipped when vibration is off or while the hidden flag set by GameCanvas.hideNotify is
        // on; platform failures are ignored.
        if (GameSettings.vibrationOn && !GameSettings.vibrationMuted)
            try
            {
                display.vibrate(i);
                return;
            }
            catch (Exception exception)
            {
                return;
            }
        else
            return;
    }

    public void createCanvas()
    {
        // Null sheet paths make the canvas skip button loading, so by default there are no
        // on-screen buttons.
        canvas = new GameCanvas(null, null, 0, null, null, null);
    }

    public void splashScreenCompleted()
    {
    }

    public void init()
    {
    }

    public void destroy()
    {
    }

    public void onDestroy()
    {
    }
}
