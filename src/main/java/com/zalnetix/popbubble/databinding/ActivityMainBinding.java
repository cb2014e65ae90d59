package com.zalnetix.popbubble.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvira.myframework.ad.MyBannerAd;

public final class ActivityMainBinding {
  @NonNull
  public final MyBannerAd adView;

  @NonNull
  public final ImageView playGame;

  @NonNull
  public final AppCompatImageView quit;

  @NonNull
  public final AppCompatImageView share;

  /**
   * rootView is accepted but never stored. Only adView, playGame, quit and share are reachable
   * through this binding.
   */
  public ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull MyBannerAd adView,
      @NonNull ImageView playGame, @NonNull AppCompatImageView quit, @NonNull AppCompatImageView share) {
    this.adView = adView;
    this.playGame = playGame;
    this.quit = quit;
    this.share = share;
  }
}
