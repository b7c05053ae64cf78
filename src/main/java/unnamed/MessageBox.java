/*
 * A modal text box drawn as a stack of cactusSprite rows, with an optional header sprite,
 * word-wrapped large white text and, when the text is too tall, a clipped scrolling area with a
 * scroll bar. setup fixes all layout. update first grows the number of visible rows by two per
 * call as an opening effect and afterwards moves the scroll. paint only draws rows until the box
 * is fully open. Keys and pointer events scroll the box, or close it by clearing
 * CampScreen.messageBox and MapScreen.dialog. A static helper also loads a resource file into
 * bytes.
 */
package unnamed;

import engine.GameMidlet;
import engine.GameSettings;
import engine.Screen;

import javax.microedition.lcdui.Graphics;

public class MessageBox {
    /**
     * Static, so every new box resets it for all boxes. It is a sixth of the screen height with
     * pointer input, else 16.
     */
    private static int margin;
    private int pointerX;
    private int pointerY;
    private String[] lines;
    private SpriteSheet header;
    private int headerId;
    private int pageCount;
    private int scrollOffset;
    private int maxScroll;
    private int textY;
    private int top;
    private int left;
    private int clipHeight;
    private int offsetX;
    private int headerX;
    private int textHeight;
    private int scrollVelocity;
    private int visibleLines;
    private boolean scrollable;
    private boolean scrollingDown;
    private boolean scrollingUp;
    private boolean centered;
    private int targetScroll;
    private int textX;

    public MessageBox(String text, SpriteSheet icon, int iconId, boolean centered) {
        // Centered text dialog
        setup(text, icon, iconId, centered);
    }

    public MessageBox(String text, SpriteSheet icon, int iconId) {
        // Header dialog
        setup(text, icon, iconId, false);
    }

    private void setup(String text, SpriteSheet icon, int iconId, boolean center) {
        int boxHeight;
        this.header = icon;
        this.headerId = iconId;
        this.scrollOffset = 0;
        this.centered = center;
        // margin must be set before it is used in the height check below.
        margin = Screen.pointerEvents ? Screen.screenHeight / 6 : 16;
        int boxWidth = CampScreen.cactusSprite.width;
        // Boxes are as wide as one row sprite, but never wider than the screen, and are centred
        // horizontally.
        if (boxWidth > Screen.screenWidth) {
            boxWidth = Screen.screenWidth;
            this.offsetX = 0;
        } else {
            this.offsetX = (Screen.screenWidth - boxWidth) / 2;
        }
        int headerHeight = 0;
        if (this.header != null) {
            this.headerX = (Screen.screenWidth - this.header.width) / 2;
            headerHeight = this.header.height;
        }
        // The wrap width leaves 26 pixels of the box width unused, so text stays inside the row
        // graphics.
        this.lines = Screen.fontLarge.wrapText(text, (boxWidth - 24) - 2);
        this.textHeight = this.lines.length * Screen.fontLarge.getLineHeight();
        // The 48 extra pixels give 32 above the text (after the header) and 16 below it.
        int contentHeight = headerHeight + 48 + this.textHeight;
        // Rounded up to whole rows: content 130 with a sprite height of 40 gives 160, or 4 rows.
        int fullHeight = contentHeight + (CampScreen.cactusSprite.height - contentHeight % CampScreen.cactusSprite.height) % CampScreen.cactusSprite.height;
        // If the rounded box does not fit between the top and bottom margins, it becomes the
        // tallest whole number of rows that does fit. On a 320-high screen with margin 16 and
        // 40-pixel rows, 288 is available, giving 7 rows, a height of 280 and a top of 20.
        if (fullHeight > Screen.screenHeight - (margin << 1)) {
            this.scrollable = true;
            int available = Screen.screenHeight - (margin << 1);
            boxHeight = available - (available % CampScreen.cactusSprite.height);
            this.top = (Screen.screenHeight - boxHeight) / 2;
            this.textY = this.top + headerHeight + 32;
            this.pageCount = boxHeight / CampScreen.cactusSprite.height;
            this.left = 8;
            // The visible text window ends 16 pixels above the box bottom. In the example with no
            // header: 320 - 48 - 40 = 232, running from y 52 to 284.
            this.clipHeight = ((Screen.screenHeight - 48) - (this.top << 1)) - headerHeight;
            this.maxScroll = this.textHeight - this.clipHeight;
        } else {
            this.left = 13;
            this.scrollable = false;
            boxHeight = fullHeight;
            this.top = (Screen.screenHeight - boxHeight) / 2;
            this.textY = this.top + headerHeight + 32;
            this.pageCount = boxHeight / CampScreen.cactusSprite.height;
            this.maxScroll = 0;
            this.clipHeight = this.textHeight;
        }
        if (this.centered) {
            this.textX = Screen.screenWidth / 2;
        } else {
            // Left-aligned text starts inside the box, with a larger inset when there is no scroll
            // bar.
            this.textX = this.left + this.offsetX;
        }
        // Zero rows shown starts the opening effect. Input is ignored until it ends, except for
        // recording the pointer position.
        this.visibleLines = 0;
        this.pointerX = -1;
        this.pointerY = -1;
        this.targetScroll = this.scrollOffset;
    }

    public final void paint(Graphics graphics) {
        int barX;
        // While opening, only the rows revealed so far are drawn, centred on the screen, with no
        // header or text.
        if (this.visibleLines < this.pageCount) {
            int rowY = (Screen.screenHeight - (CampScreen.cactusSprite.height * this.visibleLines)) >> 1;
            for (int i = 0; i < this.visibleLines; i++) {
                CampScreen.cactusSprite.paintFrame(graphics, 0, this.offsetX, rowY);
                rowY += CampScreen.cactusSprite.height;
            }
            return;
        }
        int rowY = this.top;
        for (int i = 0; i < this.pageCount; i++) {
            CampScreen.cactusSprite.paintFrame(graphics, 0, this.offsetX, rowY);
            rowY += CampScreen.cactusSprite.height;
        }
        if (this.header != null) {
            this.header.paintFrame(graphics, this.headerId, this.headerX, this.top + 16);
        }
        if (this.scrollable) {
            // Limits drawing to the text window so partial lines at the edges are cut off.
            graphics.setClip(0, this.textY, Screen.screenWidth, this.clipHeight);
        }
        graphics.setColor(16777215);
        graphics.setFont(Screen.fontLarge.getFont());
        int lineY = this.textY - this.scrollOffset;
        for (int i = 0; i < this.lines.length; i++) {
            // Lines wholly outside the window are skipped rather than drawn under the clip.
            if (!this.scrollable || (lineY + Screen.fontLarge.getLineHeight() >= this.textY && lineY <= this.textY + this.clipHeight)) {
                Screen.fontLarge.drawAligned(graphics, this.lines[i], this.textX, lineY, 16777215, this.centered ? 2 : 0);
            }
            lineY += Screen.fontLarge.getLineHeight();
        }
        graphics.setFont(Screen.fontSmall.getFont());
        if (this.scrollable) {
            // The clip is restored to the full screen so later drawing is not cut.
            graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            int rightEdge = (Screen.screenWidth - this.offsetX) - 8;
            // The thumb height is proportional to the visible fraction. A window of 232 over text
            // of 464 gives a thumb of 116.
            int thumbHeight = (this.clipHeight * this.clipHeight) / this.textHeight;
            barX = rightEdge - 2;
            graphics.setColor(0);
            graphics.fillRect(barX, this.textY, 2, this.clipHeight);
            graphics.setColor(16777215);
            // The thumb slides over the remaining track. With maxScroll 232 and scrollOffset 116,
            // it starts (116*116)/232 = 58 pixels down.
            graphics.fillRect(barX, this.textY + ((this.scrollOffset * (this.clipHeight - thumbHeight)) / this.maxScroll), 2, thumbHeight);
        }
    }

    public final void update() {
        if (this.visibleLines < this.pageCount) {
            // Seven rows open in four updates: 2, 4, 6, then capped at 7.
            this.visibleLines += 2;
            if (this.visibleLines > this.pageCount) {
                this.visibleLines = this.pageCount;
            }
        } else if (this.scrollable) {
            // A drag target eases in by half the distance each update and snaps once within 2
            // pixels. A distance of 40 goes 20, 10, 5, 3, then snaps.
            if (Screen.pointerEvents && this.targetScroll != this.scrollOffset) {
                this.scrollVelocity = 0;
                int delta = this.targetScroll - this.scrollOffset;
                if (delta < -2 || delta > 2) {
                    this.scrollOffset += delta / 2;
                } else {
                    this.scrollOffset = this.targetScroll;
                }
            } else {
                // Key scrolling applies the velocity first, then clamps to 0..maxScroll.
                if (this.scrollVelocity != 0) {
                    this.scrollOffset += this.scrollVelocity;
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                    } else if (this.scrollOffset > this.maxScroll) {
                        this.scrollOffset = this.maxScroll;
                    }
                }
                // A held key adds 2 per update, up to 20. After release, the speed decays by 2 per
                // update to 0.
                if (this.scrollingDown) {
                    this.scrollVelocity += 2;
                    if (this.scrollVelocity > 20) {
                        this.scrollVelocity = 20;
                    }
                } else if (this.scrollingUp) {
                    this.scrollVelocity -= 2;
                    if (this.scrollVelocity < -20) {
                        this.scrollVelocity = -20;
                    }
                } else if (this.scrollVelocity > 0) {
                    this.scrollVelocity -= 2;
                    if (this.scrollVelocity < 0) {
                        this.scrollVelocity = 0;
                    }
                } else if (this.scrollVelocity < 0) {
                    this.scrollVelocity += 2;
                    if (this.scrollVelocity > 0) {
                        this.scrollVelocity = 0;
                    }
                }
                // Keeps the drag target on the current offset, so a later drag starts from where
                // the keys left the text.
                this.targetScroll = this.scrollOffset;
            }
        }
    }

    public final void keyPressed(int key) {
        if (this.visibleLines < this.pageCount) {
            return;
        }
        if (key == 8 || key == 14) {
            // Reversing direction drops the opposite speed and starts slowly, instead of braking
            // first.
            if (this.scrollVelocity < 0) {
                this.scrollVelocity = 2;
            }
            this.scrollingDown = true;
        } else if (key == 2 || key == 12) {
            if (this.scrollVelocity > 0) {
                this.scrollVelocity = -2;
            }
            this.scrollingUp = true;
        } else if (key == 5 || key == 16 || key == 17 || key == 18 || key == 19) {
            if (GameState.currentScene != null) {
                GameState.currentScene.releaseButtons();
            }
            GameState.currentScreen.releaseButtons();
            this.lines = null;
            this.header = null;
            CampScreen.messageBox = null;
            MapScreen.dialog = null;
        }
    }

    public final void keyReleased(int key) {
        if (this.visibleLines < this.pageCount) {
            return;
        }
        if (key == 8 || key == 14) {
            this.scrollingDown = false;
        } else if (key == 2 || key == 12) {
            this.scrollingUp = false;
        }
    }

    /**
     * The position is recorded even while opening, so a drag that begins then has a start point.
     */
    public final void pointerPressed(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        if (this.visibleLines < this.pageCount) {
            return;
        }
        // A tap anywhere closes a box that cannot scroll. A scrollable box closes only on a tap
        // outside its width or its rows, so taps inside can begin a drag.
        if (!this.scrollable) {
            keyPressed(5);
        } else if (x < this.offsetX || x >= Screen.screenWidth - this.offsetX) {
            keyPressed(5);
        } else if (y < this.top || y > (CampScreen.cactusSprite.height * this.pageCount) + this.top) {
            keyPressed(5);
        }
    }

    public final void pointerReleased() {
        this.pointerX = -1;
        this.pointerY = -1;
    }

    public final void pointerDragged(int x, int y) {
        if (!this.scrollable || this.visibleLines < this.pageCount) {
            return;
        }
        if (this.pointerX != -1 && this.pointerY != -1) {
            // Dragging up scrolls down: moving from y 200 to 180 raises the target by 20, clamped
            // to 0..maxScroll.
            this.targetScroll = (this.targetScroll - y) + this.pointerY;
            if (this.targetScroll < 0) {
                this.targetScroll = 0;
            } else if (this.targetScroll > this.maxScroll) {
                this.targetScroll = this.maxScroll;
            }
        }
        this.pointerX = x;
        this.pointerY = y;
    }

    public MessageBox() {
    }

    /**
     * Any failure while opening or reading is reported through GameSettings.notifyChange as "file:
     * " plus the exception, and null is returned.
     */
    public static byte[] readResource(String filename, boolean verify) {
        try {
            return DataChunk.readAll(GameMidlet.inst.getClass().getResourceAsStream(filename), verify);
        } catch (Exception e) {
            GameSettings.notifyChange((Object) new StringBuffer().append("file: ").append(e).toString());
            return null;
        }
    }
}
