/*
 * Opens the image picker through MyImagePickerActivity.start from the held activity on each click.
 * The ImageCropActivity constructor casts up, so subclasses for other screens can pass any
 * AppCompatActivity.
 */
package ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ImageCropActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyImagePickerActivity;

/**
 * Picks and crops another image.
 */
public class CropClickListener implements View.OnClickListener {
    private final AppCompatActivity activity;

    public CropClickListener(ImageCropActivity activity) {
        this((AppCompatActivity) activity);
    }

    protected CropClickListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MyImagePickerActivity.start(activity);
    }
}
