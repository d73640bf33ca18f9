/*
 * Runs text recognition once, during creation, on the bitmap held in ImageHolder.instance and
 * shows the recognized text in an EditText, alongside a native ad placeholder and a share button.
 * The bitmap is wrapped in a Frame sized to the full image and passed to a TextRecognizer built
 * over an n_2 engine, and the returned blocks are joined with newlines.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.common.ImageHolder;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.common.ShareClickListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.AdLoader;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;

import e6.m_2;
import e6.n_2;

import androidx.appcompat.app.AppCompatActivity;

import k6.Frame;

import m6.TextBlock;
import m6.TextRecognizer;

public class OcrCamActivity extends AppCompatActivity {
    public OcrCamActivity activity;
    public EditText result;
    public Button shareButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_ocr);
        AdLoader.loadNativeAd(R.layout.ad_unified_small, OcrCamActivity.this, (FrameLayout) findViewById(R.id.nativeAdPlaceHolder));
        activity = this;
        result = findViewById(R.id.txt_result);
        shareButton = findViewById(R.id.btn_share);

        Context context = getApplicationContext();
        // ImageHolder.instance.bitmap must be set before this activity starts; a null bitmap would
        // throw at getWidth once the engine check passes.
        Bitmap bitmap = ImageHolder.instance.bitmap;
        m_2 ocrOptions = new m_2();
        n_2 ocrEngine = new n_2(context, ocrOptions);
        TextRecognizer txt = new TextRecognizer(ocrEngine);
        // a null handle means the recognizer is not available
        if (ocrEngine.b() == null) {
            Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
        } else {
            Frame frame = new Frame();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            frame.b = bitmap;
            frame.a.a = width;
            frame.a.b = height;
            SparseArray<TextBlock> res = txt.a(frame);

            StringBuilder resultBuilder = new StringBuilder();
            // Each block is appended in sparse-array index order with a trailing "\n", so an empty
            // result leaves the field as "".
            for (int j = 0; j < res.size(); j++) {
                TextBlock textBlock = res.valueAt(j);
                resultBuilder.append(textBlock.a());
                resultBuilder.append("\n");
            }
            result.setText(resultBuilder.toString());
        }
        // The share listener is attached whether recognition ran or the error toast was shown.
        shareButton.setOnClickListener(new ShareClickListener(this));
    }



}
