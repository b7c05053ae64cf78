package unnamed;

import engine.Game;
import engine.Screen;
import engine.Texts;

import javax.microedition.lcdui.Graphics;

public final class StatusItem extends SelectableItem {
    private int itemHeight;
    private int textOffset;

    public StatusItem(int index) {
        super(27, 0, Game.difficulty, 0, 3);
        // Row height is the line height plus 5 px and twice the padding, with a 75 px minimum on
        // touch screens. The text is centred vertically in it.
        this.itemHeight = Screen.mainFont.getLineHeight() + 5 + (Layout.padding << 1);
        if (Screen.touchEnabled && this.itemHeight < 75) {
            this.itemHeight = 75;
        }
        this.textOffset = (this.itemHeight - Screen.mainFont.getLineHeight()) / 2;
    }

    public final int getHeight() {
        return this.itemHeight;
    }

    public final void paint(Graphics graphics, int y) {
        Screen.mainFont.drawString(graphics, getLabel(), Screen.width / 2, y + this.textOffset, selected ? Colors.highlight : Colors.normal, 2);
    }

    public final String getLabel() {
        // Values at either end of the range show a text label (12 for the minimum, 14 for the
        // maximum). Values in between show the number itself.
        if (super.value == super.minValue) {
            return new StringBuffer().append(Texts.get(super.labelId)).append(": ").append(Texts.get(12)).toString();
        }
        if (super.value == super.maxValue) {
            return new StringBuffer().append(Texts.get(super.labelId)).append(": ").append(Texts.get(14)).toString();
        }
        return new StringBuffer().append(Texts.get(super.labelId)).append(": ").append(super.value).toString();
    }
}
