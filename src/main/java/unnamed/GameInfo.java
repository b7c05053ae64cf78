package unnamed;

import engine.GameSettings;

/**
 * Facts of this build: title is the build id sent with scores and purchase messages, siteUrl the
 * link a friend is sent. The distributor switches rows off with flags listed in the descriptor
 * property Distributor-Flags: WOG (no More games), NOHOF (no Hall of fame or site link), NOF (no
 * Tell a friend).
 */
public final class GameInfo {
    public static final String title = "jungle_240x320";
    public static final String siteUrl = GameSettings.serverUrl;

    public static boolean contains(String flag) {
        return GameSettings.getAppProperty("Distributor-Flags").indexOf(flag) >= 0;
    }
}
