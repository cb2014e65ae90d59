package com.zalnetix.myframework.math;

public class OverlapTester {

	/**
	 * Clamps the centre into the rectangle to find its closest point; touching counts as overlap.
	 */
	public static boolean overlapCircleRectangle(Circle c, Rectangle r) {
		float closestX = Math.max(r.left, Math.min(c.center.x, r.right));
		float closestY = Math.max(r.top, Math.min(c.center.y, r.bottom));
		float dx = c.center.x - closestX;
		float dy = c.center.y - closestY;
		return dx * dx + dy * dy <= c.radius * c.radius;
	}
}
