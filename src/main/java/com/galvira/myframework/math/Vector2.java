/*
 * A mutable pair of float coordinates, with public fields only and no behaviour.
 */
package com.galvira.myframework.math;

public final class Vector2
{
    public float x;
    public float y;
}
