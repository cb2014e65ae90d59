/*
 * Axis-aligned box stored as edges: Rectangle(0, 130, 720, 720) has top 130 and bottom 850.
 */
package com.zalnetix.myframework.math;

public class Rectangle {
	public float top = 0.0f;
	public float bottom = 0.0f;
	public float left = 0.0f;
	public float right = 0.0f;
	
	public Rectangle(float x, float y, float width, float height) {
		top = y;
		left = x;
		bottom = y + height;
		right = x + width;
	}
	
}
