/*
 * Keeps the game's persistent settings in static fields and provides helpers around them.
 * loadSettings fills the fields from a SettingsStore record; on any failure it sets defaults,
 * builds a ten-digit id and writes everything back with saveSettings. Other helpers wrap MIDlet
 * services reached through GameMidlet.inst (app properties, URL requests, quitting), so they need
 * startApp to have run. getImei and getDeviceModel read platform system properties, and
 * verifyLicense checks app properties against the MIDlet class name.
 */
package engine;

import java.util.Random;

import unnamed.SettingsStore;
import unnamed.StringUtil;

public final class GameConfig
{
    public static boolean initialized = false;

    public static boolean musicOn;

    public static boolean soundOn;

    public static int musicVolume;

    private static int soundVolume;

    public static boolean vibrationOn;

    /**
     * True only after the defaults were created on the failure path; a successful load clears it.
     */
    public static boolean splashBlocked;

    public static int graphicsQuality;

    public static int launchCount;

    public static String gameId;

    public static String rankData;

    public static String siteUrl = "http://m.portal.example";

    public static boolean eventDriven = true;

    public static boolean suspended = false;

    /**
     * Never returns null: a missing property and a failed lookup, such as one made before
     * GameMidlet.inst is set, both give the empty string that callers test for.
     */
    public static String getAppProperty(String s)
    {
        String s1;
        try
        {
            s1 = GameMidlet.inst.getAppProperty(s);
        }
        catch (Exception exception)
        {
            s1 = null;
        }
        if (s1 == null) {
            return "";
        } else {
            return s1;
        }
    }

    /**
     * Returns a value in the inclusive range between the two bounds, given in either order:
     * randomInt(9, 0) swaps them to 0..9 and draws nextInt(10). Equal bounds return that value
     * without drawing.
     */
    public static int randomInt(int i, int j)
    {
        if (j == i)
            return i;
        if (j < i)
        {
            int k = i;
            i = j;
            j = k;
        }
        return random.nextInt(j - i + 1) + i;
    }

    private static Random random = new Random();

    /**
     * Always asks for 200 ms whatever the argument, and vibrates only when GameMidlet.vibrate's
     * conditions allow.
     */
    public static void vibrateShort(int i)
    {
        GameMidlet.vibrate(200);
    }

    public static void log(Object obj)
    {
    }

    public static void exitGame()
    {
        GameMidlet.inst.quit();
    }

    /**
     * Reads the same keys that saveSettings writes. Any exception, including a missing store on
     * first launch, discards whatever was read and takes the default path, which sets
     * splashBlocked and a launchCount of -1. Only that path creates a new gameId.
     */
    public static void loadSettings()
    {
        SettingsStore objstore = null;
        try
        {
            objstore = new SettingsStore("dt_settings", true);
            musicOn = objstore.readBoolean("mon");
            soundOn = objstore.readBoolean("son");
            musicVolume = objstore.readInt("mv");
            soundVolume = objstore.readInt("sv");
            graphicsQuality = objstore.readInt("gfx");
            vibrationOn = objstore.readBoolean("vbr");
            launchCount = objstore.readInt("cnt");
            gameId = objstore.readString("gid");
            rankData = objstore.readString("rk");
            splashBlocked = false;
            objstore.close();
            return;
        }
        catch (Exception exception)
        {
            if (objstore != null) {
                objstore.close();
            }
            musicOn = true;
            soundOn = true;
            musicVolume = 5;
            soundVolume = 5;
            graphicsQuality = 3;
            vibrationOn = true;
            splashBlocked = true;
            launchCount = -1;
            // The id starts from the device IMEI when one is available and is then forced to
            // exactly ten digits.
            String s = getImei();
            int i = 0;
            if (s.equals(""))
            {
                // no IMEI: mix random digits with the tail of the current time
                String s1 = Long.toString(System.currentTimeMillis());
                // Even positions take a random digit, and odd positions walk the time string back
                // from its end. A time ending in 12345 gives r5r4r3r2r1, where each r is random.
                for (int j = 0; j < 10; j++) {
                    if (j % 2 == 0)
                    {
                        s = (new StringBuffer()).append(s).append(Integer.toString(randomInt(0, 9))).toString();
                    }
                    else
                    {
                        i++;
                        s = (new StringBuffer()).append(s).append(s1.charAt(s1.length() - i)).toString();
                    }
                }
            }
            else
            if (s.length() > 10)
            {
                // Longer ids keep their last ten characters; shorter ones are left-padded with
                // zeros, so 12345 becomes 0000012345.
                s = s.substring(s.length() - 10, s.length());
            }
            else
            {
                for (; s.length() < 10; s = (new StringBuffer()).append("0").append(s).toString())
                    ;
            }
            // every digit is substituted through a fixed permutation
            int ai[] = {
                0, 3, 7, 5, 9, 2, 4, 8, 1, 6
            };
            String s5 = "";
            // Each digit d becomes ai[d]; with this table 0000012345 becomes 0000037592.
            for (int k = 0; k < s.length(); k++)
            {
                s5 = (new StringBuffer()).append(s5)
                        .append(Integer.toString(ai[Integer.parseInt(s.substring(k, k + 1))])).toString();
            }
            gameId = s5;
            rankData = "";
            // Saving at once means the next launch takes the read path and keeps this id.
            saveSettings();
            return;
        }
    }

    /**
     * Every field is written under its key and committed before the store is closed.
     */
    public static void saveSettings()
    {
        SettingsStore objstore = new SettingsStore("dt_settings", false);
        objstore.writeBoolean("mon", musicOn);
        objstore.writeBoolean("son", soundOn);
        objstore.writeInt("mv", musicVolume);
        objstore.writeInt("sv", soundVolume);
        objstore.writeInt("gfx", graphicsQuality);
        objstore.writeBoolean("vbr", vibrationOn);
        objstore.writeInt("cnt", launchCount);
        objstore.writeString("gid", gameId);
        objstore.writeString("rk", rankData);
        objstore.commit();
        objstore.close();
    }

    /**
     * platformRequest returns true when the MIDlet must exit before the request can proceed, so
     * the game quits then, or whenever flag is set. The method returns true whenever the request
     * was accepted, whether or not it quit, and false only when the request threw.
     */
    public static boolean openUrl(String s, boolean flag)
    {
        boolean flag1;
        try
        {
            flag1 = GameMidlet.inst.platformRequest(s);
        }
        catch (Exception exception)
        {
            (new StringBuffer()).append(s).append(" not found or cancelled").toString();
            return false;
        }
        if (flag1 || flag)
            GameMidlet.inst.quit();
        return true;
    }

    /**
     * Picks a vendor-specific system property by looking for the vendor's name in
     * microedition.platform, trying three names for one vendor, and falls back to the generic IMEI
     * property when that yields nothing. Every null or failure becomes the empty string, and only
     * a non-empty result is passed through StringUtil.normalize.
     */
    public static String getImei()
    {
        String s4;
        String s1 = null;
        try
        {
            s1 = System.getProperty("microedition.platform");
        }
        catch (Exception exception)
        {
            s1 = null;
        }
        if (s1 != null)
            try
            {
                if (s1.indexOf("Sony") >= 0)
                {
                    s4 = System.getProperty("com.sonyericsson.imei");
                    s1 = s4;
                } else
                if (s1.indexOf("Samsung") >= 0)
                {
                    s4 = System.getProperty("com.samsung.imei");
                    s1 = s4;
                } else
                if (s1.indexOf("Moto") >= 0)
                {
                    s4 = System.getProperty("com.motorola.IMEI");
                    s1 = s4;
                } else
                if (s1.indexOf("Nokia") >= 0)
                {
                    s1 = System.getProperty("phone.imei");
                    if (s1 == null)
                        s1 = System.getProperty("com.nokia.IMEI");
                    if (s1 == null)
                        s1 = System.getProperty("com.nokia.mid.imei");
                } else
                if (s1.indexOf("Siemens") >= 0)
                {
                    String s3 = System.getProperty("com.siemens.imei");
                    s1 = s3;
                } else
                {
                    s1 = null;
                }
            }
            catch (Exception exception1)
            {
                s1 = null;
            }
        if (s1 == null)
            s1 = "";
        if (s1.equals(""))
            try
            {
                String s2 = System.getProperty("IMEI");
                s1 = s2;
            }
            catch (Exception exception)
            {
                s1 = null;
            }
        if (s1 == null)
            s1 = "";
        if (!s1.equals(""))
            s1 = StringUtil.normalize(s1);
        return s1;
    }

    /**
     * Builds a property name from the character codes in ac and requires that property to be
     * non-empty. Its trailing characters, as many as the MIDlet class name has, must add up to the
     * same character total as that name, in any order: a tail "ab" matches a name "ba" because
     * both sum to 195. The last code is then raised by one to form a second name, and that
     * property must be absent. A property shorter than the class name makes substring throw, which
     * gives false.
     */
    public static boolean verifyLicense()
    {
        try
        {
            int ac[] = {
                77, 73, 68, 108, 101, 116, 45, 49
            };
            String s = "";
            for (int i = 0; i < ac.length; i++)
                s = (new StringBuffer()).append(s).append((char)ac[i]).toString();

            String s6 = getAppProperty(s);
            if (s6.equals(""))
                return false;
            // the tail of the property must have the same character sum as the MIDlet class name
            String s2 = GameMidlet.inst.getClass().getName();
            String s4 = s6.substring(s6.length() - s2.length(), s6.length());
            int l = 0;
            for (int i1 = 0; i1 < s4.length(); i1++)
                l += s4.charAt(i1);

            int i2 = 0;
            for (int j2 = 0; j2 < s2.length(); j2++)
                i2 += s2.charAt(j2);

            if (l != i2)
            {
                return false;
            } else
            {
                ac[7]++;
                String s1 = "";
                for (int k1 = 0; k1 < ac.length; k1++)
                    s1 = (new StringBuffer()).append(s1).append((char)ac[k1]).toString();

                return getAppProperty(s1).equals("");
            }
        }
        catch (Exception exception)
        {
            return false;
        }
    }

    /**
     * Prefers microedition.platform unless it is exactly "j2me", then device.model, and returns
     * the empty string when neither is set.
     */
    public static String getDeviceModel()
    {
        String s = System.getProperty("microedition.platform");
        if (s != null && s.equals("j2me"))
            s = null;
        String s1 = System.getProperty("device.model");
        if (s != null)
            s1 = s;
        s = s1;
        if (s1 == null)
            s = "";
        return s;
    }
}
