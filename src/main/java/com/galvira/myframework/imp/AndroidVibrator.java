/*
 * Looks up the system vibrator service once, at construction, and buzzes it for 30 milliseconds on
 * each play call.
 */
package com.galvira.myframework.imp;

import android.content.Context;

import com.galvira.myframework.Vibrator;

/**
 * A short buzz through the system vibrator.
 */
public class AndroidVibrator implements Vibrator {
    public android.os.Vibrator vibrator;

    public AndroidVibrator(Context context) {
        vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void play() {
        vibrator.vibrate(30);
    }
}
