/*
 * Runs one stage of the bubble game. setStage loads a stage's bubbles and obstacles from the
 * database, update advances fly bubbles each frame and reports an outcome code, and addFlyBubble
 * either launches fly bubbles or hits an area. A bubble that is hit grows by one while its size is
 * below 3; at 3 or more it goes inactive, starts a pop animation and sends fly bubbles out by its
 * direction, and those can hit more bubbles in later steps. Fly and pop bubbles live in pools that
 * reuse inactive entries and are never shrunk here.
 */
package com.zalnetix.popbubble;

import android.database.Cursor;
import android.util.Log;

import com.zalnetix.myframework.math.Circle;
import com.zalnetix.myframework.math.OverlapTester;
import com.zalnetix.myframework.math.Vector2;

import java.util.ArrayList;

public final class BubbleGameManager
{
    /**
     * Set by setStage. update reads it to set touchable and to pick its result code.
     */
    public int burst;
    /**
     * Bubbles of the current stage, cleared and refilled by setStage. An inactive entry is a
     * popped bubble.
     */
    public ArrayList<Bubble> BubbleList;
    /**
     * Pool of fly bubbles. Entries are reused when inactive and appended by inactivityFlyBubble
     * when none is free.
     */
    public ArrayList<FlyBubble> flyBubbleList;
    public ArrayList<Obstacle> obstacleList;
    /**
     * Pool of pop animations, managed the same way by inactivityPopBubble.
     */
    public ArrayList<PopBubble> popBubbleList;
    /**
     * Starts true. setStage resets it to true, and update recomputes it only when playing is true.
     */
    public boolean touchable;
    /**
     * Its db.readable handle serves the stage queries in setStage.
     */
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
     * Linear count of bubbles still active; 0 for an empty list. update calls it up to twice per
     * frame.
     */
    public final int activityBubble()
    {
        int count = 0;
        for (int i = 0; i < this.BubbleList.size(); ++i)
        {
            if (this.BubbleList.get(i).activity)
            {
                ++count;
            }
        }
        return count;
    }

    /**
     * direction picks what happens at (x, y). 0 launches four fly bubbles with fly 0 to 3, 1 to 4
     * launch one with fly direction - 1, 5 hits bubbles in an area, and any other value does
     * nothing. blockIndex indexes the BubbleAssets layout tables.
     */
    public final void addFlyBubble(final float x, final float y, final int direction, final int blockIndex)
    {
        switch (direction)
        {
        case 5:
        {
            // Every active bubble touching the block-sized square around (x, y) is hit
            for (int i = 0; i < this.BubbleList.size(); ++i)
            {
                if (this.BubbleList.get(i).activity)
                {
                    // Square spans two blocks around (x, y): with block 120 at (300, 400) it runs
                    // from 180 to 420 across and 280 to 520 down.
                    final int block = BubbleAssets.boardBlock[blockIndex];
                    final float left = x - block;
                    final float top = y - block;
                    final float bottom = top + block * 2;
                    final float right = left + block * 2;
                    final Circle circle = this.BubbleList.get(i).circle;
                    final Vector2 center = circle.center;
                    // Closest point of the square to the bubble centre
                    float nearestX = center.x;
                    if (center.x < left)
                    {
                        nearestX = left;
                    }
                    else if (center.x > right)
                    {
                        nearestX = right;
                    }
                    float nearestY = center.y;
                    if (center.y < top)
                    {
                        nearestY = top;
                    }
                    else if (center.y > bottom)
                    {
                        nearestY = bottom;
                    }
                    final float dx = center.x - nearestX;
                    final float dy = center.y - nearestY;
                    // Strict test, so a square edge exactly one radius away does not count. A
                    // centre inside the square gives distance 0 and always hits when the radius is
                    // above 0.
                    if (dy * dy + dx * dx < circle.radius * circle.radius)
                    {
                        // The pre-increment updates size before setSize receives it, so a size 2
                        // bubble becomes 3 and pops on its next hit.
                        if (this.BubbleList.get(i).size < 3)
                        {
                            this.BubbleList.get(i).setSize(++this.BubbleList.get(i).size);
                        }
                        else
                        {
                            // Deactivated first, so activityBubble and later collision checks skip
                            // it from now on.
                            this.BubbleList.get(i).activity = false;
                            // inactivityPopBubble may append a new entry, so the lookup must come
                            // before get.
                            final PopBubble popBubble = this.popBubbleList.get(this.inactivityPopBubble());
                            // Centres the square pop image on the bubble: with width 168 the image
                            // starts 84 left of and 84 above the centre.
                            popBubble.x = this.BubbleList.get(i).circle.center.x - BubbleAssets.popBubbleWidth[this.BubbleList.get(i).blockIndex] * 0.5f;
                            popBubble.y = this.BubbleList.get(i).circle.center.y - BubbleAssets.popBubbleWidth[this.BubbleList.get(i).blockIndex] * 0.5f;
                            popBubble.index = 0;
                            popBubble.startTime = 0.0f;
                            popBubble.activity = true;
                            final Bubble popped = this.BubbleList.get(i);
                            // Mirrors cases 0 to 4 of this method inline instead of recursing. A
                            // popped bubble with direction 5 or any other value launches nothing
                            // here, while the same bubble popped in update triggers an area hit
                            // through addFlyBubble.
                            switch (popped.direction)
                            {
                            case 0:
                            {
                                // Four separate pool lookups. Each takes the first slot that is
                                // inactive at the moment of its call.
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
        // Launches from one point in all four fly directions. As update moves them, fly 0 lowers
        // y, 1 raises x, 2 raises y and 3 lowers x.
        case 0:
        {
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(x, y, 0, blockIndex);
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(x, y, 1, blockIndex);
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(x, y, 2, blockIndex);
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(x, y, 3, blockIndex);
            break;
        }
        case 1:
        {
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(x, y, 0, blockIndex);
            break;
        }
        case 2:
        {
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(x, y, 1, blockIndex);
            break;
        }
        case 3:
        {
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(x, y, 2, blockIndex);
            break;
        }
        case 4:
        {
            this.flyBubbleList.get(this.inactivityFlyBubble()).set(x, y, 3, blockIndex);
            break;
        }
        }
    }

    /**
     * First fit: returns the lowest inactive index, or appends a new FlyBubble and returns its
     * index. It never fails, so the pool grows to the peak number of bubbles in flight at once.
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
     * Same first-fit reuse as inactivityFlyBubble, but for pop animations.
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
     * Loads stage number: bubbles are rows with OBSTACLE = 0 and obstacles are rows with
     * OBSTACLE > 0. Returns false when no bubble row was loaded, including when the query failed.
     */
    public final boolean setStage(final int number, final int burst)
    {
        // Resets state before the query, so a failed load still leaves an empty bubble list and
        // touchable true.
        this.burst = burst;
        this.touchable = true;
        this.BubbleList.clear();
        // The try with resources closes the cursor even when reading throws; the catch only logs.
        try (final Cursor cursor = this.bubbleGame.db.readable.rawQuery("SELECT BUBBLE.*, STAGE.BOARD_COUNT FROM BUBBLE, STAGE\nWHERE BUBBLE.STAGE_NUMBER = ? AND BUBBLE.OBSTACLE = 0 AND BUBBLE.STAGE_NUMBER = STAGE.NUMBER", new String[] { Integer.toString(number) }))
        {
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    // Column 6 equal to 6 selects block index 0, the 120-pixel layout that
                    // BubbleAssets.margin centres as six columns; any other value selects 1.
                    final int blockIndex = cursor.getInt(6) == 6 ? 0 : 1;
                    this.BubbleList.add(new Bubble(cursor.getFloat(1), cursor.getFloat(2), blockIndex, cursor.getInt(3), cursor.getInt(4)));
                }
            }
        }
        catch (Exception ex)
        {
            Log.d("SQLiteDatabase", "getBubble: " + ex.getMessage());
        }
        // Returning here leaves the obstacle list and both pools as the previous stage left them.
        if (this.BubbleList.size() <= 0)
        {
            return false;
        }
        // A failed obstacle query is only logged, and the stage still loads with no obstacles.
        this.obstacleList.clear();
        try (final Cursor cursor = this.bubbleGame.db.readable.rawQuery("SELECT BUBBLE.*, STAGE.BOARD_COUNT FROM BUBBLE, STAGE\nWHERE BUBBLE.STAGE_NUMBER = ? AND BUBBLE.OBSTACLE > 0 AND BUBBLE.STAGE_NUMBER = STAGE.NUMBER", new String[] { Integer.toString(number) }))
        {
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    final int blockIndex = cursor.getInt(6) == 6 ? 0 : 1;
                    this.obstacleList.add(new Obstacle(cursor.getFloat(1), cursor.getFloat(2), blockIndex));
                }
            }
        }
        catch (Exception ex)
        {
            Log.d("SQLiteDatabase", "getObstacle: " + ex.getMessage());
        }
        // Stops every pooled animation so the new stage starts with nothing in flight. The slots
        // stay in the pools for reuse.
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
     * Advances fly bubbles by deltaTime. With playing false they only move, stopping at the board
     * edge, and -1 is returned. With playing true they also hit bubbles and obstacles, and 1, 2 or
     * 0 is returned.
     */
    public final int update(final float deltaTime, final boolean playing)
    {
        if (playing)
        {
            for (int i = 0; i < this.flyBubbleList.size(); ++i)
            {
                // Only fly bubbles that are both marked to move and active advance.
                if (this.flyBubbleList.get(i).isMove && this.flyBubbleList.get(i).activity)
                {
                    // Fixed-step movement: one step per speedTime of accumulated time, with the
                    // remainder kept. With speedTime 0.05 and deltaTime 0.12, a bubble at tickTime
                    // 0 moves twice and keeps 0.02. The test is strict, so an exact match waits for
                    // the next frame.
                    for (this.flyBubbleList.get(i).tickTime += deltaTime; this.flyBubbleList.get(i).tickTime > this.flyBubbleList.get(i).speedTime; this.flyBubbleList.get(i).tickTime -= this.flyBubbleList.get(i).speedTime)
                    {
                        // One step along the fly direction.
                        final FlyBubble flyBubble = this.flyBubbleList.get(i);
                        switch (flyBubble.fly)
                        {
                        case 0:
                        {
                            flyBubble.circle.center.y -= flyBubble.moveY;
                            break;
                        }
                        case 1:
                        {
                            flyBubble.circle.center.x += flyBubble.moveX;
                            break;
                        }
                        case 2:
                        {
                            flyBubble.circle.center.y += flyBubble.moveY;
                            break;
                        }
                        case 3:
                        {
                            flyBubble.circle.center.x -= flyBubble.moveX;
                            break;
                        }
                        }
                        // Only the first active bubble in list order that touches the fly bubble
                        // is hit per step, because of the break below.
                        boolean hit = false;
                        if (flyBubble.activity)
                        {
                            for (int j = 0; j < this.BubbleList.size(); ++j)
                            {
                                if (this.BubbleList.get(j).activity)
                                {
                                    final Circle flyCircle = flyBubble.circle;
                                    final Circle bubbleCircle = this.BubbleList.get(j).circle;
                                    final float dx = flyCircle.center.x - bubbleCircle.center.x;
                                    final float dy = flyCircle.center.y - bubbleCircle.center.y;
                                    final float radiusSum = flyCircle.radius + bubbleCircle.radius;
                                    // Circles touch when the centre distance is within the summed radii
                                    if (dy * dy + dx * dx <= radiusSum * radiusSum)
                                    {
                                        // Same grow-or-pop rule as the area hit in addFlyBubble.
                                        if (this.BubbleList.get(j).size < 3)
                                        {
                                            this.BubbleList.get(j).setSize(++this.BubbleList.get(j).size);
                                        }
                                        else
                                        {
                                            this.BubbleList.get(j).activity = false;
                                            final PopBubble popBubble = this.popBubbleList.get(this.inactivityPopBubble());
                                            popBubble.x = this.BubbleList.get(j).circle.center.x - BubbleAssets.popBubbleWidth[this.BubbleList.get(j).blockIndex] * 0.5f;
                                            popBubble.y = this.BubbleList.get(j).circle.center.y - BubbleAssets.popBubbleWidth[this.BubbleList.get(j).blockIndex] * 0.5f;
                                            popBubble.index = 0;
                                            popBubble.startTime = 0.0f;
                                            popBubble.activity = true;
                                            // Goes through addFlyBubble, so a popped bubble with
                                            // direction 5 does an area hit around its centre. The
                                            // current fly bubble is still active here, so the new
                                            // launches can't take its slot. Slots appended now sit
                                            // past i and move this same frame.
                                            this.addFlyBubble(this.BubbleList.get(j).circle.center.x, this.BubbleList.get(j).circle.center.y, this.BubbleList.get(j).direction, this.BubbleList.get(j).blockIndex);
                                        }
                                        if (BubbleAssets.soundEnabled)
                                        {
                                            // Cancels a post that has not run yet, so several hits
                                            // before the main thread runs collapse into one play.
                                            // The shared runnable's fields are overwritten each
                                            // time.
                                            BubbleAssets.soundHandler.removeCallbacks(BubbleAssets.soundRunnable);
                                            BubbleAssets.soundRunnable.sound = BubbleAssets.bubbleSound;
                                            BubbleAssets.soundRunnable.volume = 0.5f;
                                            BubbleAssets.soundHandler.postDelayed(BubbleAssets.soundRunnable, 0L);
                                        }
                                        if (BubbleAssets.vibeEnabled)
                                        {
                                            // Unlike the sound, vibration fires once for every
                                            // hit.
                                            BubbleAssets.vibrator.play();
                                        }
                                        hit = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // The obstacle check runs only when no bubble was hit. A hit skips it and
                        // falls through to the deactivation below.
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
                            // Neither hit nor blocked: the flight goes on unless the bubble has
                            // left the board. continue skips the deactivation below.
                            if (!blocked)
                            {
                                // Leaving the board ends the flight
                                if (!OverlapTester.overlapCircleRectangle(this.flyBubbleList.get(i).circle, BubbleAssets.boardRectangle))
                                {
                                    this.flyBubbleList.get(i).activity = false;
                                }
                                continue;
                            }
                        }
                        // Reached after a bubble hit or an obstacle block; either one ends the
                        // flight.
                        this.flyBubbleList.get(i).activity = false;
                    }
                }
            }
            // Only recomputed when playing is true. This is false whenever burst is zero or less or the
            // stage has no bubbles.
            this.touchable = (this.burst > 0 && this.BubbleList.size() > 0);
            // 1 when every bubble is inactive, the list is not empty and burst is not negative.
            if (this.activityBubble() <= 0 && this.BubbleList.size() > 0 && this.burst >= 0)
            {
                return 1;
            }
            // 0 for an empty bubble list, since the check above needs a bubble. Also 0 when none
            // is active with negative burst, or whenever burst is positive.
            if (this.activityBubble() <= 0 || this.burst > 0)
            {
                return 0;
            }
            // Reached only with at least one active bubble and burst 0 or less. With burst 0,
            // three active bubbles and no fly bubble in flight, the result is 2; while any fly
            // bubble is active it is 0, since it may still hit.
            int flying = 0;
            for (int i = 0; i < this.flyBubbleList.size(); ++i)
            {
                if (this.flyBubbleList.get(i).activity)
                {
                    ++flying;
                }
            }
            if (flying <= 0)
            {
                return 2;
            }
            return 0;
        }
        else
        {
            // Same fixed-step movement without collisions. Leaving the board is the only thing
            // that deactivates a fly bubble, and touchable is left unchanged.
            for (int i = 0; i < this.flyBubbleList.size(); ++i)
            {
                if (this.flyBubbleList.get(i).isMove && this.flyBubbleList.get(i).activity)
                {
                    for (this.flyBubbleList.get(i).tickTime += deltaTime; this.flyBubbleList.get(i).tickTime > this.flyBubbleList.get(i).speedTime; this.flyBubbleList.get(i).tickTime -= this.flyBubbleList.get(i).speedTime)
                    {
                        final FlyBubble flyBubble = this.flyBubbleList.get(i);
                        switch (flyBubble.fly)
                        {
                        case 0:
                        {
                            flyBubble.circle.center.y -= flyBubble.moveY;
                            break;
                        }
                        case 1:
                        {
                            flyBubble.circle.center.x += flyBubble.moveX;
                            break;
                        }
                        case 2:
                        {
                            flyBubble.circle.center.y += flyBubble.moveY;
                            break;
                        }
                        case 3:
                        {
                            flyBubble.circle.center.x -= flyBubble.moveX;
                            break;
                        }
                        }
                        if (!OverlapTester.overlapCircleRectangle(this.flyBubbleList.get(i).circle, BubbleAssets.boardRectangle))
                        {
                            this.flyBubbleList.get(i).activity = false;
                        }
                    }
                }
            }
            // Always -1 on this path, whatever happened to the fly bubbles.
            return -1;
        }
    }
}
