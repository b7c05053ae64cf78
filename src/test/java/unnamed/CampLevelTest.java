package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import engine.GameSettings;

/** The camp map picks a level by keys and by a tap; a won level comes back solved with its score. */
public class CampLevelTest {
    private static int mapField(String name) {
        try {
            Field field = MapScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null) instanceof Boolean ? ((Boolean) field.get(null) ? 1 : 0) : field.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean shows(Class<?> screen) {
        return screen.isInstance(Emulator.screen()) && !GameSettings.ready;
    }

    /** Presses FIRE while the box is open (it ignores keys until fully open), never after. */
    private static void closeBox(String what, BooleanSupplier open) {
        Emulator.waitFor(what + " closed", 10000, () -> {
            if (open.getAsBoolean()) {
                Emulator.press(16);
            }
            return !open.getAsBoolean();
        });
    }

    @Test
    public void mapPicksLevelsByKeysAndTapAndWonLevelReturnsSolvedWithItsScore() {
        Emulator.start();
        Emulator.menu();
        Emulator.press(16); // "Enable sound?": yes
        GameSession.resetProgress();
        GameSession.solveCell((byte) 0, (byte) 0);
        GameSession.solveCell((byte) 0, (byte) 1);
        GameState.currentScreen.onShow(1008);
        Emulator.press(16);
        // Levels 2 and 4 are open and the map preselects 4; keys are ignored while the camera pans.
        Emulator.waitFor("the camp map", 10000, () -> shows(MapScreen.class) && mapField("isCentering") == 0);
        Emulator.press(15);
        Emulator.press(16);
        Emulator.waitFor("level 2", 10000, () -> shows(CampScreen.class));
        assertEquals(0, GameSession.gameMode);
        assertEquals(2, GameSession.difficulty);

        closeBox("the opening box", () -> CampScreen.messageBox != null);
        GameSession.addPending(300);
        Emulator.waitFor("the level score", 10000, () -> GameSession.stage == 300);
        CampScreen.showLevelComplete();
        closeBox("the level-complete box", () -> CampScreen.messageBox != null);
        Emulator.waitFor("the score dialog", 10000, () -> shows(MapScreen.class) && MapScreen.dialog != null);
        assertEquals("total in the score dialog", 300, GameSession.totalScore);
        // A tap closes the dialog as FIRE does (it ignores taps until fully open).
        Emulator.waitFor("the score dialog closed by a tap", 10000, () -> {
            if (MapScreen.dialog != null) {
                Emulator.tap(120, 160);
            }
            return MapScreen.dialog == null;
        });
        Emulator.waitFor("level 2 solved", 5000, () -> GameSession.cellStates[0][2] == 4);
        assertArrayEquals(new byte[]{4, 4, 4, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2}, GameSession.cellStates[0]);
        assertEquals(300, GameSession.totalScore);

        // Open now: 3, 4 and 5 with 5 preselected; a tap on level 3 (map 188,173) picks it once the
        // camera has panned (taps are ignored until then).
        Emulator.waitFor("level 3", 10000, () -> {
            if (shows(MapScreen.class)) {
                Emulator.tap(188 - mapField("scrollX"), 173 - mapField("scrollY"));
            }
            return shows(CampScreen.class);
        });
        assertEquals(3, GameSession.difficulty);
    }
}
