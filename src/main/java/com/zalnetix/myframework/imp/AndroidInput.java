/*
 * Exposes touch input from a MultiTouchHandler attached to the view with the given scale factors.
 * getTouchEvents holds the handler's lock while it returns the previous call's events to the pool.
 * It then moves the events buffered since that call into the handler's event list and returns that
 * list itself. The returned list is therefore only valid until the next call.
 */
package com.zalnetix.myframework.imp;

import android.content.Context;
import android.view.View;

import com.zalnetix.myframework.Input;
import com.zalnetix.myframework.Pool;

import java.util.List;

public class AndroidInput implements Input {

	public TouchHandler touchHandler;
	
	public AndroidInput(Context context, View view, float scaleX, float scaleY) {
		AccelerometerHandler accelerometerHandler = new AccelerometerHandler(context);
		KeyboardHandler keyboardHandler = new KeyboardHandler(view);
		touchHandler = new MultiTouchHandler(view, scaleX, scaleY);
	}

	public List<TouchEvent> getTouchEvents() {
		MultiTouchHandler multiTouchHandler = (MultiTouchHandler) touchHandler;
		synchronized (multiTouchHandler) {
			int len = multiTouchHandler.touchEvents.size();
			//사용한 이벤트는 풀로 반환 (최대 100개)
			for (int i = 0; i < len; i++) {
				Pool<TouchEvent> touchEventPool = multiTouchHandler.touchEventPool;
				TouchEvent touchEvent = multiTouchHandler.touchEvents.get(i);
				if (touchEventPool.freeObjects.size() < 100) {
					touchEventPool.freeObjects.add(touchEvent);
				}
			}
			multiTouchHandler.touchEvents.clear();
			multiTouchHandler.touchEvents.addAll(multiTouchHandler.touchEventsBuffer);
			multiTouchHandler.touchEventsBuffer.clear();
			return multiTouchHandler.touchEvents;
		}
	}
	
}
