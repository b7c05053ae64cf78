package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import engine.GameCanvas;
import engine.GameMidlet;
import engine.GameSettings;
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
        return (Screen) field(GameCanvas.class, GameMidlet.canvas, "currentScreen");
    }

    /** Reads a field of the game's, private ones too; of is null for a static field. */
    static Object field(Class<?> type, Object of, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses and releases the raw key that mapKey turns into game key 0-20 (16 is FIRE). */
    static void press(int key) {
        hold(key, true);
        hold(key, false);
    }

    /** Presses (down) or releases the raw key of game key 0-20, so it stays held in between. */
    static void hold(int key, boolean down) {
        int code = key >= 12 && key <= 16 ? GameMidlet.canvas.getKeyCode(ACTIONS[key - 12]) : RAW[key];
        serially(() -> {
            if (down) {
                GameMidlet.canvas.keyPressed(code);
            } else {
                GameMidlet.canvas.keyReleased(code);
            }
        });
    }

    /**
     * Runs input on the display's event thread, as the host delivers it, so no paint sees it half
     * done; once the MIDlet is destroyed that thread is gone and the input runs here.
     */
    static void serially(Runnable input) {
        if (destroyed()) {
            input.run();
            return;
        }
        AtomicBoolean done = new AtomicBoolean();
        GameMidlet.display.callSerially(() -> {
            input.run();
            done.set(true);
        });
        waitFor("the event thread", 5000, done::get);
    }

    /** Waits for the menu with no load under way. */
    static MainMenu menu() {
        waitFor("the menu", 30000, () -> screen() instanceof MainMenu && !GameSettings.ready);
        return (MainMenu) screen();
    }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /** Moves the menu's focus by up/down presses to the given row, letting the list settle after each. */
    static void focus(int row) {
        MainMenu menu = menu();
        for (int i = 0; i < 40 && menu.model.selectedIndex != row; i++) {
            press(menu.model.selectedIndex < row ? 14 : 12);
            waitFor("the list to settle", 2000, () -> menu.offset == menu.target);
        }
        assertEquals(row, menu.model.selectedIndex);
    }

    /** True once the MIDlet was destroyed and the emulator's launcher runs in its place. */
    static boolean destroyed() {
        return org.microemu.MIDletBridge.getCurrentMIDlet() != GameMidlet.inst;
    }

    static void tap(int x, int y) {
        serially(() -> {
            GameMidlet.canvas.pointerPressed(x, y);
            GameMidlet.canvas.pointerReleased(x, y);
        });
    }

    /** Selects the menu row labelled with the text id (or the label) and presses FIRE on it. */
    static void choose(MainMenu menu, Object label) {
        for (int i = 0; i < menu.model.getCount(); i++) {
            Item2 row = menu.model.getItem(i);
            if (row instanceof Control && (label.equals(((Control) row).textId) || label.equals(((Control) row).getLabel()))) {
                menu.model.selectedIndex = i;
                press(16);
                return;
            }
        }
        fail("no row " + label + " under " + text(menu));
    }

    /** The text of the menu page's first row. */
    static String text(MainMenu menu) {
        Item2 row = menu.model.getItem(0);
        return row instanceof ListItem ? String.join(" ", ((ListItem) row).lines) : "";
    }

    /** Types into the native form now shown (TextInputForm) and presses the device's right soft key. */
    static void submitForm(String text) {
        waitFor("the text form", 5000,
            () -> GameMidlet.display.getCurrent() instanceof Form && ((Form) GameMidlet.display.getCurrent()).size() > 0);
        Form form = (Form) GameMidlet.display.getCurrent();
        ((TextField) form.get(0)).setString(text);
        J2SEInputMethod keys = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object button : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) button).getName().equals("SOFT2")) {
                keys.buttonPressed((J2SEButton) button, '\0');
                keys.buttonReleased((J2SEButton) button, '\0');
            }
        }
        waitFor("the form to close", 5000, () -> GameMidlet.display.getCurrent() != form);
    }
}
