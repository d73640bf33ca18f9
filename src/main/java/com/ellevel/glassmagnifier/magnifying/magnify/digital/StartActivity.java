/*
 * Shows the entry screen whose button leads to MainActivity. When canShowAds allows it, a click
 * shows a loading dialog and, after one second, dismisses it and shows an interstitial, opening
 * MainActivity only from that ad's completion callback. Otherwise the click opens MainActivity
 * right away. onResume loads the interstitial ahead of time, so one can be ready by the time the
 * button is pressed.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import k3.AdHelper;

import w8.LoadingDialog;

public class StartActivity extends androidx.appcompat.app.AppCompatActivity {
    public Button startButton;

    public AdHelper adManager;
    public LoadingDialog progressDialog;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        startButton = (Button) findViewById(R.id.button_start);
        this.adManager = new AdHelper();
        this.progressDialog = new LoadingDialog(this);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adManager.canShowAds(StartActivity.this)) {
                    StartActivity.this.progressDialog.show();
                    // The Handler is created on the main thread, so the delayed block runs there
                    // 1000 ms later and may touch the dialog.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isShowing guards the dismiss in case the dialog has already closed
                            // during the delay.
                            if (StartActivity.this.progressDialog.isShowing()) {
                                StartActivity.this.progressDialog.dismiss();
                            }
                            AdLoader.showInterstitial(StartActivity.this,new AdLoader.AdCallback() {
                                @Override
                                public void onAdComplete() {
                                    Intent main = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(main);                                }
                            });
                        }
                    }, 1000);

                } else {
                    Intent main = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(main);
                }

            }
        });
    }

    @Override
    public final void onResume() {
        if (this.adManager.canShowAds(this)) {
            AdLoader.loadInterstitial(this);
        } else {
            // This log line is written on each resume when ads are turned off.
            Log.e("Error Intersticial Ad loading..", "Ad is not loaded");
        }

        super.onResume();

    }

}
