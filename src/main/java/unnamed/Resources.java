/*
 * Loads every gameplay image into static fields of Game, BattleScreen and Background in two
 * phases: first a fixed set that must all load, then optional tiers gated by
 * GameSettings.graphicsQuality. loadSprites runs the fixed phase, pauses through gcAndPause, then
 * calls loadTiered, while loadOptional reruns only the tiers. A tier that throws is released
 * through its unload method and graphicsQuality is lowered, which also switches off every higher
 * tier because each later condition reads the setting again. The Game enable flags are assigned
 * inside those conditions, so drawing code can test them instead of the images.
 */
package unnamed;

import engine.GameSettings;

/** Loads and frees the game's images. */

public class Resources {

    public int width;

    public int height;

    /**
     * Stores the given size; only this constructor sets width and height, and the no-argument one
     * leaves both at 0.
     */
    public Resources(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public Resources() {
    }
    /** Loads the images for gameplay. */
    public static void loadSprites() {
        // Every image in this block is required: any Throwable, including an out-of-memory error,
        // is reported through GameSettings.notifyChange, and the method returns before the
        // optional tiers are tried.
        try {
            Game.tilesSprite = Animation.load("tiles.png", 49);
            Game.backSprite = Animation.load("back.png", 1);
            Game.damageSprite = Animation.load("damage.png", 3);
            Game.itemsSprite = Animation.load("items.png", 16);
            Game.hiderSprite = Animation.load("intro/hider.png", 1);
            Game.waterSprite = Animation.load("water.png", 4);
            Game.deepWaterSprite = Animation.load("deep_water.png", 1);
            Game.sandSprite = Animation.load("sand.png", 2);
            Game.planeSprite = Animation.load("plane/plane.png", 1);
            Game.planeScrewSprite = Animation.load("plane/screw.png", 2);
            Game.planeDeathSprite = Animation.load("plane/death.png", 1);
            Game.launchpadSprite = Animation.load("launchpad.png", 1);
            Game.chestSprite = Animation.load("chest.png", 4);
            Game.iconsSprite = Animation.load("icons.png", 4);
            Game.digitsSprite = Animation.load("digits.png", 14);
            Game.msgboxSprite = Animation.load("msgbox.png", 1);
            Game.artefactSprite = Animation.load("artefact.png", 9);
            // Centres the artefact horizontally in a 28-pixel cell and aligns its bottom with the
            // cell's bottom; for example, a 20x16 image gives offsets (28-20)/2 = 4 and 28-16 =
            // 12.
            Game.artefactOffsetX = (28 - Game.artefactSprite.width) / 2;
            Game.artefactOffsetY = 28 - Game.artefactSprite.height;
            // Background takes its image size from the back image, so back.png must already be
            // loaded when these lines run.
            Background.imageWidth = Game.backSprite.width;
            Background.imageHeight = Game.backSprite.height;
            Game.playerIdleSprite = Animation.load("player/idle.png", 2);
            Game.playerMoveLeftSprite = Animation.load("player/move_left.png", 6);
            Game.playerMoveRightSprite = Animation.load("player/move_right.png", 6);
            Game.playerLadderSprite = Animation.load("player/ladder.png", 3);
            Game.playerBeamLeftSprite = Animation.load("player/beam_left.png", 2);
            Game.playerBeamRightSprite = Animation.load("player/beam_right.png", 2);
            Game.playerFallingSprite = Animation.load("player/falling.png", 3);
            Game.playerDeathSprite = Animation.load("player/death.png", 1);
            Game.playerJumpLeftSprite = Animation.load("player/jump_left.png", 5);
            Game.playerJumpRightSprite = Animation.load("player/jump_right.png", 5);
            Game.crocoMoveLeftSprite = Animation.load("croco/move_left.png", 3);
            Game.crocoMoveRightSprite = Animation.load("croco/move_right.png", 3);
            Game.crocoRotatingSprite = Animation.load("croco/rotating.png", 5);
            Game.crocoAttackLeftSprite = Animation.load("croco/attack_left.png", 2);
            Game.crocoAttackRightSprite = Animation.load("croco/attack_right.png", 2);
            Game.crocoDeathSprite = Animation.load("croco/death.png", 1);
            Game.monkeyMoveLeftSprite = Animation.load("monkey/move_left.png", 6);
            Game.monkeyMoveRightSprite = Animation.load("monkey/move_right.png", 6);
            Game.monkeyLadderSprite = Animation.load("monkey/ladder.png", 4);
            Game.monkeyDeathSprite = Animation.load("monkey/death.png", 2);
            Game.tileSmokeSprite = Animation.load("croco_trap/left.png", 3);
            Game.tileGlowSprite = Animation.load("croco_trap/right.png", 3);
            Game.tileDustSprite = Animation.load("flower/left.png", 3);
            Game.tileSpiritSprite = Animation.load("flower/right.png", 3);
            Game.tileRuneSprite = Animation.load("monkey/banana.png", 3);
            Game.thornsSprite = Animation.load("thorns.png", 3);
            Game.tileGateSprite = Animation.load("dart.png", 1);
            Game.armaMoveLeftSprite = Animation.load("arma/move_left.png", 3);
            Game.armaMoveRightSprite = Animation.load("arma/move_right.png", 3);
            Game.armaDeathSprite = Animation.load("arma/death.png", 2);
            Game.armaRollLeftSprite = Animation.load("arma/roll_left.png", 4);
            Game.armaRollRightSprite = Animation.load("arma/roll_right.png", 4);
            Game.armaCurlLeftSprite = Animation.load("arma/curl_left.png", 2);
            Game.armaCurlRightSprite = Animation.load("arma/curl_right.png", 2);
            Game.gorillaMoveLeftSprite = Animation.load("gorilla/move_left.png", 6);
            Game.gorillaMoveRightSprite = Animation.load("gorilla/move_right.png", 6);
            Game.gorillaDeathSprite = Animation.load("gorilla/death.png", 2);
            Game.gorillaLadderSprite = Animation.load("gorilla/ladder.png", 4);
        } catch (Throwable th) {
            GameSettings.notifyChange("ImageLoader: " + th);
            return;
        }
        // Reached only when the whole required set loaded, so the optional tiers never run on top
        // of a failed load.
        gcAndPause();
        loadTiered();
    }

    /** Loads the optional images allowed by the graphics quality, lowering it when loading fails. */
    private static void loadTiered() {
        // The assignment inside the condition sets decorEnabled and tests it in one step; any
        // quality above 0 enables this tier.
        if (Game.decorEnabled = GameSettings.graphicsQuality > 0) {
            try {
                Game.monsterSprite = Animation.load("bushes_big.png", 3);
                Game.bossSprite = Animation.load("bushes_medium.png", 3);
                Game.coinSprite = Animation.load("bushes_small.png", 6);
                Game.gemSprite = Animation.load("grass.png", 2);
                Game.bannerSprite = Animation.load("rush.png", 2);
                // These offsets come from the freshly loaded image sizes and only hold while
                // decorEnabled is true; for example, a monsterSprite 40 pixels wide gives
                // monsterOffsetX = 28 - 20 = 8.
                Game.monsterOffsetX = 28 - (Game.monsterSprite.width / 2);
                Game.chestOffsetY = 28 - Game.monsterSprite.height + 1;
                Game.monsterOffsetY = 28 - (Game.bossSprite.width / 2);
                Game.trapOffsetY = 28 - (Game.bossSprite.height) + 1;
                Game.chestOffsetX = 28 - (Game.gemSprite.width / 2);
                Game.pitOffsetX = 28 - Game.gemSprite.height + 1;
            } catch (Throwable ex) {
                // The partly loaded tier is dropped and quality falls to 0, so the border and
                // effects conditions below also fail, even when the setting was 3.
                unloadBushes();
                GameSettings.notifyChange("ImageLoader bushes: " + ex);
                Game.decorEnabled = false;
                GameSettings.graphicsQuality = 0;
                gcAndPause();
            }
        }
        // Needs quality 2 or more; graphicsQuality is read again here, so a failure in the decor
        // tier has already ruled this tier out.
        if (Game.borderEnabled = GameSettings.graphicsQuality >= 2) {
            try {
                // The overlay is loaded with the one-argument form, which takes no frame count.
                Game.atlasImage = Animation.load("overlay.png");
                Game.bubbleSprite = Animation.load("item_light.png", 1);
                // Centres the bubble image both ways in a 28-pixel cell; for example, a 12x8 image
                // gives offsets 8 and 10.
                Game.pageOffsetX = (28 - Game.bubbleSprite.width) / 2;
                Game.pageOffsetY = (28 - Game.bubbleSprite.height) / 2;
            } catch (Throwable ex) {
                unloadOverlay();
                GameSettings.notifyChange("ImageLoader OVRL: " + ex);
                Game.borderEnabled = false;
                // Quality drops to 1, which keeps the decor tier that already loaded but makes the
                // effects condition below fail.
                GameSettings.graphicsQuality = 1;
                gcAndPause();
            }
        }
        // The highest tier needs quality 3 or more.
        if (Game.effectsEnabled = GameSettings.graphicsQuality >= 3) {
            try {
                Game.fireballSprite = Animation.load("cloud_black.png", 8);
                Game.iceballSprite = Animation.load("cloud_grey_small.png", 11);
                Game.ringSprite = Animation.load("water_flash.png", 7);
                // Nine single-frame images, menu/obj0.png to menu/obj8.png, fill the array; if any
                // of them fails, unloadClouds releases the array together with the cloud images.
                BattleScreen.tileSprites = new Animation[9];
                for (int i = 0; i < BattleScreen.tileSprites.length; i++) {
                    BattleScreen.tileSprites[i] = Animation.load("menu/obj" + i + ".png", 1);
                }
            } catch (Throwable ex) {
                unloadClouds();
                GameSettings.notifyChange("ImageLoader CLDS: " + ex);
                Game.effectsEnabled = false;
                // Quality drops to 2, which keeps the two lower tiers enabled.
                GameSettings.graphicsQuality = 2;
                gcAndPause();
            }
        }
    }

    /** Runs the garbage collector and pauses for a second. */
    public static void gcAndPause() {
        // Requests a collection, yields, then sleeps one second so released images can be
        // reclaimed before the next allocations; an interrupt during the sleep is swallowed, so
        // callers always continue.
        System.gc();
        Thread.yield();
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
    }

    /** Frees the bush and grass images from the heap. */
    public static void unloadBushes() {
        // Only drops the references; loadTiered clears decorEnabled right after calling this, so
        // nothing tries to draw the released images.
        Game.monsterSprite = null;
        Game.bossSprite = null;
        Game.gemSprite = null;
        Game.coinSprite = null;
        Game.bannerSprite = null;
    }

    /** Frees view overlays from the heap. */
    public static void unloadOverlay() {
        // Called after the border tier fails; borderEnabled is cleared by the caller.
        Game.atlasImage = null;
        Game.bubbleSprite = null;
    }

    /** Frees cloud and menu object images from the heap. */
    public static void unloadClouds() {
        Game.fireballSprite = null;
        Game.iceballSprite = null;
        Game.ringSprite = null;
        // Each slot is nulled before the array itself, and a null array is skipped, so this can
        // run when the tier never finished loading.
        if (BattleScreen.tileSprites != null) {
            for (int i = 0; i < BattleScreen.tileSprites.length; i++) {
                BattleScreen.tileSprites[i] = null;
            }
            BattleScreen.tileSprites = null;
        }
        if (Game.sprites != null) {
            for (int i = 0; i < Game.sprites.length; i++) {
                Game.sprites[i] = null;
            }
            Game.sprites = null;
        }
    }

    /**
     * Reruns only the optional tiers with the current graphicsQuality and recomputes the three
     * enable flags; the required images are left as they are.
     */
    static void loadOptional() {
        loadTiered();
    }
}
