/*
 * Robolectric tests of the framework pieces: touch scaling and event pooling in AndroidInput,
 * pixmap loading from assets in AndroidGraphics, the circle-rectangle overlap check, and MyAdView
 * sizing from XML attributes. Native graphics mode gives real bitmaps, so the size and format of a
 * pixmap can be read back.
 */
package com.zalnetix.myframework;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalnetix.myframework.Input.TouchEvent;
import com.zalnetix.myframework.ad.MyAdView;
import com.zalnetix.myframework.imp.AndroidGraphics;
import com.zalnetix.myframework.imp.AndroidInput;
import com.zalnetix.myframework.imp.AndroidPixmap;
import com.zalnetix.myframework.imp.MultiTouchHandler;
import com.zalnetix.myframework.math.Circle;
import com.zalnetix.myframework.math.OverlapTester;
import com.zalnetix.myframework.math.Rectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameworkTest {
    /**
     * The application context is enough for plain views and input; the pixmap test builds an
     * activity for its assets.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tapComesBackScaledThenIsPooled() {
        View view = new View(context);
        // Different scales of 2 and 3 let the assertions tell the axes apart: a touch at (10, 20)
        // must come back as (20, 60).
        AndroidInput input = new AndroidInput(context, view, 2f, 3f);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // A down and then an up at the same spot give two events of different types.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 10, 20, 0));

        // Copied, because the next getTouchEvents call is expected to hand these same objects back
        // to the pool.
        List<TouchEvent> events = new ArrayList<>(input.getTouchEvents());
        assertEquals(2, events.size());
        assertEquals(TouchEvent.TOUCH_DOWN, events.get(0).type);
        // 1 is TOUCH_UP.
        assertEquals(1, events.get(1).type);
        for (TouchEvent e : events) {
            assertEquals(20, e.x);
            assertEquals(60, e.y);
        }

        // A second call finds nothing new, and both events from the first call are now in the
        // pool's free list.
        assertTrue(input.getTouchEvents().isEmpty());
        List<TouchEvent> free = ((MultiTouchHandler) input.touchHandler).touchEventPool.freeObjects;
        assertEquals(2, free.size());
        assertTrue(free.contains(events.get(0)) && free.contains(events.get(1)));
    }

    @Test
    public void pixmapIsScaledFromAssetsAndMissingAssetThrows() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AndroidGraphics graphics = new AndroidGraphics(activity, Bitmap.createBitmap(720, 900, Bitmap.Config.RGB_565));
        // The asset's own size does not matter: the pixmap must come back at exactly 120 by 90 in
        // the requested format.
        Bitmap bitmap = ((AndroidPixmap) graphics.newPixmap("image/board.png", 120, 90, Graphics.PixmapFormat.RGB565)).bitmap;
        assertEquals(120, bitmap.getWidth());
        assertEquals(90, bitmap.getHeight());
        assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());

        try {
            // A missing asset must throw, with its path in the message, rather than return a
            // pixmap.
            graphics.newPixmap("image/none.png", 10, 10, Graphics.PixmapFormat.ARGB8888);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("image/none.png"));
        }
    }

    @Test
    public void circleOverlapsRectangleWhenInsideOrTouching() {
        Rectangle r = new Rectangle(0, 0, 100, 100);
        // The centre lies inside the rectangle, so the distance to the closest point is 0.
        assertTrue(OverlapTester.overlapCircleRectangle(new Circle(50, 50, 10), r));
        // The centre is 10 past the right edge with radius 10: the closest point is (100, 50), and
        // the squared distance 100 equals r², so touching counts.
        assertTrue(OverlapTester.overlapCircleRectangle(new Circle(110, 50, 10), r));
        // Bounding box reaches into the rectangle, the circle itself does not.
        assertFalse(OverlapTester.overlapCircleRectangle(new Circle(108, 108, 10), r));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void adViewSizeComesFromAttributes() {
        // The qualifiers give a width of 411 dp at xxhdpi, density 3, so the screen is 411 x 3 =
        // 1233 pixels wide.
        MyAdView large = new MyAdView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "LARGE_BANNER").addAttribute(R.attr.adUnitId, "unit-1").build());
        assertEquals("unit-1", large.adUnitId);
        ViewGroup.LayoutParams p = large.adView.getLayoutParams();
        assertSame(large.adView, large.getChildAt(0));
        // 960 by 300 pixels is 320 by 100 dp at density 3.
        assertEquals(960, p.width);
        assertEquals(300, p.height);

        MyAdView other = new MyAdView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "HUGE").build());
        // An unknown size name falls back to a banner the full screen width and 150 pixels (50 dp)
        // high; no adUnitId is given here.
        p = other.adView.getLayoutParams();
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, p.width);
        assertEquals(1233, p.width);
        assertEquals(150, p.height);
    }
}
