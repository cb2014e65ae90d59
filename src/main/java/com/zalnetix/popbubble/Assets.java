/*
 * Static layout values and shared resources for a 720-wide virtual screen. The arrays are indexed
 * 0 for a 6-cell board and 1 for a 7-cell board. The static block derives the cell size, bubble
 * radii, margins and pop widths, then places the board below a top area. playSound posts playback
 * to the main thread.
 */
package com.zalnetix.popbubble;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.zalnetix.myframework.Pixmap;
import com.zalnetix.myframework.imp.AndroidSound;
import com.zalnetix.myframework.math.Rectangle;

public class Assets {
	public static final int BUBBLE_SIZE = 6;

	public static int[] boardBlock = new int[2];
	public static int[][] boardRadius = new int[2][4];
	public static int[] margin = new int[2];
	public static int[] popBubbleWidth = new int[2];
	public static Rectangle topRectangle;
	public static Rectangle boardRectangle;

	public static Pixmap[] boardPixmap = new Pixmap[2];
	public static Pixmap[][][] bubblePixmap = new Pixmap[2][BUBBLE_SIZE][4];
	public static Pixmap[] flyBubblePixmap = new Pixmap[2];
	public static Pixmap[] obstaclePixmap = new Pixmap[2];
	public static Pixmap[][] popBubblePixmap = new Pixmap[2][7];
	public static Pixmap backgroundPixmap;
	public static Pixmap boardBackgroundPixmap;
	public static Pixmap burstBubblePixmap;
	public static Pixmap handTouchPixmap[] = new Pixmap[2];

	public static Typeface typeface;
	public static boolean soundEnabled = true;
	public static AndroidSound bubbleSound;
	public static Handler soundHandler = new Handler(Looper.getMainLooper());
	public static SoundRunnable soundRunnable = new SoundRunnable();

	static {
		// Cells are 120px on the 6-cell board and 102px (720 / 7, truncated) on the 7-cell board.
		boardBlock[0] = 720 / 6;
		//대략 이정도는 되야됨 일단 화면에 맞게
		boardBlock[1] = 720 / 7;
		// Radii grow with size index 0 to 3; for 120px cells they are 31, 37, 46 and 60.
		boardRadius[0][0] = (int) (boardBlock[0] / 3.8F);
		boardRadius[0][1] = (int) (boardBlock[0] / 3.2F);
		boardRadius[0][2] = (int) (boardBlock[0] / 2.6F);
		boardRadius[0][3] = boardBlock[0] / 2;
		boardRadius[1][0] = (int) (boardBlock[1] / 3.8F);
		boardRadius[1][1] = (int) (boardBlock[1] / 3.2F);
		boardRadius[1][2] = (int) (boardBlock[1] / 2.6F);
		boardRadius[1][3] = boardBlock[1] / 2;
		//판이 가운데로 가도록
		margin[0] = (720 - boardBlock[0] * 6) / 2;
		// For 7 cells the margin is (720 - 714) / 2 = 3px; 6 cells fill 720 exactly, so that
		// margin is 0.
		margin[1] = (720 - boardBlock[1] * 7) / 2;
		popBubbleWidth[0] = (int) (boardBlock[0] * 1.4F);
		popBubbleWidth[1] = (int) (boardBlock[1] * 1.4F);
		// The top area is 900 - 720 - 50 = 130 tall, so the board spans y 130 to 850.
		topRectangle = new Rectangle(0, 0, 720, 900 - 720 - 50);
		boardRectangle = new Rectangle(0, topRectangle.bottom, 720, 720);

	}
	
	public static void playSound(AndroidSound sound, float volume) {
		if(soundEnabled) {
			// Removing the pending runnable first means that when several requests come in before
			// it runs, only the latest sound and volume play, because one shared runnable holds
			// them.
			soundHandler.removeCallbacks(soundRunnable);
			soundRunnable.sound = sound;
			soundRunnable.volume = volume;
			
			soundHandler.postDelayed(soundRunnable, 0);
		}
	}
	
}
