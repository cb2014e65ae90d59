/*
 * Shows the stage-clear panel on the UI thread: it reveals the pause view, hides the bottom bar,
 * sets the star image for a star value of 1 to 3 (indexed at star - 1), then flips to view 3.
 */
package com.zalnetix.popbubble;

import android.view.View;
import android.widget.ImageView;

public class ClearRunnable implements Runnable {
	public BubbleGame activity;
	public int star;
	
	public ClearRunnable(BubbleGame activity, int star) {
		this.activity = activity;
		this.star = star;
	}
	public void run() {
		activity.findViewById(R.id.pauseView).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.gameBottomLayout).setVisibility(View.INVISIBLE);
		//별 개수에 맞는 이미지 리소스
		((ImageView)activity.findViewById(R.id.clearStar)).setImageResource(new int[]{R.drawable.star1, R.drawable.star2, R.drawable.star3}[star - 1]);
		activity.setViewFlipper(3);
	}	
}
