/*
 * Holds a decoded Bitmap for drawing; the format passed to the constructor is accepted but not
 * stored.
 */
package com.zalnetix.myframework.imp;

import android.graphics.Bitmap;

import com.zalnetix.myframework.Graphics;
import com.zalnetix.myframework.Pixmap;

public class AndroidPixmap implements Pixmap{

	public Bitmap bitmap;
	
	public AndroidPixmap(Bitmap bitmap, Graphics.PixmapFormat format) {
		this.bitmap = bitmap;
	}

}
