/*
 * Checks the Image made by FrontPanelImpl by drawing shapes and text and reading ARGB pixels back.
 * It also decodes a PNG, blends at half transparency and crops with a mask.
 */
package prinomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravetor.fp.FrontPanelImpl;

import ej.fp.FrontPanel;
import ej.fp.Image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class AwtImageTest {

	private static Image image(int width, int height, int color, boolean alpha) {
		// The FrontPanel constructor records the instance it builds, so getFrontPanel then returns
		// this new panel.
		new FrontPanelImpl();
		return FrontPanel.getFrontPanel().newImage(width, height, color, alpha);
	}

	@Test
	public void drawingIsReadBackByPixel() throws Exception {
		Image image = image(20, 20, 0xFF0000FF, true);
		assertEquals(0xFF0000FF, image.readPixel(0, 0));
		image.fillRectangle(2, 2, 3, 3, 0x8000FF00);
		assertEquals(0x8000FF00, image.readPixel(3, 3));
		image.drawLine(0, 19, 19, 19, 0xFFFF0000);
		assertEquals(0xFFFF0000, image.readPixel(10, 19));
		image.drawPixel(19, 0, 0xFF123456);
		// The oval fills the 6x6 box from 10,10: the centre 13,13 turns cyan, while the corner
		// 10,10 lies outside the ellipse and keeps the blue background.
		image.fillOval(10, 10, 6, 6, 0xFF00FFFF);
		assertEquals(0xFF00FFFF, image.readPixel(13, 13));
		assertEquals(0xFF0000FF, image.readPixel(10, 10));
		image.drawString("x", 0, 8, 0xFFFFFFFF, 0xFF000000);
		assertEquals(0xFF000000, image.readPixel(0, 8));
		int[] pixels = new int[400];
		image.getPixels(pixels);
		// Pixels come out row by row, so index 19 is the last pixel of row 0, where drawPixel
		// wrote.
		assertEquals(0xFF123456, pixels[19]);

		Image opaque = image(4, 4, 0xFFFFFFFF, false);
		// An image made without alpha ignores the alpha of drawn colours, so this 0x00 alpha fill
		// reads back as opaque 0xFF123456.
		opaque.fillRectangle(0, 0, 4, 4, 0x00123456);
		assertEquals(0xFF123456, opaque.readPixel(1, 1));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encodes the raw image as PNG and reads it back through newImage(InputStream), so size
		// and pixels must survive decoding.
		ImageIO.write((BufferedImage) opaque.getRAWImage(), "png", png);
		new FrontPanelImpl();
		Image read = FrontPanel.getFrontPanel().newImage(new ByteArrayInputStream(png.toByteArray()));
		assertEquals(4, read.getWidth());
		assertEquals(0xFF123456, read.readPixel(3, 3));
	}

	@Test
	public void transparencyCopiesBlendsAndCrops() {
		Image white = image(4, 4, 0xFFFFFFFF, true);
		// Level 0x80 should give alpha 128; one unit of rounding is allowed.
		int alpha = white.getTransparentImage((byte) 0x80).readPixel(0, 0) >>> 24;
		assertTrue(Math.abs(alpha - 0x80) <= 1);

		Image black = image(4, 4, 0xFF000000, false);
		// Blends the top-left 2x2 of white onto black at alpha 0x80, so each channel there becomes
		// about 0x80, while 2,2 lies outside the area and stays black.
		black.drawTransparentImage(white, (byte) 0x80, 0, 0, 2, 2, 0, 0, 2, 2);
		assertTrue(Math.abs((black.readPixel(1, 1) & 0xFF) - 0x80) <= 1);
		assertEquals(0xFF000000, black.readPixel(2, 2));
		black.fillTransparentRectangle(2, 2, 2, 2, 0x80FFFFFF);
		assertTrue(Math.abs((black.readPixel(3, 3) & 0xFF) - 0x80) <= 1);

		Image mask = image(4, 4, 0x00000000, true);
		mask.fillRectangle(0, 0, 2, 4, 0xFF000000);
		Image green = image(4, 4, 0xFF00FF00, true);
		// The colour is kept but the alpha comes from the mask: columns 0 and 1 stay opaque, and
		// columns 2 and 3 get alpha 0 with their RGB kept.
		green.crop(mask);
		assertEquals(0xFF00FF00, green.readPixel(1, 0));
		assertEquals(0x0000FF00, green.readPixel(3, 0));
	}

}
