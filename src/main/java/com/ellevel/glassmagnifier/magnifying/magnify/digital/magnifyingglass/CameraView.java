/*
 * Displays the live preview of an android.hardware.Camera handed in by MagnifierActivity, and
 * applies zoom, rotation, preview size and focus mode to it. The surface holder callbacks fix the
 * order: surfaceCreated sets NV21 format, orientation and the display target. surfaceChanged
 * records the surface size, registers the frame callback, clamps and applies zoom, picks a preview
 * size and focus mode, and starts the preview. surfaceDestroyed stops it. Every frame goes to
 * ViewPreviewCallback; once capture_view raises a one-shot flag, it stops the preview and passes
 * that frame, converted to a rotated bitmap, to the activity as a frozen image.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.magnifyingglass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraView extends SurfaceView implements
        SurfaceHolder.Callback {
    /**
     * Set in the constructor to the most recently built instance. The static converter
     * yuv_to_rotated_bitmap reads it only to reach a Context for its out-of-memory toast.
     */
    static CameraView CameraView_this;
    public SurfaceHolder m_holder;
    Camera m_camera;
    List<Camera.Size> m_supportedPreviewSizes;
    MagnifierActivity m_main_activity;
    /**
     * Default surface size, replaced by the real one on the first surfaceChanged.
     */
    int m_height = 480;
    /**
     * One-shot capture flag. capture_view sets it, and the next preview frame clears it before
     * freezing.
     */
    boolean m_one_time_capture_view = false;
    PreviewCallback m_viewCallback = new ViewPreviewCallback();
    /**
     * Degrees passed to setDisplayOrientation. rotate_view cycles it through 0, 90, 180 and 270,
     * and captured bitmaps are rotated by the same angle.
     */
    int m_view_rotate = 90;
    int m_width = 800;
    /**
     * Requested zoom index. apply_zoom clamps it to the camera's supported range before use.
     */
    int m_zoom = 24;
    Context m_context;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CameraView_this = this;
        m_context = context;
        m_holder = getHolder();
        // Registering here makes the surfaceCreated, surfaceChanged and surfaceDestroyed methods
        // below run as the surface's lifecycle advances.
        m_holder.addCallback(this);
    }

    /**
     * apply_zoom and the frame callback both call back into this activity.
     */
    void set_main_activity(MagnifierActivity main_activity) {
        m_main_activity = main_activity;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // With no camera attached yet, the surface is left unconfigured until later callbacks find
        // one.
        if (m_camera != null) {
            Camera.Parameters parameters = m_camera.getParameters();
            // NV21 is the only format get_bitmap_from_view and save_image_file_from_view convert.
            // With any other format they produce nothing.
            parameters.setPreviewFormat(ImageFormat.NV21);
            m_camera.setParameters(parameters);
            m_camera.setDisplayOrientation(m_view_rotate);
            try {
                m_camera.setPreviewDisplay(m_holder);
            } catch (IOException e) {
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (m_camera != null) {
            m_camera.stopPreview();
        }
    }

    /**
     * Only stores the camera. Configuration and preview start happen in the surface callbacks.
     */
    public void setCamera(Camera camera) {
        m_camera = camera;
        requestLayout();
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
                               int height) {
        // Stored so that rotate_view can later recompute the preview size for the same surface.
        m_width = width;
        m_height = height;
        if (m_camera != null) {
            try {
                register_view_callback();
                apply_zoom(m_zoom);
                set_view_size_to_nearest_aspect(m_width, m_height);
                set_auto_focus();
            } catch (Exception ignored) {
                // A setup step the camera refuses is skipped; the preview starts all the same.
            }
            // This sits outside the try, so the preview starts even if a setup step above threw.
            m_camera.startPreview();
        }
    }

    void register_view_callback() {
        m_camera.setPreviewCallback(m_viewCallback);
    }

    int get_view_rotate() {
        return m_view_rotate;
    }

    void set_view_rotate(int rotate) {
        m_view_rotate = rotate;
    }

    void set_view_zoom_only_value(int zoom) {
        m_zoom = zoom;
    }

    int get_view_zoom() {
        return m_zoom;
    }

    void rotate_view() {
        if (m_camera != null) {
            // For example, 270 + 90 reaches 360, which is wrapped back to 0.
            m_view_rotate += 90;
            if (m_view_rotate == 360) {
                m_view_rotate = 0;
            }
            m_camera.setDisplayOrientation(m_view_rotate);
            // The preview size may only change while the preview is stopped.
            m_camera.stopPreview();
            // A quarter turn swaps which surface dimension the camera's landscape preview width
            // must match, so the size is chosen again.
            set_view_size_to_nearest_aspect(m_width, m_height);
            m_camera.startPreview();
        }
    }

    void capture_view() {
        m_one_time_capture_view = true;
    }

    /**
     * Returns null when the preview format is not NV21 or any step of the conversion throws.
     */
    Bitmap get_bitmap_from_view(final byte[] data, final Camera camera) {
        Bitmap bmp = null;
        try {
            Camera.Parameters param = camera.getParameters();
            if (param.getPreviewFormat() == ImageFormat.NV21) {
                Size imgSize = param.getPreviewSize();
                YuvImage yuvImage = new YuvImage(data, param.getPreviewFormat(),
                        imgSize.width, imgSize.height, null);
                bmp = yuv_to_rotated_bitmap(yuvImage, m_view_rotate);
            }
        } catch (Exception ignored) {
        }
        return bmp;
    }

    /**
     * Saves the frame as a rotated JPEG under the external storage directory, then asks the media
     * scanner to index the new file.
     */
    private void save_image_file_from_view(final byte[] data, final Camera camera) {
        try {
            Camera.Parameters param = camera.getParameters();
            if (param.getPreviewFormat() == ImageFormat.NV21) {
                Size imgSize = param.getPreviewSize();
                YuvImage yuvImage = new YuvImage(data, param.getPreviewFormat(),
                        imgSize.width, imgSize.height, null);
                String folder_path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                MagnifierActivity.make_save_folder(folder_path);
                String path_name = MagnifierActivity.get_path_name(folder_path, MagnifierActivity.getFileNameFromCalendar());
                save_yuv_image_with_rotate(new File(path_name), yuvImage, m_view_rotate);
                MagnifierActivity.scan_media_file(path_name, m_context);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the frame as a full-quality JPEG without any rotation.
     */
    private void save_yuv_image(File file, YuvImage yuvImage) {
        try (FileOutputStream filecon = new FileOutputStream(file)) {
            yuvImage
                    .compressToJpeg(
                            new Rect(0, 0, yuvImage.getWidth(),
                                    yuvImage.getHeight()), 100, filecon);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true once the rotated JPEG is written. If the conversion yields null, compress
     * throws, the exception is caught and false is returned.
     */
    private boolean save_yuv_image_with_rotate(File file, YuvImage yuvImage,
                                               float rotate) {
        Bitmap bmp = yuv_to_rotated_bitmap(yuvImage, rotate);
        try (FileOutputStream filecon = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, filecon);
            filecon.flush();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Converts the frame to JPEG, decodes it with inSampleSize set to 1, then 2, 4 and 8, and
     * rotates the result. Each failure doubles the sample size, so at most four attempts are made.
     * For example, a 1920x1080 frame that runs out of memory at full size is retried at 960x540.
     * Returns null if all four attempts fail.
     */
    private static Bitmap yuv_to_rotated_bitmap(YuvImage yuvImage, float rotate) {
        Bitmap bmp = null;
        boolean done = false;
        int bih = 1;
        int count = 1;
        while (!done && bih <= 8) {
            try {
                Rect imgRect = new Rect();
                imgRect.bottom = yuvImage.getHeight();
                imgRect.top = 0;
                imgRect.left = 0;
                imgRect.right = yuvImage.getWidth();
                ByteArrayOutputStream baout = new ByteArrayOutputStream();
                yuvImage.compressToJpeg(imgRect, 100, baout);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = bih;
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                byte[] imageBytes = baout.toByteArray();
                Bitmap bm = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                // The matrix rotation is applied while copying. The filter flag smooths the result
                // for angles that are not multiples of 90.
                bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);
                done = true;
            } catch (Exception e) {
                done = false;
            } catch (OutOfMemoryError e2) {
                done = false;
                // Shows the attempt number that ran out of memory, so the count shown is 1 through
                // 4.
                Toast.makeText(
                        CameraView_this.m_context,
                        CameraView_this.m_context
                                .getString(R.string.reduce_bitmap_for_out_of_memory)
                                + " - " + count, Toast.LENGTH_SHORT).show();
            }
            bih *= 2; // increase sampling
            count++;
        }
        return bmp;

    }

    /**
     * Clamps the request to 0..getMaxZoom. For example, with a maximum of 30, a request of 40
     * becomes 30 and -5 becomes 0. The slider receives the clamped value. When zoom is
     * unsupported, nothing changes and the slider is not updated.
     */
    private void apply_zoom(int zoom) {
        if (m_camera != null) {
            Camera.Parameters params;
            params = m_camera.getParameters();
            if (params.isZoomSupported()) {
                int iv_max = params.getMaxZoom();
                if (zoom > iv_max)
                    zoom = iv_max;
                if (zoom < 0)
                    zoom = 0;
                params.setZoom(zoom);
                m_camera.setParameters(params);
                m_main_activity.set_zoom_slider(zoom);
            }
        }
    }

    /**
     * Chooses a size by scanning the list and taking any entry whose height or width beats the one
     * kept so far. For example, 640x480, 1280x720 and 800x600 yield 1280x720. Falls back to the
     * given size when the list is null.
     */
    void set_view_size_to_max_(int width, int height) {
        if (m_camera != null) {
            m_supportedPreviewSizes = m_camera.getParameters()
                    .getSupportedPreviewSizes();
            Camera.Parameters parameters = m_camera.getParameters();
            if (m_supportedPreviewSizes == null) {
                parameters.setPreviewSize(width, height);
            } else {
                int px = 0;
                int largest_width = 0;
                Size sizebest = null;
                for (Size s : m_supportedPreviewSizes) {
                    if (s.height > largest_width) {
                        largest_width = s.height;
                        px = s.width;
                        sizebest = s;
                    }
                    if (s.width > px) {
                        px = s.width;
                        largest_width = s.height;
                        sizebest = s;
                    }
                }
                if (sizebest == null) {
                    parameters.setPreviewSize(width, height);
                } else {
                    parameters.setPreviewSize(sizebest.width, sizebest.height);
                }
            }
            requestLayout();
            set_auto_focus(parameters);
            m_camera.setParameters(parameters);
        }
    }


    /**
     * Prefers a supported size whose width-to-height ratio is within 0.1 of the surface's, then
     * among those the height closest to the surface height. For example, a 1080x1920 surface at 90
     * degrees gives a ratio of 1.778, so 1920x1080 beats 1280x720, and 1440x1080 (ratio 1.333) is
     * excluded.
     */
    void set_view_size_to_nearest_aspect(int _width, int _height) {
            try {
                if (m_camera != null) {
                    m_supportedPreviewSizes = m_camera.getParameters()
                            .getSupportedPreviewSizes();
                    Camera.Parameters parameters = m_camera.getParameters();
                    if (m_supportedPreviewSizes == null) {
                        parameters.setPreviewSize(_width, _height);
                    } else {
                        // 90 or 270 degrees gives 1. The camera's sizes are landscape, so the
                        // surface dimensions are swapped before comparing ratios.
                        int rtation = (m_view_rotate / 90) % 2;
                        double display_aspect_ratio;
                        if (rtation == 1) {
                            display_aspect_ratio = (double) _height / (double) _width;
                        } else {
                            display_aspect_ratio = (double) _width / (double) _height;
                        }
                        // Any realistic height difference falls below this starting bound, so the
                        // first matching size always replaces it.
                        int minRatio_available = 10000;
                        Size rawbest = null;
                        for (Size s : m_supportedPreviewSizes) {
                            double ratio = (double) s.width / (double) s.height;
                            double current_ratio_min = Math.abs(ratio - display_aspect_ratio);
                            if (current_ratio_min <= 0.1) {
                                // The comparison is strict, so on a tie the size listed first is
                                // kept.
                                if (Math.abs(s.height - _height) < minRatio_available) {
                                    minRatio_available = Math.abs(s.height - _height);
                                    rawbest = s;
                                }
                            }
                        }

                        // No size with a matching aspect ratio: take the closest height
                        if (rawbest == null) {
                            int min_height = 10000;
                            for (Size s : m_supportedPreviewSizes) {
                                // This fallback ignores aspect ratio and takes the first size with
                                // the smallest height difference.
                                if (Math.abs(s.height - _height) < min_height) {
                                    min_height = Math.abs(s.height - _height);
                                    rawbest = s;
                                }
                            }
                        }
                        // Still null only when the list is empty, so the surface size itself is
                        // requested.
                        if (rawbest == null) {
                            parameters.setPreviewSize(_width, _height);
                        } else {
                            parameters.setPreviewSize(rawbest.width, rawbest.height);
                        }
                    }
                    m_camera.setParameters(parameters);
                    requestLayout();
                }
            } catch (Exception ignored) {
            }
    }

    void set_auto_focus() {
        if (m_camera != null) {
            Camera.Parameters params = m_camera.getParameters();
            set_auto_focus(params);
            m_camera.setParameters(params);
        }
    }

    /**
     * Continuous-video focus is chosen when the camera lists it. Otherwise auto focus is set.
     */
    private void set_auto_focus(Camera.Parameters params) {
        List<String> FocusModes = params.getSupportedFocusModes();
        if (FocusModes
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /**
     * Runs for every preview frame but acts only while the capture flag is up. Clearing the flag
     * before stopping delivers exactly one frame. The preview stays stopped, so the shown image
     * stays frozen until something restarts it.
     */
    class ViewPreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            if (m_camera != null) {
                if (m_one_time_capture_view) {
                    m_one_time_capture_view = false;
                    m_camera.stopPreview();
                    m_main_activity.set_bitmap_to_freeze_view(get_bitmap_from_view(data, camera));
                }
            }
        }
    }
}
