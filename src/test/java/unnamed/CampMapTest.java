/*
 * Drives the running game through Emulator key presses and direct GameSession calls to check camp
 * selection from the menu, the map's back key, the purchase text shown without a code, how solving
 * a level opens others, and that progress survives a reset and reload. The emulator starts once
 * for the class, and each test begins at the menu with progress reset, so tests share one game but
 * not its progress. In the assertions, cell state 0 is open, 2 closed and 4 solved.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import engine.GameSettings;
import engine.Localization;

/** Camp select, the camp map's way back and its unlock rule, and the saved campaign progress. */
public class CampMapTest {
    @BeforeClass
    public static void startGame() {
        Emulator.start();
        Emulator.menu();
        Emulator.press(16); // "Enable sound?": yes
    }

    @Before
    public void atMenuWithNewProgress() {
        Emulator.menu();
        GameSession.resetProgress();
    }

    /** The Play action, then camp row camp (0-2) with the keys; returns the menu. */
    private static MainMenu pickCamp(int camp) {
        MainMenu menu = GameState.currentScreen;
        menu.onShow(1008);
        // Each key-14 press steps down one row, so camp 0 needs no presses and camp 2 needs two.
        for (int i = 0; i < camp; i++) {
            Emulator.press(14);
        }
        // Makes sure the keys landed on a camp row before FIRE confirms it.
        assertTrue(menu.model.getItem(menu.model.selectedIndex) instanceof OptionItem);
        Emulator.press(16);
        return menu;
    }

    private static void assertPurchaseText(MainMenu menu) {
        assertEquals(Localization.getString(166), Emulator.text(menu));
        // Besides the text, the page's second item must carry action code 1020.
        assertEquals(1020, ((Control) menu.model.getItem(1)).row);
    }

    @Test
    public void onlyCampZeroOpensItsMapWithoutCodeAndBackReturnsToMenu() {
        pickCamp(0);
        Emulator.waitFor("the camp map", 5000, () -> Emulator.screen() instanceof MapScreen && !GameSettings.ready);
        assertEquals(0, MapScreen.levelIndex);
        assertEquals(0, GameSession.cellStates[0][0]);
        assertEquals(2, GameSession.cellStates[0][1]);

        // Key 18 leaves the map, and the menu must come back with no scene loaded.
        Emulator.press(18);
        Emulator.menu();
        assertNull(GameState.currentScene);

        // Camp 1 has no code, so choosing it stays in the menu on the purchase text.
        assertPurchaseText(pickCamp(1));
        assertFalse(GameSettings.ready);
    }

    @Test
    public void levelSevenWithoutCodeShowsPurchaseTextInsteadOfLoading() {
        // Level 0 is solved and level 7 opened directly, so FIRE on the map picks level 7.
        GameSession.cellStates[0][0] = 4;
        GameSession.cellStates[0][7] = 0;
        pickCamp(0);
        Emulator.waitFor("the camp map", 5000, () -> Emulator.screen() instanceof MapScreen && !GameSettings.ready);
        Emulator.press(16);
        Emulator.menu();
        assertPurchaseText(GameState.currentScreen);
        assertNull(GameState.currentScene);
    }

    @Test
    public void solvedLevelOpensItsNeighboursAndProgressIsReadBack() {
        GameSession.solveCell((byte) 0, (byte) 0);
        GameSession.solveCell((byte) 0, (byte) 2);
        GameSession.solveCell((byte) 0, (byte) 3);
        GameSession.solveCell((byte) 0, (byte) 5);
        GameSession.totalScore = 1234;
        GameSession.worldDone[1] = true;
        GameSession.solveCell((byte) 1, (byte) 0);
        // Copied before the reset so the expected values outlive it.
        byte[][] states = {GameSession.cellStates[0].clone(), GameSession.cellStates[1].clone()};
        // 2 opens 3, 4 and 5; 3 opens 5 and 6; 5 opens 6 and 7 and leaves the solved 3 solved.
        assertArrayEquals(new byte[]{4, 0, 4, 4, 0, 4, 0, 0, 2, 2, 2, 2, 2}, states[0]);
        // Solving cell 0 of camp 1 opens cell 1 but leaves cell 2 closed.
        assertEquals(0, states[1][1]);
        assertEquals(2, states[1][2]);

        GameSession.resetProgress();
        GameSession.loadProgress();
        assertArrayEquals(states[0], GameSession.cellStates[0]);
        assertArrayEquals(states[1], GameSession.cellStates[1]);
        // Per camp: cells 0, 2, 3 and 5 in camp 0, cell 0 in camp 1, none in camp 2.
        assertArrayEquals(new byte[]{4, 1, 0}, GameSession.solvedCounts);
        // Each camp's most recently solved cell, or -1 where none is.
        assertArrayEquals(new byte[]{5, 0, -1}, GameSession.lastCell);
        assertArrayEquals(new byte[]{0, 2, 3, 5, -1}, java.util.Arrays.copyOf(GameSession.solvedOrder[0], 5));
        assertEquals(1234, GameSession.totalScore);
        assertTrue(GameSession.worldDone[1]);
    }

    @Test
    public void resetProgressActionClearsSavedProgress() {
        GameSession.solveCell((byte) 0, (byte) 0);
        // Action 1007 resets progress; the reload below shows the saved copy was cleared too, with
        // cell 1 closed again.
        GameState.currentScreen.onShow(1007);
        assertEquals(0, GameSession.countSolved());
        GameSession.loadProgress();
        assertEquals(0, GameSession.countSolved());
        assertEquals(2, GameSession.cellStates[0][1]);
    }

    @Test
    public void solvingOpenLevelsInTurnReachesEveryLevelCountsEachOnceAndEndsAllSolved() {
        for (byte camp = 0; camp < 3; camp++) {
            // Each pass solves the highest-numbered open cell twice, so a repeat must add nothing,
            // until no cell is open.
            for (int open = 0; open != -1; ) {
                GameSession.solveCell(camp, (byte) open);
                GameSession.solveCell(camp, (byte) open);
                open = -1;
                for (int c = 0; c < GameSession.sectionSizes[camp]; c++) {
                    if (GameSession.cellStates[camp][c] == 0) {
                        open = c;
                    }
                }
                assertEquals(camp == 2 && open == -1, GameSession.allSolved());
            }
            assertEquals(GameSession.sectionSizes[camp], GameSession.solvedCounts[camp]);
        }
        // Each camp's count matched its section size, so 31 is the three sizes added up.
        assertEquals(31, GameSession.countSolved());
    }
}
