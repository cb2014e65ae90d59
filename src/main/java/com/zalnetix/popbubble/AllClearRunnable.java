/*
 * Shows the all-clear panel on the UI thread. It reveals the pause view and hides the bottom bar.
 * It then sets the star image, indexing three drawables at star - 1, so star must be 1 to 3.
 * Finally it shows the won-over-total count and flips to view 5.
 */
package com.zalnetix.popbubble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AllClearRunnable implements Runnable {
	public BubbleGame activity;
	public int star;
	public int total;
	public int win;
	
	public AllClearRunnable(BubbleGame activity, int star, int total, int win) {
		this.activity = activity;
		this.star = star;
		this.total = total;
		this.win = win;
	}
	public void run() {
		activity.findViewById(R.id.pauseView).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.gameBottomLayout).setVisibility(View.INVISIBLE);
		//별 개수에 맞는 이미지 리소스
		((ImageView)activity.findViewById(R.id.allClearStar)).setImageResource(new int[]{R.drawable.star1, R.drawable.star2, R.drawable.star3}[star - 1]);
		((TextView)activity.findViewById(R.id.totalStar)).setText(" " + Integer.toString(win) + "/" + Integer.toString(total));
		activity.setViewFlipper(5);
	}	
}
