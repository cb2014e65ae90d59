/*
 * A bubble on the board grid. Grid coordinates are scaled to pixels by its board's cell size. The
 * hit circle is centered in the cell and shifted by the margin and the board's top. setSize
 * rebuilds the circle with the radius for the new size.
 */
package com.zalnetix.popbubble;

import com.zalnetix.myframework.math.Circle;

public class Bubble {
	public int blockIndex;
	public Circle circle;
	public boolean activity = true;
	public int direction;
	public int size;
	public float x;
	public float y;
	
	public Bubble (float x, float y, int blockIndex, int direction, int size) {
		this.blockIndex = blockIndex;
		this.x = x * Assets.boardBlock[blockIndex];
		this.y = y * Assets.boardBlock[blockIndex];
		// Grid (1, 2) on board 0 gives x 120 and y 240, with the centre at (180, 430) and radius
		// boardRadius[0][size].
		this.circle = new Circle(this.x + Assets.boardBlock[blockIndex] / 2 + Assets.margin[blockIndex], this.y + Assets.boardBlock[blockIndex] / 2 + Assets.margin[blockIndex] + Assets.boardRectangle.top, Assets.boardRadius[blockIndex][size]);
		this.direction = direction;
		this.size = size;
	}
	
	public void setSize(int size) {
		this.size = size;
		this.circle = new Circle(x + Assets.boardBlock[blockIndex] / 2 + Assets.margin[blockIndex], this.y + Assets.boardBlock[blockIndex] / 2+ Assets.margin[blockIndex] + Assets.boardRectangle.top, Assets.boardRadius[blockIndex][size]);

	}
}
