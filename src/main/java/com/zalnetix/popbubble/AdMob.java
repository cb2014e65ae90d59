/*
 * Each banner call builds a fresh request, stores it on the given view and starts that view
 * loading, so every view loads on its own. The native loader keeps a single ad at a time and shows
 * each newly loaded one in the template view it was given.
 */
package com.zalnetix.popbubble;

import android.app.Activity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zalnetix.myframework.ad.MyAdView;

/**
 * Loads the banners of the layouts and the native ad of the popup.
 */
public class AdMob {
    public static final String NATIVE_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    public Activity activity;
    public MyAdView myBannerAd;
    public NativeAd mNativeAd;

    public AdMob(Activity activity) {
        this.activity = activity;
    }

    public void loadMyBannerAd(MyAdView myAdView) {
        // Overwritten on each call, so after BubbleGame's four calls it refers to the last banner
        // only.
        myBannerAd = myAdView;
        myAdView.adRequest = new AdRequest.Builder().build();
        myAdView.adView.loadAd(myAdView.adRequest);
    }

    public void loadNativeAd(TemplateView templateView) {
        AdLoader adLoader = new AdLoader.Builder(activity, NATIVE_AD_UNIT_ID)
                .forNativeAd(nativeAd -> {
                    // 이전 광고는 정리
                    if (mNativeAd != null)
                        mNativeAd.destroy();
                    // Kept so that the next load can destroy it.
                    mNativeAd = nativeAd;
                    templateView.setNativeAd(nativeAd);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
