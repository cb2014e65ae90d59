/* Stand-in for Google Mobile Ads' NativeAd (ad services are not rebuilt here): a placeholder ad. */
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public void destroy() {
    }
}
