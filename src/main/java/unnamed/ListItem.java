package unnamed;

import engine.Localization;
import engine.Screen;

/**
 * A block of text wrapped into lines: textX and anchor (0 left, 1 right, 2 centre) place the
 * lines, contentHeight is their total height in the given font.
 */
public abstract class ListItem extends Item2 {
    protected String[] lines;
    protected int textX;
    protected int anchor;
    protected int contentHeight;

    public ListItem(int textId, int x, int anchor, TextPainter font) {
        this(Localization.getString(textId), x, Screen.screenWidth - 8, anchor, font);
    }

    public ListItem(String text, int x, int anchor, TextPainter font) {
        this(text, x, Screen.screenWidth - 8, anchor, font);
    }

    public ListItem(String text, int x, int wrapWidth, int anchor, TextPainter font) {
        this.lines = font.wrapText(text, wrapWidth);
        this.textX = x;
        this.anchor = anchor;
        this.contentHeight = this.lines.length * font.getLineHeight();
    }
}
