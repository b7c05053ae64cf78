/*
 * Buys the full version through the menus and uses Tell a friend, checking the texts shown, the
 * failure of each send and what is kept in the settings store. Menu steps go through
 * Emulator.choose by text id or region name, and the shown text is compared with Localization
 * strings. startGame answers the sound question once, and each test then walks back to the main
 * list so that the next one starts from there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.GameSettings;
import engine.Localization;

/** The full version by SMS and Tell a friend; here no SMS gets through, as on the emulator. */
public class PurchaseTest {
    private static MainMenu menu;

    @BeforeClass
    public static void startGame() {
        Emulator.start();
        menu = Emulator.menu();
        Emulator.press(16);
    }

    /** Full version row, OK, then the region (through Change region if one was chosen before). */
    private static void buyIn(String region) {
        Emulator.choose(menu, 19);
        assertEquals(Localization.getString(166), Emulator.text(menu));
        Emulator.choose(menu, 20);
        // Once a region has been chosen, selectedIndex is no longer -1, and the region list is
        // then reached through Change region.
        if (Registration.selectedIndex != -1) {
            Emulator.choose(menu, 164);
        }
        assertEquals(Localization.getString(155), Emulator.text(menu));
        Emulator.choose(menu, region);
    }

    private static void waitForText(int id) {
        // Polls because the result text appears only once the send attempt has failed; a plain
        // assertion could run too early.
        Emulator.waitFor("text " + id, 5000, () -> Emulator.text(menu).equals(Localization.getString(id)));
    }

    @Test
    public void chosenRegionIsKeptAndTheSendFails() {
        buyIn("Southland");
        assertEquals(2, GameSettings.launchCount);
        assertTrue(Emulator.text(menu).contains("SL-GAMEZONE-"));
        Emulator.choose(menu, 23);
        waitForText(22);
        Emulator.choose(menu, 20);
        Emulator.choose(menu, 43);

        // A value that the load must overwrite, so the checks prove that 2 and the Southland
        // region come back from the store.
        GameSettings.launchCount = -1;
        GameSettings.loadSettings();
        Registration.load();
        assertEquals(2, GameSettings.launchCount);
        assertEquals("Southland", Registration.get(Registration.selectedIndex).name);
    }

    @Test
    public void wrongCodeIsRefusedAndNotStored() {
        buyIn("Northland");
        // The key stored before the attempt; a refused code must leave both the in-memory field
        // and the store at this value.
        String stored = new RecordStorage("dt_settings", true).getString("rk");
        Emulator.choose(menu, 165);
        Emulator.submitForm("12345-67890-12345");
        assertEquals(Localization.getString(172), Emulator.text(menu));
        assertEquals(stored, GameSettings.rankKey);
        assertEquals(stored, new RecordStorage("dt_settings", true).getString("rk"));
        Emulator.choose(menu, 43);
        Emulator.choose(menu, 43);
    }

    @Test
    public void tellAFriendFailsAndReturnsToTheSettingsRow() {
        Emulator.choose(menu, 8);
        Emulator.choose(menu, 69);
        Emulator.submitForm("+15550100");
        waitForText(22);
        Emulator.choose(menu, 20);
        // Back on the main list, the focus rests on the row with text id 8, the Settings row that
        // the test started from.
        assertEquals(8, ((Control) menu.model.getItem(menu.model.selectedIndex)).textId);
    }
}
