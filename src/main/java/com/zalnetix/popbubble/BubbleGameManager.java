package com.zalnetix.popbubble;

import android.database.Cursor;
import android.util.Log;

import com.zalnetix.myframework.imp.AndroidSound;
import com.zalnetix.myframework.math.Circle;
import com.zalnetix.myframework.math.OverlapTester;
import com.zalnetix.myframework.math.Vector2;

import java.util.ArrayList;

/**
 * Owns one stage's bubbles and obstacles plus pooled fly and pop animations. Pool entries are
 * reused through their activity flag and never removed.
 */
public final class BubbleGameManager
{
    public int burst;
    public ArrayList<Bubble> BubbleList;
    public ArrayList<FlyBubble> flyBubbleList;
    public ArrayList<Obstacle> obstacleList;
    public ArrayList<PopBubble> popBubbleList;
    public boolean touchable;
    public BubbleGame bubbleGame;

    public BubbleGameManager(final BubbleGame game)
    {
        this.BubbleList = new ArrayList<>();
        this.flyBubbleList = new ArrayList<>();
        this.obstacleList = new ArrayList<>();
        this.popBubbleList = new ArrayList<>();
        this.burst = 0;
        this.touchable = true;
        this.bubbleGame = game;
    }

    /**
     * Popped bubbles stay in BubbleList with activity false, so this count, not size(), tells how
     * many remain.
     */
    public final int activityBubble()
    {
        int n = 0;
        for (int i = 0; i < this.BubbleList.size(); ++i)
        {
            if (this.BubbleList.get(i).activity)
            {
                ++n;
            }
        }
        return n;
    }

    /**
     * n3 picks what happens at (n, n2). 0 launches four fly bubbles with fly 0 to 3, 1 to 4 launch
     * one with fly n3 - 1, 5 hits bubbles in an area, and any other value does nothing. n4 indexes
     * the BubbleAssets layout tables.
     */
    public final void addFlyBubble(final float n, final float n2, final int n3, final int n4)
    {
        switch (n3)
        {
        case 5:
        {
            // Every active bubble touching the block-sized square around (n, n2) is hit
            for (int i = 0; i < this.BubbleList.size(); ++i)
            {
                if (this.BubbleList.get(i).activity)
                {
                    // The square reaches one block to each side of the point, so it is two blocks
                    // wide: 240 for layout 0, 204 for layout 1.
                    final int n5 = BubbleAssets.boardBlock[n4];
                    final float x = n - n5;
                    final float y = n2 - n5;
                    final float n6 = y + n5 * 2;
                    final float n7 = x + n5 * 2;
                    final Circle circle = this.BubbleList.get(i).circle;
                    final Vector2 center = circle.center;
                    final float x2 = center.x;
                    final float y2 = center.y;
                    // Closest point of the square to the bubble centre
                    float nearestX = x2;
                    if (x2 < x)
                    {
                        nearestX = x;
                    }
                    else if (x2 > n7)
                    {
                        nearestX = n7;
                    }
                    float nearestY = y2;
                    if (y2 < y)
                    {
                        nearestY = y;
                    }
                    else if (y2 > n6)
                    {
                        nearestY = n6;
                    }
                    final float dx = x2 - nearestX;
                    final float dy = y2 - nearestY;
                    // The comparison is strict, so a bubble that only grazes the square is not
                    // hit, while fly-bubble contact counts touching.
                    if (dy * dy + dx * dx < circle.radius * circle.radius)
                    {
                        // A bubble grows one size per hit up to 3; a hit at size 3 pops it
                        // instead.
                        if (this.BubbleList.get(i).size < 3)
                        {
                            final Bubble bubble = this.BubbleList.get(i);
                            ++this.BubbleList.get(i).size;
                            bubble.setSize(this.BubbleList.get(i).size);
                        }
                        else
                        {
                            this.BubbleList.get(i).activity = false;
                            // Offsetting by half the pop width centres the sprite on the bubble:
                            // for a width of 168 it starts 84 left of and 84 above the centre.
                            final PopBubble popBubble = this.popBubbleList.get(this.inactivityPopBubble());
                            final float x5 = this.BubbleList.get(i).circle.center.x - BubbleAssets.popBubbleWidth[this.BubbleList.get(i).blockIndex] * 0.5f;
                            final float y5 = this.BubbleList.get(i).circle.center.y - BubbleAssets.popBubbleWidth[this.BubbleList.get(i).blockIndex] * 0.5f;
                            popBubble.x = x5;
                            popBubble.y = y5;
                            popBubble.index = 0;
                            popBubble.startTime = 0.0f;
                            popBubble.activity = true;
                            final Bubble popped = this.BubbleList.get(i);
                            // A popped bubble releases fly bubbles according to its own direction,
                            // 0 to 4 as in the outer switch; other values release none.
                            switch (popped.direction)
                            {
                            case 0:
                            {
                                this.flyBubbleList.get(this.inactivityFlyBubble()).set(popped.circle.center.x, popped.circle.center.y, 0, popped.blockIndex);
                                this.flyBubbleList.get(this.inactivityFlyBubble()).set(popped.circle.center.x, popped.circle.center.y, 1, popped.blockIndex);
                                this.flyBubbleList.get(this.inactivityFlyBubble()).set(popped.circle.center.x, popped.circle.center.y, 2, popped.blockIndex);
                                this.flyBubbleList.get(this.inactivityFlyBubble()).set(popped.circle.center.x, popped.circle.center.y, 3, popped.blockIndex);
                                break;
                            }
                            case 1:
                            {
                                this.flyBubbleList.get(this.inactivityFlyBubble()).set(popped.circle.center.x, popped.circle.center.y, 0, popped.blockIndex);
                                break;
                            }
                            case 2:
                            {
                                this.flyBubbleList.get(this.inactivityFlyBubble()).set(popped.circle.center.x, popped.circle.center.y, 1, popped.blockIndex);
                                break;
                            }
                            case 3:
                            {
                                this.flyBubbleList.get(this.inactivityFlyBubble()).set(popped.circle.center.x, popped.circle.center.y, 2, popped.blockIndex);
                                break;
                            }
                            case 4:
                            {
                                this.flyBubbleList.get(this.inactivityFlyBubble()).set(popped.circle.center.x, popped.circle.center.y, 3, popped.blockIndex);
                                break;
                            }
                            }
                        }
                    }
                }
            }
            break;
        }
        // Each pool lookup runs after the previous set call, so the four calls get distinct slots
        // only if set marks its slot active.
        case 0:
        {
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(n, n2, 0, n4);
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(n, n2, 1, n4);
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(n, n2, 2, n4);
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(n, n2, 3, n4);
            break;
        }
        case 1:
        {
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(n, n2, 0, n4);
            break;
        }
        case 2:
        {
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(n, n2, 1, n4);
            break;
        }
        case 3:
        {
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(n, n2, 2, n4);
            break;
        }
        case 4:
        {
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(n, n2, 3, n4);
            break;
        }
        }
    }

    /**
     * Returns the first inactive slot, or appends a new FlyBubble and returns its index. The pool
     * grows on demand and never shrinks here.
     */
    public final int inactivityFlyBubble()
    {
        for (int i = 0; i < this.flyBubbleList.size(); ++i)
        {
            if (!this.flyBubbleList.get(i).activity)
            {
                return i;
            }
        }
        this.flyBubbleList.add(new FlyBubble());
        return this.flyBubbleList.size() - 1;
    }

    /**
     * Same pooling rule as inactivityFlyBubble, applied to pop animations.
     */
    public final int inactivityPopBubble()
    {
        for (int i = 0; i < this.popBubbleList.size(); ++i)
        {
            if (!this.popBubbleList.get(i).activity)
            {
                return i;
            }
        }
        this.popBubbleList.add(new PopBubble());
        return this.popBubbleList.size() - 1;
    }

    /**
     * Loads stage n: bubbles are rows with OBSTACLE = 0 and obstacles are rows with OBSTACLE > 0.
     * Returns false when no bubble row was loaded, including when the query failed.
     */
    public final boolean setStage(final int n, final int burst)
    {
        // These are reset before loading, so they change even when the stage turns out empty.
        this.burst = burst;
        this.touchable = true;
        final BubbleDB db = this.bubbleGame.db;
        final ArrayList<Bubble> bubbleList = this.BubbleList;
        bubbleList.clear();
        try
        {
            // getInt(6) reads STAGE.BOARD_COUNT only while BUBBLE has exactly six columns, since
            // BUBBLE.* comes first.
            try (final Cursor rawQuery = db.readable.rawQuery("SELECT BUBBLE.*, STAGE.BOARD_COUNT FROM BUBBLE, STAGE\nWHERE BUBBLE.STAGE_NUMBER = ? AND BUBBLE.OBSTACLE = 0 AND BUBBLE.STAGE_NUMBER = STAGE.NUMBER", new String[] { Integer.toString(n) }))
            {
                if (rawQuery.getCount() > 0)
                {
                    while (rawQuery.moveToNext())
                    {
                        final float float1 = rawQuery.getFloat(1);
                        final float float2 = rawQuery.getFloat(2);
                        int n2 = 0;
                        // A board count of 6 selects layout 0; every other count, 7 included,
                        // selects layout 1.
                        if (rawQuery.getInt(6) == 6)
                        {
                            n2 = 0;
                        }
                        else
                        {
                            n2 = 1;
                        }
                        bubbleList.add(new Bubble(float1, float2, n2, rawQuery.getInt(3), rawQuery.getInt(4)));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // A failure partway leaves the rows read so far in the list; the error is logged, not
            // rethrown.
            final StringBuilder sb = new StringBuilder("getBubble: ");
            sb.append(ex.getMessage());
            Log.d("SQLiteDatabase", sb.toString());
        }
        // Returning here skips the obstacle reload and the pool reset. The previous stage's
        // obstacles and active fly and pop entries stay as they were.
        if (this.BubbleList.size() <= 0)
        {
            return false;
        }
        final BubbleDB db2 = this.bubbleGame.db;
        final ArrayList<Obstacle> obstacleList = this.obstacleList;
        obstacleList.clear();
        try
        {
            try (final Cursor rawQuery2 = db2.readable.rawQuery("SELECT BUBBLE.*, STAGE.BOARD_COUNT FROM BUBBLE, STAGE\nWHERE BUBBLE.STAGE_NUMBER = ? AND BUBBLE.OBSTACLE > 0 AND BUBBLE.STAGE_NUMBER = STAGE.NUMBER", new String[] { Integer.toString(n) }))
            {
                if (rawQuery2.getCount() > 0)
                {
                    while (rawQuery2.moveToNext())
                    {
                        final float float3 = rawQuery2.getFloat(1);
                        final float float4 = rawQuery2.getFloat(2);
                        int n3 = 0;
                        if (rawQuery2.getInt(6) == 6)
                        {
                            n3 = 0;
                        }
                        else
                        {
                            n3 = 1;
                        }
                        obstacleList.add(new Obstacle(float3, float4, n3));
                    }
                }
            }
        }
        catch (Exception ex2)
        {
            final StringBuilder sb2 = new StringBuilder("getObstacle: ");
            sb2.append(ex2.getMessage());
            Log.d("SQLiteDatabase", sb2.toString());
        }
        // Stops leftover animations from the previous stage; the objects stay pooled for reuse.
        for (int i = 0; i < this.flyBubbleList.size(); ++i)
        {
            this.flyBubbleList.get(i).activity = false;
        }
        for (int j = 0; j < this.popBubbleList.size(); ++j)
        {
            this.popBubbleList.get(j).activity = false;
        }
        return true;
    }

    /**
     * Advances fly bubbles by n. With b false they only move, stopping at the board edge, and -1
     * is returned. With b true they also hit bubbles and obstacles, and 1, 2 or 0 is returned.
     */
    public final int update(final float n, final boolean b)
    {
        if (b)
        {
            for (int i = 0; i < this.flyBubbleList.size(); ++i)
            {
                if (this.flyBubbleList.get(i).isMove && this.flyBubbleList.get(i).activity)
                {
                    // Fixed-step movement: one step per speedTime of accumulated time, with the
                    // remainder kept. With speedTime 0.05 and n 0.12, a bubble at tickTime 0 moves
                    // twice and keeps 0.02. The test is strict, so an exact match waits for the
                    // next frame.
                    for (this.flyBubbleList.get(i).tickTime += n; this.flyBubbleList.get(i).tickTime > this.flyBubbleList.get(i).speedTime; this.flyBubbleList.get(i).tickTime -= this.flyBubbleList.get(i).speedTime)
                    {
                        final FlyBubble flyBubble = this.flyBubbleList.get(i);
                        switch (flyBubble.fly)
                        {
                        case 0:
                        {
                            final Circle circle = flyBubble.circle;
                            circle.center.y -= flyBubble.moveY;
                            break;
                        }
                        case 1:
                        {
                            final Circle circle2 = flyBubble.circle;
                            circle2.center.x += flyBubble.moveX;
                            break;
                        }
                        case 2:
                        {
                            final Circle circle3 = flyBubble.circle;
                            circle3.center.y += flyBubble.moveY;
                            break;
                        }
                        case 3:
                        {
                            final Circle circle4 = flyBubble.circle;
                            circle4.center.x -= flyBubble.moveX;
                            break;
                        }
                        }
                        boolean hit = false;
                        // The step loop does not check activity, so a bubble stopped earlier in
                        // this frame keeps moving for its remaining steps. These checks keep it
                        // from hitting anything then.
                        if (flyBubble.activity)
                        {
                            // Only the first touching bubble in list order is affected per step,
                            // because the loop breaks after it.
                            for (int j = 0; j < this.BubbleList.size(); ++j)
                            {
                                if (this.BubbleList.get(j).activity)
                                {
                                    final Circle circle5 = flyBubble.circle;
                                    final Circle circle6 = this.BubbleList.get(j).circle;
                                    final Vector2 center = circle5.center;
                                    final Vector2 center2 = circle6.center;
                                    final float dx = center.x - center2.x;
                                    final float dy = center.y - center2.y;
                                    final float radiusSum = circle5.radius + circle6.radius;
                                    // Circles touch when the centre distance is within the summed radii
                                    if (dy * dy + dx * dx <= radiusSum * radiusSum)
                                    {
                                        // Same growth rule as the area hit: sizes below 3 grow,
                                        // size 3 pops.
                                        if (this.BubbleList.get(j).size < 3)
                                        {
                                            final Bubble bubble = this.BubbleList.get(j);
                                            ++this.BubbleList.get(j).size;
                                            bubble.setSize(this.BubbleList.get(j).size);
                                        }
                                        else
                                        {
                                            this.BubbleList.get(j).activity = false;
                                            final PopBubble popBubble = this.popBubbleList.get(this.inactivityPopBubble());
                                            final float x = this.BubbleList.get(j).circle.center.x;
                                            final int[] popBubbleWidth = BubbleAssets.popBubbleWidth;
                                            final int blockIndex = this.BubbleList.get(j).blockIndex;
                                            final float n4 = x - popBubbleWidth[blockIndex] * 0.5f;
                                            final float n5 = this.BubbleList.get(j).circle.center.y - BubbleAssets.popBubbleWidth[this.BubbleList.get(j).blockIndex] * 0.5f;
                                            popBubble.x = n4;
                                            popBubble.y = n5;
                                            popBubble.index = 0;
                                            popBubble.startTime = 0.0f;
                                            popBubble.activity = true;
                                            // This is a chain reaction. New fly bubbles appended
                                            // to the list move later in this same pass, since the
                                            // outer loop re-reads size(). Reused slots before i
                                            // wait for the next frame.
                                            this.addFlyBubble(this.BubbleList.get(j).circle.center.x, this.BubbleList.get(j).circle.center.y, this.BubbleList.get(j).direction, this.BubbleList.get(j).blockIndex);
                                        }
                                        // Sound and vibration follow every contact, whether the
                                        // bubble grew or popped.
                                        final AndroidSound bubbleSound = BubbleAssets.bubbleSound;
                                        if (BubbleAssets.soundEnabled)
                                        {
                                            // Cancelling the pending runnable first keeps at most
                                            // one play queued. The shared runnable's fields are
                                            // overwritten, so an earlier unplayed sound is
                                            // dropped.
                                            BubbleAssets.soundHandler.removeCallbacks(BubbleAssets.soundRunnable);
                                            BubbleAssets.soundRunnable.sound = bubbleSound;
                                            BubbleAssets.soundRunnable.volume = 0.5f;
                                            BubbleAssets.soundHandler.postDelayed(BubbleAssets.soundRunnable, 0L);
                                        }
                                        if (BubbleAssets.vibeEnabled)
                                        {
                                            BubbleAssets.vibrator.play();
                                        }
                                        hit = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!hit)
                        {
                            boolean blocked = false;
                            if (flyBubble.activity)
                            {
                                for (int k = 0; k < this.obstacleList.size(); ++k)
                                {
                                    if (OverlapTester.overlapCircleRectangle(flyBubble.circle, this.obstacleList.get(k).rectangle))
                                    {
                                        blocked = true;
                                        break;
                                    }
                                }
                            }
                            // Falling through to the deactivation below means this step hit a
                            // bubble or an obstacle; either ends the flight.
                            if (!blocked)
                            {
                                // Leaving the board ends the flight
                                if (!OverlapTester.overlapCircleRectangle(this.flyBubbleList.get(i).circle, BubbleAssets.boardRectangle))
                                {
                                    this.flyBubbleList.get(i).activity = false;
                                }
                                // Skips the deactivation below, so the bubble keeps flying unless
                                // it just left the board.
                                continue;
                            }
                        }
                        this.flyBubbleList.get(i).activity = false;
                    }
                }
            }
            // Only recomputed when b is true. This is false whenever burst is zero or less or the
            // stage has no bubbles.
            this.touchable = (this.burst > 0 && this.BubbleList.size() > 0);
            // Returns 1 when every bubble on a non-empty stage is popped and burst is not
            // negative.
            if (this.activityBubble() <= 0 && this.BubbleList.size() > 0 && this.burst >= 0)
            {
                return 1;
            }
            // Returns 0 while burst is positive, or when no bubble is active because the stage is
            // empty or burst is negative.
            if (this.activityBubble() <= 0 || this.burst > 0)
            {
                return 0;
            }
            // Active bubbles remain and burst is zero or less. Returns 2 once no fly bubble is in
            // flight, otherwise 0 so flights can finish.
            int n6 = 0;
            for (int l = 0; l < this.flyBubbleList.size(); ++l)
            {
                if (this.flyBubbleList.get(l).activity)
                {
                    ++n6;
                }
            }
            if (n6 <= 0)
            {
                return 2;
            }
            return 0;
        }
        else
        {
            // Same fixed-step movement without collisions; only leaving the board stops a bubble.
            for (int n7 = 0; n7 < this.flyBubbleList.size(); ++n7)
            {
                if (this.flyBubbleList.get(n7).isMove && this.flyBubbleList.get(n7).activity)
                {
                    for (this.flyBubbleList.get(n7).tickTime += n; this.flyBubbleList.get(n7).tickTime > this.flyBubbleList.get(n7).speedTime; this.flyBubbleList.get(n7).tickTime -= this.flyBubbleList.get(n7).speedTime)
                    {
                        final FlyBubble flyBubble2 = this.flyBubbleList.get(n7);
                        switch (flyBubble2.fly)
                        {
                        case 0:
                        {
                            final Circle circle7 = flyBubble2.circle;
                            circle7.center.y -= flyBubble2.moveY;
                            break;
                        }
                        case 1:
                        {
                            final Circle circle8 = flyBubble2.circle;
                            circle8.center.x += flyBubble2.moveX;
                            break;
                        }
                        case 2:
                        {
                            final Circle circle9 = flyBubble2.circle;
                            circle9.center.y += flyBubble2.moveY;
                            break;
                        }
                        case 3:
                        {
                            final Circle circle10 = flyBubble2.circle;
                            circle10.center.x -= flyBubble2.moveX;
                            break;
                        }
                        }
                        if (!OverlapTester.overlapCircleRectangle(this.flyBubbleList.get(n7).circle, BubbleAssets.boardRectangle))
                        {
                            this.flyBubbleList.get(n7).activity = false;
                        }
                    }
                }
            }
            return -1;
        }
    }
}
