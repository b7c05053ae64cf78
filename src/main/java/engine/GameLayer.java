package engine;

import javax.microedition.lcdui.Graphics;

/**
 * A layer the canvas paints instead of the current screen, such as the loading screen.
 */
public abstract class GameLayer
{
    public abstract void paint(Graphics g);
}
