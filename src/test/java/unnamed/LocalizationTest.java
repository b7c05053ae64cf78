package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.Localization;

public class LocalizationTest {
    private static String[] texts;

    @BeforeClass
    public static void load() throws Exception {
        Emulator.start();
        InputStream in = LocalizationTest.class.getResourceAsStream("/lang.txt");
        texts = new String(DataChunk.readAll(in, false), "UTF-8").split(";", -1);
        Localization.loadLanguage();
    }

    @Test
    public void inRangeGivesTheLangText() {
        assertEquals("Enable sound?", Localization.getString(18));
        assertEquals(texts[0], Localization.getString(0));
        assertEquals(texts[texts.length - 1], Localization.getString(texts.length - 1));
    }

    @Test
    public void outOfRangeGivesEmptyText() {
        assertEquals("", Localization.getString(-1));
        assertEquals("", Localization.getString(texts.length));
        assertEquals("", Localization.getString(Integer.MAX_VALUE));
    }
}
