/*
 * Writes the shown bitmap to a fixed cache file and offers it through the system share chooser as
 * a content URI from the app's FileProvider.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ImageCropActivity;

import java.io.File;
import java.io.IOException;

/**
 * Sends the shown picture as a JPEG through the app's FileProvider.
 */
public class ShareClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ImageView image;

    public ShareClickListener(ImageCropActivity activity) {
        this(activity, activity.zoomImage);
    }

    protected ShareClickListener(Activity activity, ImageView image) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        // Every share reuses cache/shared/image.jpg, overwriting the previous picture.
        File file = new File(new File(activity.getCacheDir(), "shared"), "image.jpg");
        // The shared folder may not exist yet, and the output stream cannot create it.
        file.getParentFile().mkdirs();
        try {
            SaveClickListener.writeShown(image, file);
        } catch (IOException e) {
            Toast.makeText(activity, "Share failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
        // Lets the receiving app read the URI without holding any storage permission.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, "Share image"));
    }
}
