/*
 * The touch listener type that the input handlers implement.
 */
package com.zalnetix.myframework.imp;

import android.view.View.OnTouchListener;

public interface TouchHandler extends OnTouchListener {
}
