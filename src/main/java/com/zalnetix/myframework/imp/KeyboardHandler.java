package com.zalnetix.myframework.imp;

import android.view.View;

/**
 * The game reads no keys; AndroidInput only builds this.
 */
public class KeyboardHandler {
	public KeyboardHandler(View view) {
	}
}
