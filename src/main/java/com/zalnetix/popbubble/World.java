/*
 * Holds the play state of one stage and advances it each frame. setStage fills the bubble and
 * obstacle lists from the BUBBLE and STAGE tables and retires all flying and popping bubbles.
 * update then moves flying bubbles in fixed steps: each grows or pops the first live bubble it
 * touches, vanishes on obstacles, or is retired off the board. A popped bubble takes a
 * pop-animation slot and, through addFlyBubble, launches new flying bubbles, so one hit can chain
 * across the board.
 */
package com.zalnetix.popbubble;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetix.myframework.Game;
import com.zalnetix.myframework.math.Circle;
import com.zalnetix.myframework.math.OverlapTester;

import java.util.ArrayList;
import java.util.List;

public class World extends DB {
    public List<Bubble> BubbleList = new ArrayList<>();
    /**
     * Fly and pop lists are pools: entries are only deactivated and later reused by the
     * inactivity* lookups, so each list grows to the most entries ever active at once.
     */
    public List<FlyBubble> flyBubbleList = new ArrayList<>();
    public List<Obstacle> obstacleList = new ArrayList<>();
    public List<PopBubble> popBubbleList = new ArrayList<>();

    /**
     * Set by setStage and read by update for touchable and the end-of-stage checks; nothing in
     * this class decrements it.
     */
    public int burst = 0;
    public boolean touchable = true;

    public World(Game game) {
        // The cast means the Game passed in must be a BubbleGame, or construction throws
        // ClassCastException.
        super((BubbleGame)game);
    }

    /**
     * Returns false when no non-obstacle bubble was loaded, whether no rows matched or a database
     * error was swallowed; obstacles and both pools then keep their previous contents.
     */
    public boolean setStage(int stage_number, int burst) {
        this.burst = burst;
        touchable = true;

        BubbleList.clear();

        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        try {
            sdb = getReadableDatabase();

            // Columns are read by position, so BUBBLE.* must keep its column order; column 6 equal
            // to 6 gives the Bubble a 0 as its third argument, any other value a 1. The bind
            // argument keeps stage_number out of the SQL text.
            cursor = sdb.rawQuery(
                    "SELECT BUBBLE.*, STAGE.BOARD_COUNT FROM BUBBLE, STAGE\n" +
                            "WHERE BUBBLE.STAGE_NUMBER = ? AND BUBBLE.OBSTACLE = 0 AND BUBBLE.STAGE_NUMBER = STAGE.NUMBER",
                    new String[] {Integer.toString(stage_number)});

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BubbleList.add(
                            new Bubble(cursor.getFloat(1), cursor.getFloat(2), cursor.getInt(6) == 6 ? 0 : 1, cursor.getInt(3), cursor.getInt(4))
                    );
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (sdb != null)
                    sdb.close();
            } catch (Exception ignored) {}
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ignored) {}
        }

        if (BubbleList.size() <= 0)
            return false;

        obstacleList.clear();

        try {
            sdb = getReadableDatabase();
            // Same join for rows with OBSTACLE above zero; an error here is swallowed and the
            // method still returns true with fewer or no obstacles.
            cursor = sdb.rawQuery(
                    "SELECT BUBBLE.*, STAGE.BOARD_COUNT FROM BUBBLE, STAGE\n" +
                            "WHERE BUBBLE.STAGE_NUMBER = ? AND BUBBLE.OBSTACLE > 0 AND BUBBLE.STAGE_NUMBER = STAGE.NUMBER",
                    new String[] {Integer.toString(stage_number)});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    obstacleList.add(
                            new Obstacle(cursor.getFloat(1), cursor.getFloat(2), cursor.getInt(6) == 6 ? 0 : 1)
                    );
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (sdb != null)
                    sdb.close();
            } catch (Exception ignored) {}
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ignored) {}
        }

        // Retire flying and popping bubbles left from the previous stage; the objects stay in the
        // pools for reuse.
        for (int i = 0; i < flyBubbleList.size(); i++)
            flyBubbleList.get(i).activity = false;

        for (int i = 0; i < popBubbleList.size(); i++)
            popBubbleList.get(i).activity = false;

        return true;
    }

    public final int activityBubble() {
        int activity = 0;
        for (int i = 0; i < BubbleList.size(); i++) {
            if (BubbleList.get(i).activity)
                activity++;
        }
        return activity;
    }

    /**
     * Returns the first inactive slot, or appends a new FlyBubble and returns its index. With 3
     * slots and slots 0 and 1 active it returns 2; with all 3 active the list grows to 4 and it
     * returns 3.
     */
    public final int inactivityFlyBubble() {
        for (int i = 0; i < flyBubbleList.size(); i++) {
            if (!flyBubbleList.get(i).activity)
                return i;
        }
        flyBubbleList.add(new FlyBubble());
        return flyBubbleList.size() - 1;
    }

    public int inactivityPopBubble() {
        for (int i = 0; i < popBubbleList.size(); i++) {
            if (!popBubbleList.get(i).activity)
                return i;
        }
        popBubbleList.add(new PopBubble());
        return popBubbleList.size() - 1;
    }

    /**
     * Direction 0 launches four fly bubbles with fly 0 to 3, directions 1 to 4 launch one with fly
     * 0 to 3 respectively, 5 is an area burst, any other value does nothing. Each launch looks up
     * a free slot anew, so the four of case 0 land in different slots only if set() marks its slot
     * active.
     */
    public void addFlyBubble(float x, float y, int direction, int blockIndex) {
        switch (direction) {
            case 0:
                flyBubbleList.get(inactivityFlyBubble()).set(x, y, 0, blockIndex);
                flyBubbleList.get(inactivityFlyBubble()).set(x, y, 1, blockIndex);
                flyBubbleList.get(inactivityFlyBubble()).set(x, y, 2, blockIndex);
                flyBubbleList.get(inactivityFlyBubble()).set(x, y, 3, blockIndex);
                break;
            case 1:
                flyBubbleList.get(inactivityFlyBubble()).set(x, y, 0, blockIndex);
                break;
            case 2:
                flyBubbleList.get(inactivityFlyBubble()).set(x, y, 1, blockIndex);
                break;
            case 3:
                flyBubbleList.get(inactivityFlyBubble()).set(x, y, 2, blockIndex);
                break;
            case 4:
                flyBubbleList.get(inactivityFlyBubble()).set(x, y, 3, blockIndex);
                break;
            case 5:
                // Area burst: every active bubble whose circle meets a square two blocks wide
                // around (x, y) grows or pops; nothing flies out of (x, y) itself.
                for (int i = 0; i < BubbleList.size(); i++) {
                    if (!BubbleList.get(i).activity)
                        continue;

                    // square of two blocks around (x, y), tested against the bubble circle
                    float left = x - Assets.boardBlock[blockIndex];
                    float bottom = y - Assets.boardBlock[blockIndex];
                    float right = left + Assets.boardBlock[blockIndex] * 2;
                    float top = bottom + Assets.boardBlock[blockIndex] * 2;

                    // Clamping the centre into the square gives the square's closest point. With
                    // boardBlock 40 at (100, 100) the square spans 60 to 140; centre (150, 120)
                    // clamps to (140, 120), 10 away, so radius 15 hits since 100 < 225. Strict
                    // less-than means only touching the edge is no hit.
                    Circle circle = BubbleList.get(i).circle;
                    float closestX = circle.center.x;
                    float closestY = circle.center.y;
                    if (closestX < left)
                        closestX = left;
                    else if (closestX > right)
                        closestX = right;
                    if (closestY < bottom)
                        closestY = bottom;
                    else if (closestY > top)
                        closestY = top;

                    float distanceX = circle.center.x - closestX;
                    float distanceY = circle.center.y - closestY;
                    if (distanceX * distanceX + distanceY * distanceY < circle.radius * circle.radius) {
                        // The ++ raises the stored size before setSize sees it, so size 2 becomes
                        // 3; only a bubble already at 3 pops.
                        if (BubbleList.get(i).size < 3) {
                            BubbleList.get(i).setSize(++BubbleList.get(i).size);
                        } else {
                            BubbleList.get(i).activity = false;
                            // Subtracting half the pop width from the centre gives the top-left
                            // corner that centres the pop animation on the bubble.
                            popBubbleList.get(inactivityPopBubble()).set(BubbleList.get(i).circle.center.x - Assets.popBubbleWidth[BubbleList.get(i).blockIndex] / 2, BubbleList.get(i).circle.center.y - Assets.popBubbleWidth[BubbleList.get(i).blockIndex] / 2);
                            // Bubbles popped by the area burst launch here directly rather than
                            // via addFlyBubble, so one whose own direction is 5 launches nothing
                            // and bursts never chain into another burst.
                            switch (BubbleList.get(i).direction) {
                                case 0:
                                    flyBubbleList.get(inactivityFlyBubble()).set(BubbleList.get(i).circle.center.x, BubbleList.get(i).circle.center.y, 0, BubbleList.get(i).blockIndex);
                                    flyBubbleList.get(inactivityFlyBubble()).set(BubbleList.get(i).circle.center.x, BubbleList.get(i).circle.center.y, 1, BubbleList.get(i).blockIndex);
                                    flyBubbleList.get(inactivityFlyBubble()).set(BubbleList.get(i).circle.center.x, BubbleList.get(i).circle.center.y, 2, BubbleList.get(i).blockIndex);
                                    flyBubbleList.get(inactivityFlyBubble()).set(BubbleList.get(i).circle.center.x, BubbleList.get(i).circle.center.y, 3, BubbleList.get(i).blockIndex);
                                    break;
                                case 1:
                                    flyBubbleList.get(inactivityFlyBubble()).set(BubbleList.get(i).circle.center.x, BubbleList.get(i).circle.center.y, 0, BubbleList.get(i).blockIndex);
                                    break;
                                case 2:
                                    flyBubbleList.get(inactivityFlyBubble()).set(BubbleList.get(i).circle.center.x, BubbleList.get(i).circle.center.y, 1, BubbleList.get(i).blockIndex);
                                    break;
                                case 3:
                                    flyBubbleList.get(inactivityFlyBubble()).set(BubbleList.get(i).circle.center.x, BubbleList.get(i).circle.center.y, 2, BubbleList.get(i).blockIndex);
                                    break;
                                case 4:
                                    flyBubbleList.get(inactivityFlyBubble()).set(BubbleList.get(i).circle.center.x, BubbleList.get(i).circle.center.y, 3, BubbleList.get(i).blockIndex);
                                    break;
                            }
                        }
                    }
                }
                break;
        }
    }

    // While touching: 1 when every bubble has popped, 2 when bursts ran out with bubbles left
    // and nothing flying, 0 otherwise. Not touching: always -1.
    public int update(float endTime, boolean touching) {
        if (touching) {
            FlyBubble checkFly;

            for (int i = 0; i < flyBubbleList.size(); i++) {
                if (!flyBubbleList.get(i).activity)
                    continue;

                // Each whole 0.007 s of accumulated time moves the bubble 3 units, independent of
                // frame rate. From tickTime 0 with endTime 0.016 the loop runs twice (0.016,
                // 0.009, 0.002), moving 6 units and carrying 0.002 forward.
                flyBubbleList.get(i).tickTime += endTime;
                while (flyBubbleList.get(i).tickTime > 0.007f) {
                    flyBubbleList.get(i).tickTime -= 0.007f;
                    // fly 0 moves toward smaller y, 1 larger x, 2 larger y, 3 smaller x; other
                    // values stay put.
                    switch (flyBubbleList.get(i).fly) {
                        case 0:
                            flyBubbleList.get(i).circle.center.y -= 3.0f;
                            break;
                        case 1:
                            flyBubbleList.get(i).circle.center.x += 3.0f;
                            break;
                        case 2:
                            flyBubbleList.get(i).circle.center.y += 3.0f;
                            break;
                        case 3:
                            flyBubbleList.get(i).circle.center.x -= 3.0f;
                            break;
                    }

                    checkFly = flyBubbleList.get(i);

                    boolean isDelete = false;

                    // After deactivation in an earlier step this frame, remaining steps still move
                    // the bubble but skip collision tests.
                    if (checkFly.activity) {
                        // Only the first overlapping active bubble in list order is hit; the break
                        // keeps one fly bubble from affecting two.
                        for (int j = 0; j < BubbleList.size(); j++) {
                            if (BubbleList.get(j).activity) {
                                Circle flyCircle = checkFly.circle;
                                Circle bubbleCircle = BubbleList.get(j).circle;
                                float distanceX = flyCircle.center.x - bubbleCircle.center.x;
                                float distanceY = flyCircle.center.y - bubbleCircle.center.y;
                                float radiusSum = flyCircle.radius + bubbleCircle.radius;
                                if (distanceY * distanceY + distanceX * distanceX <= radiusSum * radiusSum) {
                                    if (BubbleList.get(j).size < 3)
                                        BubbleList.get(j).setSize(++BubbleList.get(j).size);
                                    else {
                                        BubbleList.get(j).activity = false;
                                        popBubbleList.get(inactivityPopBubble()).set(BubbleList.get(j).circle.center.x - Assets.popBubbleWidth[BubbleList.get(j).blockIndex] / 2, BubbleList.get(j).circle.center.y - Assets.popBubbleWidth[BubbleList.get(j).blockIndex] / 2);
                                        // addFlyBubble may append or reuse slots; the outer loop
                                        // re-reads size(), so such slots after index i are moved
                                        // later in this same pass.
                                        addFlyBubble(BubbleList.get(j).circle.center.x, BubbleList.get(j).circle.center.y, BubbleList.get(j).direction, BubbleList.get(j).blockIndex);
                                    }
                                    Assets.playSound(Assets.bubbleSound, 0.5f);
                                    isDelete = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Obstacles are checked only when no bubble was hit this step; touching one
                    // just removes the fly bubble.
                    if (!isDelete) {
                        checkFly = flyBubbleList.get(i);

                        boolean isOverlap = false;

                        if (checkFly.activity) {
                            for (int k = 0; k < obstacleList.size(); k++) {
                                if (OverlapTester.overlapCircleRectangle(checkFly.circle,
                                        obstacleList.get(k).rectangle)) {
                                    isOverlap = true;
                                    break;
                                }
                            }
                        }

                        if (isOverlap)
                            isDelete = true;
                    }

                    if (isDelete) {
                        flyBubbleList.get(i).activity = false;
                    } else {
                        if (!OverlapTester.overlapCircleRectangle(flyBubbleList.get(i).circle,
                                Assets.boardRectangle)) {
                            flyBubbleList.get(i).activity = false;
                        }
                    }
                }
            }

            touchable = (burst > 0 && BubbleList.size() > 0);

            // The win check comes first, so popping the last bubble with burst at 0 returns 1. The
            // loss also waits until nothing is flying, since a moving bubble may still hit the
            // rest.
            if (activityBubble() <= 0 && BubbleList.size() > 0 && burst >= 0)
                return 1;
            else if (activityBubble() > 0 && burst <= 0) {
                int activity = 0;
                for (int i = 0; i < flyBubbleList.size(); i++) {
                    if (flyBubbleList.get(i).activity)
                        activity++;
                }
                if (activity <= 0)
                    return 2;
            }
            return 0;
        } else {
            for (int i = 0; i < flyBubbleList.size(); i++) {
                if (!flyBubbleList.get(i).activity)
                    continue;

                flyBubbleList.get(i).tickTime += endTime;
                while (flyBubbleList.get(i).tickTime > 0.007f) {
                    flyBubbleList.get(i).tickTime -= 0.007f;
                    switch (flyBubbleList.get(i).fly) {
                        case 0:
                            flyBubbleList.get(i).circle.center.y -= 3.0f;
                            break;
                        case 1:
                            flyBubbleList.get(i).circle.center.x += 3.0f;
                            break;
                        case 2:
                            flyBubbleList.get(i).circle.center.y += 3.0f;
                            break;
                        case 3:
                            flyBubbleList.get(i).circle.center.x -= 3.0f;
                            break;
                    }

                    if (!OverlapTester.overlapCircleRectangle(flyBubbleList.get(i).circle,
                            Assets.boardRectangle)) {
                        flyBubbleList.get(i).activity = false;
                    }
                }
            }
        }

        return -1;
    }
}
