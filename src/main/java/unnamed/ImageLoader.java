/*
 * Loads every required sprite sheet into the shared Assets fields, then optional tiers gated by
 * GameConfig.graphicsQuality: bushes above 0, overlay from 2, and clouds with menu objects from 3.
 * If a required load fails, the error is logged and loadAll ends without the optional tiers,
 * leaving the sheets loaded so far in place. If a tier fails, it nulls its own sheets and lowers
 * graphicsQuality below its threshold, so the later tiers of the same pass are skipped too.
 * reloadOptionalImages reruns only the tiers.
 */
package unnamed;

import engine.GameConfig;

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
	 * Background sizes do.
	 */
	public static void loadAll() {
		try {
			Assets.tiles = SpriteSheet.loadSprite("tiles.png", 49);
			Assets.back = SpriteSheet.loadSprite("back.png", 1);

			Assets.damage = SpriteSheet.loadSprite("damage.png", 3);
			Assets.items = SpriteSheet.loadSprite("items.png", 16);

			Assets.hider = SpriteSheet.loadSprite("intro/hider.png", 1);

			Assets.water = SpriteSheet.loadSprite("water.png", 4);
			Assets.deepWater = SpriteSheet.loadSprite("deep_water.png", 1);
			Assets.sand = SpriteSheet.loadSprite("sand.png", 2);

			// plane
			Assets.plane = SpriteSheet.loadSprite("plane/plane.png", 1);
			Assets.planeScrew = SpriteSheet.loadSprite("plane/screw.png", 2);
			Assets.planeDeath = SpriteSheet.loadSprite("plane/death.png", 1);

			Assets.launchpad = SpriteSheet.loadSprite("launchpad.png", 1);

			Assets.chest = SpriteSheet.loadSprite("chest.png", 4);
			Assets.icons = SpriteSheet.loadSprite("icons.png", 4);

			Assets.digits = SpriteSheet.loadSprite("digits.png", 14);

			Assets.msgbox = SpriteSheet.loadSprite("msgbox.png", 1);

			Assets.artefact = SpriteSheet.loadSprite("artefact.png", 9);
			// Centres the artefact horizontally in a 28 px cell and aligns its bottom with the
			// cell's bottom, so a width of 20 gives 4.
			Assets.artefactOffsetX = (28 - Assets.artefact.width) / 2;
			Assets.artefactOffsetY = 28 - Assets.artefact.height;

			// Copied only after back.png has loaded, because these read its frame size.
			Background.backWidth = Assets.back.width;
			Background.backHeight = Assets.back.height;

			Assets.playerIdle = SpriteSheet.loadSprite("player/idle.png", 2);
			Assets.playerMoveLeft = SpriteSheet.loadSprite("player/move_left.png", 6);
			Assets.playerMoveRight = SpriteSheet.loadSprite("player/move_right.png", 6);
			Assets.playerLadder = SpriteSheet.loadSprite("player/ladder.png", 3);
			Assets.playerBeamLeft = SpriteSheet.loadSprite("player/beam_left.png", 2);
			Assets.playerBeamRight = SpriteSheet.loadSprite("player/beam_right.png", 2);
			Assets.playerFalling = SpriteSheet.loadSprite("player/falling.png", 3);
			Assets.playerDeath = SpriteSheet.loadSprite("player/death.png", 1);
			Assets.playerJumpLeft = SpriteSheet.loadSprite("player/jump_left.png", 5);
			Assets.playerJumpRight = SpriteSheet.loadSprite("player/jump_right.png", 5);

			Assets.crocoMoveLeft = SpriteSheet.loadSprite("croco/move_left.png", 3);
			Assets.crocoMoveRight = SpriteSheet.loadSprite("croco/move_right.png", 3);
			Assets.crocoRotating = SpriteSheet.loadSprite("croco/rotating.png", 5);

			Assets.crocoAttackLeft = SpriteSheet.loadSprite("croco/attack_left.png", 2);
			Assets.crocoAttackRight = SpriteSheet.loadSprite("croco/attack_right.png", 2);
			Assets.crocoDeath = SpriteSheet.loadSprite("croco/death.png", 1);

			Assets.monkeyMoveLeft = SpriteSheet.loadSprite("monkey/move_left.png", 6);
			Assets.monkeyMoveRight = SpriteSheet.loadSprite("monkey/move_right.png", 6);
			Assets.monkeyLadder = SpriteSheet.loadSprite("monkey/ladder.png", 4);
			Assets.monkeyDeath = SpriteSheet.loadSprite("monkey/death.png", 2);

			Assets.crocoTrapLeft = SpriteSheet.loadSprite("croco_trap/left.png", 3);
			Assets.crocoTrapRight = SpriteSheet.loadSprite("croco_trap/right.png", 3);

			Assets.flowerLeft = SpriteSheet.loadSprite("flower/left.png", 3);
			Assets.flowerRight = SpriteSheet.loadSprite("flower/right.png", 3);

			Assets.monkeyBanana = SpriteSheet.loadSprite("monkey/banana.png", 3);
			Assets.thorns = SpriteSheet.loadSprite("thorns.png", 3);
			Assets.dart = SpriteSheet.loadSprite("dart.png", 1);

			// arma
			Assets.armaMoveLeft = SpriteSheet.loadSprite("arma/move_left.png", 3);
			Assets.armaMoveRight = SpriteSheet.loadSprite("arma/move_right.png", 3);
			Assets.armaDeath = SpriteSheet.loadSprite("arma/death.png", 2);
			Assets.armaRollLeft = SpriteSheet.loadSprite("arma/roll_left.png", 4);
			Assets.armaRollRight = SpriteSheet.loadSprite("arma/roll_right.png", 4);
			Assets.armaCurlLeft = SpriteSheet.loadSprite("arma/curl_left.png", 2);
			Assets.armaCurlRight = SpriteSheet.loadSprite("arma/curl_right.png", 2);

			// gorilla
			Assets.gorillaMoveLeft = SpriteSheet.loadSprite("gorilla/move_left.png", 6);
			Assets.gorillaMoveRight = SpriteSheet.loadSprite("gorilla/move_right.png", 6);
			Assets.gorillaDeath = SpriteSheet.loadSprite("gorilla/death.png", 2);
			Assets.gorillaLadder = SpriteSheet.loadSprite("gorilla/ladder.png", 4);

		} catch (final Throwable t) {
			GameConfig.log("ImageLoader: " + t);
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
			Assets.bushesEnabled = GameConfig.graphicsQuality > 0;
			if (Assets.bushesEnabled) {
				Assets.bushesBig = SpriteSheet.loadSprite("bushes_big.png", 3);
				Assets.bushesMedium = SpriteSheet.loadSprite("bushes_medium.png", 3);
				Assets.bushesSmall = SpriteSheet.loadSprite("bushes_small.png", 6);
				Assets.grass = SpriteSheet.loadSprite("grass.png", 2);
				Assets.rush = SpriteSheet.loadSprite("rush.png", 2);
				// Centres the bush horizontally on a 28 px cell and places its bottom one pixel
				// below the cell's bottom, so a width of 40 gives x 8.
				Assets.bushesBigX = 28 - (Assets.bushesBig.width / 2);
				Assets.bushesBigY = 28 - Assets.bushesBig.height + 1;

				Assets.bushesMediumX = 28 - (Assets.bushesMedium.width / 2);
				Assets.bushesMediumY = 28 - Assets.bushesMedium.height + 1;

				Assets.grassX = 28 - (Assets.grass.width / 2);
				Assets.grassY = 28 - Assets.grass.height + 1;
			}
		} catch (final Throwable t) {
			// Unloads first so a partly loaded tier does not keep its sheets while the next tiers
			// run.
			unloadBushes();
			GameConfig.log("ImageLoader bushes: " + t);
			Assets.bushesEnabled = false;
			GameConfig.graphicsQuality = 0;
			collectGarbage();
		}

		try {
			// Tier 2. Failure sets quality to 1, so the cloud tier below is skipped.
			Assets.overlayEnabled = GameConfig.graphicsQuality >= 2;
			if (Assets.overlayEnabled) {
				Assets.overlay = SpriteSheet.loadImage("overlay.png");
				Assets.itemLight = SpriteSheet.loadSprite("item_light.png", 1);
				Assets.itemLightX = (28 - Assets.itemLight.width) / 2;
				Assets.itemLightY = (28 - Assets.itemLight.height) / 2;
			}
		} catch (final Throwable t) {
			unloadOverlay();
			GameConfig.log("ImageLoader OVRL: " + t);
			Assets.overlayEnabled = false;
			GameConfig.graphicsQuality = 1;
			collectGarbage();
		}

		try {
			// Tier 3. Failure sets quality to 2.
			Assets.cloudsEnabled = GameConfig.graphicsQuality >= 3;
			if (Assets.cloudsEnabled) {
				Assets.cloudBlack = SpriteSheet.loadSprite("cloud_black.png", 8);
				Assets.cloudGreySmall = SpriteSheet.loadSprite("cloud_grey_small.png", 11);
				Assets.waterFlash = SpriteSheet.loadSprite("water_flash.png", 7); // water flash

				// Loads nine menu images, obj0.png to obj8.png.
				Game.menuObjects = new SpriteSheet[9];
				for (int i = 0; i < Game.menuObjects.length; ++i) {
					Game.menuObjects[i] = SpriteSheet.loadSprite("menu/obj" + i + ".png", 1);
				}
			}
		} catch (final Throwable t) {
			unloadClouds();
			GameConfig.log("ImageLoader CLDS: " + t);
			Assets.cloudsEnabled = false;
			GameConfig.graphicsQuality = 2;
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
		Assets.bushesBig = null;
		Assets.bushesMedium = null;
		Assets.grass = null;
		Assets.bushesSmall = null;
		Assets.rush = null;
	}

	static public void unloadOverlay() {
		Assets.overlay = null;
		Assets.itemLight = null;
	}

	/**
	 * Also drops the particle array, which Wind.reset builds again.
	 */
	static public void unloadClouds() {
		Assets.cloudBlack = null;
		Assets.cloudGreySmall = null;
		if (Game.menuObjects != null) {
			for (int i = 0; i < Game.menuObjects.length; ++i) {
				Game.menuObjects[i] = null;
			}
			Game.menuObjects = null;
		}
		if (Assets.particles != null) {
			for (int i = 0; i < Assets.particles.length; ++i) {
				Assets.particles[i] = null;
			}
			Assets.particles = null;
		}
	}

	/**
	 * Reruns the tiers with the current GameConfig.graphicsQuality, which a failure here may lower
	 * again.
	 */
	static void reloadOptionalImages() {
		loadOptionalImages();
	}
}
