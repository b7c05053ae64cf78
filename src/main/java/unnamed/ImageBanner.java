package unnamed;

import engine.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A widget that renders just a single image.
 * The displayed image is centered horizontally.
 */
public final class ImageBanner extends Item2
{
  private int state = 0;
  /** The source image. */
  private Image image;
  private int imageHeight;
  private int imageX;

  public ImageBanner(Image _image)
  {
    this.image = _image;
    this.imageHeight = this.image.getHeight();
    this.imageX = (Screen.screenWidth - this.image.getWidth()) / 2;
  }

  public final int getHeight()
  {
    return imageHeight;
  }

  public final void paint(Graphics graphics, int y)
  {
    graphics.drawImage(this.image, imageX, y, 0);
  }

  public final boolean isSelectable()
  {
    return false;
  }
}
