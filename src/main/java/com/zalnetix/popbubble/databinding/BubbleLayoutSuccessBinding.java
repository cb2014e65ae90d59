/*
 * Groups the ad view, next and resume views and rating bar of the success panel. It does no
 * lookups: the caller finds all four inside that panel, so this adLargeView is a different view
 * from the same id in the other panels.
 */
package com.zalnetix.popbubble.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.zalnetix.myframework.ad.MyAdView;

public final class BubbleLayoutSuccessBinding {
  @NonNull
  public final MyAdView adLargeView;

  @NonNull
  public final AppCompatImageView next;

  @NonNull
  public final AppCompatRatingBar rating;

  @NonNull
  public final AppCompatImageView resume;

  public BubbleLayoutSuccessBinding(@NonNull MyAdView adLargeView,
      @NonNull AppCompatImageView next, @NonNull AppCompatRatingBar rating,
      @NonNull AppCompatImageView resume) {
    this.adLargeView = adLargeView;
    this.next = next;
    this.rating = rating;
    this.resume = resume;
  }
}
