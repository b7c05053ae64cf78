/*
 * A menu entry whose label reads "name: [value/max]". When the value is 0 it reads "name: [text]"
 * with localized string 1 instead. The row height comes from the small font's line height plus the
 * menu's button margin, and the label is drawn centred across the screen and vertically within
 * that row.
 */
package unnamed;

import engine.Localization;
import engine.Screen;

import javax.microedition.lcdui.Graphics;

public final class CountedOption extends TimedSoundTask {
    private int itemHeight;
    private int textOffset;

    public CountedOption(int labelId, boolean enabled) {
        super(labelId, enabled);
        // Height is the line height plus 5, plus twice MainMenu.buttonMargin on top.
        this.itemHeight = Screen.fontSmall.getLineHeight() + 5 + (MainMenu.buttonMargin << 1);
        // With pointer input, rows are kept at least 75 pixels tall; otherwise the computed height
        // stands.
        if (Screen.pointerEvents && this.itemHeight < 75) {
            this.itemHeight = 75;
        }
        // Splits the spare height evenly above the text. A 75-pixel row with 15-pixel lines gives
        // an offset of 30.
        this.textOffset = (this.itemHeight - Screen.fontSmall.getLineHeight()) / 2;
    }

    public final int getHeight() {
        return this.itemHeight;
    }

    public final void paint(Graphics graphics, int y) {
        // Anchor 2 is also used by the other menu rows that centre text on screenWidth / 2.
        Screen.fontSmall.drawAligned(graphics, getLabel(), Screen.screenWidth / 2, y + this.textOffset, selected ? TextPainter.colorWhite : TextPainter.colorGray, 2);
    }

    public final String getLabel() {
        // A zero value shows localized string 1 in place of a count.
        if (super.value == 0) {
            return new StringBuffer().append(Localization.getString(super.textId)).append(": [").append(Localization.getString(1)).append("]").toString();
        }
        return new StringBuffer().append(Localization.getString(super.textId)).append(": [").append(super.value).append("/").append(super.maxValue).append("]").toString();
    }
}
