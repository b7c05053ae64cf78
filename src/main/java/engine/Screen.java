package engine;

import javax.microedition.lcdui.Graphics;

import unnamed.TextPainter;

/**
 * The base of every screen the canvas shows. The canvas sets the static sizes and fonts, marks held
 * keys in keysPressed and calls the hooks below.
 */
public abstract class Screen implements EventListener
{
    public static int screenWidth;
    public static int screenHeight;
    public static boolean pointerEvents;
    public static boolean smallScreen;
    public static TextPainter fontSmall;
    public static TextPainter fontLarge;
    // Steps for the unit directions 0 down, 1 left, 2 up, 3 right.
    public static final int[] dirX = {0, -1, 0, 1};
    public static final int[] dirY = {1, 0, -1, 0};

    public GameCanvas canvas;
    // mapKey gives key codes up to 20.
    public boolean[] keysPressed = new boolean[21];

    public Screen(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    public abstract void update();

    public abstract void paintView(Graphics g);

    public abstract void onKeyAction(int key);

    public void onKeyRelease(int key)
    {
    }

    public void onPointerPressed(int x, int y)
    {
    }

    public void onPointerReleased(int x, int y)
    {
    }

    public void onPointerDragged(int x, int y)
    {
    }

    /** True while the canvas should draw the touch buttons and route touches to them. */
    public boolean hasButtons()
    {
        return false;
    }

    /** Called by setScreen once the screen is current: held keys are dropped. */
    public void enter()
    {
        releaseButtons();
    }

    /** The application is shown again after it was hidden. */
    public void show()
    {
    }

    /** The application is hidden. */
    public void hide()
    {
    }

    /** Called after each paint. */
    public void paintOverlay()
    {
    }

    /** Drops every held key. */
    public void releaseButtons()
    {
        for (int i = 0; i < keysPressed.length; i++)
            keysPressed[i] = false;
    }
}
