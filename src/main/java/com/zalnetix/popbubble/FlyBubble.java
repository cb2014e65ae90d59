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

    //이동 유무, 한 걸음의 시간과 거리
    public boolean isMove = true;
    public float speedTime = 0.007f;
    public float moveX = 3.0f;
    public float moveY = 3.0f;

    /**
     * Reuses the slot, takes the radius from entry 0 for this block size, and marks it active.
     */
    public void set(float x, float y, int fly, int blockIndex) {
        this.circle = new Circle(x, y, Assets.boardRadius[blockIndex][0]);
        this.fly = fly;
        activity = true;
    }
}
