/*
 * Static state and per-frame logic for the player's object on the camp map, kept in world pixels
 * on a 42-pixel cell grid. placeAt resets everything and must run before update or render, because
 * it sets the position, the safe point and the camera. Each update moves the object 4 pixels right
 * and uses fixed-point vertical speed driven by the direction input. moveTo clamps the result and
 * records the last safe position. When collidesWithRect hits something that is not an item, abort
 * costs health, and the next update snaps back to that safe position. Once health runs out, the
 * object falls off screen before the level restarts or the level menu opens.
 */
package unnamed;

import engine.Localization;

import javax.microedition.lcdui.Graphics;

public final class MapCursor {
    public static final int[] widths = {64, 13, 13};
    public static final int[] heights = {40, 27, 16};
    public static final int[] offsetX = {7, 72, 52};
    public static final int[] offsetY = {0, 13, 40};
    public static int posX;
    public static int posY;
    public static int cellX;
    public static int cellY;
    private static int savedX;
    private static int savedY;
    private static int frame;
    private static int speed;
    public static int direction;
    private static int subPixel;
    private static boolean moving;
    private static int blinkTimer;
    private static boolean finished;

    /**
     * Resets motion state and centres the sprite in the cell. Cell x 3 with a 30-wide sprite gives
     * posX 3*42+21-15 = 132.
     */
    public static void placeAt(int x, int y) {
        cellX = x;
        cellY = y;
        finished = false;
        speed = 0;
        subPixel = 0;
        direction = -1;
        frame = 0;
        moving = false;
        moveTo((x * 42) + 21 - (CampScreen.tentSprite.width / 2), (y * 42) + 21 - (CampScreen.tentSprite.height / 2));
        savedX = posX;
        savedY = posY;
        refreshView(true);
    }

    public static void update() {
        // In the finished state the object drifts 2 right and 4 down each frame, with no input and
        // no camera follow.
        if (finished) {
            posX += 2;
            posY += 4;
            // Once out of view, restart from the start cell if a spare life is left, else end the game
            if (posY - CampScreen.map.scrollY > CampScreen.screenHeight + 42) {
                if (GameSession.levelNumber > 0) {
                    GameSession.retryLevel();
                    placeAt(cellX, cellY);
                } else {
                    GameState.openLevelMenu(false, true);
                }
                return;
            }
        } else {
            // Health at zero is only noticed here, so the fall starts on the next frame.
            if (GameSession.health <= 0) {
                finished = true;
                return;
            }
            // Set by abort: the frame after a hit jumps back to the last safe position and does
            // nothing else.
            if (moving) {
                moving = false;
                moveTo(savedX, savedY);
                return;
            }
            frame++;
            if (frame > 1) {
                frame = 0;
            }
            CampScreen.handleCurrentInput();
            // Direction -1 (no input) adds 1 per frame, or 9 while still moving upward. Direction
            // 2 pulls speed negative. Any other direction pushes it positive by 4. Opposite speed
            // is always cancelled in steps of 9.
            if (direction == -1) {
                if (speed < 0) {
                    speed += 9;
                } else {
                    speed++;
                }
            } else if (direction == 2) {
                if (speed > 0) {
                    speed -= 9;
                } else {
                    speed -= 4;
                }
            } else if (speed < 0) {
                speed += 9;
            } else {
                speed += 4;
            }
            if (speed < -108) {
                speed = -108;
            } else if (speed > 108) {
                speed = 108;
            }
            // Speed is in eighths of a pixel, and the remainder carries to the next frame. Speed
            // 108 from subPixel 0 moves 13 pixels and keeps 4. Speed -5 moves -1 and keeps 3,
            // because the shift rounds down.
            int value = (speed + subPixel) >> 3;
            subPixel = (speed + subPixel) & 7;
            moveTo(posX + 4, posY + value);
        }
        if (!finished) {
            refreshView(false);
        }
        if (CampScreen.effectsEnabled) {
            blinkTimer--;
            if (blinkTimer <= 0) {
                if (finished) {
                    blinkTimer = 4;
                    CampScreen.spawnParticle(1, posX + 10, posY + 13, -6);
                } else {
                    blinkTimer = 6;
                    CampScreen.spawnParticle(0, posX + 52, posY + 27, -6);
                }
            }
        }
    }

    /**
     * The new position is always taken, even inside a wall. The checks below only decide the level
     * end and the safe point.
     */
    private static void moveTo(int x, int y) {
        posX = x;
        posY = y;
        // Keeps the whole sprite within the map's height.
        if (posY < 0) {
            posY = 0;
        } else if (posY + CampScreen.tentSprite.height > CampScreen.map.pixelHeight) {
            posY = CampScreen.map.pixelHeight - CampScreen.tentSprite.height;
        }
        if (CampScreen.map != null && !CampScreen.map.hitsWall(posX, posY, true)) {
            // Past the right edge of the map: go on to the next level
            if (posX > CampScreen.map.pixelWidth + 42) {
                CampScreen.showLevelComplete();
                return;
            }
            // Remember the position to return to when the cells ahead and below are clear
            if (!CampScreen.map.hitsWall(posX + 126, posY, false) && 
                !CampScreen.map.hitsWall(posX + 42, posY, false) &&
                !CampScreen.map.hitsWall(posX + 84, posY, false) &&
                !CampScreen.map.hitsWall(posX, posY + 42, false)) {
                savedX = posX;
                savedY = posY;
            }
        }
    }

    public static void render(Graphics g) {
        // Converts world position to screen position using the map's scroll.
        int xPos = posX - CampScreen.map.scrollX;
        int yPos = posY - CampScreen.map.scrollY;
        if (finished) {
            // After death only the barrel frame is drawn. Otherwise the fire sprite sits just
            // right of the tent and alternates between frames 0 and 1.
            CampScreen.barrelSprite.paintFrame(g, 0, xPos, yPos);
        } else {
            CampScreen.tentSprite.paintFrame(g, 0, xPos, yPos);
            CampScreen.fireSprite.paintFrame(g, frame, xPos + CampScreen.tentSprite.width, yPos + 9);
        }
    }

    // Tests the three hit boxes against a rectangle that is always 42 wide
    public static boolean collidesWithRect(int x, int y, int minX, int minY, int width, int height, byte otherRule, boolean autoHandleCollision) {
        int collisionWidth = 42;
        for (int i = 0; i < 3; i++) {
            int bx = x + offsetX[i];
            int by = y + offsetY[i];
            int aw = widths[i];
            int ah = heights[i];
            int ax = minX;
            int ay = minY;
            int bw = collisionWidth;
            int bh = height;
            // Axis-aligned overlap with strict comparisons, so rectangles that only touch edges do
            // not collide. The first overlapping hit box decides the result.
            if (bx < ax + bw && bx + aw > ax && by < ay + bh && by + ah > ay) {
                // Item tiles report a hit but cost no health and show no effect.
                if (autoHandleCollision && !TileMap.isItemTile(otherRule)) {
                    // The effect appears at the midpoint between the centre of the hit box and the
                    // centre of the other rectangle.
                    CampScreen.showEffect(((bx + (widths[i] / 2)) + minX + (collisionWidth / 2)) / 2, ((by + (heights[i] / 2)) + minY + (height / 2)) / 2, 0);
                    abort();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Takes one health point and stops vertical motion.
     */
    public static void abort() {
        GameSession.changeHealth(-1);
        speed = 0;
        subPixel = 0;
        // With no current scene, only health and speed change, and there is no snap-back or
        // message.
        if (GameState.currentScene != null) {
            GameState.currentScene.releaseButtons();
            moving = true;
            // A player with health left, or who has already been shown the message, gets localized
            // message 13 with the unit icon. The first time health runs out, campaignFlagC is set
            // and message 49 is shown without an icon.
            if (GameSession.health > 0 || GameSession.campaignFlagC) {
                CampScreen.messageBox = new MessageBox(Localization.getString(13), MapScreen.unitTag, 0);
            } else {
                GameSession.campaignFlagC = true;
                CampScreen.messageBox = new MessageBox(Localization.getString(49), null, -1);
            }
        }
    }

    /**
     * Keeps the object a tenth of the screen width from the left and vertically centred. On a
     * 240-wide screen, scrollX becomes posX - 24.
     */
    private static void refreshView(boolean forceRedraw) {
        int xPos = posX - (CampScreen.screenWidth / 10);
        int yPos = posY + ((CampScreen.tentSprite.height - CampScreen.screenHeight) / 2);
        CampScreen.map.scrollTo(xPos, yPos, forceRedraw);
    }
}
