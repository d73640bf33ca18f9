package ui;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ImageZoomActivity;

/**
 * ImageZoomActivity's save button: the same as ImageCropActivity's.
 */
public class ZoomSaveListener extends SaveClickListener {
    public ZoomSaveListener(ImageZoomActivity activity) {
        // Saves from zoomImageView instead of zoomImage.
        super(activity, activity.zoomImageView, activity.new ScanListener());
    }
}
