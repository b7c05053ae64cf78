/*
 * Draws one stage row in a menu: a wrapped label beside an artefact frame and, when it fits, an
 * animated animal on the right. Activating the row starts that stage. The constructor wraps the
 * label, sizes the row and stores the chosen animal in choice, which paint then reads. activate
 * hands the stage number to Game and starts ShowScreenThread, after first requesting a repaint.
 */
package unnamed;

import engine.GameConfig;
import engine.GameMidlet;
import engine.Screen;

import javax.microedition.lcdui.Graphics;

public final class SelectItem extends MenuItem {
	private int width, textX;
	private int iconX, iconY, iconYOffset, choice;
	private String[] lines; // labels
	private int animFrame;
	private int index;

	static private boolean freePlay;

	public SelectItem(final String label, final int index) {
		super(label, 0, null, -1);
		this.index = index;
		freePlay = true;
		lines = Screen.smallFont.wrapText(getText(), Screen.screenWidth - 18 - Assets.artefact.width - 2 - 10);
		// Row size along the list, returned by getWidth: artefact height plus padding on both
		// sides plus 2, and at least 40 on large screens.
		width = Assets.artefact.height + (Metrics.padding << 1) + 2;
		if (Screen.largeScreen && width < 40) {
			width = 40;
		}
		// Used as a vertical offset that centres the wrapped lines in the row. For example, a size
		// of 40 with two 12 px lines gives (40 - 24) / 2 = 8.
		textX = (width - (lines.length * Screen.smallFont.getLineHeight())) / 2;
		iconY = (width - Assets.artefact.height) / 2;

		// Estimates the full row width from the left inset, the artefact, the longest line and the
		// animal. If it exceeds the screen, choice becomes -1 and no animal is drawn.
		int x = 36 + Assets.artefact.width + 2;
		int longest = 0;
		int i;
		for (i = 0; i < lines.length; ++i) {
			final int stringWidth = Screen.smallFont.getStringWidth(lines[i]);
			if (stringWidth > longest) {
				longest = stringWidth;
			}
		}
		x += longest;
		// Index 0 picks croco (1) or monkey (2) at random. Other indexes map to index + 2, so
		// index 1 gives arma (3), index 2 gives gorilla (4), and higher indexes fall to the else
		// branch.
		final int c = index == 0 ? GameConfig.randomInt(1, 2) : index + 2;
		if (c == 1) {
			x += Assets.crocoMoveLeft.width;
			// Right-aligns the animal 18 px from the screen edge and centres it vertically in the
			// row.
			iconX = Screen.screenWidth - 18 - Assets.crocoMoveLeft.width;
			iconYOffset = (width - Assets.crocoMoveLeft.height) / 2;
		} else if (c == 2) {
			x += Assets.monkeyMoveLeft.width;
			iconX = Screen.screenWidth - 18 - Assets.monkeyMoveLeft.width;
			iconYOffset = (width - Assets.monkeyMoveLeft.height) / 2;
		} else if (c == 3) {
			x += Assets.armaMoveLeft.width;
			iconX = Screen.screenWidth - 18 - Assets.armaMoveLeft.width;
			iconYOffset = (width - Assets.armaMoveLeft.height) / 2;
		} else if (c == 4) {
			x += Assets.gorillaMoveLeft.width;
			iconX = Screen.screenWidth - 18 - Assets.gorillaMoveLeft.width;
			iconYOffset = (width - Assets.gorillaMoveLeft.height) / 2;
		} else {
			choice = -1;
			return;
		}
		if (x > Screen.screenWidth) {
			choice = -1;
		} else {
			choice = c;
		}
	}

	public final int getWidth() {
		return width;
	}

	public final void paint(final Graphics g, final int y) {
		// background
		Assets.artefact.paintFrame(g, 0, 18, y + iconY);
		// artefact
		Assets.artefact.paintFrame(g, (index << 1) + (Unlocks.unlocked[index] ? 1 : 2), 18, y + iconY);
		// marker
		if (index == 0 || freePlay) {
			if (Unlocks.progress[index] >= Unlocks.goals[index]) {
				Assets.artefact.paintFrame(g, 7, 28, y + iconY + 6);
			}
		} else {
			Assets.artefact.paintFrame(g, 8, 28, y + iconY + 6);
		}

		// animal
		final int _y = y + iconYOffset;
		// labels
		int x = 18 + Assets.artefact.width + 2;
		int ny = y + textX;
		for (int i = 0; i < lines.length; ++i) {
			Screen.smallFont.drawString(g, lines[i], x, ny, selected ? TextPainter.colorWhite : TextPainter.colorGray, 0);
			ny += Screen.smallFont.getLineHeight();
		}
		if (choice != -1) {
			if (selected) {
				// The animation advances only while the row is selected. Each sprite frame lasts
				// two paints (animFrame / 2) and wraps to 0 past the end of its table.
				++animFrame;
			}
			if (choice == 1) { // croco
				if (animFrame / 2 >= Frames.crocoFrames.length) {
					animFrame = 0;
				}
				Assets.crocoMoveLeft.paintFrame(g, Frames.crocoFrames[animFrame / 2], iconX, _y);
			} else if (choice == 2) { // monkey
				if (animFrame / 2 >= Frames.monkeyFrames.length) {
					animFrame = 0;
				}
				Assets.monkeyMoveLeft.paintFrame(g, Frames.monkeyFrames[animFrame / 2], iconX, _y);
			} else if (choice == 3) { // arma
				if (animFrame / 2 >= Frames.armaFrames.length) {
					animFrame = 0;
				}
				Assets.armaMoveLeft.paintFrame(g, Frames.armaFrames[animFrame / 2], iconX, _y);
			} else if (choice == 4) { // gorilla
				if (animFrame / 2 >= Frames.gorillaFrames.length) {
					animFrame = 0;
				}
				Assets.gorillaMoveLeft.paintFrame(g, Frames.gorillaFrames[animFrame / 2], iconX, _y);
			}
		}
	}

	public final void activate() {
		// Does nothing once progress has reached the goal.
		if (Unlocks.progress[index] < Unlocks.goals[index]) {
			if (index != 0 && !freePlay) {
				Audio.sound.play(1017);
				return;
			}
			final byte s = (byte) index;
			GameConfig.eventDriven = true;
			GameMidlet.canvas.repaint(); // before stage
			Game.stage = s;
			(new ShowScreenThread()).start();
		}
	}
}
