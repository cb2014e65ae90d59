/*
 * Draws onto a Canvas that wraps the Bitmap given at construction, and loads Pixmaps from the
 * app's assets. newPixmap decodes an asset with a preferred pixel format, scales it to the
 * requested size and wraps it in an AndroidPixmap. drawPixmap copies such a Pixmap's bitmap onto
 * the canvas with its top-left corner at x, y.
 */
package com.zalnetix.myframework.imp;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalnetix.myframework.Graphics;
import com.zalnetix.myframework.Pixmap;

import java.io.IOException;
import java.io.InputStream;

public class AndroidGraphics implements Graphics {
	
	public Canvas canvas;
	private Paint paint;
	public AssetManager assets;
	private Rect src;
	private Rect dst;
	private RectF circle;
	private RectF ring;
	
	public AndroidGraphics(Activity activity, Bitmap bitmap) {
		src = new Rect();
		dst = new Rect();
		circle = new RectF();
		ring = new RectF();
		assets = activity.getResources().getAssets();
		canvas = new Canvas(bitmap);
		paint = new Paint();
	}

	@Override
	public Pixmap newPixmap(String fileName, int width, int height, PixmapFormat format) {
		Config config = null;
		
		if (format == PixmapFormat.RGB565) {
			config = Config.RGB_565;
		} else if (format == PixmapFormat.ARGB4444) {
			config = Config.ARGB_4444;
		} else {
			config = Config.ARGB_8888;
		}
		
		Options options = new Options();
		// This is only a preference, and the decoder may choose another config, which is why the
		// format is read back from the bitmap below.
		options.inPreferredConfig = config;
		
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			in = assets.open(fileName);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null) {
				throw new RuntimeException("'" + fileName + "' assets에서 bitmap을 로드 할 수 없습니다.");
			}
			// Scales to exactly width by height with filtering, ignoring the aspect ratio.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (IOException e) {
			throw new RuntimeException("'" + fileName + "' assets에서 bitmap을 로드 할 수 없습니다.");
		} finally {
			// Closes the asset stream on every path and ignores close errors, so they cannot
			// replace the load result.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		
		if (bitmap.getConfig() == Config.RGB_565) {
			format = PixmapFormat.RGB565;
		} else if (bitmap.getConfig() == Config.ARGB_4444) {
			format = PixmapFormat.ARGB4444;
		} else {
			format = PixmapFormat.ARGB8888;
		}
		
		return new AndroidPixmap(bitmap, format);
	}
	
	@Override
	public void drawPixmap(Pixmap pixmap, float x, float y) {
		// Expects a Pixmap made by newPixmap; any other implementation fails the cast. A null
		// Paint draws the bitmap unchanged.
		canvas.drawBitmap(((AndroidPixmap) pixmap).bitmap, x, y, null);
	}
	
}
