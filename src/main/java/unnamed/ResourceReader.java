/*
 * Shows text, optionally under an icon, in a panel built from stacked msgbox frames; a static
 * helper also reads class-path resources. update must run each tick: it first grows shownLines by
 * two per tick until the panel is open. Until then, paint draws only the opening effect and input
 * is ignored. After that the text scrolls by held keys through a velocity, or by drag through
 * targetScroll. Close keys, or taps outside the panel, stop audio and clear the content.
 */
package unnamed;

import engine.GameConfig;
import engine.GameMidlet;
import engine.Screen;

import javax.microedition.lcdui.Graphics;

public class ResourceReader {

	private static int margin;
	private boolean scrollable, scrollingUp, scrollingDown, centered;
	private int maxScroll, clipHeight, textHeight;
	private int textCenterX;
	private int iconX;
	private int clipTop;
	private int panelTop, panelLeft; // background panel
	private int shownLines;
	private int targetScroll;
	private int touchX, touchY;
	private int scrollVelocity;
	private int scrollOffset;
	private int textX;
	private String[] lines;
	private int visibleLines;
	private SpriteSheet icon;
	private int iconFrame;

	public ResourceReader(final String text, final SpriteSheet icon, final int iconFrame, final boolean centered) {
		init(text, icon, iconFrame, centered);
	}

	public ResourceReader(final String text, final SpriteSheet icon, final int iconFrame) {
		init(text, icon, iconFrame, false);
	}

	private final void init(String text, final SpriteSheet icon, final int iconFrame, final boolean centered) {

		this.icon = icon;
		this.iconFrame = iconFrame;
		scrollOffset = 0;
		this.centered = centered;
		// Large screens keep a sixth of the height above and below the panel, so 320 px gives 53;
		// other screens keep 16.
		margin = Screen.largeScreen ? Screen.screenHeight / 6 : 16;
		int width, height = 0;

		if (Assets.msgbox.width > Screen.screenWidth) {
			width = Screen.screenWidth;
			panelLeft = 0;
		} else {
			width = Assets.msgbox.width;
			panelLeft = (Screen.screenWidth - width) / 2;
		}

		int h2 = 0;
		if (this.icon != null) {
			h2 = this.icon.width;
			// Centres the icon across the area width. h2 then becomes the icon height, which is
			// reserved above the text.
			iconX = (Assets.areaWidth - h2) / 2;
			h2 = this.icon.height;
		}
		// panel height
		lines = Screen.bodyFont.wrapText(text, width - 12 - 2);
		textHeight = lines.length * Screen.bodyFont.getLineHeight();
		height = textHeight + 24 + h2;
		height += (Assets.msgbox.height - height % Assets.msgbox.height) % Assets.msgbox.height;
		// When the panel is too tall for the screen minus both margins, it is cut to the largest
		// whole number of msgbox frames that fits, and the text is clipped and scrolled by up to
		// maxScroll. For example, 320 - 106 = 214 with 20 px frames gives 200.
		if (height > Screen.screenHeight - (margin << 1)) {
			scrollable = true;
			height = Screen.screenHeight - (margin << 1);
			height = height - (height % Assets.msgbox.height);
			panelTop = (Screen.screenHeight - height) / 2;
			clipTop = panelTop + h2 + 16;

			// Counts the msgbox frames stacked for the panel, not text lines.
			visibleLines = height / Assets.msgbox.height;
			textX = 4;

			clipHeight = Screen.screenHeight - (24) - (panelTop << 1) - h2;
			maxScroll = textHeight - clipHeight;
		} else {
			textX = 7;
			scrollable = false;

			panelTop = (Screen.screenHeight - height) / 2;
			clipTop = panelTop + h2 + 16;
			visibleLines = height / Assets.msgbox.height;
			maxScroll = clipHeight = 0;
			clipHeight = textHeight;
		}

		if (this.centered) {
			textCenterX = Screen.screenWidth / 2;
		} else {
			textCenterX = textX + panelLeft;
		}

		shownLines = 0;
		touchX = touchY = -1;

		targetScroll = scrollOffset;
	}

	public final void paint(final Graphics g) {
		int y;

		// Opening effect: draws shownLines frames centred in the area height and nothing else,
		// until update brings the count to visibleLines.
		if (shownLines < visibleLines) {
			// make opening effect
			y = (Assets.areaHeight - (Assets.msgbox.height * shownLines)) >> 1;
			for (int i = 0; i < shownLines; ++i) {
				Assets.msgbox.paintFrame(g, 0, panelLeft, y);
				y += Assets.msgbox.height;
			}
			return;
		}

		// panel
		y = panelTop;
		for (int i = 0; i < visibleLines; ++i) {
			Assets.msgbox.paintFrame(g, 0, panelLeft, y);
			y += Assets.msgbox.height;
		}

		// icon
		if (icon != null) {
			icon.paintFrame(g, iconFrame, iconX, panelTop + 8);
		}

		if (scrollable) {
			g.setClip(0, clipTop, Screen.screenWidth, clipHeight);
		}
		g.setColor(0xffffff);

		g.setFont(Screen.bodyFont.getFont());

		// Text starts at clipTop and moves up by scrollOffset. Lines wholly outside the clip
		// window are skipped but still advance y.
		int ny = clipTop - scrollOffset;
		// lines
		for (int i = 0; i < lines.length; ++i) {
			if (scrollable) {
				if ((ny + Screen.bodyFont.getLineHeight()) < clipTop || ny > (clipTop + clipHeight)) {
					ny += Screen.bodyFont.getLineHeight();
					continue;
				}
			}
			Screen.bodyFont.drawString(g, lines[i], textCenterX, ny, 0xffffff, centered ? 2 : 0);
			ny += Screen.bodyFont.getLineHeight();
		}

		g.setFont(Screen.smallFont.getFont());

		if (scrollable) {
			// scroll bar
			g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
			final int x = Screen.screenWidth - panelLeft - 4 - 2;
			// The thumb length is clipHeight squared over textHeight, so 150 and 300 give 75. Its
			// offset scales with scrollOffset, so at maxScroll the thumb meets the bottom of the
			// track.
			final int scrollBar = clipHeight * clipHeight / textHeight;
			g.setColor(0);
			g.fillRect(x, clipTop, 2, clipHeight);
			g.setColor(0xffffff);
			g.fillRect(x, clipTop + (scrollOffset * (clipHeight - scrollBar) / maxScroll), 2, scrollBar);
		}
	}

	public final void update() {
		if (shownLines < visibleLines) {
			if ((shownLines += 2) > visibleLines) {
				shownLines = visibleLines;
			}
			return;
		}
		if (!scrollable) {
			return;
		}

		// Large screens chase targetScroll by half the gap each tick and snap once within 2. A gap
		// of 20 shrinks through 10, 5, 3 and 2, then reaches 0.
		if (Screen.largeScreen && targetScroll != scrollOffset) {
			scrollVelocity = 0;
			final int diff = targetScroll - scrollOffset;
			if (diff < -2 || diff > 2) {
				scrollOffset += diff / 2;
			} else {
				scrollOffset = targetScroll;
			}
			return;
		}

		// screen scroll update
		if (scrollVelocity != 0) {
			scrollOffset += scrollVelocity;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			} else if (scrollOffset > maxScroll) {
				scrollOffset = maxScroll;
			}
		}
		// Velocity is applied before it changes. A held key adds 2 per tick up to 12 in either
		// direction; with no key held, it decays by 2 toward 0.
		if (scrollingDown) {
			scrollVelocity += 2;
			if (scrollVelocity > 12) {
				scrollVelocity = 12;
			}
		} else if (scrollingUp) {
			scrollVelocity -= 2;
			if (scrollVelocity < -12) {
				scrollVelocity = -12;
			}
		} else {
			// deccelerate
			if (scrollVelocity > 0) {
				scrollVelocity -= 2;
				if (scrollVelocity < 0) {
					scrollVelocity = 0;
				}
			} else if (scrollVelocity < 0) {
				scrollVelocity += 2;
				if (scrollVelocity > 0) {
					scrollVelocity = 0;
				}
			}
		}
		// Keeps the target on the current offset so the easing branch stays idle and a new drag
		// starts from here.
		targetScroll = scrollOffset;
	}

	public final void onKey(final int k) {
		if (shownLines < visibleLines) {
			return;
		}
		switch (k) {
		case 8:
		case 14:
			// Reversing direction restarts at 2 the other way instead of decelerating through
			// zero.
			if (scrollVelocity < 0) {
				scrollVelocity = +2;
			}
			scrollingDown = true;
			break;

		case 2:
		case 12:
			if (scrollVelocity > 0) {
				scrollVelocity = -2;
			}
			scrollingUp = true;
			break;

		case 5:
		case 16:
		case 17:
		case 18:
		case 19:
			// close
			if (Audio.music != null) {
				Audio.music.stop();
			}
			Audio.sfx.stop();
			lines = null;
			icon = null;
			Assets.pendingImage = null;
			Game.pendingIcon = null;
		}
	}

	public final void onKeyReleased(final int k) {
		if (shownLines < visibleLines) {
			return;
		}
		switch (k) {
		case 8:
		case 14:
			scrollingDown = false;
			break;

		case 2:
		case 12:
			scrollingUp = false;
		}
	}

	public final void onPointerPressed(final int x, final int y) {
		touchX = x;
		touchY = y;
		if (shownLines < visibleLines) {
			return;
		}
		// Without scrolling, any tap closes. With scrolling, only taps outside the panel rectangle
		// close; other taps start a drag.
		if (!scrollable) {
			onKey(5);
			return;
		}
		if (x >= panelLeft && x < Screen.screenWidth - panelLeft) {
			if (y < panelTop || y > Assets.msgbox.height * visibleLines + panelTop) {
				onKey(5);
			}
		} else {
			onKey(5);
		}
	}

	public final void onPointerReleased() {
		touchX = touchY = -1;
	}

	public final void onPointerDragged(final int x, final int y) {
		if (!scrollable) {
			return;
		}
		if (shownLines < visibleLines) {
			return;
		}
		if (touchX != -1 && touchY != -1) {
			// Moving the finger up by 10 px raises the target by 10, clamped to 0..maxScroll. On
			// large screens, update then eases the offset toward it.
			int target = targetScroll - y + touchY;
			if (target < 0) {
				target = 0;
			} else if (target > maxScroll) {
				target = maxScroll;
			}
			targetScroll = target;
		}
		touchX = x;
		touchY = y;
	}

	public ResourceReader() {}

	/**
	 * Any exception is logged and gives null.
	 */
	public static byte[] readResource(final String n, final boolean returnNull) {
		try {
			return StringUtil.readStream(GameMidlet.inst.getClass().getResourceAsStream(n), returnNull);
		} catch (final Exception e) {
			GameConfig.log("file: " + e);
			return null;
		}
	}
}
