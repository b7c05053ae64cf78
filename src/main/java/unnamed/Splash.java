package unnamed;

/**
 * One "+N" pop-up: a HUD icon with the gained amount beside it, placed in map pixels. CampScreen
 * keeps five in a ring (next is the slot the next pop-up takes), moves them up one pixel per
 * update and frees a slot after 30 updates by setting icon to -1.
 */
public final class Splash {
    public static int next;
    /**
     * hudSprite frame (1 heart, 2 score, 3 life), or -1 while the slot is free.
     */
    public int icon;
    public int age;
    public char[] text;
    public int iconX;
    public int iconY;
    public int textX;
    public int textY;

    public Splash() {
        icon = -1;
    }

    /**
     * The icon's top left is (x, y); the text starts 1 pixel right of it and is centred on it
     * vertically, as the HUD lays out its icons and numbers.
     */
    public final void start(int icon, int value, int x, int y) {
        this.icon = icon;
        age = 0;
        text = ("+" + value).toCharArray();
        iconX = x;
        iconY = y;
        textX = x + CampScreen.hudSprite.width + 1;
        textY = y + (CampScreen.hudSprite.height - CampScreen.digitSprite.height) / 2;
    }
}
