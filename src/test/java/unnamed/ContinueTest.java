/*
 * Checks a paid continue from start to finish. The game is started into a level, and an "sms"
 * protocol that records every send is registered with MicroEmulator's connection factory. With no
 * lives and no health, the level menu shows the continue offer, and the test picks its rows. It
 * then checks that exactly one message went out with the expected recipient and text prefix, and
 * that the level resumes with full health. Back in the menu, it waits for the score sent from the
 * hall of fame to end in text 28, since no server answers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

import engine.GameSettings;
import engine.Localization;

public class ContinueTest {
    /** Number and text of every message sent through the test's "sms" connections. */
    private static final List<String> sent = new Vector<String>();

    /** A test-only "sms" protocol for MicroEmulator's Connector, on which every send gets through. */
    private static Object smsProtocol() {
        ClassLoader loader = ContinueTest.class.getClassLoader();
        // One-element arrays let the three lambdas share mutable state: the recipient is stored
        // when a connection is opened and the text when the payload is set, so send records
        // whatever was stored last.
        String[] to = new String[1], text = new String[1];
        Object message = Proxy.newProxyInstance(loader, new Class<?>[] {TextMessage.class},
            (p, m, args) -> text[0] = m.getName().equals("setPayloadText") ? (String) args[0] : text[0]);
        Object connection = Proxy.newProxyInstance(loader, new Class<?>[] {MessageConnection.class}, (p, m, args) -> {
            if (m.getName().equals("send")) {
                sent.add(to[0] + " " + text[0]);
            }
            // newMessage hands out the same message proxy each time, and every other call, send
            // included, returns null.
            return m.getName().equals("newMessage") ? message : null;
        });
        return Proxy.newProxyInstance(loader, new Class<?>[] {ConnectorDelegate.class}, (p, m, args) -> {
            to[0] = ((String) args[0]).substring("sms://".length());
            return connection;
        });
    }

    private static void waitForLevel() {
        // GameSettings.ready being false is the same no-load-under-way check Emulator.menu uses.
        Emulator.waitFor("the level", 30000, () -> Emulator.screen() instanceof CampScreen && !GameSettings.ready);
    }

    @Test
    public void paidContinueRevivesThePlayer() {
        Emulator.start();
        Emulator.menu();
        GameState.startGame(0, 0);
        waitForLevel();
        // Registered after the level is up and before the offer, so the purchase's connection goes
        // to the recording protocol.
        ImplFactory.registerGCF("sms", smsProtocol());
        GameSession.setLevel(0);
        // Level 0 and zero health together should bring up the continue offer, which is checked by
        // its first-row text 66.
        GameSession.health = 0;
        GameState.openLevelMenu(false, true);
        Emulator.waitFor("the continue offer", 10000, () -> Emulator.screen() instanceof MainMenu && !GameSettings.ready);
        MainMenu menu = (MainMenu) Emulator.screen();
        assertEquals(Localization.getString(66), Emulator.text(menu));

        Emulator.choose(menu, 72);
        Emulator.choose(menu, "Northland");
        Emulator.choose(menu, 23);
        Emulator.waitFor("text 21", 5000, () -> Emulator.text(menu).equals(Localization.getString(21)));
        // The purchase sends one message only, whose text is the recipient, a space, then the
        // prefix built with the game title.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("10902 NL-GAMEZONE-gzdtales-" + GameInfo.title + "-2-0-"));
        Emulator.choose(menu, 20);
        waitForLevel();
        // Northland's continue brings 3 lives; coming back into the level uses one.
        assertEquals(2, GameSession.levelNumber);
        assertEquals(GameSession.maxHealth, GameSession.health);

        // The offer's menu mode does not answer later events: back in the menu, a score sent from
        // the hall of fame (opened by itself for a new best) is tried and, with no server, fails.
        GameSession.totalScore = 100;
        // FIRE (game key 16) is pressed until no text box is left, before the pause key 17 is
        // sent.
        Emulator.waitFor("the level's text to close", 5000, () -> {
            if (CampScreen.messageBox != null) {
                Emulator.press(16);
            }
            return CampScreen.messageBox == null;
        });
        Emulator.press(17);
        Emulator.waitFor("the pause menu", 5000, () -> Emulator.screen() instanceof MainMenu && !GameSettings.ready);
        MainMenu pause = (MainMenu) Emulator.screen();
        Emulator.choose(pause, 39);
        Emulator.choose(pause, 2);
        MainMenu main = Emulator.menu();
        Emulator.waitFor("the hall of fame", 10000, () -> Emulator.text(main).startsWith(Localization.getString(4)));
        Emulator.choose(main, 32);
        Emulator.submitForm("eve");
        // Text 28 is reached when the score send gets no answer from a server.
        Emulator.waitFor("text 28", 10000, () -> Emulator.text(main).equals(Localization.getString(28)));
    }
}
