/*
 * Stand-in for the front panel framework (ej.fp), which no registry serves: an image that widgets
 * draw into, implemented by prinomex.AwtImage.
 */
package ej.fp;

public interface Image {

	int getWidth();

	int getHeight();

	Object getRAWImage();

	void drawLine(int x1, int y1, int x2, int y2, int color);

	void drawPixel(int x, int y, int color);

	void drawRectangle(int x, int y, int width, int height, int color);

	void fillRectangle(int x, int y, int width, int height, int color);

	void drawString(String string, int x, int y, int color, int backgroundColor);

	void drawImage(Image source, int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY, int destWidth,
			int destHeight);

	/**
	 * Draws the whole source image at 0,0, unscaled.
	 */
	default void drawImage(Image source) {
		drawImage(source, 0, 0, source.getWidth(), source.getHeight(), 0, 0, source.getWidth(), source.getHeight());
	}

	int readPixel(int x, int y);

	void setTransparentMode(boolean transparent);

	Image getTransparentImage(byte level);

	void getPixels(int[] rgbPixels);

	void getPixels(int[] rgbPixels, int offset, int step, int x, int y, int width, int height);

	void setPixels(int[] rgbPixels);

	void setPixels(int[] rgbPixels, int offset, int step, int x, int y, int width, int height);

	void drawTransparentImage(Image source, byte alpha, int srcX, int srcY, int srcWidth, int srcHeight, int destX,
			int destY, int destWidth, int destHeight);

	void crop(Image image);

	void fillTransparentRectangle(int x, int y, int width, int height, int unpackedColor);

	void fillOval(int x, int y, int width, int height, int unpackedColor);

	void dispose();

}
