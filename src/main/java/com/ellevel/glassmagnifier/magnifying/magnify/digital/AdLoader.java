/*
 * Wraps the Mobile Ads SDK in static calls. loadInterstitial keeps a loaded ad in one static slot,
 * and showInterstitial takes it out before showing, so a loaded ad can be shown only once and must
 * be loaded again for the next show. The caller's AdCallback runs whether the ad closes, fails to
 * show or was never loaded. loadBanner and loadNativeAd build their ad views and put them into a
 * container the caller passes, replacing what it held.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * The app's ads: SDK start, one kept interstitial, banners and native ads.
 */
public final class AdLoader {

    /**
     * Lets a caller go on with its own flow after an interstitial, whatever happened to the ad.
     */
    public interface AdCallback {
        void onAdComplete();
    }

    /**
     * The one interstitial ready to show, or null. The load callbacks write it and
     * showInterstitial clears it. Being static, it is shared by every activity that uses this
     * class.
     */
    private static InterstitialAd interstitialAd;

    private AdLoader() {
    }

    public static void initialize(Activity activity) {
        // The empty status listener ignores the result of initialization, and the load methods do
        // not wait for it.
        MobileAds.initialize(activity, status -> { });
    }

    public static void loadInterstitial(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.intercitial_ad_unit_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // A later successful load replaces any ad that is still kept.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed load also drops any ad kept from an earlier load, so the next
                        // showInterstitial completes at once.
                        interstitialAd = null;
                    }
                });
    }

    /** Shows the kept interstitial; the callback runs when it closes or fails, or at once without one. */
    public static void showInterstitial(Activity activity, AdCallback callback) {
        // Read into a local so the slot can be cleared before the ad is shown.
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            callback.onAdComplete();
            return;
        }
        // Cleared before show so a second call cannot show the same ad again.
        interstitialAd = null;
        // The dismiss path and the show-failure path both end in onAdComplete, so the caller
        // continues either way.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                callback.onAdComplete();
            }
        });
        ad.show(activity);
    }

    public static void loadBanner(Activity activity, LinearLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.admob_banner));
        // The adaptive size takes the width in dp, which is pixels divided by density: 1080 px at
        // density 2.75 gives 392.7, cut to 392 by the int cast.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                (int) (metrics.widthPixels / metrics.density)));
        // Emptying the layout first means a repeated call for the same layout still leaves only
        // one banner.
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Requests a native ad; when one arrives, layoutId is inflated into the frame to show it. */
    public static void loadNativeAd(int layoutId, Activity activity, FrameLayout frame) {
        new com.google.android.gms.ads.AdLoader.Builder(activity, activity.getString(R.string.admob_native))
                .forNativeAd(nativeAd -> {
                    // The layout is inflated with attachToRoot false so it is added once, below,
                    // after the old content is removed. The root of layoutId must be a
                    // NativeAdView with an ad_headline TextView inside it.
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(layoutId, frame, false);
                    TextView headline = adView.findViewById(R.id.ad_headline);
                    headline.setText(nativeAd.getHeadline());
                    adView.setHeadlineView(headline);
                    adView.setNativeAd(nativeAd);
                    frame.removeAllViews();
                    frame.addView(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the frame is emptied, so an earlier ad does not stay on
                        // screen.
                        frame.removeAllViews();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
