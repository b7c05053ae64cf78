package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

import engine.GameMidlet;
import engine.GameSettings;
import engine.Localization;

/**
 * Levels as GameLoader builds them from their map files, played by keys and touch. Camp 1 map 0:
 * thorns, a checkpoint cell, the player, a ladder up to a ledge with an item, the launch pad under
 * the ledge and a dart launcher up right; camp 1 map 1: the player above a croco shut in a pit;
 * camp 0 map 1: the plane level, open sky over a pillar; camp 1 map 2: a beam along row 4 over
 * columns 2-7, the player under its left end.
 */
public class LevelTest {
    @Before
    public void atMenuWithoutLevel() {
        Emulator.start();
        Emulator.waitFor("the menu", 30000, () -> GameState.currentScreen != null && !GameSettings.ready);
        // A level still shown is left the player's way: pause, then quit.
        if (Emulator.screen() instanceof CampScreen) {
            closeText();
            Emulator.press(17);
            Emulator.waitFor("the pause menu", 5000, () -> Emulator.screen() instanceof MainMenu && !GameSettings.ready);
        }
        if (GameState.currentScene != null) {
            GameState.currentScreen.onShow(1009);
            Emulator.waitFor("the main menu", 5000, () -> !GameSettings.ready);
        }
    }

    /** Starts the level as the camp map does and closes its opening text. */
    private static CampScreen play(int camp, int level) {
        GameState.startGame(camp, level);
        Emulator.waitFor("the level", 10000, () -> Emulator.screen() instanceof CampScreen && !GameSettings.ready);
        closeText();
        return (CampScreen) Emulator.screen();
    }

    /** Closes the level's text box, which takes keys once it has opened. */
    private static void closeText() {
        assertBoxRowsHoldItsText(CampScreen.messageBox);
        Emulator.waitFor("the text to close", 5000, () -> {
            if (CampScreen.messageBox != null) {
                Emulator.press(16);
            }
            return CampScreen.messageBox == null;
        });
    }

    /** A box short enough not to scroll gets as many whole msgbox rows as its content needs. */
    private static void assertBoxRowsHoldItsText(MessageBox box) {
        if (box != null && !(Boolean) Emulator.field(MessageBox.class, box, "scrollable")) {
            SpriteSheet header = (SpriteSheet) Emulator.field(MessageBox.class, box, "header");
            int content = (header == null ? 0 : header.height) + 48 + (Integer) Emulator.field(MessageBox.class, box, "textHeight");
            int rows = (Integer) Emulator.field(MessageBox.class, box, "pageCount");
            assertTrue(rows + " rows for " + content + " px", rows * CampScreen.cactusSprite.height >= content);
        }
    }

    private static Actor player() {
        return CampScreen.units[CampScreen.playerIndex];
    }

    private static void holdUntil(int key, String until, BooleanSupplier reached) {
        Emulator.hold(key, true);
        Emulator.waitFor(until, 10000, reached);
        Emulator.hold(key, false);
    }

    @Test
    public void levelComesFromItsMapFileWithUnitsAndTriggers() {
        play(0, 0);
        assertEquals(16, CampScreen.map.columns);
        assertEquals(2, CampScreen.units.length);
        assertEquals(42, player().px);
        assertEquals(1, CampScreen.units[1].kind);
        assertEquals(11, CampScreen.units[1].spawnX);
        Trigger checkpoint = CampScreen.overlays[0];
        assertEquals(3, checkpoint.x);
        assertEquals(0, checkpoint.actions[0]);
        assertEquals(51, CampScreen.map.tiles[3][5]);
        assertEquals(53, CampScreen.map.tiles[12][5]);
        assertEquals(55, CampScreen.map.tiles[15][5]);
    }

    @Test
    public void walkingOntoTheLaunchPadCompletesTheLevelAndReturnsToTheMapWithTheScore() {
        play(1, 0);
        holdUntil(13, "the level-complete box", () -> CampScreen.messageBox != null);
        assertEquals(5, player().tileX);
        closeText();
        Emulator.waitFor("the camp map", 10000, () -> Emulator.screen() == GameState.mapScreen && !GameSettings.ready);
        assertNotNull(MapScreen.dialog);
        assertNull(GameState.currentScene);
    }

    @Test
    public void landingOnAnEnemyKillsItAndScores() {
        play(1, 1);
        Actor croco = CampScreen.units[1];
        Emulator.waitFor("the stomp", 5000, () -> croco.dead);
        assertEquals(100, GameSession.stage + GameSession.pendingPoints);
        assertTrue(player().isAlive());
    }

    @Test
    public void ladderIsClimbedToItsTopAndTheLedgeItemCollected() {
        play(1, 0);
        holdUntil(13, "the ladder", () -> player().tileX == 3);
        holdUntil(12, "the top of the ladder", () -> player().py <= 84);
        Emulator.waitFor("a stand on the ladder top", 2000, () -> player().py == 84 && player().action == -1);
        holdUntil(13, "the item", () -> CampScreen.map.tiles[5][2] == 0);
        assertEquals(50, GameSession.stage + GameSession.pendingPoints);
    }

    @Test
    public void deathWithLivesLeftRespawnsAtTheCheckpointWithFullHealthAndOneLifeLess() {
        play(1, 0);
        // The thorns are harmless while the start-up grace lasts.
        holdUntil(15, "the thorns at the map's left edge", () -> player().px <= 0);
        assertEquals(3, GameSession.health);
        assertEquals(1, player().spawnX);
        Emulator.waitFor("the end of the grace", 5000, () -> GameSession.timer == 0);
        Actor actor = player();
        holdUntil(13, "the death", () -> actor.dead);
        assertEquals(0, GameSession.health);
        Emulator.waitFor("the respawn", 5000, () -> actor.isAlive());
        assertEquals(42, actor.px);
        assertEquals(3, GameSession.health);
        assertEquals(2, GameSession.levelNumber);
        assertTrue(GameSession.timer > 0);
        assertNotNull(CampScreen.messageBox);
    }

    @Test
    public void lastLifeLostOpensTheOutOfLivesMenuWhoseRestartReloadsTheLevel() {
        CampScreen level = play(1, 0);
        GameSession.setLevel(0);
        Emulator.waitFor("the end of the grace", 5000, () -> GameSession.timer == 0);
        holdUntil(15, "the death", () -> player().dead);
        Emulator.waitFor("the out-of-lives menu", 10000, () -> Emulator.screen() instanceof MainMenu && !GameSettings.ready);
        MainMenu menu = GameState.currentScreen;
        assertEquals(Localization.getString(66), Emulator.text(menu));
        Emulator.choose(menu, 67);
        Emulator.waitFor("the level again", 10000,
            () -> Emulator.screen() instanceof CampScreen && Emulator.screen() != level && !GameSettings.ready);
        assertEquals(84, player().px);
        assertTrue(player().isAlive());
        assertEquals(3, GameSession.levelNumber);
    }

    @Test
    public void pauseKeyOpensThePauseMenuAndContinueResumesTheSameLevel() {
        CampScreen level = play(1, 0);
        Emulator.press(17);
        Emulator.waitFor("the pause menu", 5000, () -> Emulator.screen() instanceof MainMenu && !GameSettings.ready);
        int x = player().px;
        Emulator.choose(GameState.currentScreen, 41);
        Emulator.waitFor("the level", 5000, () -> Emulator.screen() == level && !GameSettings.ready);
        holdUntil(13, "a step", () -> player().px > x);
    }

    @Test
    public void touchArrowWalksWhileHeldAndTouchPauseButtonPauses() {
        CampScreen level = play(1, 0);
        int x = player().px;
        // The level's buttons are 40 px cells: right is the last of the 3x2 grid at the bottom
        // right, pause the single cell at the bottom left.
        Emulator.serially(() -> GameMidlet.canvas.pointerPressed(220, 300));
        Emulator.waitFor("a step right", 5000, () -> player().px > x + 10);
        Emulator.serially(() -> GameMidlet.canvas.pointerReleased(220, 300));
        int stop = player().px;
        Emulator.tap(20, 300);
        Emulator.waitFor("the pause menu", 5000, () -> Emulator.screen() instanceof MainMenu && !GameSettings.ready);
        assertSame(level, GameState.currentScene);
        assertEquals(stop, player().px);
    }

    @Test
    public void missingMapFileReturnsToTheMenu() {
        GameState.startGame(0, 13);
        Emulator.waitFor("the menu", 10000, () -> Emulator.screen() instanceof MainMenu && !GameSettings.ready);
        assertNull(GameState.currentScene);
        assertEquals(Localization.getString(55), Emulator.text(GameState.currentScreen));
    }

    @Test
    public void dartLauncherShootsWithoutTheCloudSpritesOfTheHighestGraphicsDetail() {
        // As a start with graphics detail 2 leaves it: no tier-3 images, effects off.
        ImageLoader.unloadClouds();
        GameSettings.graphicsQuality = 2;
        ImageLoader.reloadOptionalImages();
        try {
            play(1, 0);
            Emulator.waitFor("the launcher's shot", 10000, () -> CampScreen.effectFrame >= 0);
            Emulator.waitFor("the shot effect to end", 2000, () -> CampScreen.effectFrame == -1);
        } finally {
            GameSettings.graphicsQuality = 3;
            ImageLoader.reloadOptionalImages();
        }
    }

    @Test
    public void planeHeldUpLeavesTheRightEdgeAndCompletesItsLevel() {
        play(0, 1);
        assertTrue(CampScreen.alternateMode);
        // The map's marker code (bottom left) is laid as tile 52 though plane levels keep no list.
        assertEquals(52, CampScreen.map.tiles[0][6]);
        // The climb carries its eighths of a pixel as a remainder 0-7, the part the shift left.
        boolean[] negative = {false};
        holdUntil(12, "the level-complete box", () -> {
            negative[0] |= (Integer) Emulator.field(MapCursor.class, null, "subPixel") < 0;
            return CampScreen.messageBox != null;
        });
        assertFalse("a negative remainder carried", negative[0]);
        assertTrue(MapCursor.posX > CampScreen.map.pixelWidth + 42);
        assertEquals(3, GameSession.health);
        assertEquals(50, GameSession.stage + GameSession.pendingPoints);
    }

    @Test
    public void planeHittingAWallLosesEnergyAndCrashesWithoutItThenASpareLifeRestartsIt() {
        play(0, 1);
        int lives = GameSession.levelNumber;
        // Unsteered the plane sinks into the pillar; each hit costs one energy and sets it back.
        for (int energy = 2; energy >= 0; energy--) {
            Emulator.waitFor("a hit", 5000, () -> CampScreen.messageBox != null);
            assertEquals(energy, GameSession.health);
            closeText();
        }
        // The wreck falls out of view; then the plane starts again at its start cell (1,2).
        Emulator.waitFor("the restart", 10000, () -> GameSession.levelNumber == lives - 1 && MapCursor.posX < 84);
        assertEquals(3, GameSession.health);
    }

    @Test
    public void beamIsGrabbedFromAJumpAndTravelledBothWaysThenUpJumpsBackToItAndDownDrops() {
        play(1, 2);
        // Up fails under the beam, so the player jumps straight up and hangs half a tile down.
        Emulator.press(12);
        Emulator.waitFor("the grab", 2000, () -> player().submerged);
        assertEquals(4 * 42 + 21, player().py);
        holdUntil(13, "the beam's right part", () -> player().px >= 6 * 42);
        holdUntil(15, "the beam's left part", () -> player().px <= 3 * 42);
        assertTrue(player().submerged);
        assertEquals(4 * 42 + 21, player().py);
        Emulator.press(12);
        Emulator.waitFor("the jump", 2000, () -> player().py < 4 * 42);
        Emulator.waitFor("the grab again", 2000, () -> player().submerged);
        assertEquals(4 * 42 + 21, player().py);
        holdUntil(14, "the landing", () -> player().py == 5 * 42);
        assertFalse(player().submerged);
    }

    @Test
    public void hidingTheAppDuringALevelOpensThePauseMenuAndContinueResumesAfterItIsShown() {
        CampScreen level = play(1, 0);
        Emulator.serially(() -> GameMidlet.canvas.hideNotify());
        Emulator.waitFor("the pause menu", 5000, () -> Emulator.screen() instanceof MainMenu && !GameSettings.ready);
        assertSame(level, GameState.currentScene);
        Emulator.serially(() -> GameMidlet.canvas.showNotify());
        Emulator.choose(GameState.currentScreen, 41);
        Emulator.waitFor("the level", 5000, () -> Emulator.screen() == level && !GameSettings.ready);
        int x = player().px;
        holdUntil(13, "a step", () -> player().px > x);
    }
}
