/*
 * A list entry that cannot be selected and draws its wrapped small-font text centred on the screen
 * in a fixed colour. It skips any line lying wholly outside the vertical band set by clipTop and
 * clipHeight, so only lines inside that band show.
 */
package unnamed;

import engine.Screen;

import javax.microedition.lcdui.Graphics;

public final class ClippedTextList extends ListItem {
    /**
     * Colour value shared by all instances and passed to every drawAligned call in paint.
     */
    private static int highlightColor = 16775880;
    private int clipHeight;
    private int clipTop;

    public ClippedTextList(int textId, int clipTop, int clipHeight) {
        super(textId, Screen.screenWidth / 2, 2, Screen.fontSmall);
        this.clipTop = clipTop;
        this.clipHeight = clipHeight;
    }

    public ClippedTextList(String text, int clipTop, int clipHeight) {
        super(text, Screen.screenWidth / 2, 2, Screen.fontSmall);
        this.clipTop = clipTop;
        this.clipHeight = clipHeight;
    }

    public final void paint(Graphics graphics, int y) {
        int lineY = y + 10;
        for (int i = 0; i < super.lines.length; i++) {
            // A line is drawn if any part of it overlaps the band. With clipTop 100, clipHeight 50
            // and line height 12, lines starting at y 89 through 149 pass.
            if (lineY + Screen.fontSmall.getLineHeight() > this.clipTop && lineY < this.clipTop + this.clipHeight) {
                Screen.fontSmall.drawAligned(graphics, super.lines[i], super.textX, lineY, highlightColor, super.anchor);
            }
            lineY += Screen.fontSmall.getLineHeight();
        }
    }

    public final boolean isSelectable() {
        return false;
    }

    public final int getHeight() {
        // The first line starts 10 pixels below y, and the extra 20 leave a matching 10 pixels
        // below the last line.
        return super.contentHeight + 20;
    }
}
