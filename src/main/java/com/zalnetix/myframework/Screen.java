/*
 * Abstract base for screens; its constructor takes the Game but keeps nothing from it.
 */
package com.zalnetix.myframework;

public abstract class Screen {

	public Screen(Game game) {
	}

}
