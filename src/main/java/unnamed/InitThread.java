package unnamed;

import javax.microedition.lcdui.Font;

import engine.GameSettings;
import engine.Localization;
import engine.Screen;
import engine.SplashScreen;

/**
 * Start-up, run while the loading screen shows: the engine loop, the checksum source (before any
 * store is read), settings, texts, fonts, progress and the saved score, the licence check, then
 * the splash.
 */
final class InitThread extends Thread {
    private static final String[] SPLASH_FRAMES = {"/images/splash/logo0.png", "/images/splash/logo1.png"};
    private Midlet midlet;

    InitThread(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        new Thread(Midlet.canvas).start();
        RecordStorage.checksumSource = new Preferences();
        GameSettings.loadSettings();
        Localization.loadLanguage();
        // The canvas lays out both fonts once fontSmall is set, so fontLarge comes first.
        Screen.fontLarge = new SystemFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        Screen.fontSmall = new SystemFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        GameSession.loadProgress();
        ScoreUploader.loadSavedScore();
        Registration.load();
        // A suite that does not declare this MIDlet as its only one ends here.
        if (!GameSettings.verifyIntegrity()) {
            midlet.quit();
            return;
        }
        Midlet.setLoader(new SplashScreen(Midlet.canvas)).loadFrames(SPLASH_FRAMES, SPLASH_FRAMES.length, "/images/splash/overlay.png");
        Midlet.canvas.setScreen(Midlet.getLoader());
        GameSettings.ready = false;
    }
}
