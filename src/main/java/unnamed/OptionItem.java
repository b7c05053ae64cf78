/*
 * A menu row for one world or section. It draws a badge with state overlays, a wrapped label and,
 * if it fits, an animated creature sprite on the right. The shared unlocked flag comes from
 * checking GameSettings.rankKey with CodeChecker.isValidCode. Index 0 is always playable, and
 * every other index needs that flag. activate starts loading the chosen section only when it still
 * has unsolved entries, and otherwise does nothing.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;
import engine.Screen;

import javax.microedition.lcdui.Graphics;

public final class OptionItem extends Control {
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
        // The flag is static and recomputed by every constructor, so all rows use the result of
        // the last check.
        unlocked = CodeChecker.isValidCode(GameSettings.rankKey);
        // The wrap width leaves 18 pixels at each side, the badge, and 12 more pixels of gaps.
        this.lines = Screen.fontSmall.wrapText(getLabel(), Screen.screenWidth - 18 - CampScreen.badgeSprite.width - 2 - 10);
        // The row fits the badge plus twice the menu button margin and 2 pixels, with a minimum of
        // 75 when using pointer input.
        this.itemHeight = CampScreen.badgeSprite.height + (MainMenu.buttonMargin << 1) + 2;
        if (Screen.pointerEvents && this.itemHeight < 75) {
            this.itemHeight = 75;
        }
        // Centres the whole block of wrapped lines vertically. The badge is centred separately
        // below.
        this.textOffset = (this.itemHeight - (this.lines.length * Screen.fontSmall.getLineHeight())) / 2;
        this.rowOffset = (this.itemHeight - CampScreen.badgeSprite.height) / 2;
        int textLeft = 36 + CampScreen.badgeSprite.width + 2;
        int maxWidth = 0;
        for (int i = 0; i < this.lines.length; i++) {
            int width = Screen.fontSmall.getStringWidth(this.lines[i]);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        int totalWidth = textLeft + maxWidth;
        // Index 0 gets a type from GameSettings.randomInt(1, 2). Indexes 1 and 2 get types 3 and
        // 4. Higher indexes get no icon.
        int type = this.index == 0 ? GameSettings.randomInt(1, 2) : this.index + 2;
        if (type == 1) {
            totalWidth += CampScreen.crocoMoveRightSprite.width;
            this.iconX = Screen.screenWidth - 18 - CampScreen.crocoMoveRightSprite.width;
            this.iconY = (this.itemHeight - CampScreen.crocoMoveRightSprite.height) / 2;
        } else if (type == 2) {
            totalWidth += CampScreen.monkeyMoveRightSprite.width;
            this.iconX = Screen.screenWidth - 18 - CampScreen.monkeyMoveRightSprite.width;
            this.iconY = (this.itemHeight - CampScreen.monkeyMoveRightSprite.height) / 2;
        } else if (type == 3) {
            totalWidth += CampScreen.armaMoveRightSprite.width;
            this.iconX = Screen.screenWidth - 18 - CampScreen.armaMoveRightSprite.width;
            this.iconY = (this.itemHeight - CampScreen.armaMoveRightSprite.height) / 2;
        } else if (type == 4) {
            totalWidth += CampScreen.gorillaMoveRightSprite.width;
            this.iconX = Screen.screenWidth - 18 - CampScreen.gorillaMoveRightSprite.width;
            this.iconY = (this.itemHeight - CampScreen.gorillaMoveRightSprite.height) / 2;
        } else {
            this.iconType = -1;
            return;
        }
        // The icon is kept only if the estimated text width plus the sprite width fits the screen
        // width. Otherwise it is dropped.
        if (totalWidth <= Screen.screenWidth) {
            this.iconType = type;
        } else {
            this.iconType = -1;
        }
    }

    public final int getHeight() {
        return this.itemHeight;
    }

    public final void paint(Graphics graphics, int y) {
        CampScreen.badgeSprite.paintFrame(graphics, 0, 18, y + this.rowOffset);
        // The second badge layer uses frame index*2 plus 1 when the world is done, or plus 2 when
        // it is not. Index 1 uses frame 3 or 4.
        CampScreen.badgeSprite.paintFrame(graphics, (this.index << 1) + (GameSession.worldDone[this.index] ? 1 : 2), 18, y + this.rowOffset);
        // A locked section shows overlay frame 8 instead of the completion overlay, frame 7.
        if (this.index != 0 && !unlocked) {
            CampScreen.badgeSprite.paintFrame(graphics, 8, 28, y + this.rowOffset + 6);
        } else if (GameSession.solvedCounts[this.index] >= GameSession.sectionSizes[this.index]) {
            CampScreen.badgeSprite.paintFrame(graphics, 7, 28, y + this.rowOffset + 6);
        }
        int iconTop = y + this.iconY;
        int textLeft = 18 + (CampScreen.badgeSprite.width + 2);
        int lineY = y + this.textOffset;
        for (int i = 0; i < this.lines.length; i++) {
            Screen.fontSmall.drawAligned(graphics, this.lines[i], textLeft, lineY, selected ? TextPainter.colorWhite : TextPainter.colorGray, 0);
            lineY += Screen.fontSmall.getLineHeight();
        }
        if (this.iconType != -1) {
            // The animation advances only while the row is selected. Each sprite frame lasts two
            // paints, and the counter wraps when it runs past the frame table.
            if (selected) {
                this.animFrame++;
            }
            if (this.iconType == 1) {
                if (this.animFrame / 2 >= Actor.KIND1_FRAMES.length) {
                    this.animFrame = 0;
                }
                CampScreen.crocoMoveRightSprite.paintFrame(graphics, Actor.KIND1_FRAMES[this.animFrame / 2], this.iconX, iconTop);
            } else if (this.iconType == 2) {
                if (this.animFrame / 2 >= Actor.SAND_FRAMES.length) {
                    this.animFrame = 0;
                }
                CampScreen.monkeyMoveRightSprite.paintFrame(graphics, Actor.SAND_FRAMES[this.animFrame / 2], this.iconX, iconTop);
            } else if (this.iconType == 3) {
                if (this.animFrame / 2 >= Actor.SIDE_FRAMES.length) {
                    this.animFrame = 0;
                }
                CampScreen.armaMoveRightSprite.paintFrame(graphics, Actor.SIDE_FRAMES[this.animFrame / 2], this.iconX, iconTop);
            } else if (this.iconType == 4) {
                if (this.animFrame / 2 >= Actor.PUDDLE_FRAMES.length) {
                    this.animFrame = 0;
                }
                CampScreen.gorillaMoveRightSprite.paintFrame(graphics, Actor.PUDDLE_FRAMES[this.animFrame / 2], this.iconX, iconTop);
            }
        }
    }

    public final void activate() {
        // A section whose solved count has reached its size cannot be entered.
        if (GameSession.solvedCounts[this.index] < GameSession.sectionSizes[this.index]) {
            if (this.index == 0 || unlocked) {
                byte level = (byte) this.index;
                // The ready flag and repaint come before the loader thread starts.
                GameSettings.ready = true;
                GameMidlet.canvas.repaint();
                MapScreen.levelIndex = level;
                new SceneLoader2().start();
                return;
            }
            // Touching a locked section shows screen 1017 instead of loading.
            GameState.currentScreen.onShow(1017);
        }
    }
}
