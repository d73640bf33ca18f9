/*
 * Runs text recognition on the image whose uri comes back in the "path" extra of an activity
 * result, and shows the recognized text in an editable field. onCreate binds the views, launches
 * MyImagePickerActivity and gives the scan, copy and translate listeners this activity. On a
 * matching result the uri is shown in the ImageView. Its bitmap is then wrapped in a Frame and
 * passed to a TextRecognizer built over an n_2 engine, and the returned blocks are joined with
 * newlines into the result field.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.common.CopyClickListener;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.common.ScanClickListener;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.common.TranslateClickListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;

import e6.m_2;
import e6.n_2;

import androidx.appcompat.app.AppCompatActivity;

import k6.Frame;

import m6.TextBlock;
import m6.TextRecognizer;

import java.io.IOException;

public class MyOcrActivity extends AppCompatActivity {
    public static final int ZERO = 0;
    public ImageView imageView;
    /**
     * Holds this instance, set in onCreate; it is the Context for the toasts, the content resolver
     * and the picker launch.
     */
    public MyOcrActivity activity;
    public TextInputEditText resText;
    public ImageView scanButton, copyButton, translateButton;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocractivity);
        activity = this;
        resText = findViewById(R.id.txt_result);
        scanButton = findViewById(R.id.btn_scan);
        copyButton = findViewById(R.id.btn_copy);
        translateButton = findViewById(R.id.btn_translate);
        imageView = findViewById(R.id.ImageIv);


        // The picker is launched on every onCreate call, so a recreated activity launches it
        // again.
        MyImagePickerActivity.start(activity);

        scanButton.setOnClickListener(new ScanClickListener(this));
        copyButton.setOnClickListener(new CopyClickListener(this));
        translateButton.setOnClickListener(new TranslateClickListener(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only on request code 100 with RESULT_OK; any other result, including a
        // cancelled pick, leaves the views unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri uri = intent.getParcelableExtra("path");
            try {
                // If getBitmap throws IOException, control jumps to the catch below, which shows
                // the error toast, and the image view is not updated.
                MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                imageView.setImageURI(uri);
                // The bitmap is read back from the ImageView's drawable, so the cast needs that
                // drawable to be a BitmapDrawable; a ClassCastException is not handled by the
                // IOException catch.
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                Context context = getApplicationContext();
                m_2 ocrOptions = new m_2();
                n_2 ocrEngine = new n_2(context, ocrOptions);
                TextRecognizer txt = new TextRecognizer(ocrEngine);
                // a null handle means the recognizer is not available
                if (ocrEngine.b() == null) {
                    Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
                } else {
                    // The whole bitmap is used: its width and height go into the nested a fields
                    // of the frame, and the bitmap itself into b.
                    Frame frame = new Frame();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    frame.b = bitmap;
                    frame.a.a = width;
                    frame.a.b = height;
                    SparseArray<TextBlock> res = txt.a(frame);

                    StringBuilder resultBuilder = new StringBuilder();
                    // Blocks are read by index in the sparse array's order, each followed by a
                    // newline, so blocks "A" and "B" give "A\nB\n"; an empty result sets the field
                    // to "".
                    for (int j = ZERO; j < res.size(); j++) {
                        TextBlock textBlock = res.valueAt(j);
                        resultBuilder.append(textBlock.a());
                        resultBuilder.append("\n");
                    }
                    resText.setText(resultBuilder.toString());
                }

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }
        }
    }



}
