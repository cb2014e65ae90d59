/*
 * Stand-in for Play Core's ReviewManager (store services are not rebuilt here): no in-app review
 * dialog; launching the flow opens the app's store page instead.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.tasks.Task;

public final class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(true, new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        return new Task<>(true, null);
    }
}
