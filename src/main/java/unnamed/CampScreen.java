/*
 * Runs one playable level scene built on a grid of 42-pixel tiles. init loads the map for the
 * current mode and difficulty and may show an opening message; update advances timers, particles,
 * rising score splashes, units and enemies once per tick; paintView draws background tiles, units,
 * a second overlay tile pass, effects, a border frame and the HUD. Nearly all state sits in static
 * fields, so other classes feed the scene through addUnit, showEffect, spawnParticle, showSplash
 * and showLevelComplete. While a message box exists it takes every key and pointer event and stops
 * most of update; a started fade then counts to 18 and hands off to a menu thread. In alternate
 * mode a map cursor replaces the unit list for both input and drawing.
 */
package unnamed;

import engine.GameCanvas;
import engine.GameMidlet;
import engine.GameSettings;
import engine.Localization;
import engine.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CampScreen extends Screen {
    /**
     * Gates wind, particle movement and drawing, and the flash and spark effects; burst effects
     * (type 0) are drawn whether or not this is set.
     */
    public static boolean effectsEnabled = true;
    /**
     * Gates the 36-pixel border frame and also the shadows painted under items and badges.
     */
    public static boolean showFrame = true;
    /**
     * When false, gate, switch and decor tiles draw nothing, yet they are still zeroed in
     * paintView, so no base tile is drawn in their place either.
     */
    public static boolean decorationsEnabled = true;
    /**
     * Zero means no hint; any other value picks itemSprite frame hintIcon + 13, drawn above the
     * player.
     */
    public static byte hintIcon;
    /**
     * One entry per update tick: the marker holds sprite frame 1 for three ticks, frame 2 for
     * three, then frame 3 for two, and markerFrame runs off the end after 8 ticks.
     */
    private static int[] markerFrames = {1, 1, 1, 2, 2, 2, 3, 3};
    /**
     * Each water frame is held for 4 ticks, so indexing with animatedFrame loops through frames 0
     * to 3 over 16 updates.
     */
    private static int[] animatedFrames = {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3};
    public static int shadowOffsetX;
    public static int shadowOffsetY;
    public static int badgeOffsetX;
    public static int badgeOffsetY;
    /**
     * Vertical offset added to the marker per tick, so it slides down 22 pixels while its frames
     * change.
     */
    private static int[] markerOffsets = {0, 0, 0, 4, 9, 13, 18, 22};
    /**
     * An 18-tick up-and-down cycle for floating items, badges and lava tops: 0 at rest, -5 at
     * index 10 at the peak, back toward 0.
     */
    private static int[] bobOffsets = {0, 0, 0, -1, -2, -2, -3, -3, -4, -4, -5, -4, -4, -3, -3, -2, -2, -1};
    /**
     * Vertical draw offsets for tile classes in paintView; the negative values raise a sprite so
     * it extends above its own 42-pixel cell.
     */
    private static int tallTileOffset = -22;
    private static int stackOffsetLow = -6;
    private static int stackOffsetMid = -24;
    private static int stackOffsetHigh = -30;
    private static int overlayOffset = 5;
    private static int lowTileOffset = 5;
    private static int topSpriteOffset = -3;
    /**
     * Source x positions of the nine 36-pixel pieces in frameImage, laid side by side in one strip
     * (index i sits at 36 * i).
     */
    private static int[] frameOffsets = {0, 36, 72, 108, 144, 180, 216, 252, 288};
    public static final int[] actorSpeeds = {64, 36, 44, 36, 40};
    public static int decor64OffsetX;
    public static int decor67OffsetX;
    public static int decor70OffsetX;
    public static int decor64OffsetY;
    public static int decor67OffsetY;
    public static int decor70OffsetY;
    public static Actor[] units;
    public static TileMap map;
    public static int playerIndex;
    public static SpriteSheet tileSprite;
    public static SpriteSheet backgroundSprite;
    public static SpriteSheet decor64Sprite;
    public static SpriteSheet decor67Sprite;
    public static SpriteSheet overlaySprite;
    public static SpriteSheet decor70Sprite;
    public static SpriteSheet tentSprite;
    public static SpriteSheet fireSprite;
    public static SpriteSheet barrelSprite;
    public static Image frameImage;
    public static SpriteSheet postSprite;
    public static SpriteSheet hudSprite;
    public static SpriteSheet digitSprite;
    public static SpriteSheet flashSprite;
    public static SpriteSheet playerIdleSprite;
    public static SpriteSheet playerMoveLeftSprite;
    public static SpriteSheet playerMoveRightSprite;
    public static SpriteSheet playerLadderSprite;
    public static SpriteSheet playerBeamLeftSprite;
    public static SpriteSheet playerBeamRightSprite;
    public static SpriteSheet playerFallingSprite;
    public static SpriteSheet playerDeathSprite;
    public static SpriteSheet playerJumpLeftSprite;
    public static SpriteSheet playerJumpRightSprite;
    public static SpriteSheet crocoMoveLeftSprite;
    public static SpriteSheet crocoMoveRightSprite;
    public static SpriteSheet crocoRotatingSprite;
    public static SpriteSheet crocoAttackLeftSprite;
    public static SpriteSheet crocoAttackRightSprite;
    public static SpriteSheet crocoDeathSprite;
    public static SpriteSheet waterSprite;
    public static SpriteSheet sandSprite;
    public static SpriteSheet topSprite;
    public static SpriteSheet markerSprite;
    public static SpriteSheet deepWaterSprite;
    public static SpriteSheet monkeyMoveLeftSprite;
    public static SpriteSheet monkeyMoveRightSprite;
    public static SpriteSheet monkeyLadderSprite;
    public static SpriteSheet monkeyDeathSprite;
    public static SpriteSheet crocoTrapLeftSprite;
    public static SpriteSheet smokeSprite;
    public static SpriteSheet sparkSprite;
    public static SpriteSheet shadowSprite;
    public static SpriteSheet itemSprite;
    public static SpriteSheet burstSprite;
    public static SpriteSheet fadeSprite;
    public static SpriteSheet crocoTrapRightSprite;
    public static SpriteSheet flowerLeftSprite;
    public static SpriteSheet flowerRightSprite;
    public static SpriteSheet bananaSprite;
    public static SpriteSheet dartSprite;
    public static SpriteSheet thornsSprite;
    public static SpriteSheet cactusSprite;
    public static SpriteSheet badgeSprite;
    public static SpriteSheet armaMoveLeftSprite;
    public static SpriteSheet armaMoveRightSprite;
    public static SpriteSheet armaDeathSprite;
    public static SpriteSheet armaRollLeftSprite;
    public static SpriteSheet armaRollRightSprite;
    public static SpriteSheet armaCurlLeftSprite;
    public static SpriteSheet armaCurlRightSprite;
    public static SpriteSheet gorillaMoveLeftSprite;
    public static SpriteSheet gorillaMoveRightSprite;
    public static SpriteSheet gorillaDeathSprite;
    public static SpriteSheet gorillaLadderSprite;
    private static long tickCount;
    public static Trigger[] overlays;
    public static Particle[] particles;
    public static MessageBox messageBox;
    /**
     * Per-instance tick counters that wrap independently: animatedFrame at 16, bobFrame at 18,
     * cycleCounter after 7, slowCounter after 6.
     */
    private int animatedFrame;
    private int cycleCounter;
    private int bobFrame;
    private int slowCounter;
    /**
     * -1 means no marker animation; otherwise an index into markerFrames and markerOffsets,
     * advanced once per update.
     */
    public static int markerFrame;
    /**
     * World pixel coordinates; paintView subtracts the map scroll to get screen coordinates.
     */
    public static int markerX;
    public static int markerY;
    /**
     * A five-slot ring reused round-robin by showSplash; a slot whose icon is -1 is free and
     * skipped by update and paint.
     */
    private static Splash[] splashes;
    private static boolean started;
    /**
     * -1 while no fade runs; showLevelComplete sets it to 0 and update ends the level once it
     * reaches 18.
     */
    private int fadeFrame;
    private static int idleCounter;
    private static int effectType;
    /**
     * -1 while no one-shot effect plays; effectType selects the sprite and how many ticks it
     * lasts.
     */
    public static int effectFrame;
    private static int effectX;
    private static int effectY;
    /**
     * When set, input drives MapCursor and the unit list is neither updated nor drawn, so units
     * and playerIndex are not read in those paths.
     */
    public static boolean alternateMode;

    static {
        int[][] turnTable = {{1, 3, 2}, {2, 0, 3}, {1, 3, 0}, {0, 2, 1}};
        int[] opposite = {2, 3, 0, 1};
        int[] pulse = {1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 5, 5, 4, 4, 3, 3, 2, 2, 1};
        // -1 marks no player; onKeyAction checks it before indexing units, and addUnit replaces it
        // when a unit of kind 0 is added.
        playerIndex = -1;
    }

    public CampScreen(GameCanvas display) {
        super(display);
    }

    /**
     * Returns false when the map fails to load; in that case effects are freed, the ready flag
     * stops further update and paint work, and a thread returns to the title.
     */
    public final boolean init() {
        if (effectsEnabled) {
            Wind.reset();
        }
        // Splash slots are rebuilt on every init and the ring index is reset, so no splash from a
        // previous level survives.
        splashes = new Splash[5];
        for (int index = 0; index < splashes.length; index++) {
            splashes[index] = new Splash();
        }
        Splash.next = 0;
        // The path comes from the two session values, e.g. gameMode 1 and difficulty 2 give
        // "/maps/camp1/map2.map".
        if (!TileMap.load("/maps/camp" + GameSession.gameMode + "/map" + GameSession.difficulty + ".map", GameSession.difficulty)) {
            releaseEffects();
            GameSettings.ready = true;
            GameMidlet.canvas.repaint();
            new ReturnToTitleThread().start();
            return false;
        }
        // Per-level state is reset only after a successful load, so a failed load leaves it
        // untouched.
        GameSession.startLevel();
        cycleCounter = 0;
        messageBox = null;
        animatedFrame = 0;
        started = true;
        markerFrame = -1;
        fadeFrame = -1;
        idleCounter = 0;
        effectFrame = -1;
        // In normal mode one of three texts is picked at random; the final else also catches any
        // roll other than 0 or 1.
        if (!alternateMode) {
            int roll;
            int textId;
            if ((roll = GameSettings.randomInt(0, 2)) == 0) {
                textId = 25;
            } else if (roll == 1) {
                textId = 60;
            } else {
                textId = 61;
            }
            messageBox = new MessageBox(Localization.getString(textId), MapScreen.unitTag, 1);
        } else if (alternateMode && (GameSession.difficulty == 1 || !GameSession.campaignFlagA)) {
            GameSession.campaignFlagA = true;
            messageBox = new MessageBox(Localization.getString(29), MapScreen.unitTag, 1);
        }
        return true;
    }

    /**
     * Order matters: the one-shot effect keeps animating even while a message box is open, because
     * the message-box check returns right after it.
     */
    public final void update() {
        if (GameSettings.ready) {
            return;
        }
        if (GameState.currentScene == null) {
            return;
        }
        // Each effect ends after a fixed tick count: type 0 shows frames 0 to 5 (six ticks), type
        // 1 frames 0 to 13, type 2 frames 0 to 10.
        if (effectFrame >= 0) {
            effectFrame++;
            if (effectType == 0) {
                if (effectFrame > 5) {
                    effectFrame = -1;
                }
            } else if (effectType == 1) {
                if (effectFrame > 13) {
                    effectFrame = -1;
                }
            } else if (effectType == 2 && effectFrame > 10) {
                effectFrame = -1;
            }
        }
        // An open message box freezes everything below: fade, counters, particles, splashes,
        // scrolling, units and enemies.
        if (messageBox != null) {
            messageBox.update();
            return;
        }
        // fade-out before the next level is loaded
        if (fadeFrame >= 0) {
            // The fade counts only after any message box is gone; at 18 the ready flag halts
            // update and paint while the menu thread starts.
            fadeFrame++;
            if (fadeFrame >= 18) {
                releaseButtons();
                GameSettings.ready = true;
                GameMidlet.canvas.repaint();
                new ShowMenuThread().start();
            }
            return;
        }
        // Pre-increment: from 7, the next tick makes 8, which equals the table length, so the
        // marker turns off instead of reading past the end.
        if (markerFrame >= 0 && ++markerFrame >= markerFrames.length) {
            markerFrame = -1;
        }
        tickCount += 1L;
        cycleCounter++;
        if (cycleCounter > 7) {
            cycleCounter = 0;
        }
        animatedFrame++;
        if (animatedFrame >= animatedFrames.length) {
            animatedFrame = 0;
        }
        bobFrame++;
        if (bobFrame >= bobOffsets.length) {
            bobFrame = 0;
        }
        slowCounter++;
        if (slowCounter > 6) {
            slowCounter = 0;
        }
        // Particles drift by the shared wind plus their own per-particle increments, and
        // prevX/prevY cache the whole-pixel position used for drawing and culling.
        if (effectsEnabled) {
            Wind.update();
            for (int index = 0; index < particles.length; index++) {
                Particle particle;
                if ((particle = particles[index]).type != -1) {
                    // positions are fixed-point with 4 fractional bits
                    particle.posX += Wind.strength + particle.delay;
                    particle.posY += Wind.offset + particle.kind;
                    particle.prevX = particle.posX >> 4;
                    particle.prevY = particle.posY >> 4;
                    // The phase advances once every cycle + 1 ticks, since stepIndex counts from 0
                    // up to cycle before resetting; e.g. cycle 2 moves phase every third tick.
                    if (particle.stepIndex >= particle.cycle) {
                        particle.stepIndex = 0;
                        particle.phase++;
                        // On reaching speed a looping (active) particle restarts at phase 0, while
                        // a one-shot one frees its slot by setting type to -1.
                        if (particle.phase >= particle.speed) {
                            if (particle.active) {
                                particle.phase = 0;
                            } else {
                                particle.type = -1;
                            }
                        }
                    } else {
                        particle.stepIndex++;
                    }
                }
            }
        }
        // A splash rises one pixel per tick for 30 ticks, then frees its slot by clearing icon and
        // text.
        for (int index = 0; index < splashes.length; index++) {
            Splash splash;
            if ((splash = splashes[index]).icon != -1) {
                splash.age++;
                if (splash.age >= 30) {
                    splash.icon = -1;
                    splash.text = null;
                } else {
                    splash.iconY--;
                    splash.textY--;
                }
            }
        }
        map.animateScroll();
        if (alternateMode) {
            MapCursor.update();
        } else {
            // Every unit runs its logic and then its movement step; moveStep follows update for
            // each unit before the next unit runs.
            for (int index = 0; index < units.length; index++) {
                units[index].update();
                units[index].moveStep();
            }
        }
        Enemy.update();
        GameSession.tick();
        Actor player;
        // The camera follows a living player every tick; collisions against the player are checked
        // only while GameSession.timer is 0.
        if (!alternateMode && (player = units[playerIndex]).isAlive()) {
            map.centerOn(units[playerIndex], false);
            if (GameSession.timer == 0) {
                for (int index = 0; index < units.length; index++) {
                    if (index != playerIndex) {
                        units[index].collideWith(player);
                    }
                }
            }
        }
    }

    /**
     * A message box takes every key; otherwise the listed key codes open the level menu and all
     * others go to cursor or player movement.
     */
    public final void onKeyAction(int key) {
        if (messageBox != null) {
            messageBox.keyPressed(key);
            return;
        }
        if (key != 10 && key != 0 && key != 11 && key != 17 && key != 18) {
            if (alternateMode) {
                updateCursorDirection();
                return;
            }
            // Movement is skipped when no player was added (playerIndex -1) or the player is not
            // active.
            if (playerIndex != -1 && units[playerIndex].isActive()) {
                handleMovementKeys();
            }
            return;
        }
        GameState.openLevelMenu(false, false);
    }

    public final void onKeyRelease(int key) {
        if (messageBox != null) {
            messageBox.keyReleased(key);
        }
    }

    /**
     * Static entry point that routes to the current scene's movement handler; returns false when
     * no scene exists.
     */
    public static boolean handleCurrentInput() {
        if (GameState.currentScene != null) {
            return GameState.currentScene.handleMovementKeys();
        }
        return false;
    }

    /**
     * Keys 12 or 2 win over 14 or 8, giving direction 2 or 0; with neither pair held the cursor
     * stops with -1.
     */
    private void updateCursorDirection() {
        if (!keysPressed[12] && !keysPressed[2]) {
            if (!keysPressed[14] && !keysPressed[8]) {
                MapCursor.direction = -1;
                return;
            }
            MapCursor.direction = 0;
            return;
        }
        MapCursor.direction = 2;
    }

    /**
     * Returns false only in alternate mode or when a free-moving player has no relevant key held;
     * an inactive player still returns true.
     */
    private boolean handleMovementKeys() {
        if (alternateMode) {
            updateCursorDirection();
            return false;
        }
        Actor player;
        if ((player = units[playerIndex]).isActive()) {
            // An action is already running: keys 15/4 try a move in direction 1 during action 0 or
            // 3, keys 13/6 try direction 3 during action 0 or 1, and a successful move resets the
            // action to 0.
            if (player.action != -1) {
                if ((player.action == 0 || player.action == 3) && (keysPressed[15] || keysPressed[4])
                        && player.tryMove(1, false, true, false)) {
                    player.action = 0;
                    return true;
                }
                if ((player.action == 0 || player.action == 1) && (keysPressed[13] || keysPressed[6])
                        && player.tryMove(3, false, true, false)) {
                    player.action = 0;
                }
            } else if (player.attacking) {
                if (player.action != 1
                        && (keysPressed[15] || keysPressed[4] || keysPressed[1] || !player.facingLeft && (keysPressed[5] || keysPressed[16]))
                        && player.tryStep(1, false, true, 3)) {
                    if (player.action == 3) {
                        player.action = 0;
                    }
                    return true;
                }
                if (player.action != 3
                        && (keysPressed[13] || keysPressed[6] || keysPressed[3] || player.facingLeft && (keysPressed[5] || keysPressed[16]))
                        && player.tryStep(3, false, true, 3) && player.action == 1) {
                    player.action = 0;
                }
            } else {
                // Direction priority when several keys are held: 12/2 gives 2, then 14/8 gives 0,
                // then 15/4 gives 1, then 13/6 gives 3.
                int direction = -1;
                if (!keysPressed[12] && !keysPressed[2]) {
                    if (!keysPressed[14] && !keysPressed[8]) {
                        if (!keysPressed[15] && !keysPressed[4]) {
                            if (keysPressed[13] || keysPressed[6]) {
                                direction = 3;
                            }
                        } else {
                            direction = 1;
                        }
                    } else {
                        direction = 0;
                    }
                } else {
                    direction = 2;
                }
                if (direction != -1) {
                    // A turn-in-place unit only changes facing on sideways input, and direction 3
                    // means facing right.
                    // That unit is one on a ladder; one hanging from a beam moves along it.
                    if (player.grounded && (direction == 1 || direction == 3)) {
                        player.facingLeft = direction == 3;
                    } else {
                        // A failed move in direction 2 resets the action to 0; otherwise animating
                        // mirrors whether the move succeeded, so a blocked sideways or direction-0
                        // move stops the animation.
                        boolean moved;
                        if (!(moved = player.tryMove(direction, false, true, false)) && direction == 2) {
                            player.setAction(0);
                        } else {
                            player.animating = moved;
                        }
                    }
                } else if (!keysPressed[1] && (player.facingLeft || !keysPressed[5] && !keysPressed[16])) {
                    if (!keysPressed[3] && (!player.facingLeft || !keysPressed[5] && !keysPressed[16])) {
                        return false;
                    }
                    player.setAction(3);
                } else {
                    player.setAction(1);
                }
            }
        }
        return true;
    }

    /**
     * Draw order sets layering: background, base tiles, units, the first enemy pass, overlay tiles
     * (water, overhead, sand), the second enemy pass, the dead player, particles, splashes,
     * effects, frame, HUD, and finally the message box or fade.
     */
    public final void paintView(Graphics graphics) {
        if (GameSettings.ready) {
            return;
        }
        if (GameState.currentScene == null) {
            return;
        }
        // A positive camera offset means the background may not cover the whole screen, so the
        // screen is cleared to black first.
        if (map.cameraX > 0 || map.cameraY > 0) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
        backgroundSprite.paintFrame(graphics, 0, map.cameraX, map.cameraY);
        // Rows are drawn to 42 pixels past the screen bottom so sprites raised by negative offsets
        // from the row below still appear.
        int bottom = screenHeight + 42;
        Actor player = null;
        if (!alternateMode) {
            player = units[playerIndex];
        }
        int screenY = map.offsetY;
        int row = map.firstRow;
        // Cells are 42 pixels square; drawing starts at the map's first visible row and column, at
        // the partial-cell offsets the map provides.
        for (; screenY < bottom && row < map.rows; screenY += 42, row++) {
            int screenX = map.offsetX;
            int column = map.firstCol;
            for (; screenX < screenWidth && column < map.columns; screenX += 42, column++) {
                byte tile = map.tiles[column][row];
                int offsetY = 0;
                if (TileMap.isPipeTile(tile)) {
                    offsetY = tallTileOffset;
                    // The pipe drops 2 pixels while the player sits exactly in the cell directly
                    // above it (same column, subY 0), giving a pressed look.
                    if (!alternateMode && player.isAlive() && player.tileX == column && player.tileY + 1 == row
                            && player.subY == 0) {
                        offsetY += 2;
                    }
                } else if (TileMap.isBumperTile(tile)) {
                    offsetY += 2;
                } else if (TileMap.isLowTile(tile)) {
                    offsetY = lowTileOffset;
                } else if (TileMap.isGateTile(tile)) {
                    if (decorationsEnabled) {
                        overlaySprite.paintFrame(graphics, tile - 58, screenX, screenY + overlayOffset);
                    }
                    tile = 0;
                } else if (row > 0 && TileMap.isRampTile(tile)) {
                    // height offset depends on the tile above
                    byte above;
                    // The raise depends on the tile above: values 1, 2, 3, 37, 38, 39 or 44 give
                    // -6; 4, 5, 40, 42 or 43 give -24; 6, 7 or 41 give -30; any other value leaves
                    // 0.
                    if ((above = map.tiles[column][row - 1]) != 1 && above != 2 && above != 3) {
                        if (above != 37 && above != 38 && above != 39 && above != 44) {
                            if (above != 4 && above != 5 && above != 40 && above != 42 && above != 43) {
                                if (above == 6 || above == 7 || above == 41) {
                                    offsetY = stackOffsetHigh;
                                }
                            } else {
                                offsetY = stackOffsetMid;
                            }
                        } else {
                            offsetY = stackOffsetLow;
                        }
                    } else {
                        offsetY = stackOffsetLow;
                    }
                } else if (row > 0 && TileMap.isSwitchTile(tile)) {
                    if (decorationsEnabled) {
                        byte above;
                        if ((above = map.tiles[column][row - 1]) != 1 && above != 2 && above != 3) {
                            if (above != 37 && above != 38 && above != 39 && above != 44) {
                                if (above != 4 && above != 5 && above != 40 && above != 42 && above != 43) {
                                    if (above == 6 || above == 7 || above == 41) {
                                        offsetY = stackOffsetHigh;
                                    }
                                } else {
                                    offsetY = stackOffsetMid;
                                }
                            } else {
                                offsetY = stackOffsetLow;
                            }
                        } else {
                            offsetY = stackOffsetLow;
                        }
                        overlaySprite.paintFrame(graphics, tile - 58, screenX, screenY + offsetY);
                    }
                    tile = 0;
                } else if (TileMap.isDecor64Tile(tile)) {
                    if (decorationsEnabled) {
                        offsetY = decor64OffsetY;
                        decor64Sprite.paintFrame(graphics, tile - 64, screenX + decor64OffsetX, screenY + offsetY);
                    }
                    tile = 0;
                } else if (TileMap.isDecor67Tile(tile)) {
                    if (decorationsEnabled) {
                        offsetY = decor67OffsetY;
                        decor67Sprite.paintFrame(graphics, tile - 67, screenX + decor67OffsetX, screenY + offsetY);
                    }
                    tile = 0;
                } else if (TileMap.isDecor70Tile(tile)) {
                    if (decorationsEnabled) {
                        offsetY = decor70OffsetY;
                        decor70Sprite.paintFrame(graphics, tile - 70, screenX + decor70OffsetX, screenY + offsetY);
                    }
                    tile = 0;
                } else if (TileMap.isItemTile(tile)) {
                    // Items bob with bobFrame, and their shadow bobs with them; the frame is the
                    // tile value minus 100.
                    if (showFrame) {
                        shadowSprite.paintFrame(graphics, 0, screenX + shadowOffsetX, screenY + shadowOffsetY + bobOffsets[bobFrame]);
                    }
                    itemSprite.paintFrame(graphics, tile - 100, screenX, screenY + bobOffsets[bobFrame]);
                    tile = 0;
                } else if (TileMap.isMarkerTile(tile)) {
                    markerSprite.paintFrame(graphics, 0, screenX, screenY);
                    tile = 0;
                } else if (TileMap.isWaterTile(tile)) {
                    if (TileMap.isLavaTile(tile) && decorationsEnabled) {
                        topSprite.paintFrame(graphics, tile - 73, screenX, screenY + topSpriteOffset + bobOffsets[bobFrame]);
                    }
                    tile = 0;
                } else if (TileMap.isShiftedTile(tile)) {
                    // The value is shifted down 50 and drawn 30 pixels lower with the base sheet,
                    // so a shifted tile t ends up as frame t - 51.
                    offsetY = 30;
                    tile -= 50;
                } else if (TileMap.isThornsTile(tile)) {
                    thornsSprite.paintFrame(graphics, tile - 75, screenX, screenY);
                    tile = 0;
                } else if (tile == 55) {
                    // Post centred horizontally in the cell and bottom-aligned 2 pixels below the
                    // cell's lower edge; tile 117 draws the same sprite mirrored.
                    postSprite.paintFrame(graphics, 0, screenX + (42 - postSprite.width) / 2, screenY + 42 - postSprite.height + 2);
                    tile = 0;
                } else if (tile == 117) {
                    postSprite.paintMirrored(graphics, 0, screenX + (42 - postSprite.width) / 2, screenY + 42 - postSprite.height + 2, true);
                    tile = 0;
                } else if (TileMap.isBadgeTile(tile)) {
                    if (showFrame) {
                        shadowSprite.paintFrame(graphics, 0, screenX + shadowOffsetX, screenY + shadowOffsetY + bobOffsets[bobFrame]);
                    }
                    // Badge values 114, 115 and 116 map to badge frames 1, 3 and 5; any other
                    // badge tile value is used as the frame index unchanged.
                    if (tile == 114) {
                        tile = 1;
                    } else if (tile == 115) {
                        tile = 3;
                    } else if (tile == 116) {
                        tile = 5;
                    }
                    badgeSprite.paintFrame(graphics, tile, screenX + badgeOffsetX, screenY + badgeOffsetY + bobOffsets[bobFrame]);
                    tile = 0;
                } else if (TileMap.isOverheadTile(tile) || tile == 51 || TileMap.isSandTile(tile)) {
                    tile = 0;
                }
                byte frame;
                // Cleared tiles become 0, so frame is -1 and nothing is drawn; any other value t
                // draws base frame t - 1.
                if ((frame = (byte) (tile - 1)) != -1) {
                    tileSprite.paintFrame(graphics, frame, screenX, screenY + offsetY);
                }
            }
        }
        if (alternateMode) {
            MapCursor.render(graphics);
        } else {
            // The marker is positioned in world space, shifted by the scroll, and slides down by
            // the per-tick offset.
            if (markerFrame >= 0) {
                markerSprite.paintFrame(graphics, markerFrames[markerFrame], markerX - map.scrollX,
                        markerY - map.scrollY + markerOffsets[markerFrame]);
            }
            // Reverse order paints index 0 last, on top of the others.
            for (int index = units.length - 1; index >= 0; index--) {
                Actor unit = units[index];
                // A dead player who did not drown is held back and painted after the overlay pass;
                // units of kind -1 are never drawn, and off-screen units are culled.
                if ((index != playerIndex || !unit.dead || unit.drowned) && unit.kind != -1) {
                    int unitX = unit.px - map.scrollX;
                    int unitY = unit.py - map.scrollY;
                    if (intersects(unitX, unitY, unit.width, unit.height, 0, 0, screenWidth, screenHeight)) {
                        unit.paint(graphics, unitX, unitY);
                    }
                }
            }
        }
        // Enemies are drawn once here and once after the overlay pass, the two calls differing
        // only in the last argument.
        Enemy.drawAll(graphics, -map.scrollX, -map.scrollY, false);
        int overlayY = map.offsetY;
        int overlayRow = map.firstRow;
        // Second tile pass over the same visible cells: water (tile 50 uses the still deep-water
        // sprite, others animate), overhead tiles from the base sheet, and sand with frame tile -
        // 78.
        for (; overlayY < bottom && overlayRow < map.rows; overlayY += 42, overlayRow++) {
            int screenX = map.offsetX;
            int column = map.firstCol;
            for (; screenX < screenWidth && column < map.columns; screenX += 42, column++) {
                byte tile;
                if (TileMap.isWaterTile(tile = map.tiles[column][overlayRow])) {
                    if (tile == 50) {
                        deepWaterSprite.paintFrame(graphics, 0, screenX, overlayY);
                    } else {
                        waterSprite.paintFrame(graphics, animatedFrames[animatedFrame], screenX, overlayY);
                    }
                } else if (TileMap.isOverheadTile(tile)) {
                    tileSprite.paintFrame(graphics, tile - 1, screenX, overlayY);
                } else if (TileMap.isSandTile(tile)) {
                    sandSprite.paintFrame(graphics, tile - 78, screenX, overlayY);
                }
            }
        }
        Enemy.drawAll(graphics, -map.scrollX, -map.scrollY, true);
        Actor topUnit;
        // Drawn after the overlay pass so the death animation stays above water and overhead
        // tiles.
        if (!alternateMode && (topUnit = units[playerIndex]).dead && !topUnit.drowned) {
            topUnit.paint(graphics, topUnit.px - map.scrollX, topUnit.py - map.scrollY);
        }
        // A map narrower or shorter than the screen is centred, and the margins of width offsetX
        // (or height offsetY) on both sides are blacked out.
        if (map.pixelWidth < screenWidth) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, map.offsetX, screenHeight);
            graphics.fillRect(screenWidth - map.offsetX, 0, map.offsetX, screenHeight);
        }
        if (map.pixelHeight < screenHeight) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, map.offsetY);
            graphics.fillRect(0, screenHeight - map.offsetY, screenWidth, map.offsetY);
        }
        // Types 0 and 1 draw spark and smoke frames indexed by phase; lifeTicks and moveTicks hold
        // the sprite width and height and serve as the culling box.
        if (effectsEnabled) {
            for (int index = 0; index < particles.length; index++) {
                Particle particle;
                if ((particle = particles[index]).type == 0) {
                    int particleX = particle.prevX - map.scrollX;
                    int particleY = particle.prevY - map.scrollY;
                    if (intersects(particleX, particleY, particle.lifeTicks, particle.moveTicks, 0, 0, screenWidth, screenHeight)) {
                        sparkSprite.paintFrame(graphics, particle.phase, particleX, particleY);
                    }
                } else if (particle.type == 1) {
                    int particleX = particle.prevX - map.scrollX;
                    int particleY = particle.prevY - map.scrollY;
                    if (intersects(particleX, particleY, particle.lifeTicks, particle.moveTicks, 0, 0, screenWidth, screenHeight)) {
                        smokeSprite.paintFrame(graphics, particle.phase, particleX, particleY);
                    }
                }
            }
        }
        // Each live splash draws its HUD icon and its text at world positions shifted by the
        // scroll.
        for (int index = 0; index < splashes.length; index++) {
            Splash splash = splashes[index];
            int cameraX = map.scrollX;
            int cameraY = map.scrollY;
            if (splash.icon != -1) {
                hudSprite.paintFrame(graphics, splash.icon, splash.iconX - cameraX, splash.iconY - cameraY);
                drawNumber(graphics, splash.text, splash.textX - cameraX, splash.textY - cameraY, (byte) 0);
            }
        }
        // A burst is drawn at half rate (frame effectFrame / 2), and so is a flash; sparks advance
        // one frame per tick, and both flash and spark need effectsEnabled.
        if (effectFrame != -1) {
            if (effectType == 0) {
                burstSprite.paintFrame(graphics, effectFrame / 2, effectX - map.scrollX, effectY - map.scrollY);
            } else if (effectsEnabled) {
                if (effectType == 1) {
                    flashSprite.paintFrame(graphics, effectFrame / 2, effectX - map.scrollX, effectY - map.scrollY);
                } else if (effectType == 2) {
                    sparkSprite.paintFrame(graphics, effectFrame, effectX - map.scrollX, effectY - map.scrollY);
                }
            }
        }
        // Four corners come from strip pieces 0, 2, 4 and 6; edges repeat pieces 1, 5, 7 and 3
        // between them, and the last piece is clipped to the remaining length.
        if (showFrame) {
            int right = screenWidth - 36;
            int lower = screenHeight - 36;
            graphics.drawRegion(frameImage, 0, 0, 36, 36, 0, 0, 0, 0);
            graphics.drawRegion(frameImage, frameOffsets[2], 0, 36, 36, 0, right, 0, 0);
            graphics.drawRegion(frameImage, frameOffsets[4], 0, 36, 36, 0, right, lower, 0);
            graphics.drawRegion(frameImage, frameOffsets[6], 0, 36, 36, 0, 0, lower, 0);
            // E.g. screenWidth 240 gives right 204: top and bottom pieces go at 36, 72, 108 and
            // 144, then at 180 a full piece would reach 216, so a 24-pixel-wide piece ends the
            // run.
            int edgeX = 36;
            do {
                if (edgeX + 36 > right) {
                    graphics.drawRegion(frameImage, 36, 0, right - edgeX, 36, 0, edgeX, 0, 0);
                    graphics.drawRegion(frameImage, frameOffsets[5], 0, right - edgeX, 36, 0, edgeX, lower, 0);
                    break;
                }
                graphics.drawRegion(frameImage, 36, 0, 36, 36, 0, edgeX, 0, 0);
                graphics.drawRegion(frameImage, frameOffsets[5], 0, 36, 36, 0, edgeX, lower, 0);
                edgeX += 36;
            } while (edgeX < right);
            int edgeY = 36;
            do {
                if (edgeY + 36 > lower) {
                    graphics.drawRegion(frameImage, frameOffsets[7], 0, 36, lower - edgeY, 0, 0, edgeY, 0);
                    graphics.drawRegion(frameImage, frameOffsets[3], 0, 36, lower - edgeY, 0, right, edgeY, 0);
                    break;
                }
                graphics.drawRegion(frameImage, frameOffsets[7], 0, 36, 36, 0, 0, edgeY, 0);
                graphics.drawRegion(frameImage, frameOffsets[3], 0, 36, 36, 0, right, edgeY, 0);
                edgeY += 36;
            } while (edgeY < lower);
        }
        // One health icon per maximum point, laid left to right: frame 1 for points still held,
        // frame 0 for lost ones.
        int iconX = 2;
        for (int life = 0; life < GameSession.getMaxHealth(); life++) {
            hudSprite.paintFrame(graphics, life < GameSession.health ? 1 : 0, iconX, 2);
            iconX += hudSprite.width;
        }
        // The icon at the top right, with levelData right-aligned (align 1) so its last glyph ends
        // just left of the icon.
        int scoreX = screenWidth - 2 - hudSprite.width;
        hudSprite.paintFrame(graphics, 2, scoreX, 2);
        // Centres the digits vertically on the icon, e.g. icon height 16 and digit height 10 give
        // y = 2 + 3 = 5.
        int scoreY = 2 + (hudSprite.height - digitSprite.height) / 2;
        drawNumber(graphics, GameSession.levelData, scoreX - 1, scoreY, (byte) 1);
        int itemIconY = hudSprite.height + 3;
        hudSprite.paintFrame(graphics, 3, 2, itemIconY);
        int itemTextY = itemIconY + (hudSprite.height - digitSprite.height) / 2;
        drawNumber(graphics, GameSession.levelTitle, 3 + hudSprite.width, itemTextY, (byte) 0);
        // The hint is shown only without pointer input and while the player's subY is 0, centred
        // horizontally and placed 21 pixels plus its own height above the player's py.
        if (!alternateMode && !pointerEvents && hintIcon != 0 && units[playerIndex].subY == 0) {
            itemSprite.paintFrame(graphics, hintIcon + 13, (screenWidth - itemSprite.width) / 2,
                    units[playerIndex].py - map.scrollY - 21 - itemSprite.height);
        }
        // The message box draws over everything and returns, so a fade already started is not
        // painted until the box is gone.
        if (messageBox != null) {
            messageBox.paint(graphics);
            return;
        }
        if (fadeFrame >= 0) {
            paintFade(graphics, fadeFrame);
        }
    }

    /**
     * Tiles the fade sprite over the whole screen once per layer, with layers = frame / 3; e.g.
     * frame 17 gives 5 full passes, and frame 0 to 2 draws nothing.
     */
    public static void paintFade(Graphics graphics, int frame) {
        if (frame >= 0) {
            int layers = frame / 3;
            for (int layer = 0; layer < layers; layer++) {
                for (int x = 0; x < screenWidth; x += fadeSprite.width) {
                    for (int y = 0; y < screenHeight; y += fadeSprite.height) {
                        fadeSprite.paintFrame(graphics, 0, x, y);
                    }
                }
            }
        }
    }

    /**
     * Only one effect plays at a time, and a new call restarts it; the position is centred on (x,
     * y) by subtracting half the sprite size. A flash request is dropped outright when effects are
     * off.
     */
    public static void showEffect(int x, int y, int type) {
        if (type == 1 && !effectsEnabled) {
            return;
        }
        effectType = type;
        effectFrame = 0;
        if (type == 0) {
            effectX = x - burstSprite.width / 2;
            effectY = y - burstSprite.height / 2;
            return;
        }
        if (type == 1) {
            effectX = x - flashSprite.width / 2;
            effectY = y - flashSprite.height / 2;
            return;
        }
        if (type == 2 && effectsEnabled) {
            effectX = x - sparkSprite.width / 2;
            effectY = y - sparkSprite.height / 2;
        }
    }

    /**
     * Must be called before addUnit; it replaces any previous unit array.
     */
    public static void createUnits(int count) {
        units = new Actor[count];
    }

    /**
     * Requires units to be created and map to be set; a unit of kind 0 becomes the player and the
     * camera jumps to it, and the last kind-0 unit added wins.
     */
    public static void addUnit(int index, int kind, int x, int y, int mode, int value) {
        units[index] = new Actor();
        units[index].reset(index, kind, x, y, mode, value);
        if (kind == 0) {
            playerIndex = index;
            map.centerOn(units[playerIndex], true);
        }
    }

    /**
     * Glyphs overlap by one pixel (advance width - 1). Align 1 ends the text at x, align 2 centres
     * it, so 3 glyphs of width 8 shift x by 21 or by 21 >> 1 = 10. Digits map '0'..'9' to frames
     * 0..9 via ch - 48, and a space only advances x.
     */
    public static void drawNumber(Graphics graphics, char[] chars, int x, int y, byte align) {
        if (align == 1) {
            x -= chars.length * (digitSprite.width - 1);
        } else if (align == 2) {
            x -= chars.length * (digitSprite.width - 1) >> 1;
        }
        for (int index = 0; index < chars.length; index++) {
            char ch;
            int glyph;
            if ((ch = chars[index]) == '-') {
                glyph = 11;
            } else if (ch == '+') {
                glyph = 10;
            } else if (ch == '/') {
                glyph = 12;
            } else {
                if (ch == ' ') {
                    x += digitSprite.width - 1;
                    continue;
                }
                if (ch == 'x') {
                    glyph = 13;
                } else {
                    glyph = ch - 48;
                }
            }
            digitSprite.paintFrame(graphics, glyph, x, y);
            x += digitSprite.width - 1;
        }
    }

    /**
     * Strict comparisons, so rectangles that merely share an edge do not count; e.g. (0,0,10,10)
     * against (10,0,5,5) returns false.
     */
    public static boolean intersects(int x, int y, int width, int height, int otherX, int otherY, int otherWidth, int otherHeight) {
        if (x < otherWidth + otherX && width + x > otherX && otherHeight + otherY > y && otherY < height + y) {
            return true;
        }
        return false;
    }

    /**
     * Takes the first free slot (type -1); when every slot is busy the request is dropped. Only
     * types 0 and 1 set a sprite size.
     */
    public static void spawnParticle(int type, int x, int y, int extra) {
        for (int index = 0; index < particles.length; index++) {
            Particle particle;
            if ((particle = particles[index]).type == -1) {
                if (type == 0) {
                    particle.reset(type, x, y, 11, false, 0, -6, 1);
                    particle.lifeTicks = sparkSprite.width;
                    particle.moveTicks = sparkSprite.height;
                } else if (type == 1) {
                    particle.reset(type, x, y, 8, false, 0, -6, 1);
                    particle.lifeTicks = smokeSprite.width;
                    particle.moveTicks = smokeSprite.height;
                }
                // posX and posY are fixed-point, so half the sprite size is shifted left by 4
                // before subtracting, which centres the sprite on the spawn point.
                particle.posX -= (particle.lifeTicks / 2) << 4;
                particle.posY -= (particle.moveTicks / 2) << 4;
                return;
            }
        }
    }

    /**
     * Drops every reference the scene holds, frees the map and enemies, then requests garbage
     * collection.
     */
    public final void unload() {
        if (units != null) {
            for (int index = 0; index < units.length; index++) {
                units[index] = null;
            }
            units = null;
        }
        if (map != null) {
            map.release();
            map = null;
        }
        if (overlays != null) {
            for (int index = 0; index < overlays.length; index++) {
                overlays[index] = null;
            }
            overlays = null;
        }
        releaseEffects();
        Enemy.releaseAll();
        System.gc();
    }

    /**
     * Also called from a failed init, so it tolerates arrays that are null.
     */
    private static void releaseEffects() {
        if (particles != null) {
            for (int index = 0; index < particles.length; index++) {
                particles[index] = null;
            }
            particles = null;
        }
        if (splashes != null) {
            for (int index = 0; index < splashes.length; index++) {
                splashes[index] = null;
            }
            splashes = null;
        }
    }

    public final void onEvent(int event, Object data) {
    }

    /**
     * Pointer input reaches only an open message box; with none it is ignored.
     */
    public final void onPointerPressed(int x, int y) {
        if (messageBox != null) {
            messageBox.pointerPressed(x, y);
            return;
        }
    }

    public final void onPointerReleased(int x, int y) {
        if (messageBox != null) {
            messageBox.pointerReleased();
            return;
        }
    }

    public final void onPointerDragged(int x, int y) {
        if (messageBox != null) {
            messageBox.pointerDragged(x, y);
            return;
        }
    }

    /**
     * Writes over the oldest slot in the ring. It is anchored on the cursor in alternate mode (x
     * offset by half the tent width, y by 5) and on the player's pixel position otherwise.
     */
    public static void showSplash(int icon, int value) {
        if (alternateMode) {
            splashes[Splash.next].start(icon, value, MapCursor.posX + tentSprite.width / 2, MapCursor.posY + 5);
        } else {
            splashes[Splash.next].start(icon, value, units[playerIndex].px, units[playerIndex].py);
        }
        if (++Splash.next >= splashes.length) {
            Splash.next = 0;
        }
    }

    /**
     * Does nothing when no scene is current. The message is queued and the fade is set to 0, but
     * update returns while the box is open, so the fade starts counting only after it closes.
     */
    public static void showLevelComplete() {
        if (GameState.currentScene != null) {
            // On the last level of a section, the badge sprite frame (gameMode << 1) + 1 is shown,
            // e.g. mode 2 gives frame 5; otherwise a random text is chosen from a set that depends
            // on the mode.
            if (GameSession.difficulty == GameSession.sectionSizes[GameSession.gameMode] - 1) {
                messageBox = new MessageBox(Localization.getString(54), badgeSprite, (GameSession.gameMode << 1) + 1);
            } else {
                int textId;
                if (alternateMode) {
                    int roll;
                    if ((roll = GameSettings.randomInt(0, 2)) == 0) {
                        textId = 48;
                    } else if (roll == 1) {
                        textId = 64;
                    } else {
                        textId = 65;
                    }
                } else {
                    int roll;
                    if ((roll = GameSettings.randomInt(0, 2)) == 0) {
                        textId = 47;
                    } else if (roll == 1) {
                        textId = 62;
                    } else {
                        textId = 63;
                    }
                }
                messageBox = new MessageBox(Localization.getString(textId), MapScreen.unitTag, alternateMode ? 0 : 1);
            }
            GameState.currentScene.fadeFrame = 0;
        }
    }

    /**
     * True only when no message box, no fade and no exit is in progress.
     */
    public final boolean hasButtons() {
        if (messageBox == null && !GameSettings.ready && fadeFrame == -1) {
            return true;
        }
        return false;
    }

    /**
     * Hiding the screen opens the level menu, just like the menu keys in onKeyAction.
     */
    public final void hide() {
        GameState.openLevelMenu(false, false);
    }
}
