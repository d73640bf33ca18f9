/*
 * Shows a camera preview with buttons for zoom, flash, freeze, capture, gallery, OCR, full screen
 * and lens switching, plus a native ad loaded into a placeholder. onCreate inflates the
 * zoomcamera_view layout, gives each button a listener built with this activity, and starts the
 * camera only when every entry of permissions is already held. Otherwise it requests them, and
 * onRequestPermissionsResult either starts the camera or closes the screen. startCamera only
 * fetches the ProcessCameraProvider; binding happens later, on the main thread, in the runnable
 * that receives the future. The views, camera objects and flags are public fields, so any code
 * holding the activity can read and change them, including those listeners.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr;

import listeners.BackClickListener;
import listeners.CaptureClickListener;
import listeners.FlashClickListener;
import listeners.FreezeClickListener;
import listeners.FullScreenClickListener;
import listeners.GalleryClickListener;
import listeners.OcrClickListener;
import listeners.ZoomClickListener;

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

import androidx.camera.core.Preview;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;

public class CameraZoomActivity extends AppCompatActivity {
    /**
     * These buttons stay null until onCreate has run setContentView and the findViewById calls, so
     * nothing may use them earlier.
     */
    public ImageButton zoomButton, flashButton, captureButton, galleryButton, freezeButton, fullScreenButton, switchCameraButton, backButton;
    public Button ocrButton;
    public SeekBar zoomBar;
    public PreviewView viewFinder;
    public RelativeLayout bottomLayout;
    public LinearLayout zoomLayout;

    /**
     * Starts as null, and no method in this class assigns it.
     */
    public ImageCapture imageCapture = null;
    public boolean isProcessing = false;
    /**
     * requestPermissions sends this code, and onRequestPermissionsResult checks for it. If the two
     * differ, the grant result is ignored.
     */
    public int permissionRequestCode = 44;
    /**
     * onCreate starts the camera at once only when both entries are held. If either is missing,
     * this same array is requested.
     */
    public String[] permissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};

    public static final int INITIAL_ZOOM = 0;
    public int zoomStep = 2;

    public File externalFilesDir;
    /**
     * The single worker thread is created in onCreate and shut down in onDestroy. A task submitted
     * after shutdown is rejected.
     */
    public ExecutorService executor;

    public Preview preview;
    public CameraInfo cameraInfo;
    public ProcessCameraProvider cameraProvider;
    public CameraControl cameraControl;
    public Camera camera;
    /**
     * The camera begins on the back lens. The switch button flips this between the two default
     * selectors and then rebinds.
     */
    public CameraSelector lensSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    public ScaleGestureDetector scaleGestureDetector;
    public boolean isFrozen = false;
    public boolean isFullScreen = false;
    public boolean isZoomEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoomcamera_view);
        try {
            // getSupportActionBar returns null when the theme has no action bar. The catch turns
            // that case into a no-op.
            getSupportActionBar().hide();
        }catch (NullPointerException npe){

        }
        AdLoader.loadNativeAd(R.layout.ad_unified_small, this, (FrameLayout) findViewById(R.id.nativeAdPlaceHolder));
        zoomBar = findViewById(R.id.zoomBar);
        // The zoom bar runs from 0 to 100 and starts at 0.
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

        // Each listener receives this activity, which lets it reach the public fields above.
        fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
        zoomButton.setOnClickListener(new ZoomClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        freezeButton.setOnClickListener(new FreezeClickListener(this));

        // The camera starts only when every entry is granted; the first refusal stops the loop
        // and the whole array is requested again.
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

        flashButton.setOnClickListener(new FlashClickListener(this));
        captureButton.setOnClickListener(new CaptureClickListener(this));
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is a reference comparison with the shared constant. It works because
                // lensSelector is only ever set to one of the two default selectors, so each click
                // alternates between them.
                if (lensSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                    lensSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
                } else {
                    lensSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                }
                try {
                    // unbindAll releases the use cases bound to the old lens before startCamera
                    // binds again. If cameraProvider is null, the NullPointerException is caught,
                    // and the new lensSelector only takes effect at the next startCamera.
                    cameraProvider.unbindAll();
                    startCamera();
                } catch (Exception unused) {

                }
            }
        });

        // This is the app-specific external storage folder. The call can return null when that
        // storage is unavailable.
        externalFilesDir = getApplicationContext().getExternalFilesDir(null);
        executor = Executors.newSingleThreadExecutor();
        ocrButton.setOnClickListener(new OcrClickListener(this));
        galleryButton.setOnClickListener(new GalleryClickListener());

    }
    public Handler handler = new Handler();
    public CameraZoomIdleRunnable idleRunnable = new CameraZoomIdleRunnable();

    public ArrayList<String> grantedPermissions = new ArrayList<>();

    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi"})
    public void startCamera() {
        // getInstance returns a future. The listener runs on the main executor after the future
        // completes, so startCamera returns before any binding has happened.
        com.google.common.util.concurrent.ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new s.StartCameraRunnable(this, cameraProviderFuture), androidx.core.content.ContextCompat.getMainExecutor(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops the worker from accepting new tasks, but tasks already queued still run.
        executor.shutdown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
        // Only the first result decides the outcome, and with the array above that is CAMERA. A
        // refused storage permission therefore still starts the camera. An empty result array, as
        // when the request is interrupted, closes the screen.
        if (requestCode == permissionRequestCode) {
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
