/*
 * Shows a still image sent by its launcher: it decodes the photo extra's image bytes into a Bitmap
 * and places it in photoResultView.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class MirrorView extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirrorview);

        // The launching Intent must carry extras that include a photo byte array.
        byte[] byteArray = getIntent().getExtras().getByteArray("photo");
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        ImageView res = findViewById(R.id.photoResultView);
        res.setImageBitmap(bmp);
    }
}
