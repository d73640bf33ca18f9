/*
 * Opens MyImagePickerActivity again from the OCR screen, passing that screen so a new image can be
 * picked and read there.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.common;

import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyImagePickerActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyOcrActivity;

/**
 * Picks another image to read.
 */
public class ScanClickListener implements View.OnClickListener {
    private final MyOcrActivity activity;

    public ScanClickListener(MyOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MyImagePickerActivity.start(activity);
    }
}
