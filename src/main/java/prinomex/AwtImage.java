/*
 * Wraps a BufferedImage as an Image and draws through one Graphics2D that is created at
 * construction and kept for the object's life. Shape and text methods set that graphics' color
 * from an int ARGB value, keeping its alpha byte only while transparent mode is on. The SRC
 * composite then writes the color without blending. The pixel-array methods bypass both color and
 * composite. drawTransparentImage and fillTransparentRectangle blend with SRC_OVER and put SRC
 * back before returning.
 */
package prinomex;

import ej.fp.Image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class AwtImage
  implements Image
{

  private final BufferedImage bufferedImage;
  /**
   * Every drawing call shares this graphics, so its color and composite stay as the last call left
   * them, and each call sets the color it needs first.
   */
  private final Graphics2D graphics;

  /**
   * When false, the alpha byte of int colors is ignored and they draw opaque; it starts as whether
   * the color model has alpha.
   */
  private boolean transparent;

  /**
   * Create an image with the specified parameters.
   * 
   * @param width the image width.
   * @param height the image height.
   * @param color the image fill color.
   * @param transparentImage creates a transparent image or not.
   */
  public AwtImage(int width, int height, int color, boolean transparentImage)
  {
    // ARGB keeps per-pixel alpha and RGB does not; the private constructor makes the fill color
    // the drawing color, which the next line paints over the whole image.
    this(new BufferedImage(width, height, transparentImage ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB), color);
    this.graphics.fillRect(0, 0, width, height);
  }

  /**
   * Load an image from an input stream.
   * 
   * @param inputStream the stream image to load.
   * @throws IOException if an I/O error occurs during reading.
   */
  public AwtImage(InputStream inputStream)
    throws IOException
  {
    // A background of 0 is only the initial drawing color, so a loaded image is not filled; if no
    // reader recognises the stream, ImageIO.read returns null and createGraphics throws a
    // NullPointerException.
    this(ImageIO.read(inputStream), 0);
  }

  /**
   * Create an image wrapping a buffered image.
   * 
   * @param rawImage the buffered image.
   * @param backgroundColor the image background color.
   */
  private AwtImage(BufferedImage rawImage, int backgroundColor)
  {
    this.bufferedImage = rawImage;
    this.graphics = this.bufferedImage.createGraphics();
    this.graphics.setColor(new Color(backgroundColor, rawImage.getColorModel().hasAlpha()));
    // SRC replaces destination pixels, so drawing a half-transparent color into an ARGB image
    // stores that alpha instead of blending.
    this.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
    setTransparentMode(rawImage.getColorModel().hasAlpha());
  }

  @Override
  public int getWidth()
  {
    return this.bufferedImage.getWidth(null);
  }

  @Override
  public int getHeight()
  {
    return this.bufferedImage.getHeight(null);
  }

  @Override
  public Object getRAWImage()
  {
    return this.bufferedImage;
  }

  @Override
  public void drawLine(int x1, int y1, int x2, int y2, int color)
  {
    // Example: 0x80FF0000 draws red at alpha 128 in transparent mode and opaque red otherwise.
    this.graphics.setColor(new Color(color, this.transparent));
    this.graphics.drawLine(x1, y1, x2, y2);
  }

  @Override
  public void drawPixel(int x, int y, int color)
  {
    this.bufferedImage.setRGB(x, y, color);
  }

  @Override
  public void drawRectangle(int x, int y, int width, int height, int color)
  {
    this.graphics.setColor(new Color(color, this.transparent));
    this.graphics.drawRect(x, y, width, height);
  }

  @Override
  public void fillRectangle(int x, int y, int width, int height, int color)
  {
    this.graphics.setColor(new Color(color, this.transparent));
    this.graphics.fillRect(x, y, width, height);
  }

  @Override
  public void drawString(String string, int x, int y, int color, int backgroundColor)
  {
    // draw the background
    this.graphics.setColor(new Color(backgroundColor, this.transparent));
    Rectangle2D stringBounds = this.graphics.getFont().getStringBounds(string, this.graphics.getFontRenderContext());
    // The background box is the string's bounds in the current font, truncated to whole pixels,
    // with its top-left corner at (x, y).
    this.graphics.fillRect(x, y, (int) stringBounds.getWidth(), (int) stringBounds.getHeight());

    // draw the string with the specified color
    this.graphics.setColor(new Color(color, this.transparent));
    // drawString expects a baseline, so it is placed three quarters down the box: a 16-pixel-high
    // string gets its baseline at y + 12.
    this.graphics.drawString(string, x, (int) (y + 3 * stringBounds.getHeight() / 4));
  }

  @Override
  public void drawImage(Image source, int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY, int destWidth, int destHeight)
  {
    // The corner pairs map the source rectangle onto the destination rectangle and scale when the
    // sizes differ; the source's raw image must be an AWT image.
    this.graphics.drawImage((java.awt.Image) source.getRAWImage(), destX, destY, destX + destWidth, destY + destHeight, srcX, srcY, srcX + srcWidth, srcY + srcHeight, null);
  }

  @Override
  public int readPixel(int x, int y)
  {
    return this.bufferedImage.getRGB(x, y);
  }

  @Override
  public void setTransparentMode(boolean transparent)
  {
    this.transparent = transparent;
  }

  @Override
  public Image getTransparentImage(byte level)
  {
    AwtImage image = new AwtImage(getWidth(), getHeight(), 0, true);
    // The byte is read unsigned, so -1 gives opacity 1 and 128 gives about 0.5; the new image
    // starts fully transparent, so the result is this image faded by that factor.
    image.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (level & 0xFF) / 255f));
    image.graphics.drawImage(this.bufferedImage, 0, 0, null);
    // Later drawing on the returned image blends rather than replaces.
    image.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    return image;
  }

  @Override
  public void getPixels(int[] rgbPixels)
  {
    // The array needs at least width * height entries and is filled row by row, with the width as
    // the row stride.
    this.bufferedImage.getRGB(0, 0, getWidth(), getHeight(), rgbPixels, 0, getWidth());
  }

  @Override
  public void getPixels(int[] rgbPixels, int offset, int step, int x, int y, int width, int height)
  {
    this.bufferedImage.getRGB(x, y, width, height, rgbPixels, offset, step);
  }

  @Override
  public void setPixels(int[] rgbPixels)
  {
    this.bufferedImage.setRGB(0, 0, getWidth(), getHeight(), rgbPixels, 0, getWidth());
  }

  @Override
  public void setPixels(int[] rgbPixels, int offset, int step, int x, int y, int width, int height)
  {
    this.bufferedImage.setRGB(x, y, width, height, rgbPixels, offset, step);
  }

  @Override
  public void drawTransparentImage(Image source, byte alpha, int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY, int destWidth, int destHeight)
  {
    // Alpha is read unsigned as in getTransparentImage, and SRC is restored afterwards so other
    // calls keep replacing pixels.
    this.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (alpha & 0xFF) / 255f));
    this.graphics.drawImage((BufferedImage) source.getRAWImage(), destX, destY, destX + destWidth, destY + destHeight, srcX, srcY, srcX + srcWidth, srcY + srcHeight, null);
    this.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
  }

  @Override
  public void crop(Image image)
  {
    // check parameter
    if (image == null)
    {
      // A null mask leaves the image unchanged.
      return;
    }
    if (image.getWidth() != getWidth() || image.getHeight() != getHeight())
    {
      throw new IllegalArgumentException();
    }

    // read the image buffer to crop
    BufferedImage alphaImage = (BufferedImage) image.getRAWImage();
    // Four samples per pixel: * binds tighter than <<, so a 10x10 mask needs 400 ints.
    int[] alphaPixels = new int[alphaImage.getWidth() * alphaImage.getHeight() << 2];
    alphaImage.getRaster().getPixels(0, 0, alphaImage.getWidth(), alphaImage.getHeight(), alphaPixels);

    // read the buffered image to crop
    BufferedImage dstImage = this.bufferedImage;
    int[] dstPixels = new int[alphaPixels.length];
    dstImage.getRaster().getPixels(0, 0, alphaImage.getWidth(), alphaImage.getHeight(), dstPixels);

    // crop the dest image
    for (int i = 3; i < dstPixels.length; i += 4)
    {
      // Indexes 3, 7, 11 and so on pick the fourth sample of each pixel, the alpha band of an ARGB
      // int raster, so only alpha is taken from the mask.
      dstPixels[i] = alphaPixels[i];
    }

    // write the image buffer to crop
    dstImage.getRaster().setPixels(0, 0, alphaImage.getWidth(), alphaImage.getHeight(), dstPixels);
  }

  @Override
  public void fillTransparentRectangle(int x, int y, int width, int height, int unpackedColor)
  {
    boolean currentTransparent = this.transparent;
    setTransparentMode(true);
    this.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
    fillRectangle(x, y, width, height, unpackedColor);
    // Restoring the flag and the SRC composite leaves later calls unaffected.
    setTransparentMode(currentTransparent);
    this.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
  }

  @Override
  public void fillOval(int x, int y, int width, int height, int unpackedColor)
  {
    this.graphics.setColor(new Color(unpackedColor, this.transparent));
    this.graphics.fillOval(x, y, width, height);
  }

  @Override
  public void dispose()
  {
    this.graphics.dispose();
  }
}
