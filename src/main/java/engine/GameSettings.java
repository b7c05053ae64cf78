/*
 * Keeps the game's settings in shared static fields and loads and saves them through a
 * RecordStorage named "dt_settings". Also provides helpers for random numbers, app properties,
 * opening URLs, reading a device identifier and model, and a manifest check. loadSettings should
 * run before the fields are read. If reading fails, it puts in defaults, derives a ten-digit
 * gameId from the device identifier (or from random and clock digits) and saves at once.
 */
package engine;

import java.util.Random;

import unnamed.DataChunk;
import unnamed.RecordStorage;

public final class GameSettings {
    public static boolean initialized = false;
    public static boolean musicOn;
    public static boolean soundOn;
    public static int musicVolume;
    private static int soundVolume;
    public static boolean vibrationOn;
    public static boolean resetFlag;
    public static int graphicsQuality;
    public static int launchCount;
    public static String gameId;
    public static String rankKey;
    public static String serverUrl = "http://m.gamesite.example";
    /**
     * The single generator used by randomInt.
     */
    private static Random random = new Random();
    public static boolean ready = true;
    public static boolean vibrationMuted = false;

    // --- Helpers ---

    public static String getAppProperty(String key) {
        String value;
        try {
            value = GameMidlet.inst.getAppProperty(key);
        } catch (Exception e) {
            value = null;
        }
        // A missing property, or any exception from the midlet, gives "" instead of null, so
        // callers can test with equals("").
        return value != null ? value : "";
    }

    public static int randomInt(int min, int max) {
        if (max == min) return min;
        // Reversed bounds are swapped by way of their sum. For min 7 and max 3, tmp is 10, min
        // becomes 3 and max becomes 7.
        if (max < min) {
            int tmp = min + max;
            min = tmp - min;
            max = tmp - min;
        }
        // Both bounds are inclusive: nextInt(max - min + 1) gives 0..max-min, so randomInt(0, 9)
        // yields 0..9.
        return random.nextInt(max - min + 1) + min;
    }

    public static void vibrateBriefly(int duration) {
        GameMidlet.vibrate(200);
    }

    public static void notifyChange(Object msg) {
    }

    public static void quit() {
        GameMidlet.inst.quit();
    }

    // --- Settings persistence ---

    public static void loadSettings() {
        RecordStorage storage = null;
        try {
            // All fields are read in one try block, so a failure on any key discards every stored
            // value and takes the default path below.
            storage = new RecordStorage("dt_settings", true);
            musicOn = storage.getBoolean("mon");
            soundOn = storage.getBoolean("son");
            musicVolume = storage.getInt("mv");
            soundVolume = storage.getInt("sv");
            graphicsQuality = storage.getInt("gfx");
            vibrationOn = storage.getBoolean("vbr");
            launchCount = storage.getInt("cnt");
            gameId = storage.getString("gid");
            rankKey = storage.getString("rk");
            // resetFlag is false when stored settings were read and true when defaults were put
            // in.
            resetFlag = false;
            storage.dispose();
        } catch (Exception e) {
            // The storage may have opened before the failure, so it is disposed here as well.
            if (storage != null) {
                storage.dispose();
            }
            musicOn = true;
            soundOn = true;
            musicVolume = 5;
            soundVolume = 5;
            graphicsQuality = 3;
            vibrationOn = true;
            resetFlag = true;
            launchCount = -1;

            String imei = getImei();
            // Without a device identifier, ten digits are built by alternating a random digit
            // (even i) with clock digits taken from the end of the millisecond time. A time ending
            // in 4321 puts 1, 2, 3 and 4 at positions 1, 3, 5 and 7.
            if (imei.equals("")) {
                String ts = Long.toString(System.currentTimeMillis());
                int tsIdx = 0;
                for (int i = 0; i < 10; i++) {
                    if (i % 2 == 0) {
                        imei = imei + Integer.toString(randomInt(0, 9));
                    } else {
                        tsIdx++;
                        imei = imei + ts.charAt(ts.length() - tsIdx);
                    }
                }
            } else if (imei.length() > 10) {
                imei = imei.substring(imei.length() - 10, imei.length());
            } else {
                while (imei.length() < 10) {
                    imei = "0" + imei;
                }
            }

            // Each digit d is replaced by digitMap[d] to give gameId.
            int[] digitMap = {0, 3, 7, 5, 9, 2, 4, 8, 1, 6};
            String mapped = "";
            for (int i = 0; i < imei.length(); i++) {
                int d = Integer.parseInt(imei.substring(i, i + 1));
                mapped = mapped + Integer.toString(digitMap[d]);
            }
            gameId = mapped;
            rankKey = "";
            // The defaults and the new gameId are written back at once, so the next load finds
            // them.
            saveSettings();
        }
    }

    /**
     * Writes every key that loadSettings reads, under the same names. A key added to one method
     * must be added to the other.
     */
    public static void saveSettings() {
        RecordStorage storage = new RecordStorage("dt_settings", false);
        storage.putBoolean("mon", musicOn);
        storage.putBoolean("son", soundOn);
        storage.putInt("mv", musicVolume);
        storage.putInt("sv", soundVolume);
        storage.putInt("gfx", graphicsQuality);
        storage.putBoolean("vbr", vibrationOn);
        storage.putInt("cnt", launchCount);
        storage.putString("gid", gameId);
        storage.putString("rk", rankKey);
        storage.save();
        storage.dispose();
    }

    // --- Utility ---

    public static boolean openUrl(String url, boolean killApp) {
        boolean handled;
        try {
            handled = GameMidlet.inst.platformRequest(url);
        } catch (Exception e) {
            new StringBuffer().append(url).append(" not found or cancelled").toString();
            // Only a thrown exception returns false. An accepted request returns true whether or
            // not the app quits.
            return false;
        }
        // In MIDP, platformRequest returns true when the MIDlet must exit before the request can
        // be handled. The app quits then, or whenever killApp is set.
        if (handled || killApp) {
            GameMidlet.inst.quit();
        }
        return true;
    }

    public static String getImei() {
        String value = null;
        String platform;
        try {
            platform = System.getProperty("microedition.platform");
        } catch (Exception e) {
            platform = null;
        }
        // The vendor property is picked by a substring of the platform name. For Nokia, three
        // property names are tried in turn.
        if (platform != null) {
            try {
                if (platform.indexOf("Sony") >= 0) {
                    value = System.getProperty("com.sonyericsson.imei");
                } else if (platform.indexOf("Samsung") >= 0) {
                    value = System.getProperty("com.samsung.imei");
                } else if (platform.indexOf("Moto") >= 0) {
                    value = System.getProperty("com.motorola.IMEI");
                } else if (platform.indexOf("Nokia") >= 0) {
                    value = System.getProperty("phone.imei");
                    if (value == null) {
                        value = System.getProperty("com.nokia.IMEI");
                    }
                    if (value == null) {
                        value = System.getProperty("com.nokia.mid.imei");
                    }
                } else if (platform.indexOf("Siemens") >= 0) {
                    value = System.getProperty("com.siemens.imei");
                }
            } catch (Exception e) {
                value = null;
            }
        }
        if (value == null) value = "";
        // When no vendor property gave a value, the generic IMEI property is tried.
        if (value.equals("")) {
            try {
                value = System.getProperty("IMEI");
            } catch (Exception e) {
                value = null;
            }
        }
        if (value == null) value = "";
        if (!value.equals("")) {
            // Only non-empty values go through DataChunk.digitsOf. An empty result stays "", and
            // loadSettings then builds its own identifier.
            value = DataChunk.digitsOf(value);
        }
        return value;
    }

    public static boolean verifyIntegrity() {
        try {
            // A property key is assembled at run time from these character codes. The same codes
            // with the last one raised by one form a second key.
            int[] encoded = {77, 73, 68, 108, 101, 116, 45, 49};
            String key = "";
            for (int i = 0; i < encoded.length; i++) {
                key = key + (char) encoded[i];
            }
            String manifestValue = getAppProperty(key);
            // A missing or empty value fails the check.
            if (manifestValue.equals("")) {
                return false;
            }
            String className = GameMidlet.inst.getClass().getName();
            // Compares the character-code sum of the value's tail, taken as long as the midlet's
            // class name, with the sum for the class name itself. A sum ignores character order. A
            // value shorter than the class name makes substring throw, and the catch returns
            // false.
            String tail = manifestValue.substring(manifestValue.length() - className.length(), manifestValue.length());
            int sumA = 0;
            for (int i = 0; i < tail.length(); i++) {
                sumA += tail.charAt(i);
            }
            int sumB = 0;
            for (int i = 0; i < className.length(); i++) {
                sumB += className.charAt(i);
            }
            if (sumA != sumB) return false;
            encoded[7]++;
            key = "";
            for (int i = 0; i < encoded.length; i++) {
                key = key + (char) encoded[i];
            }
            manifestValue = getAppProperty(key);
            // The check passes only if the second key has no value.
            return manifestValue.equals("");
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDeviceModel() {
        String value = System.getProperty("microedition.platform");
        // A platform value of exactly "j2me" counts as no value, so device.model is used in its
        // place.
        if (value != null && value.equals("j2me")) {
            value = null;
        }
        String model = System.getProperty("device.model");
        if (value == null) {
            value = model;
        }
        if (value == null) value = "";
        return value;
    }
}
