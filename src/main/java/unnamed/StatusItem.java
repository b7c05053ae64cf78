/*
 * A settings row for graphics quality, built from GameSettings.graphicsQuality, with the same
 * 75-pixel minimum height for pointer input as the other rows. Its label is "name: " followed by
 * localized string 12 at the lowest value, string 14 at the highest, or the plain number in
 * between, drawn centred across the screen.
 */
package unnamed;

import engine.GameSettings;
import engine.Localization;
import engine.Screen;

import javax.microedition.lcdui.Graphics;

public final class StatusItem extends ValueSlider {
    private int itemHeight;
    private int textOffset;

    public StatusItem(int index) {
        super(27, 0, GameSettings.graphicsQuality, 0, 3);
        this.itemHeight = Screen.fontSmall.getLineHeight() + 5 + (MainMenu.buttonMargin << 1);
        if (Screen.pointerEvents && this.itemHeight < 75) {
            this.itemHeight = 75;
        }
        // Centres the single text line vertically in the row.
        this.textOffset = (this.itemHeight - Screen.fontSmall.getLineHeight()) / 2;
    }

    public final int getHeight() {
        return this.itemHeight;
    }

    public final void paint(Graphics graphics, int y) {
        Screen.fontSmall.drawAligned(graphics, getLabel(), Screen.screenWidth / 2, y + this.textOffset, selected ? TextPainter.colorWhite : TextPainter.colorGray, 2);
    }

    public final String getLabel() {
        // Only the end values get words. Value 2 between bounds 0 and 3 reads "name: 2".
        if (super.value == super.minValue) {
            return new StringBuffer().append(Localization.getString(super.textId)).append(": ").append(Localization.getString(12)).toString();
        }
        if (super.value == super.maxValue) {
            return new StringBuffer().append(Localization.getString(super.textId)).append(": ").append(Localization.getString(14)).toString();
        }
        return new StringBuffer().append(Localization.getString(super.textId)).append(": ").append(super.value).toString();
    }
}
