/*
 * Receives the result of a sign-in task and routes it into the shared PlayGameManager: success
 * hands the account to onConnected, while failure clears the achievements client and shows the
 * sign-in button again.
 */
package com.zalnetix.popbubble.utils;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SignInCompleteListener implements OnCompleteListener<GoogleSignInAccount> {

    public final PlayGameManager playGameManager;

    public SignInCompleteListener(PlayGameManager playGameManager) {
        this.playGameManager = playGameManager;
    }

    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            GoogleSignInAccount signedInAccount = task.getResult();
            playGameManager.onConnected(signedInAccount);
        } else {
            // Clearing the client makes later unlockAchievements calls show the button instead of
            // unlocking.
            playGameManager.mAchievementsClient = null;
            if(playGameManager.signInButton != null){
                playGameManager.signInButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
