/*
 * Loads the UI strings from /lang.txt, read as UTF-8 and split on ';', so a string's id is its
 * position in that list. If loading failed or the id is out of range, getString returns the empty
 * string.
 */
package engine;

import unnamed.DataChunk;
import unnamed.MessageBox;

public final class Localization
{
    public static String strings[];
    public static void loadLanguage()
    {
        try
        {
            byte abyte0[] = MessageBox.readResource("/lang.txt", true);
            String s = new String(abyte0, "UTF-8");
            strings = DataChunk.split(s, ';');
        }
        catch (Exception exception)
        {
            strings = null;
        }
    }
    public static String getString(int i)
    {
        if (strings != null && i >= 0 && i < strings.length)
        {
            return strings[i];
        } else
        {
            return "";
        }
    }
}
