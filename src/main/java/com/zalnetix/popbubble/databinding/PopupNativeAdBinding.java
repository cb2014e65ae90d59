/*
 * Wraps a popup view the caller has already inflated, exposing its close view and the TemplateView
 * that shows the native ad.
 */
package com.zalnetix.popbubble.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.zalnetix.popbubble.R;

public final class PopupNativeAdBinding {
  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final TemplateView nativeAdLargeView;

  public PopupNativeAdBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView close,
      @NonNull TemplateView nativeAdLargeView) {
    this.close = close;
    this.nativeAdLargeView = nativeAdLargeView;
  }

  @NonNull
  public static PopupNativeAdBinding bind(@NonNull View rootView) {
    return new PopupNativeAdBinding((ConstraintLayout) rootView, rootView.findViewById(R.id.close),
        rootView.findViewById(R.id.nativeAdLargeView));
  }
}
