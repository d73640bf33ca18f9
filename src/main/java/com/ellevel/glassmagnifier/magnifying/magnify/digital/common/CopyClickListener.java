/*
 * Copies the text shown in the OCR screen's resText view to the clipboard as plain text and
 * confirms this with a toast.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyOcrActivity;

/**
 * Puts the recognised text on the clipboard.
 */
public class CopyClickListener implements View.OnClickListener {
    private final MyOcrActivity activity;

    public CopyClickListener(MyOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever the clipboard held. "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", String.valueOf(activity.resText.getText())));
        Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
    }
}
