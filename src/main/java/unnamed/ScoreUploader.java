/*
 * Sends the player's name to a score server through HttpFetcher and handles the reply as the
 * fetcher's EventListener. upload keeps the caller's listener and the name, onEvent parses the
 * returned place and score, stores them in the "ohi" record store and forwards an outcome code to
 * that listener. loadSavedScore reads the stored values back into the static fields at startup.
 */
package unnamed;

import engine.EventListener;

/** Uploads the player scores and user's name to server and handles response. */
public final class ScoreUploader implements EventListener {

    /** Whether the loading had finished. */
    public static boolean loaded = false;

    /** Name of the local player. */
    public static String playerName = "";

    /** Total scores of the local player. */
    public static int score;

    /** Place of the user in global ranking. */
    public static int place;

    private HttpFetcher downloader;
    private EventListener listener;
    /**
     * Static, so the name given to the latest upload is the one saved when any reply arrives.
     */
    private static String pendingName;

    /** Creates an ScoreUploader instance. */
    public ScoreUploader() {
        // Creating an uploader clears the name shared through the static field.
        playerName = "";
    }

    /** Uploads the name-score pair to server. */
    public final void upload(String url, String playerName, EventListener listener) {
        this.listener = listener;
        ScoreUploader.pendingName = playerName;
        downloader = new HttpFetcher(url, false, this);
        downloader.start();
    }

    /** Aborts score uploading. */
    public final void abort() {
        // Only valid while a request is running, because onEvent clears downloader.
        downloader.cancel();
    }

    public final void onEvent(int msg, Object data) {
        // Code 4 carries the response bytes; parsing and saving either end with 6 to the listener
        // or, on any exception, with 5.
        if (msg == 4) {
            // the response body carries "place=...;score=..."
            try {
                String s = new String((byte[]) data);
                int s1 = s.indexOf("place="), s2 = s.indexOf(";score=");
                // The place is the text between "place=" (6 characters) and ";score=", and the
                // score is everything after ";score=" (7 characters).
                int place = Integer.parseInt(s.substring(s1 + 6, s2));
                int score = Integer.parseInt(s.substring(s2 + 7));
                String name = pendingName;
                ScoreUploader.playerName = name;
                ScoreUploader.score = score;
                ScoreUploader.place = place;
                RecordStorage store = new RecordStorage("ohi", false);
                // playerName here is the static field just set from pendingName.
                store.putString("sname", playerName);
                store.putLong("sscore", score);
                store.putLong("splace", place);
                store.save(); store.dispose();
                ScoreUploader.loaded = true;
                listener.onEvent(6, null);
            } catch (Exception ex) {
                listener.onEvent(5, null);
            }
        } else if (msg == 3 ||
            msg == 5) {
            listener.onEvent(msg, data);
        }
        // The fetcher reference is cleared after every reply, whatever its code.
        downloader = null;
    }

    /** Loads saved name and place of the player from internal memory. */
    public static void loadSavedScore() {
        RecordStorage store = null;
        loaded = false;
        try {
            // Any failure to open or read the store leaves loaded false and resets name and score;
            // place keeps its previous value.
            store = new RecordStorage("ohi", true);
            playerName = store.getString("sname");
            score = store.getInt("sscore");
            place = store.getInt("splace");
            loaded = true;
            store.dispose();
        } catch (Exception ex) {
            if (store != null) store.dispose();
            playerName = "";
            score = 0;
        }
    }
}
