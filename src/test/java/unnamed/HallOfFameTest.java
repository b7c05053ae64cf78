/*
 * Tests score upload against local HTTP servers, reached through JVM-wide proxy properties so the
 * game's example URLs land on the loopback port. One test submits through the hall-of-fame menu to
 * the project's score server and reads the stored name, score and place back. The others drive
 * ScoreUploader or HttpFetcher directly, with a listener that records event codes. A latch-gated
 * server lets a cancel arrive while the download is blocked or after it has ended. All tests share
 * one running game, started once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import engine.EventListener;
import engine.Localization;

public class HallOfFameTest {
    private static MainMenu menu;
    private static final List<Integer> events = new Vector<Integer>();
    /**
     * Keeps only the event codes, in arrival order; the Vector is written from the worker thread
     * and read by the test thread.
     */
    private static final EventListener recorder = (code, data) -> events.add(code);

    @BeforeClass
    public static void startGame() {
        Emulator.start();
        menu = Emulator.menu();
        // FIRE answers the start-up question with its focused row, so the main list is shown.
        Emulator.press(16);
    }

    /** Points the game's HTTP (http://scores.example/...) at a server on the loopback port. */
    private static void proxyTo(HttpServer server) {
        // These properties are JVM-wide and stay set after each test; the next test's proxyTo
        // overwrites the port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    /** A test-local server that answers every request with the reply once the gate opens. */
    private static HttpServer replying(String reply, CountDownLatch asked, CountDownLatch gate) throws Exception {
        // Port 0 takes any free loopback port, which proxyTo reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // asked tells the test a request has arrived, and gate holds the reply back for at
            // most ten seconds; a gate already at 0 replies at once.
            asked.countDown();
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            // The length is the char count, which equals the byte count for the ASCII replies used
            // here.
            ex.sendResponseHeaders(200, reply.length());
            ex.getResponseBody().write(reply.getBytes());
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    public void submittedScoreGetsPlaceStoredInOhi() throws Exception {
        // The project's own score server on a free port, so the reply carries a place.
        HttpServer server = scoreserver.ScoreServer.start(0);
        try {
            proxyTo(server);
            GameSession.totalScore = 700;
            Emulator.choose(menu, 4);
            assertTrue(Emulator.text(menu).startsWith(Localization.getString(4)));
            Emulator.choose(menu, 32);
            // '#' would end the request's query if the name were sent as typed.
            Emulator.submitForm("ann#1");
            Emulator.waitFor("the reply", 10000, () -> Emulator.text(menu).startsWith(Localization.getString(35)));
            assertTrue(Emulator.text(menu).endsWith(Localization.getString(36) + ": 1"));
        } finally {
            server.stop(0);
        }
        // Fields are cleared first, so the asserts pass only on values read back from storage.
        ScoreUploader.playerName = "";
        ScoreUploader.score = ScoreUploader.place = 0;
        ScoreUploader.loadSavedScore();
        assertEquals("ann#1", ScoreUploader.playerName);
        assertEquals(700, ScoreUploader.score);
        assertEquals(1, ScoreUploader.place);
    }

    @Test
    public void replyWithoutPlaceEndsInEvent5() throws Exception {
        // The reply has a score but no place, and the upload must report event 5 and nothing else.
        HttpServer server = replying("score=5", new CountDownLatch(1), new CountDownLatch(0));
        try {
            proxyTo(server);
            events.clear();
            new ScoreUploader().upload("http://scores.example/addrecord.php?name=bob&score=5", "bob", recorder);
            Emulator.waitFor("the reply", 10000, () -> !events.isEmpty());
            assertEquals(Arrays.asList(5), events);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cancelEndsInCode3AndTheWorkerQuietly() throws Exception {
        CountDownLatch asked = new CountDownLatch(1), gate = new CountDownLatch(1);
        HttpServer server = replying("place=1;score=5", asked, gate);
        List<Throwable> uncaught = new Vector<Throwable>();
        // Exceptions left uncaught by the worker land here, and the list must stay empty after the
        // cancel.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            proxyTo(server);
            events.clear();
            ScoreUploader uploader = new ScoreUploader();
            uploader.upload("http://scores.example/addrecord.php?name=cat&score=5", "cat", recorder);
            // Waiting for the request means the worker is blocked in the download when abort is
            // called.
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            // Worker threads are found by an HttpFetcher frame on their stack, so they can be
            // joined once the reply is let through.
            Object[] workers = Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().equals(HttpFetcher.class.getName()))).toArray();
            uploader.abort();
            // Opening the gate only after abort lets the blocked worker finish late, and each join
            // waits up to ten seconds for it.
            gate.countDown();
            for (Object worker : workers) {
                ((Thread) worker).join(10000);
            }
            // Code 3 alone: the late reply must add no further event.
            assertEquals(Arrays.asList(3), events);
            assertEquals(Arrays.asList(), uncaught);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cancelAfterTheDownloadEndedSendsNothing() throws Exception {
        HttpServer server = replying("place=1;score=5", new CountDownLatch(1), new CountDownLatch(0));
        try {
            proxyTo(server);
            events.clear();
            HttpFetcher fetcher = new HttpFetcher("http://scores.example/addrecord.php?name=dan&score=5", false, recorder);
            fetcher.start();
            // The private worker field is read by reflection, and null is taken as the download
            // having ended.
            Emulator.waitFor("the end of the download", 10000, () -> Emulator.field(HttpFetcher.class, fetcher, "worker") == null);
            fetcher.cancel();
            // Only code 4 from the finished download appears; the cancel that came afterwards adds
            // nothing.
            assertEquals(Arrays.asList(4), events);
        } finally {
            server.stop(0);
        }
    }
}
