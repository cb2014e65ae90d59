package com.zalnetix.myframework.imp;

import android.content.Context;

/**
 * The game reads no accelerometer; AndroidInput only builds this.
 */
public class AccelerometerHandler {
	public AccelerometerHandler(Context context) {
	}
}
