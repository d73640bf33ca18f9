/*
 * Shows a home screen with four cards, an adaptive banner ad and an interstitial ad, and opens
 * either the magnifier screen or the main screen when a card is tapped. onCreate initializes the
 * ads SDK, starts preloading an interstitial, asks for storage and camera permissions on API 23
 * and up, sizes and loads the banner, and then wires the cards. Each tap writes adchooser and
 * calls showInterstitial. Navigation reads that field later, either at once when no ad is held or
 * from the ad's dismissal callback, so the field is shared between the click and the ad callbacks.
 * Each dismissal starts the next interstitial load.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.magnifyingglass.MagnifierActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.MainActivity;

@SuppressWarnings("ALL")
public class HomeActivity extends Activity {

    private static final String TAG = "";
    private static final int MY_PERMISSIONS_REQUEST_FLASH = 0;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    /**
     * Request code passed with the permission request and matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 7;

    Button start;
    AdView mAdView;
    /**
     * Set by a card tap just before showInterstitial. The value 1 opens MagnifierActivity and 2
     * opens MainActivity. Because the dismissal callback reads it after the ad closes, it must
     * still hold the value from the tap that showed the ad.
     */
    int adchooser;
    /**
     * Held by this instance, whose chooser its callbacks read; null means no ad is ready to show.
     */
    public InterstitialAd minterstitialAd;
    LinearLayout adContainerView;
    CardView magnifierCard1, magnifierCard2, qrReaderCard, ocrReaderCard;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The completion listener is empty and nothing waits for it, so both ad loads below begin
        // right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Preloading here means the first tap can find an ad ready. If the load has not finished,
        // the tap navigates without an ad.
        load_interstialAd();

        // Runtime permission prompts exist only from API 23. Below that, permissions are granted
        // at install, so no request is made.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!CheckingPermissionIsEnabledOrNot()) {
                RequestMultiplePermission();
            }
        }

        // Admob (Banner Ad)
        adContainerView = findViewById(R.id.bannerview);
        // The banner view is built in code rather than inflated, so loadBanner can give it a
        // width-based adaptive size before the load starts.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_banner));
        adContainerView.addView(mAdView);
        loadBanner();

        magnifierCard1 = findViewById(R.id.card_magnifier1);
        magnifierCard2 = findViewById(R.id.card_magnifier2);
        qrReaderCard = findViewById(R.id.card_qrreader);
        ocrReaderCard = findViewById(R.id.card_ocrreader);

        magnifierCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this card leads to MagnifierActivity. The other three cards all set 2 and
                // lead to MainActivity.
                adchooser = 1;
                showInterstitial();
            }
        });
        magnifierCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adchooser = 2;
                showInterstitial();
            }
        });
        qrReaderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adchooser = 2;
                showInterstitial();
            }
        });
        ocrReaderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adchooser = 2;
                showInterstitial();
            }
        });
    }

    /**
     * All three permissions are asked for in one prompt under RequestPermissionCode. The answer
     * arrives in onRequestPermissionsResult.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(HomeActivity.this, new String[]
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case RequestPermissionCode:

                if (grantResults.length > 0) {

                    // The indices follow the order of the array in RequestMultiplePermission: 0 is
                    // write storage, 1 is camera, 2 is read storage.
                    boolean WriteStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean CameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStoragePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                }

                break;
        }
    }

    /**
     * Returns true only if all three are granted. A single missing permission makes onCreate
     * request all three again.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
    }


    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to density-independent pixels, the unit the adaptive
     * banner size expects.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates. For example, 1080 px at density 2.625 gives 411.43, so the width is
        // 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Each loaded ad gets its own full-screen callback, so dismissal and show failure are handled
     * for the ad that was actually shown.
     */
    public void load_interstialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.intercitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        // Storing the ad here is what lets the next showInterstitial call display
                        // it instead of navigating straight away.
                        minterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                        minterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // An interstitial can be shown only once, so it is dropped and the
                                // next one is requested as soon as this one closes.
                                minterstitialAd = null;
                                // The reload starts before navigation, so a new ad may be ready
                                // when the user returns to this screen.
                                load_interstialAd();

                                // A value other than 1 or 2 matches no case, and the user simply
                                // stays on this screen.
                                switch (adchooser) {
                                    case 1:
                                        Intent intent = new Intent(getApplicationContext(), MagnifierActivity.class);
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                                        startActivity(intent2);
                                        break;
                                }

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when ad fails to show: the chosen screen opens directly.
                                minterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                                // With the field cleared, showInterstitial takes its no-ad branch,
                                // so the navigation switch is reused rather than repeated.
                                showInterstitial();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // After a failed load, taps navigate without an ad. No other load starts
                        // until an ad is dismissed or onCreate runs again.
                        minterstitialAd = null;
                    }
                });
    }

    /**
     * Either path ends in navigation: at once when no ad is ready, or from
     * onAdDismissedFullScreenContent after the ad closes (or its failure callback).
     */
    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise open the chosen screen directly.
        if (minterstitialAd != null) {
            // Showing hands control to the full-screen callbacks. Navigation happens there, after
            // the ad closes, not here.
            minterstitialAd.show(HomeActivity.this);
        } else {

            // Same mapping as in the dismissal callback: 1 opens the magnifier and 2 opens the
            // main screen.
            switch (adchooser) {
                case 1:
                    Intent intent2 = new Intent(getApplicationContext(), MagnifierActivity.class);
                    startActivity(intent2);
                    break;
                case 2:
                    Intent intent3 = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent3);
                    break;
            }

        }
    }

}
