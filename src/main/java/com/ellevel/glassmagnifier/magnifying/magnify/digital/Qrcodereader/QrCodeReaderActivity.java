/*
 * Reads the text of a QR code from an image the user picks. onCreate opens the picker at once.
 * onActivityResult takes the image Uri from the "path" extra, decodes the image, shows it, turns
 * its pixels into a black-and-white luminance image and passes that to the QR reader. A file that
 * is not an image and an image with no readable code are handled the same way: the result text is
 * cleared and a toast is shown.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.Qrcodereader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyImagePickerActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activity that opens an image picker on launch, decodes the QR code in the returned image and
 * shows its text.
 */
public class QrCodeReaderActivity extends AppCompatActivity {
    public ImageView imageView;
    public TextView resText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_reader);
        imageView = findViewById(R.id.qr_image);
        resText = findViewById(R.id.qr_result);

        // This runs on every creation of the activity, so a recreated activity starts the picker
        // again.
        MyImagePickerActivity.start(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 100 is the request code this screen reacts to. Other codes and cancelled picks leave the
        // screen as it was.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri uri = intent.getParcelableExtra("path");
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    // decodeStream returns null for data that is not an image. Throwing here sends
                    // that case into the same handling as a missing code.
                    throw new IOException("Not a picture: " + uri);
                }
                imageView.setImageBitmap(bitmap);
                // One ARGB int per pixel, stored row by row with the bitmap's width as the stride:
                // a 640×480 image gives 307200 entries.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
                // decode throws a ReaderException subtype when it finds no QR code or cannot read
                // the one it finds.
                resText.setText(new QRCodeReader().decode(binary).getText());
            } catch (IOException | ReaderException e) {
                // Clears any text left from an earlier successful read.
                resText.setText("");
                Toast.makeText(this, "No QR code found", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
