/*
 * Draws a centred menu row showing its label followed by one of two bracketed localized strings,
 * chosen by value. The row is one small-font line plus 5 and padding tall, and at least 40 on
 * large screens.
 */
package unnamed;

import engine.Localization;
import engine.Screen;

import javax.microedition.lcdui.Graphics;

public final class ToggleItem extends ValueSlider {
	private int width;
	private int textY;

	public ToggleItem(final int id, final int option, final int labelIndex) {
		super(11, 6, labelIndex, 0, 1);
		width = Screen.fontSmall.getLineHeight() + 5 + (MainMenu.buttonMargin << 1);
		if (Screen.pointerEvents && width < 40) {
			width = 40;
		}
		textY = (width - Screen.fontSmall.getLineHeight()) / 2;
	}

	public final int getHeight() {
		return width;
	}

	public final void paint(final Graphics g, final int y) {
		Screen.fontSmall.drawAligned(g, getLabel(), Screen.screenWidth / 2, y + textY, selected ? TextPainter.colorWhite : TextPainter.colorGray, 2);
	}

	public final String getLabel() {
		// Value 0 shows string 1; any other value shows string 0.
		if (value == 0) {
			return Localization.getString(textId) + ": [" + Localization.getString(1) + "]";
		}
		return Localization.getString(textId) + ": [" + Localization.getString(0) + "]";
	}
}
