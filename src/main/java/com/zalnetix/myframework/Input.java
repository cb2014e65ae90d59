/*
 * Hands out the touch events gathered since the last call, each a type code with integer pixel
 * coordinates.
 */
package com.zalnetix.myframework;

import java.util.List;

public interface Input {

	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public int x, y;
	}

	public List<TouchEvent> getTouchEvents();

}
