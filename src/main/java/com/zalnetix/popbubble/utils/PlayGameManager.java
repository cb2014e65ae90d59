/*
 * Wires a Google Play Games sign-in button to a sign-in client and, once an account arrives
 * through onConnected, holds the achievements and leaderboards clients for that account. The
 * button is hidden while connected and shown again whenever an achievement unlock is attempted
 * without a client.
 */
package com.zalnetix.popbubble.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

public class PlayGameManager{

    public GoogleSignInClient mGoogleSignInClient = null;
    public AchievementsClient mAchievementsClient;
    public LeaderboardsClient mLeaderboardsClient;

    public SignInButton signInButton;
    public Activity activity;

    public PlayGameManager(Activity activity, SignInButton signInButton){
        this.activity = activity;
        this.signInButton = signInButton;
        // The listener reads mGoogleSignInClient only when clicked, so the client assigned at the
        // end of the constructor is already in place before any click can run.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // 9001: request code of the sign-in activity result
                activity.startActivityForResult(signInIntent, 9001);
            }
        });

        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, signInOptions);
    }

    /**
     * Until this runs with a signed-in account, both game clients stay null, which
     * unlockAchievements treats as signed out.
     */
    public final void onConnected(GoogleSignInAccount googleSignInAccount) {
        mAchievementsClient = Games.getAchievementsClient(activity, googleSignInAccount);
        mLeaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount);
        if(signInButton != null){
            signInButton.setVisibility(View.GONE);
        }
    }

    public void unlockAchievements(String stringId) {
        if(mAchievementsClient != null) {
            mAchievementsClient.unlock(stringId);
        }else{
            if(signInButton != null){
                signInButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
