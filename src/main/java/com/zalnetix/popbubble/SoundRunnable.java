/*
 * Plays sound once at volume on both channels, at normal rate, and does nothing when sound is
 * unset.
 */
package com.zalnetix.popbubble;

import com.zalnetix.myframework.imp.AndroidSound;

public class SoundRunnable implements Runnable {
    public AndroidSound sound;
    public float volume;

    @Override
    public void run() {
        if (sound != null)
            sound.soundPool.play(sound.soundId, volume, volume, 0, 0, 1);
    }
}
