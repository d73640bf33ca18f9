/*
 * Runs a live camera preview screen with buttons for zoom, flash, freeze, capture, gallery, OCR,
 * full screen and lens switching, and loads a native ad into a placeholder. onCreate inflates the
 * camera_view layout and wires each button to a Live listener constructed with this activity. It
 * starts the camera right away only when every entry of permissions is held; otherwise it asks for
 * them, and onRequestPermissionsResult then starts the camera or finishes. startCamera only
 * obtains the ProcessCameraProvider future; LiveStartCameraRunnable receives it and runs on the
 * main thread once the future resolves. Views, camera objects and flags are public, so any holder
 * of the activity, including those listeners, can reach them.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr;

import listeners.LiveCaptureClickListener;
import listeners.LiveGalleryClickListener;
import listeners.LiveOcrClickListener;
import listeners.LiveStartCameraRunnable;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.AdLoader;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import handlers.LiveBackClickListener;
import handlers.LiveFlashClickListener;
import handlers.LiveFreezeClickListener;
import handlers.LiveFullScreenClickListener;
import handlers.LiveZoomClickListener;

import androidx.camera.core.Preview;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;

public class LiveZoomActivity extends AppCompatActivity {
    /**
     * Each view is null until onCreate has called setContentView and looked it up.
     */
    public ImageButton zoomButton, flashButton, captureButton, galleryButton, freezeButton, fullScreenButton, switchCameraButton, backButton;
    public Button ocrButton;
    public SeekBar zoomBar;
    public PreviewView viewFinder;
    public RelativeLayout bottomLayout;
    public LinearLayout zoomLayout;

    /**
     * Null at construction, and no method in this class sets it.
     */
    public ImageCapture imageCapture = null;
    public boolean isProcessing = false;
    /**
     * This value must match between requestPermissions and the check in
     * onRequestPermissionsResult; a mismatch makes the activity ignore the answer.
     */
    public int permissionRequestCode = 44;
    /**
     * When both entries are held, the camera starts from onCreate. When either is missing, the
     * whole array is requested again.
     */
    public String[] permissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};

    public static final int INITIAL_ZOOM = 0;
    public int zoomStep = 2;

    public File externalFilesDir;
    /**
     * Created in onCreate and shut down in onDestroy, so any task handed to it after onDestroy is
     * rejected.
     */
    public ExecutorService executor;

    public Preview preview;
    public CameraInfo cameraInfo;
    public ProcessCameraProvider cameraProvider;
    public CameraControl cameraControl;
    public Camera camera;
    /**
     * The camera opens with the back lens. The switch button toggles between the default back and
     * front selectors.
     */
    public CameraSelector lensSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    public ScaleGestureDetector scaleGestureDetector;
    public boolean isFrozen = false;
    public boolean isFullScreen = false;
    public boolean isZoomEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_view);
        try {
            // When the theme supplies no action bar, getSupportActionBar returns null, and the
            // catch swallows the resulting NullPointerException.
            getSupportActionBar().hide();
        }catch (NullPointerException npe){

        }
        AdLoader.loadNativeAd(R.layout.ad_unified_small, this, (FrameLayout) findViewById(R.id.nativeAdPlaceHolder));
        zoomBar = findViewById(R.id.zoomBar);
        // The zoom bar's range is 0 to 100, with an initial position of 0.
        zoomBar.setMax(100);
        zoomBar.setProgress(0);
        viewFinder = (PreviewView) findViewById(R.id.viewFinder1);
        captureButton = (ImageButton) findViewById(R.id.ibCapture);
        freezeButton = (ImageButton) findViewById(R.id.ibFreeze);
        flashButton = (ImageButton) findViewById(R.id.ibFlash);
        zoomButton = (ImageButton) findViewById(R.id.ibZoom);
        galleryButton = (ImageButton) findViewById(R.id.ibGallery);
        switchCameraButton = (ImageButton) findViewById(R.id.ibSwitchCam);
        fullScreenButton = (ImageButton) findViewById(R.id.ibFullScr);
        ocrButton = (Button) findViewById(R.id.ibOcr);
        backButton = (ImageButton) findViewById(R.id.ibBack);
        bottomLayout = (RelativeLayout) findViewById(R.id.rlBottom);
        zoomLayout = (LinearLayout) findViewById(R.id.LLzoom);

        // Each listener is handed this activity, giving it access to the public fields.
        fullScreenButton.setOnClickListener(new LiveFullScreenClickListener(this));
        zoomButton.setOnClickListener(new LiveZoomClickListener(this));
        backButton.setOnClickListener(new LiveBackClickListener(this));
        freezeButton.setOnClickListener(new LiveFreezeClickListener(this));

        // Any refused entry stops the loop, and then the full permissions array is requested
        // instead of starting the camera.
        boolean permissionGranted = true;
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                break;
            }
        }
        if (permissionGranted) {
            startCamera();
        } else {
            requestPermissions(permissions, permissionRequestCode);
        }

        flashButton.setOnClickListener(new LiveFlashClickListener(this));
        captureButton.setOnClickListener(new LiveCaptureClickListener(this));
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The identity check works because lensSelector only ever holds one of these two
                // constants, so each click swaps to the other one.
                if (lensSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                    lensSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
                } else {
                    lensSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                }
                try {
                    // unbindAll frees the use cases on the current lens before startCamera binds
                    // the new one. A null cameraProvider throws here; the catch swallows it, and
                    // the new selector waits for the next startCamera call.
                    cameraProvider.unbindAll();
                    startCamera();
                } catch (Exception unused) {

                }
            }
        });

        // This call may return null if external storage is not available.
        externalFilesDir = getApplicationContext().getExternalFilesDir(null);
        executor = Executors.newSingleThreadExecutor();
        ocrButton.setOnClickListener(new LiveOcrClickListener(this));
        galleryButton.setOnClickListener(new LiveGalleryClickListener());

    }
    public Handler handler = new Handler();
    public LiveZoomIdleRunnable idleRunnable = new LiveZoomIdleRunnable();

    public ArrayList<String> grantedPermissions = new ArrayList<>();

    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi"})
    public void startCamera() {
        // The listener fires on the main executor after the provider future completes, so nothing
        // is bound yet when startCamera returns.
        com.google.common.util.concurrent.ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new LiveStartCameraRunnable(this, cameraProviderFuture), androidx.core.content.ContextCompat.getMainExecutor(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops new work from being accepted, while tasks already queued are allowed to
        // finish.
        executor.shutdown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only grantResults[0], the CAMERA entry given the array order, is checked. If storage
            // alone is refused, the camera still starts. An empty array finishes the activity.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                startCamera();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // scaleGestureDetector is assigned once the camera is bound; touches before that only
        // reach super.
        if (this.scaleGestureDetector != null) this.scaleGestureDetector.onTouchEvent(motionEvent);
        return super.onTouchEvent(motionEvent);
    }
}
