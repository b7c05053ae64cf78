package unnamed;

import engine.Localization;
import engine.Screen;

import javax.microedition.lcdui.Graphics;

public class Control extends Item2 {
    protected int row;
    private ItemList slot;
    private int cost;
    protected int textId;
    private String label = null;
    private int itemHeight;
    private int textOffset;

    /**
     * Uses textId, resolved through Localization when the label is requested.
     */
    public Control(int id, int row, ItemList slot, int cost) {
        textId = id;
        this.row = row;
        this.slot = slot;
        this.cost = cost;
        measure();
    }

    public Control(String text, int row, ItemList slot, int cost) {
        label = text;
        this.row = row;
        this.slot = slot;
        this.cost = cost;
        measure();
    }

    /**
     * One text line plus 5 px and the button margin on both sides, at least 75 px on touch
     * screens; the label is centred vertically in it.
     */
    private void measure() {
        itemHeight = Screen.fontSmall.getLineHeight() + 5 + (MainMenu.buttonMargin << 1);
        if (Screen.pointerEvents && itemHeight < 75) {
            itemHeight = 75;
        }
        textOffset = (itemHeight - Screen.fontSmall.getLineHeight()) / 2;
    }

    public int getHeight() {
        return itemHeight;
    }

    public void paint(Graphics graphics, int y) {
        Screen.fontSmall.drawAligned(graphics, getLabel(), Screen.screenWidth / 2, y + textOffset, selected ? TextPainter.colorWhite : TextPainter.colorGray, 2);
    }

    /**
     * Passes row, slot, cost and this control itself to the host.
     */
    @Override
    public void activate() {
        host.performAction(row, slot, cost, this);
    }

    public String getLabel() {
        if(label == null) return Localization.getString(textId);
        return label;
    }
}
