/*
 * Builds a fake camera2 environment for Robolectric tests of CameraX. addCameras registers two
 * cameras with the CameraManager shadow, and characteristics() describes each one. The nested
 * shadows, listed in SHADOWS, supply what an opened camera needs. Session answers each repeating
 * or one-off request with a TotalCaptureResult that echoes the request's keys, and posts the
 * callbacks through the caller's executor. Frame and sequence counters are shared by all sessions.
 * When a request targets an ImageReader surface, Session makes that reader produce an image, and
 * JpegImage fills the image with one fixed JPEG plane. The await and idle helpers pump the main
 * looper, so that callbacks posted to it actually run.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCaptureResult;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTotalCaptureResult;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the camera device in the CameraX tests: a back ("0") and a front ("1") camera on
 * Robolectric's camera2 shadows, plus three small shadows (use with @Config(shadows = ...)) that
 * make capture sessions answer with results, ImageReader images carry a JPEG, and SurfaceViews
 * give a surface.
 */
public final class CameraStandIn {
    /**
     * Lists the three nested shadows, so that a test can name them all at once.
     */
    public static final Class<?>[] SHADOWS = {Session.class, JpegImage.class, SurfaceViewWithSurface.class};

    /**
     * All members are static, and the private constructor keeps callers from creating instances.
     */
    private CameraStandIn() {
    }

    /**
     * Id "0" becomes a back camera with sensor orientation 90, and id "1" becomes a front camera
     * with orientation 270. Both are added to the application's CameraManager shadow.
     */
    public static void addCameras() {
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK, 90));
        shadowOf(manager).addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT, 270));
    }

    /**
     * Both cameras share every value set here except three: lens facing, sensor orientation, and
     * whether a flash is available, which is true only for the back camera.
     */
    private static CameraCharacteristics characteristics(int facing, int orientation) {
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(cc);
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        // Each of the four sizes is offered in all three formats, which gives 12 output entries.
        // 4032x3024 equals the active array size set below.
        for (Size size : new Size[] {new Size(4032, 3024), new Size(1920, 1080), new Size(640, 480), new Size(320, 240)}) {
            for (int format : new int[] {0x21, 35, 34}) {
                map.addOutputSize(format, size);
            }
        }
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4032, 3024));
        s.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4032, 3024));
        // The 5.6 by 4.2 physical size has the same 4:3 ratio as the 4032x3024 pixel array.
        s.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(5.6f, 4.2f));
        s.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {4.2f});
        // The older max-digital-zoom key and the zoom-ratio range both stop at 8, so either key
        // gives the same limit.
        s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        s.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, 8f));
        s.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[] {0, 1, 2, 3});
        s.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {0, 1, 3, 4});
        s.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[] {0, 1});
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB, 1);
        // Compensation runs from -12 to 12 in steps of 1/6, which is -2 to +2 EV.
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        // Generic array creation needs a raw Range[] and an unchecked cast. There are two target
        // ranges: 15 to 30 and a fixed 30.
        @SuppressWarnings("unchecked")
        Range<Integer>[] fps = new Range[] {new Range<>(15, 30), new Range<>(30, 30)};
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, fps);
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraMetadata.LENS_FACING_BACK);
        return cc;
    }

    /** Runs the main looper until the future is done, as CameraX's LiveData and callbacks need. */
    public static <T> T await(Future<T> future) throws Exception {
        // Polls at most 1000 times with a 5 ms sleep each, about 5 s plus idle time. If the future
        // is still not done after that, get() blocks the test thread.
        for (int i = 0; i < 1000 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The final idle runs callbacks that were posted by whatever completed the future. Only
        // then does get() return the value or throw its ExecutionException.
        shadowOf(Looper.getMainLooper()).idle();
        return future.get();
    }

    /**
     * Uses the same loop as await but with a condition. It returns quietly after about 1000 tries
     * even if the condition never held, so a caller that needs the condition must assert it
     * afterwards.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition has held for 20 checks in a row. */
    public static void idleUntilSteady(java.util.function.BooleanSupplier steady) throws Exception {
        int held = 0;
        // held counts consecutive true checks and goes back to 0 on any false one. The loop ends
        // after 20 in a row or after 2000 tries (about 10 s of sleeps), without saying which.
        for (int i = 0; i < 2000 && held < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            held = steady.getAsBoolean() ? held + 1 : 0;
        }
    }

    /**
     * Blocks until the provider for this context finishes shutdownAsync. Both get() calls wait on
     * the calling thread and, unlike await, never idle the main looper.
     */
    public static void shutdown(Context context) throws Exception {
        ProcessCameraProvider.getInstance(context).get().shutdownAsync().get();
    }

    /** Answers capture requests with results that echo their settings; repeats every 33 ms. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        /**
         * Maps each key name to the CaptureResult key of the same name. It is filled once by the
         * static block, and answer() uses it to copy request settings whose names also exist as
         * result keys.
         */
        private static final Map<String, CaptureResult.Key<?>> RESULT_KEYS = new HashMap<>();
        /**
         * Frame numbers and sequence ids live in static counters shared by every Session instance.
         * They only rise and are never reset here.
         */
        private static final AtomicLong FRAMES = new AtomicLong();
        private static final AtomicInteger SEQUENCES = new AtomicInteger();

        static {
            for (Field f : CaptureResult.class.getFields()) {
                // Only public static fields whose type is exactly CaptureResult.Key are taken, and
                // each one is read by name through ReflectionHelpers.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == CaptureResult.Key.class) {
                    CaptureResult.Key<?> key = ReflectionHelpers.getStaticField(CaptureResult.class, f.getName());
                    RESULT_KEYS.put(key.getName(), key);
                }
            }
        }

        /**
         * The real session this shadow belongs to; it is passed to every callback as the session
         * argument.
         */
        @RealObject private CameraCaptureSessionImpl session;
        /**
         * Holds the frame runnable of the current repeating request, or null when there is none.
         * It is volatile because the background loop reads it while other threads set it in
         * setSingleRepeatingRequest, stopRepeating and close.
         */
        private volatile Runnable repeating;

        /**
         * Each Handler-based variant forwards to its executor-based counterpart. As a result every
         * capture path ends in setSingleRepeatingRequest or captureBurstRequests.
         */
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CaptureCallback callback, Handler handler) {
            return setSingleRepeatingRequest(request, executor(handler), callback);
        }

        @Implementation
        protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor, CaptureCallback callback) {
            // Each repeating request gets a new sequence id. Its frames pass last=false, so
            // onCaptureSequenceCompleted is never sent for a repeating sequence.
            int sequence = SEQUENCES.incrementAndGet();
            Runnable frame = () -> answer(request, executor, callback, sequence, false);
            // A thread starts only when nothing was repeating. A call made while a request is
            // active only swaps the runnable, and the running loop picks up the new one on its
            // next pass.
            boolean start = repeating == null;
            repeating = frame;
            if (start) {
                Thread thread = new Thread(() -> {
                    Runnable next;
                    // The field is read again on every pass, and the loop ends once it is null, so
                    // frames stop within about one 33 ms sleep. While it runs, it answers about 30
                    // frames a second.
                    while ((next = repeating) != null) {
                        next.run();
                        try {
                            Thread.sleep(33);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                });
                // A daemon thread does not keep the JVM alive if a test ends without stopping the
                // request.
                thread.setDaemon(true);
                thread.start();
            }
            return sequence;
        }

        @Implementation
        protected int capture(CaptureRequest request, CaptureCallback callback, Handler handler) {
            return captureBurstRequests(Collections.singletonList(request), executor(handler), callback);
        }

        @Implementation
        protected int captureSingleRequest(CaptureRequest request, Executor executor, CaptureCallback callback) {
            return captureBurstRequests(Collections.singletonList(request), executor, callback);
        }

        @Implementation
        protected int captureBurst(List<CaptureRequest> requests, CaptureCallback callback, Handler handler) {
            return captureBurstRequests(requests, executor(handler), callback);
        }

        @Implementation
        protected int captureBurstRequests(List<CaptureRequest> requests, Executor executor, CaptureCallback callback) {
            // A burst shares one sequence id. Only its last request is answered with last=true, so
            // onCaptureSequenceCompleted arrives once, after the final result. An empty list still
            // gets an id but produces no callbacks.
            int sequence = SEQUENCES.incrementAndGet();
            for (int i = 0; i < requests.size(); i++) {
                answer(requests.get(i), executor, callback, sequence, i == requests.size() - 1);
            }
            return sequence;
        }

        @Implementation
        protected void stopRepeating() {
            repeating = null;
        }

        /**
         * Leaves the repeating loop running and takes back nothing that was already posted.
         */
        @Implementation
        protected void abortCaptures() {
        }

        @Implementation
        @Override
        protected void close() {
            // Clearing the runnable first ends the background loop before the shadow's own close
            // runs.
            repeating = null;
            super.close();
        }

        private static Executor executor(Handler handler) {
            // A null handler falls back to the main looper. Callbacks then run only when the test
            // idles that looper, for example through await or idleUntil.
            Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
            return h::post;
        }

        private void answer(CaptureRequest request, Executor executor, CaptureCallback callback, int sequence,
                            boolean last) {
            // The timestamp defaults to the frame number. It is replaced by the reader's image
            // count when an ImageReader surface is one of the targets.
            long frame = FRAMES.incrementAndGet();
            long timestamp = frame;
            for (Surface target : request.getTargets()) {
                // Surfaces of Robolectric's ImageReader shadow are recognised by class name.
                // Posting an empty canvas to such a surface makes its reader produce an image. The
                // reader's imageCount, reached through the synthetic this$0 field, then becomes
                // the timestamp; with several reader targets, the last one wins.
                if (target.getClass().getName().contains("ShadowImageReader")) {
                    target.unlockCanvasAndPost(target.lockCanvas(null));
                    Object reader = ReflectionHelpers.getField(target, "this$0");
                    timestamp = ((AtomicLong) ReflectionHelpers.getField(reader, "imageCount")).get();
                }
            }
            TotalCaptureResult result = ShadowTotalCaptureResult.newTotalCaptureResult();
            ShadowCaptureResult shadow = Shadow.extract(result);
            // Each request key whose name matches a result key is copied unchanged, so settings
            // such as zoom or crop come back as requested. Keys that have no result counterpart
            // are dropped.
            for (CaptureRequest.Key<?> key : request.getKeys()) {
                @SuppressWarnings("unchecked")
                CaptureResult.Key<Object> echo = (CaptureResult.Key<Object>) RESULT_KEYS.get(key.getName());
                if (echo != null) {
                    shadow.set(echo, request.get(key));
                }
            }
            shadow.set(CaptureResult.SENSOR_TIMESTAMP, timestamp);
            // Every frame reports exposure and white balance converged, focus passively focused
            // and the flash ready, whatever the request asked for.
            shadow.set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED);
            shadow.set(CaptureResult.CONTROL_AWB_STATE, CaptureResult.CONTROL_AWB_STATE_CONVERGED);
            shadow.set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED);
            shadow.set(CaptureResult.FLASH_STATE, CaptureResult.FLASH_STATE_READY);
            // The request, sequence id and frame number are private fields of the result. They are
            // set by reflection so that the result's getters return this frame's values.
            ReflectionHelpers.setField(result, "mRequest", request);
            ReflectionHelpers.setField(result, "mSequenceId", sequence);
            ReflectionHelpers.setField(result, "mFrameNumber", frame);
            long stamp = timestamp;
            // Callbacks run on the caller's executor in a fixed order: started, then completed,
            // then sequence completed for the last request of a burst. With a Handler-backed
            // executor they wait until that looper is idled.
            executor.execute(() -> {
                callback.onCaptureStarted(session, request, stamp, frame);
                callback.onCaptureCompleted(session, request, result);
                if (last) {
                    callback.onCaptureSequenceCompleted(session, sequence, frame);
                }
            });
        }
    }

    /** ImageReader images hold one plane: a small JPEG. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class JpegImage extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * Encoded once, when the class is loaded: a 64x48 RGB image whose pixels all start at
         * zero. Every plane wraps this same array.
         */
        private static final byte[] JPEG = jpeg();

        /**
         * The real SurfaceImage, needed as the enclosing instance of each plane built below.
         */
        @RealObject private Object image;

        private static byte[] jpeg() {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The encoder writes only to memory. Its checked IOException is wrapped because a
                // static initializer cannot throw checked exceptions.
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
                return out.toByteArray();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int format, long usage) throws Exception {
            Class<?> planeType = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            // SurfacePlane is an inner class, so its constructor takes the image first, then two
            // int arguments passed as 0, then a buffer over the JPEG bytes.
            Object plane = ReflectionHelpers.callConstructor(planeType,
                    ClassParameter.from(image.getClass(), image), ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, 0), ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(JPEG)));
            Object planes = Array.newInstance(planeType, 1);
            Array.set(planes, 0, plane);
            return planes;
        }
    }

    /** A SurfaceView whose holder has a real surface, announced when its size is set. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * Each shadowed view has one holder built on Robolectric's FakeSurfaceHolder. It owns a
         * Surface over a SurfaceTexture and a frame rectangle that starts empty.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));
            private final Rect frame = new Rect();

            @Override
            public void setFixedSize(int width, int height) {
                // Records the size, then posts a task to the main looper. That task calls
                // surfaceCreated and then surfaceChanged with this size on each callback. Nothing
                // is announced until the test idles the looper, and every call announces again.
                frame.set(0, 0, width, height);
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Callbacks are copied to an array first, so a callback that adds or removes
                    // callbacks does not disturb the loop.
                    for (SurfaceHolder.Callback callback : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                        callback.surfaceCreated(this);
                        callback.surfaceChanged(this, 0, width, height);
                    }
                });
            }

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Rect getSurfaceFrame() {
                return frame;
            }
        };

        @Implementation
        @Override
        public SurfaceHolder getHolder() {
            // The view hands out this holder in place of the shadow's usual one, so getSurface
            // returns the Surface created above.
            return holder;
        }
    }
}
