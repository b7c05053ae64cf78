package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.GameLayer;
import engine.Screen;

/**
 * The view the canvas paints while a load is under way (GameSettings.ready): a bar on black with
 * a block that runs along it. startLoading restarts the block at the left end.
 */
public final class LoadingScreen extends GameLayer {
    private static long startTime = System.currentTimeMillis();

    public static void startLoading() {
        startTime = System.currentTimeMillis();
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        int barWidth = Screen.screenWidth * 2 / 3;
        int barHeight = 8;
        int x = (Screen.screenWidth - barWidth) / 2;
        int y = (Screen.screenHeight - barHeight) / 2;
        g.setColor(0x476600);
        g.drawRect(x, y, barWidth - 1, barHeight - 1);
        // The block crosses the bar once every two seconds.
        int block = barWidth / 4;
        int pos = (int)((System.currentTimeMillis() - startTime) % 2000 * (barWidth - block) / 2000);
        g.setColor(0xffffff);
        g.fillRect(x + pos + 2, y + 2, block - 4, barHeight - 4);
    }
}
