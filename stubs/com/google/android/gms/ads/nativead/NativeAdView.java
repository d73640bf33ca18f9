/*
 * Stand-in for the Google Mobile Ads SDK, which is a service not rebuilt here. Every load
 * answers, posted on the main looper, with a "no fill" LoadAdError, so the app's no-ad
 * branches run.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    /**
     * This binds nothing, unlike the SDK.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
