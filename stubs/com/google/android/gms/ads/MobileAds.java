/*
 * Stand-in for the Google Mobile Ads SDK, which is a service not rebuilt here. Every load
 * answers, posted on the main looper, with a "no fill" LoadAdError, so the app's no-ad
 * branches run.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdRequest.answerNoFill(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
