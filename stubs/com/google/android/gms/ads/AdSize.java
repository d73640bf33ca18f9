/*
 * Stand-in for the Google Mobile Ads SDK, which is a service not rebuilt here. Every load
 * answers, posted on the main looper, with a "no fill" LoadAdError, so the app's no-ad
 * branches run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * This ignores the width, unlike the SDK, which sizes the banner from it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
