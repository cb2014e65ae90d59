/* Stand-in for Google Mobile Ads' MobileAds (ad services are not rebuilt here): keeps the settings, no network. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static float appVolume = 1f;
    private static boolean appMuted;
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
