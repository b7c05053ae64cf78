package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One row of a menu list. layer is the row's top edge inside the list (set by ItemList.layout),
 * host is the screen the row's list belongs to (set by ItemList.addItem).
 */
public abstract class Item2 {
    public int layer;
    public boolean selected;
    public ScrollController host;

    public abstract int getHeight();

    /** Paints the row with its top edge at screen y. */
    public abstract void paint(Graphics graphics, int y);

    public boolean isSelectable() {
        return true;
    }

    /** Fire on the row; rows without an action keep this default. */
    public void activate() {
    }
}
