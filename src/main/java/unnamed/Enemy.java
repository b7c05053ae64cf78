/*
 * Manages a fixed pool of poolSize hazards, created on first spawn and shared statically, where
 * type -1 marks a free slot. spawn turns grid cells into pixel positions for kinds 1 to 3 and
 * fills the first free slot. update advances every live entry once per tick: it moves entries,
 * lets kind 3 fire kind 4 shots, and tests contact against the player frame held in target.
 * checkHit lets the MapCursor attack boxes remove kinds 1 and 2, and drawAll paints the pool.
 * releaseAll drops both the pool and target, so the next spawn rebuilds the pool.
 */
package unnamed;

import engine.GameSettings;

import javax.microedition.lcdui.Graphics;

public final class Enemy
{

    private int x;
    private int y;
    /**
     * Compared with target.lane to decide whether a resting kind 1 or 2 entry wakes up.
     */
    private int lane;
    private int type;
    private int width;
    private int height;
    private int frameIndex;
    /**
     * Sprite frame number looked up from the current kind's frame table at frameIndex.
     */
    private int frame;
    private int frameCount;
    private boolean facingLeft;
    private int animTicks;
    /**
     * Ticks a kind 3 entry waits before it first tries to fire.
     */
    private int waitTicks;
    private boolean persistent;
    /**
     * Player frame captured at the start of each update outside attract mode. Facing, firing and
     * contact tests all read it.
     */
    private static Actor target;
    private static byte typeZeroFrames[] =
    {
        0, 1, 2
    };
    /**
     * Indexed together with typeTwoOffsets by frameIndex. Both tables end in a long tail where the
     * frame is 2 and the offset is 0, which is the resting phase.
     */
    private static byte typeTwoFrames[] =
    {
        2, 2, 0, 0, 0, 1, 1, 1, 0, 0,
        0, 0, 0, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2
    };
    /**
     * The nonzero offsets add up to zero, so one full cycle returns a kind 2 entry to the row
     * where it started.
     */
    private static byte typeTwoOffsets[] =
    {
        6, 5, 4, 4, 3, 3, 2, 1, 0, 0,
        -1, -2, -3, -3, -4, -4, -5, -6, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    private static byte typeOneFrames[] =
    {
        2, 2, 0, 0, 0, 0, 1, 1, 1, 1,
        1, 0, 0, 0, 0, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2
    };
    /**
     * Subtracted from y each tick. These also sum to zero, so a kind 1 entry rises and lands back
     * at its start.
     */
    private static byte typeOneOffsets[] =
    {
        8, 7, 6, 5, 5, 4, 4, 3, 3, 2,
        1, 0, 0, -1, -2, -3, -3, -4, -4, -5,
        -5, -6, -7, -8, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0
    };
    private static Enemy pool[];
    public static int poolSize = 20;

    public static void releaseAll()
    {
        if (pool != null)
        {
            for (int i = 0; i < pool.length; i++)
                pool[i] = null;

            pool = null;
        }
        target = null;
    }

    /**
     * Takes a free pool slot for the given kind; returns the slot or -1.
     */
    public static int spawn(int kind, int x, int y, boolean facing)
    {
        // The pool and all its Enemy objects are allocated only once, on the first spawn after
        // startup or after releaseAll.
        if (pool == null)
        {
            pool = new Enemy[poolSize];
            for (int slot = 0; slot < poolSize; slot++)
                pool[slot] = new Enemy(slot);

        }
        for (int slot = 0; slot < poolSize; slot++)
        {
            // The lowest free slot is taken, and the returned index identifies it.
            if (pool[slot].type == -1)
            {
                Enemy enemy = pool[slot];
                Enemy spawned = enemy;
                spawned.persistent = false;

                if (kind == 0)
                {
                    spawned.width = CampScreen.bananaSprite.width;
                    spawned.height = CampScreen.bananaSprite.height;
                    spawned.frameCount = typeZeroFrames.length;
                    spawned.frameIndex = 0;
                }
                else if (kind == 1)
                {
                    spawned.width = CampScreen.crocoTrapLeftSprite.width;
                    spawned.height = CampScreen.crocoTrapLeftSprite.height;
                    spawned.frameCount = typeOneFrames.length;
                    // Kinds 1 to 3 take x and y as grid cells 42 pixels wide. Column 3 becomes
                    // centre x 3*42+21 = 147. The lane comes from the row, offset differently per
                    // kind.
                    spawned.lane = y - 1;
                    x = x * 42 + 21;
                    y = y * 42 + 21 + spawned.height / 2;
                    // Starting at a random index in the zero-offset tail staggers entries so they
                    // do not jump in unison.
                    spawned.frameIndex = GameSettings.randomInt(24, typeOneFrames.length - 1);
                }
                else if (kind == 2)
                {
                    spawned.width = CampScreen.flowerLeftSprite.width;
                    spawned.height = CampScreen.flowerLeftSprite.height;
                    spawned.frameCount = typeTwoFrames.length;
                    spawned.lane = y + 2;
                    x = x * 42 + 21;
                    y = y * 42 + spawned.height / 2;
                    spawned.frameIndex = GameSettings.randomInt(18, typeTwoFrames.length - 1);
                    // For kind 2 the facing flag also sets persistent, which exempts the entry
                    // from the lane wait in update.
                    spawned.persistent = facing;
                }
                else if (kind == 3)
                {
                    spawned.width = 0;
                    spawned.height = 0;
                    spawned.lane = y;
                    x = x * 42 + 21;
                    y = y * 42 + 21;
                    // Kind 3 has no size and no sprite. It waits 75 to 115 ticks before its first
                    // shot.
                    spawned.waitTicks = GameSettings.randomInt(75, 115);
                }
                else
                {
                    // An unknown kind leaves the loop without claiming the slot and returns -1.
                    if (kind != 4)
                        break;
                    spawned.width = CampScreen.dartSprite.width;
                    spawned.height = CampScreen.dartSprite.height;
                }
                spawned.type = kind;
                spawned.updateFrame();
                // Callers pass the centre point, but the top-left corner is stored.
                spawned.x = x - spawned.width / 2;
                spawned.y = y - spawned.height / 2;
                spawned.animTicks = 0;
                spawned.facingLeft = facing;
                return slot;
            }
        }

        return -1;
    }

    private Enemy(int index)
    {
        type = -1;
    }

    public static void update()
    {
        if (pool == null)
            return;
        // In attract mode target keeps its previous value, which may be null.
        if (!CampScreen.alternateMode)
            target = CampScreen.units[CampScreen.playerIndex];
        for (int i = 0; i < poolSize; i++)
        {
            if (pool[i].type == -1)
                continue;
            Enemy enemy = pool[i];
            boolean canHit = true;
            if (enemy.type == 3)
            {
                // Kind 3 only acts once its wait is over and the player lies entirely on the side
                // it shoots toward. With facingLeft set, shots start 21 px to the right and travel
                // toward larger x.
                if (enemy.animTicks >= enemy.waitTicks && target != null && ((!enemy.facingLeft && target.px + target.width < enemy.x) || (enemy.facingLeft && target.px > enemy.x)))
                {
                    int distance;
                    // Range is measured as |target.px - enemy.x + 42|. For example, target.px 200
                    // and enemy.x 100 give 142, which is within 210.
                    if ((distance = target.px - enemy.x + 42) < 0)
                        distance = -distance;
                    if (distance < 210)
                    {
                        int shotX = enemy.x + (enemy.facingLeft ? 21 : -21);
                        if (spawn(4, shotX, enemy.y, enemy.facingLeft) != -1)
                        {
                            CampScreen.showEffect(shotX, enemy.y, 2);
                            enemy.animTicks = 0;
                        }
                    }
                    // When no shot went out (out of range or pool full), the timer drops by 10 and
                    // the attempt repeats about ten ticks later. Example: wait 80, tick 80 fails,
                    // so the timer becomes 70 and climbs back. A successful shot zeroes the timer
                    // and restarts the full wait.
                    if (enemy.animTicks != 0)
                    {
                        enemy.animTicks -= 10;
                    }
                }
            }
            else
            if (enemy.type == 4)
            {
                if (enemy.facingLeft)
                    enemy.x += 4;
                else
                    enemy.x -= 4;
                // Shots leave the pool once they pass either horizontal edge.
                if (enemy.x < -enemy.width || enemy.x > CampScreen.map.pixelWidth)
                {
                    enemy.type = -1;
                    continue;
                }
            }
            else
            if (enemy.type == 1 || enemy.type == 2)
            {
                if (!CampScreen.alternateMode)
                {
                    // An entry turns only after the player has moved entirely past its sprite, so
                    // partial overlap never flips it.
                    if (enemy.facingLeft && target.px + target.width < enemy.x)
                        enemy.facingLeft = false;
                    else
                    if (!enemy.facingLeft && enemy.x + enemy.width < target.px)
                        enemy.facingLeft = true;
                }
                int dy = 0;
                if (enemy.type == 1)
                    dy = -typeOneOffsets[enemy.frameIndex];
                else
                if (enemy.type == 2)
                    if ((dy = typeTwoOffsets[enemy.frameIndex]) == 0 && enemy.frameIndex > 12)
                        canHit = false;
                // A resting entry whose lane differs from the player's skips the rest of the tick.
                // It gets no hit test, its timer does not advance and its frame does not change,
                // so it stays frozen until the player enters its lane.
                if (!CampScreen.alternateMode && dy == 0 && enemy.frame == 2 && target.tileY != enemy.lane && !enemy.persistent)
                    continue;
                enemy.y += dy;
            }
            else
            if (enemy.type == 0)
            {
                // Kind 0 follows Actor.STEP_DELAYS upward, then the same table downward, then
                // falls 7 px per tick. It is freed once it leaves the sides or the bottom.
                int jumpLength = Actor.STEP_DELAYS.length;
                if (enemy.animTicks < jumpLength)
                    enemy.y -= Actor.STEP_DELAYS[enemy.animTicks];
                else
                if (enemy.animTicks - jumpLength < jumpLength)
                    enemy.y += Actor.STEP_DELAYS[enemy.animTicks - jumpLength];
                else
                    enemy.y += 7;
                if (enemy.facingLeft)
                    enemy.x += 4;
                else
                    enemy.x -= 4;
                if (enemy.x < -enemy.width || enemy.x > CampScreen.map.pixelWidth || enemy.y > CampScreen.map.pixelHeight)
                {
                    enemy.type = -1;
                    continue;
                }
            }
            // Contact with the player is tested only while the GameSession timer is 0 and the
            // target reports itself hittable. Kind 3 never collides.
            if (canHit && !CampScreen.alternateMode && enemy.type != 3 && target.isActive() && GameSession.timer == 0)
            {
                // The contact point is converted to the target's hit box. Kinds 0 and 4 use their
                // centre, kind 1 its top edge and kind 2 its bottom edge.
                int relX = enemy.x + enemy.width / 2 - target.drawX;
                int relY;
                if (enemy.type == 0 || enemy.type == 4)
                    relY = enemy.y + enemy.height / 2;
                else
                if (enemy.type == 1)
                    relY = enemy.y;
                else
                if (enemy.type == 2)
                    relY = enemy.y + enemy.height;
                else
                    continue;
                relY -= target.drawY;
                // Strict comparisons mean a point exactly on the box edge does not count.
                if (relX > 0 && relX < target.drawW && relY > 0 && relY < target.drawH)
                {
                    if (enemy.type == 0 || enemy.type == 4)
                        CampScreen.showEffect((relX + target.drawW) / 2 + target.drawX, (relY + target.drawH) / 2 + target.drawY, 0);
                    else
                        CampScreen.showEffect((relX + target.drawW) / 2 + target.drawX, relY + target.drawY, 0);
                    GameSession.changeHealth(-1);
                    // Kinds 0 and 4 are used up by a hit, while kinds 1 and 2 stay in play.
                    if (enemy.type == 0 || enemy.type == 4)
                    {
                        enemy.type = -1;
                        continue;
                    }
                }
            }
            enemy.animTicks++;
            // frameIndex wraps to 0 after the last entry of the kind's table.
            if (++enemy.frameIndex >= enemy.frameCount)
                enemy.frameIndex = 0;
            enemy.updateFrame();
        }

    }

    /**
     * Tests kinds 1 and 2 against every MapCursor box relative to the origin and returns true on
     * the first overlap. The entry is removed only when consume is set and CampScreen.effectFrame is
     * -1. In that case all boxes are cleared, so one attack removes at most one entry.
     */
    public static boolean checkHit(int originX, int originY, boolean consume)
    {
        if (pool == null)
            return false;
        for (int k = 0; k < poolSize; k++)
        {
            Enemy enemy;
            int relX = (enemy = pool[k]).x + enemy.width / 2 - originX;
            int relY;
            if (enemy.type == 1)
                relY = enemy.y;
            else
            if (enemy.type == 2)
                relY = enemy.y + enemy.height;
            else
                continue;
            relY -= originY;
            for (int box = 0; box < MapCursor.offsetY.length; box++)
            {
                // Strict comparisons mean a point on a box border misses.
                if (relX <= MapCursor.offsetX[box] || relX >= MapCursor.offsetX[box] + MapCursor.widths[box] || relY <= MapCursor.offsetY[box] || relY >= MapCursor.offsetY[box] + MapCursor.heights[box])
                    continue;
                if (consume && CampScreen.effectFrame == -1)
                {
                    CampScreen.showEffect(relX + originX, relY + originY, 0);
                    MapCursor.abort();
                    enemy.type = -1;
                }
                return true;
            }

        }

        return false;
    }

    public static void drawAll(Graphics graphics, int offsetX, int offsetY, boolean projectilesOnly)
    {
        if (pool != null)
        {
            for (int k = 0; k < poolSize; k++)
            {
                int kind = pool[k].type;
                // With projectilesOnly set, only kinds 0 and 4 are painted, so a caller can draw
                // them in a separate pass.
                if (projectilesOnly)
                {
                    if (kind == 0 || kind == 4)
                        pool[k].drawSelf(graphics, offsetX, offsetY);
                    continue;
                }
                if (kind != -1)
                    pool[k].drawSelf(graphics, offsetX, offsetY);
            }

        }
    }

    /**
     * Kind 3 has no sprite and is never painted. Kinds 1 and 2 pick a pre-flipped sheet by facing,
     * while kind 4 is mirrored at paint time.
     */
    private void drawSelf(Graphics graphics, int offsetX, int offsetY)
    {
        if (type == 0)
            CampScreen.bananaSprite.paintFrame(graphics, frame, x + offsetX, y + offsetY);
        else
        if (type == 1)
        {
            if (facingLeft)
                CampScreen.crocoTrapRightSprite.paintFrame(graphics, frame, x + offsetX, y + offsetY);
            else
                CampScreen.crocoTrapLeftSprite.paintFrame(graphics, frame, x + offsetX, y + offsetY);
        }
        else
        if (type == 2)
        {
            if (facingLeft)
                CampScreen.flowerRightSprite.paintFrame(graphics, frame, x + offsetX, y + offsetY);
            else
                CampScreen.flowerLeftSprite.paintFrame(graphics, frame, x + offsetX, y + offsetY);
        }
        else
        if (type == 4)
            CampScreen.dartSprite.paintMirrored(graphics, 0, x + offsetX, y + offsetY, facingLeft);
    }

    /**
     * Kinds 3 and 4 have no frame table, so their frame is left unchanged.
     */
    private void updateFrame()
    {
        if (type == 0)
            frame = typeZeroFrames[frameIndex];
        else
        if (type == 1)
            frame = typeOneFrames[frameIndex];
        else
        if (type == 2)
            frame = typeTwoFrames[frameIndex];
    }

}
