/*
 * Turns a board cell into a square one block wide in screen pixels, shifted by the block margin
 * and, vertically, by the board's top edge.
 */
package com.zalnetix.popbubble;

import com.zalnetix.myframework.math.Rectangle;

public class Obstacle {
    public Rectangle rectangle;

    public Obstacle(float horizontal, float vertical, int blockIndex) {
        rectangle = new Rectangle(horizontal * Assets.boardBlock[blockIndex] + Assets.margin[blockIndex], vertical * Assets.boardBlock[blockIndex] + Assets.margin[blockIndex] + Assets.boardRectangle.top, Assets.boardBlock[blockIndex], Assets.boardBlock[blockIndex]);
    }
}
