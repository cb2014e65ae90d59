/*
 * Posted from the render thread after a failed stage; on the handler's thread it shows the pause
 * view, hides the bottom bar and calls setViewFlipper(4).
 */
package com.zalnetix.popbubble;

import android.view.View;

public class FailureRunnable implements Runnable {
    public BubbleGame activity;

    public FailureRunnable(BubbleGame activity, int playCount) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.pauseView).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.gameBottomLayout).setVisibility(View.INVISIBLE);
        activity.setViewFlipper(4);
    }
}
