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

import androidx.camera.lifecycle.f_2;
import androidx.camera.view.PreviewView;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.AdLoader;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;

import f.d_2;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import x.l1_2;
import x.l_2;
import x.n_2;
import x.q0_2;
import x.r_2;
import x.t_2;

/**
 * Camera preview screen with zoom, flash, freeze, full-screen, capture, gallery and OCR buttons;
 * each listener is given this activity and works on its public fields.
 */
public class CameraZoomActivity extends d_2 {
    public ImageButton zoomButton, flashButton, captureButton, galleryButton, freezeButton, fullScreenButton, switchCameraButton, backButton;
    public Button ocrButton;
    public SeekBar zoomBar;
    public PreviewView viewFinder;
    public RelativeLayout bottomLayout;
    public LinearLayout zoomLayout;

    public q0_2 imageAnalysis = null;
    public boolean isProcessing = false;
    /**
     * Must stay 44, because onRequestPermissionsResult checks the literal 44 rather than this
     * field.
     */
    public int permissionRequestCode = 44;
    public String[] permissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};

    public static final int INITIAL_ZOOM = 0;
    public int zoomStep = 2;

    public File externalFilesDir;
    public ExecutorService executor;

    public l1_2 imageCapture;
    public r_2 preview;
    public f_2 cameraProvider;
    public n_2 cameraSelector;
    public l_2 camera;
    public t_2 lensSelector = t_2.c;
    public ScaleGestureDetector scaleGestureDetector;
    public boolean isFrozen = false;
    public boolean isFullScreen = false;
    public boolean isZoomEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoomcamera_view);
        // A NullPointerException here is ignored so the screen still opens.
        try {
            C().f();
        }catch (NullPointerException npe){

        }
        AdLoader.load(R.layout.ad_unified_small, this, (FrameLayout) findViewById(R.id.nativeAdPlaceHolder));
        zoomBar = findViewById(R.id.zoomBar);
        // The bar runs 0 to 100 and starts at 0, the same as INITIAL_ZOOM.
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

        fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
        zoomButton.setOnClickListener(new ZoomClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        freezeButton.setOnClickListener(new FreezeClickListener(this));

        // The camera starts only when every entry gives 0; the first nonzero result stops the loop
        // and the whole array is requested again.
        boolean permissionGranted = true;
        for (String str : permissions) {
            if (a1.a_2.a(this, str) != 0) {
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
                // The lens value flips before the restart; if the restart throws, the error is
                // dropped but the flipped value stays.
                if (lensSelector == t_2.c) {
                    lensSelector = t_2.b;
                } else {
                    lensSelector = t_2.c;
                }
                try {
                    cameraProvider.d();
                    startCamera();
                } catch (Exception unused) {

                }
            }
        });

        // Can be null when external storage is unavailable.
        externalFilesDir = getApplicationContext().getExternalFilesDir(null);
        // A single worker runs submitted tasks one at a time in order; it is shut down in
        // onDestroy.
        executor = Executors.newSingleThreadExecutor();
        ocrButton.setOnClickListener(new OcrClickListener(this));
        galleryButton.setOnClickListener(new GalleryClickListener());

    }
    /**
     * Bound to the looper of the constructing thread, which is the main thread for an activity.
     */
    public Handler handler = new Handler();
    public CameraZoomIdleRunnable idleRunnable = new CameraZoomIdleRunnable();

    public ArrayList<String> grantedPermissions = new ArrayList<>();

    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi"})
    public void startCamera() {
        c0.d_2 cameraProviderFuture = f_2.b(this);
        // Each call registers another listener on a new provider future, and it runs when that
        // future completes.
        cameraProviderFuture.f(new s.r_2(1, this, cameraProviderFuture), a1.a_2.b(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks already queued still run after shutdown; no new ones are accepted.
        executor.shutdown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
        if (requestCode == 44) {
            // Only grantResults[0], the camera entry first in the array, decides; an empty result
            // from a cancelled request closes the screen.
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                finish();
            } else {
                startCamera();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // scaleGestureDetector must be assigned before the first touch, or this call throws.
        this.scaleGestureDetector.onTouchEvent(motionEvent);
        return super.onTouchEvent(motionEvent);
    }
}
