/*
 * Shows the images saved in the app-specific external files directory. onCreate sets up a vertical
 * list and starts FileLoadTask on that directory, which is where MirrorActivity saves its
 * captures. onResume shows a banner in the ad area or hides the area, based on canShowAds.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.romainpiel.shimmer.ShimmerTextView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

import k3.AdHelper;

import w8.FileLoadTask;

import z8.ImageAdapter;

public class MyCollectionActivity extends androidx.appcompat.app.AppCompatActivity {

    public ImageAdapter imageAdapter;
    public ArrayList<File> files;
    public RecyclerView recyclerView;
    public AVLoadingIndicatorView loadingIndicator;
    public AdHelper adManager;
    public RelativeLayout adsView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // getExternalFilesDir(null) is the same directory MirrorActivity uses as outputDir.
        String filePath = getApplicationContext().getExternalFilesDir(null).getPath();
        File mydirectory = new File(filePath);
        loadingIndicator = findViewById(R.id.AVProgressBar);

        // files starts empty here, and this method neither sets imageAdapter nor attaches an
        // adapter to recyclerView.
        files = new ArrayList<>();
        recyclerView = findViewById(R.id.imagesRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The task receives both the activity and the directory and runs separately from onCreate,
        // which goes on to set up the ad views.
        new FileLoadTask(this, mydirectory).execute();

        this.adsView = (RelativeLayout) findViewById(R.id.ads_View);
        ShimmerTextView shimmerTextView = (ShimmerTextView) findViewById(R.id.loadings_shimar);
        this.adManager = new AdHelper();

    }

    @Override
    public final void onResume() {
        // This is checked on each resume, so the banner decision is made again after the user
        // returns.
        if (adManager.canShowAds(MyCollectionActivity.this)) {
            this.adsView.setVisibility(View.VISIBLE);
            AdLoader.loadBanner(this,(LinearLayout) findViewById(R.id.banner_vcard));
        } else {
            adsView.setVisibility(View.GONE);
        }

        super.onResume();

    }
}
