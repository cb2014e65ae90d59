/*
 * Drives BubbleGameManager directly on stages from the shipped database, without the activity
 * lifecycle. tap copies the view's hit handling, run steps update in 16 ms frames until no fly
 * bubble is active, and the helpers find bubbles by the centre of their board cell. The assertions
 * pin down stage loading, how each pop direction launches fly bubbles, where flights stop, and the
 * codes update returns: 0 while running, 1 once cleared, 2 on failure, -1 with collisions off. The
 * last test checks that every shipped stage can be cleared within its burst count.
 */
package com.zalnetix.popbubble;

import static org.junit.Assert.*;

import android.content.Context;

import com.galvira.myframework.imp.AndroidVibrator;
import com.zalnetix.myframework.math.Circle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BubbleGameManagerTest {
    /**
     * Cell size in frame-buffer pixels for layout 0 (6 columns) and layout 1: 6 x 120 = 720, and 3
     * + 7 x 102 = 717.
     */
    private static final int[] BLOCK = {120, 102};
    private static final int[] MARGIN = {0, 3};
    /**
     * Bubble radius by layout and by size 0 to 3; a fly bubble takes the size-0 radius, which is
     * why 31 and 26 appear in the assertions.
     */
    private static final int[][] RADIUS = {{31, 37, 46, 60}, {26, 31, 39, 51}};

    private Context context;
    private BubbleGame game;
    private BubbleGameManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // BubbleAssets.vibrator is normally set in loadAssets, which never runs here because the
        // activity is built with new rather than through its lifecycle.
        BubbleAssets.vibrator = new AndroidVibrator(context);
        game = new BubbleGame();
        // Only db is filled in; setStage finds even the rows a test inserts through it.
        game.db = new BubbleDB(context);
        manager = new BubbleGameManager(game);
    }

    private static float cx(int h, int k) {
        // Integer arithmetic: for h 3 in layout 1 this is 306 + 51 + 3 = 360.
        return h * BLOCK[k] + BLOCK[k] / 2 + MARGIN[k];
    }

    private static float cy(int v, int k) {
        // 130 is the board's top edge in the frame buffer: v 1 in layout 0 gives 120 + 60 + 130 =
        // 310.
        return v * BLOCK[k] + BLOCK[k] / 2 + MARGIN[k] + 130;
    }

    private Bubble bubbleAt(int h, int v, int k) {
        // Exact float equality holds only while the manager places centres on these same
        // whole-number values.
        for (Bubble b : manager.BubbleList)
            if (b.circle.center.x == cx(h, k) && b.circle.center.y == cy(v, k))
                return b;
        throw new AssertionError("no bubble at " + h + "," + v);
    }

    private static void assertCircle(Circle c, float x, float y, float r) {
        assertEquals(x, c.center.x, 0f);
        assertEquals(y, c.center.y, 0f);
        assertEquals(r, c.radius, 0f);
    }

    // The way BubbleRenderView handles a lifted finger on a bubble.
    private void tap(int h, int v, int k) {
        // A tap is accepted only between flights; each tap clears touchable until a later update
        // gives it back.
        assertTrue(manager.touchable);
        for (Bubble b : manager.BubbleList) {
            float dx = b.circle.center.x - cx(h, k), dy = b.circle.center.y - cy(v, k);
            // The hit must be strictly inside the radius, and only the first active bubble hit
            // takes the tap.
            if (b.activity && dx * dx + dy * dy < b.circle.radius * b.circle.radius) {
                // Sizes 0 to 2 grow by one; a size-3 bubble pops instead and launches its flights
                // from its centre.
                if (b.size < 3) {
                    b.setSize(b.size + 1);
                } else {
                    b.activity = false;
                    manager.addFlyBubble(b.circle.center.x, b.circle.center.y, b.direction, b.blockIndex);
                }
                // A burst is spent whether the bubble grew or popped.
                manager.burst--;
                manager.touchable = false;
                return;
            }
        }
        fail("tap missed " + h + "," + v);
    }

    /**
     * Stopped fly bubbles stay in flyBubbleList, so only the active ones count as flying.
     */
    private List<FlyBubble> flying() {
        List<FlyBubble> list = new ArrayList<>();
        for (FlyBubble f : manager.flyBubbleList)
            if (f.activity)
                list.add(f);
        return list;
    }

    /**
     * fly is the launch slot; the tests below name fly 1 right, fly 2 down and fly 3 left, going
     * by where each one stops.
     */
    private FlyBubble flyOf(int fly) {
        for (FlyBubble f : manager.flyBubbleList)
            if (f.fly == fly)
                return f;
        throw new AssertionError("no fly " + fly);
    }

    // Steps frames until nothing flies; returns the results of update.
    private List<Integer> run() {
        List<Integer> results = new ArrayList<>();
        // A do-while, so that even a tap that launched nothing gets one update, which reports the
        // result.
        do {
            results.add(manager.update(0.016f, true));
            // Stops a flight that never ends: 1000 frames is 16 seconds of game time.
            assertTrue("runaway flight", results.size() < 1000);
        } while (!flying().isEmpty());
        return results;
    }

    @Test
    public void stageLoadsFromShippedData() {
        // Stage 2 with burst 1: bubble (3, 1), size 3 and facing 3, sits above bubble (3, 4),
        // which faces 0, with one obstacle in cell (3, 5).
        assertTrue(manager.setStage(2, 1));
        assertEquals(1, manager.burst);
        assertEquals(2, manager.BubbleList.size());
        Bubble top = manager.BubbleList.get(0), low = manager.BubbleList.get(1);
        assertCircle(top.circle, 420, 310, 60);
        assertEquals(3, top.direction);
        assertEquals(3, top.size);
        assertCircle(low.circle, 420, 670, 60);
        assertEquals(0, low.direction);
        assertEquals(1, manager.obstacleList.size());
        // The obstacle rectangle spans its whole cell: from 3 x 120 = 360 to 480 across, and from
        // 5 x 120 + 130 = 730 to 850 down.
        assertEquals(360, manager.obstacleList.get(0).rectangle.left, 0f);
        assertEquals(730, manager.obstacleList.get(0).rectangle.top, 0f);
        assertEquals(480, manager.obstacleList.get(0).rectangle.right, 0f);
        assertEquals(850, manager.obstacleList.get(0).rectangle.bottom, 0f);

        List<Stage> stages = new DB(context).getStage();
        assertEquals(5, stages.size());
        Stage four = stages.get(3);
        assertEquals(4, four.number);
        // Stage 4 is not a 6-column stage, so it uses layout 1.
        assertEquals(1, four.blockIndex);
        assertTrue(manager.setStage(four.number, four.burst));
        assertEquals(2, manager.burst);
        assertEquals(4, manager.BubbleList.size());
        assertCircle(bubbleAt(3, 3, 1).circle, 360, 490, 51);
        // Size 2 in layout 1 has radius 39 in the RADIUS table.
        assertCircle(bubbleAt(3, 4, 1).circle, 360, 592, 39);
        assertEquals(1, bubbleAt(3, 4, 1).blockIndex);
        assertTrue(manager.obstacleList.isEmpty());

        // A stage number that has no rows returns false instead of loading.
        assertFalse(manager.setStage(99, 1));
    }

    @Test
    public void popDirectionsSendFlyBubbles() {
        // Direction 0 in layout 1 launches all four flights, each starting at the bubble centre
        // with the size-0 radius 26.
        manager.addFlyBubble(300, 370, 0, 1);
        assertEquals(4, flying().size());
        for (int fly = 0; fly < 4; fly++)
            assertCircle(flyOf(fly).circle, 300, 370, 26);
        for (int direction = 1; direction <= 4; direction++) {
            // A fresh manager for each direction keeps earlier flights out of flying().
            manager = new BubbleGameManager(game);
            // Directions 1 to 4 each launch one flight, fly direction - 1; direction 3, for
            // example, sends fly 2.
            manager.addFlyBubble(300, 370, direction, 0);
            assertEquals(1, flying().size());
            assertEquals(direction - 1, flying().get(0).fly);
            assertCircle(flying().get(0).circle, 300, 370, 31);
        }

        // Area hit from (2,2) on a stage of our own.
        manager = new BubbleGameManager(game);
        // A stage of the test's own, number 90 on a 6-column board, so the area check does not
        // depend on shipped data.
        game.db.writable.execSQL("INSERT INTO STAGE VALUES (?, ?, 0, 1, ?, 0)", new Object[] {90, 6, 1});
        // Each row is h, v, direction, size. (2, 2) is a full bubble facing 5, with three bubbles
        // beside it and one bubble two columns away.
        int[][] rows = {{2, 2, 5, 3}, {1, 1, 0, 0}, {2, 1, 0, 2}, {3, 3, 1, 3}, {4, 2, 0, 0}};
        for (int[] r : rows)
            game.db.writable.execSQL("INSERT INTO BUBBLE VALUES (90, ?, ?, ?, ?, 0)", new Object[] {r[0], r[1], r[2], r[3]});
        assertTrue(manager.setStage(90, 1));
        // Popping (2, 2) hits the cells around it: (1, 1) grows from 0 to 1, (2, 1) grows from 2
        // to 3, and the full bubble at (3, 3) pops in turn.
        tap(2, 2, 0);
        assertEquals(1, bubbleAt(1, 1, 0).size);
        assertEquals(37, bubbleAt(1, 1, 0).circle.radius, 0f);
        assertEquals(3, bubbleAt(2, 1, 0).size);
        assertFalse(bubbleAt(3, 3, 0).activity);
        assertEquals(1, flying().size());
        assertEquals(0, flying().get(0).fly);
        // (3, 3) faces 1, so one flight, fly 0, leaves from its centre at 3 x 120 + 60 = 420 and 3
        // x 120 + 60 + 130 = 550.
        assertCircle(flying().get(0).circle, 420, 550, 31);
        // (4, 2) is two columns away and stays at size 0.
        assertTrue(bubbleAt(4, 2, 0).activity);
        assertEquals(0, bubbleAt(4, 2, 0).size);
    }

    @Test
    public void flightGrowsFirstBubbleAndEndsThenFailureIsReported() {
        // Stage 3 with one burst: tapping (4, 1) launches flights, and the one heading left meets
        // bubble (1, 1).
        assertTrue(manager.setStage(3, 1));
        tap(4, 1, 0);
        // The frame right after the tap reports 0, since the game is still running.
        assertEquals(0, manager.update(0.016f, true));
        List<Integer> results = run();
        FlyBubble left = flyOf(3);
        // It stops on contact with (1,1) at x 180: 180 + 37 + 31 = 248.
        assertTrue("stopped at " + left.circle.center.x, left.circle.center.x <= 248 && left.circle.center.x > 240);
        // Contact grows (1, 1) from size 1 to size 2, radius 37 to 46, and the flight stops
        // instead of popping it.
        assertEquals(2, bubbleAt(1, 1, 0).size);
        assertEquals(46, bubbleAt(1, 1, 0).circle.radius, 0f);
        assertTrue(bubbleAt(1, 1, 0).activity);
        // 0 while the flight is on, 2 once it ends with bubbles left and no burst.
        assertTrue(results.subList(0, results.size() - 1).stream().allMatch(r -> r == 0));
        assertEquals(2, (int) results.get(results.size() - 1));
        // After a failure, no update turns taps back on.
        assertFalse(manager.touchable);
    }

    @Test
    public void flightPopsAndChainsThenStopsAtObstacleAndBoardEdge() {
        // Stage 2: the top bubble's downward flight pops (3, 4), which faces 0 and so sends four
        // flights of its own.
        assertTrue(manager.setStage(2, 1));
        tap(3, 1, 0);
        List<Integer> results = run();
        assertFalse(bubbleAt(3, 4, 0).activity);
        // One flight comes from the tap and four from the chain; stopped flights remain in the
        // list.
        assertEquals(5, manager.flyBubbleList.size());
        // Flights still move when the last bubble pops: 0 before, 1 from then on.
        int first = results.indexOf(1);
        assertTrue(first > 0);
        assertTrue(results.subList(0, first).stream().allMatch(r -> r == 0));
        assertTrue(results.subList(first, results.size()).stream().allMatch(r -> r == 1));

        // Index 3 is the chain's third flight, fly 2.
        FlyBubble down = manager.flyBubbleList.get(3);
        assertEquals(2, down.fly);
        assertEquals(420, down.circle.center.x, 0f);
        // Obstacle top is 730; the board's bottom (850) is never reached.
        assertTrue("down stopped at " + down.circle.center.y, down.circle.center.y + 31 >= 730 && down.circle.center.y < 710);
        FlyBubble right = manager.flyBubbleList.get(2);
        assertEquals(1, right.fly);
        // The right flight stops only once it is wholly past the board edge at 720, and before x
        // 760.
        assertTrue("right stopped at " + right.circle.center.x, right.circle.center.x - 31 > 720 && right.circle.center.x < 760);
        FlyBubble up = manager.flyBubbleList.get(1);
        // The upward flight stops wholly above the board top at y 130, and below y 90.
        assertTrue("up stopped at " + up.circle.center.y, up.circle.center.y + 31 < 130 && up.circle.center.y > 90);
    }

    @Test
    public void updateWithoutCollisionsOnlyMovesFlights() {
        // Three bursts; collisions are off in every update below.
        assertTrue(manager.setStage(3, 3));
        tap(4, 1, 0);
        for (int i = 0; i < 200 && !flying().isEmpty(); i++)
            assertEquals(-1, manager.update(0.016f, false));
        assertTrue(flying().isEmpty());
        // With no collisions, the left flight passes (1, 1) untouched and leaves the board
        // completely: a centre below -31 puts its right edge under 0.
        assertTrue(flyOf(3).circle.center.x < -31);
        assertEquals(1, bubbleAt(1, 1, 0).size);
        assertTrue(bubbleAt(1, 1, 0).activity);
    }

    @Test
    public void everyShippedStageClearsWithinItsBurst() {
        // Tap lists indexed by stage number, in board cells of that stage's layout. Stage 3 needs
        // three taps on (1, 1) to take it from size 1 through 2 and 3 to a pop.
        int[][][] taps = {
            {{4, 5}},
            {{3, 1}},
            {{1, 1}, {1, 1}, {1, 1}},
            {{3, 4}, {3, 3}},
            {{0, 0}, {0, 0}, {0, 0}, {0, 0}},
        };
        List<Stage> stages = new DB(context).getStage();
        assertEquals(taps.length, stages.size());
        // One manager plays every stage in turn, so this also checks that setStage starts each
        // stage fresh.
        for (Stage stage : stages) {
            assertTrue(manager.setStage(stage.number, stage.burst));
            int result = -1;
            for (int[] t : taps[stage.number - 1]) {
                tap(t[0], t[1], stage.blockIndex);
                List<Integer> results = run();
                // Only the result of the final frame after the last tap counts.
                result = results.get(results.size() - 1);
            }
            assertEquals("stage " + stage.number, 1, result);
            assertEquals("stage " + stage.number, 0, manager.activityBubble());
            // Clearing must not spend more bursts than the stage gives.
            assertTrue(manager.burst >= 0);
        }
    }
}
