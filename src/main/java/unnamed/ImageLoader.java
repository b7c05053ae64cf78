/*
 * Loads every required sprite sheet into the shared CampScreen fields, then optional tiers gated by
 * GameSettings.graphicsQuality: bushes above 0, overlay from 2, and clouds with menu objects from 3.
 * If a required load fails, the error is logged and loadAll ends without the optional tiers,
 * leaving the sheets loaded so far in place. If a tier fails, it nulls its own sheets and lowers
 * graphicsQuality below its threshold, so the later tiers of the same pass are skipped too.
 * reloadOptionalImages reruns only the tiers.
 */
package unnamed;

import engine.GameSettings;

public class ImageLoader {
	/**
	 * Plain size pair, set by the first constructor.
	 */
	public int width, height;

	public ImageLoader(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public ImageLoader() { }

	/**
	 * Order matters where a later line reads an earlier sheet, as the artefact offsets and
	 * TileMap backdrop sizes do.
	 */
	public static void loadAll() {
		try {
			CampScreen.tileSprite = SpriteSheet.loadSprite("tiles.png", 49);
			CampScreen.backgroundSprite = SpriteSheet.loadSprite("back.png", 1);

			CampScreen.burstSprite = SpriteSheet.loadSprite("damage.png", 3);
			CampScreen.itemSprite = SpriteSheet.loadSprite("items.png", 16);

			CampScreen.fadeSprite = SpriteSheet.loadSprite("intro/hider.png", 1);

			CampScreen.waterSprite = SpriteSheet.loadSprite("water.png", 4);
			CampScreen.deepWaterSprite = SpriteSheet.loadSprite("deep_water.png", 1);
			CampScreen.sandSprite = SpriteSheet.loadSprite("sand.png", 2);

			// plane
			CampScreen.tentSprite = SpriteSheet.loadSprite("plane/plane.png", 1);
			CampScreen.fireSprite = SpriteSheet.loadSprite("plane/screw.png", 2);
			CampScreen.barrelSprite = SpriteSheet.loadSprite("plane/death.png", 1);

			CampScreen.postSprite = SpriteSheet.loadSprite("launchpad.png", 1);

			CampScreen.markerSprite = SpriteSheet.loadSprite("chest.png", 4);
			CampScreen.hudSprite = SpriteSheet.loadSprite("icons.png", 4);

			CampScreen.digitSprite = SpriteSheet.loadSprite("digits.png", 14);

			CampScreen.cactusSprite = SpriteSheet.loadSprite("msgbox.png", 1);

			CampScreen.badgeSprite = SpriteSheet.loadSprite("artefact.png", 9);
			// Centres the artefact horizontally in a 42 px cell and aligns its bottom with the
			// cell's bottom, so a width of 20 gives 11.
			CampScreen.badgeOffsetX = (42 - CampScreen.badgeSprite.width) / 2;
			CampScreen.badgeOffsetY = 42 - CampScreen.badgeSprite.height;

			// Copied only after back.png has loaded, because these read its frame size.
			TileMap.levelPixelWidth = CampScreen.backgroundSprite.width;
			TileMap.levelPixelHeight = CampScreen.backgroundSprite.height;

			CampScreen.playerIdleSprite = SpriteSheet.loadSprite("player/idle.png", 2);
			CampScreen.playerMoveLeftSprite = SpriteSheet.loadSprite("player/move_left.png", 6);
			CampScreen.playerMoveRightSprite = SpriteSheet.loadSprite("player/move_right.png", 6);
			CampScreen.playerLadderSprite = SpriteSheet.loadSprite("player/ladder.png", 3);
			CampScreen.playerBeamLeftSprite = SpriteSheet.loadSprite("player/beam_left.png", 2);
			CampScreen.playerBeamRightSprite = SpriteSheet.loadSprite("player/beam_right.png", 2);
			CampScreen.playerFallingSprite = SpriteSheet.loadSprite("player/falling.png", 3);
			CampScreen.playerDeathSprite = SpriteSheet.loadSprite("player/death.png", 1);
			CampScreen.playerJumpLeftSprite = SpriteSheet.loadSprite("player/jump_left.png", 5);
			CampScreen.playerJumpRightSprite = SpriteSheet.loadSprite("player/jump_right.png", 5);

			CampScreen.crocoMoveLeftSprite = SpriteSheet.loadSprite("croco/move_left.png", 3);
			CampScreen.crocoMoveRightSprite = SpriteSheet.loadSprite("croco/move_right.png", 3);
			CampScreen.crocoRotatingSprite = SpriteSheet.loadSprite("croco/rotating.png", 5);

			CampScreen.crocoAttackLeftSprite = SpriteSheet.loadSprite("croco/attack_left.png", 2);
			CampScreen.crocoAttackRightSprite = SpriteSheet.loadSprite("croco/attack_right.png", 2);
			CampScreen.crocoDeathSprite = SpriteSheet.loadSprite("croco/death.png", 1);

			CampScreen.monkeyMoveLeftSprite = SpriteSheet.loadSprite("monkey/move_left.png", 6);
			CampScreen.monkeyMoveRightSprite = SpriteSheet.loadSprite("monkey/move_right.png", 6);
			CampScreen.monkeyLadderSprite = SpriteSheet.loadSprite("monkey/ladder.png", 4);
			CampScreen.monkeyDeathSprite = SpriteSheet.loadSprite("monkey/death.png", 2);

			CampScreen.crocoTrapLeftSprite = SpriteSheet.loadSprite("croco_trap/left.png", 3);
			CampScreen.crocoTrapRightSprite = SpriteSheet.loadSprite("croco_trap/right.png", 3);

			CampScreen.flowerLeftSprite = SpriteSheet.loadSprite("flower/left.png", 3);
			CampScreen.flowerRightSprite = SpriteSheet.loadSprite("flower/right.png", 3);

			CampScreen.bananaSprite = SpriteSheet.loadSprite("monkey/banana.png", 3);
			CampScreen.thornsSprite = SpriteSheet.loadSprite("thorns.png", 3);
			CampScreen.dartSprite = SpriteSheet.loadSprite("dart.png", 1);

			// arma
			CampScreen.armaMoveLeftSprite = SpriteSheet.loadSprite("arma/move_left.png", 3);
			CampScreen.armaMoveRightSprite = SpriteSheet.loadSprite("arma/move_right.png", 3);
			CampScreen.armaDeathSprite = SpriteSheet.loadSprite("arma/death.png", 2);
			CampScreen.armaRollLeftSprite = SpriteSheet.loadSprite("arma/roll_left.png", 4);
			CampScreen.armaRollRightSprite = SpriteSheet.loadSprite("arma/roll_right.png", 4);
			CampScreen.armaCurlLeftSprite = SpriteSheet.loadSprite("arma/curl_left.png", 2);
			CampScreen.armaCurlRightSprite = SpriteSheet.loadSprite("arma/curl_right.png", 2);

			// gorilla
			CampScreen.gorillaMoveLeftSprite = SpriteSheet.loadSprite("gorilla/move_left.png", 6);
			CampScreen.gorillaMoveRightSprite = SpriteSheet.loadSprite("gorilla/move_right.png", 6);
			CampScreen.gorillaDeathSprite = SpriteSheet.loadSprite("gorilla/death.png", 2);
			CampScreen.gorillaLadderSprite = SpriteSheet.loadSprite("gorilla/ladder.png", 4);

		} catch (final Throwable t) {
			GameSettings.notifyChange("ImageLoader: " + t);
			return;
		}

		// Frees memory left by the required loads before the optional tiers are tried.
		collectGarbage();
		loadOptionalImages();
	}

	private static void loadOptionalImages() {
		try {
			// Tier 1. On failure, quality drops to 0, which also fails the overlay and cloud
			// checks below.
			CampScreen.decorationsEnabled = GameSettings.graphicsQuality > 0;
			if (CampScreen.decorationsEnabled) {
				CampScreen.decor64Sprite = SpriteSheet.loadSprite("bushes_big.png", 3);
				CampScreen.decor67Sprite = SpriteSheet.loadSprite("bushes_medium.png", 3);
				CampScreen.overlaySprite = SpriteSheet.loadSprite("bushes_small.png", 6);
				CampScreen.decor70Sprite = SpriteSheet.loadSprite("grass.png", 2);
				CampScreen.topSprite = SpriteSheet.loadSprite("rush.png", 2);
				// Centres the bush horizontally on a 42 px cell and places its bottom one pixel
				// below the cell's bottom, so a width of 40 gives x 22.
				CampScreen.decor64OffsetX = 42 - (CampScreen.decor64Sprite.width / 2);
				CampScreen.decor64OffsetY = 42 - CampScreen.decor64Sprite.height + 1;

				CampScreen.decor67OffsetX = 42 - (CampScreen.decor67Sprite.width / 2);
				CampScreen.decor67OffsetY = 42 - CampScreen.decor67Sprite.height + 1;

				CampScreen.decor70OffsetX = 42 - (CampScreen.decor70Sprite.width / 2);
				CampScreen.decor70OffsetY = 42 - CampScreen.decor70Sprite.height + 1;
			}
		} catch (final Throwable t) {
			// Unloads first so a partly loaded tier does not keep its sheets while the next tiers
			// run.
			unloadBushes();
			GameSettings.notifyChange("ImageLoader bushes: " + t);
			CampScreen.decorationsEnabled = false;
			GameSettings.graphicsQuality = 0;
			collectGarbage();
		}

		try {
			// Tier 2. Failure sets quality to 1, so the cloud tier below is skipped.
			CampScreen.showFrame = GameSettings.graphicsQuality >= 2;
			if (CampScreen.showFrame) {
				CampScreen.frameImage = SpriteSheet.loadImage("overlay.png");
				CampScreen.shadowSprite = SpriteSheet.loadSprite("item_light.png", 1);
				CampScreen.shadowOffsetX = (42 - CampScreen.shadowSprite.width) / 2;
				CampScreen.shadowOffsetY = (42 - CampScreen.shadowSprite.height) / 2;
			}
		} catch (final Throwable t) {
			unloadOverlay();
			GameSettings.notifyChange("ImageLoader OVRL: " + t);
			CampScreen.showFrame = false;
			GameSettings.graphicsQuality = 1;
			collectGarbage();
		}

		try {
			// Tier 3. Failure sets quality to 2.
			CampScreen.effectsEnabled = GameSettings.graphicsQuality >= 3;
			if (CampScreen.effectsEnabled) {
				CampScreen.smokeSprite = SpriteSheet.loadSprite("cloud_black.png", 8);
				CampScreen.sparkSprite = SpriteSheet.loadSprite("cloud_grey_small.png", 11);
				CampScreen.flashSprite = SpriteSheet.loadSprite("water_flash.png", 7); // water flash

				// Loads nine menu images, obj0.png to obj8.png.
				MapScreen.tileSprites = new SpriteSheet[9];
				for (int i = 0; i < MapScreen.tileSprites.length; ++i) {
					MapScreen.tileSprites[i] = SpriteSheet.loadSprite("menu/obj" + i + ".png", 1);
				}
			}
		} catch (final Throwable t) {
			unloadClouds();
			GameSettings.notifyChange("ImageLoader CLDS: " + t);
			CampScreen.effectsEnabled = false;
			GameSettings.graphicsQuality = 2;
			collectGarbage();
		}

	}

	/**
	 * Requests collection, yields, then sleeps for a second, so each call stalls the caller about
	 * one second. An interrupt just ends the sleep early.
	 */
	static public void collectGarbage() {
		System.gc();
		Thread.yield();
		try {
			Thread.sleep(1000);
		} catch (final Exception e) {
		}
	}

	public static void unloadBushes() {
		CampScreen.decor64Sprite = null;
		CampScreen.decor67Sprite = null;
		CampScreen.decor70Sprite = null;
		CampScreen.overlaySprite = null;
		CampScreen.topSprite = null;
	}

	static public void unloadOverlay() {
		CampScreen.frameImage = null;
		CampScreen.shadowSprite = null;
	}

	/**
	 * Also drops the particle array, which Wind.reset builds again.
	 */
	static public void unloadClouds() {
		CampScreen.smokeSprite = null;
		CampScreen.sparkSprite = null;
		CampScreen.flashSprite = null;
		if (MapScreen.tileSprites != null) {
			for (int i = 0; i < MapScreen.tileSprites.length; ++i) {
				MapScreen.tileSprites[i] = null;
			}
			MapScreen.tileSprites = null;
		}
		if (CampScreen.particles != null) {
			for (int i = 0; i < CampScreen.particles.length; ++i) {
				CampScreen.particles[i] = null;
			}
			CampScreen.particles = null;
		}
	}

	/**
	 * Reruns the tiers with the current GameSettings.graphicsQuality, which a failure here may lower
	 * again.
	 */
	static void reloadOptionalImages() {
		loadOptionalImages();
	}
}
