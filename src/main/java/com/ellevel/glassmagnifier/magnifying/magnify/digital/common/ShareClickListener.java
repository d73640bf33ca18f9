/*
 * Sends the text of OcrCamActivity's result view to any app that takes plain text.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.common;

import android.content.Intent;
import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.OcrCamActivity;

/**
 * Shares the recognised text.
 */
public class ShareClickListener implements View.OnClickListener {
    private final OcrCamActivity activity;

    public ShareClickListener(OcrCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, String.valueOf(activity.result.getText()));
        // createChooser makes the system show the app list every time instead of going to a
        // default app.
        activity.startActivity(Intent.createChooser(send, "Share text"));
    }
}
