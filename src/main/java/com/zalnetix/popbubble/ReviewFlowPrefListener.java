/*
 * Marks the review flow as done when the finished task succeeded, by writing isReviewFlow = true
 * into the game's shared preferences with apply(), which saves asynchronously; a failed task
 * changes nothing.
 */
package com.zalnetix.popbubble;

import android.content.SharedPreferences;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.zzm;

public final class ReviewFlowPrefListener implements OnCompleteListener {

    public final MyGame game;

    public ReviewFlowPrefListener(MyGame game) {
        this.game = game;
    }

    @Override
    public final void onComplete(zzm task) {
        MyGame game = this.game;
        game.getClass();
        if (task.isSuccessful()) {
            SharedPreferences sharedPreferences = game.prefs;
            sharedPreferences.edit().putBoolean("isReviewFlow", true).apply();
        }
    }
}
