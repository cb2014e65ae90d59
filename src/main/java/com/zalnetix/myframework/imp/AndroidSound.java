package com.zalnetix.myframework.imp;

import android.media.SoundPool;

/**
 * A sound loaded into a SoundPool; play it with soundPool.play(soundId, ...).
 */
public class AndroidSound {
	public SoundPool soundPool;
	public int soundId;

	public AndroidSound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}
}
