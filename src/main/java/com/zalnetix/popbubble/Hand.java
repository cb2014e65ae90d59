/*
 * Places the hand pointer on a board cell: set turns column and row into pixels using layout 0,
 * e.g. x = 4 × boardBlock[0] + margin[0] + 11 for column 4, and restarts its animation.
 */
package com.zalnetix.popbubble;

public class Hand {
    public float x;
    public float y;
    public int index = 0;
    public float startTime = 0;
    public boolean activity = false;

    public void set(float tempX, float tempY) {
        this.x = tempX * Assets.boardBlock[0] + Assets.margin[0] + 11;
        this.y = tempY * Assets.boardBlock[0] + Assets.margin[0] + Assets.boardRectangle.top + 33;
        index = 0;
        startTime = 0;
        activity = true;
    }
}
