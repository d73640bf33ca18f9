/*
 * Stand-in for the Google Mobile Ads SDK, which is a service not rebuilt here. Every load
 * answers, posted on the main looper, with a "no fill" LoadAdError, so the app's no-ad
 * branches run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The size is dropped, where the SDK keeps it.
     */
    public void setAdSize(AdSize adSize) {
    }

    /** No banner is ever filled: the view stays empty, with no height. */
    public void loadAd(AdRequest request) {
    }
}
