/*
 * Mutable pair of float coordinates, both starting at zero.
 */
package com.zalnetix.myframework.math;

//벡터 2차원
public class Vector2 {
	public float x;
	public float y;
	
	public Vector2() {

	}
}
