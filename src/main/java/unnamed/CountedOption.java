package unnamed;

import engine.Screen;
import engine.Texts;

import javax.microedition.lcdui.Graphics;

public final class CountedOption extends OptionBase {
    private int itemHeight;
    private int textOffset;

    public CountedOption(int labelId, boolean enabled) {
        super(labelId, enabled);
        // One text line plus 5 px and padding on both sides. On touch screens the row is at least
        // 75 px high.
        this.itemHeight = Screen.mainFont.getLineHeight() + 5 + (Layout.padding << 1);
        if (Screen.touchEnabled && this.itemHeight < 75) {
            this.itemHeight = 75;
        }
        // Centres the single text line vertically in the row.
        this.textOffset = (this.itemHeight - Screen.mainFont.getLineHeight()) / 2;
    }

    public final int getHeight() {
        return this.itemHeight;
    }

    public final void paint(Graphics graphics, int y) {
        Screen.mainFont.drawString(graphics, getLabel(), Screen.width / 2, y + this.textOffset, selected ? Colors.highlight : Colors.normal, 2);
    }

    public final String getLabel() {
        // A value of 0 shows text 1 instead of a count. Other values show "value/max", e.g.
        // "[2/5]".
        if (super.value == 0) {
            return new StringBuffer().append(Texts.get(super.labelId)).append(": [").append(Texts.get(1)).append("]").toString();
        }
        return new StringBuffer().append(Texts.get(super.labelId)).append(": [").append(super.value).append("/").append(super.maxValue).append("]").toString();
    }
}
