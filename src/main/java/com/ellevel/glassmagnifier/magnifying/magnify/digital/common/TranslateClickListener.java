/*
 * Opens the web translation service in a browser with the OCR text filled in and the source
 * language set to "auto" for detection.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyOcrActivity;

/**
 * Opens a translator web page with the recognised text.
 */
public class TranslateClickListener implements View.OnClickListener {
    private final MyOcrActivity activity;

    public TranslateClickListener(MyOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // appendQueryParameter percent-encodes the value, so spaces and symbols reach the page
        // intact: "a b" is sent as text=a%20b.
        Uri uri = Uri.parse("https://translate.google.com/").buildUpon()
                .appendQueryParameter("sl", "auto")
                .appendQueryParameter("text", String.valueOf(activity.resText.getText()))
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
