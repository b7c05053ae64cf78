/*
 * Builds the menu screens as ItemList pages, paints them, and turns key, touch and text-input
 * results into page changes, uploads and game starts. loadResources must run first: it loads the
 * shared sprites, sets the scroll area, and builds the first page through setMenuState and
 * buildMenu. Rows carry action codes, and the codes given to Controls here are the ones onShow
 * dispatches on; onEvent handles numbered results and onKeyAction handles keys. The page being
 * left is kept in currentList/selectedIndex or savedList/savedIndex so that a later Back can
 * return to it. Setting GameSettings.ready stops update and paintView until something clears it
 * again.
 */
package unnamed;

import engine.GameCanvas;
import engine.GameMidlet;
import engine.GameSettings;
import engine.Localization;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprites and map offsets are static, so every instance and the public drawSoftKeys share what the
 * last loadResources loaded.
 */
public final class MainMenu extends ScrollController {
    /**
     * 1 after the welcome text or the code row (1017), 2 after the name-entry page; it picks texts
     * in showGameInfo, the launch argument in 1015 and the follow-up action of event 1.
     */
    private static int menuMode;
    /**
     * Extra height the highlight frame spans above and below the selected row; set to 0 on screens
     * too short for the button sprite.
     */
    public static int buttonMargin = 5;
    /**
     * Set elsewhere; onLayoutChanged clears it once the current total beats the saved score and
     * opens the score page.
     */
    public static boolean highScorePending = false;
    /**
     * Vertical shift of the top bar: 0 with the large logo, -13 with the small one, so the bar and
     * everything under it move up.
     */
    private static int logoOffsetY;
    private static SpriteSheet topBar;
    private static SpriteSheet softKeys;
    public static SpriteSheet bottomBar;
    private static SpriteSheet shader;
    private static SpriteSheet mapHider;
    public static Image mapImage;
    private static SpriteSheet logo;
    private static SpriteSheet button;
    private static SpriteSheet digitStrip;
    private static SpriteSheet digitCursor;
    private boolean pauseMenu;
    private boolean resultShown;
    private ItemList mainList;
    private CountedOption soundToggle;
    private CountedOption vibrationToggle;
    private StatusItem soundSlider;
    private static int pageIndex;
    private boolean confirmDialog;
    private boolean exitPending;
    /**
     * Code validity seen at the last buildMenu; onLayoutChanged compares it with a fresh check to
     * tell when the rows must be rebuilt.
     */
    private static boolean codeValid;
    private ScoreUploader recordSubmitter;
    /**
     * Index 0..14 of the digit being edited in keypad code entry.
     */
    private int codeCursor;
    /**
     * Fifteen digits, -1 meaning empty in keypad entry; the touch path (event 14) fills them with
     * 0 instead.
     */
    private int[] codeDigits;
    private String[] helpLines;
    /**
     * Top of the wrapped help text and the y of the digit strips, both worked out when code entry
     * opens (1018).
     */
    private int textY;
    private int codeRowY;
    private boolean codeEntryMode;
    private Image[] gameIcons;
    /**
     * Row of the games entry in mainList, read by action 1019 to select and activate it.
     */
    private int gamesEntryIndex;
    /**
     * Page and row that Back on the game list returns to.
     */
    private ItemList currentList;
    private int selectedIndex;
    /**
     * Row of the high-score entry in mainList; the score page's Back returns there.
     */
    private int hallOfFameIndex;
    private boolean showWelcome;
    private boolean showNameEntry;
    /**
     * Map position: centred horizontally when the map is narrower than the screen, and placed so
     * the map and its flipped copy meet at mid-screen.
     */
    private static int mapOffsetX;
    private static int mapOffsetY;
    /**
     * Page and row put back by action 1050 or by Back from the game info page, saved before text
     * input or the name-entry flow.
     */
    private ItemList savedList;
    private int savedIndex;
    /**
     * Static, so the first onLayoutChanged with a slider only arms it and later calls compare
     * values, even across new MainMenu objects.
     */
    private static boolean updatedOnce = false;

    public MainMenu(GameCanvas canvas) {
        super(canvas);
    }

    /**
     * Loads every sprite, sets scrollBase and viewSize, and builds the first page as a result
     * question. Any throwable during loading is discarded, and the method still reports true.
     */
    public final boolean loadResources() {
        try {
            MainMenu.mapHider = SpriteSheet.loadSprite("menu/map_hider.png", 1);
            MainMenu.shader = SpriteSheet.loadSprite("menu/shader.png", 2);
            MainMenu.mapImage = SpriteSheet.loadImage("menu/map.png");
            MapScreen.pathDot = SpriteSheet.loadSprite("menu/level.png", 6);
            MapScreen.unitTag = SpriteSheet.loadSprite("menu/heads.png", 2);
            MapScreen.cursorSprite = SpriteSheet.loadSprite("menu/plane.png", 12);
            MapScreen.selectionBubble = SpriteSheet.loadSprite("menu/frame.png", 1);
            // Example: screen 240 wide and map 200 wide gives mapOffsetX 20; a map as wide as the
            // screen or wider starts at 0.
            if (MainMenu.mapImage.getWidth() < ScrollController.screenWidth) {
                MainMenu.mapOffsetX = (ScrollController.screenWidth - MainMenu.mapImage.getWidth()) / 2;
            } else {
                MainMenu.mapOffsetX = 0;
            }
            // Example: screen 320 high with a 150-pixel map gives 10, so the map covers 10..160
            // and the rotated copy drawn in paintView covers 160..310.
            MainMenu.mapOffsetY = ScrollController.screenHeight / 2 - MainMenu.mapImage.getHeight();
            if (!ScrollController.smallScreen) {
                MainMenu.topBar = SpriteSheet.loadSprite("menu/top.png", 1);
                if (ScrollController.screenHeight >= 240) {
                    MainMenu.logo = SpriteSheet.loadSprite("menu/logo.png", 1);
                    MainMenu.logoOffsetY = 0;
                } else {
                    MainMenu.logo = SpriteSheet.loadSprite("menu/logo_small.png", 1);
                    MainMenu.logoOffsetY = -13;
                }
            }
            if (!ScrollController.pointerEvents) {
                MainMenu.softKeys = SpriteSheet.loadSprite("menu/softkeys.png", 4);
                MainMenu.bottomBar = SpriteSheet.loadSprite("menu/bottom.png", 1);
            } else {
                MainMenu.softKeys = SpriteSheet.loadSprite("menu/softkeys_touch.png", 4);
                MainMenu.bottomBar = SpriteSheet.loadSprite("menu/bottom_touch.png", 1);
            }
            // Screens under 208 pixels get no button sprite; paintView fills a plain rectangle on
            // them instead, and margin 0 keeps row spacing tight.
            if (ScrollController.screenHeight >= 208) {
                MainMenu.button = SpriteSheet.loadSprite("menu/button.png", 6);
            } else {
                MainMenu.buttonMargin = 0;
            }
            MainMenu.pageIndex = 0;
            MainMenu.digitStrip = SpriteSheet.loadSprite("menu/ek.png", 1);
            MainMenu.digitCursor = SpriteSheet.loadSprite("menu/ek_cursor.png", 2);
            // The six game icons exist only when the build info lacks "WOG", the same condition
            // under which buildMenu makes the games page that uses them.
            if (!GameInfo.contains("WOG")) {
                this.gameIcons = new Image[6];
                for (int i = 0; i < 6; i++) {
                    this.gameIcons[i] = SpriteSheet.loadImage("games/game" + i + ".png");
                }
            }
        } catch (final Throwable t) {}
        // Rows scroll between the upper shader and the lower one. Example: shader 8, top bar 60,
        // offset 0, screen 320, bottom bar 30 gives scrollBase 68 and viewSize 320-68-30-8 = 214.
        this.scrollBase = MainMenu.shader.height;
        if (!ScrollController.smallScreen) {
            this.scrollBase += MainMenu.topBar.height + MainMenu.logoOffsetY;
        }
        this.viewSize = ScrollController.screenHeight - this.scrollBase - MainMenu.bottomBar.height - MainMenu.shader.height;
        // Starts outside the pause menu with the result flag set, so buildMenu opens on the yes/no
        // question page.
        this.setMenuState(false, true, false, false, false);
        return true;
    }

    /**
     * Scrolling is frozen while ready is set, while the confirm dialog is up and during keypad
     * code entry; those modes handle keys directly in onKeyAction.
     */
    public final void update() {
        if (GameSettings.ready) {
            return;
        }
        if (!this.confirmDialog && !this.codeEntryMode) {
            super.update();
        }
    }

    /**
     * The flags are stored before buildMenu reads them. A confirm dialog keeps the current page
     * and sets exitPending, so that confirming it in onKeyAction leaves for the intro.
     */
    public final void setMenuState(final boolean pauseMenu, final boolean resultShown, final boolean confirmDialog, final boolean showWelcome, final boolean showNameEntry) {
        this.pauseMenu = pauseMenu;
        this.resultShown = resultShown;
        this.confirmDialog = confirmDialog;
        this.showWelcome = showWelcome;
        this.showNameEntry = showNameEntry;
        if (!this.confirmDialog) {
            this.buildMenu();
            return;
        }
        this.exitPending = true;
    }

    /**
     * Builds mainList and every sub-page it links to. n and n2 track mainList row numbers so each
     * sub-page's Back Control and link return to the row that opened it. Shared objects
     * (soundToggle, soundSlider, mainList) are replaced on each call.
     */
    private void buildMenu() {
        this.mainList = new ItemList(this);
        final ItemList itemList = new ItemList(this);
        final ItemList itemList2 = new ItemList(this);
        final ItemList itemList3 = new ItemList(this);
        final ItemList itemList4 = new ItemList(this);
        final ItemList itemList5 = new ItemList(this);
        MainMenu.codeValid = CodeChecker.isValidCode(GameSettings.rankKey);
        // n starts at 1 because row 0 is always the start or resume row; the unlock-code row and
        // high-score row push later rows down.
        int n = 1;
        if (this.pauseMenu) {
            this.mainList.addItem(new Control(41, 1008, null, -1));
            if (!MainMenu.codeValid) {
                this.mainList.addItem(new Control(19, 1017, null, -1));
                ++n;
            }
            // In the pause menu, Back on the main page runs 1008, the same action as row 0.
            this.mainList.setLink(1008, null, -1);
        } else {
            this.mainList.addItem(new Control(5, 1008, null, -1));
            if (!MainMenu.codeValid) {
                this.mainList.addItem(new Control(19, 1017, null, -1));
                ++n;
            }
            if (!GameInfo.contains("NOHOF")) {
                this.mainList.addItem(new Control(4, 1005, null, -1));
                // Example: code not valid and high scores allowed gives rows 0 start, 1 code, 2
                // high scores, so hallOfFameIndex is 2 and n becomes 3.
                this.hallOfFameIndex = n;
                ++n;
            }
            this.mainList.setLink(3, null, -1);
        }
        // This settings row sits at index n, which is the row the settings page's Back returns to;
        // the help row follows at n+1.
        this.mainList.addItem(new Control(8, 0, itemList, 1));
        this.mainList.addItem(new Control(6, 0, itemList3, 0));
        // n2 is the row after help: about outside the pause menu, the resume question inside it.
        // Continuing the example, settings 3, help 4, about 5, games 6.
        final int n2 = n + 2;
        if (!this.pauseMenu) {
            this.mainList.addItem(new Control(7, 0, itemList2, 0));
        }
        if (this.pauseMenu) {
            // Pause-only confirmation page: yes runs 1009, no and Back return to this row.
            this.mainList.addItem(new Control(39, 0, itemList5, 1));
            itemList5.addItem(new ClippedTextList(40, this.scrollBase, this.viewSize));
            itemList5.addItem(new Control(2, 1009, null, -1));
            itemList5.addItem(new Control(3, 0, this.mainList, n2));
            itemList5.setLink(0, this.mainList, n2);
        } else {
            if (!GameInfo.contains("WOG")) {
                final ItemList itemList6 = new ItemList(this);
                itemList6.addItem(new ClippedTextList(135, this.scrollBase, this.viewSize));
                itemList6.addItem(new ScrollText(136, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
                // Each game adds four rows after the two header rows, so game i spans rows 2+4i to
                // 5+4i, with its button at 5+4i.
                for (int i = 0; i < 6; ++i) {
                    itemList6.addItem(new ClippedTextList(138 + (i << 1), this.scrollBase, this.viewSize));
                    itemList6.addItem(new ImageBanner(this.gameIcons[i]));
                    itemList6.addItem(new ScrollText(139 + (i << 1), 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
                    itemList6.addItem(new Control(137, 1012, null, -1));
                }
                // Back from the games page returns to row n2+1, the games entry added just below,
                // whose index is also kept for action 1019.
                itemList6.addItem(new Control(43, 0, this.mainList, n2 + 1));
                itemList6.setLink(0, this.mainList, n2 + 1);
                this.gamesEntryIndex = this.mainList.getCount();
                this.mainList.addItem(new Control(135, 0, itemList6, 0));
            }
            this.mainList.addItem(new Control(44, 3, null, -1));
        }
        itemList3.addItem(new ClippedTextList(100, this.scrollBase, this.viewSize));
        itemList3.addItem(new ScrollText(101, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
        itemList3.addItem(new ScrollText(102, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
        itemList3.addItem(new ScrollText(103, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
        itemList3.addItem(new ScrollText(104, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
        itemList3.addItem(new ScrollText(105, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
        itemList3.addItem(new ScrollText(106, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
        itemList3.addItem(new ScrollText(107, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
        itemList3.addItem(new ClippedTextList(108, this.scrollBase, this.viewSize));
        itemList3.addItem(new ScrollText(109, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
        itemList3.addItem(new ScrollText(110, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
        // The help page is plain text rows; Back returns to the help row at n+1.
        itemList3.addItem(new Control(43, 0, this.mainList, n + 1));
        itemList3.setLink(0, this.mainList, n + 1);
        itemList.addItem(new ClippedTextList(8, this.scrollBase, this.viewSize));
        // n3 follows the row index of the reset-progress entry on the settings page: title 0,
        // optional sound, vibration, and the slider outside pause. Example: with sound and not
        // paused, rows 1 to 3 go before it, so it is row 4.
        int n3 = 2;
        this.soundToggle = new CountedOption(9, true);
        this.vibrationToggle = new CountedOption(10, false);
        if (SoundManager.enabled) {
            itemList.addItem(this.soundToggle);
            ++n3;
        }
        // Vibration is shown by a ToggleItem built from GameSettings.vibrationOn.
        itemList.addItem(new ToggleItem(11, 6, GameSettings.vibrationOn ? 1 : 0));
        if (!this.pauseMenu) {
            this.soundSlider = new StatusItem(27);
            itemList.addItem(this.soundSlider);
            ++n3;
        }
        if (!this.pauseMenu) {
            itemList.addItem(new Control(16, 0, itemList4, 0));
        }
        if (!GameInfo.contains("NOF")) {
            // Action 1001 saves the current page and opens text input form 1.
            itemList.addItem(new Control(69, 1001, this.mainList, n));
        }
        itemList.addItem(new Control(43, 0, this.mainList, n));
        itemList.setLink(0, this.mainList, n);
        if (!this.pauseMenu) {
            itemList2.addItem(new ClippedTextList("Duck Tales", this.scrollBase, this.viewSize));
            String string = "";
            // When the MIDlet-Version property is non-empty, a version line goes before the title;
            // a non-empty server URL is added after the credits.
            final String appProperty = GameSettings.getAppProperty("MIDlet-Version");
            if (!appProperty.equals("")) {
                string = string + "version " + appProperty + "\n";
            }
            String s = "";
            if (!GameSettings.serverUrl.equals("")) {
                s = "\n\n" + GameSettings.serverUrl;
            }
            itemList2.addItem(new ScrollText(string + GameInfo.title + "\n\nViệt hóa by\nvnfan01\nsản xuất:\nIvan Petrov\nPavel Sidorov\n\nĐồ họa:\nOleg Smirnov\n\nâm thanh:\nIgor Volkov\n\nmarketing:\nBoris Orlov\n\nxuất bản\nExample Publishing\nwww.publisher.example\n\nphát triển\nExample Studio\nwww.developer.example\n\n(c) Disney, 2011" + s, ScrollController.screenWidth / 2, ScrollController.screenWidth - 8, 2, this.scrollBase, this.viewSize));
            // The link button (action 1000, open the server URL) appears only when high scores are
            // allowed and a server URL is set.
            if (!GameInfo.contains("NOHOF") && !GameSettings.serverUrl.equals("") && !this.pauseMenu) {
                itemList2.addItem(new Control(74, 1000, null, -1));
            }
            itemList2.addItem(new Control(43, 0, this.mainList, n2));
            itemList2.setLink(0, this.mainList, n2);
            itemList4.addItem(new ClippedTextList(37, this.scrollBase, this.viewSize));
            // Reset-progress confirmation: yes runs 1007 and returns to the settings row n3, as
            // does no.
            itemList4.addItem(new Control(2, 1007, itemList, n3));
            itemList4.addItem(new Control(3, 0, itemList, n3));
            itemList4.setLink(0, itemList, n3);
        }
        // While a result is to be shown, the page is a yes/no question instead of mainList; its
        // default row is yes (1) when the volume is above 0 and no (2) otherwise. The return skips
        // the welcome and name-entry checks.
        if (!this.pauseMenu && this.resultShown) {
            this.soundToggle.value = 0;
            this.vibrationToggle.value = 0;
            final ItemList itemList6 = new ItemList(this);
            itemList6.addItem(new ClippedTextList(18, this.scrollBase, this.viewSize));
            itemList6.addItem(new Control(2, 1, this.mainList, 0));
            itemList6.addItem(new Control(3, 2, this.mainList, 0));
            this.setModel(itemList6, (SoundManager.getVolume() > 0) ? 1 : 2);
            return;
        }
        // The sound toggle mirrors the current volume only on the ordinary path; the result path
        // above zeroes it.
        this.soundToggle.value = SoundManager.getVolume();
        // One-shot welcome text whose button (1020) leads to game info or the game list, with Back
        // returning to mainList row 0.
        if (this.showWelcome) {
            this.showWelcome = false;
            final ItemList itemList7 = new ItemList(this);
            itemList7.addItem(new ScrollText(Localization.getString(55), ScrollController.screenWidth / 2, ScrollController.screenWidth - 8, 2, this.scrollBase, this.viewSize));
            this.menuMode = 1;
            itemList7.addItem(new Control(19, 1020, null, -1));
            this.currentList = this.mainList;
            this.selectedIndex = 0;
            this.setModel(itemList7, 0);
            return;
        }
        // One-shot name-entry page in mode 2. Its row 2, the first button, is kept as both the
        // game list's return point and savedList/savedIndex, for Back from game info and for
        // action 1050.
        if (this.showNameEntry) {
            this.showNameEntry = false;
            final ItemList model = new ItemList(this);
            model.addItem(new ClippedTextList(66, this.scrollBase, this.viewSize));
            model.addItem(new ScrollText(71, ScrollController.screenWidth / 2, ScrollController.screenWidth - 8, 2, this.scrollBase, this.viewSize));
            this.menuMode = 2;
            this.currentList = model;
            this.selectedIndex = 2;
            this.savedList = model;
            this.savedIndex = 2;
            model.addItem(new Control(72, 1020, null, -1));
            model.addItem(new Control(67, 1021, null, -1));
            this.setModel(model, 0);
            return;
        }
        this.setModel(this.mainList, 0);
    }

    /**
     * Draws in fixed order: background map, hider tiles, then either the code-entry strips or the
     * highlight and visible rows, then bottom bar, shaders, scroll thumb, soft keys, and last the
     * top bar and logo over any row that scrolled up.
     */
    public final void paintView(final Graphics graphics) {
        if (GameSettings.ready) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScrollController.screenWidth, ScrollController.screenHeight);
        graphics.drawImage(MainMenu.mapImage, MainMenu.mapOffsetX, MainMenu.mapOffsetY, 0);
        // Transform 3 is the 180-degree rotation, so the map is mirrored below itself to fill the
        // lower half.
        graphics.drawRegion(MainMenu.mapImage, 0, 0, MainMenu.mapImage.getWidth(), MainMenu.mapImage.getHeight(), 3, MainMenu.mapOffsetX, MainMenu.mapOffsetY + MainMenu.mapImage.getHeight(), 0);
        final int toY = ScrollController.screenHeight - MainMenu.bottomBar.height;
        for (int i = 0; i < ScrollController.screenWidth; i += MainMenu.mapHider.width) {
            // Hider tiles cover from below the top bar (from 0 on small screens) down to the
            // bottom bar.
            for (int j = ScrollController.smallScreen ? 0 : (MainMenu.topBar.height + MainMenu.logoOffsetY); j < toY; j += MainMenu.mapHider.height) {
                MainMenu.mapHider.paintFrame(graphics, 0, i, j);
            }
        }
        if (this.codeEntryMode) {
            int n = this.textY;
            final int centerX = ScrollController.screenWidth / 2;
            graphics.setFont(ScrollController.fontLarge.getFont());
            for (int j = 0; j < this.helpLines.length; ++j) {
                ScrollController.fontLarge.drawAligned(graphics, this.helpLines[j], centerX, n, 16777215, 2);
                n += ScrollController.fontLarge.getLineHeight();
            }
            // Three digit strips with 6-pixel gaps are centred as a block. Example: width 240,
            // strip 60 gives x = (240-180-12)/2 = 24.
            final int x = (ScrollController.screenWidth - MainMenu.digitStrip.width * 3 - 12) / 2;
            int i = x;
            for (int j = 0; j < 3; ++j) {
                MainMenu.digitStrip.paintFrame(graphics, 0, i, this.codeRowY);
                i += MainMenu.digitStrip.width + 6;
            }
            // the 15 digits are drawn in three groups of five
            for (int j = 0; j < 15; ++j) {
                // Example with cursor width 8: digit 0 at x+1, digit 5 at x+5+40+6 = x+51, digit
                // 10 at x+9+80+12 = x+101; the 6 and 12 are the strip gaps and the 1, 5, 9 are
                // insets.
                final int n2 = (j < 5) ? (x + 1 + j * MainMenu.digitCursor.width) : ((j < 10) ? (x + 5 + j * MainMenu.digitCursor.width + 6) : (x + 9 + j * MainMenu.digitCursor.width + 12));
                if (this.codeDigits[j] != -1) {
                    CampScreen.digitSprite.paintFrame(graphics, this.codeDigits[j], n2, this.codeRowY + 1);
                }
                // The cursor has two frames: one 6 pixels above the strip and one 2 pixels below
                // it.
                if (j == this.codeCursor) {
                    MainMenu.digitCursor.paintFrame(graphics, 0, n2, this.codeRowY - 6);
                    MainMenu.digitCursor.paintFrame(graphics, 1, n2, this.codeRowY + MainMenu.digitStrip.height + 2);
                }
            }
        } else if (this.model != null) {
            if (this.model.selectedIndex != -1) {
                final Item2 item = this.model.getItem(this.model.selectedIndex);
                if (item.isSelectable()) {
                    // y of the selected row: fineOffset is divided by 10 before use and the scroll
                    // offset is subtracted.
                    final int n = this.scrollBase + this.model.offsetX + this.fineOffset / 10 - this.offset;
                    int n2;
                    // A wider right inset (5 rather than 2) leaves room for the 2-pixel scroll
                    // thumb drawn at screenWidth-3.
                    if (this.model.totalHeight > this.viewSize) {
                        n2 = 5;
                    } else {
                        n2 = 2;
                    }
                    final int n3 = ScrollController.screenWidth - n2;
                    final int n4 = n + item.getHeight();
                    final int n5 = n3;
                    final int n6 = n;
                    final int n7 = n2;
                    final Graphics graphics2 = graphics;
                    if (ScrollController.screenHeight < 208) {
                        graphics2.setColor(71, 102, 0);
                        graphics2.fillRect(6, n6, ScrollController.screenWidth - 12, n4 - n6);
                    } else {
                        // Nine-slice frame: frames 4 and 5 are tiled along the top and bottom
                        // between the corners, and corners 0, 2, 1 and 3 go top-left, top-right,
                        // bottom-left and bottom-right. The frame extends buttonMargin past the
                        // row.
                        final int n8 = n6 - MainMenu.buttonMargin;
                        final int n9 = n4 + MainMenu.buttonMargin;
                        int j = n7 + MainMenu.button.width;
                        final int n10 = n9 - MainMenu.button.height;
                        int k = n5 - MainMenu.button.width;
                        while (j < k) {
                            MainMenu.button.paintFrame(graphics2, 4, j, n8);
                            MainMenu.button.paintFrame(graphics2, 5, j, n10);
                            j+= MainMenu.button.width;
                        }
                        MainMenu.button.paintFrame(graphics2, 1, n7, n10);
                        MainMenu.button.paintFrame(graphics2, 3, k, n10);
                        MainMenu.button.paintFrame(graphics2, 0, n7, n8);
                        MainMenu.button.paintFrame(graphics2, 2, k, n8);
                    }
                }
            }
            final int scrollBase = this.scrollBase;
            final int viewSize = this.viewSize;
            final int y = scrollBase - 4;
            final int n11 = viewSize + 8;
            final int n12 = y;
            final int n13 = n11;
            final Graphics graphics3 = graphics;
            final ScrollController scrollController = this;
            // The clip allows 4 pixels past each end of the view, where the shaders then cover the
            // edges.
            graphics3.setClip(0, n12, ScrollController.screenWidth, n13);
            for (int i = 0; i < scrollController.model.getCount(); ++i) {
                final Item2 item2;
                // A row is painted only if its span overlaps the view. Example: offset 100,
                // viewSize 200: a row at 80 with height 30 is drawn (110 > 100); a row at 300 is
                // not (300 < 300 fails).
                if (((item2 = scrollController.model.getItem(i)).layer + item2.getHeight() > scrollController.offset) && item2.layer < scrollController.offset + scrollController.viewSize) {
                    item2.paint(graphics3, scrollController.scrollBase + scrollController.model.offsetX + item2.layer - scrollController.offset);
                }
            }
            graphics3.setClip(0, 0, ScrollController.screenWidth, ScrollController.screenHeight);
        }
        for (int i = ScrollController.screenHeight - MainMenu.bottomBar.height, j = 0; j < ScrollController.screenWidth; j += MainMenu.bottomBar.width) {
            MainMenu.bottomBar.paintFrame(graphics, 0, j, i);
        }
        boolean selectable = false;
        boolean link = false;
        boolean isKindOf = false;
        if (this.model != null && !this.confirmDialog && !this.codeEntryMode) {
            // Shader frame 0 sits just above the list and frame 1 just below it.
            for (int i = this.scrollBase - MainMenu.shader.height, j = ScrollController.screenHeight - MainMenu.bottomBar.height - MainMenu.shader.height, k = 0; k < ScrollController.screenWidth; k += MainMenu.shader.width) {
                MainMenu.shader.paintFrame(graphics, 0, k, i);
                MainMenu.shader.paintFrame(graphics, 1, k, j);
            }
            // The thumb (colour 0xBBBBBB) is drawn only when the rows are taller than the view;
            // thumbPos and thumbSize come from the scroll base class.
            if (this.model.totalHeight > this.viewSize) {
                graphics.setColor(12303291);
                graphics.fillRect(ScrollController.screenWidth - 3, this.thumbPos, 2, this.thumbSize);
            }
            if (this.model.selectedIndex != -1) {
                if (this.model.getItem(this.model.selectedIndex).isSelectable()) {
                    selectable = true;
                }
                if (this.model.getItem(this.model.selectedIndex) instanceof ResultListener) {
                    isKindOf = true;
                }
            }
            if (this.model.hasLink()) {
                link = true;
            }
        }
        // The dialog and code entry always show the back key; select appears in code entry only
        // once the last digit is filled, since check is otherwise reached by keys 16/17.
        if (this.confirmDialog || this.codeEntryMode) {
            link = true;
        }
        if (this.codeEntryMode && this.codeCursor == 14 && this.codeDigits[14] != -1) {
            selectable = true;
        }
        drawSoftKeys(graphics, selectable, link, isKindOf, false);
        if (!ScrollController.smallScreen) {
            for (int i = 0; i < ScrollController.screenWidth; i += MainMenu.topBar.width) {
                MainMenu.topBar.paintFrame(graphics, 0, i, MainMenu.logoOffsetY);
            }
            // The logo is centred horizontally and vertically within the visible part of the top
            // bar.
            MainMenu.logo.paintFrame(graphics, 0, (ScrollController.screenWidth - MainMenu.logo.width) / 2, (MainMenu.topBar.height + MainMenu.logoOffsetY - MainMenu.logo.height) / 2);
        }
    }

    /**
     * Routes key codes by mode: the confirm dialog, the keypad code entry, or the base handler for
     * list navigation.
     */
    public final void onKeyAction(final int n) {
        if (this.confirmDialog) {
            // Any of these six codes closes the dialog. Only a dialog opened through setMenuState
            // (exitPending set) then leaves for the intro; the one from 1011 just closes.
            if (n == 16 || n == 5 || n == 17 || n == 18 || n == 19 || n == 11) {
                this.confirmDialog = false;
                if (this.exitPending) {
                    this.releaseButtons();
                    GameState.startIntro();
                }
            }
        } else if (this.codeEntryMode) {
            if (n >= 0 && n <= 9) {
                this.codeDigits[this.codeCursor] = n;
                // The cursor stops at 14, so further digit keys overwrite the last digit.
                if (this.codeCursor < 14) {
                    ++this.codeCursor;
                }
            } else if (n == 17 || n == 16) {
                this.checkCode();
            } else if (n == 18 || n == 19) {
                this.codeEntryMode = false;
            } else if (n == 15 || n == 20) {
                // Backspace clears the current digit and steps left; at position 0 it does
                // nothing, leaving the first digit as it is.
                if (this.codeCursor > 0) {
                    this.codeDigits[this.codeCursor] = -1;
                    --this.codeCursor;
                }
            } else if (n == 13) {
                // Moving right fills an empty slot with 0, so no -1 is left behind the cursor.
                if (this.codeCursor < 14) {
                    if (this.codeDigits[this.codeCursor] == -1) {
                        this.codeDigits[this.codeCursor] = 0;
                    }
                    ++this.codeCursor;
                }
            } else if (n == 12) {
                // Wraps 9 to 0; an empty slot (-1) becomes 0 on the first press.
                ++this.codeDigits[this.codeCursor];
                if (this.codeDigits[this.codeCursor] > 9) {
                    this.codeDigits[this.codeCursor] = 0;
                }
            } else if (n == 14) {
                // Wraps to 9: both 0 and an empty -1 go below 0 and become 9.
                --this.codeDigits[this.codeCursor];
                if (this.codeDigits[this.codeCursor] < 0) {
                    this.codeDigits[this.codeCursor] = 9;
                }
            }
        } else {
            this.handleKey(n, false);
        }
    }

    /**
     * Handles numbered results. 100 comes after a quality reload and clears ready; 1 and 2 show
     * result texts whose button leads on to 1050, 1051 or 1020; 3/5 and 6 report upload results; 8
     * submits a name; 14 takes a typed unlock code.
     */
    public final void onEvent(final int n, final Object o) {
        if (n == 100) {
            this.soundSlider.value = GameSettings.graphicsQuality;
            this.releaseButtons();
            GameSettings.ready = false;
        } else if (n == 1) {
            // The follow-up action depends on the path: 1050 restores the saved page, 1051
            // continues the name-entry flow into the level, and 1020 goes to game info or the
            // list.
            if (Launcher.silent) {
                this.showMessageRes(21, true, 1050, true, false);
            } else if (this.menuMode == 2) {
                this.showMessageRes(21, true, 1051, true, false);
            } else {
                this.showMessageRes(21, true, 1020, true, false);
            }
        } else if (n == 2) {
            if (Launcher.silent) {
                this.showMessageRes(22, true, 1050, true, false);
            } else {
                this.showMessageRes(22, true, 1020, true, false);
            }
        } else if (n == 0) {
            this.showMessageRes(26, false, -1, true, false);
        } else if (n == 3 || n == 5) {
            // Reported only while an upload is tracked, so a result after showScore or updateThumb
            // has cleared it shows nothing.
            if (this.recordSubmitter != null) {
                this.recordSubmitter = null;
                this.showMessage(Localization.getString(28), true, 1005, false, false);
            }
        } else if (n == 6) {
            this.showMessage(Localization.getString(35) + "\n\n" + Localization.getString(36) + ": " + ScoreUploader.place, true, 1005, false, false);
        } else if (n == 7) {
            this.showScore();
        } else if (n == 8) {
            this.submitRecord(o.toString());
        } else if (n == 14) {
            final String s = o.toString();
            // Unlike keypad entry, slots start at 0, so a short input is padded with zeros and
            // input past 15 digits is ignored. Example: digits "1234" gives 123400000000000.
            this.codeDigits = new int[15];
            for (int i = 0; i < 15; ++i) {
                this.codeDigits[i] = 0;
            }
            final String digitsOf = DataChunk.digitsOf(s);
            for (int j = 0; j < digitsOf.length() && j < 15; ++j) {
                this.codeDigits[j] = Integer.parseInt(digitsOf.substring(j, j + 1));
            }
            this.checkCode();
        }
    }

    /**
     * Runs the action code of an activated row or message button. Some codes build and show a new
     * page, some hand off to the game, the launcher or a URL, and 1051 ends by calling 1008
     * itself.
     */
    public final void onShow(final int n) {
        if (n == 1000) {
            GameSettings.openUrl(GameSettings.serverUrl, false);
        } else if (n == 1051) {
            this.savedList = null;
            // Sets the level from the selected registration's price, then either retries at the
            // cursor cell or respawns the player unit, and continues as if the start row was
            // chosen.
            GameSession.setLevel(Registration.get(Registration.selectedIndex).price);
            if (CampScreen.alternateMode) {
                GameSession.retryLevel();
                MapCursor.placeAt(MapCursor.cellX, MapCursor.cellY);
            } else {
                CampScreen.units[CampScreen.playerIndex].respawn();
            }
            this.onShow(1008);
        } else if (n == 1050) {
            this.setModel(this.savedList, this.savedIndex);
            this.savedList = null;
        } else if (n == 1001) {
            // Saves the page and row so 1050 can restore them after the form.
            this.savedList = this.model;
            this.savedIndex = this.model.selectedIndex;
            new TextInputForm(1, this, Localization.strings[15], Localization.strings[70], Localization.strings[23], Localization.strings[24], 20, "+").show();
        } else if (n == 1002) {
            GameSettings.openUrl("", true);
        } else if (n == 1003) {
        } else if (n == 1005) {
            this.showScore();
        } else if (n == 1006) {
            if (this.recordSubmitter != null) {
                this.recordSubmitter.abort();
            }
        } else if (n == 1004) {
            new TextInputForm(2, this, Localization.strings[32], Localization.strings[38], Localization.strings[32], Localization.strings[24], 20, ScoreUploader.playerName).show();
        } else if (n == 1007) {
            GameSession.resetProgress();
            GameSession.saveProgress();
        } else if (n == 1021) {
            // ready is set and the canvas repainted before the scene is unloaded, so update and
            // paintView return early. updateThumb then drops this menu's page references before
            // the game starts.
            GameSettings.ready = true;
            GameMidlet.canvas.repaint();
            this.updateThumb();
            this.releaseButtons();
            GameState.currentScene.unload();
            GameState.currentScene = null;
            GameState.startGame(GameSession.gameMode, GameSession.difficulty);
        } else if (n == 1008) {
            if (this.pauseMenu) {
                this.releaseButtons();
                GameState.startIntro();
            } else {
                // Outside the pause menu, start opens a three-choice page (strings 57 to 59) whose
                // Back returns to the row that opened it.
                final ItemList list = new ItemList(this);
                list.addItem(new ClippedTextList(53, this.scrollBase, this.viewSize));
                for (int i = 0; i < 3; ++i) {
                    list.addItem(new OptionItem(Localization.getString(i + 57), i));
                }
                list.addItem(new Control(43, 0, this.model, this.model.selectedIndex));
                list.setLink(0, this.model, this.model.selectedIndex);
                this.setModel(list, 0);
            }
        } else if (n == 1009) {
            GameSettings.ready = true;
            GameMidlet.canvas.repaint();
            new MenuMusicThread().start();
        } else if (n == 1010) {
        } else if (n == 1011) {
            this.exitPending = false;
            this.confirmDialog = true;
        } else if (n == 1012) {
            // each game block in the games list takes four rows, the download button is the last one
            final int selectedIndex = this.model.selectedIndex;
            if (selectedIndex == 5) {
                GameSettings.openUrl("http://scores.example/download/mobrunner.php", true);
            } else if (selectedIndex == 9) {
                GameSettings.openUrl("http://scores.example/download/tanchiki5.php", true);
            } else if (selectedIndex == 13) {
                GameSettings.openUrl("http://scores.example/download/tankzors.php", true);
            } else if (selectedIndex == 17) {
                GameSettings.openUrl("http://scores.example/download/pipyaki.php", true);
            } else if (selectedIndex == 21) {
                GameSettings.openUrl("http://scores.example/download/robodef.php", true);
            } else if (selectedIndex == 25) {
                GameSettings.openUrl("http://scores.example/download/mogames.php", true);
            }
        } else if (n == 1017) {
            this.currentList = this.model;
            this.selectedIndex = this.model.selectedIndex;
            this.menuMode = 1;
            this.showMessageRes(166, true, 1020, false, false);
        } else if (n == 1020) {
            if (Registration.selectedIndex != -1) {
                this.showGameInfo();
            } else {
                this.showGameList();
            }
        } else if (n == 1013) {
            // Row 0 of the game list is its title, so registration index = row - 1; that
            // registration's id is saved in launchCount before its info page is shown.
            GameSettings.launchCount = Registration.get(Registration.selectedIndex = this.model.selectedIndex - 1).id;
            GameSettings.saveSettings();
            this.showGameInfo();
        } else if (n == 1014) {
            this.showGameList();
        } else if (n == 1015) {
            this.showMessageRes(26, false, -1, true, false);
            final RegionInfo region = Registration.get(Registration.selectedIndex);
            // Shows message 26 without a button, then launches with the region in mode 1 or the
            // currency otherwise, plus the single-line info text.
            Launcher.launch(this.menuMode == 1 ? region.region : region.currency, buildInfoText(region, this.menuMode, false), this, false);
        } else if (n == 1016) {
            this.setModel(this.mainList, 0);
        } else if (n == 1018) {
            // Touch devices type the code into text input form 3, handled as event 14; keypad
            // devices get the on-screen digit strips.
            if (ScrollController.pointerEvents) {
                new TextInputForm(3, this, Localization.strings[165], Localization.strings[165], Localization.strings[20], Localization.strings[24], 20, "").show();
            } else {
                this.codeCursor = 0;
                this.codeDigits = new int[15];
                for (int i = 0; i < 15; ++i) {
                    this.codeDigits[i] = -1;
                }
                this.helpLines = ScrollController.fontLarge.wrapText(Localization.getString(170), ScrollController.screenWidth - 8);
                // Centres help lines, an 8-pixel gap, the strip and two cursor heights in the
                // view. Example: 3 lines of 16, strip 20, cursor 6, view 214 at 68: block 88,
                // textY = 68 + 63 = 131, codeRowY = 131 + 48 + 6 + 6 = 191.
                this.textY = this.scrollBase + (this.viewSize - (this.helpLines.length * ScrollController.fontLarge.getLineHeight() + 8 + MainMenu.digitStrip.height + (MainMenu.digitCursor.height << 1))) / 2;
                this.codeRowY = this.textY + this.helpLines.length * ScrollController.fontLarge.getLineHeight() + 6 + MainMenu.digitCursor.height;
                this.codeEntryMode = true;
            }
        } else if (n == 1019) {
            try {
                // Jumps to the games row as if it were chosen; any exception from this is
                // discarded.
                this.mainList.selectedIndex = this.gamesEntryIndex;
                this.mainList.getItem(this.gamesEntryIndex).activate();
            } catch (final Exception ex) {}
        } else if (n == 1100) {
            int start;
            // The records page opens at the player's saved place when a saved score is loaded,
            // otherwise at 1.
            if (ScoreUploader.loaded) {
                start = ScoreUploader.place;
            } else {
                start = 1;
            }
            GameSettings.openUrl("http://scores.example/records.php?wapstyle=1&release=1&start=" + start, false);
        }
    }

    /**
     * With a button (b), the OK row carries action n and is selected. Without one, nothing is
     * selected, and b3 puts n on the Back link, for example 1006 to abort an upload. b2 picks the
     * title-style text item over wrapped, centred text.
     */
    private void showMessage(final String s, final boolean b, final int n, final boolean b2, final boolean b3) {
        final ItemList model = new ItemList(this);
        if (b2) {
            model.addItem(new ClippedTextList(s, this.scrollBase, this.viewSize));
        } else {
            model.addItem(new ScrollText(s, ScrollController.screenWidth / 2, ScrollController.screenWidth - 8, 2, this.scrollBase, this.viewSize));
        }
        if (b) {
            model.addItem(new Control(20, n, null, -1));
            this.setModel(model, 0);
        } else {
            this.setModel(model, -1);
            if (b3) {
                model.setLink(n, null, -1);
            }
        }
    }

    private void showMessageRes(final int n, final boolean b, final int n2, final boolean b2, final boolean b3) {
        this.showMessage(Localization.getString(n), b, n2, b2, b3);
    }

    private void submitRecord(final String s) {
        // The waiting message has no button; its Back link runs 1006, which aborts this upload.
        this.showMessageRes(26, false, 1006, true, true);
        this.recordSubmitter = new ScoreUploader();
        final String string = ("" + "http://scores.example/addrecord.php?") + "name=" + urlEncode(s) + "&";
        final String string2 = string + "gameid=" + GameSettings.gameId + "&";
        final String string3 = string2 + "build_id=" + GameInfo.title + "&";
        final String string4 = string3 + "model=" + GameSettings.getDeviceModel() + "&";
        final String string5 = string4 + "levels=" + GameSession.countSolved() + "&";
        final String string6 = string5 + "score=" + GameSession.totalScore + "&";
        final String string7 = string6 + "release=" + 1 + "&";
        // checksum over game id, build, score and levels sent along with the record
        final String s2 = "" + GameSettings.gameId + GameInfo.title + GameSession.totalScore + GameSession.countSolved();
        final byte[] bytes = s2.getBytes();
        long n = 0L;
        // Sums i + b[i]*(i%21) - b[i+1]*(i%19) over adjacent byte pairs, with the bytes signed.
        // Example "ABD" (65,66,68): i=0 adds 0, i=1 adds 1+66-68 = -1, so crc is -1; Java's
        // remainder keeps the sign, so the value can be negative.
        for (int i = 0; i < bytes.length - 1; ++i) {
            n += i + bytes[i] * (i % 21) - bytes[i + 1] * (i % 19);
        }
        final String s3 = string7 + "crc=" + n % 10000L;
        this.recordSubmitter.upload(s3, s, this);
    }

    // Percent-encodes every byte but letters, digits and "-_.~", so a name cannot end the
    // parameter or add others to the query.
    private static String urlEncode(final String s) {
        final StringBuffer sb = new StringBuffer();
        final byte[] bytes = s.getBytes();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking turns the signed byte into 0..255 so the two hex indexes stay in 0..15.
            // Example: a space (32) becomes %20 and byte -31 becomes %E1.
            final int c = bytes[i] & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0) {
                sb.append((char) c);
            } else {
                sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return sb.toString();
    }

    /**
     * Reloads the saved score before choosing a text: a zero total, the total with the saved best,
     * or the total with a not-loaded note. The submit button (1004) appears only for a nonzero
     * total.
     */
    private void showScore() {
        this.recordSubmitter = null;
        final ItemList model = new ItemList(this);
        model.addItem(new ClippedTextList(4, this.scrollBase, this.viewSize));
        ScoreUploader.loadSavedScore();
        final int score = GameSession.totalScore;
        if (score == 0) {
            model.addItem(new ScrollText(Localization.getString(31) + ": 0\n\n" + Localization.getString(34), ScrollController.screenWidth / 2, ScrollController.screenWidth - 8, 2, this.scrollBase, this.viewSize));
        } else if (ScoreUploader.loaded) {
            model.addItem(new ScrollText(Localization.getString(31) + ": \n" + score + "\n(" + Localization.getString(17) + ": " + ScoreUploader.score + ")", ScrollController.screenWidth / 2, ScrollController.screenWidth - 8, 2, this.scrollBase, this.viewSize));
        } else {
            model.addItem(new ScrollText(Localization.getString(31) + ": \n" + score + "\n\n" + Localization.getString(33), ScrollController.screenWidth / 2, ScrollController.screenWidth - 8, 2, this.scrollBase, this.viewSize));
        }
        if (score != 0) {
            model.addItem(new Control(32, 1004, null, -1));
        }
        model.addItem(new Control(30, 1100, null, -1));
        model.addItem(new Control(43, 0, this.mainList, this.hallOfFameIndex));
        model.setLink(0, this.mainList, this.hallOfFameIndex);
        this.setModel(model, 0);
    }

    /**
     * Restarts menu music outside the pause menu and resyncs the sound toggle with the volume,
     * which may have changed while hidden.
     */
    public final void onHide() {
        if (!this.pauseMenu) {
            SoundManager.play("/music/menu.mid");
        }
        if (this.soundToggle != null) {
            this.soundToggle.value = SoundManager.getVolume();
        }
    }

    /**
     * Drops the pages, toggles, slider and upload reference and resets key state. The 1021
     * hand-off calls this before the scene is unloaded.
     */
    public final void updateThumb() {
        this.soundToggle = null;
        this.vibrationToggle = null;
        this.model = null;
        this.holdTimer = 0;
        this.lastKey = 0;
        this.soundSlider = null;
        this.recordSubmitter = null;
    }

    /**
     * Runs its checks only while mainList is the shown page. A changed quality slider reloads, a
     * changed code validity rebuilds the rows, and a pending high score opens the score page.
     */
    public final void onLayoutChanged() {
        if (this.model != this.mainList) {
            return;
        }
        if (this.soundSlider != null) {
            if (MainMenu.updatedOnce) {
                // A different slider value is stored as the graphics quality, ready is set, and
                // loading plus cleanup start; event 100 later clears ready and syncs the slider
                // back.
                if (GameSettings.graphicsQuality != this.soundSlider.value) {
                    GameSettings.graphicsQuality = this.soundSlider.value;
                    GameSettings.ready = true;
                    this.canvas.repaint();
                    this.releaseButtons();
                    LoadingScreen.startLoading();
                    new CleanupThread().start();
                }
            } else {
                MainMenu.updatedOnce = true;
            }
        }
        // A code accepted in checkCode flips validity, so the rows are rebuilt without the code
        // row. resultShown is cleared so the rebuild shows mainList, not the yes/no question.
        if (MainMenu.codeValid != CodeChecker.isValidCode(GameSettings.rankKey)) {
            this.resultShown = false;
            this.buildMenu();
        }
        if (!GameInfo.contains("NOHOF") && MainMenu.highScorePending && !this.resultShown && !this.pauseMenu) {
            ScoreUploader.loadSavedScore();
            if (GameSession.totalScore > ScoreUploader.score) {
                MainMenu.highScorePending = false;
                this.onShow(1005);
            }
        }
    }

    private void showGameInfo() {
        final ItemList model = new ItemList(this);
        final RegionInfo region = Registration.get(Registration.selectedIndex);
        String s;
        if (this.menuMode == 1) {
            s = Localization.getString(159) + " - " + region.name + ", " + Localization.getString(167) + "\n\n" + buildInfoText(region, this.menuMode, true) + "\n\n" + Localization.getString(168) + " " + region.region + ".\n\n" + Localization.getString(162) + " " + region.language + ".\n\n" + Localization.getString(169);
        } else {
            String text;
            // The unit word depends on the last digit of the price: 1 and 21 use 156, 2 to 4 and
            // 12 use 157, 5 to 9 and 0 use 158.
            if (region.price % 10 == 1) {
                text = Localization.getString(156);
            } else if (region.price % 10 > 1 && region.price % 10 < 5) {
                text = Localization.getString(157);
            } else {
                text = Localization.getString(158);
            }
            s = Localization.getString(159) + " - " + region.name + ", " + Localization.getString(160) + " " + region.price + " " + text + " " + Localization.getString(161) + ".\n\n" + Localization.getString(162) + " " + region.icon + ".";
        }
        // Rows: text 0, launch button 1 (1015), then the mode-specific buttons and Back.
        model.addItem(new ScrollText(s, 4, ScrollController.screenWidth - 8, 0, this.scrollBase, this.viewSize));
        model.addItem(new Control(23, 1015, null, -1));
        this.currentList = model;
        if (this.menuMode == 1) {
            model.addItem(new Control(165, 1018, null, -1));
            model.addItem(new Control(164, 1014, null, -1));
            // In mode 1, Back goes to mainList row 2 in the pause menu and row 1 otherwise; in
            // other modes it goes to the saved page.
            model.addItem(new Control(43, 0, this.mainList, this.pauseMenu ? 2 : 1));
            model.setLink(0, this.mainList, this.pauseMenu ? 2 : 1);
            // Selection returned to after the game list: row 3, the list button, in mode 1; row
            // 2 otherwise.
            this.selectedIndex = 3;
        } else {
            model.addItem(new Control(164, 1014, null, -1));
            model.addItem(new Control(43, 0, this.savedList, this.savedIndex));
            model.setLink(0, this.savedList, this.savedIndex);
            this.selectedIndex = 2;
        }
        this.setModel(model, 0);
    }

    private void showGameList() {
        final ItemList model = new ItemList(this);
        model.addItem(new ClippedTextList(155, this.scrollBase, this.viewSize));
        // Registration i sits at row i+1 after the title, so the start row is selectedIndex+1, and
        // no selection (-1) starts on the title.
        for (int i = 0; i < Registration.count(); ++i) {
            model.addItem(new Control(Registration.get(i).name, 1013, null, -1));
        }
        model.addItem(new Control(43, 0, this.currentList, this.selectedIndex));
        model.setLink(0, this.currentList, this.selectedIndex);
        this.setModel(model, Registration.selectedIndex + 1);
    }

    /**
     * Joins fields with hyphens in a fixed order; b adds two line breaks for the on-screen text,
     * while the launch argument from 1015 stays on one line.
     */
    private static String buildInfoText(final RegionInfo regionInfo, final int n, final boolean b) {
        String s;
        if (b) {
            s = "\n";
        } else {
            s = "";
        }
        return regionInfo.title + "-GAMEZONE-" + s + "gzdtales" + "-" + GameInfo.title + "-" + n + "-0-" + s + GameSettings.gameId;
    }

    /**
     * Joins the 15 digits into one string and ends code entry either way. A valid code is stored
     * as rankKey and saved, with a message leading to mainList row 0; otherwise a failure message
     * returns to the page and row shown before.
     */
    private void checkCode() {
        String s = "";
        for (int i = 0; i < 15; ++i) {
            s += Integer.toString(this.codeDigits[i]);
        }
        this.codeEntryMode = false;
        if (CodeChecker.isValidCode(s)) {
            GameSettings.rankKey = s;
            GameSettings.saveSettings();
            final ItemList model = new ItemList(this);
            model.addItem(new ClippedTextList(171, this.scrollBase, this.viewSize));
            model.addItem(new Control(20, 0, this.mainList, 0));
            model.setLink(0, this.mainList, 0);
            this.setModel(model, 0);
        } else {
            final ItemList model2 = new ItemList(this);
            model2.addItem(new ClippedTextList(172, this.scrollBase, this.viewSize));
            model2.addItem(new Control(43, 0, this.model, this.model.selectedIndex));
            model2.setLink(0, this.model, this.model.selectedIndex);
            this.setModel(model2, 0);
        }
    }

    public static void drawSoftKeys(final Graphics graphics, final boolean b, final boolean b2, final boolean b3, final boolean b4) {
        // Vertical inset centres the soft-key icons in the bottom bar, one pixel lower.
        final int n = (MainMenu.bottomBar.height - MainMenu.softKeys.height) / 2 + 1;
        // With touch, the bar is four equal zones, each icon centred in its own: select, two
        // middle frames, back. Example: width 240, icon 20 gives x 20, 80, 140, 200, the same
        // zones onPointerPressed tests.
        if (ScrollController.pointerEvents) {
            final int n2 = ScrollController.screenHeight - MainMenu.bottomBar.height + n;
            final int n3 = ScrollController.screenWidth / 4;
            int n4 = (n3 - MainMenu.softKeys.width) / 2;
            for (int i = 0; i < 4; ++i) {
                int n5 = -1;
                if (i == 0 && b) {
                    n5 = 0;
                } else if (i == 1 && b3) {
                    n5 = 2;
                } else if (i == 2 && b3) {
                    n5 = 3;
                } else if (i == 3 && b2) {
                    n5 = 1;
                }
                if (n5 != -1) {
                    MainMenu.softKeys.paintFrame(graphics, n5, n4, n2);
                }
                n4 += n3;
            }
        } else {
            final int n6 = ScrollController.screenHeight - MainMenu.softKeys.height;
            if (b) {
                MainMenu.softKeys.paintFrame(graphics, 0, 0, n6);
            }
            if (b2) {
                MainMenu.softKeys.paintFrame(graphics, 1, ScrollController.screenWidth - MainMenu.softKeys.width, n6);
            }
            // Keypad layout: select at the left, back at the right, and the middle key drawn with
            // frame 3 when b4 is set, otherwise frame 2.
            if (b3) {
                MainMenu.softKeys.paintFrame(graphics, b4 ? 3 : 2, (ScrollController.screenWidth - MainMenu.softKeys.width) / 2, n6);
            }
        }
    }

    /**
     * Touches above the bottom bar go to the list; touches on the bar map to key codes.
     */
    public final void onPointerPressed(final int touchX, final int touchY) {
        if (!ScrollController.pointerEvents) {
            return;
        }
        if (touchY < ScrollController.screenHeight - MainMenu.bottomBar.height && this.model != null) {
            final int touchY2 = touchY;
            final ScrollController scrollController;
            // Touches above the list, and pages with nothing selected, are ignored.
            if ((scrollController = this).model.selectedIndex != -1 && touchY2 >= (scrollController.scrollBase + scrollController.model.offsetX)) {
                // On scrolling pages the offset snaps to its target first, so the hit test uses
                // where the list will rest.
                if (scrollController.model.totalHeight > scrollController.viewSize) {
                    scrollController.offset = scrollController.target;
                }
                scrollController.touchX = touchX;
                scrollController.touchY = touchY2;
                // Screen y becomes content y. Example: scrollBase 68, offsetX 0, offset 40, touch
                // at 100 gives 72, compared with each row's layer and height.
                final int n = touchY2 - scrollController.scrollBase - scrollController.model.offsetX + scrollController.offset;
                for (int i = 0; i < scrollController.model.getCount(); ++i) {
                    final Item2 item = scrollController.model.getItem(i);
                    if (n >= item.layer && n < item.layer + item.getHeight()) {
                        if (item.isSelectable()) {
                            // A second tap on the selected row activates it; a first tap scrolls
                            // the row fully into view and selects it.
                            if (scrollController.model.selectedIndex == i) {
                                scrollController.model.activateSelected();
                                return;
                            }
                            if (scrollController.model.totalHeight > scrollController.viewSize) {
                                if (item.layer < scrollController.offset) {
                                    scrollController.target = item.layer;
                                } else if (item.layer + item.getHeight() > scrollController.offset + scrollController.viewSize) {
                                    scrollController.target = item.layer + item.getHeight() - scrollController.viewSize;
                                }
                            }
                            scrollController.selectItem(i, true);
                            return;
                        }
                        return;
                    }
                }
            }
            return;
        }
        // the soft key bar is split into four equal touch zones
        final int n2;
        // Zones map to keys 17, 15, 13 and 18. In code entry these check the code, erase, move
        // right and cancel. When the width is not a multiple of 4, a tap at the far right gives
        // zone 4 and does nothing.
        if ((n2 = touchX / (ScrollController.screenWidth / 4)) == 0) {
            this.onKeyAction(17);
        } else if (n2 == 1) {
            this.onKeyAction(15);
        } else if (n2 == 2) {
            this.onKeyAction(13);
        } else if (n2 == 3) {
            this.onKeyAction(18);
        }
    }
}
