/*
 * Decides whether ads may be shown from network state. The answer is true only when an active
 * network exists and reports itself as connected.
 */
package k3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Ads may be shown when the device has a connected network.
 */
public class AdHelper {

    public boolean canShowAds(Context context) {
        return shouldShowAds(context);
    }

    public static boolean shouldShowAds(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both lead to false.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
