/*
 * Builds the home screen that lists the app's features. onCreate asks for camera and phone-state
 * permissions only where they are not yet granted, then fills a one-column grid through
 * FeatureAdapter from two parallel lists of names and icons. onResume checks canShowAds on every
 * return to the screen and either loads a native ad and shows the ad area or hides it.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.Arrays;

import k3.AdHelper;

import w8.AdState;

import z8.FeatureAdapter;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {
    public AdHelper adManager;
    public RecyclerView recyclerView;
    public RelativeLayout adsView;

    /**
     * Names and icons pair by index: entry i of featureNames is drawn with entry i of
     * featureIcons, so both lists must keep the same length and order.
     */
    public ArrayList<String> featureNames = new ArrayList<>(Arrays.asList("Magnifier","Makeup Mirror","Ocr Scanner", "Qr Code Reader","Camera Zoom View","My Saved Work"));
    public ArrayList<Integer> featureIcons = new ArrayList<>(Arrays.asList(R.drawable.ic_zoomer,R.drawable.mirro, R.drawable.ic_alpha,R.drawable.ic_qrreader,R.drawable.ic_magnifier,R.drawable.ic_save));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int cameraPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        int phoneStatePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE");
        setContentView(R.layout.activity_main);
        ArrayList<String> permissionsToRequest = new ArrayList<>();
        // Only permissions not yet held are added.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add("android.permission.CAMERA");
        }
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add("android.permission.READ_PHONE_STATE");
        }
        if (!permissionsToRequest.isEmpty()) {
            // The request is asynchronous, so onCreate goes on building the UI whatever the user
            // answers. Its result comes back with request code 1, and the list is copied into an
            // array of exactly its size.
            androidx.core.app.ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);
        }
        this.adsView = (RelativeLayout) findViewById(R.id.ads_View1);
        ShimmerTextView shimmerTextView = (ShimmerTextView) findViewById(R.id.loadings_shimar1);
        this.adManager = new AdHelper();
        recyclerView = findViewById(R.id.recycler_main);
        // A span count of 1 puts one feature per row, so the grid reads as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        FeatureAdapter featureAdapter = new FeatureAdapter(this, featureNames, featureIcons, this);
        recyclerView.setAdapter(featureAdapter);

    }

    @Override
    @SuppressLint("MissingSuperCall")
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // onCreate only ever uses request code 1. Each branch reads the first grant result only
        // when the array is non-empty, because a cancelled request can deliver an empty array.
        if (requestCode == 0) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        } else if (requestCode == 1 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    @Override
    public final void onResume() {
        // This runs on every resume, so coming back from another screen checks again whether ads
        // appear. AdState.adsEnabled is static, so the value set here holds for the whole process.
        if (adManager.canShowAds(this)) {
            AdState.adsEnabled = true;
            AdLoader.loadNativeAd(R.layout.ad_unified_small,this,(FrameLayout) findViewById(R.id.nativeAdPlaceHolder));
            this.adsView.setVisibility(View.VISIBLE);
        } else {
            this.adsView.setVisibility(View.GONE);
        }
        super.onResume();
    }
}
