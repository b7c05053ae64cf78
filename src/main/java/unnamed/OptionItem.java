package unnamed;

import engine.Game;
import engine.GameMidlet;
import engine.Screen;

import javax.microedition.lcdui.Graphics;

public final class OptionItem extends MenuItem {
    private int itemHeight;
    private int textOffset;
    private int rowOffset;
    private int index;
    private int iconType;
    private int animFrame;
    private int iconX;
    private int iconY;
    private String[] lines;
    private static boolean unlocked;

    public OptionItem(String text, int index) {
        super(text, 0, null, -1);
        this.index = index;
        // unlocked is static, so every construction recomputes it for all items.
        unlocked = CodeChecker.isValidCode(Game.unlockCode);
        // Wrap width leaves an 18 px left margin, the unit sprite, a 2 px gap and 10 px on the
        // right.
        this.lines = Screen.mainFont.wrapText(getLabel(), Screen.width - 18 - CampScreen.unitSprite.width - 2 - 10);
        this.itemHeight = CampScreen.unitSprite.height + (Layout.padding << 1) + 2;
        if (Screen.touchEnabled && this.itemHeight < 75) {
            this.itemHeight = 75;
        }
        this.textOffset = (this.itemHeight - (this.lines.length * Screen.mainFont.getLineHeight())) / 2;
        this.rowOffset = (this.itemHeight - CampScreen.unitSprite.height) / 2;
        // 36 counts the 18 px margin on both sides, so a right-hand icon fits only if the full row
        // stays within the screen width.
        int textLeft = 36 + CampScreen.unitSprite.width + 2;
        int maxWidth = 0;
        for (int i = 0; i < this.lines.length; i++) {
            int width = Screen.mainFont.stringWidth(this.lines[i]);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        int totalWidth = textLeft + maxWidth;
        // Index 0 gets icon 1 or 2 at random. Index 1 gets 3 and index 2 gets 4. Any higher index
        // gets no icon.
        int type = this.index == 0 ? Game.random(1, 2) : this.index + 2;
        if (type == 1) {
            totalWidth += CampScreen.gateSprite.width;
            // The icon sits 18 px from the right edge and is centred vertically in the row.
            this.iconX = Screen.width - 18 - CampScreen.gateSprite.width;
            this.iconY = (this.itemHeight - CampScreen.gateSprite.height) / 2;
        } else if (type == 2) {
            totalWidth += CampScreen.sandSprite.width;
            this.iconX = Screen.width - 18 - CampScreen.sandSprite.width;
            this.iconY = (this.itemHeight - CampScreen.sandSprite.height) / 2;
        } else if (type == 3) {
            totalWidth += CampScreen.crestSprite.width;
            this.iconX = Screen.width - 18 - CampScreen.crestSprite.width;
            this.iconY = (this.itemHeight - CampScreen.crestSprite.height) / 2;
        } else if (type == 4) {
            totalWidth += CampScreen.rubbleSprite.width;
            this.iconX = Screen.width - 18 - CampScreen.rubbleSprite.width;
            this.iconY = (this.itemHeight - CampScreen.rubbleSprite.height) / 2;
        } else {
            this.iconType = -1;
            return;
        }
        // The icon is dropped when text plus icon would be wider than the screen.
        if (totalWidth <= Screen.width) {
            this.iconType = type;
        } else {
            this.iconType = -1;
        }
    }

    public final int getHeight() {
        return this.itemHeight;
    }

    public final void paint(Graphics graphics, int y) {
        CampScreen.unitSprite.draw(graphics, 0, 18, y + this.rowOffset);
        // Frame 0 is the base. The overlay is frame index*2+1 once the level has started, else
        // index*2+2. For example, index 1 started gives 3.
        CampScreen.unitSprite.draw(graphics, (this.index << 1) + (SaveData.levelStarted[this.index] ? 1 : 2), 18, y + this.rowOffset);
        // Frame 8 marks locked levels after the first, and frame 7 marks levels whose target is
        // reached. The lock mark wins when both apply.
        if (this.index != 0 && !unlocked) {
            CampScreen.unitSprite.draw(graphics, 8, 28, y + this.rowOffset + 6);
        } else if (SaveData.levelProgress[this.index] >= SaveData.levelTargets[this.index]) {
            CampScreen.unitSprite.draw(graphics, 7, 28, y + this.rowOffset + 6);
        }
        int iconTop = y + this.iconY;
        int textLeft = 18 + (CampScreen.unitSprite.width + 2);
        int lineY = y + this.textOffset;
        for (int i = 0; i < this.lines.length; i++) {
            Screen.mainFont.drawString(graphics, this.lines[i], textLeft, lineY, selected ? Colors.highlight : Colors.normal, 0);
            lineY += Screen.mainFont.getLineHeight();
        }
        if (this.iconType != -1) {
            if (selected) {
                // Animation advances only while selected. Each frame table entry shows for two
                // paints and wraps at the end of the table.
                this.animFrame++;
            }
            if (this.iconType == 1) {
                if (this.animFrame / 2 >= Actor.gateFrames.length) {
                    this.animFrame = 0;
                }
                CampScreen.gateSprite.draw(graphics, Actor.gateFrames[this.animFrame / 2], this.iconX, iconTop);
            } else if (this.iconType == 2) {
                if (this.animFrame / 2 >= Actor.sandFrames.length) {
                    this.animFrame = 0;
                }
                CampScreen.sandSprite.draw(graphics, Actor.sandFrames[this.animFrame / 2], this.iconX, iconTop);
            } else if (this.iconType == 3) {
                if (this.animFrame / 2 >= Actor.crestFrames.length) {
                    this.animFrame = 0;
                }
                CampScreen.crestSprite.draw(graphics, Actor.crestFrames[this.animFrame / 2], this.iconX, iconTop);
            } else if (this.iconType == 4) {
                if (this.animFrame / 2 >= Actor.rubbleFrames.length) {
                    this.animFrame = 0;
                }
                CampScreen.rubbleSprite.draw(graphics, Actor.rubbleFrames[this.animFrame / 2], this.iconX, iconTop);
            }
        }
    }

    public final void activate() {
        // Completed levels do nothing when activated.
        if (SaveData.levelProgress[this.index] < SaveData.levelTargets[this.index]) {
            if (this.index == 0 || unlocked) {
                byte level = (byte) this.index;
                // Sets the loading flag and requests a repaint before starting the level.
                Game.loading = true;
                GameMidlet.canvas.repaint();
                Settings.selectedLevel = level;
                new GameStarter().start();
                return;
            }
            // Locked levels open menu 1017 instead of starting.
            ScreenManager.menu.show(1017);
        }
    }
}
