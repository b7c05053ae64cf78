/*
 * Scrolls a vertical ItemList inside a Screen and keeps one row selected. Key presses go through
 * handleKey to moveFocus or focusItem, which choose a row and set target. scrollTo and
 * scrollToItem clamp target to the scroll range. update runs once per call from its caller: it
 * eases offset toward target and fineOffset toward anchor, and it repeats a held key. setModel
 * attaches a list and resets this shared state. Every method except handleKey, update and the
 * pointer handlers assumes model is non-null.
 */
package unnamed;

import engine.GameCanvas;
import engine.GameMidlet;
import engine.GameSettings;
import engine.Screen;

public abstract class ScrollController extends Screen {
	/**
	 * Added to thumbPos, so the scrollbar thumb range starts at this coordinate.
	 */
	public int scrollBase;
	public int viewSize;
	/**
	 * offset is the scroll position shown and target is the position it is heading toward. update
	 * moves offset toward target.
	 */
	public int offset;
	public int target;
	/**
	 * fineOffset is kept in tenths and eases toward anchor * 10. anchor is the layer of the last
	 * selected row that was selectable.
	 */
	public int fineOffset;
	private int anchor;
	public ItemList model = null;
	/**
	 * Counts update calls until lastKey repeats. handleKey sets it to 10 for the move keys.
	 */
	public int holdTimer;
	public int lastKey;
	public int thumbSize;
	public int thumbPos;
	/**
	 * Last drag point, or -1 when no drag is under way.
	 */
	public int touchX;
	public int touchY;

	/**
	 * true jumps to the first row and false to the last. moveFocus uses this to wrap around.
	 */
	private void scrollToEdge(boolean toStart) {
		if (toStart) {
			this.focusItem(0, true);
		} else {
			this.focusItem(this.model.getCount() - 1, false);
		}

	}

	public void update() {
		if (this.model == null) {
			return;
		}

		if (this.model.selectedIndex == -1) {
			return;
		}

		boolean repeated = false;
		// A held move key repeats every 10 calls, because handleKey sets holdTimer back to 10. The
		// repeat passes repeated = true, so moveFocus does not wrap at an edge.
		if (this.holdTimer > 0) {
			--this.holdTimer;
			if (this.holdTimer == 0) {
				if (this.keysPressed[this.lastKey]) {
					repeated = true;
					this.handleKey(this.lastKey, true);
				} else {
					this.holdTimer = 0;
				}
			}
		}

		if (!repeated) {
			if (this.fineOffset / 10 != this.anchor) {
				// ease toward the anchor row, snapping once the step gets small
				int delta;
				// For anchor 20 and fineOffset 100, steps of 50, 25 and 12 give 187. The next half
				// step, 6, is under 10, so the value snaps to 200.
				if ((delta = (this.anchor * 10 - this.fineOffset) / 2) != 0 &&
						(delta <= 0 || delta >= 10) && (delta >= 0 || delta <= -10)) {
					this.fineOffset += delta;
				} else {
					this.fineOffset = this.anchor * 10;
				}
			} else {
				((Item2) this.model.getItem(this.model.selectedIndex)).selected = true;
			}
		}

		// Halves the gap while it is over 2. For target 100 from offset 0, offset runs 50, 75, 87,
		// 93, 96, 98, then 100.
		if (this.model.totalHeight > this.viewSize && this.offset != this.target) {
			int diff = this.target - this.offset;
			if (diff < -2 || diff > 2) {
				this.offset += diff / 2;
			} else {
				this.offset = this.target;
			}

			this.updateThumb();
		}

	}

	/**
	 * A selectable row is selected and centred. Otherwise the next enabled row in the given
	 * direction is chosen if it fits in a view placed at the row's top (forward) or bottom
	 * (backward); the view then goes to the midpoint of both rows' centring positions. With no
	 * such neighbour, the row itself is selected and the view goes to the start or the end.
	 */
	private void focusItem(int index, boolean forward) {
		Item2 item;
		if ((item = this.model.getItem(index)).isSelectable()) {
			this.selectItem(index, true);
			// Centring target is layer + height/2 - viewSize/2. For layer 300, height 40 and view
			// 200, this gives 220.
			this.scrollTo(item.layer + item.getHeight() / 2 - this.viewSize / 2, true);
		} else {
			Item2 neighbour;
			if ((neighbour = this.model.findEnabled(index, forward ? 1 : -1, false)) == null) {
				this.selectItem(index, true);
				if (forward) {
					this.scrollTo(0, true);
				} else {
					this.scrollToEnd(true);
				}

			} else {
				int edge;
				if (forward) {
					edge = item.layer;
				} else {
					edge = item.layer + item.getHeight() - this.viewSize;
				}

				if (!this.isFullyVisible(neighbour, edge)) {
					this.selectItem(index, true);
					if (forward) {
						this.scrollTo(0, true);
					} else {
						this.scrollToEnd(true);
					}

				} else {
					this.selectItem(this.model.indexOf(neighbour), true);
					this.scrollTo((item.layer + item.getHeight() / 2 - this.viewSize / 2 + (neighbour.layer + neighbour.getHeight() / 2 - this.viewSize / 2)) / 2, true);
				}
			}
		}
	}

	public final void setModel(ItemList list, int focusIndex) {
		this.holdTimer = 0;
		this.fineOffset = 0;
		this.touchX = -1;
		this.touchY = -1;
		if (this.model != null && this.model.selectedIndex != -1) {
			this.model.getItem(this.model.selectedIndex).selected = false;
			this.model.selectedIndex = -1;
		}

		this.model = list;
		if (this.model != null) {
			// Layout must run before focusItem, which reads row layers and totalHeight.
			this.model.layout();
			if (focusIndex != -1) {
				this.focusItem(focusIndex, true);
			}
		}

		// Snaps both eased values to their destinations, so a new list appears in place without
		// animating.
		this.fineOffset = this.anchor * 10;
		this.offset = this.target;
		this.updateThumb();
		this.onLayoutChanged();
	}

	private void scrollToItem(Item2 item, boolean center, int newTarget, boolean force) {
		if (this.model.totalHeight <= this.viewSize) {
			this.selectItem(this.model.indexOf(item), false);
		} else {
			if (center) {
				newTarget = item.layer + item.getHeight() / 2 - this.viewSize / 2;
			}

			if (newTarget < 0) {
				newTarget = 0;
			} else if (newTarget > this.model.totalHeight - this.viewSize) {
				newTarget = this.model.totalHeight - this.viewSize;
			}

			// Each call moves target by at most a sixth of the view, so a view of 180 limits a
			// jump to 30.
			int step = this.viewSize / 6;
			if (this.target > newTarget) {
				if (this.target - newTarget > step) {
					newTarget = this.target - step;
				}
			} else if (newTarget - this.target > step) {
				newTarget = this.target + step;
			}

			this.target = newTarget;
			this.updateThumb();
			// Without force, item is selected only if it will be fully visible or is taller than
			// the view. While the current row stays visible, a non-selectable item is not taken.
			// While the current row is not visible, a non-selectable item always is.
			boolean select = force;
			if (!force) {
				if (this.model.selectedIndex == -1) {
					select = item.getHeight() > this.viewSize || this.isFullyVisible(item, this.target);
				} else if (this.isFullyVisible(this.model.getItem(this.model.selectedIndex), this.target)) {
					select = item.isSelectable() && (item.getHeight() > this.viewSize || this.isFullyVisible(item, this.target));
				} else {
					select = !item.isSelectable() || item.getHeight() > this.viewSize || this.isFullyVisible(item, this.target);
				}
			}

			if (select) {
				this.model.getItem(this.model.selectedIndex).selected = false;
				this.model.selectedIndex = this.model.indexOf(item);
				if (item.isSelectable()) {
					this.anchor = item.layer;
				}
			}

		}
	}

	private void moveFocus(boolean forward, boolean repeated) {
		if (this.model == null) {
			return;
		}

		if (this.model.selectedIndex == -1) {
			return;
		}

		boolean fallback = false;
		Item2 next = this.model.findEnabled(this.model.selectedIndex, forward ? 1 : -1, false);
		// When the list fits, the next enabled row is selected at once. Past either end, a fresh
		// press wraps to the other end and a repeat stops.
		if (this.model.totalHeight <= this.viewSize) {
			if (next != null) {
				this.scrollToItem(next, true, 0, true);
			} else if (!repeated) {
				this.scrollToEdge(forward);
			}

		} else {
			if (next != null) {
				// A fully visible next row is centred. Otherwise a forward move needs the view's
				// bottom to reach the row's centring or bottom-aligned position, and a backward
				// move applies the mirrored tests to the view's top.
				if (this.isFullyVisible(next, this.offset)) {
					this.scrollToItem(next, true, 0, false);
				} else {
					if (forward) {
						int bottom = next.layer + next.getHeight() - this.viewSize;
						int centered = next.layer + next.getHeight() / 2 - this.viewSize / 2;
						if (this.offset + this.viewSize >= centered) {
							this.scrollToItem(next, false, centered, false);
						} else if (this.offset + this.viewSize >= bottom) {
							this.scrollToItem(next, false, this.offset + this.viewSize, false);
						} else {
							fallback = true;
						}
					} else if (this.offset <= next.layer + next.getHeight() / 2 + this.viewSize / 2) {
						this.scrollToItem(next, false, next.layer + next.getHeight() / 2 + this.viewSize / 2 - this.viewSize, false);
					} else if (this.offset <= next.layer + this.viewSize) {
						this.scrollToItem(next, false, this.offset - this.viewSize, false);
					} else {
						fallback = true;
					}
				}
			} else {
				fallback = true;
			}

			// With no row to move to, a fresh press at the very end wraps to the other end.
			// Elsewhere the view scrolls one step toward that end.
			if (fallback) {
				int atEdge = 0;
				if (forward) {
					if (this.offset == this.model.totalHeight - this.viewSize) {
						atEdge = 1;
						if (!repeated) {
							this.scrollToEdge(true);
						}
					}
				} else if (this.offset == 0) {
					atEdge = 1;
					if (!repeated) {
						this.scrollToEdge(false);
					}
				}

				if (atEdge == 0) {
					if (forward) {
						this.scrollToEnd(false);
					} else {
						this.scrollTo(0, false);
					}
				}

			}
		}
	}

	/**
	 * For view 200 and top 100, a row at layer 150 of height 40 ends at 190, which lies inside
	 * 100..300, so it is visible.
	 */
	private boolean isFullyVisible(Item2 item, int top) {
		return item.layer >= top && item.layer + item.getHeight() <= top + this.viewSize;
	}

	/**
	 * Clamps to 0..totalHeight - viewSize, and immediate skips the one-sixth step limit. A list
	 * that fits resets offset and target to 0.
	 */
	private void scrollTo(int newTarget, boolean immediate) {
		if (this.model.totalHeight > this.viewSize) {
			if (newTarget < 0) {
				newTarget = 0;
			} else if (newTarget > this.model.totalHeight - this.viewSize) {
				newTarget = this.model.totalHeight - this.viewSize;
			}

			if (!immediate) {
				int step = this.viewSize / 6;
				if (this.target > newTarget) {
					if (this.target - newTarget > step) {
						newTarget = this.target - step;
					}
				} else if (newTarget - this.target > step) {
					newTarget = this.target + step;
				}
			}

			this.target = newTarget;
			this.updateThumb();
		} else {
			this.offset = this.target = 0;
		}

	}

	private void scrollToEnd(boolean immediate) {
		this.scrollTo(this.model.totalHeight - this.viewSize, immediate);
	}

	public final void selectItem(int index, boolean force) {
		Item2 item;
		// Anchor moves only for selectable rows, so fineOffset keeps following the last selectable
		// one.
		if ((item = this.model.getItem(index)).getHeight() > this.viewSize || this.isFullyVisible(item, this.target) || force) {
			if (this.model.selectedIndex != -1) {
				this.model.getItem(this.model.selectedIndex).selected = false;
			}

			this.model.selectedIndex = index;
			if (item.isSelectable()) {
				this.anchor = item.layer;
			}
		}

	}

	public ScrollController(GameCanvas canvas) {
		super(canvas);
	}

	/**
	 * Keys 18 and 19 run the list's link. Keys 17, 5 and 16 activate a selectable selection and
	 * otherwise act like 14. Keys 12 and 2 move backward and 14 and 8 move forward, each arming
	 * the repeat. Keys 15 and 4 send option -1, and 13 and 6 send option 1.
	 */
	public final void handleKey(int key, boolean repeated) {
		if (this.model != null) {
			if (key != 18 && key != 19) {
				if (key != 17 && key != 5 && key != 16) {
					if (key != 12 && key != 2) {
						if (key != 14 && key != 8) {
							if (key != 15 && key != 4) {
								if (key == 13 || key == 6) {
									this.model.setOption(1, false);
								}
							} else {
								this.model.setOption(-1, false);
							}
						} else {
							this.holdTimer = 10;
							this.lastKey = key;
							this.moveFocus(true, repeated);
						}
					} else {
						this.holdTimer = 10;
						this.lastKey = key;
						this.moveFocus(false, repeated);
					}
				} else if (this.model.selectedIndex != -1 && this.model.getItem(this.model.selectedIndex).isSelectable()) {
					this.model.activateSelected();
				} else {
					this.handleKey(14, false);
				}
			} else if (this.model.hasLink()) {
				this.model.activate();
			}
		}

	}

    /**
     * Empty here; setModel calls it after each list change.
     */
    public void onLayoutChanged() {
    }

    private void updateThumb() {
		if (this.model != null) {
			if (this.model.totalHeight > this.viewSize) {
				// Thumb length follows the visible share and its position follows offset. For view
				// 200 and total 800, the thumb is 50; offset 300 places it at scrollBase + 75, and
				// the last offset, 600, at scrollBase + 150.
				this.thumbSize = this.viewSize * this.viewSize / this.model.totalHeight;
				this.thumbPos = this.scrollBase + this.offset * (this.viewSize - this.thumbSize) / (this.model.totalHeight - this.viewSize);
			}

		}
	}

	public final void onPointerReleased(int x, int y) {
		// A release clears the last point, so the first drag of the next touch only records its
		// position.
		this.touchX = -1;
		this.touchY = -1;
	}

	public final void onPointerDragged(int x, int y) {
		if (this.touchX != -1 && this.touchY != -1 && this.model != null && this.model.totalHeight > this.viewSize) {
			int newTarget;
			// Dragging moves target against the finger, so y going from 120 to 100 raises target
			// by 20, clamped to the scroll range. update then eases offset toward it.
			if ((newTarget = this.target - y + this.touchY) < 0) {
				newTarget = 0;
			} else if (newTarget > this.model.totalHeight - this.viewSize) {
				newTarget = this.model.totalHeight - this.viewSize;
			}

			this.target = newTarget;
		}

		this.touchX = x;
		this.touchY = y;
	}

	/**
	 * Runs a row's or a back link's action: switches to the target list when one is given, hands
	 * actions from 1000 on to onShow, and handles the sound answers (1 on, 2 off), exit (3), the
	 * music item (4) and vibration (6); onHide follows a sound change.
	 */
	public final void performAction(int action, ItemList target, int focusIndex, Item2 item) {
		if (target != null) {
			// The list switches before the action runs, so onShow works with the new list.
			this.setModel(target, focusIndex);
		}

		if (action >= 1000) {
			this.onShow(action);
		} else if (action == 1 || action == 2) {
			// Yes turns the music on at the stored volume (at least 1), no turns it off.
			GameSettings.musicOn = action == 1;
			if (!GameSettings.musicOn) {
				SoundManager.release();
			} else if (GameSettings.musicVolume == 0) {
				GameSettings.musicVolume = 1;
			}
			this.onHide();
		} else if (action == 3) {
			GameMidlet.inst.quit();
		} else if (action == 4) {
			// Action 4 reads item as a ValueSlider, and for action 6 a slider value of 1 turns
			// vibration on.
			SoundManager.setVolume(((ValueSlider) item).value);
			this.onHide();
		} else if (action == 6) {
			GameSettings.vibrationOn = ((ValueSlider) item).value == 1;
		}
	}

    public void onShow(int state) {
    }

    public void onHide() {
    }
}
