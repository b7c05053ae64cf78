/*
 * A Sprite over a horizontal strip image from /images/, cut into equal frames; its width and
 * height fields give one frame's size. The paint helpers set frame, transform and position before
 * each paint because Sprite keeps these as state. Each call therefore overrides whatever the
 * previous call left.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet extends Sprite {
	public int width, height;

	private SpriteSheet(final Image image, final int frames) {
		// Frame width is the image width divided by the frame count, so 60 px with 3 frames gives
		// 20.
		super(image, image.getWidth() / frames, image.getHeight());

		width = image.getWidth() / frames;
		height = image.getHeight();
	}

	public static Image loadImage(final String name) throws IOException {
		return Image.createImage("/images/" + name);
	}

	public static SpriteSheet loadSprite(final String name, final int frames) throws IOException {
		return new SpriteSheet(Image.createImage("/images/" + name), frames);
	}

	public final void paintFrame(final Graphics g, final int frame, final int x, final int y) {
		setFrame(frame);
		setTransform(Sprite.TRANS_NONE);
		setPosition(x, y);
		paint(g);
	}

	public final void paintMirrored(final Graphics g, final int frame, final int x, final int y, final boolean mirrored) {
		setFrame(frame);
		if (mirrored) {
			setTransform(Sprite.TRANS_MIRROR);
		} else {
			setTransform(Sprite.TRANS_NONE);
		}
		setPosition(x, y);
		paint(g);
	}

	public final void paintTransformed(final Graphics g, final int frame, final int x, final int y, final int transform) {
		setFrame(frame);
		setTransform(transform);
		setPosition(x, y);
		paint(g);
	}
}
