package com.zalnetix.popbubble.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.galvira.myframework.ad.MyBannerAd;

/**
 * A nested binding with no root parameter. It keeps only its ad view and rating bar.
 */
public final class BubbleLayoutAllSuccessBinding {
  @NonNull
  public final MyBannerAd adLargeView;

  @NonNull
  public final AppCompatRatingBar rating;

  public BubbleLayoutAllSuccessBinding(@NonNull MyBannerAd adLargeView,
      @NonNull AppCompatRatingBar rating) {
    this.adLargeView = adLargeView;
    this.rating = rating;
  }
}
