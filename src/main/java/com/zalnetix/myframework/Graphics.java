/*
 * Loads an image asset at a fixed size and pixel format, then draws it at a position.
 */
package com.zalnetix.myframework;

public interface Graphics {

	public static enum PixmapFormat {
		ARGB8888, ARGB4444, RGB565
	}

	public Pixmap newPixmap(String fileName, int width, int height, PixmapFormat format);

	public void drawPixmap(Pixmap pixmap, float x, float y);

}
