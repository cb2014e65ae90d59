/*
 * Gives typed access to the main screen's ad view and its playGame, quit and share views, all
 * found once when inflate builds the activity_main layout; getRoot returns the top
 * ConstraintLayout.
 */
package com.zalnetix.popbubble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnetix.myframework.ad.MyAdView;
import com.zalnetix.popbubble.R;

public final class ActivityMainBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyAdView adView;

  @NonNull
  public final ImageView playGame;

  @NonNull
  public final AppCompatImageView quit;

  @NonNull
  public final AppCompatImageView share;

  public ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull MyAdView adView,
      @NonNull ImageView playGame, @NonNull AppCompatImageView quit, @NonNull AppCompatImageView share) {
    this.rootView = rootView;
    this.adView = adView;
    this.playGame = playGame;
    this.quit = quit;
    this.share = share;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and left unattached, so the caller must add getRoot() to
    // the screen; an id missing from the layout leaves a null field, and a view of the wrong class
    // throws ClassCastException.
    View rootView = inflater.inflate(R.layout.activity_main, null, false);
    return new ActivityMainBinding((ConstraintLayout) rootView, rootView.findViewById(R.id.adView),
        rootView.findViewById(R.id.playGame), rootView.findViewById(R.id.quit), rootView.findViewById(R.id.share));
  }
}
