package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A TextPainter drawing with one of the phone's fonts. layout, called before every paint, takes the
 * line height from the font again.
 */
public final class SystemFont extends TextPainter {
    private Font font;
    private int lineHeight;

    public SystemFont(Font font) {
        this.font = font;
        this.layout();
    }

    public final void layout() {
        this.lineHeight = this.font.getHeight();
    }

    public final int getLineHeight() {
        return this.lineHeight;
    }

    public final void drawString(Graphics graphics, String string, int x, int y, int color) {
        graphics.setColor(color);
        graphics.setFont(this.font);
        graphics.drawString(string, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final Font getFont() {
        return this.font;
    }

    public final int getStringWidth(String string) {
        return this.font.stringWidth(string);
    }

    public final int getCharWidth(char c) {
        return this.font.charWidth(c);
    }
}
