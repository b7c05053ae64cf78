/*
 * Walks the menu's info pages in one running game. The tests run in name order because they share
 * the menu state and the last one destroys the MIDlet. A MicroEmulator message listener collects
 * every URL passed to platformRequest, so site visits and downloads can be checked without leaving
 * the host. The tests cover Help and About text, scrolling by key and drag, back navigation to the
 * row it came from, and the More games banners and download.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.app.ui.Message;

import engine.GameMidlet;

/** Help, About, the back links and More games, in this order in one run (the last test quits). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuPagesTest {
    /**
     * The emulator's message text for a platform request; the URL follows this prefix.
     */
    private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";
    /** The URLs the emulator was asked to open (MIDlet.platformRequest). */
    private static final List<String> urls = new Vector<>();
    private static MainMenu menu;

    @BeforeClass
    public static void startGame() {
        // Added before the game starts, so requests from every test are caught.
        Message.addListener((level, title, text, e) -> {
            if (text != null && text.startsWith(REQUEST)) {
                urls.add(text.substring(REQUEST.length()));
            }
        });
        Emulator.start();
        menu = Emulator.menu();
        Emulator.press(16);
    }

    private static void open(int row) {
        Emulator.focus(row);
        Emulator.press(16);
    }

    private static String firstLine(int row) {
        return ((ListItem) menu.model.getItem(row)).lines[0];
    }

    @Test
    public void a_helpAndAboutShowTheirTextsScrollAndVisitSite() {
        // Row 4 of the main list is Help.
        open(4);
        assertEquals("Controls", firstLine(0));
        assertEquals("4 and 6 walk left and right.", firstLine(1));
        // Two down presses scroll the text, and the wait ends once the smooth offset has reached
        // its target.
        Emulator.press(14, 2);
        Emulator.waitFor("key scroll", 2000, () -> menu.offset > 0 && menu.offset == menu.target);
        int byKeys = menu.offset;
        // A drag from y 220 to 160 is 60 px upward, so the offset must grow by exactly 60 from
        // where the keys left it.
        GameMidlet.canvas.pointerPressed(120, 220);
        GameMidlet.canvas.pointerDragged(120, 200);
        GameMidlet.canvas.pointerDragged(120, 160);
        GameMidlet.canvas.pointerReleased(120, 160);
        Emulator.waitFor("drag scroll", 2000, () -> menu.offset == byKeys + 60);
        // Game key 19 is back, returning to the main list.
        Emulator.press(19);

        open(5);
        assertEquals("version 1.0.0", firstLine(1));
        // A tap on the selected row activates it.
        Emulator.focus(2);
        Item2 visit = menu.model.getItem(2);
        assertEquals(74, ((Control) visit).textId);
        // The row's middle on screen is the scroll base, plus the model offset, plus the row's
        // layer position, minus the scroll offset, plus half the row height.
        Emulator.tap(120, menu.scrollBase + menu.model.offsetX + visit.layer - menu.offset + visit.getHeight() / 2);
        Emulator.waitFor("the site request", 2000, () -> urls.contains("http://m.gamesite.example"));
        // Opening the site leaves the MIDlet running, unlike the More games download.
        assertFalse(Emulator.destroyed());
        Emulator.press(19);
    }

    @Test
    public void b_backLinksReturnToTheRowTheyCameFrom() {
        // Hall of fame, Settings, Help, About and More games: the back key, then the Back row.
        for (int row = 2; row <= 6; row++) {
            for (int button = 0; button < 2; button++) {
                // activate opens each page without keys, and both exits must restore the row and
                // the 8-row main list.
                menu.model.getItem(row).activate();
                if (button == 1) {
                    menu.model.getItem(menu.model.getCount() - 1).activate();
                } else {
                    Emulator.press(19);
                }
                assertEquals("back from row " + row, row, menu.model.selectedIndex);
                assertEquals(8, menu.model.getCount());
            }
        }
        // Reset progress (settings row 4) asks first; back returns to it.
        open(3);
        open(4);
        Emulator.press(19);
        assertEquals(4, menu.model.selectedIndex);
        Emulator.press(19);
    }

    @Test
    public void z_moreGamesDownloadOpensItsUrlAndQuits() {
        open(6);
        int banners = 0;
        for (int i = 0; i < menu.model.getCount(); i++) {
            banners += menu.model.getItem(i) instanceof ImageBanner ? 1 : 0;
        }
        assertEquals(6, banners);
        // Row 9 of the More games page requests the download URL and destroys the MIDlet, so this
        // test must run last.
        open(9);
        Emulator.waitFor("the download request", 2000,
            () -> urls.contains("http://scores.example/download/tanchiki5.php"));
        assertTrue(Emulator.destroyed());
    }
}
