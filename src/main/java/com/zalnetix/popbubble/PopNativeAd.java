/*
 * A popup dialog for a large native ad. It removes the title bar, makes the window background
 * transparent, inflates the popup_native_ad layout into a view binding, and creates its own AdMob
 * helper for the given activity.
 */
package com.zalnetix.popbubble;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zalnetix.popbubble.databinding.PopupNativeAdBinding;

public final class PopNativeAd extends Dialog {
    public PopupNativeAdBinding binding;

    public AdMob adMob;

    public PopNativeAd(@NonNull Activity activity) {
        super(activity);
        // The title feature has to be requested before any content is set, so this call comes
        // before setContentView below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View richMediaInflated = getLayoutInflater().inflate(R.layout.popup_native_ad, null);
        binding = PopupNativeAdBinding.bind(richMediaInflated);
        getWindow().setContentView(richMediaInflated);
        adMob = new AdMob(activity);
    }
}
