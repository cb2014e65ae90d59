/*
 * A circle as a centre point and a radius, used by the overlap tests.
 */
package com.zalnetix.myframework.math;

public class Circle {
	public final Vector2 center = new Vector2();
	public float radius;

	public Circle(float x, float y, float radius) {
		center.x = x;
		center.y = y;
		this.radius = radius;
	}
}
