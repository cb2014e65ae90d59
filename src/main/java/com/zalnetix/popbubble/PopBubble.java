/*
 * One reusable pop animation slot: set places and restarts it, and renderPopBubble frees it again
 * after its last frame.
 */
package com.zalnetix.popbubble;

public class PopBubble {
    public float x;
    public float y;
    public int index = 0;

    //시간 계산
    public float startTime = 0;

    //프레임 시간
    public float frameDuration = 0.07f;

    //동작중 여부
    public boolean activity = false;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
        index = 0;
        startTime = 0;
        activity = true;
    }
}
