/*
 * Drives the game from a single MIDP canvas: run() is the frame loop that updates the current
 * Screen and forces a repaint, and paint() draws that screen, or the static hud, within at most
 * 320x320 pixels, followed by on-screen button grids on touch devices. The key and pointer
 * callbacks turn device input into the screen's numbered key codes. Touches on the grids pass
 * through keyCodes into the same keysPressed and onKeyAction path that physical keys use. A
 * GameSettings flag, set by hideNotify and cleared by showNotify, stops updating and drawing while
 * the canvas is hidden, and GameSettings.ready diverts input and painting away from the current
 * screen.
 */
package engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.SoundManager;
import unnamed.SpriteSheet;

public final class GameCanvas extends Canvas implements Runnable
{
    /**
     * Stores whether the device reports pointer events in Screen.pointerEvents, and only then,
     * given a non-null icon sheet path, loads the button art: s (with i) for the icons and s1 for
     * the cell background. ai maps a button index to a key code; ai1 and ai2 give that button's
     * frame and the last argument for paintTransformed. The offsets centre an icon in its cell: a
     * 40-pixel cell and a 24-pixel icon give offsetX 8. These fields are static, so a later
     * instance replaces them for all instances.
     */
    public GameCanvas(String s, String s1, int i, int ai[], int ai1[], int ai2[])
    {
        if ((Screen.pointerEvents = hasPointerEvents()) && s != null)
        {
            try
            {
                keyCodes = ai;
                frameIds = ai1;
                frameNumbers = ai2;
                sprites = SpriteSheet.loadSprite(s, i);
                cellSprite = SpriteSheet.loadSprite(s1, 2);
                offsetX = (cellSprite.width - sprites.width) / 2;
                offsetY = (cellSprite.height - sprites.height) / 2;
                return;
            }
            catch (Throwable throwable)
            {
                // Any load failure leaves sprites null. That alone turns off button drawing in
                // paint and all grid hit-testing in handleTouch, even if cellSprite and the tables
                // were already set.
                sprites = null;
                return;
            }
        }
        // Without pointer support or an icon sheet path, no buttons exist and the tables stay
        // null.
        sprites = null;
        cellSprite = null;
        keyCodes = null;
    }

    public final void setScreen(Screen screen)
    {
        // The screen becomes current before enter() runs, so anything enter() triggers through
        // this canvas already sees the new screen.
        currentScreen = screen;
        currentScreen.enter();
    }

    /**
     * The engine loop, started once at start-up: about every 50 ms the current screen is updated,
     * unless the game is suspended or a load is under way (ready), then the canvas is repainted.
     */
    public final void run()
    {
        for (;;)
        {
            long start = System.currentTimeMillis();
            // Read once into a local, so a setScreen on another thread during this tick cannot
            // swap the screen between the null check and update().
            Screen screen = currentScreen;
            if (screen != null && !GameSettings.vibrationMuted && !GameSettings.ready)
            {
                screen.update();
            }
            // serviceRepaints blocks until paint has run, so the time measured below covers both
            // the update and the drawing.
            repaint();
            serviceRepaints();
            // Pads each tick to 50 ms. If the work took 35 ms it sleeps 15 ms; if it took 60 ms,
            // wait is -10 and it still sleeps 1 ms so that other threads get to run.
            long wait = 50 - (System.currentTimeMillis() - start);
            try
            {
                Thread.sleep(wait > 0 ? wait : 1);
            }
            catch (InterruptedException interruptedexception)
            {
            }
        }
    }

    /**
     * Set for the whole of paint; a paint that arrives while one is in progress returns at once
     * instead of drawing over it.
     */
    public boolean painting;
    public final void paint(Graphics graphics)
    {
        if (painting)
        {
            return;
        }
        painting = true;
        if (!fullScreenSet)
        {
            // Switched only on the first paint. Full-screen mode changes the getWidth and
            // getHeight values read just below.
            setFullScreenMode(true);
            fullScreenSet = true;
        }
        int i = getWidth();
        int i1 = getHeight();
        // Each axis of the logical play area is clamped to 320, so a 240x400 canvas gives 240x320.
        // Screen.smallScreen is true only for heights of 176 or less.
        if (i > 320)
        {
            Screen.screenWidth = 320;
        } else
        {
            Screen.screenWidth = i;
        }
        if (i1 > 320)
        {
            Screen.screenHeight = 320;
        } else
        {
            Screen.screenHeight = i1;
        }
        Screen.smallScreen = Screen.screenHeight <= 176;
        // Only fontSmall is checked, so fontLarge must be non-null whenever fontSmall is. Both are
        // laid out again on every frame against the current size.
        if (Screen.fontSmall != null)
        {
            Screen.fontSmall.layout();
            Screen.fontLarge.layout();
            graphics.setFont(Screen.fontSmall.getFont());
        }
        // Nothing of the game is drawn while the hidden flag is set. With no current screen, or
        // while GameSettings.ready is set, the static hud is drawn instead of the screen's view.
        if (!GameSettings.vibrationMuted)
        {
            if (currentScreen != null)
            {
                if (GameSettings.ready)
                {
                    if (hud != null)
                    {
                        hud.paint(graphics);
                    }
                } else
                {
                    currentScreen.paintView(graphics);
                }
            } else if (hud != null)
            {
                hud.paint(graphics);
            }
        }
        // black out the area beyond the 320x320 play field
        if (i > Screen.screenWidth)
        {
            graphics.setColor(0);
            graphics.fillRect(Screen.screenWidth, 0, i - Screen.screenWidth, i1);
        }
        if (i1 > Screen.screenHeight)
        {
            graphics.setColor(0);
            graphics.fillRect(0, Screen.screenHeight, i, i1 - Screen.screenHeight);
        }
        // The grids are drawn after the view so they sit on top of it, and only for screens whose
        // hasButtons() returns true.
        if (Screen.pointerEvents && sprites != null && currentScreen != null && currentScreen.hasButtons())
        {
            if (leftButtonIndices != null)
            {
                int l = 0;
                // The left grid is anchored at the bottom-left corner: its top row starts
                // cellSprite.height * leftRows above the bottom, and l walks the cells in
                // row-major order. Frame 0 of the cell sheet marks a pressed cell and frame 1 an
                // idle one. The loop reads leftRows * leftColumns entries, so leftButtonIndices
                // needs at least that many.
                int j1 = Screen.screenHeight - cellSprite.height * leftRows;
                for (int i5 = 0; i5 < leftRows; i5++)
                {
                    int k5 = 0;
                    for (int l6 = 0; l6 < leftColumns; l6++)
                    {
                        cellSprite.paintFrame(graphics, leftPressed[l] ? 0 : 1, k5, j1);
                        sprites.paintTransformed(graphics, frameIds[leftButtonIndices[l]], k5 + offsetX, j1 + offsetY, frameNumbers[leftButtonIndices[l]]);
                        l++;
                        k5 += cellSprite.width;
                    }
                    j1 += cellSprite.height;
                }
            }
            if (rightButtonIndices != null)
            {
                int j = 0;
                // The right grid hangs from the bottom-right corner: with screenWidth 240,
                // 40-pixel cells and 2 columns, each row starts at x 160. As on the left,
                // rightButtonIndices needs rightRows * rightColumns entries.
                int i6 = Screen.screenHeight - cellSprite.height * rightRows;
                for (int i5 = 0; i5 < rightRows; i5++)
                {
                    int k1 = Screen.screenWidth - cellSprite.width * rightColumns;
                    for (int i7 = 0; i7 < rightColumns; i7++)
                    {
                        cellSprite.paintFrame(graphics, rightPressed[j] ? 0 : 1, k1, i6);
                        sprites.paintTransformed(graphics, frameIds[rightButtonIndices[j]], k1 + offsetX, i6 + offsetY, frameNumbers[rightButtonIndices[j]]);
                        j++;
                        k1 += cellSprite.width;
                    }
                    i6 += cellSprite.height;
                }
            }
        }
        if (!GameSettings.vibrationMuted && currentScreen != null)
        {
            // paintOverlay runs last, so whatever it draws lands above both the view and the
            // buttons.
            currentScreen.paintOverlay();
        }
        painting = false;
    }

    /**
     * Unknown keys are dropped after mapKey. The key's keysPressed slot is set even while
     * GameSettings.ready is on, but onKeyAction is called only when it is off, so a key held
     * through that period still reads as down without firing an action.
     */
    public final void keyPressed(int i)
    {
        if (currentScreen == null)
        {
            return;
        }
        i = mapKey(i);
        if (i == -1)
        {
            return;
        }
        // keysPressed is indexed by mapKey's results, 0 to 20, so it needs at least 21 slots.
        currentScreen.keysPressed[i] = true;
        if (!GameSettings.ready)
        {
            currentScreen.onKeyAction(i);
            return;
        } else
        {
            return;
        }
    }

    public final void keyReleased(int i)
    {
        if (currentScreen == null)
        {
            return;
        }
        i = mapKey(i);
        if (i == -1)
        {
            return;
        }
        // The slot is always cleared, so no key stays stuck after a ready period, but onKeyRelease
        // fires only when ready is off.
        currentScreen.keysPressed[i] = false;
        if (!GameSettings.ready)
        {
            currentScreen.onKeyRelease(i);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Turns a device key code into the game's code 0 to 20, or -1 for an unknown key. Digits are
     * checked first, so a key '2' that also carries the UP game action still yields 2 (code 50
     * gives 2). Game actions then map as UP to 12, RIGHT to 13, DOWN to 14, LEFT to 15 and FIRE to
     * 16; '#' gives 11 and '*' gives 10.
     */
    private int mapKey(int i)
    {
        int j = getGameAction(i);
        if (i >= 48 && i <= 57)
        {
            return i + 0 - 48;
        }
        // Apart from -6 and -7, the listed raw codes count only when getGameAction reports no
        // action (0). A code the platform already treats as an action falls through to the action
        // checks below.
        if (i == -6 || j == 0 && (i == -21 || i == -1 || i == 21))
        {
            return 17;
        }
        if (i == -7 || j == 0 && (i == -22 || i == -4 || i == 22))
        {
            return 18;
        }
        if (j == 1)
        {
            return 12;
        }
        if (j == 5)
        {
            return 13;
        }
        if (j == 6)
        {
            return 14;
        }
        if (j == 2)
        {
            return 15;
        }
        if (j == 8)
        {
            return 16;
        }
        if (i == 35)
        {
            return 11;
        }
        if (i == 42)
        {
            return 10;
        }
        if (i == -8)
        {
            return 20;
        }
        if (i == -11)
        {
            return 19;
        } else
        {
            return -1;
        }
    }

    public final void showNotify()
    {
        // Runs only when the canvas was marked hidden and no ready period is active, so repeated
        // notifications do not replay the sound twice. Highlights are cleared so that a cell held
        // when the canvas went away is not left lit.
        if (GameSettings.vibrationMuted && !GameSettings.ready)
        {
            GameSettings.vibrationMuted = false;
            SoundManager.replay();
            clearPressed();
            if (currentScreen != null)
            {
                currentScreen.show();
            }
        }
    }

    public final void hideNotify()
    {
        // Setting the flag first stops run() from updating and paint from drawing before the sound
        // is released and the screen is told.
        if (!GameSettings.vibrationMuted && !GameSettings.ready)
        {
            GameSettings.vibrationMuted = true;
            SoundManager.release();
            if (currentScreen != null)
            {
                currentScreen.hide();
            }
        }
    }

    public final void pointerPressed(int i, int j)
    {
        // Ignored without pointer support, without a screen, or while ready is set. On screens
        // with buttons the touch is hit-tested against the grids; otherwise the raw point goes to
        // the screen.
        if (Screen.pointerEvents && currentScreen != null && !GameSettings.ready)
        {
            if (currentScreen.hasButtons())
            {
                handleTouch(i, j, true);
                return;
            } else
            {
                currentScreen.onPointerPressed(i, j);
                return;
            }
        } else
        {
            return;
        }
    }

    public final void pointerReleased(int i, int j)
    {
        if (Screen.pointerEvents && currentScreen != null && !GameSettings.ready)
        {
            if (currentScreen.hasButtons())
            {
                handleTouch(i, j, false);
                return;
            } else
            {
                currentScreen.onPointerReleased(i, j);
                return;
            }
        } else
        {
            return;
        }
    }

    public final void pointerDragged(int i, int j)
    {
        if (Screen.pointerEvents && currentScreen != null && !GameSettings.ready)
        {
            if (currentScreen.hasButtons())
            {
                // A drag is handled as a fresh press at the new point, so sliding a finger from
                // one cell onto another presses the second cell.
                handleTouch(i, j, true);
                return;
            } else
            {
                currentScreen.onPointerDragged(i, j);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Installs the button grids: ai and ai1 list, for each cell in row-major order, an index into
     * the constructor's key, frame and transform tables. The left grid is always one column by one
     * row, so only its first entry is drawn and hit; the right grid is k columns by l rows. The
     * pressed arrays are reallocated to match and start cleared, and a null list removes that
     * grid.
     */
    public final void setButtons(int i, int j, int ai[], int k, int l, int ai1[])
    {
        if (!Screen.pointerEvents)
        {
            return;
        }
        leftColumns = 1;
        leftRows = 1;
        leftButtonIndices = ai;
        rightColumns = k;
        rightRows = l;
        rightButtonIndices = ai1;
        if (leftButtonIndices == null)
        {
            leftPressed = null;
        } else
        {
            leftPressed = new boolean[leftButtonIndices.length];
        }
        if (rightButtonIndices == null)
        {
            rightPressed = null;
        } else
        {
            rightPressed = new boolean[rightButtonIndices.length];
        }
        clearPressed();
    }

    private static int keyCodes[];
    private static int frameIds[];
    private static int frameNumbers[];
    private static int leftColumns;
    private static int leftRows;
    private static int rightColumns;
    private static int rightRows;
    private static int leftButtonIndices[];
    private static int rightButtonIndices[];
    private static boolean leftPressed[];
    private static boolean rightPressed[];
    /**
     * Clears only the highlight state of the on-screen cells; the screen's keysPressed is not
     * touched.
     */
    public static void clearPressed()
    {
        if (!Screen.pointerEvents) {
            return;
        }
        if (leftPressed != null) {
            for (int i = 0; i < leftPressed.length; i++) {
                leftPressed[i] = false;
            }
        }
        if (rightPressed != null) {
            for (int i = 0; i < rightPressed.length; i++) {
                rightPressed[i] = false;
            }
        }
    }

    // maps a touch on the on-screen button grids (bottom left and bottom right) to key events
    private void handleTouch(int i, int j, boolean flag)
    {
        if (sprites != null)
        {
            // All highlights are cleared first, so at most one cell is lit after a touch.
            clearPressed();
            if (leftButtonIndices != null)
            {
                // i2 is the touch's distance below the left grid's top edge. With screenHeight
                // 320, 40-pixel cells and one row, the top is at 280, so a touch at y 300 gives i2
                // 20 and row 0. The test is strict, so a touch exactly on the top edge misses.
                int i2 = j - (Screen.screenHeight - cellSprite.height * leftRows);
                if (i < cellSprite.width * leftColumns && i2 > 0)
                {
                    int column = i / cellSprite.width;
                    int row = i2 / cellSprite.height;
                    int index = row * leftColumns + column;
                    if (index < leftButtonIndices.length)
                    {
                        // k is this cell's key code; -1 marks a cell with no key, which still
                        // lights up but sends nothing.
                        int k = keyCodes[leftButtonIndices[index]];
                        if (flag)
                        {
                            leftPressed[index] = true;
                            if (k != -1)
                            {
                                // A key that is not yet down fires onKeyAction once. If it is
                                // already down, as when a drag stays on the same cell, it is
                                // marked down again without another action. In both cases the slot
                                // is set after releaseButtons has run.
                                if (!currentScreen.keysPressed[k])
                                {
                                    currentScreen.releaseButtons();
                                    currentScreen.keysPressed[k] = true;
                                    currentScreen.onKeyAction(k);
                                    return;
                                }
                                currentScreen.releaseButtons();
                                currentScreen.keysPressed[k] = true;
                                return;
                            }
                            currentScreen.releaseButtons();
                            return;
                        }
                        // On lift the screen's buttons are released and the cell's key gets
                        // onKeyRelease.
                        currentScreen.releaseButtons();
                        if (k != -1)
                        {
                            currentScreen.onKeyRelease(k);
                        }
                        return;
                    }
                }
            }
            // Reached only when there is no left grid or the touch missed it.
            if (rightButtonIndices != null)
            {
                int i1 = j - (Screen.screenHeight - cellSprite.height * rightRows);
                // x is the offset into the right grid: with screenWidth 240, two 40-pixel columns
                // start at 160, so a touch at x 215 gives x 55 and column 1. Touches at or beyond
                // screenWidth, in the blacked-out margin, are ignored.
                int x = i - (Screen.screenWidth - cellSprite.width * rightColumns);
                if (x > 0 && i1 > 0 && i < Screen.screenWidth)
                {
                    int column = x / cellSprite.width;
                    int row = i1 / cellSprite.height;
                    int index = row * rightColumns + column;
                    // A cell index past the end of the list counts as a miss.
                    if (index < rightButtonIndices.length)
                    {
                        int k = keyCodes[rightButtonIndices[index]];
                        if (flag)
                        {
                            rightPressed[index] = true;
                            if (k != -1)
                            {
                                if (!currentScreen.keysPressed[k])
                                {
                                    currentScreen.releaseButtons();
                                    currentScreen.keysPressed[k] = true;
                                    currentScreen.onKeyAction(k);
                                    return;
                                }
                                currentScreen.releaseButtons();
                                currentScreen.keysPressed[k] = true;
                                return;
                            }
                            currentScreen.releaseButtons();
                            return;
                        }
                        currentScreen.releaseButtons();
                        if (k != -1)
                        {
                            currentScreen.onKeyRelease(k);
                        }
                        return;
                    }
                }
            }
        }
        // A touch that hits no cell, or any touch when the sprites failed to load, only releases
        // the screen's buttons.
        currentScreen.releaseButtons();
    }

    /**
     * Icon sheet for the button glyphs; while it is null no buttons are drawn or hit-tested.
     */
    private static SpriteSheet sprites;
    /**
     * Cell background sheet: frame 0 for a pressed cell and frame 1 for an idle one.
     */
    private static SpriteSheet cellSprite;
    private static int offsetX;
    private static int offsetY;
    private Screen currentScreen;
    private boolean fullScreenSet;
    /**
     * Drawn in place of the current screen when there is none or while GameSettings.ready is set.
     */
    public static GameLayer hud;
}
