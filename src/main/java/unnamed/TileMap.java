/*
 * Holds one level's tile grid and the scrolling camera over it, and builds that grid from a level
 * resource. load reads the bytes, stores a new map in CampScreen.map and copies the raw codes into
 * tiles. generateTiles then turns each code into a display tile id, calling Enemy.spawn and
 * recording markers as it goes, and fillRandomBelow and fillTopLayer add decoration next to solid
 * tiles. During play, centerOn and scrollTo set a clamped target, animateScroll eases
 * scrollX/scrollY toward it, updateCameraX/Y derive the first drawn cell and its pixel offset, and
 * setScrollX/Y scale the scroll onto the static level size. The static is* predicates classify
 * tile ids for hitsWall, canMoveTo and the generators.
 */
package unnamed;

import engine.GameSettings;
import engine.Screen;

import java.util.Vector;

public final class TileMap
{


	private static int[][] tileWeights =
		{
			{0, 0, 0, 0, 0, 0, 0, 26, 1, 49, -0x1f, 82, -68},
			{0x7C, 48, -10, 100, 13, -101, -76, 20, -99},
			{67, 32, -81, -2, -73, -102, 127, 46, 67}
		};
		
		
	/**
	 * Pools that the alternate-mode pass of generateTiles picks from uniformly by index, so
	 * repeats weigh a value: 49 fills three of grassTiles' six slots and so comes up on half the
	 * picks.
	 */
	private static byte[] cornerTiles = {1, 2, 3, 4, 5, 6, 7};
	private static byte[] edgeTiles = {1, 2, 3, 32, 33, 56, 57};
	private static byte[] waterTiles = {37, 38, 39, 40, 41, 42, 43, 44};
	private static byte[] grassTiles = {37, 38, 39, 49, 49, 49};
	private static byte[] floorTiles = {37, 38, 39, 37, 38, 39, 44};
	
	
	/**
	 * One row per GameSession.gameMode, so gameMode must be 0 to 2; the rows hold 5, 6 and 7
	 * entries.
	 */
	private static byte[][] groundTilesByLevel =
		{
			{101, 101, 109, 109, 110},
			{101, 109, 109, 110, 110, 112},
			{101, 109, 110, 110, 112, 112, 113}
		};
		
		
	/**
	 * Retry pools for fillRandomBelow and fillTopLayer; a 0 pick leaves the cell empty, for
	 * example 3 of switchTiles' 12 slots and 8 of crateTiles' 18.
	 */
	private static byte[] switchTiles = {22, 23, 24, 62, 62, 62, 63, 63, 63, 0, 0, 0};
	private static byte[] gateTiles = {58, 59, 60, 60, 61, 61, 0, 0, 0, 0};
	private static byte[] crateTiles = {64, 65, 66, 67, 68, 69, 70, 70, 71, 71, 0, 0, 0, 0, 0, 0, 0, 0};
	
	
	/**
	 * Grid size in tiles; every tile is 42 pixels square, so the pixel size is the count times 42.
	 */
	public int columns;
	public int rows;
	
	public int pixelWidth;
	public int pixelHeight;
	
	/**
	 * Scroll position in eighths of a pixel, kept so animateScroll can ease with integer steps
	 * finer than a pixel.
	 */
	private int smoothX;
	private int smoothY;
	
	/**
	 * Clamped destination set by scrollTo; animateScroll moves scrollX/scrollY toward it.
	 */
	private int targetX;
	private int targetY;
	
	/**
	 * Top-left pixel of the view in map space; written only through setScrollX/setScrollY so
	 * cameraX/cameraY stay in step.
	 */
	public int scrollX;
	public int scrollY;
	
	/**
	 * Screen position of the left or top edge of firstCol/firstRow; zero or negative on a map
	 * larger than the screen, positive when a smaller map is centred.
	 */
	public int offsetX;
	public int offsetY;
	
	public int firstCol;
	public int firstRow;
	
	/**
	 * Set only by setScrollX/setScrollY from the scroll and the static level size.
	 */
	public int cameraX;
	public int cameraY;
	

	/**
	 * Static, so shared by every map; setScrollX/setScrollY compare them to the screen size.
	 */
	public static int levelPixelWidth;
	public static int levelPixelHeight;
	

	/**
	 * Indexed [col][row]; holds raw level codes straight after load and display tile ids after
	 * generateTiles.
	 */
	public byte[][] tiles;
	/**
	 * canMoveTo reads a cell's owner as its value minus one, so 0 means no owner and k means unit
	 * k - 1.
	 */
	public byte[][] tileOwners;
	
	
	/**
	 * While positive, updateCameraX/Y add up to 4 pixels of random jitter; animateScroll counts it
	 * down once per call.
	 */
	private int shakeTimer;
	
	
	/**
	 * Marker cells for restoreMarkers; null in alternate mode, where load does not create the
	 * list.
	 */
	private static Vector markers;
	
	
	/**
	 * Arrays are [columns][rows], so every lookup is tiles[col][row]; markers is nulled here, so
	 * load must create a new list only after construction.
	 */
	private TileMap(int mapX, int mapY)
	{
		this.columns = mapX;
		this.rows = mapY;
		
		this.pixelWidth = this.columns * 42;
		this.pixelHeight = this.rows * 42;
		
		this.tiles = new byte[this.columns][this.rows];
		this.tileOwners = new byte[this.columns][this.rows];

		for (int col = 0; col < this.columns; col++)
		{
			for (int row = 0; row < this.rows; row++)
			{
				this.tiles[col][row] = 0;
				this.tileOwners[col][row] = 0;
			}
		}
		
		this.shakeTimer = 0;
		
		markers = null;
	}
	

	/**
	 * Clamps to 0 .. pixel size minus screen size; on a map smaller than the screen that bound is
	 * negative, for example 300 wide on a 400 screen gives x = -100, and updateCameraX then
	 * recentres it.
	 */
	public final void scrollTo(int x, int y, boolean instant)
	{
		if (Screen.pointerEvents)
		{
			// A widened screen looks 42 pixels, one tile, further down.
			y += 42;
		}
		
		if (x < 0)
		{
			x = 0;
		}
		else if (x > this.pixelWidth - Screen.screenWidth)
		{
			x = this.pixelWidth - Screen.screenWidth;
		}
		
		if (y < 0)
		{
			y = 0;
		}
		else if (y > this.pixelHeight - Screen.screenHeight)
		{
			y = this.pixelHeight - Screen.screenHeight;
		}
		
		this.targetX = x;
		this.targetY = y;
		
		// An instant move sets scroll, eighth-pixel and camera values together; otherwise only the
		// target changes and animateScroll does the moving.
		if (instant)
		{
			this.setScrollX(x); 
			this.setScrollY(y);
			
			// Keeping the eighth-pixel value in step stops the next animateScroll from easing back
			// from an old position.
			this.smoothX = x << 3;
			this.smoothY = y << 3;
			
			this.updateCameraX();
			this.updateCameraY();
		}
		else
		{
			// animateScroll skips axes no larger than the screen, so they are centred here at
			// once.
			if (this.pixelWidth <= Screen.screenWidth)
			{
				this.updateCameraX();
			}
			
			if (this.pixelHeight <= Screen.screenHeight)
			{
				this.updateCameraY();
			}
		}
	}
	

	/**
	 * Turns scrollX into the first drawn column and its pixel offset, and also centres a map no
	 * wider than the screen.
	 */
	private void updateCameraX()
	{
		if (this.pixelWidth <= Screen.screenWidth)
		{
			this.firstCol = 0;
			
			// Centres by a negative scroll: 300 wide on a 400 screen gives scrollX -50 and offsetX
			// 50.
			this.setScrollX((this.pixelWidth - Screen.screenWidth) / 2);

			this.targetX = this.scrollX;
			this.offsetX = -this.scrollX;
			
			return;
		}
		
		// The jitter may push past either end, so an out-of-range result is redrawn within 4
		// pixels of that end.
		if (this.shakeTimer > 0)
		{
			this.setScrollX(this.scrollX + GameSettings.randomInt(-4, 4));
			
			if (this.scrollX < 0)
			{
				this.setScrollX(GameSettings.randomInt(0, 4));
			}
			else if (this.scrollX > this.pixelWidth - Screen.screenWidth)
			{
				this.setScrollX(this.pixelWidth - Screen.screenWidth - GameSettings.randomInt(0, 4));
			}
		}
		
        // One column before the visible first is included so partly scrolled tiles draw; offsetX
        // is then 0 or negative, for example scrollX 100 gives firstCol 1 and offsetX -58.
        this.firstCol = this.scrollX / 42;
        
        if (this.firstCol != 0)
        {
        	this.firstCol--;
        }
        
        this.offsetX = this.firstCol * 42 - this.scrollX;
	}
	
	
	/**
	 * Same steps as updateCameraX, applied to rows, scrollY and offsetY.
	 */
	private void updateCameraY()
	{
		if (this.pixelHeight <= Screen.screenHeight)
		{
			this.firstRow = 0;
			
			this.setScrollY((this.pixelHeight - Screen.screenHeight) / 2);
			
			this.targetY = this.scrollY;
			this.offsetY = -this.scrollY;
			
			return;
		}
		
		if (this.shakeTimer > 0)
		{
			this.setScrollY(this.scrollY + GameSettings.randomInt(-4, 4));
			
			if (this.scrollY < 0)
			{
				this.setScrollY(GameSettings.randomInt(0, 4));
			}
			else if (this.scrollY > this.pixelHeight - Screen.screenHeight)
			{
				this.setScrollY(this.pixelHeight - Screen.screenHeight - GameSettings.randomInt(0, 4));
			}
		}
		
        this.firstRow = this.scrollY / 42;
        
        if (this.firstRow != 0)
        {
        	this.firstRow--;
        }
        
        this.offsetY = this.firstRow * 42 - this.scrollY;
	}
	

	/**
	 * Each call moves one eighth of the remaining distance: from 0 toward 800 px, the eighth-pixel
	 * value goes 0 to 800 to 1500, so scrollX goes 0, 100, 187, and it snaps to the target once
	 * less than one pixel remains.
	 */
	public final void animateScroll()
	{
		if (this.shakeTimer > 0)
		{
			this.shakeTimer--;
		}
	
		// ease toward the target, positions kept in 1/8 pixel steps
		if (this.scrollX != this.targetX && this.pixelWidth > Screen.screenWidth)
		{
			// delta is in eighths, so delta >> 3 is the step; when it is 0 the else branch lands
			// exactly on the target.
			int target;	int delta;

			if ((delta = ((target = this.targetX << 3) - this.smoothX)) >> 3 != 0)
			{
				this.smoothX += delta >> 3;
				
				this.setScrollX(this.smoothX >> 3);
			}
			else
			{
				this.smoothX = target;
				
				this.setScrollX(this.targetX);
			}
			
			this.updateCameraX();
		}
		
		if (this.scrollY != this.targetY && this.pixelHeight > Screen.screenHeight)
		{
			int target;	int delta;

			if ((delta = ((target = this.targetY << 3) - this.smoothY)) >> 3 != 0)
			{
				this.smoothY += delta >> 3;
				
				this.setScrollY(this.smoothY >> 3);
			}
			else
			{
				this.smoothY = target;
				
				this.setScrollY(this.targetY);
			}
			
			this.updateCameraY();
		}
	}


	
	/**
	 * Scales scroll 0 .. pixelWidth - screen onto 0 .. levelPixelWidth - screen and negates it:
	 * pixelWidth 2000, screen 400 and level 1200 turn scroll 800 into 800 * 800 / 1600 = 400, so
	 * cameraX is -400.
	 */
	private void setScrollX(int x)
	{
		this.scrollX = x;

		
		if (TileMap.levelPixelWidth == Screen.screenWidth)
		{
			this.cameraX = 0;	
		}
		else if (TileMap.levelPixelWidth < Screen.screenWidth)
		{
			this.cameraX = (Screen.screenWidth - TileMap.levelPixelWidth) / 2;
		}
		else
		{
        	if (this.scrollX >= 0 && this.pixelWidth > Screen.screenWidth)
        	{
        		this.cameraX = (this.scrollX * (TileMap.levelPixelWidth - Screen.screenWidth)) / (this.pixelWidth - Screen.screenWidth);
        		
        		if (this.cameraX < 0)
        		{
        			this.cameraX = 0;
        		}
        		else if (this.cameraX > TileMap.levelPixelWidth - Screen.screenWidth)
        		{
        			this.cameraX = TileMap.levelPixelWidth - Screen.screenWidth;
        		}
        		
        		this.cameraX = -this.cameraX;
        	}
        	else
        	{
        		this.cameraX = 0;
        	}
		}
	}
	

	/**
	 * Same mapping as setScrollX, for heights and cameraY.
	 */
	private void setScrollY(int y)
	{
		this.scrollY = y;
		

		if (TileMap.levelPixelHeight == Screen.screenHeight)
		{
			this.cameraY = 0;	
		}
		else if (TileMap.levelPixelHeight < Screen.screenHeight)
		{
			this.cameraY = (Screen.screenHeight - TileMap.levelPixelHeight) / 2;
		}
		else
		{
        	if (this.scrollY >= 0 && this.pixelHeight > Screen.screenHeight)
        	{
        		this.cameraY = (this.scrollY * (TileMap.levelPixelHeight - Screen.screenHeight)) / (this.pixelHeight - Screen.screenHeight);
        		
        		if (this.cameraY < 0)
        		{
        			this.cameraY = 0;
        		}
        		else if (this.cameraY > TileMap.levelPixelHeight - Screen.screenHeight)
        		{
        			this.cameraY = TileMap.levelPixelHeight - Screen.screenHeight;
        		}
        		
        		this.cameraY = -this.cameraY;
        	}
        	else
        	{
        		this.cameraY = 0;
        	}
		}
	}
	
	
	/**
	 * Starts with the actor centred, then leads the view by 20 + screen/8 pixels, which is 50 on a
	 * 240-pixel axis.
	 */
	public final void centerOn(Actor actor, boolean instant)
	{
		int cx = actor.px + (actor.width - Screen.screenWidth) / 2;
		int cy = actor.py + (actor.height - Screen.screenHeight) / 2;
		
		// Airborne and alive leads sideways against facingLeft; grounded leads vertically for
		// facing 0 or 2 only; a dead airborne actor gets no lead.
		if (!actor.grounded && !actor.dead)
		{
			if (actor.facingLeft)
			{
				cx += 20 + Screen.screenWidth / 8;
			}
			else
			{
				cx -= 20 + Screen.screenWidth / 8;
			}
		}
		else if (actor.grounded)
		{
			if (actor.facing == 0)
			{
				cy += 20 + Screen.screenHeight / 8;
			}
			else if (actor.facing == 2)
			{
				cy -= 20 + Screen.screenHeight / 8;
			}
		}
			

		scrollTo(cx, cy, instant);
	}
	
	
	
	/**
	 * Marker ids 52 to 54 are also counted by isSolid.
	 */
	public static boolean isMarkerTile(byte tile)
	{
		if (tile == 53 || tile == 54 || tile == 52)
		{
			return true;
		}

		return false;
	}
	
	
	/**
	 * Bumpers 11 to 13 are left out, so canMoveTo tests isBumperTile as well.
	 */
	public static boolean isSolid(byte tile)
	{
		if (tile > 0 && tile <= 7 || tile >= 34 && tile <= 36 || tile == 53 || tile == 54 || tile == 52 || tile >= 37 && tile <= 44 || tile == 47 || tile == 48)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isOverheadTile(byte tile)
	{
		if (tile >= 34 && tile <= 36)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isBumperTile(byte tile)
	{
		if (tile >= 11 && tile <= 13)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isShiftedTile(byte tile)
	{
		if (tile == 56 || tile == 57)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isPipeTile(byte tile)
	{
		if (tile >= 18 && tile <= 21)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isLowTile(byte tile)
	{
		if (tile >= 14 && tile <= 17)
		{
			return true;
		}
		
		return false;
	}
	
	
	public static boolean isRampTile(byte tile)
	{
		if (tile >= 22 && tile <= 24)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isThornsTile(byte tile)
	{
		if (tile >= 75 && tile <= 77)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isSwitchTile(byte tile)
	{
		if (tile == 62 || tile == 63)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isGateTile(byte tile)
	{
		if (tile == 60 || tile == 61 || tile == 58 || tile == 59)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isDecor64Tile(byte tile)
	{
		if (tile == 64 || tile == 65 || tile == 66)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isDecor67Tile(byte tile)
	{
		if (tile == 67 || tile == 68 || tile == 69)
		{
			return true;
		}

		return false;
	}
	
	
	public static boolean isDecor70Tile(byte tile)
	{
		if (tile == 70 || tile == 71)
		{
			return true;
		}

		return false;
	}
	
	
	/**
	 * Tests a box of CampScreen.tentSprite's size at (x, y) against the map bottom, Enemy.checkHit
	 * and every tile it overlaps, returning true at the first block; when instant is true the side
	 * effects of a hit or pickup also run.
	 */
	public final boolean hitsWall(int x, int y, boolean instant)
	{
		int mapX;
				
		// below the bottom edge of the map
		if ((mapX = y + MapCursor.heights[2] + MapCursor.offsetY[2]) > this.pixelHeight - 9)
		{
			// The effectFrame check makes the effect and MapCursor.abort run only when no effect
			// is already showing.
			if (instant && CampScreen.effectFrame == -1)
			{
				CampScreen.showEffect(x + CampScreen.tentSprite.width / 2, mapX - 9, 1); 

				MapCursor.abort();
			}
			
			return true;
		}
		
		
		if (Enemy.checkHit(x, y, instant))
		{
			return true;
		}
		
		
		int mapY;
				
		mapX = x / 42;
		mapY = y / 42;
		
		
		// className and packageName hold the column and row under the box's right and bottom
		// edges; x 100 with width 30 spans columns 2 to 3.
		final int className = (x + CampScreen.tentSprite.width) / 42;
		final int packageName = (y + CampScreen.tentSprite.height) / 42;
		
		// Clamps the span to the grid; boxWidth and boxHeight are the last indices, not sizes.
		final int boxX = mapX <= 0 ? 0 : mapX;
		final int boxY = mapY <= 0 ? 0 : mapY;
		final int boxWidth = className >= this.columns ? this.columns - 1 : className;
		final int boxHeight = packageName >= this.rows ? this.rows - 1 : packageName;
		
		
		int tileX = boxX * 42;
		int tileY;
		

		
		byte tileId;
		byte owner;
		
		
		int hitX;
		int hitHeight;
		

		
		// tileX and tileY follow the pixel left and top of the current cell alongside col and row.
		for (int col = boxX; col <= boxWidth; col++)
		{
			tileY = boxY * 42;
			
			for (int row = boxY; row <= boxHeight; row++)
			{
				owner = -1;
				
				// Each solid tile kind has its own collision strip: full 42 px, top 24, top 18,
				// lower 24 from +18, or lower 18 from +24.
				if ((tileId = this.tiles[col][row]) > 0 && tileId <= 3 || tileId >= 11 && tileId <= 13 || tileId >= 34 && tileId <= 36 || tileId >= 37 && tileId <= 39 || tileId == 44 || tileId == 47 || tileId == 48)
				{
					hitX = tileY;
					hitHeight = 42;
				}
				else
				{
					if (tileId == 4 || tileId == 5 || tileId == 40 || tileId == 42 || tileId == 43)
					{
						hitX = tileY;
						hitHeight = 24;
					}
					else if (tileId == 6 || tileId == 7 || tileId == 41)
					{
						hitX = tileY;
						hitHeight = 18;
					}
					else if (tileId == 32 || tileId == 33 || tileId == 49)
					{
						hitX = tileY + 18;
						hitHeight = 24;
					}
					else if (tileId == 56 || tileId == 57)
					{
						hitX = tileY + 24;
						hitHeight = 18;
					}
					else if (TileMap.isItemTile(tileId))
					{
						owner = tileId;
						
						hitX = tileY;
						hitHeight = 42;
					}
					else
					{
						// tileY must still advance before skipping an empty cell, or every later
						// cell in the column would be tested one tile too high.
						tileY += 42;
						
						continue;
					}
				}
				
				
				if (MapCursor.collidesWithRect(x, y, tileX, hitX, 42, hitHeight, tileId, instant))
				{
					if(owner==-1)
					{
						return true;
					}
					else
					{
						// Only an instant test collects, so a probe with instant false leaves
						// items in place.
						if(instant==true)
						Actor.collectItem(owner,col,row);
					}
				}
				
				
				tileY += 42;
			}
			
			tileX += 42;
		}


		return false;
	}
	
	
	/**
	 * Clears a cell plus the decoration tied to it: gate or 64 to 71 pieces above, a 70/71 piece
	 * up and to the left, and a switch or ramp below; col and row must be inside the grid.
	 */
	public final void clearTile(int col, int row)
	{
		if (row > 0)
		{
			byte tileId; 
			
			if (TileMap.isDecor64Tile(tileId = this.tiles[col][row - 1]) || TileMap.isDecor67Tile(tileId) || TileMap.isGateTile(tileId) || TileMap.isDecor70Tile(tileId))
			{
				this.tiles[col][row - 1] = 0;
			}
			
			if (col > 0 && TileMap.isDecor70Tile(this.tiles[col - 1][row - 1]))
			{
				this.tiles[col - 1][row - 1] = 0;
			}
		}
		
		byte tileId;
		
		if (row + 1 < this.rows && (TileMap.isSwitchTile(tileId = this.tiles[col][row + 1]) || TileMap.isRampTile(tileId)))
		{
			this.tiles[col][row + 1] = 0;	
		}
		
		this.tiles[col][row] = 0;
	}
	

	/**
	 * Picks a random entry from the current gameMode's row.
	 */
	public static byte randomGroundTile()
	{
		return TileMap.groundTilesByLevel[GameSession.gameMode][GameSettings.randomInt(0, TileMap.groundTilesByLevel[GameSession.gameMode].length - 1)];
	}
	
	
	/**
	 * Writes tile 52 back on each recorded marker cell; with no list it does nothing.
	 */
	public final void restoreMarkers()
	{
		if (TileMap.markers != null)
		{
			for (int i = 0; i < TileMap.markers.size(); i++)
			{
				Marker marker = (Marker) TileMap.markers.elementAt(i);
				
				
				if (this.tiles[marker.col][marker.row] != 52)
				{
					this.tiles[marker.col][marker.row] = 52;
				}
			}
		}
	}
	
	
	/**
	 * Ids 100 to 113 are exactly the values generateTiles gives for item codes 6, 7, 9, 10, 19 to
	 * 22, 24 to 27, 31 and 32.
	 */
	public static boolean isItemTile(byte tile)
	{
		if (tile >= 100 && tile < 114)
		{
			return true;
		}

		return false;
	}
	
	
	/**
	 * These are the ids placeFlame writes; the lava ids 73 and 74 are a subset.
	 */
	public static boolean isWaterTile(byte tile)
	{
		if (tile == 72 || tile == 73 || tile == 74 || tile == 50)
		{
			return true;
		}
		
		return false;
	}
	
	
	public static boolean isSandTile(byte tile)
	{
		if (tile == 78 || tile == 79)
		{
			return true;
		}

		return false;
	}
	

	public static boolean isLavaTile(byte tile)
	{
		if (tile == 73 || tile == 74)
		{
			return true;
		}

		return false;
	}
	
	
	/**
	 * Drops both grids, so no other method on this map may run afterwards.
	 */
	public final void release()
	{
		this.tiles = null;
		this.tileOwners = null;
	}


	public static boolean isTriggerTile(byte tile)
	{
		if (TileMap.isWaterTile(tile) || TileMap.isSandTile(tile))
		{
			return true;
		}

		return false;
	}


	public static boolean isBadgeTile(byte tile)
	{
		if (tile == 114 || tile == 115 || tile == 116)
		{
			return true;
		}

		return false;
	}


	/**
	 * The ids generateTiles writes for codes 2, 3 and 29.
	 */
	public static boolean isLadderTile(byte tile)
	{
		if (tile >= 8 && tile <= 10 || tile >= 25 && tile <= 27 || tile == 45 || tile == 46)
		{
			return true;
		}

		return false;
	}
	

	public static boolean isPlatformTile(byte tile)
	{
		if (tile >= 28 && tile <= 31)
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Checks in order: grid bounds, pipes only when mode is 0, solid and bumper tiles, the
	 * ownership rule for units other than the player, and finally ladders, which refuse an
	 * attacking move.
	 */
	public final boolean canMoveTo(int col, int row, boolean attacking, int unitId, int mode)
	{
		if (col < 0 || col >= this.columns || row < 0 || row >= this.rows)
		{
			return false;
		}
		
	
		final byte tile = this.tiles[col][row];
		
		
		if (mode == 0 && TileMap.isPipeTile(tile))
		{
			return false;
		}
		
		if (TileMap.isSolid(tile) || TileMap.isBumperTile(tile))
		{
			return false;
		}
		
	
		if (!attacking && unitId != -1 && unitId != CampScreen.playerIndex)
		{
			// A tileOwners value of 3 gives owner 2, which blocks unit 5 unless the player index
			// is 2; value 0 gives -1 and always passes.
			final int owner;
			
			if ((owner = this.tileOwners[col][row] - 1) < -1)
			{
				if (attacking)
				{
					CampScreen.units[unitId].forceMove = true;
					
					return false;
				}
				else
				{
					CampScreen.units[unitId].forceMove = false;
				}
			}
			else
			{
				CampScreen.units[unitId].forceMove = true;
				
				if (owner != -1 && owner != unitId && owner != CampScreen.playerIndex)
				{
					return false;
				}
			}
		}
		
			
		
		if (attacking)
		{
			if (!TileMap.isLadderTile(tile))
			{
				return true;
			}
			
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Converts codes in place, column by column and top to bottom, so a check of the cell below
	 * sees a raw code while a check of the cell left or above sees an already converted id.
	 */
	private void generateTiles()
	{
		for (int col = 0; col < this.columns; col++)
		{
			for (int row = 0; row < this.rows; row++)
			{
				byte tile = this.tiles[col][row];
				
			
				// In gameMode 2, code 1 is handled as code 28 and so gets floor tiles.
				if (GameSession.gameMode == 2 && tile == 1)
				{
					tile = 28;
				}
				
				
				// Ground over the listed raw codes, or on the bottom row, gets a full-height id 1
				// to 3; otherwise it gets 4 to 7, which hitsWall gives shorter top strips.
				if (tile == 1)
				{
					if (row == this.rows - 1)
					{				
						this.tiles[col][row] = (byte) GameSettings.randomInt(1, 3);
					}
					else if (this.tiles[col][row + 1] == 1 || this.tiles[col][row + 1] == 4 || this.tiles[col][row + 1] == 13 || this.tiles[col][row + 1] == 23 || this.tiles[col][row + 1] == 11 || this.tiles[col][row + 1] == 28 || this.tiles[col][row + 1] == 30 || this.tiles[col][row + 1] == 35 || this.tiles[col][row + 1] == 40)
					{
						this.tiles[col][row] = (byte) GameSettings.randomInt(1, 3);
					}
					else
					{
						this.tiles[col][row] = (byte) GameSettings.randomInt(4, 7);
					}
				}
				else if (tile == 28)
				{
					if (row == this.rows - 1)
					{
						this.tiles[col][row] = this.randomFloorTile();
					}
					else if (this.tiles[col][row + 1] == 1 || this.tiles[col][row + 1] == 4 || this.tiles[col][row + 1] == 13 || this.tiles[col][row + 1] == 23 || this.tiles[col][row + 1] == 11 || this.tiles[col][row + 1] == 28 || this.tiles[col][row + 1] == 30 || this.tiles[col][row + 1] == 35 || this.tiles[col][row + 1] == 40)
					{
						this.tiles[col][row] = this.randomFloorTile();
					}
					else
					{
						this.tiles[col][row] = (byte) GameSettings.randomInt(40, 43);
					}
				}
				else if (tile == 2)
				{
					this.tiles[col][row] = (byte) GameSettings.randomInt(8, 10);
				}
				else if (tile == 3)
				{
					this.tiles[col][row] = (byte) GameSettings.randomInt(25, 27);
				}
				else if (tile == 29)
				{
					this.tiles[col][row] = (byte) GameSettings.randomInt(45, 46);
				}
				else if (tile == 4)
				{	
					// The left neighbour is already converted, so a platform run is found by
					// isPlatformTile there but by raw code 4 on the right.
					tile = 0;
					
					if (col > 0)
					{
						tile = this.tiles[col - 1][row];
					}
					
				
					if (!TileMap.isPlatformTile(tile))
					{
						this.tiles[col][row] = 28;
					}
					else
					{
						tile = 0;
						
						if (col < this.columns - 1)
						{
							tile = this.tiles[col + 1][row];
						}
						
					
						if (tile != 4)
						{
							this.tiles[col][row] = 31;
						}
						else
						{
							// Alternates by column parity between the end pieces 28 and 31: column
							// 6 gives 29 and column 7 gives 30.
							this.tiles[col][row] = (byte) (29 + col % 2);
						}
					}
				}
				
				else if (tile == 5)
				{
					tile = 0;
					
					if (col > 0)
					{
						tile = this.tiles[col - 1][row];
					}
					
				
					// Each pipe code also writes the cell above, so a code 5 on row 0 would index
					// row -1.
					if (!TileMap.isPipeTile(tile))
					{
						this.tiles[col][row] = 18;
						this.tiles[col][row - 1] = 14;
					}
					else
					{
						tile = 0;
						
						if (col < this.columns - 1)
						{
							tile = this.tiles[col + 1][row];
						}
						

						if (tile != 5)
						{
							this.tiles[col][row] = 21;
							this.tiles[col][row - 1] = 17;
						}
						else
						{
							this.tiles[col][row] = (byte) (19 + col % 2);
							this.tiles[col][row - 1] = (byte) (15 + col % 2);
						}
					}
				}
				else if (tile == 6)
				{
					this.tiles[col][row] = 101;
				}
				else if (tile == 7)
				{
					this.tiles[col][row] = 100;
				}
				else if (tile == 8)
				{
					this.placeFlame(col, row);
				}
				else if (tile == 9)
				{
					this.tiles[col][row] = 102;
				}
				else if (tile == 10)
				{
					this.tiles[col][row] = 103;
				}
				else if (tile == 11)
				{
					this.tiles[col][row] = (byte) (11 + GameSettings.randomInt(0, 2));
				}
				else if (tile == 12)
				{
					this.tiles[col][row] = 55;
				}
				else if (tile == 39)
				{
					this.tiles[col][row] = 117;
				}
				else if (tile == 13)
				{
					this.tiles[col][row] = (byte) (34 + GameSettings.randomInt(0, 2));
				}
				else if (tile == 14)
				{
					this.tiles[col][row] = 53;
				}
				else if (tile == 15)
				{
					this.tiles[col][row] = 54;
				}
				else if (tile == 16)
				{
					this.tiles[col][row] = 52;
					
					// Each marker cell is recorded so restoreMarkers can put tile 52 back after
					// play changes it.
					// Multiplayer maps keep no list, so theirs are not recorded.
					if (markers != null) markers.addElement(new Marker(col, row));
				}
				else if (tile == 17)
				{
					this.tiles[col][row] = 51;
				}
				else if (tile == 18)
				{
					this.placeFlame(col, row);
					
					
					Enemy.spawn(1, col, row, false);
				}
				else if (tile >= 19 && tile <= 22)
				{
					this.tiles[col][row] = (byte) (104 + (tile - 19));
				}
				else if (tile == 23 || tile == 40)
				{
					this.tiles[col][row] = (byte) (34 + GameSettings.randomInt(0, 2));
					
					Enemy.spawn(2, col, row, tile == 40);
				}
				else if (tile == 24)
				{
					this.tiles[col][row] = 109;
				}
				else if (tile == 25)
				{
					this.tiles[col][row] = 110;
				}
				else if (tile == 26)
				{
					this.tiles[col][row] = 108;
				}
				else if (tile == 27)
				{
					this.tiles[col][row] = 111;
				}
				else if (tile == 31)
				{
					this.tiles[col][row] = 112;
				}
				else if (tile == 32)
				{
					this.tiles[col][row] = 113;
				}
				else if (tile == 33)
				{
					this.tiles[col][row] = (byte) (75 + GameSettings.randomInt(0, 2));
				}
				
				else if (tile == 34)
				{
					// The cell above is already converted, so a stack of sand turns into 78 on top
					// and 79 beneath.
					if (row > 0 && TileMap.isSandTile(this.tiles[col][row - 1]))
					{
						this.tiles[col][row] = 79;
					}
					else
					{
						this.tiles[col][row] = 78;
					}
				}
				else if (tile == 30)
				{
					this.tiles[col][row] = 47;
					
					Enemy.spawn(3, col, row, false);
				}
				else if (tile == 35)
				{
					this.tiles[col][row] = 48;
					
					Enemy.spawn(3, col, row, true);
				}
				else if (tile >= 36 && tile <= 38)
				{
					// Codes 36 to 38 map to 114 to 116, the ids isBadgeTile checks.
					this.tiles[col][row] = (byte) (tile + 114 - 36);
				}
				else
				{
					this.tiles[col][row] = 0;
				}
			}
		}
		
		// In alternate mode, ground with an empty cell above, or on row 0 an empty cell below, is
		// swapped for a random pool tile.
		if (CampScreen.alternateMode)
		{
			for (int col = 0; col < this.columns; col++)
			{
				for (int row = 0; row < this.rows; row++)
				{
					byte tileId;

					if ((tileId = this.tiles[col][row]) > 0 && tileId <= 3)
					{
						if (row > 0)
						{
							if (this.tiles[col][row - 1] == 0)
							{
								this.tiles[col][row] = edgeTiles[GameSettings.randomInt(0, edgeTiles.length - 1)];
							}
						}
						else
						{
							if (this.tiles[col][row + 1] == 0)
							{
								this.tiles[col][row] = cornerTiles[GameSettings.randomInt(0, cornerTiles.length - 1)];
							}
						}
					}
					else if (tileId >= 37 && tileId <= 39 || tileId == 44)
					{
						if (row > 0)
						{
							if (this.tiles[col][row - 1] == 0)
							{
								this.tiles[col][row] = grassTiles[GameSettings.randomInt(0, grassTiles.length - 1)];
							}
						}
						else
						{
							if (this.tiles[col][row + 1] == 0)
							{
								this.tiles[col][row] = waterTiles[GameSettings.randomInt(0, waterTiles.length - 1)];
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Water above gives 50; a lava tile to the left, or randomInt(0, 2) returning 1 or 2, gives
	 * 72; otherwise 73 or 74.
	 */
	private void placeFlame(int col, int row)
	{
		if (row > 0 && TileMap.isWaterTile(this.tiles[col][row - 1]))
		{
			this.tiles[col][row] = 50;
		}
		else if (col > 0 && TileMap.isLavaTile(this.tiles[col - 1][row]) || GameSettings.randomInt(0, 2) != 0)
		{
			this.tiles[col][row] = 72;
		}
		else
		{
			this.tiles[col][row] = (byte) (73 + GameSettings.randomInt(0, 1));
		}
	}
	
	
	/**
	 * Layout: columns, rows, mode flag and enemy pool size, then columns times rows codes in
	 * column order, then the cursor data, or the units and triggers; each value is a signed byte.
	 */
	public static boolean load(String levelName, int levelIndex)
	{		
		byte[] data = MessageBox.readResource(levelName, false);	

		// A missing or unreadable level file gives no data; the caller then goes back to the menu.
		if (data == null)
		{
			return false;
		}

		
		// Pointer screens get four extra rows under the stored ones, filled below from the last
		// stored row.
		CampScreen.map = new TileMap(data[0], data[1] + (Screen.pointerEvents ? 4 : 0));

		CampScreen.alternateMode = data[2] == 1;
				 
		if (data[3] == 0)
		{
			Enemy.poolSize = 20;
		}
		else
		{
			Enemy.poolSize = data[3];
		}
		
		
		if (CampScreen.alternateMode)
		{
			Midlet.setPlaneTouch();
		}
		else
		{
			Midlet.setGameTouch();

			// Created only after the constructor, which nulls markers.
			TileMap.markers = new Vector();
		}
		
		
		int index = 4;
		
		
		for (int col = 0; col < data[0]; col++)
		{	
			for (int row = 0; row < data[1]; row++)
			{
				CampScreen.map.tiles[col][row] = data[index];
				
				index++;
			}
		}
		
		
		
		// extend the last stored row down into the extra rows
		if (Screen.pointerEvents)
		{
			// Reads endY - 1, so the level must store at least two rows.
			final int endY = data[1] - 1;
			
			
			byte tileId;
			int fill;
			
			for (int col = 0; col < CampScreen.map.columns; col++)
			{				
				// A flame code with another above fills 13 all the way down; a lone one gives 8
				// then 13s, so 4 extra rows become 8, 13, 13, 13.
				if ((tileId = CampScreen.map.tiles[col][endY]) == 8 || tileId == 18)
				{
					if ((tileId = CampScreen.map.tiles[col][endY - 1]) == 8 || tileId == 18)
					{
						fill = 13;
					}
					else
					{
						fill = 8;
					}
				}
				else if (tileId == 13 || tileId == 34)
				{
					fill = 13;
				}
				else
				{
					fill = tileId == 28 ? 28 : 1;
				}
				
				
				for (int row = endY + 1; row < CampScreen.map.rows; row++)
				{
					CampScreen.map.tiles[col][row] = (byte) fill;
					
					if (fill == 8)
					{
						fill = 13;
					}	
				}
			}
		}
		
		
		// Order matters: the fill passes test isSolid on converted ids and need empty cells to be
		// 0.
		CampScreen.map.generateTiles();
		
		TileMap.fillRandomBelow();
		TileMap.fillTopLayer();
		
	
		if (CampScreen.alternateMode)
		{
			CampScreen.overlays = null;
			 
			// In alternate mode the two bytes after the tiles are not read; the cursor cell is the
			// next two.
			MapCursor.placeAt(data[index + 2], data[index + 3]);
		}
		else
		{
			CampScreen.createUnits(data[index]);

			index++;

			for (int i = 0; i < CampScreen.units.length; i++)
			{				
				// Each unit takes five consecutive bytes, passed in order.
				CampScreen.addUnit(i, data[index], data[index + 1], data[index + 2], data[index + 3], data[index + 4]);

				index += 5;
			}
			
			
			// A zero item count leaves CampScreen.overlays null; otherwise each entry has three header
			// bytes and then count triples.
			if (data[index] == 0)
			{
				CampScreen.overlays = null;
			}
			else
			{
				CampScreen.overlays = new Trigger[data[index]];
				
				index++;


				for (int i = 0; i < CampScreen.overlays.length; i++)
				{
					CampScreen.overlays[i] = new Trigger(i, data[index], data[index + 1], data[index + 2]);
					
					index += 3;
					
					
					for (int j = 0; j < CampScreen.overlays[i].count; j++)
					{
						CampScreen.overlays[i].actions[j] = data[index];
						CampScreen.overlays[i].targetsX[j] = data[index + 1];
						CampScreen.overlays[i].targetsY[j] = data[index + 2];
						
						index += 3;
					}
				}
			}
		}
		
		
		return true;
	}
	
	
	/**
	 * Scans row by row and gives each empty cell under a solid tile a switchTiles pick; the retry
	 * loop keeps two picks in a row from matching, so the pool needs at least two distinct values.
	 */
	private static void fillRandomBelow()
	{
		byte tileId; 
		
		byte current = -1;
		
		
		for (int row = 0; row < CampScreen.map.rows - 1; row++)
		{
			for (int col = 0; col < CampScreen.map.columns; col++)
			{
				if (TileMap.isSolid(CampScreen.map.tiles[col][row]) && CampScreen.map.tiles[col][row + 1] == 0)
				{
					while ((tileId = TileMap.switchTiles[GameSettings.randomInt(0, TileMap.switchTiles.length - 1)]) == current)
					{
					}

					CampScreen.map.tiles[col][row + 1] = tileId;
					
					current = tileId;
				}
			}
		}
	}
	
	
	/**
	 * Both passes put decoration in the empty cell above solid ground and share current, so a pick
	 * never repeats the one just before it, even across passes.
	 */
	private static void fillTopLayer()
	{
		byte tileId; 

		byte current = -1;
		
	
		if (CampScreen.decorationsEnabled)
		{
			for (int row = 1; row < CampScreen.map.rows; row++)
			{
				// Tests columns in pairs; a nonzero crate adds 4 to the step of 2, leaving the
				// next pair 6 columns on, and a 0 pick leaves the cell empty.
				for (int col = 1; col < CampScreen.map.columns; col += 2)
				{
					if (TileMap.isSolid(CampScreen.map.tiles[col][row]) && TileMap.isSolid(CampScreen.map.tiles[col - 1][row]) && CampScreen.map.tiles[col - 1][row - 1] == 0)
					{
						while ((tileId = TileMap.crateTiles[GameSettings.randomInt(0, TileMap.crateTiles.length - 1)]) == current)
						{
						}

						CampScreen.map.tiles[col - 1][row - 1] = tileId;
						

						current = tileId;
						
						if (tileId != 0)
						{
							col += 4;
						}
					}
				}
			}
		}
	
		
		// Crate cells are no longer 0, so this pass places gates only where no crate went.
		for (int row = 1; row < CampScreen.map.rows; row++)
		{
			for (int col = 0; col < CampScreen.map.columns; col++)
			{
				if (TileMap.isSolid(CampScreen.map.tiles[col][row]) && CampScreen.map.tiles[col][row - 1] == 0)
				{
					while ((tileId = TileMap.gateTiles[GameSettings.randomInt(0, TileMap.gateTiles.length - 1)]) == current)
					{
					}
					
					CampScreen.map.tiles[col][row - 1] = tileId;
					
					current = tileId;
				}
			}
		}
	}
	
	
	/**
	 * 37, 38 and 39 each fill two of floorTiles' seven slots, so 44 comes up on one pick in seven.
	 */
	private static byte randomFloorTile()
	{
		return TileMap.floorTiles[GameSettings.randomInt(0, TileMap.floorTiles.length - 1)];
	}
}
