/*
 * Plays one short haptic buzz; AndroidVibrator backs it with the system vibrator.
 */
package com.galvira.myframework;

public interface Vibrator {
    public void play();
}
