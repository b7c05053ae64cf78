/*
 * Moves, animates and draws one character on a map of 42-pixel tiles: the player, who sits at slot
 * CampScreen.playerIndex, or an enemy of kinds 1 to 4, while kind -1 marks an empty slot. update
 * decides each tick's move, either from player input or from the enemy AI. moveStep advances frame
 * counters, ends timed states and runs the death fall. paint draws the sprite and records the
 * drawn box (drawX, drawY, drawW, drawH) that the reach and stomp tests read later. Every position
 * change passes through tryMove, which turns speed into whole steps, then tryStep, which checks
 * the map, then applyMove, and finally setPosition and updateState, which recompute tile, ladder
 * and beam state and run pickups, hazards and stomps. Tile occupancy is shared through
 * CampScreen.map.tileOwners, where an actor writes index + 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Actor {
	/**
	 * Rise amounts for the first half of an action. update passes STEP_DELAYS[frame] to tryStep in
	 * dir 2 for frames 0 to 9, so each rise shrinks from 10 to 2, and the ten values sum to 63.
	 */
	public static final int[] STEP_DELAYS = {10, 10, 8, 8, 7, 6, 5, 4, 3, 2};
	/**
	 * Offsets added to py on each frame of a death that is not a drowning, while px gains 3 per
	 * frame. The eleven values sum to -15, so the body rises and comes back to 15 above its start.
	 * After that it keeps falling by the last entry, 12 per frame.
	 */
	private static int[] ARC_OFFSETS = {-6, -9, -12, -7, -5, -2, 0, 2, 5, 7, 12};
	/**
	 * Score for stomping an enemy, indexed by its kind.
	 */
	private static int[] POINTS = {0, 100, 200, 300, 400};
	/**
	 * Frame table for the player's action sprite. Its length also bounds the action: frames 0 to 9
	 * rise and frames 10 to 20 fall.
	 */
	private static int[] WALK_FRAMES = {0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4}; // 21
	/**
	 * Each sprite index is repeated so that a pose is held for two or more ticks. paint resets
	 * frame to 0 once it passes the table's length.
	 */
	private static int[] PULSE_FRAMES = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5}; // 12
	private static int[] FLOAT_FRAMES = {0, 0, 1, 1, 2, 2, 1, 1}; // 8
	private static int[] SPIN_FRAMES = {0, 0, 1, 1}; // 4
	private static int[] HIT_FRAMES = {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1}; // 12
	public static final int[] SIDE_FRAMES = {0, 0, 1, 1, 2, 2, 1, 1}; // 8
	private static int[] ROPE_FRAMES = {0, 0, 1, 1, 2, 2, 3, 3}; // 8
	public static final int[] KIND1_FRAMES = {0, 0, 1, 1, 2, 2, 1, 1}; // 8
	private static int[] JUMP_FRAMES = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4}; // 10
	private static int[] SINK_FRAMES = {0, 0, 1, 1, 0}; // 5
	public static final int[] SAND_FRAMES = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5}; // 12
	private static int[] SPARK_FRAMES = {0, 0, 1, 1, 2, 2, 3, 3}; // 8
	public static final int[] PUDDLE_FRAMES = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5}; // 12
	private static int[] EMBER_FRAMES = {0, 0, 1, 1, 2, 2, 3, 3}; // 8
	
	public int kind = -1;
	public boolean attacking;
	private boolean jumping;
	private boolean sinking;
	private boolean climbing;
	/**
	 * Pixel position of the actor's top-left corner on the map.
	 */
	public int px;
	public int py;
	/**
	 * subX and subY are the offsets inside a tile (0 to 41), and gridX and gridY are the tile
	 * holding the top-left pixel. setPosition recomputes all four together.
	 */
	private int subX;
	public int subY;
	private int gridX;
	private int gridY;
	/**
	 * Nearest tile, rounded up once an offset passes 20. This is the cell used for pickups,
	 * hazards and ownership.
	 */
	public int tileX;
	public int tileY;
	public int width;
	public int height;
	/**
	 * Animation counter, advanced by moveStep and wrapped by paint. Kind 3 uses -4 to -1 for its
	 * curl and uncurl poses.
	 */
	private int frame;
	/**
	 * Last applied direction. By the edge checks in tryStep, 0 is down, 2 is up, 1 is refused at
	 * px 0 and 3 is refused at the right edge; dir 3 sets facingLeft and dir 1 clears it. A value
	 * of -1 holds a kind 2 still after a throw.
	 */
	public int facing;
	public boolean facingLeft;
	public boolean respawnFacingLeft;
	/**
	 * Slot in CampScreen.units. tileOwners stores index + 1 so that 0 can mean a free tile.
	 */
	int index;
	/**
	 * Set by updateState when ladder tiles lie under the actor's footprint while it faces up or
	 * down. It selects the ladder sprites and lets dir 2 leave ladder rows.
	 */
	public boolean grounded;
	/**
	 * Set only for the player, while hanging in a platform tile. Every updateState call clears it
	 * before testing again.
	 */
	public boolean submerged;
	public boolean animating;
	/**
	 * Filled on each AI decision with directions that were passable but not taken. Directions that
	 * failed the probe stay false.
	 */
	private boolean[] blockedDirs = new boolean[4];
	/**
	 * Ticks until the next AI decision. While it is positive, the actor keeps moving in facing.
	 */
	private int waitTimer;
	private int idleTimer;
	public boolean dead;
	public boolean drowned;
	/**
	 * While positive, a kind 3 can neither be stomped nor deal contact damage. A stomp that ends
	 * its charge sets it to 16.
	 */
	private int cooldown;
	/**
	 * Ticks after a charge ends before a kind 3 may start another.
	 */
	private int stunTimer;
	public int spawnX;
	public int spawnY;
	/**
	 * Speed carried between ticks, in tenths of a step (see tryMove).
	 */
	private int moveRemainder;
	/**
	 * Lets applyMove move an actor that is not the player.
	 */
	public boolean forceMove;
	/**
	 * Sideways direction (1 or 3) of the current action, 0 for an action with no sideways part, or
	 * -1 when there is no action.
	 */
	public int action;
	/**
	 * Box of the last painted sprite, in map coordinates. Tests that read it see the previous
	 * paint.
	 */
	public int drawX;
	public int drawY;
	public int drawW;
	public int drawH;
	
	public Actor() {
		facing = 0;
	}
	
	/**
	 * Places the actor on tile (tileCol, tileRow) and stores (spawnCol, spawnRow) as its respawn
	 * tile, clearing all motion and combat state. Kind 0 starts with facingLeft set. An empty slot
	 * (kind -1) skips updateState, so it runs no tile effects.
	 */
	public final void reset(int actorId, int actorType, int tileCol, int tileRow, int spawnCol, int spawnRow) {
		index = actorId;
		kind = actorType;
		facingLeft = (kind == 0);
		// setPosition first releases any tile this slot owned at its old position, then claims the
		// new one.
		setPosition(tileCol * 42, tileRow * 42);
		drawX = px;
		drawY = py;
		drawW = width;
		drawH = height;
		spawnX = spawnCol;
		spawnY = spawnRow;
		cooldown = 0;
		stunTimer = 0;
		attacking = false;
		jumping = false;
		sinking = false;
		climbing = false;
		grounded = false;
		submerged = false;
		dead = false;
		drowned = false;
		action = -1;
		width = 42;
		height = 42;
		moveRemainder = 0;
		animating = false;
		if (kind != -1) {
			updateState();
		}
	}
	
	public final boolean isActive() {
		return isAlive();
	}
	
	/**
	 * Dead actors are not alive but still run the fall in moveStep until the slot is freed or the
	 * player respawns.
	 */
	public final boolean isAlive() {
		if (kind == -1 || dead) {
			return false;
		}
		return true;
	}
	
	/**
	 * Restarts the animation and gives the AI a 10-tick wait. For kind 1 it starts the turn
	 * animation by setting jumping, which then blocks other movement for the 10 frames of
	 * JUMP_FRAMES. A kind 3 charge is stopped, along with the stun that stopClimbing applies.
	 */
	private void resetState() {
		frame = 0;
		waitTimer = 10;
		animating = true;
		jumping = (kind == 1);
		if (climbing) {
			stopClimbing();
		}
	}
	
	/**
	 * Runs one tick of behaviour in a fixed order. Timers count down first, then a kind 2 may
	 * throw, a kind 1 turn takes over, an action in progress plays, falls are handled, and only
	 * after all that does the player read input or an enemy run its AI.
	 */
	public final void update() {
		if (!isAlive()) {
			return;
		}
		// Cleared each tick, so the walking animation only runs while a move succeeds in the same
		// tick.
		animating = false;
		// A kind 1 in its bite stands still until moveStep clears sinking.
		if (sinking) {
			return;
		}
		if (cooldown > 0) {
			cooldown--;
		}
		if (stunTimer > 0) {
			stunTimer--;
		}
		// Once the counter passes 70, each check takes 20 off it, so a kind 2 retries every 20
		// ticks. It throws only when off a ladder, when the player's whole box lies on the side
		// selected by facingLeft, and when the player is level with it or at most 168 pixels
		// lower. After a throw, facing -1 and a 4-tick wait keep it still.
		if (kind == 2) {
			idleTimer++;
			if (idleTimer > 70) {
				idleTimer -= 20;
				if (!grounded) {
					Actor target = CampScreen.units[CampScreen.playerIndex];
					if ((!facingLeft && target.px + target.width < px || facingLeft && px + width < target.px) && target.py >= py && target.py - py <= 168) {
						Enemy.spawn(0, px + 21, py, facingLeft);
						idleTimer = 0;
						facing = -1;
						waitTimer = 4;
						return;
					}
				}
			}
		}
		// During a kind 1 turn, tryMove is called with attack set, so it moves at speed 62 in the
		// direction chosen by facingLeft.
		if (jumping) {
			tryMove(facingLeft ? 3 : 1, true, false, false);
			return;
		}
		Actor self = this;
		// An action plays out here. Frames 0 to 9 rise through tryStep, and frames 10 onward fall
		// at attack speed. A blocked rise or a landed fall ends the action through clearAction,
		// which sends the actor back to the normal fall path.
		if (!self.isAlive() || action != -1) {
			Actor self2 = this;
			if (!self2.isAlive() || action == -1 || self2.frame >= WALK_FRAMES.length) {
				return;
			}
			if (self2.frame < WALK_FRAMES.length / 2) {
				if (!self2.tryStep(2, false, true, STEP_DELAYS[self2.frame])) {
					self2.clearAction();
				}
				if (self2.action > 0) {
					self2.tryMove(self2.action, false, true, false);
				}
			} else {
				if (self2.action > 0) {
					self2.tryMove(self2.action, false, true, false);
				}
				// With attack speed 62, every tick yields at least 6 steps, so false here means
				// the floor stopped the fall.
				if (self2.tryMove(0, true, true, false)) {
					self2.attacking = true;
				} else {
					self2.attacking = false;
					self2.clearAction();
				}
			}
			// The player's input is still handled on every tick of an action.
			if (self2.index == CampScreen.playerIndex) {
				CampScreen.handleCurrentInput();
			}
			return;
		}
		// Off ladders and beams the actor falls. A falling player sets attacking, which lets
		// updateState stomp whatever it lands on. An enemy with a passable tile below instead
		// tries an attack-speed sideways step against its current side and restarts its animation.
		if ((!grounded && !submerged ? 1 : 0) != 0) {
			if (index == CampScreen.playerIndex) {
				if (tryMove(0, true, true, false)) {
					attacking = true;
					CampScreen.handleCurrentInput();
					return;
				}
			} else if (!grounded && CampScreen.map.canMoveTo(tileX, tileY + 1, true, -1, 0)) {
				if (tryMove(facingLeft ? 1 : 3, true, true, false)) {
					resetState();
					return;
				}
			}
		}
		// The tick on which a fall first fails is spent clearing attacking.
		if (attacking) {
			attacking = false;
			return;
		}
		// The player moves only through CampScreen.handleCurrentInput.
		if (index == CampScreen.playerIndex) {
			CampScreen.handleCurrentInput();
			return;
		}
		// Non-player AI from here on. Between decisions the actor keeps moving in facing, and each
		// decision draws a new delay from GameSettings.randomInt(3, 12).
		if (waitTimer > 0) {
			waitTimer--;
			// When the post-throw pause ends, facing is restored from facingLeft so the walk
			// resumes.
			if (waitTimer <= 0 && facing == -1) {
				facing = facingLeft ? 3 : 1;
			}
		}
		if (waitTimer > 0) {
			if (facing != -1) {
				animating = tryMove(facing, false, true, true);
			}
			return;
		}
		waitTimer = engine.GameSettings.randomInt(3, 12);
		boolean wasLeft = facingLeft;
		// While the actor is on a ladder that continues below it, sideways directions are not
		// tried.
		int allowSide = 1;
		if (self.grounded && self.tileY < CampScreen.map.rows - 1 && TileMap.isLadderTile(CampScreen.map.tiles[self.tileX][self.tileY + 1])) {
			allowSide = 0;
		}
		Actor targetUnit = CampScreen.units[CampScreen.playerIndex];
		int chosen = -1;
		L1: {
		if (targetUnit.isAlive()) {
			// When level with the player in a column, a walker steps straight toward them. When
			// level in a row, the actor steps sideways toward them, and a kind 3 starts a charge
			// unless stunned; frame -4 begins its curl.
			if (targetUnit.px == self.px && self.isWalking()) {
				chosen = targetUnit.py > self.py ? 0 : 2;
				if (self.tryMove(chosen, false, true, true)) {
					break L1;
				}
			} else if (targetUnit.py == self.py && allowSide != 0) {
				chosen = targetUnit.px > self.px ? 3 : 1;
				if (self.tryMove(chosen, false, true, true)) {
					if (self.kind == 3) {
						Actor walker = self;
						if (!self.climbing && walker.stunTimer == 0) {
							walker.climbing = true;
							walker.frame = -4;
						}
					}
					break L1;
				}
			}
			// Each remaining direction is probed with apply false. A passable direction toward the
			// player that does not reverse the current facing is taken at once. Any other passable
			// direction is recorded in blockedDirs.
			for (int i = 0; i < 4; i++) {
				self.blockedDirs[i] = false;
			}
			if (chosen != 2 && self.tryDirection(2) && self.isWalking()) {
				int sideTest;
				if ((sideTest = targetUnit.py < self.py ? 1 : 0) != 0 && self.facing != 0) {
					if (self.tryMove(2, false, true, true)) {
						self.animating = true;
						break L1;
					}
				} else {
					(self.blockedDirs)[2] = true;
				}
			}
			if (chosen != 0 && self.tryDirection(0) && self.isWalking()) {
				int sideTest;
				if ((sideTest = targetUnit.py > self.py ? 1 : 0) != 0 && self.facing != 2) {
					if (self.tryMove(0, false, true, true)) {
						self.animating = true;
						break L1;
					}
				} else {
					(self.blockedDirs)[0] = true;
				}
			}
			if (chosen != 1 && allowSide != 0 && self.tryDirection(1)) {
				int sideTest;
				if ((sideTest = targetUnit.px < self.px ? 1 : 0) != 0 && self.facing != 3) {
					if (self.tryMove(1, false, true, true)) {
						self.animating = true;
						break L1;
					}
				} else {
					(self.blockedDirs)[1] = true;
				}
			}
			if (chosen != 3 && allowSide != 0 && self.tryDirection(3)) {
				int sideTest;
				if ((sideTest = targetUnit.px > self.px ? 1 : 0) != 0 && self.facing != 1) {
					if (self.tryMove(3, false, true, true)) {
						self.animating = true;
						break L1;
					}
				} else {
					(self.blockedDirs)[3] = true;
				}
			}
			// If facing is itself a recorded passable direction, the actor keeps going that way.
			// Otherwise up to 10 random picks look for a recorded direction other than facing
			// whose move succeeds, with vertical moves allowed only for walkers. If none succeeds,
			// animating stays false until the next decision.
			if (!self.blockedDirs[self.facing]) {
				int tries = 0;
				while (true) {
					if (tries >= 10) {
						break;
					}
					int dir = engine.GameSettings.randomInt(0, 3);
					if (self.blockedDirs[dir] && dir != self.facing && (self.isWalking() || dir != 0 && dir != 2) && (allowSide != 0 || self.facing != 1 && self.facing != 3) && self.tryMove(dir, false, true, true)) {
						self.animating = true;
						break;
					}
					tries++;
				}
			} else {
				self.animating = self.tryMove(self.facing, false, true, true);
			}
		}
		}
		// A kind 1 whose side flipped during this decision starts its turn animation.
		if (kind == 1 && facingLeft != wasLeft) {
			resetState();
		}
	}
	
	/**
	 * Advances frame counters and ends timed states. For a dead actor it runs the fall instead of
	 * these steps.
	 */
	public final void moveStep() {
		if (kind == -1) {
			return;
		}
		if (dead) {
			if (drowned) {
				// A drowning actor sinks 1 pixel per tick. Any other death follows ARC_OFFSETS
				// while drifting 3 pixels per tick in x.
				py++;
				gridY = py / 42;
			} else {
				if (frame >= ARC_OFFSETS.length) {
					py += ARC_OFFSETS[ARC_OFFSETS.length - 1];
				} else {
					py += ARC_OFFSETS[frame];
				}
				px += 3;
				frame++;
			}
			// The fall ends at the bottom of the map or, for a drowning actor, once the tile above
			// its grid row is a trigger tile.
			if (py >= CampScreen.map.pixelHeight || (drowned && TileMap.isTriggerTile(CampScreen.map.tiles[tileX][gridY - 1]))) {
				// For the player, a levelNumber of 0 or less opens the level menu. Otherwise the
				// player respawns, and string 49 is shown the first time only, guarded by
				// campaignFlagB. Other actors free their slot.
				if (index == CampScreen.playerIndex) {
					if (GameSession.levelNumber <= 0) {
						GameState.openLevelMenu(false, true);
						return;
					}
					if (!GameSession.campaignFlagB) {
						GameSession.campaignFlagB = true;
						CampScreen.messageBox = new MessageBox(engine.Localization.getString(49), null, -1);
					}
					respawn();
					return;
				}
				kind = -1;
			}
			return;
		}
		// On a ladder or beam, frames advance only while moving, so the pose freezes when the
		// actor stands still. In every other state frames advance each tick.
		if (grounded || submerged) {
			if (animating) {
				frame++;
			}
		} else {
			frame++;
		}
		// A kind 1 turn lasts the 10 frames of JUMP_FRAMES, and its bite lasts the 5 frames of
		// SINK_FRAMES. The bite deals 1 damage at its end, and only if canReachPlayer still holds
		// then.
		if (jumping && kind == 1 && frame >= JUMP_FRAMES.length) {
			jumping = false;
		} else if (sinking && kind == 1 && frame >= SINK_FRAMES.length) {
			sinking = false;
			if (canReachPlayer()) {
				Actor other = CampScreen.units[CampScreen.playerIndex];
				if (facingLeft) {
					CampScreen.showEffect((drawX + other.drawX + drawW) / 2, drawY + drawH / 2, 0);
					GameSession.changeHealth(-1);
				} else {
					CampScreen.showEffect((drawX + other.drawX + other.drawW) / 2, drawY + drawH / 2, 0);
					GameSession.changeHealth(-1);
				}
			}
		}
		if (action == -1) {
			return;
		}
		// An action ends after 21 frames even if the fall has not landed.
		if (frame >= WALK_FRAMES.length) {
			clearAction();
		}
	}
	
	/**
	 * frame is reset as well, because the action sprites index their tables by frame.
	 */
	private void clearAction() {
		action = -1;
		frame = 0;
	}
	
	/**
	 * Adds the speed to moveRemainder in tenths and moves the whole steps. At speed 62, the first
	 * tick moves 6 steps and keeps 2; the fifth tick reaches 70 and moves 7, so five ticks move 31
	 * steps. With zero steps, a normal move reports success so the walk continues, while an attack
	 * move reports failure.
	 */
	public final boolean tryMove(int dir, boolean attack, boolean apply, boolean probe) {
		// Speed is 62 for attack moves, 48 for a charging kind 3, and CampScreen.actorSpeeds[kind]
		// otherwise.
		int amount = attack ? 62 : (kind == 3 && climbing) ? 48 : CampScreen.actorSpeeds[kind];
		// On sand the player's speed is divided by 3 (62 becomes 20), except when moving down.
		if (index == CampScreen.playerIndex && TileMap.isSandTile(CampScreen.map.tiles[tileX][tileY]) && dir != 0) {
			amount /= 3;
		}
		moveRemainder += amount;
		int steps = moveRemainder / 10;
		moveRemainder %= 10;
		if (steps == 0) {
			if (!attack) {
				return true;
			}
			return false;
		}
		return tryStep(dir, attack, apply, steps);
	}
	
	/**
	 * Moves amount steps in dir if the map allows it and returns false when refused. With apply
	 * false it only tests. It refuses at the map edge for each direction and for any dir outside 0
	 * to 3.
	 */
	public final boolean tryStep(int dir, boolean attack, boolean apply, int amount) {
		if (dir == 0) {
			if (py + height >= CampScreen.map.pixelHeight) {
				return false;
			}
		} else if (dir == 2) {
			if (py <= 0) {
				return false;
			}
		} else if (dir == 1) {
			if (px <= 0) {
				return false;
			}
		} else {
			if (dir != 3) {
				return false;
			}
			if (px + width >= CampScreen.map.pixelWidth) {
				return false;
			}
		}
		int dx = engine.Screen.dirX[dir] * amount;
		int dy = engine.Screen.dirY[dir] * amount;
		// A downward move is cut at the next row boundary, and any diagonal dx is held within dy.
		// For example, subY 38 with dy 7 becomes dy 4, and 3 is added back to moveRemainder.
		if (dy > 0 && subY + dy > 42) {
			int rest = dy;
			dy = 42 - subY;
			if (dx > dy) {
				dx = dy;
			} else if (dx < -dy) {
				dx = -dy;
			}
			moveRemainder += rest - dy;
		}
		// A move in positive x is cut the same way at the next column boundary.
		if (dx > 0) {
			if (subX + dx > 42) {
				int rest = dx;
				dx = 42 - subX;
				moveRemainder += rest - dx;
			}
		} else if (dx < 0 && subX - dx < 0) {
			dx = -subX;
			moveRemainder += subX - dx;
		}
		// The map is tested at the leading edge: the bottom pixel row when moving down, the right
		// pixel column for dir 3.
		int nx = px + dx;
		int ny = py + dy;
		if (dir == 0) {
			ny += height - 1;
		} else if (dir == 3) {
			nx += width - 1;
		}
		if (dir != 2 && dir != 0) {
			// sideways: check the row the actor is snapped to
			int col = nx / 42;
			// A sideways move tests the row the actor is nearer: gridY when subY is 20 or less,
			// otherwise gridY + 1. Outside actions, attacks and beams, it also snaps y onto that
			// row; for example, subY 30 gives fixY 12.
			if (subY <= 20) {
				if (!CampScreen.map.canMoveTo(col, gridY, false, index, dir)) {
					return false;
				}
				int fixY;
				if (action == -1 && !attacking && !submerged) {
					fixY = -subY;
				} else {
					fixY = 0;
				}
				applyMove(dir, dx, fixY, apply);
			} else {
				if (subY < 21) {
					return false;
				}
				if (!CampScreen.map.canMoveTo(col, gridY + 1, false, index, dir)) {
					return false;
				}
				int fixY;
				if (action == -1 && !attacking && !submerged) {
					fixY = 42 - subY;
				} else {
					fixY = 0;
				}
				applyMove(dir, dx, fixY, apply);
			}
		} else {
			// Moving up needs a walker that is not on a beam. From a ladder tile at subY 0, while
			// not grounded and with no action, it climbs into the tile above if passable and snaps
			// x to the nearest column: subX 30 gives +12, and subX 8 gives -8.
			if (dir == 2) {
				if (!isWalking() || submerged) {
					return false;
				}
				if (subY == 0 && action == -1 && !grounded && !submerged && TileMap.isLadderTile(CampScreen.map.tiles[tileX][tileY])) {
					if (CampScreen.map.canMoveTo(tileX, tileY - 1, false, index, dir)) {
						int fixX = 0;
						if (subX <= 20) {
							fixX = -subX;
						} else if (subX >= 21) {
							fixX = 42 - subX;
						}
						applyMove(dir, fixX, dy, apply);
						return true;
					}
					return false;
				}
			}
			// Vertical moves choose columns by subX. Normal moves split at 20 and 21, so exactly
			// one column is tested. Attack moves split at 9 and 32, so for subX 10 to 31 both
			// columns under the actor must be passable.
			int thresholdA;
			int thresholdB;
			if (attack) {
				thresholdA = 9;
				thresholdB = 32;
			} else {
				thresholdA = 20;
				thresholdB = 21;
			}
			int row = ny / 42;
			if (subX <= thresholdA) {
				// The map test is skipped while rising in an action and while moving down inside a
				// row. Only the step that starts from subY 0 is tested, which relies on the row
				// cut above.
				if ((dir != 2 || action == -1) && (dir != 0 || subY == 0) && !CampScreen.map.canMoveTo(gridX, row, attack, index, dir)) {
					return false;
				}
				// Outside ladders and actions, moving up needs a ladder tile in the target cell.
				if (dir == 2 && !grounded && action == -1 && !TileMap.isLadderTile(CampScreen.map.tiles[gridX][row])) {
					return false;
				}
				// Outside an action or attack, x is snapped onto the chosen column.
				applyMove(dir, (action == -1 && !attacking) ? -subX : 0, dy, apply);
			} else if (subX >= thresholdB) {
				if ((dir != 2 || action == -1) && (dir != 0 || subY == 0) && !CampScreen.map.canMoveTo(gridX + 1, row, attack, index, dir)) {
					return false;
				}
				if (dir == 2 && !grounded && action == -1 && !TileMap.isLadderTile(CampScreen.map.tiles[gridX + 1][row])) {
					return false;
				}
				applyMove(dir, (action == -1 && !attacking) ? 42 - subX : 0, dy, apply);
			} else {
				if ((dir != 2 || action == -1) && (dir != 0 || subY == 0) && (!CampScreen.map.canMoveTo(gridX, row, attack, index, dir) || !CampScreen.map.canMoveTo(gridX + 1, row, attack, index, dir))) {
					return false;
				}
				if (dir == 2 && !grounded && action == -1 && !TileMap.isLadderTile(CampScreen.map.tiles[gridX][row]) && !TileMap.isLadderTile(CampScreen.map.tiles[gridX + 1][row])) {
					return false;
				}
				applyMove(dir, 0, dy, apply);
			}
		}
		return true;
	}
	
	/**
	 * With apply false nothing changes. Otherwise facing is updated, but the position moves only
	 * for the player or when forceMove is set, and updateState then runs the tile effects.
	 */
	private void applyMove(int newFacing, int dx, int dy, boolean apply) {
		if (apply) {
			facing = newFacing;
			if (facing == 1) {
				facingLeft = false;
			} else if (facing == 3) {
				facingLeft = true;
			}
			if (forceMove || index == CampScreen.playerIndex) {
				setPosition(px + dx, py + dy);
				updateState();
			}
		}
	}
	
	/**
	 * Recomputes ladder and beam state and runs the player's tile effects. An actor exactly on a
	 * column needs a ladder in either covered row. An actor off a column needs ladders in both
	 * columns of the same row.
	 */
	private void updateState() {
		if (action != -1) {
			grounded = false;
		} else {
			if (subX == 0) {
				if (subY != 0) {
					grounded = TileMap.isLadderTile(CampScreen.map.tiles[gridX][gridY]) || TileMap.isLadderTile(CampScreen.map.tiles[gridX][gridY + 1]);
				} else {
					grounded = TileMap.isLadderTile(CampScreen.map.tiles[gridX][gridY]);
				}
			} else if (subY == 0) {
				grounded = TileMap.isLadderTile(CampScreen.map.tiles[gridX][gridY]) && TileMap.isLadderTile(CampScreen.map.tiles[gridX + 1][gridY]);
			} else {
				grounded = (TileMap.isLadderTile(CampScreen.map.tiles[gridX][gridY]) && TileMap.isLadderTile(CampScreen.map.tiles[gridX + 1][gridY])) || (TileMap.isLadderTile(CampScreen.map.tiles[gridX][gridY + 1]) && TileMap.isLadderTile(CampScreen.map.tiles[gridX + 1][gridY + 1]));
			}
			if (facing != 0 && facing != 2) {
				// grounded holds only while facing up or down, so a sideways move leaves the
				// ladder state.
				grounded = false;
			}
		}
		submerged = false;
		if (index == CampScreen.playerIndex) {
			CampScreen.hintIcon = 0;
			// Thorns take all remaining health.
			if (TileMap.isThornsTile(CampScreen.map.tiles[tileX][tileY])) {
				GameSession.changeHealth(-GameSession.health);
				CampScreen.showEffect((px + 42 + tileX * 42) / 2, (py + 42 + tileY * 42) / 2, 0);
				return;
			}
			int ex = tileX;
			int ey = tileY;
			int i = ex;
			Actor self = this;
			byte tile;
			// Collected pickups fire the triggers on that cell. Tile 51 fires triggers without a
			// pickup. Tiles 55 and 117 end the level only when the player is exactly on the row.
			if (TileMap.isItemTile(tile = CampScreen.map.tiles[i][ey]) || TileMap.isBadgeTile(tile)) {
				if (collectItem(tile, i, ey)) {
					triggerEvents(i, ey);
				}
			} else if (tile == 51) {
				triggerEvents(i, ey);
			} else if (self.subY == 0 && (tile == 55 || tile == 117)) {
				CampScreen.showLevelComplete();
			}
			// In a beam tile with subY 15 to 26, the player is pulled to the hang at subY 21 and any
			// action ends, so a move along the beam keeps the grip. Example: subY 17 moves py down by 4.
			if (subY >= 15 && subY <= 26) {
				if (TileMap.isPlatformTile(CampScreen.map.tiles[tileX][gridY])) {
					submerged = true;
					if (subY < 21) {
						setPosition(px, py + 21 - subY);
					} else if (subY > 21) {
						setPosition(px, py - (subY - 21));
					}
					clearAction();
					return;
				}
			} else if (subY == 0) {
				byte tile2;
				if (TileMap.isWaterTile(tile2 = CampScreen.map.tiles[tileX][tileY]) || tile2 == 79) {
					die(true, true);
				} else if ((subX <= 9 || subX >= 32) && TileMap.isSandTile(tile2)) {
					if (tileY < CampScreen.map.rows - 1 && CampScreen.map.tiles[tileX][tileY + 1] == 79) {
						die(true, false);
					}
				} else if (attacking || action != -1) {
					// stomp the first living actor right below
					int centerX = drawX + drawW / 2;
					int k = 0;
					while (true) {
						if (k >= CampScreen.units.length) {
							break;
						}
						Actor other;
						// Skipped are this actor, dead actors, a kind 3 in cooldown, anything not
						// exactly one row below, and anything whose drawn span misses centerX.
						if (k == index || !(other = CampScreen.units[k]).isAlive() || (other.kind == 3 && other.cooldown > 0) || other.tileY != tileY + 1 || centerX < other.drawX || centerX > other.drawX + other.drawW) {
							k++;
						} else {
							CampScreen.showEffect(centerX, drawY + drawH, 0);
							// A charging kind 3 is knocked out of its charge instead of dying.
							if (other.kind == 3 && other.climbing) {
								other.cooldown = 16;
								other.stopClimbing();
							} else {
								GameSession.addPending(POINTS[other.kind]);
								CampScreen.showSplash(2, POINTS[other.kind]);
								other.die(false, false);
							}
							// A stomp bounces the player into a new action toward the side set by
							// facingLeft.
							frame = 0;
							action = facingLeft ? 3 : 1;
							break;
						}
					}
					// A marker tile below breaks on the same landing, whether or not a stomp
					// happened. Tile 53 is replaced by a random ground tile, and the marker
					// animation starts at that cell.
					if (tileY < CampScreen.map.rows - 1 && TileMap.isMarkerTile(CampScreen.map.tiles[tileX][tileY + 1])) {
						byte next = CampScreen.map.tiles[tileX][tileY + 1];
						CampScreen.map.clearTile(tileX, tileY + 1);
						if (next == 53) {
							CampScreen.map.tiles[tileX][tileY + 1] = TileMap.randomGroundTile();
						}
						CampScreen.markerFrame = 0;
						CampScreen.markerX = tileX * 42;
						CampScreen.markerY = (tileY + 1) * 42;
						CampScreen.showEffect(drawX + drawW / 2, drawY + drawH, 0);
						frame = 0;
						action = facingLeft ? 3 : 1;
					}
				}
			}
		} else if (!sinking && kind == 1 && canReachPlayer()) {
			sinking = true;
			frame = 0;
		}
	}
	
	/**
	 * Probes without moving. It goes through tryMove, so each probe also updates moveRemainder.
	 */
	private boolean tryDirection(int dir) {
		return tryMove(dir, false, false, true);
	}
	
	/**
	 * Clears a recognised pickup tile and applies its reward, returning true. Unknown tiles return
	 * false and leave the map unchanged. Scores go through addPending with splash type 2, health
	 * through splash type 1, and the level pickup through splash type 3.
	 */
	public static boolean collectItem(byte tile, int x, int y) {
		if (tile == 101) {
			CampScreen.map.tiles[x][y] = 0;
			GameSession.addPending(50);
			CampScreen.showSplash(2, 50);
			return true;
		}
		if (tile == 109) {
			CampScreen.map.tiles[x][y] = 0;
			GameSession.addPending(100);
			CampScreen.showSplash(2, 100);
			return true;
		}
		if (tile == 110) {
			CampScreen.map.tiles[x][y] = 0;
			GameSession.addPending(300);
			CampScreen.showSplash(2, 300);
			return true;
		}
		if (tile == 112) {
			CampScreen.map.tiles[x][y] = 0;
			GameSession.addPending(600);
			CampScreen.showSplash(2, 600);
			return true;
		}
		if (tile == 113) {
			CampScreen.map.tiles[x][y] = 0;
			GameSession.addPending(900);
			CampScreen.showSplash(2, 900);
			return true;
		}
		if (tile == 100) {
			CampScreen.map.tiles[x][y] = 0;
			// At full health this pickup gives 200 points instead of healing.
			if (GameSession.health >= GameSession.getMaxHealth()) {
				GameSession.addPending(200);
				CampScreen.showSplash(2, 200);
			} else {
				GameSession.changeHealth(1);
				CampScreen.showSplash(1, 1);
			}
			return true;
		}
		if (tile == 108) {
			CampScreen.map.tiles[x][y] = 0;
			// Raises the maximum health by one, then heals 1.
			GameSession.maxHealth++;
			GameSession.changeHealth(1);
			CampScreen.showSplash(1, 1);
			return true;
		}
		if (tile == 111) {
			CampScreen.map.tiles[x][y] = 0;
			GameSession.setLevel(GameSession.levelNumber + 1);
			CampScreen.showSplash(3, 1);
			return true;
		}
		if (TileMap.isBadgeTile(tile)) {
			CampScreen.map.tiles[x][y] = 0;
			GameSession.addPending(2000);
			CampScreen.showSplash(2, 2000);
			// A badge marks the world for the current gameMode as done.
			GameSession.worldDone[GameSession.gameMode] = true;
			return true;
		}
		return false;
	}
	
	/**
	 * Fires every active trigger placed at (x, y). Each one is deactivated, then runs its count
	 * actions in order, reading targetsX[j] and targetsY[j] as the arguments for action j. Most
	 * types write a fixed tile into the target cell.
	 */
	private static void triggerEvents(int x, int y) {
		if (CampScreen.overlays != null) {
			for (int i = 0; i < CampScreen.overlays.length; i++) {
				Trigger trigger;
				if ((trigger = CampScreen.overlays[i]).active && trigger.x == x && trigger.y == y) {
					Trigger fired = trigger;
					trigger.active = false;
					for (int j = 0; j < fired.count; j++) {
						int type;
						if ((type = fired.actions[j]) == 0) {
							Actor actor;
							(actor = CampScreen.units[CampScreen.playerIndex]).spawnX = fired.x;
							actor.spawnY = fired.y;
							actor.respawnFacingLeft = actor.facingLeft;
							CampScreen.map.restoreMarkers();
						} else if (type == 1) {
							CampScreen.map.clearTile(fired.targetsX[j], fired.targetsY[j]);
						} else if (type == 2) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 101;
						} else if (type == 6) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 109;
						} else if (type == 7) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 110;
						} else if (type == 12) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 112;
						} else if (type == 13) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 113;
						} else if (type == 9) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 111;
						} else if (type == 3) {
							Actor actor;
							(actor = CampScreen.units[fired.targetsX[j]]).reset(actor.index, fired.targetsY[j], actor.spawnX, actor.spawnY, actor.spawnX, actor.spawnY);
						} else if (type == 4) {
							CampScreen.showLevelComplete();
						} else if (type == 5) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 106;
						} else if (type == 8) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 103;
						} else if (type == 10) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 105;
						} else if (type == 11) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 107;
						} else if (type == 16) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 104;
						} else if (type == 14) {
							CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 8;
						} else if (type == 15) {
							// Type 15 writes only over a non-solid tile.
							if (!TileMap.isSolid(CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]])) {
								CampScreen.map.tiles[fired.targetsX[j]][fired.targetsY[j]] = 7;
							}
						} else if (type == 18) {
							// Types 18 and 17 re-arm the trigger, so the hint icon is set again on
							// every later visit.
							fired.active = true;
							CampScreen.hintIcon = 1;
						} else if (type == 17) {
							fired.active = true;
							CampScreen.hintIcon = 2;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Marks the actor dead and sets frame to 0 so the ARC_OFFSETS fall starts at its first entry.
	 * The tile is released only if this actor owns it. The splash effect needs both drowned and
	 * effect.
	 */
	public final void die(boolean drowned, boolean effect) {
		this.drowned = drowned;
		dead = true;
		frame = 0;
		if (CampScreen.map.tileOwners[tileX][tileY] == index + 1) {
			CampScreen.map.tileOwners[tileX][tileY] = 0;
		}
		if (this.drowned && effect) {
			CampScreen.showEffect(px + width / 2, py + height / 2 - 3, 1);
		}
	}
	
	/**
	 * Applies contact damage when this enemy's box meets the other's. Kind 1 never deals contact
	 * damage, and cooldown blocks it. A charging kind 3 hits for 2 only when its centre (px + 21,
	 * py + 21) is strictly inside the other's box; for another at px 100 with width 42, the centre
	 * x must be 101 to 141.
	 */
	public final void collideWith(Actor other) {
		if (isAlive() && kind != 1 && cooldown == 0 && CampScreen.intersects(px, py, width, height, other.px, other.py, other.width, other.height)) {
			if (kind == 3 && climbing) {
				int dx = px + 21 - other.px;
				int dy = py + 21 - other.py;
				if (dx <= 0 || dx >= other.width || dy <= 0 || dy >= other.height) {
					return;
				}
				GameSession.changeHealth(-2);
			} else if (kind == 4) {
				GameSession.changeHealth(-2);
			} else {
				GameSession.changeHealth(-1);
			}
			// The effect is drawn midway between the two actors' tile centres.
			CampScreen.showEffect((px + other.px + 42) / 2, (py + other.py + 42) / 2, 0);
		}
	}
	
	/**
	 * Moves to a pixel position and recomputes the tile fields. For example, px 105 gives subX 21,
	 * gridX 2 and tileX 3. The old tile is released only if this actor owns it, and the new tile
	 * is claimed only if it is free, so when two actors share a tile the first one keeps it.
	 */
	private void setPosition(int newX, int newY) {
		if (tileX >= 0 && tileX < CampScreen.map.columns && tileY >= 0 && tileY < CampScreen.map.rows && CampScreen.map.tileOwners[tileX][tileY] == index + 1) {
			CampScreen.map.tileOwners[tileX][tileY] = 0;
		}
		px = newX;
		py = newY;
		subX = px % 42;
		subY = py % 42;
		gridX = px / 42;
		gridY = py / 42;
		if (subX <= 20) {
			tileX = gridX;
		} else {
			tileX = gridX + 1;
		}
		if (subY <= 20) {
			tileY = gridY;
		} else {
			tileY = gridY + 1;
		}
		if (CampScreen.map.tileOwners[tileX][tileY] == 0) {
			CampScreen.map.tileOwners[tileX][tileY] = (byte) (index + 1);
		}
	}
	
	/**
	 * Draws the sprite for the current kind and state at the screen position. Every sprite is
	 * centred across the tile with (42 - width) >> 1 (30 wide gives 6) and bottom-aligned with a
	 * small per-kind offset.
	 */
	public final void paint(Graphics graphics, int screenX, int screenY) {
		int offX = 0;
		int offY = 0;
		// Standing on a bumper lowers the sprite by 2, and standing in tile 78 raises it by 4.
		if (isAlive() && subY == 0 && tileY < CampScreen.map.rows - 1) {
			if (TileMap.isBumperTile(CampScreen.map.tiles[tileX][tileY + 1])) {
				screenY += 2;
			} else if (CampScreen.map.tiles[tileX][tileY] == 78) {
				screenY -= 4;
			}
		}
		if (index == CampScreen.playerIndex) {
			if (isAlive() && subY == 0 && tileY < CampScreen.map.rows - 1 && TileMap.isPipeTile(CampScreen.map.tiles[tileX][tileY + 1])) {
				screenY += 2;
			}
			// blink while hurt
			if (GameSession.timer != 0 && (GameSession.timer / 4) % 2 == 0) {
				return;
			}
		}
		// The player's sprite is chosen in priority order: dead, beam, action, fall, ladder,
		// sideways walk, idle.
		if (kind == 0) {
			if (dead) {
				drawW = CampScreen.playerDeathSprite.width;
				drawH = CampScreen.playerDeathSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH + 3;
				CampScreen.playerDeathSprite.paintFrame(graphics, 0, screenX + offX, screenY + offY);
			} else if (submerged) {
				if (frame >= SPIN_FRAMES.length) {
					frame = 0;
				}
				if (facingLeft) {
					drawW = CampScreen.playerBeamRightSprite.width;
					drawH = CampScreen.playerBeamRightSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 14;
					CampScreen.playerBeamRightSprite.paintFrame(graphics, SPIN_FRAMES[frame], screenX + offX, screenY + offY);
				} else {
					drawW = CampScreen.playerBeamLeftSprite.width;
					drawH = CampScreen.playerBeamLeftSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 14;
					CampScreen.playerBeamLeftSprite.paintFrame(graphics, SPIN_FRAMES[frame], screenX + offX, screenY + offY);
				}
			} else if (action != -1 && frame < WALK_FRAMES.length) {
				if (facingLeft) {
					drawW = CampScreen.playerJumpRightSprite.width;
					drawH = CampScreen.playerJumpRightSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 3;
					CampScreen.playerJumpRightSprite.paintFrame(graphics, WALK_FRAMES[frame], screenX + offX, screenY + offY);
				} else {
					drawW = CampScreen.playerJumpLeftSprite.width;
					drawH = CampScreen.playerJumpLeftSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 3;
					CampScreen.playerJumpLeftSprite.paintFrame(graphics, WALK_FRAMES[frame], screenX + offX, screenY + offY);
				}
			} else if (attacking) {
				if (frame >= HIT_FRAMES.length) {
					frame = 0;
				}
				drawW = CampScreen.playerFallingSprite.width;
				drawH = CampScreen.playerFallingSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH + 3;
				CampScreen.playerFallingSprite.paintFrame(graphics, HIT_FRAMES[frame], screenX + offX, screenY + offY);
			} else if (grounded) {
				if (frame >= FLOAT_FRAMES.length) {
					frame = 0;
				}
				drawW = CampScreen.playerLadderSprite.width;
				drawH = CampScreen.playerLadderSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH + 3;
				CampScreen.playerLadderSprite.paintFrame(graphics, FLOAT_FRAMES[frame], screenX + offX, screenY + offY);
			} else if (animating && (facing == 1 || facing == 3)) {
				if (frame >= PULSE_FRAMES.length) {
					frame = 0;
				}
				if (facingLeft) {
					drawW = CampScreen.playerMoveRightSprite.width;
					drawH = CampScreen.playerMoveRightSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 3;
					CampScreen.playerMoveRightSprite.paintFrame(graphics, PULSE_FRAMES[frame], screenX + offX, screenY + offY);
				} else {
					drawW = CampScreen.playerMoveLeftSprite.width;
					drawH = CampScreen.playerMoveLeftSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 3;
					CampScreen.playerMoveLeftSprite.paintFrame(graphics, PULSE_FRAMES[frame], screenX + offX, screenY + offY);
				}
			} else {
				// The idle sprite shows frame 1 or 0 by side, which overwrites the counter.
				if (facingLeft) {
					frame = 1;
				} else {
					frame = 0;
				}
				drawW = CampScreen.playerIdleSprite.width;
				drawH = CampScreen.playerIdleSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH + 3;
				CampScreen.playerIdleSprite.paintFrame(graphics, frame, screenX + offX, screenY + offY);
			}
		} else if (kind == 1) {
			if (dead) {
				drawW = CampScreen.crocoDeathSprite.width;
				drawH = CampScreen.crocoDeathSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH + 2;
				CampScreen.crocoDeathSprite.paintFrame(graphics, 0, screenX + offX, screenY + offY);
			} else if (sinking) {
				if (facingLeft) {
					drawW = CampScreen.crocoAttackRightSprite.width;
					drawH = CampScreen.crocoAttackRightSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 2;
					CampScreen.crocoAttackRightSprite.paintFrame(graphics, SINK_FRAMES[frame], screenX + offX, screenY + offY);
				} else {
					drawW = CampScreen.crocoAttackLeftSprite.width;
					drawH = CampScreen.crocoAttackLeftSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 2;
					CampScreen.crocoAttackLeftSprite.paintFrame(graphics, SINK_FRAMES[frame], screenX + offX, screenY + offY);
				}
			} else if (jumping) {
				// The turn plays JUMP_FRAMES forward when facingLeft is set and mirrored as 4 - n
				// otherwise. For example, frame 2 (value 1) shows pose 3.
				int lampFrame = JUMP_FRAMES[frame];
				if (!facingLeft) {
					lampFrame = 4 - lampFrame;
				}
				drawW = CampScreen.crocoRotatingSprite.width;
				drawH = CampScreen.crocoRotatingSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH + 2;
				CampScreen.crocoRotatingSprite.paintFrame(graphics, lampFrame, screenX + offX, screenY + offY);
			} else {
				if (!animating) {
					frame = 0;
				} else if (frame >= KIND1_FRAMES.length) {
					frame = 0;
				}
				if (facingLeft) {
					drawW = CampScreen.crocoMoveRightSprite.width;
					drawH = CampScreen.crocoMoveRightSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 2;
					CampScreen.crocoMoveRightSprite.paintFrame(graphics, KIND1_FRAMES[frame], screenX + offX, screenY + offY);
				} else {
					drawW = CampScreen.crocoMoveLeftSprite.width;
					drawH = CampScreen.crocoMoveLeftSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 2;
					CampScreen.crocoMoveLeftSprite.paintFrame(graphics, KIND1_FRAMES[frame], screenX + offX, screenY + offY);
				}
			}
		} else if (kind == 2) {
			if (dead) {
				drawW = CampScreen.monkeyDeathSprite.width;
				drawH = CampScreen.monkeyDeathSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH + 2;
				CampScreen.monkeyDeathSprite.paintFrame(graphics, facingLeft ? 1 : 0, screenX + offX, screenY + offY);
			} else if (grounded) {
				if (frame >= SPARK_FRAMES.length) {
					frame = 0;
				}
				drawW = CampScreen.monkeyLadderSprite.width;
				drawH = CampScreen.monkeyLadderSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH + 2;
				CampScreen.monkeyLadderSprite.paintFrame(graphics, SPARK_FRAMES[frame], screenX + offX, screenY + offY);
			} else {
				if (!animating) {
					frame = 0;
				} else if (frame >= SAND_FRAMES.length) {
					frame = 0;
				}
				if (facingLeft) {
					drawW = CampScreen.monkeyMoveRightSprite.width;
					drawH = CampScreen.monkeyMoveRightSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 2;
					CampScreen.monkeyMoveRightSprite.paintFrame(graphics, SAND_FRAMES[frame], screenX + offX, screenY + offY);
				} else {
					drawW = CampScreen.monkeyMoveLeftSprite.width;
					drawH = CampScreen.monkeyMoveLeftSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 2;
					CampScreen.monkeyMoveLeftSprite.paintFrame(graphics, SAND_FRAMES[frame], screenX + offX, screenY + offY);
				}
			}
		} else if (kind == 4) {
			if (dead) {
				drawW = CampScreen.gorillaDeathSprite.width;
				drawH = CampScreen.gorillaDeathSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH + 2;
				CampScreen.gorillaDeathSprite.paintFrame(graphics, facingLeft ? 1 : 0, screenX + offX, screenY + offY);
			} else if (grounded) {
				if (frame >= EMBER_FRAMES.length) {
					frame = 0;
				}
				drawW = CampScreen.gorillaLadderSprite.width;
				drawH = CampScreen.gorillaLadderSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH + 2;
				CampScreen.gorillaLadderSprite.paintFrame(graphics, EMBER_FRAMES[frame], screenX + offX, screenY + offY);
			} else {
				if (!animating) {
					frame = 0;
				} else if (frame >= PUDDLE_FRAMES.length) {
					frame = 0;
				}
				if (facingLeft) {
					drawW = CampScreen.gorillaMoveRightSprite.width;
					drawH = CampScreen.gorillaMoveRightSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 2;
					CampScreen.gorillaMoveRightSprite.paintFrame(graphics, PUDDLE_FRAMES[frame], screenX + offX, screenY + offY);
				} else {
					drawW = CampScreen.gorillaMoveLeftSprite.width;
					drawH = CampScreen.gorillaMoveLeftSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 2;
					CampScreen.gorillaMoveLeftSprite.paintFrame(graphics, PUDDLE_FRAMES[frame], screenX + offX, screenY + offY);
				}
			}
		} else if (kind == 3) {
			if (dead) {
				drawW = CampScreen.armaDeathSprite.width;
				drawH = CampScreen.armaDeathSprite.height;
				offX = 42 - drawW >> 1;
				offY = 42 - drawH;
				CampScreen.armaDeathSprite.paintFrame(graphics, facingLeft ? 1 : 0, screenX + offX, screenY + offY);
			} else if (climbing) {
				if (frame < 0) {
					// Starting a charge from frame -4, Java's truncating division gives poses 0,
					// 0, 0, 1 for frames -4 to -1.
					int ropeFrame = (frame + 3) / 2;
					if (facingLeft) {
						drawW = CampScreen.armaCurlRightSprite.width;
						drawH = CampScreen.armaCurlRightSprite.height;
						offX = 42 - drawW >> 1;
						offY = 42 - drawH + 1;
						CampScreen.armaCurlRightSprite.paintFrame(graphics, ropeFrame, screenX + offX, screenY + offY);
					} else {
						drawW = CampScreen.armaCurlLeftSprite.width;
						drawH = CampScreen.armaCurlLeftSprite.height;
						offX = 42 - drawW >> 1;
						offY = 42 - drawH + 1;
						CampScreen.armaCurlLeftSprite.paintFrame(graphics, ropeFrame, screenX + offX, screenY + offY);
					}
				} else {
					if (frame >= ROPE_FRAMES.length) {
						frame = 0;
					}
					if (facingLeft) {
						drawW = CampScreen.armaRollRightSprite.width;
						drawH = CampScreen.armaRollRightSprite.height;
						offX = 42 - drawW >> 1;
						offY = 42 - drawH + 1;
						CampScreen.armaRollRightSprite.paintFrame(graphics, ROPE_FRAMES[frame], screenX + offX, screenY + offY);
					} else {
						drawW = CampScreen.armaRollLeftSprite.width;
						drawH = CampScreen.armaRollLeftSprite.height;
						offX = 42 - drawW >> 1;
						offY = 42 - drawH + 1;
						CampScreen.armaRollLeftSprite.paintFrame(graphics, ROPE_FRAMES[frame], screenX + offX, screenY + offY);
					}
				}
			} else if (frame < 0) {
				// After a charge ends, frames -4 to -1 give poses 1, 1, 0, 0, playing the curl
				// backwards.
				int ropeFrame = (-frame - 1) / 2;
				if (facingLeft) {
					drawW = CampScreen.armaCurlRightSprite.width;
					drawH = CampScreen.armaCurlRightSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 1;
					CampScreen.armaCurlRightSprite.paintFrame(graphics, ropeFrame, screenX + offX, screenY + offY);
				} else {
					drawW = CampScreen.armaCurlLeftSprite.width;
					drawH = CampScreen.armaCurlLeftSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 1;
					CampScreen.armaCurlLeftSprite.paintFrame(graphics, ropeFrame, screenX + offX, screenY + offY);
				}
			} else {
				if (!animating) {
					frame = 0;
				} else if (frame >= SIDE_FRAMES.length) {
					frame = 0;
				}
				if (facingLeft) {
					drawW = CampScreen.armaMoveRightSprite.width;
					drawH = CampScreen.armaMoveRightSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 1;
					CampScreen.armaMoveRightSprite.paintFrame(graphics, SIDE_FRAMES[frame], screenX + offX, screenY + offY);
				} else {
					drawW = CampScreen.armaMoveLeftSprite.width;
					drawH = CampScreen.armaMoveLeftSprite.height;
					offX = 42 - drawW >> 1;
					offY = 42 - drawH + 1;
					CampScreen.armaMoveLeftSprite.paintFrame(graphics, SIDE_FRAMES[frame], screenX + offX, screenY + offY);
				}
			}
		}
		// The scroll is added back so that drawX and drawY are in map coordinates, like px and py.
		drawX = screenX + offX + CampScreen.map.scrollX;
		drawY = screenY + offY + CampScreen.map.scrollY;
	}
	
	/**
	 * Starts an action. From a ladder, any action except 0 starts at once and leaves the ladder.
	 * Otherwise the action starts only when aligned to a row or hanging on a beam, which it
	 * releases. Calls in any other state are ignored.
	 */
	public final void setAction(int newAction) {
		if (grounded && newAction != 0) {
			grounded = false;
			action = newAction;
			frame = 0;
			return;
		}
		if (subY == 0 || submerged) {
			submerged = false;
			action = newAction;
			frame = 0;
		}
	}
	
	/**
	 * Resets the session for a retry and puts the player back on the checkpoint tile with the
	 * saved facing. Markers are restored unless alternateMode is set.
	 */
	public final void respawn() {
		GameSession.retryLevel();
		reset(index, kind, spawnX, spawnY, spawnX, spawnY);
		facingLeft = respawnFacingLeft;
		if (!CampScreen.alternateMode) {
			CampScreen.map.restoreMarkers();
		}
	}
	
	/**
	 * True when the player has no hurt timer and is alive, py + 30 lies strictly inside the
	 * player's drawn height, and the horizontal overlap on this actor's side is 1 to 41. For
	 * example, facingLeft with drawX 100, drawW 40 and the player at drawX 120 gives an overlap of
	 * 20.
	 */
	private boolean canReachPlayer() {
		if (GameSession.timer != 0) {
			return false;
		}
		Actor other;
		if (!(other = CampScreen.units[CampScreen.playerIndex]).isAlive()) {
			return false;
		}
		int reach;
		if ((reach = py + 30) > other.drawY && reach < other.drawY + other.drawH) {
			int side;
			if (facingLeft) {
				side = drawX + drawW - other.drawX;
			} else {
				side = other.drawW + other.drawX - drawX;
			}
			if (side > 0 && side < 42) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Kinds 1 and 3 are kept out of vertical moves, both in the AI and in tryStep.
	 */
	private boolean isWalking() {
		if (kind != 1 && kind != 3) {
			return true;
		}
		return false;
	}
	
	/**
	 * Ends a charge, starts a 60-tick stun that blocks the next charge, and sets frame -4 for the
	 * uncurl.
	 */
	private void stopClimbing() {
		if (climbing) {
			stunTimer = 60;
			climbing = false;
			frame = -4;
		}
	}
}
