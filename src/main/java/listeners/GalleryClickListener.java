package listeners;

/**
 * CameraZoomActivity's gallery button: the same as the magnifier's.
 */
public class GalleryClickListener extends ui.GalleryClickListener {
    public GalleryClickListener() {
        // Keeps no screen state of its own.
        super();
    }
}
