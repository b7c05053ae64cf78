/*
 * Simulates one unit on a map of 28-pixel tiles: the unit at CampScreen.selectedUnit, which the
 * code treats as the hero, and the other units, which run an AI; type picks speed, sprites and
 * behaviour, and -1 marks an empty slot. Each tick, update chooses a move (hero command, fall,
 * chase or wander), tryMove turns speed into whole pixels, and tryStep checks the map and snaps to
 * tile rows or columns. applyMove and setPosition then commit the position, and applyTileEffects
 * reacts to the tile reached (items, triggers, hazards, stomps). move advances the animation frame
 * and the death fall, and draw picks a sprite from type and state and records the drawn box that
 * later hit tests read. Shared state lives in CampScreen (units, map, tileOwners) and GameSession
 * (score, coins, lives).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Creature {
    // class fields

    public static final int[] moveSteps = new int[]{7, 7, 6, 5, 4, 4, 3, 3, 2, 1};
    /**
     * Vertical pixels per tick for a dead creature that was not popped, indexed by frame; move
     * keeps using the last value, 8, once frame passes the end, so the body rises 27 pixels over
     * six ticks and then falls faster each tick.
     */
    private static int[] jumpArc = new int[]{-4, -6, -8, -5, -3, -1, 0, 1, 3, 5, 8};
    /**
     * Score for stomping an enemy, indexed by its type, so a type 4 enemy gives 400.
     */
    private static int[] points = new int[]{0, 100, 200, 300, 400};
    /**
     * Frame table for a hero command; its length, 21, is also the command's length in ticks:
     * update splits it at 21 / 2 = 10 into rise and fall, and move clears the command once frame
     * reaches 21.
     */
    private static int[] walkFrames = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4};
    /**
     * Animation tables map the frame counter to a sprite cell, and most repeat each cell twice so
     * it shows for two ticks; draw wraps frame to 0 when it runs past the table in use. This one
     * drives the hero's sideways walk.
     */
    private static int[] frameCycle = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
    /**
     * Hero cells while onClimbable.
     */
    private static int[] hangFrames = new int[]{0, 0, 1, 1, 2, 2, 1, 1};
    private static int[] deathFrames = new int[]{0, 0, 1, 1};
    /**
     * Hero cells while attacking, that is, while a moveMode fall is under way.
     */
    private static int[] attackFrames = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1};
    public static final int[] idleFrames = new int[]{0, 0, 1, 1, 2, 2, 1, 1};
    private static int[] chargeFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3};
    public static final int[] runFrames = new int[]{0, 0, 1, 1, 2, 2, 1, 1};
    /**
     * Type 1 jump cells; move ends the jump once frame reaches 10, and draw plays them mirrored as
     * 4 - cell when facing left.
     */
    private static int[] jumpFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
    /**
     * Type 1 crouch cells; move ends the crouch once frame reaches 5.
     */
    private static int[] crouchFrames = new int[]{0, 0, 1, 1, 0};
    public static final int[] shootFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
    private static int[] climbFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3};
    public static final int[] rollFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
    private static int[] stunFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3};
    // instance fields

    public int type;
    /**
     * Set while a moveMode fall succeeds; applyTileEffects needs it (or a command) for a stomp,
     * tryStep skips its snapping while it is set, and update clears it on the first tick after the
     * fall stops.
     */
    public boolean attacking;
    private boolean jumping;
    private boolean crouching;
    private boolean charging;
    /**
     * Top-left corner in map pixels; larger Y is lower. Moves go through setPosition so the
     * derived tile fields and tile ownership stay in step.
     */
    public int posX;
    public int posY;
    /**
     * Pixel offset inside the current tile, 0 to 27; 0 means aligned to a column or row.
     */
    private int offsetX;
    public int offsetY;
    /**
     * Tile that holds the top-left corner, position / 28.
     */
    private int tileX;
    private int tileY;
    /**
     * Tile nearest to the corner: tileX or tileY, plus one when the offset is 14 or more; used for
     * item pickup, ownership and the tile below.
     */
    public int gridX;
    public int gridY;
    public int width;
    public int height;
    /**
     * Animation and phase counter: move increments it, draw wraps it, and values from -4 to -1
     * mark a type 3 wind-up or wind-down.
     */
    private int frame;
    /**
     * Last applied direction: 0 down, 1 left, 2 up, 3 right, or -1 while a type 2 enemy pauses
     * after shooting.
     */
    public int heading;
    public boolean facingRight;
    /**
     * Facing saved with a respawn point and restored by respawn.
     */
    public boolean pendingFacing;
    /**
     * Slot in CampScreen.units; tileOwners stores index + 1 so that 0 can mean a free cell.
     */
    int index;
    /**
     * True when the tiles under the body are movable tiles and the heading is vertical;
     * applyTileEffects recomputes it.
     */
    public boolean onClimbable;
    /**
     * Set when applyTileEffects snaps the creature to mid-tile over a platform tile; it blocks
     * moving up and stops frame advancing, and is cleared by the next applyTileEffects or by
     * setCommand.
     */
    public boolean dying;
    public boolean moving;
    /**
     * Per-direction marks, indexed 0 to 3, set by the AI when a probe in that direction passes but
     * the direction is not taken at once.
     */
    private boolean[] triedDirs;
    /**
     * AI ticks left before the next decision; while positive the enemy keeps moving along heading.
     */
    private int thinkTimer;
    /**
     * Type 2 shot timer; see update.
     */
    private int walkTimer;
    public boolean dead;
    public boolean popped;
    /**
     * Ticks a type 3 enemy stays immune after a stomp ended its charge; onTouch also ignores any
     * creature while it is nonzero.
     */
    private int hitTimer;
    /**
     * Ticks before a type 3 enemy may charge again; endCharge sets it to 60.
     */
    private int cooldown;
    /**
     * Respawn tile column and row, multiplied by 28 in spawn.
     */
    public int spawnX;
    public int spawnY;
    /**
     * Sub-pixel motion in tenths of a pixel carried from one tryMove to the next; tryStep also
     * adds distance to it when it cuts a step short at a tile edge.
     */
    private int moveRemainder;
    /**
     * When set, applyMove moves this creature even when it is not the selected unit.
     */
    public boolean forceUpdate;
    /**
     * Direction of the running hero command, or -1 when none; a value of 0 adds no sideways drift,
     * as update drifts only when it is above 0.
     */
    public int pendingDir;
    /**
     * World position of the sprite as last drawn, scroll added back; stomp and crouch tests read
     * these rather than posX and posY.
     */
    public int drawX;
    public int drawY;
    /**
     * Size of the sprite last drawn, set by draw.
     */
    public int spriteWidth;
    public int spriteHeight;

    /**
     * A new creature is an empty slot until spawn fills it.
     */
    public Creature() {
        this.type = -1;
        triedDirs = new boolean[4];
        heading = 0;
    }

    //=====================================================================
    public final void spawn(final int index_i, final int type_i, final int tileCol, final int tileRow, final int spawnX_i, final int spawnY_i) {
        // Resets the slot to a fresh creature at a tile column and row; only type 0 starts facing
        // right.
        index = index_i;
        type = type_i;
        facingRight = (type == 0);
        // Tile column 3 and row 2 put the corner at pixel (84, 56).
        setPosition(tileCol * 28, tileRow * 28);
        drawX = posX;
        drawY = posY;
        spriteWidth = width;
        spriteHeight = height;
        spawnX = spawnX_i;
        spawnY = spawnY_i;
        hitTimer = 0;
        cooldown = 0;
        attacking = false;
        jumping = false;
        crouching = false;
        charging = false;
        onClimbable = false;
        dying = false;
        dead = false;
        popped = false;
        pendingDir = -1;
        width = 28;
        height = 28;
        moveRemainder = 0;
        moving = false;
        // Tile effects run only for a real creature, so a selected unit spawned on an item tile
        // collects it at once.
        if (type != -1) {
            applyTileEffects();
        }
    }

    public final boolean isAlive() {
        return isActive();
    }

    /**
     * A slot is active when it holds a creature that is not dead; dead creatures are still moved
     * by move until removed.
     */
    public final boolean isActive() {
        return type != -1 && !this.dead;
    }

    //=====================================================================
    private void startPatrol() {
        // Restarts the walk animation and commits to the new direction for 10 ticks; type 1 also
        // starts its jump animation, and a running charge ends with its cooldown.
        frame = 0;
        thinkTimer = 10;
        moving = true;
        jumping = (type == 1);
        if (charging) {
            endCharge();
        }
    }

    //=====================================================================
    public final void update() {
        // One AI or command tick, run ahead of move; dead and empty slots do nothing.
        if (!isActive()) {
            return;
        }

        // moving is recomputed each tick, and draw shows the idle cell when no step succeeded.
        moving = false;

        // A crouching type 1 enemy is frozen, timers included, until move ends the crouch.
        if (crouching) {
            return;
        }
        if (hitTimer > 0) {
            hitTimer--;
        }
        if (cooldown > 0) {
            cooldown--;
        }

        if (type == 2) // shoots at the hero
        {
            // walkTimer counts up every tick; after passing 70 it drops back by 20, so a missed
            // chance is retried every 20 ticks, and a shot resets it to 0.
            walkTimer++;
            if (walkTimer > 70) {
                walkTimer -= 20;
                if (!onClimbable) {
                    final Creature hero = CampScreen.units[CampScreen.selectedUnit];
                    // Fires only when the hero lies wholly ahead in the facing direction and at
                    // most 112 pixels (four tiles) lower, never higher. Example: posY 56 and
                    // hero.posY 140 give a gap of 84, which is in range.
                    if (((!facingRight && hero.posX + hero.width < posX) || (facingRight && posX + width < hero.posX))
                            && hero.posY >= posY && hero.posY - posY <= 112) {
                        // The shot starts at the creature's horizontal center; heading -1 and a 4
                        // tick thinkTimer hold it still until the timer runs out and the heading
                        // is restored.
                        Effects.spawn(0, posX + 14, posY, facingRight);
                        walkTimer = 0;
                        heading = -1;
                        thinkTimer = 4;
                        return;
                    }
                }
            }
        }

        if (jumping) // jump animation
        {
            // A type 1 jump keeps moving forward in moveMode at speed 42 until move ends it.
            tryMove(facingRight ? 3 : 1, true, false, false);
            return;
        }

        if (!isActive() || pendingDir != -1) {
            // Handle queued movement
            if (isActive() && pendingDir != -1 && frame < walkFrames.length) {
                if (frame < walkFrames.length / 2) {
                    if (!tryStep(2, false, true, moveSteps[frame])) {
                        clearCommand();
                    }
                    if (pendingDir > 0 && !tryMove(pendingDir, false, true, false)) {
                    }
                } else {
                    if (pendingDir > 0) {
                        tryMove(pendingDir, false, true, false);
                    }
                    // A successful fall marks attacking so applyTileEffects can stomp what lies
                    // below on landing.
                    if (this.tryMove(0, true, true, false)) {
                        attacking = true;
                    } else {
                        attacking = false;
                        clearCommand();
                    }
                }
                if (index == CampScreen.selectedUnit) {
                    CampScreen.isBusy();
                }
            }
        } else {
            // Without a command, a unit neither climbing nor held at mid-tile first tries to fall.
            if (!onClimbable && !dying) {
                if (index == CampScreen.selectedUnit) {
                    // The hero falls at moveMode speed, and attacking stays set while the fall
                    // goes on.
                    if (tryMove(0, true, true, false)) {
                        attacking = true;
                        CampScreen.isBusy();
                        return;
                    }
                } else {
                    // An enemy first asks canMoveTo about the tile below its grid cell, then moves
                    // in moveMode and restarts its patrol when that succeeds.
                    if (!onClimbable && CampScreen.map.canMoveTo(gridX, gridY + 1, true, -1, 0)) {
                        if (tryMove(facingRight ? 1 : 3, true, true, false)) {
                            startPatrol();
                            return;
                        }
                    }
                }
            }

            // The first tick after a fall stops only clears attacking, so landing does nothing
            // else that tick.
            if (attacking) {
                attacking = false;
                return;
            }

            if (index == CampScreen.selectedUnit) {
                CampScreen.isBusy();
            } else {
                // Countdown of the current decision; when it runs out right after a shot, heading
                // -1 is replaced by the facing direction.
                if (thinkTimer > 0) {
                    thinkTimer--;
                    if (thinkTimer <= 0 && heading == -1) {
                        heading = (facingRight ? 3 : 1);
                    }
                }

                // Mid-decision the enemy repeats its heading; tryMove with debounce set also
                // updates heading and facing.
                if (thinkTimer > 0) {
                    if (heading != -1) {
                        moving = tryMove(heading, false, true, true);
                    }
                } else {
                    // New decision. canMoveHorizontally is false only when the enemy is on a
                    // climbable tile, above the bottom row, with a movable tile right below its
                    // grid cell.
                    thinkTimer = engine.GameSettings.randomInt(3, 12);
                    final boolean oldFacing = facingRight;

                    // Determine if horizontal movement is allowed (not blocked vertically)
                    boolean canMoveHorizontally = !onClimbable || gridY >= CampScreen.map.rows - 1
                            || !TileMap.isMovableTile(CampScreen.map.tiles[gridX][gridY + 1]);

                    final Creature hero = CampScreen.units[CampScreen.selectedUnit];
                    boolean triedHero = false;
                    int heroDir = -1;

                    // Chase first: an enemy on the hero's exact column (when it may move
                    // vertically) or exact row steps straight toward the hero. Example: hero.posX
                    // 140 and posX 84 on the same row give heroDir 3.
                    if (hero.isActive()) {
                        if (hero.posX == posX && isGroundBound()) {
                            heroDir = (hero.posY > posY) ? 0 : 2;
                            if (tryMove(heroDir, false, true, true)) {
                                triedHero = true;
                            }
                        } else if (hero.posY == posY && canMoveHorizontally) {
                            heroDir = (hero.posX > posX) ? 3 : 1;
                            if (tryMove(heroDir, false, true, true)) {
                                // A type 3 enemy that starts toward the hero along a row begins a
                                // charge once its cooldown is over; frame -4 starts the wind-up
                                // that move counts up to 0.
                                if (type == 3 && !charging && cooldown == 0) {
                                    charging = true;
                                    frame = -4;
                                }
                                triedHero = true;
                            }
                        }

                        // Otherwise each direction is probed with tryDirection, which runs tryStep
                        // with debounce false so applyMove changes neither position nor heading. A
                        // passable direction that leads toward the hero and does not reverse the
                        // heading is taken; other passable ones are marked in triedDirs.
                        if (!triedHero) {
                            for (int i = 0; i < 4; i++) {
                                triedDirs[i] = false;
                            }
                        }

                        // Try vertical movement (up/down) if not already tried
                        if (!triedHero && heroDir != 2 && tryDirection(2) && isGroundBound()) {
                            boolean followHero = (hero.posY < posY);
                            if (followHero && heading != 0) {
                                if (tryMove(2, false, true, true)) {
                                    triedHero = true;
                                    moving = true;
                                }
                            } else {
                                triedDirs[2] = true;
                            }
                        }

                        if (!triedHero && heroDir != 0 && tryDirection(0) && isGroundBound()) {
                            boolean followHero = (hero.posY > posY);
                            if (followHero && heading != 2) {
                                if (tryMove(0, false, true, true)) {
                                    triedHero = true;
                                    moving = true;
                                }
                            } else {
                                triedDirs[0] = true;
                            }
                        }

                        // Try horizontal movement (left/right) if not already tried
                        if (!triedHero && heroDir != 1 && canMoveHorizontally && tryDirection(1)) {
                            boolean followHero = (hero.posX < posX);
                            if (followHero && heading != 3) {
                                if (tryMove(1, false, true, true)) {
                                    triedHero = true;
                                    moving = true;
                                }
                            } else {
                                triedDirs[1] = true;
                            }
                        }

                        if (!triedHero && heroDir != 3 && canMoveHorizontally && tryDirection(3)) {
                            boolean followHero = (hero.posX > posX);
                            if (followHero && heading != 1) {
                                if (tryMove(3, false, true, true)) {
                                    triedHero = true;
                                    moving = true;
                                }
                            } else {
                                triedDirs[3] = true;
                            }
                        }

                        // Random direction search
                        if (!triedHero) {
                            // If the current heading was marked the enemy keeps it; otherwise up
                            // to ten random picks look for a marked direction other than the
                            // heading, with up and down allowed only for ground-bound types.
                            if (!triedDirs[heading]) {
                                for (int attempts = 0; attempts < 10; attempts++) {
                                    int randomDir = engine.GameSettings.randomInt(0, 3);
                                    if (triedDirs[randomDir] && randomDir != heading) {
                                        boolean allowed = false;
                                        if (isGroundBound()) {
                                            allowed = true;
                                        } else if (randomDir != 0 && randomDir != 2) {
                                            allowed = true;
                                        }

                                        if (allowed && (canMoveHorizontally || (heading != 1 && heading != 3))
                                                && tryMove(randomDir, false, true, true)) {
                                            moving = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                moving = tryMove(heading, false, true, true);
                            }
                        }
                    }

                    // A type 1 enemy that turned around restarts its patrol, which also replays
                    // its jump animation.
                    if (type == 1) {
                        if (facingRight != oldFacing) {
                            startPatrol();
                        }
                    }
                }
            }
        }
    }

    //=====================================================================
    public final void move() {
        // Advances animation and death after update has run for the tick.
        if (type == -1) {
            return;
        }

        // Dead creatures fall: popped ones sink 1 pixel per tick, others follow jumpArc while
        // drifting 2 pixels right per tick. Both paths bypass setPosition, so gridX and tileOwners
        // stay as they were at death.
        if (dead) {
            if (popped) {
                posY++;
                tileY = posY / 28;
            } else {
                if (frame >= jumpArc.length) {
                    posY += jumpArc[jumpArc.length - 1];
                } else {
                    posY += jumpArc[frame];
                }
                posX += 2;
                frame++;
            }

            // The fall ends when the creature drops below the map, or, for a popped one, when the
            // tile above row tileY in column gridX is a trigger tile.
            if (posY >= CampScreen.map.pixelHeight
                    || (popped && TileMap.isTriggerTile(CampScreen.map.tiles[gridX][tileY - 1]))) {
                // The hero restarts the level once lives are used up; otherwise it respawns, first
                // showing text 49 in a popup unless GameSession.popupShown is already set.
                if (index == CampScreen.selectedUnit) {
                    if (GameSession.lives <= 0) {
                        GameState.startLevel(false, true);
                    } else {
                        if (!GameSession.popupShown) {
                            GameSession.popupShown = true;
                            CampScreen.popup = new MessageBox2(engine.TextResources.getText(49), null, -1);
                        }
                        respawn();
                    }
                } else {
                    // An enemy's slot is freed by setting type back to -1.
                    type = -1;
                }
            }
            return;
        }

        // frame advances unless the creature is climbing or held at mid-tile without moving; by
        // Java precedence this reads (!onClimbable && !dying) || moving.
        if (!onClimbable && !dying || moving) {
            frame++;
        }

        // Type 1 jump and crouch animations end when frame passes their table; a crouch that ends
        // while isAbovePlayer still holds costs a coin and calls setCursor at a point between the
        // two sprites.
        if (jumping && type == 1) {
            if (frame >= jumpFrames.length) {
                jumping = false;
            }
        } else if (crouching && type == 1) {
            if (frame >= crouchFrames.length) {
                crouching = false;
                if (isAbovePlayer()) {
                    final Creature hero = CampScreen.units[CampScreen.selectedUnit];
                    if (facingRight) {
                        CampScreen.setCursor((drawX + hero.drawX + spriteWidth) / 2, drawY + spriteHeight / 2, 0);
                        GameSession.addCoins(-1);
                    } else {
                        CampScreen.setCursor((drawX + hero.drawX + hero.spriteWidth) / 2, drawY + spriteHeight / 2, 0);
                        GameSession.addCoins(-1);
                    }
                }
            }
        }

        // Commands end after 21 ticks even if the fall is still under way.
        if (pendingDir != -1 && frame >= walkFrames.length) {
            clearCommand();
        }
    }

    //=====================================================================
    private void clearCommand() {
        // Ends the hero command and restarts the frame count, which also drops the command sprites
        // in draw.
        pendingDir = -1;
        frame = 0;
    }

    //=====================================================================
    public final boolean tryMove(final int direction, final boolean moveMode, final boolean debounce, final boolean autoMove) {
        // Speed is in tenths of a pixel per tick: 42 in moveMode, 32 for a charging type 3,
        // otherwise the per-type value in CampScreen.unitCosts.
        final int speed = moveMode ? 42
                : (type == 3 && charging) ? 32 : CampScreen.unitCosts[type];

        int delta = speed;
        // The selected unit on a spring tile moves at a third of its speed, except when going
        // down.
        if (index == CampScreen.selectedUnit && TileMap.isSpringTile(CampScreen.map.tiles[gridX][gridY]) && direction != 0) {
            delta = speed / 3;
        }

        // Whole pixels are taken from the running total and the rest carried over. Example at
        // speed 42: 42 gives 4 pixels and keeps 2, then 44 gives 4 and keeps 4, an average of 4.2
        // pixels per tick.
        moveRemainder += delta;
        int quantizedSteps = moveRemainder / 10;
        moveRemainder %= 10;

        // A tick with no whole pixel counts as success for normal moves but as failure in
        // moveMode.
        if (quantizedSteps == 0) {
            return !moveMode;
        }
        return tryStep(direction, moveMode, debounce, quantizedSteps);
    }

    //=====================================================================
    public final boolean tryStep(final int direction, final boolean moveMode, final boolean debounce, final int steps) {
        // Bounds check
        if (direction == 0) // down
        {
            // Fails when the body already touches the map edge in that direction; any direction
            // outside 0 to 3 fails too.
            if (posY + height >= CampScreen.map.pixelHeight) {
                return false;
            }
        } else if (direction == 2) // up
        {
            if (posY <= 0) {
                return false;
            }
        } else if (direction == 1) // left
        {
            if (posX <= 0) {
                return false;
            }
        } else if (direction == 3) // right
        {
            if (posX + width >= CampScreen.map.pixelWidth) {
                return false;
            }
        } else {
            return false;
        }

        // Direction vectors come from engine.GameScreen.dirX and dirY, scaled by the pixel count.
        int moveX = engine.GameScreen.dirX[direction] * steps;
        int moveY = engine.GameScreen.dirY[direction] * steps;

        // Clamp vertical movement
        if (moveY > 0 && offsetY + moveY > 28) {
            // A downward step is cut to end at the next row boundary, so collision is checked one
            // row at a time. Example: offsetY 24 with 8 pixels asked moves only 4.
            int clampedMoveY = 28 - offsetY;
            if (moveX > clampedMoveY) {
                moveX = clampedMoveY;
            } else if (moveX < -clampedMoveY) {
                moveX = -clampedMoveY;
            }
            moveRemainder += moveY - clampedMoveY;
            moveY = clampedMoveY;
        }

        // Clamp horizontal movement
        if (moveX > 0) {
            // Rightward steps likewise stop at the next column boundary: offsetX 25 with 6 pixels
            // becomes 3.
            if (offsetX + moveX > 28) {
                moveRemainder += moveX - (28 - offsetX);
                moveX = 28 - offsetX;
            }
        } else if (moveX < 0) {
            if (offsetX - moveX < 0) {
                moveX = 0 - offsetX;
                moveRemainder += offsetX - moveX;
            }
        }

        // The probe point is the leading edge: the body's bottom row going down, its right column
        // going right, the top-left corner otherwise.
        int checkPosX = posX + moveX;
        int checkPosY = posY + moveY;

        if (direction == 0) {
            checkPosY += height - 1;
        } else if (direction == 3) {
            checkPosX += width - 1;
        }

        // Vertical movement
        if (direction == 2 || direction == 0) {
            if (direction == 2) {
                // Types 1 and 3 never move up, and a creature held at mid-tile cannot climb.
                if (!isGroundBound() || dying) {
                    return false;
                }
                // Starting up from an aligned row while standing on a movable tile needs only
                // canMoveTo on the tile above the grid cell, and snaps sideways to the nearest
                // column. Example: offsetX 20 slides right 8.
                if (offsetY == 0 && pendingDir == -1 && !onClimbable && !dying
                        && TileMap.isMovableTile(CampScreen.map.tiles[gridX][gridY])) {
                    if (CampScreen.map.canMoveTo(gridX, gridY - 1, false, index, direction)) {
                        int slideX = 0;
                        if (offsetX <= 13) {
                            slideX = -offsetX;
                        } else if (offsetX >= 14) {
                            slideX = 28 - offsetX;
                        }
                        applyMove(direction, slideX, moveY, debounce);
                        return true;
                    }
                    return false;
                }
            }

            int xMinThreshold, xMaxThreshold;
            // How far off-column a vertical move may be and still use one column: 13 and 14
            // normally, widened to 6 and 21 in moveMode; a creature between the limits must fit
            // both columns.
            if (moveMode) {
                xMinThreshold = 6;
                xMaxThreshold = 21;
            } else {
                xMinThreshold = 13;
                xMaxThreshold = 14;
            }

            int checkTileY = (direction == 2) ? (checkPosY / 28) : (checkPosY / 28);

            // Near the left column only tileX is tested and, outside commands and attacks, the
            // creature snaps onto it (offsetX 5 slides left 5). The map tests run only when moving
            // up outside a command or moving down from an aligned row.
            if (offsetX <= xMinThreshold) {
                if (((direction == 2 && pendingDir == -1) || (direction == 0 && offsetY == 0))
                        && !CampScreen.map.canMoveTo(tileX, checkTileY, moveMode, index, direction)) {
                    return false;
                }
                if (direction == 2 && !onClimbable && pendingDir == -1
                        && !TileMap.isMovableTile(CampScreen.map.tiles[tileX][checkTileY])) {
                    return false;
                }
                int slideX = (pendingDir == -1 && !attacking) ? -offsetX : 0;
                applyMove(direction, slideX, moveY, debounce);
            } else if (offsetX >= xMaxThreshold) {
                // Near the right column the same tests use tileX + 1, and the snap moves right by
                // 28 - offsetX.
                if (((direction == 2 && pendingDir == -1) || (direction == 0 && offsetY == 0))
                        && !CampScreen.map.canMoveTo(tileX + 1, checkTileY, moveMode, index, direction)) {
                    return false;
                }
                if (direction == 2 && !onClimbable && pendingDir == -1
                        && !TileMap.isMovableTile(CampScreen.map.tiles[tileX + 1][checkTileY])) {
                    return false;
                }
                int slideX = (pendingDir == -1 && !attacking) ? (28 - offsetX) : 0;
                applyMove(direction, slideX, moveY, debounce);
            } else {
                // Straddling two columns, both must pass canMoveTo, and going up outside a climb
                // or command at least one must be movable; there is no sideways snap.
                if (((direction == 2 && pendingDir == -1) || (direction == 0 && offsetY == 0))
                        && (!CampScreen.map.canMoveTo(tileX, checkTileY, moveMode, index, direction)
                                || !CampScreen.map.canMoveTo(tileX + 1, checkTileY, moveMode, index, direction))) {
                    return false;
                }
                if (direction == 2 && !onClimbable && pendingDir == -1
                        && !TileMap.isMovableTile(CampScreen.map.tiles[tileX][checkTileY])
                        && !TileMap.isMovableTile(CampScreen.map.tiles[tileX + 1][checkTileY])) {
                    return false;
                }
                applyMove(direction, 0, moveY, debounce);
            }
            return true;
        }

        // Horizontal movement
        int checkTileX = checkPosX / 28;

        // Sideways moves test the row the body mostly covers, tileY when offsetY is 13 or less and
        // tileY + 1 otherwise, and outside commands, attacks and mid-tile holds snap onto that
        // row. Example: offsetY 20 tests the lower row and slides down 8.
        if (offsetY <= 13) {
            if (!CampScreen.map.canMoveTo(checkTileX, tileY, false, index, direction)) {
                return false;
            }
            int slideY = (pendingDir == -1 && !attacking && !dying) ? -offsetY : 0;
            applyMove(direction, moveX, slideY, debounce);
            return true;
        } else {
            if (offsetY < 14) {
                return false;
            }
            if (!CampScreen.map.canMoveTo(checkTileX, tileY + 1, false, index, direction)) {
                return false;
            }
            int slideY = (pendingDir == -1 && !attacking && !dying) ? (28 - offsetY) : 0;
            applyMove(direction, moveX, slideY, debounce);
            return true;
        }
    }

    //=====================================================================
    private void applyMove(final int direction, final int dx, final int dy, final boolean faceHeading) {
        // Nothing is applied unless faceHeading is set; tryDirection passes false to probe a
        // direction without touching position or heading.
        if (faceHeading) {
            heading = direction;
            if (heading == 1) {
                facingRight = false;
            } else if (heading == 3) {
                facingRight = true;
            }
            // Position changes here only for the selected unit or when forceUpdate is set, and
            // tile effects run right after the move.
            if (forceUpdate || index == CampScreen.selectedUnit) {
                setPosition(posX + dx, posY + dy);
                applyTileEffects();
            }
        }
    }

    //=====================================================================
    private void applyTileEffects() {
        // A running command never counts as climbing.
        if (pendingDir != -1) {
            onClimbable = false;
        } else {
            // A column-aligned body climbs if any tile it covers is movable; a body straddling two
            // columns needs both tiles of some covered row to be movable.
            if (offsetX == 0) {
                if (offsetY != 0) {
                    onClimbable = (TileMap.isMovableTile(CampScreen.map.tiles[tileX][tileY])
                            || TileMap.isMovableTile(CampScreen.map.tiles[tileX][tileY + 1]));
                } else {
                    onClimbable = TileMap.isMovableTile(CampScreen.map.tiles[tileX][tileY]);
                }
            } else {
                if (offsetY == 0) {
                    onClimbable = TileMap.isMovableTile(CampScreen.map.tiles[tileX][tileY])
                            && TileMap.isMovableTile(CampScreen.map.tiles[tileX + 1][tileY]);
                } else {
                    onClimbable = (TileMap.isMovableTile(CampScreen.map.tiles[tileX][tileY])
                            && TileMap.isMovableTile(CampScreen.map.tiles[tileX + 1][tileY]))
                            || (TileMap.isMovableTile(CampScreen.map.tiles[tileX][tileY + 1])
                                    && TileMap.isMovableTile(CampScreen.map.tiles[tileX + 1][tileY + 1]));
                }
            }
            // Climbing holds only while heading up or down.
            if (heading != 0 && heading != 2) {
                onClimbable = false;
            }
        }

        // dying is cleared on every move and set again below if the creature still sits at
        // mid-tile over a platform tile.
        dying = false;

        // The rest handles the selected unit: a flag tile at the grid cell costs
        // GameSession.penalty coins and ends the processing.
        if (index == CampScreen.selectedUnit) {
            CampScreen.hintIndex = 0;
            if (TileMap.isFlagTile(CampScreen.map.tiles[gridX][gridY])) {
                GameSession.addCoins(-GameSession.penalty);
                CampScreen.setCursor((posX + 28 + gridX * 28) / 2, (posY + 28 + gridY * 28) / 2, 0);
                return;
            }

            int cx = gridX;
            int cy = gridY;
            final byte tile = CampScreen.map.tiles[cx][cy];

            // Items are collected at the grid cell; map events at that cell run after a successful
            // pickup or on tile code 51. Tile codes 55 and 117 advance the level when the unit is
            // row-aligned.
            if (TileMap.isDecorTile(tile) || TileMap.isEndTile(tile)) {
                if (collectItem(tile, cx, cy)) {
                    runEvents(cx, cy);
                }
            } else if (tile == 51) {
                runEvents(cx, cy);
            } else if (offsetY == 0 && (tile == 55 || tile == 117)) {
                CampScreen.nextLevel();
            }

            // Over a platform tile in column gridX, an offsetY of 10 to 17 snaps to exactly 14 and
            // cancels any command. Example: offsetY 11 moves down 3, offsetY 17 moves up 3.
            if (offsetY >= 10 && offsetY <= 17) {
                if (TileMap.isPlatformTile(CampScreen.map.tiles[gridX][tileY])) {
                    dying = true;
                    if (offsetY < 14) {
                        setPosition(posX, posY + 14 - offsetY);
                    } else if (offsetY > 14) {
                        setPosition(posX, posY - (offsetY - 14));
                    }
                    this.clearCommand();
                }
            } else if (offsetY == 0) {
                final byte currentTile = CampScreen.map.tiles[gridX][gridY];
                // Row-aligned on a fire tile or tile code 79, the hero dies with die(true, true).
                if (TileMap.isFireTile(currentTile) || currentTile == 79) {
                    die(true, true);
                    return;
                }

                // Stomps and block breaking need the hero near the column center (offsetX 7 to 20)
                // or off a spring tile, and a fall or command in progress.
                if ((offsetX > 6 && offsetX < 21) || !TileMap.isSpringTile(currentTile)) {
                    if (attacking || pendingDir != -1) {
                        // The hero's sprite center is tested against each active enemy's drawn box
                        // one row below; a type 3 still immune from an earlier stomp is skipped,
                        // and only the first match is hit.
                        final int centerX = drawX + spriteWidth / 2;
                        for (int i = 0; i < CampScreen.units.length; i++) {
                            if (i == index) {
                                continue;
                            }
                            final Creature enemy = CampScreen.units[i];
                            if (!enemy.isActive()) {
                                continue;
                            }
                            if (enemy.type == 3 && enemy.hitTimer > 0) {
                                continue;
                            }
                            if (enemy.gridY != gridY + 1) {
                                continue;
                            }
                            if (centerX < enemy.drawX || centerX > enemy.drawX + enemy.spriteWidth) {
                                continue;
                            }

                            CampScreen.setCursor(centerX, drawY + spriteHeight, 0);
                            // A charging type 3 loses its charge and becomes immune for 16 ticks
                            // instead of dying; any other enemy scores points[type] and dies
                            // unpopped. The hero then bounces by starting a new command toward its
                            // facing.
                            if (enemy.type == 3 && enemy.charging) {
                                enemy.hitTimer = 16;
                                enemy.endCharge();
                            } else {
                                GameSession.addScore(points[enemy.type]);
                                CampScreen.showGain(2, points[enemy.type]);
                                enemy.die(false, false);
                            }
                            frame = 0;
                            pendingDir = facingRight ? 3 : 1;
                            break;
                        }

                        // A special tile below is cleared, tile code 53 being replaced by a random
                        // ground tile; the CampScreen arrow fields are set to that cell's pixels
                        // and the hero bounces.
                        if (gridY < CampScreen.map.rows - 1 && TileMap.isSpecialTile(CampScreen.map.tiles[gridX][gridY + 1])) {
                            final byte belowTile = CampScreen.map.tiles[gridX][gridY + 1];
                            CampScreen.map.clearTile(gridX, gridY + 1);
                            if (belowTile == 53) {
                                CampScreen.map.tiles[gridX][gridY + 1] = TileMap.randomGroundTile();
                            }
                            CampScreen.arrowIndex = 0;
                            CampScreen.arrowX = gridX * 28;
                            CampScreen.arrowY = (gridY + 1) * 28;
                            CampScreen.setCursor(drawX + spriteWidth / 2, drawY + spriteHeight, 0);
                            frame = 0;
                            pendingDir = facingRight ? 3 : 1;
                        }
                    }
                } else if (gridY < CampScreen.map.rows - 1 && CampScreen.map.tiles[gridX][gridY + 1] == 79) {
                    // Off-center on a spring tile, tile code 79 below kills the hero with
                    // die(true, false).
                    die(true, false);
                }
            }
        } else { // crouch when next to the hero
            // For enemies, a type 1 beside the hero starts crouching, which freezes its updates.
            if (!crouching && type == 1 && isAbovePlayer()) {
                crouching = true;
                frame = 0;
            }
        }
    }

    //=====================================================================
    private boolean tryDirection(final int direction) {
        // Probe: tryMove without debounce, so applyMove skips the move and only passability is
        // reported.
        return tryMove(direction, false, false, true);
    }

    //=====================================================================
    public static boolean collectItem(final byte tile, final int x, final int y) {
        // Pickup by tile code: each known code clears the cell to 0 and grants score, coins, a key
        // or a life, with a showGain of matching kind; unknown codes return false and leave the
        // map alone.
        if (tile == 101) {
            CampScreen.map.tiles[x][y] = 0;
            GameSession.addScore(50);
            CampScreen.showGain(2, 50);
            return true;
        }
        if (tile == 109) {
            CampScreen.map.tiles[x][y] = 0;
            GameSession.addScore(100);
            CampScreen.showGain(2, 100);
            return true;
        }
        if (tile == 110) {
            CampScreen.map.tiles[x][y] = 0;
            GameSession.addScore(300);
            CampScreen.showGain(2, 300);
            return true;
        }
        if (tile == 112) {
            CampScreen.map.tiles[x][y] = 0;
            GameSession.addScore(600);
            CampScreen.showGain(2, 600);
            return true;
        }
        if (tile == 113) {
            CampScreen.map.tiles[x][y] = 0;
            GameSession.addScore(900);
            CampScreen.showGain(2, 900);
            return true;
        }
        if (tile == 100) {
            CampScreen.map.tiles[x][y] = 0;
            // Tile 100 gives a coin unless GameSession.penalty has reached GameSession.capacity(),
            // in which case it gives 200 points instead.
            if (GameSession.penalty >= GameSession.capacity()) {
                GameSession.addScore(200);
                CampScreen.showGain(2, 200);
            } else {
                GameSession.addCoins(1);
                CampScreen.showGain(1, 1);
            }
            return true;
        }
        if (tile == 108) {
            CampScreen.map.tiles[x][y] = 0;
            GameSession.keyCount++;
            GameSession.addCoins(1);
            CampScreen.showGain(1, 1);
            return true;
        }
        if (tile == 111) {
            CampScreen.map.tiles[x][y] = 0;
            GameSession.setLives(GameSession.lives + 1);
            CampScreen.showGain(3, 1);
            return true;
        }
        // End tiles give 2000 points and unlock the current slot.
        if (TileMap.isEndTile(tile)) {
            CampScreen.map.tiles[x][y] = 0;
            GameSession.addScore(2000);
            CampScreen.showGain(2, 2000);
            GameSession.unlocked[GameSession.selectedSlot] = true;
            return true;
        }
        return false;
    }

    //=====================================================================
    private static void runEvents(final int x, final int y) {
        // Runs every armed ItemTable whose width and height equal the cell; those fields act as
        // the trigger's column and row.
        if (CampScreen.effects != null) {
            for (int i = 0; i < CampScreen.effects.length; i++) {
                final ItemTable itemTable = CampScreen.effects[i];
                if (itemTable.dirty && itemTable.width == x && itemTable.height == y) {
                    // Disarming before the actions makes each trigger fire once, unless action 17
                    // or 18 re-arms it.
                    itemTable.dirty = false;
                    for (int j = 0; j < itemTable.count; j++) {
                        final int action = itemTable.slots[j];
                        // Actions take their target from values[j] and extras[j]: a column and row
                        // for tile writes, or a unit slot and type for action 3.
                        if (action == 0) { // set respawn point
                            final Creature hero = CampScreen.units[CampScreen.selectedUnit];
                            hero.spawnX = itemTable.width;
                            hero.spawnY = itemTable.height;
                            hero.pendingFacing = hero.facingRight;
                            CampScreen.map.restoreMarkers();
                        } else if (action == 1) { // clear tile
                            CampScreen.map.clearTile(itemTable.values[j], itemTable.extras[j]);
                        } else if (action == 2) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 101;
                        } else if (action == 6) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 109;
                        } else if (action == 7) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 110;
                        } else if (action == 12) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 112;
                        } else if (action == 13) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 113;
                        } else if (action == 9) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 111;
                        } else if (action == 3) { // respawn unit
                            // Action 3 refills unit values[j] with type extras[j] at its own spawn
                            // point.
                            final Creature creature = CampScreen.units[itemTable.values[j]];
                            creature.spawn(creature.index, itemTable.extras[j],
                                    creature.spawnX, creature.spawnY, creature.spawnX, creature.spawnY);
                        } else if (action == 4) { // next level
                            CampScreen.nextLevel();
                        } else if (action == 5) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 106;
                        } else if (action == 8) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 103;
                        } else if (action == 10) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 105;
                        } else if (action == 11) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 107;
                        } else if (action == 16) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 104;
                        } else if (action == 14) {
                            CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 8;
                        } else if (action == 15) {
                            // Action 15 writes tile 7 only where the map tile is not solid.
                            if (!TileMap.isSolid(CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]])) {
                                CampScreen.map.tiles[itemTable.values[j]][itemTable.extras[j]] = 7;
                            }
                        } else if (action == 18) {
                            itemTable.dirty = true;
                            CampScreen.hintIndex = 1;
                        } else if (action == 17) {
                            itemTable.dirty = true;
                            CampScreen.hintIndex = 2;
                        }
                    }
                }
            }
        }
    }

    //=====================================================================
    public final void die(final boolean willPop, final boolean createExplosion) {
        // Marks the creature dead; move then animates the fall and frees or respawns the slot.
        // willPop selects the straight sinking fall, and createExplosion also calls setCursor at
        // the body center with mode 1.
        popped = willPop;
        dead = true;
        frame = 0;
        // The grid cell is released only if this creature owns it.
        if (CampScreen.map.tileOwners[gridX][gridY] == index + 1) {
            CampScreen.map.tileOwners[gridX][gridY] = 0;
        }

        if (popped && createExplosion) {
            CampScreen.setCursor(posX + width / 2, posY + height / 2 - 3, 1);
        }
    }

    //=====================================================================
    public final void onTouch(final Creature other) {
        // Contact check against another creature; type 1 enemies and immune creatures do no
        // contact damage.
        if (!isActive() || type == 1 || hitTimer != 0) {
            return;
        }

        // Overlapping boxes cost one coin, two for type 4; a charging type 3 costs two, but only
        // when its center (posX + 14, posY + 14) lies strictly inside the other box.
        if (CampScreen.rectsOverlap(posX, posY, width, height, other.posX, other.posY, other.width, other.height)) {
            if (type == 3 && charging) {
                int dx = posX + 14 - other.posX;
                int dy = posY + 14 - other.posY;
                if (dx <= 0 || dx >= other.width || dy <= 0 || dy >= other.height) {
                    return;
                }
                GameSession.addCoins(-2);
            } else if (type == 4) {
                GameSession.addCoins(-2);
            } else {
                GameSession.addCoins(-1);
            }
            // The point is the midpoint of both 28-pixel centers. Example: posX 56 and other.posX
            // 70 give (56 + 70 + 28) / 2 = 77.
            CampScreen.setCursor((posX + other.posX + 28) / 2, (posY + other.posY + 28) / 2, 0);
        }
    }

    //=====================================================================
    private void setPosition(final int x, final int y) {
        // Clear old map owner
        if (gridX >= 0 && gridX < CampScreen.map.columns
                && gridY >= 0 && gridY < CampScreen.map.rows
                && CampScreen.map.tileOwners[gridX][gridY] == index + 1) {
                // Only a cell this creature claimed is released, so another owner is never
                // overwritten.
                CampScreen.map.tileOwners[gridX][gridY] = 0;
            }

        posX = x;
        posY = y;
        // Example: x 70 gives tileX 2, offsetX 14 and gridX 3, since offsets of 14 or more round
        // to the next tile.
        offsetX = posX % 28;
        offsetY = posY % 28;
        tileX = posX / 28;
        tileY = posY / 28;

        if (offsetX <= 13) {
            gridX = tileX;
        } else {
            gridX = tileX + 1;
        }
        if (offsetY <= 13) {
            gridY = tileY;
        } else {
            gridY = tileY + 1;
        }

        // Set new map owner
        if (CampScreen.map.tileOwners[gridX][gridY] == 0) {
            // The new cell is claimed only if free; if another creature owns it, this one holds no
            // cell until it moves again.
            CampScreen.map.tileOwners[gridX][gridY] = (byte) (index + 1);
        }
    }

    //=====================================================================
    public final void draw(final Graphics graphics, int drawX_local, int drawY_local) {
        // Draws at screen coordinates; offX and offY center the sprite in the 28-pixel cell and
        // line its bottom up with the cell bottom plus a per-type drop.
        int offX = 0;
        int offY = 0;

        // Standing aligned above a bumper tile lowers the sprite 2 pixels; standing on tile code
        // 78 raises it 4.
        if (isActive() && offsetY == 0 && gridY < CampScreen.map.rows - 1) {
            if (TileMap.isBumperTile(CampScreen.map.tiles[gridX][gridY + 1])) {
                drawY_local += 2;
            } else if (CampScreen.map.tiles[gridX][gridY] == 78) {
                drawY_local -= 4;
            }
        }

        if (index == CampScreen.selectedUnit) { // drawing the hero
            if (isActive() && offsetY == 0 && gridY < CampScreen.map.rows - 1
                    && TileMap.isPipeTile(CampScreen.map.tiles[gridX][gridY + 1])) {
                drawY_local += 2;
            }

            // While invulnerable the hero blinks, hidden whenever invulnTimer / 4 is even: timer 9
            // gives 2 and hides it, timer 5 gives 1 and shows it.
            if (GameSession.invulnTimer != 0 && GameSession.invulnTimer / 4 % 2 == 0) {
                return; // invulnerability flash
            }
        }

        // Hero states in order of priority: dead, dying, command, attacking, climbing, walking
        // sideways, idle.
        if (type == 0) {
            if (dead) {
                // draw smoke sprite
                spriteWidth = CampScreen.smokeSprite.width;
                spriteHeight = CampScreen.smokeSprite.height;
                // Shift binds looser than minus, so this is (28 - width) / 2; a 34 pixel sprite
                // gets offX -3.
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 3;
                CampScreen.smokeSprite.draw(graphics, 0, drawX_local + offX, drawY_local + offY);
            } else if (dying) {
                if (frame >= deathFrames.length) {
                    frame = 0;
                }
                if (facingRight) {
                    // draw water sprite (facing right)
                    spriteWidth = CampScreen.waterSprite.width;
                    spriteHeight = CampScreen.waterSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 14;
                    CampScreen.waterSprite.draw(graphics, deathFrames[frame], drawX_local + offX, drawY_local + offY);
                } else {
                    // draw floor sprite (facing left)
                    spriteWidth = CampScreen.floorSprite.width;
                    spriteHeight = CampScreen.floorSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 14;
                    CampScreen.floorSprite.draw(graphics, deathFrames[frame], drawX_local + offX, drawY_local + offY);
                }
            } else if (pendingDir != -1 && frame < walkFrames.length) {
                // This branch runs only while frame is below 21, so frame indexes walkFrames
                // directly.
                if (facingRight) {
                    // draw trap sprite (facing right)
                    spriteWidth = CampScreen.trapSprite.width;
                    spriteHeight = CampScreen.trapSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 3;
                    CampScreen.trapSprite.draw(graphics, walkFrames[frame], drawX_local + offX, drawY_local + offY);
                } else {
                    // draw arrow sprite (facing left)
                    spriteWidth = CampScreen.arrowSprite.width;
                    spriteHeight = CampScreen.arrowSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 3;
                    CampScreen.arrowSprite.draw(graphics, walkFrames[frame], drawX_local + offX, drawY_local + offY);
                }
            } else if (attacking) {
                if (frame >= attackFrames.length) {
                    frame = 0;
                }
                spriteWidth = CampScreen.fireSprite.width;
                spriteHeight = CampScreen.fireSprite.height;
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 3;
                CampScreen.fireSprite.draw(graphics, attackFrames[frame], drawX_local + offX, drawY_local + offY);
            } else if (onClimbable) {
                if (frame >= hangFrames.length) {
                    frame = 0;
                }
                spriteWidth = CampScreen.wallSprite.width;
                spriteHeight = CampScreen.wallSprite.height;
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 3;
                CampScreen.wallSprite.draw(graphics, hangFrames[frame], drawX_local + offX, drawY_local + offY);
            } else if (moving && (heading == 1 || heading == 3)) {
                if (frame >= frameCycle.length) {
                    frame = 0;
                }
                if (facingRight) {
                    spriteWidth = CampScreen.stairSprite.width;
                    spriteHeight = CampScreen.stairSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 3;
                    CampScreen.stairSprite.draw(graphics, frameCycle[frame], drawX_local + offX, drawY_local + offY);
                } else {
                    spriteWidth = CampScreen.heroWalkLeftSprite.width;
                    spriteHeight = CampScreen.heroWalkLeftSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 3;
                    CampScreen.heroWalkLeftSprite.draw(graphics, frameCycle[frame], drawX_local + offX, drawY_local + offY);
                }
            } else {
                // draw crate sprite (non-animated)
                frame = facingRight ? 1 : 0;
                // Idle reuses frame as the cell: 1 facing right, 0 facing left.
                spriteWidth = CampScreen.crateSprite.width;
                spriteHeight = CampScreen.crateSprite.height;
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 3;
                CampScreen.crateSprite.draw(graphics, frame, drawX_local + offX, drawY_local + offY);
            }
        } else if (type == 1) {
            if (dead) {
                // draw scroll sprite (dead)
                spriteWidth = CampScreen.scrollSprite.width;
                spriteHeight = CampScreen.scrollSprite.height;
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 2;
                CampScreen.scrollSprite.draw(graphics, 0, drawX_local + offX, drawY_local + offY);
            } else if (crouching) {
                if (facingRight) {
                    // draw potion sprite (facing right - crouching)
                    spriteWidth = CampScreen.potionSprite.width;
                    spriteHeight = CampScreen.potionSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 2;
                    CampScreen.potionSprite.draw(graphics, crouchFrames[frame], drawX_local + offX, drawY_local + offY);
                } else {
                    // draw chest sprite (facing left - crouching)
                    spriteWidth = CampScreen.chestSprite.width;
                    spriteHeight = CampScreen.chestSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 2;
                    CampScreen.chestSprite.draw(graphics, crouchFrames[frame], drawX_local + offX, drawY_local + offY);
                }
            } else if (jumping) {
                // Facing left plays the jump cells mirrored, 4 - cell.
                int jumpFrame = jumpFrames[frame];
                if (!facingRight) {
                    jumpFrame = 4 - jumpFrame;
                }
                spriteWidth = CampScreen.keySprite.width;
                spriteHeight = CampScreen.keySprite.height;
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 2;
                CampScreen.keySprite.draw(graphics, jumpFrame, drawX_local + offX, drawY_local + offY);
            } else {
                // Enemies that did not move this tick show cell 0 of their walk.
                if (!moving) {
                    frame = 0;
                } else if (frame >= runFrames.length) {
                    frame = 0;
                }
                if (facingRight) {
                    // draw bridge sprite (facing right)
                    spriteWidth = CampScreen.bridgeSprite.width;
                    spriteHeight = CampScreen.bridgeSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 2;
                    CampScreen.bridgeSprite.draw(graphics, runFrames[frame], drawX_local + offX, drawY_local + offY);
                } else {
                    // draw pit sprite (facing left)
                    spriteWidth = CampScreen.pitSprite.width;
                    spriteHeight = CampScreen.pitSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 2;
                    CampScreen.pitSprite.draw(graphics, runFrames[frame], drawX_local + offX, drawY_local + offY);
                }
            }
        } else if (type == 2) {
            if (dead) {
                // draw helm sprite (dead)
                spriteWidth = CampScreen.helmSprite.width;
                spriteHeight = CampScreen.helmSprite.height;
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 2;
                CampScreen.helmSprite.draw(graphics, facingRight ? 1 : 0, drawX_local + offX, drawY_local + offY);
            } else if (onClimbable) {
                if (frame >= climbFrames.length) {
                    frame = 0;
                }
                spriteWidth = CampScreen.bowSprite.width;
                spriteHeight = CampScreen.bowSprite.height;
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 2;
                CampScreen.bowSprite.draw(graphics, climbFrames[frame], drawX_local + offX, drawY_local + offY);
            } else {
                if (!moving) {
                    frame = 0;
                } else if (frame >= shootFrames.length) {
                    frame = 0;
                }
                if (facingRight) {
                    // draw spear sprite (facing right)
                    spriteWidth = CampScreen.spearSprite.width;
                    spriteHeight = CampScreen.spearSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 2;
                    CampScreen.spearSprite.draw(graphics, shootFrames[frame], drawX_local + offX, drawY_local + offY);
                } else {
                    // draw axe sprite (facing left)
                    spriteWidth = CampScreen.axeSprite.width;
                    spriteHeight = CampScreen.axeSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 2;
                    CampScreen.axeSprite.draw(graphics, shootFrames[frame], drawX_local + offX, drawY_local + offY);
                }
            }
        } else if (type == 4) {
            if (dead) {
                // draw gemIcon sprite (dead)
                spriteWidth = CampScreen.gemIconSprite.width;
                spriteHeight = CampScreen.gemIconSprite.height;
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 2;
                CampScreen.gemIconSprite.draw(graphics, facingRight ? 1 : 0, drawX_local + offX, drawY_local + offY);
            } else if (onClimbable) {
                if (frame >= stunFrames.length) {
                    frame = 0;
                }
                spriteWidth = CampScreen.heartIconSprite.width;
                spriteHeight = CampScreen.heartIconSprite.height;
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 2;
                CampScreen.heartIconSprite.draw(graphics, stunFrames[frame], drawX_local + offX, drawY_local + offY);
            } else {
                if (!moving) {
                    frame = 0;
                } else if (frame >= rollFrames.length) {
                    frame = 0;
                }
                if (facingRight) {
                    // draw coinIcon sprite (facing right)
                    spriteWidth = CampScreen.coinIconSprite.width;
                    spriteHeight = CampScreen.coinIconSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 2;
                    CampScreen.coinIconSprite.draw(graphics, rollFrames[frame], drawX_local + offX, drawY_local + offY);
                } else {
                    // draw gauge sprite (facing left)
                    spriteWidth = CampScreen.gaugeSprite.width;
                    spriteHeight = CampScreen.gaugeSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 2;
                    CampScreen.gaugeSprite.draw(graphics, rollFrames[frame], drawX_local + offX, drawY_local + offY);
                }
            }
        } else if (type == 3) {
            if (dead) {
                // draw menu sprite (dead)
                spriteWidth = CampScreen.menuSprite.width;
                spriteHeight = CampScreen.menuSprite.height;
                offX = 28 - spriteWidth >> 1;
                offY = 28 - spriteHeight + 0;
                CampScreen.menuSprite.draw(graphics, facingRight ? 1 : 0, drawX_local + offX, drawY_local + offY);
            } else if (charging) {
                if (frame < 0) {
                    // Wind-up: frame -4 to -1 gives cells 0, 0, 0, 1, since integer division
                    // truncates toward zero.
                    int chargeIndex = (frame + 3) / 2;
                    if (facingRight) {
                        spriteWidth = CampScreen.lockSprite.width;
                        spriteHeight = CampScreen.lockSprite.height;
                        offX = 28 - spriteWidth >> 1;
                        offY = 28 - spriteHeight + 1;
                        CampScreen.lockSprite.draw(graphics, chargeIndex, drawX_local + offX, drawY_local + offY);
                    } else {
                        spriteWidth = CampScreen.frameSprite.width;
                        spriteHeight = CampScreen.frameSprite.height;
                        offX = 28 - spriteWidth >> 1;
                        offY = 28 - spriteHeight + 1;
                        CampScreen.frameSprite.draw(graphics, chargeIndex, drawX_local + offX, drawY_local + offY);
                    }
                } else {
                    if (frame >= chargeFrames.length) {
                        frame = 0;
                    }
                    if (facingRight) {
                        spriteWidth = CampScreen.panelSprite.width;
                        spriteHeight = CampScreen.panelSprite.height;
                        offX = 28 - spriteWidth >> 1;
                        offY = 28 - spriteHeight + 1;
                        CampScreen.panelSprite.draw(graphics, chargeFrames[frame], drawX_local + offX, drawY_local + offY);
                    } else {
                        spriteWidth = CampScreen.buttonSprite.width;
                        spriteHeight = CampScreen.buttonSprite.height;
                        offX = 28 - spriteWidth >> 1;
                        offY = 28 - spriteHeight + 1;
                        CampScreen.buttonSprite.draw(graphics, chargeFrames[frame], drawX_local + offX, drawY_local + offY);
                    }
                }
            } else if (frame < 0) // winding down after a charge
            {
                // Wind-down after endCharge: frame -4 to -1 gives cells 1, 1, 0, 0, playing the
                // wind-up in reverse.
                int attackFrame = (-frame - 1) / 2;
                if (facingRight) {
                    spriteWidth = CampScreen.lockSprite.width;
                    spriteHeight = CampScreen.lockSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 1;
                    CampScreen.lockSprite.draw(graphics, attackFrame, drawX_local + offX, drawY_local + offY);
                } else {
                    spriteWidth = CampScreen.frameSprite.width;
                    spriteHeight = CampScreen.frameSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 1;
                    CampScreen.frameSprite.draw(graphics, attackFrame, drawX_local + offX, drawY_local + offY);
                }
            } else // normal movement
            {
                if (!moving) {
                    frame = 0;
                } else if (frame >= idleFrames.length) {
                    frame = 0;
                }
                if (facingRight) {
                    spriteWidth = CampScreen.defeatSprite.width;
                    spriteHeight = CampScreen.defeatSprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 1;
                    CampScreen.defeatSprite.draw(graphics, idleFrames[frame], drawX_local + offX, drawY_local + offY);
                } else {
                    spriteWidth = CampScreen.victorySprite.width;
                    spriteHeight = CampScreen.victorySprite.height;
                    offX = 28 - spriteWidth >> 1;
                    offY = 28 - spriteHeight + 1;
                    CampScreen.victorySprite.draw(graphics, idleFrames[frame], drawX_local + offX, drawY_local + offY);
                }
            }
        }

        // The drawn box is stored in world coordinates, scroll added back, for later hit tests.
        drawX = drawX_local + offX + CampScreen.map.scrollX;
        drawY = drawY_local + offY + CampScreen.map.scrollY;
    }

    //=====================================================================
    public final void setCommand(final int direction) {
        // On a climbable tile any non-downward command starts at once and leaves the climb; every
        // other case starts only when row-aligned or held at mid-tile, and is otherwise ignored.
        if (onClimbable && direction != 0) {
            onClimbable = false;
            pendingDir = direction;
            frame = 0;
        } else if (offsetY == 0 || dying) {
            dying = false;
            pendingDir = direction;
            frame = 0;
        }
    }

    //=====================================================================
    public final void respawn() {
        // Resets the session through GameSession.reset, then reuses spawn at the saved respawn
        // tile and restores the saved facing; markers are restored only in single player.
        GameSession.reset();
        spawn(index, type, spawnX, spawnY, spawnX, spawnY);
        facingRight = pendingFacing;
        if (!CampScreen.multiplayer) {
            CampScreen.map.restoreMarkers();
        }
    }

    //=====================================================================
    private boolean isAbovePlayer() {
        // True when the hero is vulnerable and this enemy's point 20 pixels below its top lies
        // inside the hero's drawn height, with 1 to 27 pixels of sideways overlap on the side it
        // faces. Example: facing right, drawX 100 and width 28 against hero.drawX 120 give overlap
        // 8.
        if (GameSession.invulnTimer != 0) {
            return false;
        }
        final Creature hero = CampScreen.units[CampScreen.selectedUnit];
        if (!hero.isActive()) {
            return false;
        }
        int footY = posY + 20;
        if (footY > hero.drawY && footY < hero.drawY + hero.spriteHeight) {
            int overlap;
            if (facingRight) {
                overlap = drawX + spriteWidth - hero.drawX;
            } else {
                overlap = hero.spriteWidth + hero.drawX - drawX;
            }
            return overlap > 0 && overlap < 28;
        }
        return false;
    }

    //=====================================================================
    private boolean isGroundBound() {
        // Types 1 and 3 never move up or down on their own.
        return type != 1 && type != 3;
    }

    //=====================================================================
    private void endCharge() {
        if (charging) {
            // Ending a charge starts a 60 tick cooldown and the wind-down animation from frame -4.
            cooldown = 60;
            charging = false;
            frame = -4;
        }
    }
}
