/*
 * Shows a level's map, an image drawn above a copy of itself rotated 180 degrees, with obstacles,
 * dotted routes between reached units, and a cursor that walks to a chosen open unit (cell state
 * 0) before the level starts. startLevel builds all state from GameSession and must run before
 * update and paintView. Every field is static, so all instances share one state. Each update does
 * one of four things: it feeds an open dialog, handles the end of a level, counts the fade before
 * launching the game, or eases the view toward the camera target and steps the cursor. Keys and
 * touches choose among the open units and start the walk.
 */
package unnamed;

import engine.GameCanvas;
import engine.GameSettings;
import engine.Localization;
import engine.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class MapScreen extends Screen
{
  /**
   * Row used in every per-level table below; the tables have three rows, so the valid values are 0
   * to 2.
   */
  public static byte levelIndex;

  /**
   * Index of the open unit the cursor points at or walks to, or -1 when no cell of the level has
   * state 0.
   */
  private static byte selectedUnit;
  /**
   * Cursor sprite frame from 0 to 11, set by computeCursorDirection.
   */
  private static int cursorDirection;
  /**
   * Screen position of the map's top-left corner, clamped at 0; a positive value means the map
   * fits on that axis and is centred there.
   */
  private static int mapX;
  private static int mapY;
  /**
   * Screen height less the bottom bar, which is the area the map may use.
   */
  private static int viewHeight;
  /**
   * True when at least two cells are open, so the player must choose; the walk then waits for a
   * key or touch.
   */
  private static boolean hasOtherSelectable;
  /**
   * Set by beginMove; while it is true, keys and touches are ignored and update steps the cursor
   * toward the target.
   */
  private static boolean isMoving;
  /**
   * True while the view glides to the selected unit after startLevel.
   */
  private static boolean isCentering;

  /**
   * Scroll offset actually drawn; update moves it toward cameraX and cameraY a few pixels per
   * frame.
   */
  private static int scrollX;
  private static int scrollY;
  /**
   * Camera target set by centerCameraOn, already clamped to the map.
   */
  private static int cameraX;
  private static int cameraY;
  // tileX/tileY in fixed point with 6 fractional bits
  private static int pixelX;
  private static int pixelY;
  /**
   * Map position of the unit being walked to.
   */
  private static int targetX;
  private static int targetY;
  /**
   * Cursor position in map pixels, always the integer part of pixelX and pixelY.
   */
  private static int tileX;
  private static int tileY;

  /**
   * Shift that centres a path-dot frame on a point.
   */
  private static int pathOffsetX;
  private static int pathOffsetY;
  /**
   * Number of valid entries in pathXs and pathYs.
   */
  private static int pathLength;
  /**
   * -1 when idle; otherwise counts frames after the cursor arrives, and at 18 the level starts.
   */
  private static int endTimer;
  /**
   * Blink counter that runs from 0 to 7.
   */
  private static int animFrame;

  public static SpriteSheet[] tileSprites;
  public static SpriteSheet pathDot;
  public static SpriteSheet unitTag;
  public static SpriteSheet cursorSprite;
  public static SpriteSheet selectionBubble;

  /**
   * Route dots in map pixels, with room for 100 dots.
   */
  private static int[] pathXs;
  private static int[] pathYs;

  public static MessageBox dialog;
  /**
   * Set by showScoreDialog, so the first update after the dialog closes marks the cell solved and
   * rebuilds the level.
   */
  private static boolean needsScoreDialog;
  /**
   * True when the stored rank key passes CodeChecker; it hides the extra mark on open units from
   * index 7 on.
   */
  private static boolean hintsDisabled;
  /**
   * Makes the all-solved message appear once before the map leaves for the menu.
   */
  private static boolean exitPrompted;

  /**
   * Where the cursor stands in each level before any unit is reached, and where the first route
   * segment begins.
   */
  private static int[] startXs =
  {
    202,
    45,
    101
  };

  private static int[] startYs =
  {
    252,
    233,
    122
  };

  /**
   * Per level, the index into tileSprites for each obstacle; entry i pairs with obstacleXs and
   * obstacleYs at the same index.
   */
  private static int[][] spriteTypes =
  {
    {0,0,0,0,0,0,1,1,1,1,1,1,2,2,2,2,2,3,3,3,3,3,4,4,4,4,5,5,5,6,7,8},
    {0,0,0,1,1,1,1,1,2,2,2,2,3,3,3,3,4,4,4,4,5,5,5,6,7,8},
    {0,0,0,1,1,1,1,1,2,2,2,2,3,3,3,3,3,4,4,4,4,5,5,5,5,6,7,8}
  };

  private static int[][] obstacleXs =
  {
    {31,164,44,97,26,148,58,193,33,85,189,68,142,158,80,57,30,40,196,123,14,151,145,28,101,193,171,30,176,86,87,188},
    {25,138,64,189,130,33,54,196,193,45,84,85,54,122,40,190,38,119,72,148,21,67,125,159,159,30},
    {57,168,123,36,169,25,197,27,47,120,100,148,109,198,159,115,18,19,86,88,178,183,68,146,187,40,40,87}
  };

  private static int[][] obstacleYs =
  {
    {32,50,119,151,210,211,59,38,97,180,189,249,182,50,153,204,247,34,51,110,248,245,99,128,214,207,32,120,198,34,71,238},
    {41,85,222,30,101,164,245,248,29,57,150,237,59,88,179,239,30,168,184,239,21,93,159,50,87,220},
    {83,43,197,18,30,100,170,222,21,51,145,243,53,45,100,146,248,42,80,203,236,25,70,166,227,172,208,108}
  };

  /**
   * Map positions of each level's units; index i matches cell i in GameSession.
   */
  private static int[][] unitXs =
  {
    {145,84,113,188,42,104,172,80,35,77,134,172,208},
    {96,176,191,134,54,44,130,171,66},
    {138,164,114,54,54,139,195,187,91}
  };

  private static int[][] unitYs =
  {
    {232,248,190,173,163,144,123,88,58,33,38,74,27},
    {211,229,162,134,144,93,62,28,33},
    {87,141,181,141,56,27,95,199,243}
  };

  /**
   * Allocates the route buffers; they are static, so a new screen replaces the buffers of an
   * earlier one.
   */
  public MapScreen(GameCanvas _canvas)
  {
    super(_canvas);

    pathXs = new int[100];
    pathYs = new int[100];
  }

  /**
   * Rebuilds view, cursor and route from GameSession for levelIndex; it also runs after each
   * solved cell, so the map reflects the new state.
   */
  public final void startLevel()
  {
    exitPrompted = false;
    hintsDisabled = CodeChecker.isValidCode(GameSettings.rankKey);

    endTimer = -1;
    animFrame = 0;
    needsScoreDialog = false;

    viewHeight = Screen.screenHeight - MainMenu.bottomBar.height;
    mapX = (Screen.screenWidth - MainMenu.mapImage.getWidth()) / 2;
    // The map and its rotated copy are twice the image height tall, so this centres the pair; e.g.
    // viewHeight 280 and an image height of 100 give 140 - 100 = 40.
    mapY = viewHeight / 2 - MainMenu.mapImage.getHeight();

    if (mapX < 0)
    {
      mapX = 0;
    }

    if (mapY < 0)
    {
      mapY = 0;
    }

    pathOffsetX = -pathDot.width / 2;
    pathOffsetY = -pathDot.height / 2;

    byte unitIndex;

    // lastCell holds the last unit reached; -1 means none yet, so the cursor starts at the level's
    // start point.
    if ((unitIndex = GameSession.lastCell[levelIndex]) == -1)
    {
      tileX = startXs[levelIndex];
      tileY = startYs[levelIndex];
    }
    else
    {
      tileX = unitXs[levelIndex][unitIndex];
      tileY = unitYs[levelIndex][unitIndex];
    }

    selectedUnit = -1;
    hasOtherSelectable = false;
    isMoving = false;

    // Scans from the last cell down, so the highest-index open cell becomes selected; finding a
    // second open cell sets hasOtherSelectable and ends the scan.
    for (int index = GameSession.sectionSizes[levelIndex] - 1; index >= 0; index--)
    {
      if (GameSession.cellStates[levelIndex][index] == 0)
      {
        if (selectedUnit != -1)
        {
          hasOtherSelectable = true;
          break;
        }
        else
        {
          selectedUnit = (byte) index;
        }
      }
    }

    pathLength = 0;

    // The route runs from the start point through the units in solvedOrder and stops at the first
    // -1 entry or after sectionSizes entries.
    int prevNodeX = startXs[levelIndex], prevNodeY = startYs[levelIndex];
    int curNodeX, curNodeY;
    int segsteps;

    byte nextSel;

    // Dots along the route between consecutive ordered units
    for (int order = 0; order < GameSession.sectionSizes[levelIndex] && (nextSel = GameSession.solvedOrder[levelIndex][order]) != -1; order++)
    {
      curNodeX = unitXs[levelIndex][nextSel];
      curNodeY = unitYs[levelIndex][nextSel];

      int fromX = prevNodeX << 6;
      int fromY = prevNodeY << 6;
      int toX = curNodeX << 6;
      int toY = curNodeY << 6;
      int segDx = fromX - toX;
      int segDy = fromY - toY;

      // The fixed-point length divided by 1000 gives about one dot per 15.6 pixels; e.g. units 100
      // pixels apart give 6400 / 1000 = 6 steps and 5 dots. A gap under 1000 is raised to one
      // step, which draws no dot.
      if ((segsteps = (int) (Math.sqrt(segDx * segDx + segDy * segDy) / 1000.0)) <= 0)
      {
        segsteps = 1;
      }

      for (int step = 1; step < segsteps; step++)
      {
        // Dots are interpolated from the current unit back toward the previous node, leaving out
        // both ends.
        int dotX = toX + segDx * step / segsteps;
        int dotY = toY + segDy * step / segsteps;
        pathXs[pathLength] = dotX >> 6;
        pathYs[pathLength] = dotY >> 6;
        pathLength++;
      }

      prevNodeX = unitXs[levelIndex][nextSel];
      prevNodeY = unitYs[levelIndex][nextSel];
    }

    pixelX = tileX << 6;
    pixelY = tileY << 6;

    // With no open cell a message appears, and update ends the level once the dialog is gone.
    if (selectedUnit == -1)
    {
      dialog = new MessageBox(Localization.getString(50), unitTag, 1);
    }
    else
    {
      computeCursorDirection();

      if (hasOtherSelectable)
      {
        // With the camera's own centre as input, this re-clamps the view and snaps to where it
        // already is, so the next call only sets a target and the view glides to the selected
        // unit.
        centerCameraOn(cameraX + Screen.screenWidth / 2, cameraY + viewHeight / 2, true);
        isCentering = true;
        centerCameraOn(unitXs[levelIndex][selectedUnit], unitYs[levelIndex][selectedUnit], false);

        // On key-only devices, a hint about choosing a unit appears once, guarded by a session
        // flag.
        if (!pointerEvents && !GameSession.campaignFlagA)
        {
          GameSession.campaignFlagA = true;
          dialog = new MessageBox(Localization.getString(42), unitTag, 1);
        }
      }
      else
      {
        // Only one open cell, so the view snaps straight onto it with no glide.
        centerCameraOn(unitXs[levelIndex][selectedUnit], unitYs[levelIndex][selectedUnit], true);
      }
    }
  }

  /**
   * Sets the camera target so the given map point sits mid-view, clamped to the map; when snap is
   * true, the drawn scroll jumps there at once.
   */
  private static void centerCameraOn(int pixelX, int pixelY, boolean snap)
  {
    int centeredX = pixelX - Screen.screenWidth / 2;
    int centeredY = pixelY - viewHeight / 2;
    int viewWidth = MainMenu.mapImage.getWidth() - Screen.screenWidth;

    // A map exactly as wide as the screen gets no horizontal scroll, and a narrower one gets half
    // of the negative slack.
    if (viewWidth == 0)
    {
      centeredX = 0;
    }
    else if (viewWidth > 0)
    {
      if (centeredX < 0)
      {
        centeredX = 0;
      }
      else if (centeredX > viewWidth)
      {
        centeredX = viewWidth;
      }
    }
    else
    {
      centeredX = viewWidth / 2;
    }

    // If the pair is shorter than the view, the camera is fixed at -mapY; otherwise it is clamped
    // between 0 and the pair's height less viewHeight.
    if (mapY > 0)
    {
      centeredY = -mapY;
    }
    else if (centeredY < 0)
    {
      centeredY = 0;
    }
    else if (centeredY > (MainMenu.mapImage.getHeight() << 1) - viewHeight)
    {
      centeredY = (MainMenu.mapImage.getHeight() << 1) - viewHeight;
    }

    cameraX = centeredX;
    cameraY = centeredY;

    if (snap)
    {
      scrollX = cameraX;
      scrollY = cameraY;
    }
  }

  /**
   * Runs once per frame; it does nothing while GameSettings.ready is set, and any open dialog
   * takes the whole frame.
   */
  public final void update()
  {
    if (GameSettings.ready)
    {
      return;
    }

    if (dialog != null)
    {
      dialog.update();
      return;
    }

    // With no open cell, a fully solved game shows the final score once and returns to the menu on
    // the first later frame without a dialog; otherwise it returns to the menu at once.
    if (selectedUnit == -1)
    {
      if (GameSession.allSolved())
      {
        if (exitPrompted)
        {
          GameState.startMenu(true);
        }
        else
        {
          exitPrompted = true;
          dialog =
            new MessageBox(
              new StringBuffer().
                append(Localization.getString(51)).
                append("\n\n").
                append(Localization.getString(52)).
                append(": ").
                append(GameSession.totalScore).
                toString(),
              CampScreen.smokeSprite,
              0);
        }
      }
      else
      {
        GameState.startMenu(false);
      }
    }
    else if (needsScoreDialog)
    {
      // Cleared first, so solveCell and startLevel run once per score dialog.
      needsScoreDialog = false;
      GameSession.solveCell(levelIndex, selectedUnit);
      startLevel();
    }
    else if (endTimer >= 0)
    {
      // After 18 frames of fade, units below index 7 start the game. From index 7 on, a valid rank
      // key is needed; without it the screen gets event 1017 and the menu opens.
      if (++endTimer >= 18)
      {
        if (CodeChecker.isValidCode(GameSettings.rankKey) || selectedUnit < 7)
        {
          GameState.startGame(levelIndex, selectedUnit);
          return;
        }

        GameState.currentScreen.onShow(1017);
        GameState.startMenu(false);
      }
    }
    else
    {
      if (++animFrame > 7)
      {
        animFrame = 0;
      }

      // Centering ends once the drawn view reaches the target; with a single choice, the walk then
      // starts on its own.
      if (isCentering && scrollX == cameraX && scrollY == cameraY)
      {
        isCentering = false;

        if (!hasOtherSelectable)
        {
          beginMove();
        }
      }
      else
      {
        // Each axis moves half the remaining gap per frame, capped at 8, and snaps when that step
        // would be under 2; e.g. a gap of 30 moves 8, a gap of 10 moves 5, and a gap of 3 snaps.
        if (scrollX > cameraX)
        {
          int cx;

          if ((cx = (scrollX - cameraX) / 2) > 1 << 3)
          {
            cx = 1 << 3;
          }

          if (cx < 1 << 1)
          {
            scrollX = cameraX;
          }
          else
          {
            scrollX -= cx;
          }
        }
        else if (scrollX < cameraX)
        {
          int cx;

          if ((cx = (cameraX - scrollX) / 2) > 1 << 3)
          {
            cx = 1 << 3;
          }

          if (cx < 1 << 1)
          {
            scrollX = cameraX;
          }
          else
          {
            scrollX += cx;
          }
        }

        if (scrollY > cameraY)
        {
          int cy;

          if ((cy = (scrollY - cameraY) / 2) > 8)
          {
            cy = 8;
          }

          if (cy < 1 << 1)
          {
            scrollY = cameraY;
          }
          else
          {
            scrollY -= cy;
          }
        }
        else if (scrollY < cameraY)
        {
          int cy;

          if ((cy = (cameraY - scrollY) / 2) > 1 << 3)
          {
            cy = 1 << 3;
          }

          if (cy < 1 << 1)
          {
            scrollY = cameraY;
          }
          else
          {
            scrollY += cy;
          }
        }

        if (isMoving)
        {
          // Arrival starts the end timer; the fade and the launch follow in later frames.
          if (tileX == targetX && tileY == targetY)
          {
            endTimer = 0;
            return;
          }
          else
          {
            int dx = (targetX << 6) - pixelX;
            int dy = (targetY << 6) - pixelY;
            int dist;

            // The cursor moves 128 fixed units (2 pixels) per frame along the direction and lands
            // exactly once within 2 pixels; e.g. dx 640 and dy 0 give dist 640, so pixelX grows by
            // 640 * 128 / 640 = 128.
            if ((dist = (int) Math.sqrt(dx * dx + dy * dy)) <= 128)
            {
              tileX = targetX;
              tileY = targetY;
              pixelX = tileX << 6;
              pixelY = tileY << 6;
            }
            else
            {
              pixelX += (dx << 7) / dist;
              pixelY += (dy << 7) / dist;
              tileX = pixelX >> 6;
              tileY = pixelY >> 6;
            }

            // Keeps the camera target on the cursor while it walks.
            centerCameraOn(tileX, tileY, false);
          }
        }
      }
    }
  }

  /**
   * Paints back to front, so the cursor, bottom bar, fade and dialog cover the map and units.
   */
  public final void paintView(Graphics graphics)
  {
    if (GameSettings.ready)
    {
      return;
    }

    graphics.setColor(0x12, 0x17, 0x0e);
    graphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);

    // A map narrower than the screen stays centred and does not scroll sideways.
    int offsetX = mapX > 0 ? 0 : scrollX;

    // The map image and its rotated copy below it
    if (mapY > 0)
    {
      // A map pair shorter than the view does not scroll vertically.
      graphics.drawImage(MainMenu.mapImage, mapX - offsetX, mapY, 0);
      graphics.drawRegion(
        MainMenu.mapImage,
        0, 0,
        MainMenu.mapImage.getWidth(), MainMenu.mapImage.getHeight(),
        Sprite.TRANS_ROT180,
        mapX - offsetX, mapY + MainMenu.mapImage.getHeight(),
        0);
    }
    else
    {
      graphics.drawImage(MainMenu.mapImage, mapX - offsetX, mapY - scrollY, 0);
      graphics.drawRegion(
        MainMenu.mapImage,
        0, 0,
        MainMenu.mapImage.getWidth(), MainMenu.mapImage.getHeight(),
        Sprite.TRANS_ROT180,
        mapX - offsetX, mapY + MainMenu.mapImage.getHeight() - scrollY,
        0);
    }

    // Obstacles are drawn only once tileSprites is loaded.
    if (tileSprites != null)
    {
      for (int i = 0; i < spriteTypes[levelIndex].length; i++)
      {
        tileSprites[spriteTypes[levelIndex][i]].paintFrame(
          graphics, 0, obstacleXs[levelIndex][i] - scrollX, obstacleYs[levelIndex][i] - scrollY);
      }
    }

    for (int i = 0; i < pathLength; i++)
    {
      pathDot.paintFrame(
        graphics, 5,
        pathXs[i] - scrollX + pathOffsetX,
        pathYs[i] - scrollY + pathOffsetY);
    }

    for (int unit = 0; unit < unitXs[levelIndex].length; unit++)
    {
      // The unit the cursor stands on is not drawn, so the cursor covers it.
      if (tileX != unitXs[levelIndex][unit] || tileY != unitYs[levelIndex][unit])
      {
        byte state = GameSession.cellStates[levelIndex][unit];

        if (selectedUnit == unit)
        {
          // The selected unit blinks: it is visible in frames 0 to 3 of the 8-frame cycle and
          // steady while the cursor moves.
          if (isMoving || animFrame / 4 % 2 == 0)
          {
            pathDot.paintFrame(
              graphics, 1,
              unitXs[levelIndex][unit] - scrollX + pathOffsetX,
              unitYs[levelIndex][unit] - scrollY + pathOffsetY);
          }

          int bubbleY = unitYs[levelIndex][unit] - scrollY - selectionBubble.height - 2;

          // The bubble goes above the unit when it fits on screen; the tag frame alternates with
          // the parity of the unit index.
          if (bubbleY >= 0)
          {
            selectionBubble.paintFrame(
              graphics, 0,
              unitXs[levelIndex][unit] - scrollX - selectionBubble.width / 2,
              bubbleY);
            unitTag.paintFrame(
              graphics, unit % 2,
              unitXs[levelIndex][unit] - scrollX - unitTag.width / 2,
              unitYs[levelIndex][unit] - 12 - scrollY - unitTag.height - 2);
          }
          else
          {
            // No room above the unit: draw the bubble below it
            bubbleY = unitYs[levelIndex][unit] - scrollY + 2;
            selectionBubble.paintTransformed(
              graphics, 0,
              unitXs[levelIndex][unit] - scrollX - selectionBubble.width / 2,
              bubbleY, 3);
            unitTag.paintFrame(
              graphics, unit % 2,
              unitXs[levelIndex][unit] - scrollX - unitTag.width / 2,
              bubbleY + 8);
          }
        }
        else
        {
          // Other units use the path-dot frame that matches their cell state.
          pathDot.paintFrame(
            graphics, state,
            unitXs[levelIndex][unit] - scrollX + pathOffsetX,
            unitYs[levelIndex][unit] - scrollY + pathOffsetY);
        }

        // Open units from index 7 on get an extra mark unless hintsDisabled is set.
        if (!hintsDisabled && unit >= 7 && state == 0)
        {
          pathDot.paintFrame(
            graphics, 3,
            unitXs[levelIndex][unit] - scrollX + pathOffsetX,
            unitYs[levelIndex][unit] - scrollY + pathOffsetY);
        }
      }
    }

    cursorSprite.paintFrame(
      graphics, cursorDirection,
      tileX - scrollX - cursorSprite.width / 2,
      tileY - scrollY - cursorSprite.height / 2);

    int barY = Screen.screenHeight - MainMenu.bottomBar.height;

    // Bottom bar tiles repeat across the whole screen width.
    for (int barX = 0; barX < Screen.screenWidth; barX += MainMenu.bottomBar.width)
    {
      MainMenu.bottomBar.paintFrame(graphics, 0, barX, barY);
    }

    // Soft keys are hidden during movement or centering, when input is ignored.
    if (!isMoving && !isCentering)
    {
      MainMenu.drawSoftKeys(
        graphics,
        true,
        true,
        !pointerEvents && hasOtherSelectable,
        true);
    }

    CampScreen.paintFade(graphics, endTimer);

    if (dialog != null)
    {
      dialog.paint(graphics);
    }
  }

  /**
   * Keys go to the dialog when one is open; otherwise they are ignored while the cursor moves or
   * the view centres.
   */
  public final void onKeyAction(int key)
  {
    if (dialog != null)
    {
      dialog.keyPressed(key);
    }
    else if (!isMoving && !isCentering)
    {
      switch (key)
      {
        // move to the selected unit
        case 16:
        case 5:
        case 17:
        {
          if (selectedUnit != -1)
          {
            beginMove();
          }
          break;
        }
        // next selectable unit
        case 12:
        case 13:
        case 2:
        case 6:
        {
          if (selectedUnit != -1)
          {
            selectNextUnit(1);
          }
          break;
        }
        // previous selectable unit
        case 14:
        case 15:
        case 4:
        case 8:
        {
          if (selectedUnit != -1)
          {
            selectNextUnit(-1);
          }

          break;
        }
        // back to the menu
        case 18:
        case 19:
        {
          GameState.startMenu(false);
          break;
        }
      }
    }
  }

  /**
   * Aims at the selected unit, whose index must be valid; update performs the walk.
   */
  private static void beginMove()
  {
    targetX = unitXs[levelIndex][selectedUnit];
    targetY = unitYs[levelIndex][selectedUnit];
    isMoving = true;
  }

  /**
   * Steps through cells in the given direction, wrapping at the level's section size, until it
   * finds an open one; the current selection is open, so at worst the loop returns to it.
   */
  private void selectNextUnit(int direction)
  {
    int unitIndex = selectedUnit;

    do
    {
      if ((unitIndex += direction) < 0)
      {
        unitIndex = GameSession.sectionSizes[levelIndex] - 1;
      }
      else if (unitIndex >= GameSession.sectionSizes[levelIndex])
      {
        unitIndex = 0;
      }
    }
    while (GameSession.cellStates[levelIndex][unitIndex] != 0);

    selectUnit(unitIndex);
  }

  /**
   * Also turns the cursor and glides the view; the cursor itself stays put until beginMove.
   */
  private void selectUnit(int index)
  {
    selectedUnit = (byte) index;
    computeCursorDirection();
    centerCameraOn(unitXs[levelIndex][selectedUnit], unitYs[levelIndex][selectedUnit], false);
  }

  public final void onKeyRelease(int key)
  {
    if (dialog != null)
    {
      dialog.keyReleased(key);
    }
  }

  public final void onEvent(int eventType, Object data)
  {
  }

  public final void onPointerPressed(int x, int y)
  {
    if (dialog != null)
    {
      dialog.pointerPressed(x, y);
    }
    else
    {
      handleTouch(x, y);
    }
  }

  public final void onPointerReleased(int x, int y)
  {
    if (dialog != null)
    {
      dialog.pointerReleased();
    }
  }

  public final void onPointerDragged(int x, int y)
  {
    if (dialog != null)
    {
      dialog.pointerDragged(x, y);
    }
    else
    {
      handleTouch(x, y);
    }
  }

  /**
   * Shared by press and drag, so dragging across units can select and start a walk.
   */
  private void handleTouch(int x, int y)
  {
    if (isMoving || isCentering)
    {
      return;
    }

    // Taps on the bottom bar act only as soft keys.
    if (y >= Screen.screenHeight - MainMenu.bottomBar.height)
    {
      // Left and right quarters of the bottom bar act as soft keys
      if ((x /= Screen.screenWidth / 4) == 0)
      {
        // The leftmost quarter acts as the move key and the rightmost as back to the menu; e.g.
        // width 240 and x 200 give 200 / 60 = 3.
        onKeyAction(17);
      }
      else if (x == 3)
      {
        onKeyAction(18);
      }

      return;
    }

    // The hit box spans 24 pixels left and right of an open unit and reaches 24 below it, with no
    // top limit; units are tested in index order, and the first hit is selected and walked to.
    for (int unit = 0; unit < unitXs[levelIndex].length; unit++)
    {
      if (GameSession.cellStates[levelIndex][unit] == 0)
      {
        int left = unitXs[levelIndex][unit] - scrollX;
        int right = left + 24;
        int unitY = unitYs[levelIndex][unit] - scrollY;
        int bottom = unitY + 24;
        left -= 24;

        if (x >= left && x < right && y < bottom)
        {
          selectUnit(unit);
          beginMove();
          return;
        }
      }
    }
  }

  /**
   * Adds the stage score to the total, zeroes the stage and shows the result; the flag makes
   * update solve the cell and rebuild the map after the dialog closes.
   */
  public static void showScoreDialog()
  {
    endTimer = -1;
    animFrame = 0;

    GameSession.totalScore += GameSession.stage;
    GameSession.stage = 0;

    dialog =
      new MessageBox(
        new StringBuffer().
          append(Localization.getString(45)).
          append("\n\n").
          append(Localization.getString(46)).
          append(": ").
          append(GameSession.totalScore).
          toString(),
        null,
        0,
        true);
    needsScoreDialog = true;
  }

  /**
   * Picks one of 12 frames, clockwise from 0 pointing up, for the direction from the cursor to the
   * selected unit. dy is flipped so up is positive, and the times-four values split each quadrant
   * into slopes above 4, above 1, above 1/4 and below. E.g. dx 10, dy 5: 5 > 40 fails, 5 > 10
   * fails, 20 > 10 holds, so the frame is 2.
   */
  private static void computeCursorDirection()
  {
    int direction;

    int x1 = tileX, y1 = tileY;
    int x2 = unitXs[levelIndex][selectedUnit], y2 = unitYs[levelIndex][selectedUnit];

    int dx = x2 - x1;
    int dy = y1 - y2;
    int dxScaled = dx << 2;
    int dyScaled = dy << 2;

    if (dy > 0)
    {
      if (dx > 0)
      {
        if (dy > dxScaled)
        {
          direction = 0;
        }
        else if (dy > dx)
        {
          direction = 1;
        }
        else if (dyScaled > dx)
        {
          direction = 2;
        }
        else
        {
          direction = 3;
        }
      }
      else
      {
        int negDx = -dx;

        if (dy > -dxScaled)
        {
          direction = 0;
        }
        else if (dy > negDx)
        {
          direction = 11;
        }
        else if (dyScaled > negDx)
        {
          direction = 10;
        }
        else
        {
          direction = 9;
        }
      }
    }
    else
    {
      // When the cursor sits on the unit, both deltas are 0 and the chain falls through to frame
      // 9.
      int negDy = -dy;

      int negDyScaled = -dyScaled;
      if (dx > 0)
      {
        if (negDy > dxScaled)
        {
          direction = 6;
        }
        else if (negDy > dx)
        {
          direction = 5;
        }
        else if (negDyScaled > dx)
        {
          direction = 4;
        }
        else
        {
          direction = 3;
        }
      }
      else
      {
        int negDx = -dx;

        if (negDy > -dxScaled)
        {
          direction = 6;
        }
        else if (negDy > negDx)
        {
          direction = 7;
        }
        else if (negDyScaled > negDx)
        {
          direction = 8;
        }
        else
        {
          direction = 9;
        }
      }
    }

    cursorDirection = direction;
  }
}
