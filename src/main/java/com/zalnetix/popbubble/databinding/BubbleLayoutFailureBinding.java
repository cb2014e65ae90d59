/*
 * Pairs the ad view and resume view of the failure panel; the caller finds both within that panel
 * and they are stored unchanged.
 */
package com.zalnetix.popbubble.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalnetix.myframework.ad.MyAdView;

public final class BubbleLayoutFailureBinding {
  @NonNull
  public final MyAdView adLargeView;

  @NonNull
  public final AppCompatImageView resume;

  public BubbleLayoutFailureBinding(@NonNull MyAdView adLargeView,
      @NonNull AppCompatImageView resume) {
    this.adLargeView = adLargeView;
    this.resume = resume;
  }
}
