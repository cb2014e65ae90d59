/*
 * Holds game-wide state in static fields: the sound and vibration switches, the objects that play
 * sounds, images, a font, one sound and the board layout numbers. Arrays whose first length is 2
 * are indexed by block index, 0 for the 120-pixel block and 1 for the 102-pixel block, matching
 * boardBlock. The static initializer computes the layout tables and sizes the image arrays, whose
 * slots start out null.
 */
package com.zalnetix.popbubble;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.zalnetix.myframework.Pixmap;
import com.galvira.myframework.Vibrator;
import com.zalnetix.myframework.imp.AndroidPixmap;
import com.zalnetix.myframework.imp.AndroidSound;
import com.zalnetix.myframework.math.Rectangle;

public final class BubbleAssets
{
    public static boolean vibeEnabled = true;
    public static boolean soundEnabled = true;
    public static SoundRunnable soundRunnable;
    public static Handler soundHandler;
    public static Vibrator vibrator;
    public static AndroidPixmap backgroundPixmap;
    public static AndroidPixmap boardBackgroundPixmap;
    public static Pixmap[] boardPixmap;
    public static Pixmap[][][] bubblePixmap;
    public static Pixmap[] flyBubblePixmap;
    public static Pixmap[] obstaclePixmap;
    public static Pixmap[][] popBubblePixmap;
    public static Pixmap[] handTouchPixmap;
    public static AndroidPixmap burstBubblePixmap;
    public static Typeface typeface;
    public static AndroidSound bubbleSound;
    public static int[] boardBlock;
    public static int[][] boardRadius;
    public static int[] margin;
    public static int[] popBubbleWidth;
    public static Rectangle boardRectangle;

    static
    {
        BubbleAssets.boardBlock = new int[]{120, 102};
        // Four radii per block size, from block/3.8 up to block/2, truncated to int: 31, 37, 46,
        // 60 for 120 and 26, 31, 39, 51 for 102.
        BubbleAssets.boardRadius = new int[][]{
                {(int)(BubbleAssets.boardBlock[0] / 3.8f), (int)(BubbleAssets.boardBlock[0] / 3.2f), (int)(BubbleAssets.boardBlock[0] / 2.6f), BubbleAssets.boardBlock[0] / 2},
                {(int)(BubbleAssets.boardBlock[1] / 3.8f), (int)(BubbleAssets.boardBlock[1] / 3.2f), (int)(BubbleAssets.boardBlock[1] / 2.6f), BubbleAssets.boardBlock[1] / 2}};
        // Centres a 6-column or 7-column board horizontally on a 720 wide screen
        BubbleAssets.margin = new int[]{(720 - BubbleAssets.boardBlock[0] * 6) / 2, (720 - BubbleAssets.boardBlock[1] * 7) / 2};
        // The pop image is 1.4 blocks wide, truncated: 168 for 120 and 142 for 102.
        BubbleAssets.popBubbleWidth = new int[]{(int)(BubbleAssets.boardBlock[0] * 1.4f), (int)(BubbleAssets.boardBlock[1] * 1.4f)};
        BubbleAssets.boardRectangle = new Rectangle(0.0f, 130.0f, 720.0f, 720.0f);
        BubbleAssets.boardPixmap = new Pixmap[2];
        BubbleAssets.bubblePixmap = new Pixmap[2][6][4];
        BubbleAssets.flyBubblePixmap = new Pixmap[2];
        BubbleAssets.obstaclePixmap = new Pixmap[2];
        BubbleAssets.popBubblePixmap = new Pixmap[2][7];
        BubbleAssets.handTouchPixmap = new Pixmap[2];
        // Bound to the main looper, so runnables posted to it from any thread run on the main
        // thread.
        BubbleAssets.soundHandler = new Handler(Looper.getMainLooper());
        BubbleAssets.soundRunnable = new SoundRunnable();
    }
}
