/*
 * Pairs the ad view and rating bar of the allSuccess panel; it does no lookup itself, so the
 * caller must find both inside that panel.
 */
package com.zalnetix.popbubble.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.zalnetix.myframework.ad.MyAdView;

public final class BubbleLayoutAllSuccessBinding {
  @NonNull
  public final MyAdView adLargeView;

  @NonNull
  public final AppCompatRatingBar rating;

  public BubbleLayoutAllSuccessBinding(@NonNull MyAdView adLargeView,
      @NonNull AppCompatRatingBar rating) {
    this.adLargeView = adLargeView;
    this.rating = rating;
  }
}
