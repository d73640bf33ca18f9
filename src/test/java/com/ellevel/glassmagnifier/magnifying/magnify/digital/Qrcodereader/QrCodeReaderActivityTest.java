/*
 * Checks that the QR code reader decodes a picture handed back as an activity result. A picture
 * holding a code must show the code's text, and a blank one must show a toast and leave the text
 * empty. Each test renders a bitmap, saves it as a temporary PNG and starts the activity. It then
 * feeds the activity a result with request code 100 and the file URI in the "path" extra.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.Qrcodereader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The QR code reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeReaderActivityTest {

    /**
     * Saves the bitmap losslessly to a temp file and returns a file URI, the form the activity
     * reads from the "path" extra.
     */
    private static Uri png(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Delivers the result straight through the shadow, so no picker activity runs; the activity is
     * checked with resText read right after, with no idling.
     */
    private static QrCodeReaderActivity pick(Uri picture) {
        QrCodeReaderActivity activity = Robolectric.buildActivity(QrCodeReaderActivity.class).setup().get();
        shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("path", picture));
        return activity;
    }

    @Test
    public void showsTheTextOfThePickedQrCode() throws Exception {
        // ZXing encodes the text into a 200x200 matrix; each true cell becomes a black pixel and
        // each false one white, giving a code that decodes back to the same text.
        BitMatrix code = new QRCodeWriter().encode("https://example.org/magnifier", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals("https://example.org/magnifier", pick(png(bitmap)).resText.getText().toString());
    }

    @Test
    public void aPictureWithoutACodeShowsAToast() throws Exception {
        // An all-white 100x100 picture has no code, so decoding must fail and the "No QR code
        // found" toast must appear.
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        QrCodeReaderActivity activity = pick(png(blank));
        assertEquals("", activity.resText.getText().toString());
        assertEquals("No QR code found", ShadowToast.getTextOfLatestToast());
    }
}
