package unnamed;

import engine.Localization;
import engine.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * Body text of a menu page in the large font, wrapped to wrapWidth. Only the lines inside the
 * band from clipTop to clipTop + clipHeight are drawn; 5 px of space stay above and below.
 */
public final class ScrollText extends ListItem {
    private int clipTop;
    private int clipHeight;

    public ScrollText(int textId, int x, int wrapWidth, int anchor, int clipTop, int clipHeight) {
        this(Localization.getString(textId), x, wrapWidth, anchor, clipTop, clipHeight);
    }

    public ScrollText(String text, int x, int wrapWidth, int anchor, int clipTop, int clipHeight) {
        super(text, x, wrapWidth, anchor, Screen.fontLarge);
        this.clipTop = clipTop;
        this.clipHeight = clipHeight;
    }

    public final void paint(Graphics graphics, int y) {
        int lineY = y + 5;
        for (int i = 0; i < super.lines.length; i++) {
            if (lineY + Screen.fontLarge.getLineHeight() > this.clipTop && lineY < this.clipTop + this.clipHeight) {
                Screen.fontLarge.drawAligned(graphics, super.lines[i], super.textX, lineY, TextPainter.colorWhite, super.anchor);
            }
            lineY += Screen.fontLarge.getLineHeight();
        }
    }

    public final boolean isSelectable() {
        return false;
    }

    public final int getHeight() {
        return super.contentHeight + 10;
    }
}
