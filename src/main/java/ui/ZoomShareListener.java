package ui;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ImageZoomActivity;

/**
 * ImageZoomActivity's share button: the same as ImageCropActivity's.
 */
public class ZoomShareListener extends ShareClickListener {
    public ZoomShareListener(ImageZoomActivity activity) {
        // Shares from zoomImageView instead of zoomImage.
        super(activity, activity.zoomImageView);
    }
}
