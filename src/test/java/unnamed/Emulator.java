package unnamed;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import engine.GameCanvas;
import engine.GameMidlet;
import engine.Screen;

/**
 * Runs the game once per JVM inside MicroEmulator's headless host (RMS in memory, so every JVM is
 * a first run) and drives it through the canvas's own key and pointer handlers.
 */
final class Emulator {
    // Raw codes GameCanvas.mapKey turns into game keys 0-20; 12-16 come from the device's game actions.
    private static final int[] RAW = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#',
        0, 0, 0, 0, 0, -6, -7, -11, -8};
    private static final int[] ACTIONS = {Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.FIRE};

    /** Starts the MIDlet and returns once the start-up thread has shown its first screen. */
    static synchronized void start() {
        if (GameMidlet.canvas == null) {
            String jad = new File(System.getProperty("user.dir"), "game.jad").getAbsolutePath();
            org.microemu.app.Headless.main(new String[]{"--device", "org/microemu/device/large/device.xml",
                "--propertiesjad", jad, "--appclassloader", "system", "unnamed.Midlet"});
        }
        waitFor("the first screen", 20000, () -> GameMidlet.canvas != null && screen() != null);
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out after " + millis + " ms waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Screen screen() {
        try {
            Field field = GameCanvas.class.getDeclaredField("currentScreen");
            field.setAccessible(true);
            return (Screen) field.get(GameMidlet.canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses and releases the raw key that mapKey turns into game key 0-20 (16 is FIRE). */
    static void press(int key) {
        int code = key >= 12 && key <= 16 ? GameMidlet.canvas.getKeyCode(ACTIONS[key - 12]) : RAW[key];
        GameMidlet.canvas.keyPressed(code);
        GameMidlet.canvas.keyReleased(code);
    }

    static void tap(int x, int y) {
        GameMidlet.canvas.pointerPressed(x, y);
        GameMidlet.canvas.pointerReleased(x, y);
    }
}
