/*
 * Keeps a fixed, lazily created pool of projectiles and runs their movement, firing and hits
 * against one shared target creature. spawn claims a free slot (type -1 marks it free), updateAll
 * is meant to run once per tick to move each live entry, fire darts from launchers and take health
 * from the target, checkHit tests the traps and flowers against the PlayerMover shapes, and
 * drawAll renders them. Frames index the per-type tables that give both the image frame and the
 * vertical speed. reset frees the whole pool, and the next spawn rebuilds it.
 */
package unnamed;

import engine.GameSettings;
import javax.microedition.lcdui.Graphics;

/** Manages tile- and object-produced projectiles. */

public final class Projectile {
    /**
     * Image frame per tick for type 0, cycled through updateFrame.
     */
    private static byte[] bananaFrames = new byte[]{0, 1, 2};
    /**
     * Image frames for type 2; from index 13 on every entry is 2, the resting image.
     */
    private static byte[] flowerFrames = new byte[]{2, 2, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    /**
     * Vertical steps for type 2, added to y; the non-zero part sums to 0 (28 down, then 28 up), so
     * a flower ends where it started, and entries from index 18 on are 0.
     */
    private static byte[] flowerVelocities = new byte[]{6, 5, 4, 4, 3, 3, 2, 1, 0, 0, -1, -2, -3, -3, -4, -4, -5, -6, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Image frames for type 1; the tail from index 15 on is the resting image 2.
     */
    private static byte[] crocoTrapFrames = new byte[]{2, 2, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    /**
     * Vertical steps for type 1, subtracted from y, so it rises first; the non-zero part sums to 0
     * (48 each way), and entries from index 24 on are 0.
     */
    private static byte[] crocoTrapVelocities = new byte[]{8, 7, 6, 5, 5, 4, 4, 3, 3, 2, 1, 0, 0, -1, -2, -3, -3, -4, -4, -5, -5, -6, -7, -8, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Size of the pool; it is read when the pool is first created and by every loop, so changing
     * it while a pool exists breaks indexing.
     */
    public static int maxProjectiles = 20;
    private static Projectile[] pool;
    private int x;
    private int y;
    /**
     * Holds a row index, not a pixel value: row-1 for type 1, row+2 for type 2, and the row itself
     * for type 3.
     */
    private int column;
    /*
     0 - banana
     1 - crocodile trap
     2 - flower
     3 - dart launcher
     4 - dart
    */
    private int type;
    private int width;
    private int height;
    private int frame;
    /**
     * Image frame chosen from the type's table for the current frame; types 3 and 4 never change
     * it.
     */
    private int imageFrame;
    private int frameCount;
    private boolean facingRight;
    /**
     * Ticks since spawn or since the last dart; it drives the type 0 arc and the type 3 firing
     * delay.
     */
    private int age;
    private int cooldown;
    /**
     * Set only for type 2, from the right argument; an aimed flower ignores the row wait in
     * updateAll.
     */
    private boolean aimed;
    /**
     * Shared by all projectiles; updateAll sets it to the selected unit in single player, and
     * reset clears it.
     */
    private static Creature target;

    private Projectile() {
        // -1 marks a free pool slot.
        type = -1;
    }

    /** Deletes all projectiles. */
    public static void reset() {
        if (pool != null) {
            for (int i = 0; i < pool.length; i++) pool[i] = null;
            pool = null;
        }
        target = null;
    }

    /** Creates a projectile with the specified type at the specified location. */
    public static int spawn(int type, int column, int row, boolean right) {
        // The pool is built on first use, with every slot preallocated, so later spawns never
        // allocate.
        if (pool == null) {
            pool = new Projectile[maxProjectiles];
            for (int i = 0; i < maxProjectiles; i++) pool[i] = new Projectile();
        }
        for (int i = 0; i < maxProjectiles; i++) {
            if (pool[i].type == -1) {
                Projectile p = pool[i];
                p.aimed = false;
                // Columns and rows are tile indexes that are turned into pixels at the tile centre
                // (28*column + 14, so column 3 gives 98); type 4 alone receives pixel coordinates
                // as they are, as updateAll passes them.
                if (type == 0) {
                    p.width = Game.tileRuneSprite.width;
                    p.height = Game.tileRuneSprite.height;
                    p.frameCount = bananaFrames.length;
                    p.frame = 0;
                } else if (type == 1) {
                    p.width = Game.tileSmokeSprite.width;
                    p.height = Game.tileSmokeSprite.height;
                    p.frameCount = crocoTrapFrames.length;
                    p.column = row - 1;
                    column = 28 * column + (28 / 2);
                    // Adding height/2 here and subtracting it below puts the top of the image at
                    // the tile's vertical centre.
                    row = 28 * row + (28 / 2) + (p.height / 2);
                    // The start frame is drawn from the zero-speed resting tail, so new traps sit
                    // still and their cycles are staggered.
                    p.frame = GameSettings.randomInt(24, crocoTrapFrames.length - 1);
                } else if (type == 2) {
                    p.width = Game.tileDustSprite.width;
                    p.height = Game.tileDustSprite.height;
                    p.frameCount = flowerFrames.length;
                    p.column = row + 2;
                    column = 28 * column + (28 / 2);
                    // With y reduced by height/2 below, the flower's top lines up with the top of
                    // its tile.
                    row = 28 * row + (p.height / 2);
                    p.frame = GameSettings.randomInt(18, flowerFrames.length - 1);
                    p.aimed = right;
                } else if (type == 3) {
                    p.width = 0;
                    p.height = 0;
                    p.column = row;
                    row = 28 * row + (28 / 2);
                    column = 28 * column + (28 / 2);
                    // The launcher has no size and is never drawn; cooldown is the random number
                    // of ticks before it may first fire.
                    p.cooldown = GameSettings.randomInt(75, 115);
                } else if (type == 4) {
                    p.width = Game.tileGateSprite.width;
                    p.height = Game.tileGateSprite.height;
                } else {
                    // An unknown type leaves the slot free and reports failure like a full pool.
                    return -1;
                }
                p.type = type;
                p.updateFrame();
                p.x = column - p.width / 2;
                p.y = row - p.height / 2;
                p.age = 0;
                p.facingRight = right;
                return i;
            }
        }
        return -1;
    }

    /** Updates the state of the projectiles. */
    public static void updateAll() {
        // Nothing exists before the first spawn or after reset.
        if (pool == null) return;
        if (!Game.multiplayer) target = Game.units[Game.selectedUnit];
        for (int i = 0; i < maxProjectiles; i++) {
            if (pool[i].type == -1) continue;
            Projectile p = pool[i];
            if (p.type == 3) {
                if (p.age >= p.cooldown && target != null &&
                    ((!p.facingRight && (target.posX + target.width) < p.x) || (p.facingRight && target.posX > p.x))) {
                    // Fires when |target.posX - p.x + 28| is under 140; for example, a target at
                    // 100 and a launcher at 200 give 72, so a dart spawns 14 pixels in front of
                    // the launcher.
                    int dx = target.posX - p.x + 28;
                    if (dx < 0) dx = -dx;
                    if (dx < 5 * 28) {
                        dx = p.x + (p.facingRight ? 14 : -14);
                        if (spawn(4, dx, p.y, p.facingRight) != -1) {
                            Game.setCursor(dx, p.y, 2);
                            p.age = 0;
                        }
                    }
                    // When no dart was spawned (target too far or pool full), age is set back 10
                    // ticks, so the check is made again 10 ticks later instead of every tick.
                    if (p.age != 0) {
                        p.age -= 10;
                    }
                }
            } else if (p.type == 4) {
                if (p.facingRight) p.x += 4;
                else p.x -= 4;
                // A dart is freed once it leaves the map horizontally.
                if (p.x < -p.width || p.x > Game.map.pixelWidth) {
                    p.type = -1;
                    continue;
                }
            } else if (p.type == 1 || p.type == 2) {
                if (!Game.multiplayer) {
                    // In single player the projectile flips to face the target once the target has
                    // passed it.
                    if (p.facingRight && (target.posX + target.width) < p.x)
                        p.facingRight = false;
                    else if (!p.facingRight && (p.x + p.width) < target.posX)
                        p.facingRight = true;
                }
                int dy = 0;
                if (p.type == 1) {
                    dy = -crocoTrapVelocities[p.frame];
                } else if (p.type == 2) {
                    dy = flowerVelocities[p.frame];
                }
                // a resting projectile waits until the target reaches its row
                if (!Game.multiplayer && dy == 0 && p.imageFrame == 2) {
                    // The continue also skips the frame advance below, so a resting trap stays
                    // frozen until the target's gridY equals its column value, unless it is aimed.
                    if (target.gridY != p.column && !p.aimed)
                        continue;
                }
                p.y += dy;
            } else if (p.type == 0) {
                // A banana rises by moveSteps for one pass, falls by the same steps for the next,
                // then drops 7 pixels a tick while moving 4 pixels sideways, and is freed when it
                // leaves the map.
                int len = Creature.moveSteps.length;
                if (p.age < len) {
                    p.y -= Creature.moveSteps[p.age];
                } else if (p.age - len < len) {
                    p.y += Creature.moveSteps[p.age - len];
                } else {
                    p.y += 7;
                }
                if (p.facingRight) p.x += 4;
                else p.x -= 4;
                if (p.x < -p.width || p.x > Game.map.pixelWidth || p.y > Game.map.pixelHeight) {
                    p.type = -1;
                    continue;
                }
            }
            // Damage is tested only in single player, while the target is active and
            // GameSession.timer is 0.
            if (!Game.multiplayer && p.type != 3 && target.isActive() && GameSession.timer == 0) {
                // selfX and selfY are the projectile's probe point relative to the target's drawn
                // sprite: the centre for types 0 and 4, the top centre for type 1 and the bottom
                // centre for type 2.
                int selfX = p.x + p.width / 2 - target.drawX;
                int selfY = 0;
                if ((p.type == 0) || (p.type == 4)) {
                    selfY = p.y + p.height / 2 - target.drawY;
                } else if (p.type == 1) {
                    selfY = p.y - target.drawY;
                } else if (p.type == 2) {
                    selfY = p.y + p.height - target.drawY;
                } else continue;
                if (selfX > 0 && selfX < target.spriteWidth && selfY > 0 && selfY < target.spriteHeight) {
                    if ((p.type == 0) || (p.type == 4)) {
                        Game.setCursor((selfX + target.spriteWidth) / 2 + target.drawX,
                            (selfY + target.spriteHeight) / 2 + target.drawY, 0);
                    } else {
                        Game.setCursor((selfX + target.spriteWidth) / 2 + target.drawX,
                            selfY + target.drawY, 0);
                    }
                    // Each overlapping tick takes one health point; bananas and darts are freed on
                    // hitting, while traps and flowers stay and can hit again on later ticks.
                    GameSession.changeHealth(-1);
                    if (p.type == 0 || p.type == 4) {
                        p.type = -1;
                        continue;
                    }
                }
            }
            p.age++;
            p.frame++;
            // The frame wraps to 0, so traps and flowers repeat their launch cycle from the start
            // of the tables.
            if (p.frame >= p.frameCount) {
                p.frame = 0;
            }
            p.updateFrame();
        }
    }

    /** Detects collisions between projectiles and given coordinates. */
    public static boolean checkHit(int x, int y, boolean action) {
        if (pool == null) return false;
        boolean hit = false;
        for (int i = 0; i < maxProjectiles; i++) {
            Projectile p = pool[i];

            int selfX = p.x + p.width / 2 - x;
            int selfY = 0;
            if (p.type == 1) {
                selfY = p.y - y;
            } else if (p.type == 2) {
                selfY = p.y + p.height - y;
            } else continue;

            // The probe point is tested against each of the PlayerMover rectangles, and the first
            // one it falls inside ends the search.
            for (int j = 0; j < PlayerMover.shapeOffsetY.length; j++) {
                if (selfX > PlayerMover.shapeOffsetX[j] &&
                    selfX < (PlayerMover.shapeOffsetX[j] + PlayerMover.shapeWidths[j]) &&
                    selfY > PlayerMover.shapeOffsetY[j] &&
                    selfY < (PlayerMover.shapeOffsetY[j] + PlayerMover.shapeHeights[j])) {
                    hit = true;
                    // With action set, and only when Game.cursorTimer is -1, the hit also places
                    // the cursor, aborts the player's move and frees the projectile; otherwise the
                    // call only reports the hit.
                    if (action && Game.cursorTimer == -1) {
                        Game.setCursor(selfX + x, selfY + y, 0);
                        PlayerMover.abort();
                        p.type = -1;
                    } 
                    break;
                }
            }
            if (hit) break;
        }
        return hit;
    }

    /** Draws projectiles at the specified coordinates. */
    public static void drawAll(Graphics g, int x, int y, boolean bushes) {
        if (pool == null) return;
        for (int i = 0; i < maxProjectiles; i++) {
            int type = pool[i].type;
            // With bushes set only bananas and darts are drawn; otherwise every live entry is, and
            // launchers draw nothing.
            if (bushes) {
                if (type == 0 || type == 4) {
                    pool[i].draw(g, x, y);
                }
            } else {
                if (type != -1) {
                    pool[i].draw(g, x, y);
                }
            }
        }
    }

    private void draw(Graphics g, int x2, int y2) {
        if (type == 0) {
            Game.tileRuneSprite.draw(g, imageFrame, x2 + x, y2 + y);
        } else if (type == 1) {
            if (facingRight)
                Game.tileGlowSprite.draw(g, imageFrame, x2 + x, y2 + y);
            else
                Game.tileSmokeSprite.draw(g, imageFrame, x2 + x, y2 + y);
        } else if (type == 2) {
            if (facingRight)
                Game.tileSpiritSprite.draw(g, imageFrame, x2 + x, y2 + y);
            else
                Game.tileDustSprite.draw(g, imageFrame, x2 + x, y2 + y);
        } else if (type == 4) {
            // The dart uses one image, mirrored by facingRight.
            Game.tileGateSprite.draw(g, 0, x2 + x, y2 + y, facingRight);
        }
    }

    private void updateFrame() {
        if (type == 0) {
            // Types 3 and 4 have no frame table, so their imageFrame is never changed here.
            imageFrame = Projectile.bananaFrames[frame];
        } else if (type == 1) {
            imageFrame = Projectile.crocoTrapFrames[frame];
        } else if (type == 2) {
            imageFrame = Projectile.flowerFrames[frame];
        }
    }
}
