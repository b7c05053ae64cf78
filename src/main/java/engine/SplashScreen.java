/*
 * Shows a sequence of splash images, each centred on a black background and faded in and out with
 * a tiled overlay. It calls GameMidlet.splashScreenCompleted when the frames run out or when a key
 * or tap skips them. update advances a tick counter on each engine tick and paintView draws from
 * it, so loadFrames must be called before the screen is shown.
 */
package engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen
{
    public SplashScreen(GameCanvas gamecanvas)
    {
        super(gamecanvas);
    }

    /**
     * A load failure is only reported through GameSettings.notifyChange; the counters are still
     * reset and true is still returned.
     */
    public final boolean loadFrames(String as[], int i, String s)
    {
        try
        {
            frames = new Image[as.length];
            for (int j = 0; j < as.length; j++)
                frames[j] = Image.createImage(as[j]);

            overlay = Image.createImage(s);
            color = 0;
        }
        catch (Exception exception)
        {
            GameSettings.notifyChange((new StringBuffer()).append("splash ").append(exception).toString());
        }
        frameIndex = 0;
        frameTimer = 0;
        return true;
    }

    private Image frames[];
    private Image overlay;
    private int color;
    public final void update()
    {
        if (finished)
            return;
        frameTimer++;
        // Each frame lasts 110 ticks, about 5.5 s at the engine loop's 50 ms pace.
        if (frameTimer > 109)
        {
            frameTimer = 0;
            frameIndex++;
            if (frameIndex >= frames.length)
                GameMidlet.inst.splashScreenCompleted();
        }
    }

    public final void paintView(Graphics g)
    {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (finished)
            return;
        try
        {
            // Once frameIndex has passed the last frame this access throws, and the catch leaves
            // only the background.
            int i1 = (screenWidth - frames[frameIndex].getWidth()) / 2;
            int j1 = (screenHeight - frames[frameIndex].getHeight()) / 2;
            // For tick values 100 to 109 only the background shows, which leaves a short blank gap
            // between frames.
            if (frameTimer >= 100)
                return;
            g.drawImage(frames[frameIndex], i1, j1, 0);
            // fade in and out by drawing the overlay tile several times over the frame
            int passes;
            // passes is the number of overlay draws per tile. It is 12 at tick 0 and falls to 0 by
            // tick 24; ticks 25 to 74 show the bare frame; from tick 75 it climbs from 0 back to
            // 12 at tick 99.
            if (frameTimer < 25)
            {
                passes = 12 - frameTimer / 2;
            } else
            {
                if (frameTimer < 75)
                    return;
                passes = 12 - (99 - frameTimer) / 2;
            }
            int k = j1;
            int k1 = i1 + frames[frameIndex].getWidth();
            int i2 = j1 + frames[frameIndex].getHeight();
            do
            {
                int i = i1;
                do
                {
                    for (int j = 0; j < passes; j++)
                        g.drawImage(overlay, i, k, 0);

                } while ((i += overlay.getWidth()) < k1);
            } while ((k += overlay.getHeight()) < i2);
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    /**
     * Drops the image references and requests a collection; any later paint shows only the
     * background.
     */
    public final void release()
    {
        try
        {
            for (int i = 0; i < frames.length; i++)
                frames[i] = null;
        }
        catch (Exception exception)
        {
        }
        frames = null;
        overlay = null;
        System.gc();
    }

    private int frameIndex;
    private int frameTimer;
    private boolean finished = false;
    public final void onKeyAction(int i)
    {
        // Any key ends the splash unless GameSettings.resetFlag is set. finished is set before the
        // callback, so later keys and updates do nothing.
        if (!finished)
        {
            if (!GameSettings.resetFlag)
            {
                finished = true;
                GameMidlet.inst.splashScreenCompleted();
                return;
            }
        } else
        {
            return;
        }
    }

    public final void onEvent(int i, Object obj)
    {
    }

    public final void onPointerPressed(int i, int j)
    {
        // A tap is handled as key code 16, the code that mapKey gives for the fire action.
        onKeyAction(16);
    }
}
