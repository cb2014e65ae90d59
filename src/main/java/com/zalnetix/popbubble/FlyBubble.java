package com.zalnetix.popbubble;

import com.zalnetix.myframework.math.Circle;

public class FlyBubble {
    //원
    public Circle circle;

    //비행 방향
    public int fly;

    //동작 유무
    public boolean activity = false;

    //틱 시간
    public float tickTime = 0;

    /**
     * Reuses the slot, takes the radius from entry 0 for this block size, and marks it active.
     */
    public void set(float x, float y, int fly, int blockIndex) {
        this.circle = new Circle(x, y, Assets.boardRadius[blockIndex][0]);
        this.fly = fly;
        activity = true;
    }
}
