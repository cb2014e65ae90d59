/* Stand-in for the native ad templates' TemplateView (ad services are not rebuilt here): a plain box that holds its ad. */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private NativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        setBackgroundColor(Color.LTGRAY);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
