/*
 * Runs when the review-info request finishes, and ignores a failed request. On success it picks
 * the next task one of two ways. When reviewInfo.zzb() is true it creates a zzm and calls
 * zzb(null) on it. Otherwise it launches PlayCoreDialogWrapperActivity and uses the task of a new
 * zzi handed to that activity's result receiver. Either task gets a ReviewFlowPrefListener.
 */
package com.zalnetix.popbubble;

import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.zzc;
import com.google.android.play.core.review.zzd;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.zzi;
import com.google.android.play.core.tasks.zzm;

public final class RequestReviewListener implements OnCompleteListener {

    public final MyGame game;

    public final zzd reviewManager;

    public RequestReviewListener(MyGame game, zzd reviewManager) {
        this.game = game;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void onComplete(zzm object) {
        MyGame game = this.game;
        zzd reviewManager = this.reviewManager;
        // getClass() here only forces a NullPointerException when game is null, and the same holds
        // for reviewManager below.
        game.getClass();
        if (object.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) object.getResult();
            reviewManager.getClass();
            zzm task;
            if (reviewInfo.zzb()) {
                task = new zzm();
                task.zzb(null);
            } else {
                Intent intent = new Intent(game, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.zza());
                // The launched activity receives reviewInfo.zza() as its confirmation intent and
                // the game's current decor-view system UI visibility flags.
                intent.putExtra("window_flags", game.getWindow().getDecorView().getWindowSystemUiVisibility());
                zzi taskCompletionSource = new zzi<>();
                intent.putExtra("result_receiver", new zzc(reviewManager.zzb, taskCompletionSource));
                game.startActivity(intent);
                task = taskCompletionSource.zza;
            }
            task.addOnCompleteListener(new ReviewFlowPrefListener(game));
        }
    }
}
