/*
 * Stand-in for the Google Mobile Ads SDK, which is a service not rebuilt here. Every load
 * answers, posted on the main looper, with a "no fill" LoadAdError, so the app's no-ad
 * branches run.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Posts an answer on the main looper, as the SDK answers its callbacks. */
    public static void answerNoFill(Runnable failure) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(failure);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }
}
