/*
 * Runs the real BubbleGame activity under Robolectric and plays it through its own views. The
 * render view's loop runs on the test thread against a fake surface holder, touches go through
 * dispatchTouchEvent, and panel changes are read from the ViewFlipper after the main looper is
 * idled. Stage data, stars and settings are checked in the database the activity writes. Each test
 * opens the activity itself, so a test can change the database first, or reopen the activity to
 * see what persisted.
 */
package com.zalnetix.popbubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubbleGameTest {
    private ActivityController<BubbleGame> controller;
    private BubbleGame game;
    private BubbleRenderView view;

    private void open() {
        // setup takes the activity through create, start and resume and makes it visible, so the
        // render view has a size by the time it is read.
        controller = Robolectric.buildActivity(BubbleGame.class).setup();
        game = controller.get();
        view = (BubbleRenderView) game.binding.gameCardView.getChildAt(0);
        // Returned from getSurface; isValid always answers true.
        Surface valid = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        // Frames are drawn into this bitmap at the view's size; the tests read view.frameBuffer
        // instead.
        Bitmap surfaceBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // lockCanvas hands out a canvas on that bitmap, and unlockCanvasAndPost marks the end of a
        // frame; every other holder call returns null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getSurface":
                            return valid;
                        case "lockCanvas":
                            return new Canvas(surfaceBitmap);
                        case "unlockCanvasAndPost":
                            frame();
                            return null;
                        default:
                            return null;
                    }
                });
        try {
            // getField finds public fields only; the view's own holder is replaced by the proxy.
            Field field = BubbleRenderView.class.getField("holder");
            field.setAccessible(true);
            field.set(view, holder);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The stop condition and the wall-clock deadline of the loop that runUntil starts; both are
     * checked once per frame.
     */
    private BooleanSupplier until;
    private long deadline;

    private void frame() {
        try {
            // Each frame takes at least 4 ms of real time.
            Thread.sleep(4);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Clearing running ends the view's loop after this frame; the deadline stops a loop whose
        // condition never comes true after about 5 seconds.
        if (until.getAsBoolean() || System.currentTimeMillis() > deadline)
            view.running = false;
    }

    /** Runs the view's own loop on this thread until the condition holds, then the posted runnables. */
    private void runUntil(BooleanSupplier condition) {
        until = condition;
        deadline = System.currentTimeMillis() + 5000;
        view.running = true;
        // run is called directly, so the loop runs on the test thread and returns once running is
        // false.
        view.run();
        // Runnables posted to the main looper run only when it is idled here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Fails if it was the deadline, not the condition, that stopped the loop.
        assertTrue("loop timed out", condition.getAsBoolean());
    }

    private void frames(int count) {
        // The counter lives in an array so that the lambda can change it; frames(1) stops after
        // the first frame.
        int[] left = {count};
        runUntil(() -> --left[0] <= 0);
    }

    /** Taps the board cell (h, v) of layout k through the view's touch listener. */
    private void tap(int h, int v, int k) {
        // The centre of cell (h, v) in frame-buffer pixels, from the same layout tables the game
        // uses.
        float x = h * BubbleAssets.boardBlock[k] + BubbleAssets.boardBlock[k] / 2 + BubbleAssets.margin[k];
        float y = v * BubbleAssets.boardBlock[k] + BubbleAssets.boardBlock[k] / 2 + BubbleAssets.margin[k] + 130;
        // Then converted into view pixels, the inverse of the scale the layout listener sets, so
        // the touch maps back onto the cell centre.
        x = x * view.getWidth() / 720f;
        y = y * view.getHeight() / 900f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same place and time make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Two frames let the screen take the events before the test goes on.
        frames(2);
    }

    private int query(String sql, String... args) {
        // Reads the first column of the first row, so the query must return at least one row.
        try (Cursor cursor = game.db.readable.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** Sets a column of the given stages before the game opens. */
    private static void setStages(String column, int value, int... numbers) {
        // A separate database helper, opened before the activity exists and closed before the
        // activity opens its own.
        BubbleDB db = new BubbleDB(RuntimeEnvironment.getApplication());
        for (int number : numbers) {
            ContentValues values = new ContentValues();
            values.put(column, value);
            db.writable.update("STAGE", values, "NUMBER = ?", new String[]{Integer.toString(number)});
        }
        db.close();
    }

    private int clearStarResource(int id) {
        // The drawable resource the ImageView was created from, so the stars shown can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensStageOneWithItsBoardDrawn() {
        open();
        // One frame is enough to draw the first board into the frame buffer.
        frames(1);
        assertEquals(1, game.stageNumber);
        assertEquals(1, game.screen.gameManager.BubbleList.size());
        // Stage 1 has a single bubble and one burst, and the hand hint shows.
        assertEquals(1, game.screen.gameManager.burst);
        assertTrue(game.screen.hand.activity);
        // Only stage 1 is open at first, so both arrows are off.
        assertFalse(game.binding.stagePrevious.isEnabled());
        assertFalse(game.binding.stageNext.isEnabled());
        // (60, 60) lies above the board top at 130, (60, 190) is the centre of cell (0, 0), and
        // (540, 790) is cell (4, 5): 4 x 120 + 60 across and 5 x 120 + 60 + 130 down.
        Bitmap frame = view.frameBuffer;
        // an empty cell shows the board cell art over the board background
        assertNotEquals(frame.getPixel(60, 60), frame.getPixel(60, 190));
        // the stage-1 bubble sits in cell (4, 5), not on an empty cell
        assertNotEquals(frame.getPixel(60, 190), frame.getPixel(540, 790));
    }

    @Test
    public void tappedFullBubblePopsAndClearsTheStage() {
        open();
        // Cleared so that the assertion below proves the pop set it.
        BubbleAssets.soundRunnable.sound = null;
        // Cell (4, 5) holds stage 1's full bubble, so one tap pops it.
        tap(4, 5, 0);
        assertSame(BubbleAssets.bubbleSound, BubbleAssets.soundRunnable.sound);
        assertFalse(game.screen.gameManager.BubbleList.get(0).activity);
        // Child 3 is the success panel, and the bottom bar is hidden while it shows.
        assertEquals(3, game.binding.viewFlipper.getDisplayedChild());
        assertEquals(View.INVISIBLE, game.binding.bottomLayout.getVisibility());
        // A first-attempt clear gives three stars, which are stored, and stage 2 opens.
        assertEquals(R.drawable.star3, clearStarResource(R.id.clearStar));
        assertEquals(3, query("SELECT STAR FROM STAGE WHERE NUMBER = 1"));
        assertEquals(1, query("SELECT IS_OPEN FROM STAGE WHERE NUMBER = 2"));

        // Next moves to stage 2 and back to the game panel with the bar visible; previous is now
        // enabled because stage 1 is open.
        game.binding.success.next.performClick();
        assertEquals(2, game.stageNumber);
        assertEquals(0, game.binding.viewFlipper.getDisplayedChild());
        assertEquals(View.VISIBLE, game.binding.bottomLayout.getVisibility());
        assertTrue(game.binding.stagePrevious.isEnabled());
    }

    @Test
    public void tapGrowsASmallerBubbleForOneBurst() {
        open();
        game.playStage(3);
        // Stage 3's bubble at (1, 1) starts at size 1, so one tap grows it to size 2.
        tap(1, 1, 0);
        Bubble bubble = game.screen.gameManager.BubbleList.get(0);
        assertTrue(bubble.activity);
        assertEquals(2, bubble.size);
        assertEquals(BubbleAssets.boardRadius[0][2], bubble.circle.radius, 0f);
        // Three bursts minus the one just spent.
        assertEquals(2, game.screen.gameManager.burst);
    }

    @Test
    public void flyBubbleChainsIntoTheNextAndVibrates() {
        open();
        game.playStage(2);
        // Stage 2: the flight from the tapped top bubble pops the lower one.
        tap(3, 1, 0);
        runUntil(() -> game.binding.viewFlipper.getDisplayedChild() == 3);
        assertEquals(0, game.screen.gameManager.activityBubble());
        // 30 ms is the length AndroidVibrator passes to the system vibrator.
        assertEquals(30, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void usedUpBurstsShowTheFailurePanelAndResumeReplays() {
        open();
        // Stage 4 is a layout-1 board of four bubbles with two bursts.
        game.playStage(4);
        // Two taps use up both bursts and leave one bubble, so the failure panel, child 4,
        // appears.
        tap(2, 3, 1);
        tap(3, 3, 1);
        runUntil(() -> game.binding.viewFlipper.getDisplayedChild() == 4);
        assertEquals(1, game.screen.gameManager.activityBubble());
        assertEquals(4, game.screen.state);

        // Resume is the retry listener: the stage restarts with all four bubbles and both bursts,
        // counted as a second play.
        game.binding.failure.resume.performClick();
        assertEquals(0, game.binding.viewFlipper.getDisplayedChild());
        assertEquals(1, game.screen.state);
        assertEquals(2, game.screen.playCount);
        assertEquals(4, game.screen.gameManager.activityBubble());
        assertEquals(2, game.screen.gameManager.burst);
    }

    @Test
    public void starsComeFromAttemptsAndOnlyBetterOnesAreStored() {
        open();
        // A retry before the clear makes it the second attempt, which is worth two stars.
        game.binding.stageRefresh.performClick();
        tap(4, 5, 0);
        runUntil(() -> game.binding.viewFlipper.getDisplayedChild() == 3);
        assertEquals(R.drawable.star2, clearStarResource(R.id.clearStar));
        assertEquals(2, query("SELECT STAR FROM STAGE WHERE NUMBER = 1"));

        // Three more retries raise the attempt count and bring the result down to one star, yet
        // the stored two stars stay.
        for (int attempt = 0; attempt < 3; attempt++)
            game.binding.stageRefresh.performClick();
        tap(4, 5, 0);
        runUntil(() -> game.binding.viewFlipper.getDisplayedChild() == 3);
        assertEquals(R.drawable.star1, clearStarResource(R.id.clearStar));
        assertEquals(2, query("SELECT STAR FROM STAGE WHERE NUMBER = 1"));

        // A replay through playStage starts the count afresh, so a first-try clear stores three
        // stars.
        game.binding.success.resume.performClick();
        tap(4, 5, 0);
        runUntil(() -> game.binding.viewFlipper.getDisplayedChild() == 3);
        assertEquals(3, query("SELECT STAR FROM STAGE WHERE NUMBER = 1"));
    }

    @Test
    public void clearingTheLastStageStoresItsStarsAndShowsTheShareWon() {
        // Stages 1 to 4 at three stars each make 12 before stage 5 is played.
        setStages("STAR", 3, 1, 2, 3, 4);
        open();
        game.playStage(5);
        game.binding.stageRefresh.performClick();
        // Stage 5's bubble at (0, 0) in layout 1 takes four taps to pop.
        for (int i = 0; i < 4; i++)
            tap(0, 0, 1);
        // Child 5 is the all-clear panel, shown after the last stage.
        runUntil(() -> game.binding.viewFlipper.getDisplayedChild() == 5);
        assertEquals(2, query("SELECT STAR FROM STAGE WHERE NUMBER = 5"));
        // 12 + 2 = 14 out of 5 stages x 3 stars; the text begins with a space.
        assertEquals(" 14/15", ((TextView) game.findViewById(R.id.totalStar)).getText().toString());
        assertEquals(R.drawable.star2, clearStarResource(R.id.allClearStar));

        // A replay without a retry earns three stars, which raises the total to 15.
        game.playStage(5);
        for (int i = 0; i < 4; i++)
            tap(0, 0, 1);
        runUntil(() -> ((TextView) game.findViewById(R.id.totalStar)).getText().toString().equals(" 15/15"));
        assertEquals(R.drawable.star3, clearStarResource(R.id.allClearStar));
    }

    @Test
    public void aStageThatCannotBeSetUpStaysPaused() {
        BubbleDB db = new BubbleDB(RuntimeEnvironment.getApplication());
        // Without its bubble rows, stage 3 cannot be set up.
        db.writable.delete("BUBBLE", "STAGE_NUMBER = ?", new String[]{"3"});
        db.close();
        open();
        game.playStage(3);
        // The screen stays in state 2 after setStage fails, and a retry does not get past it.
        assertEquals(2, game.screen.state);
        game.binding.stageRefresh.performClick();
        assertEquals(2, game.screen.state);
    }

    @Test
    public void stageNavigationMovesBetweenOpenStages() {
        // Stage 2 is opened before launch, so next is enabled from stage 1; stage 3 stays closed.
        setStages("IS_OPEN", 1, 2);
        open();
        assertTrue(game.binding.stageNext.isEnabled());
        game.binding.stageNext.performClick();
        assertEquals(2, game.stageNumber);
        assertFalse(game.binding.stageNext.isEnabled());
        game.binding.stagePrevious.performClick();
        assertEquals(1, game.stageNumber);
        game.binding.stageRefresh.performClick();
        // Going back to stage 1 through playStage starts at one attempt, and the retry makes it
        // two.
        assertEquals(2, game.screen.playCount);

        game.binding.stageList.performClick();
        assertEquals(2, game.binding.viewFlipper.getDisplayedChild());
        RecyclerView list = game.binding.stageRecyclerView;
        // The list is measured and laid out by hand so that view holders exist for the clicks
        // below.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 900);
        // Position 2 is stage 3, which is still closed, so the click does nothing and the list
        // stays up.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, game.stageNumber);
        assertEquals(2, game.binding.viewFlipper.getDisplayedChild());
        // Position 1 is stage 2, which is open, so it plays and returns to the game panel.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(2, game.stageNumber);
        assertEquals(0, game.binding.viewFlipper.getDisplayedChild());
    }

    @Test
    public void soundAndVibrationSettingsApplyAtOnceAndPersist() {
        open();
        // Both toggles go from on to off.
        game.binding.sound.performClick();
        game.binding.vibe.performClick();
        assertFalse(game.binding.sound.isActivated());
        assertFalse(game.binding.vibe.isActivated());

        // Destroying and reopening runs onCreate again, which reads both flags back from SETTING.
        controller.pause().stop().destroy();
        open();
        assertFalse(BubbleAssets.soundEnabled);
        assertFalse(BubbleAssets.vibeEnabled);
        assertFalse(game.binding.sound.isActivated());
        BubbleAssets.soundRunnable.sound = null;
        // With sound off, the pop leaves soundRunnable.sound unset.
        tap(4, 5, 0);
        assertNull(BubbleAssets.soundRunnable.sound);

        game.binding.sound.performClick();
        assertTrue(BubbleAssets.soundEnabled);
        assertTrue(game.binding.sound.isActivated());
    }

    @Test
    public void backClosesTheGame() {
        open();
        game.binding.back.performClick();
        assertTrue(game.isFinishing());
    }
}
