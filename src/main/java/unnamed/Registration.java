package unnamed;

import engine.GameSettings;

/**
 * The SMS regions of /regions.txt, one a line with the fields of RegionInfo separated by ';'.
 * selectedIndex is the region chosen (-1 = none); load finds it again from the region id kept in
 * GameSettings.launchCount.
 */
public final class Registration {
    public static int selectedIndex = -1;
    private static RegionInfo[] regions = new RegionInfo[0];

    /** Reads the regions and selects the one whose id was saved; run after loadSettings. */
    public static void load() {
        byte[] data = MessageBox.readResource("/regions.txt", false);
        String text;
        try {
            text = new String(data, "UTF-8");
        } catch (Exception e) {
            text = "";
        }
        String[] lines = DataChunk.split(text, '\n');
        int count = 0;
        RegionInfo[] found = new RegionInfo[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (!line.equals("")) {
                found[count++] = new RegionInfo(DataChunk.split(line, ';'));
            }
        }
        regions = new RegionInfo[count];
        System.arraycopy(found, 0, regions, 0, count);
        selectedIndex = -1;
        for (int i = 0; i < count; i++) {
            if (regions[i].id == GameSettings.launchCount) {
                selectedIndex = i;
            }
        }
    }

    public static int count() {
        return regions.length;
    }

    public static RegionInfo get(int index) {
        return regions[index];
    }
}
