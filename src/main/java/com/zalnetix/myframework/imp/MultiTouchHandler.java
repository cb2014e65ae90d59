/*
 * Listens on one view and turns each motion event into TouchEvents taken from a pool and appended
 * to touchEventsBuffer while holding this object's lock. The scale factors map view pixels to
 * frame-buffer pixels; they are public and can change after construction, as BubbleGame's layout
 * listener does.
 */
package com.zalnetix.myframework.imp;

import android.view.MotionEvent;
import android.view.View;

import com.zalnetix.myframework.Input.TouchEvent;
import com.zalnetix.myframework.Pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers every pointer's down, up and move as pooled TouchEvents, scaled into the frame buffer.
 * AndroidInput takes the buffer under this object's lock.
 */
public class MultiTouchHandler implements TouchHandler {
	public float scaleX;
	public float scaleY;
	public Pool<TouchEvent> touchEventPool;
	public List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
	public List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();

	/**
	 * Registers itself as the view's touch listener, which replaces any listener set on that view
	 * before.
	 */
	public MultiTouchHandler(View view, float scaleX, float scaleY) {
		touchEventPool = new Pool<TouchEvent>(new Pool.PoolObjectFactory<TouchEvent>() {
			public TouchEvent createObject() {
				return new TouchEvent();
			}
		}, 100);
		view.setOnTouchListener(this);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized (this) {
			// Down and up record only the pointer that changed, found through getActionIndex; a
			// move event can carry several pointers, so each one gets a TOUCH_DRAGGED. Cancel is
			// reported as an up, and any other action adds nothing.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				add(event, event.getActionIndex(), TouchEvent.TOUCH_DOWN);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				add(event, event.getActionIndex(), TouchEvent.TOUCH_UP);
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++)
					add(event, i, TouchEvent.TOUCH_DRAGGED);
				break;
			}
			// Returning true consumes the event, so the view keeps delivering the rest of the
			// gesture to this listener.
			return true;
		}
	}

	private void add(MotionEvent event, int pointerIndex, int type) {
		TouchEvent touchEvent = touchEventPool.newObject();
		touchEvent.type = type;
		// Scaled, then truncated toward zero by the int cast: with scaleX 2, a touch at x 10.0
		// becomes 20.
		touchEvent.x = (int) (event.getX(pointerIndex) * scaleX);
		touchEvent.y = (int) (event.getY(pointerIndex) * scaleY);
		touchEventsBuffer.add(touchEvent);
	}
}
