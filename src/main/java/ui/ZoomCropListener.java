package ui;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ImageZoomActivity;

/**
 * ImageZoomActivity's crop button: the same as ImageCropActivity's.
 */
public class ZoomCropListener extends CropClickListener {
    public ZoomCropListener(ImageZoomActivity activity) {
        // Goes through the protected AppCompatActivity constructor.
        super(activity);
    }
}
