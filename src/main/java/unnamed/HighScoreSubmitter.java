/*
 * Sends a name to a score server through ScoreRequest and receives its callbacks. A successful
 * reply is parsed into the static name, score and place fields, saved in the "ohi" SettingsStore,
 * and reported to the listener as event 6. load restores those fields from the same store, and
 * done tells whether a stored result exists. cancel works only after start has created a request.
 */
package unnamed;

import engine.Callback;

public final class HighScoreSubmitter
    implements Callback
{

    private ScoreRequest request;
    private Callback callback;

    public static boolean done = false;

    public static String playerName = "";

    public static int playerScore;

    public static int playerPlace;
    private static String pendingName;

    public HighScoreSubmitter()
    {
        playerName = "";
    }

    public final void start(String url, String name, Callback listener)
    {
        callback = listener;
        pendingName = name;
        request = new ScoreRequest(url, false, this);
        request.start();
    }

    public final void cancel()
    {
        request.cancel();
    }

    /**
     * Event 4 carries the reply "place=N;score=M", which is stored; events 3 and 5 are passed on.
     */
    public final void onEvent(int event, Object data)
    {
        if (event == 4)
        {
            try
            {
                String s;
                // Example: "place=12;score=3400" gives place 12 from the text between the two keys
                // and score 3400 from the rest. If a key is missing or a value is not a number, an
                // exception is thrown and event 5 is sent with the raw reply after "req ".
                int placeIndex = (s = new String((byte[])data)).indexOf("place=");
                int scoreIndex = s.indexOf(";score=");
                int place = Integer.parseInt(s.substring(placeIndex + 6, scoreIndex));
                int score = Integer.parseInt(s.substring(scoreIndex + 7));
                String name = pendingName;
                int newPlace = place;
                int newScore = score;
                String newName = name;
                playerName = newName;
                playerScore = newScore;
                playerPlace = newPlace;
                SettingsStore store;
                (store = new SettingsStore("ohi", false)).put("sname", playerName);
                store.put("sscore", playerScore);
                store.put("splace", playerPlace);
                store.save();
                store.close();
                done = true;
                callback.onEvent(6, null);
            }
            catch (Exception e)
            {
                callback.onEvent(5, (new StringBuffer()).append("req ").append(new String((byte[])data)).toString());
            }
        } else
        if (event == 3 || event == 5)
            callback.onEvent(event, data);
        // Every event, forwarded or not, drops the request reference.
        request = null;
    }

    public static void load()
    {
        SettingsStore store = null;
        done = false;
        try
        {
            store = new SettingsStore("ohi", true);
            playerName = store.getString("sname");
            playerScore = store.getInt("sscore");
            playerPlace = store.getInt("splace");
            done = true;
            store.close();
            return;
        }
        catch (Exception e)
        {
            if (store != null)
                store.close();
        }
        // Reached only when reading the store failed. Name and score reset, place keeps its
        // previous value, and done stays false.
        playerName = "";
        playerScore = 0;
    }
}
