/*
 * Stores a box as four edges, built from corner x, y plus width w and height h.
 */
package com.galvira.myframework.math;

public final class Rectangle
{
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Rectangle(float x, float y, float w, float h)
    {
        this.top = y;
        this.left = x;
        this.bottom = this.top + h;
        this.right = this.left + w;
    }
}
