/*
 * Runs a camera screen that starts on the front lens, with zoom, freeze, flash, OCR, gallery and
 * capture buttons whose listener classes each receive this activity. onCreate wires views and
 * listeners, then either starts the camera at once, if CAMERA and READ_EXTERNAL_STORAGE are both
 * granted, or requests them and starts it from onRequestPermissionsResult. startCamera waits for
 * the ProcessCameraProvider future on the main thread, builds new preview and capture use cases,
 * binds them through BindCameraTask and then fills boundCamera, cameraControl, cameraInfo and
 * scaleDetector. Those fields stay null until that listener has run. saveImage writes a
 * timestamped JPEG into outputDir and records its path in savedPaths.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.romainpiel.shimmer.ShimmerTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import k3.AdHelper;

import w8.BackClickListener;
import w8.CaptureClickListener;
import w8.FlashClickListener;
import w8.FreezeClickListener;
import w8.FullScreenClickListener;
import w8.GalleryClickListener;
import w8.LoadingDialog;
import w8.OcrClickListener;
import w8.ZoomClickListener;

import tasks.BindCameraTask;

import androidx.camera.core.Preview;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;

public class MirrorActivity extends androidx.appcompat.app.AppCompatActivity {
    //This is the widget that is displaying the camera's input
    public PreviewView viewFinder;

    public AdHelper adManager;
    public LoadingDialog progressDialog;
    public RelativeLayout adsView;

    //This is the reference to the camera object used
    public Camera boundCamera;

    //This is the reference to the image capture used
    public ImageCapture imageCapture = null;

    /**
     * Assigned from boundCamera in startCamera, and null until the camera is bound.
     */
    public CameraInfo cameraInfo;

    //This is used to store the camera service provider
    public ProcessCameraProvider cameraProvider;

    public Preview preview;

    /**
     * Set in startCamera together with cameraInfo, and replaced each time the camera is bound
     * again.
     */
    public CameraControl cameraControl;

    //This is used to store the application state while frozen
    public boolean frozen = false;

    //This field is used to store the requestcode of permissions requested
    public int permissionRequestCode = 44;

    //This field is used to store the permissions requested
    public String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    //This is used to store the scaling object for the view finder
    public ScaleGestureDetector scaleDetector;

    public static final int DEFAULT_MODE = 0;

    public int lensFacing = 2;

    //The zoom bar
    public SeekBar zoomBar;
    public LinearLayout zoomLayout;

    //Currently selected lens mode
    public CameraSelector lensMode = CameraSelector.DEFAULT_FRONT_CAMERA;

    //Is zoom enabled
    public boolean zoomEnabled = false;

    //This is enabled if OCR is active
    public boolean ocrEnabled = false;

    public boolean autoFocus = true;

    /**
     * The no-argument constructor ties this Handler to the looper of the thread that builds the
     * activity, which is the main thread.
     */
    public Handler handler = new Handler();

    public ImageButton backButton;
    public ImageButton captureButton;
    public ImageButton fullScreenButton;
    public ImageButton flashButton;
    public ImageButton zoomButton;
    public ImageButton galleryButton;
    public ImageButton freezeButton;
    public ImageButton switchCamButton;
    public ImageButton ocrButton;

    //Runnable that does nothing
    public NoOpTask idleTask = new NoOpTask();

    //This is used to store the directory where image captures would be stored
    public File outputDir;

    //This is used to store paths of saved pictures
    public ArrayList<String> savedPaths = new ArrayList<>();
    /**
     * imageCapture must already be built by startCamera and outputDir set in onCreate, or this
     * call cannot run. The file name is Image_ followed by the current millisecond clock value and
     * .jpg.
     */
    public final void saveImage() {
        String name = "Image_" + System.currentTimeMillis() + ".jpg";
        final File file = new File(this.outputDir, name);
        ImageCapture.OutputFileOptions  metadata = new ImageCapture.OutputFileOptions.Builder(file).build();

        // The callbacks run on the main executor, so the Toasts and the savedPaths update happen
        // on the UI thread. A path is added only when the save succeeds; a failure just shows a
        // Toast.
        imageCapture.takePicture(metadata, androidx.core.content.ContextCompat.getMainExecutor(this.getBaseContext()), new ImageCapture.OnImageSavedCallback() {
            {
                //Reads the current preview frame; the result is not used
                viewFinder.getBitmap();
            }

            @Override
            public void onError(androidx.camera.core.ImageCaptureException exception) {
                Toast.makeText(getBaseContext(), "Error Saving Image" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onImageSaved(ImageCapture.OutputFileResults results) {
                String msg = file.getAbsolutePath();
                savedPaths.add(msg);
                Toast.makeText(getBaseContext(), "Successfully Saved Image in to gallery", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.layout.activity_mix);

        //Hide the action bar
        try {
            // getSupportActionBar returns null when the theme has no action bar, and the catch
            // absorbs that case.
            getSupportActionBar().hide();
        } catch (NullPointerException ex) {
        }
        this.adsView = (RelativeLayout) findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.ads_View);
        ShimmerTextView shimmerTextView = (ShimmerTextView) findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.loadings_shimar);
        this.adManager = new AdHelper();
        progressDialog = new LoadingDialog(this);
        zoomBar = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.zoomBar);
        // The bar runs from 0 to 100 and starts at 0. It is later handed to
        // BindCameraTask.zoomControls together with the bound camera.
        zoomBar.setMax(100);
        zoomBar.setProgress(0);
        //Initialize views
        this.viewFinder = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.viewFinder1);
        this.captureButton = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.ibCapture);
        this.freezeButton = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.ibFreeze);
        this.flashButton = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.ibFlash);
        this.zoomButton = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.ibZoom);
        this.galleryButton = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.ibGallery);
        this.switchCamButton = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.ibSwitchCam);
        this.fullScreenButton = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.ibFullScr);
        this.ocrButton = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.ibOcr);



        this.backButton = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.ibBack);
        this.bottomLayout = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.rlBottom);
        this.zoomLayout = findViewById(com.ellevel.glassmagnifier.magnifying.magnify.digital.R.id.LLzoom);
        // The back button starts hidden, while its click listener is still attached a few lines
        // below.
        this.backButton.setVisibility(View.GONE);
        this.fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
        this.zoomButton.setOnClickListener(new ZoomClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.freezeButton.setOnClickListener(new FreezeClickListener(this));

        boolean hasAllRequiredPermissions = true;

        // The flag is ANDed, so once any permission is missing it stays false. For example, with
        // CAMERA granted and READ_EXTERNAL_STORAGE denied, the result is false and the full array
        // is requested, not only the missing one.
        for (String permission : this.permissions) {
            hasAllRequiredPermissions = hasAllRequiredPermissions && androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }

        if (hasAllRequiredPermissions) {
            this.startCamera();
        } else {
            // The answer arrives in onRequestPermissionsResult with permissionRequestCode.
            requestPermissions(this.permissions, this.permissionRequestCode);
        }

        this.flashButton.setOnClickListener(new FlashClickListener(this));
        this.captureButton.setOnClickListener(new CaptureClickListener(this));
        this.switchCamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lensMode only ever holds one of the two CameraSelector constants, so comparing
                // by reference is enough to toggle it. The first tap moves from the front lens to
                // the back lens.
                if (lensMode == CameraSelector.DEFAULT_BACK_CAMERA) {
                    lensMode = CameraSelector.DEFAULT_FRONT_CAMERA;
                } else {
                    lensMode = CameraSelector.DEFAULT_BACK_CAMERA;
                }

                // unbindAll releases the current use cases before startCamera binds new ones with
                // the new lensMode. If the provider was never obtained, the exception is caught
                // and only lensMode changes.
                try {
                    cameraProvider.unbindAll();
                    startCamera();
                } catch (Exception ex) {
                }
            }
        });

        // This is the app-specific external files directory. MyCollectionActivity lists the same
        // directory, so captures saved here appear there.
        this.outputDir = getApplicationContext().getExternalFilesDir(null);


        this.executor = Executors.newSingleThreadExecutor();
        this.ocrButton.setOnClickListener(new OcrClickListener(this));
        this.galleryButton.setOnClickListener(new GalleryClickListener(this));
    }

    /**
     * Created in onCreate and shut down in onDestroy.
     */
    public ExecutorService executor;
    public RelativeLayout bottomLayout;

    //Initializes the camera once the camera provider is ready
    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi"})
    public final void startCamera() {
        final com.google.common.util.concurrent.ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, so it may touch views. It fires only after the
        // future completes, so future.get() inside it does not block.
        future.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    MirrorActivity.this.cameraProvider = future.get();
                    // Every call builds a fresh Preview and ImageCapture, so after a lens switch
                    // imageCapture points at the newly bound instance used by saveImage.
                    preview = new Preview.Builder().build();
                    imageCapture = new ImageCapture.Builder().build();
                    boundCamera = BindCameraTask.bind(MirrorActivity.this, cameraProvider, lensMode, viewFinder, preview, imageCapture);
                    cameraControl = boundCamera.getCameraControl();
                    cameraInfo = boundCamera.getCameraInfo();
                    scaleDetector = BindCameraTask.zoomControls(MirrorActivity.this, zoomBar, boundCamera);

                    // The switch button is hidden while lensMode is CameraSelector.DEFAULT_BACK_CAMERA.
                    if (lensMode == CameraSelector.DEFAULT_BACK_CAMERA) {
                        MirrorActivity.this.switchCamButton.setVisibility(View.GONE);
                    } else {
                        MirrorActivity.this.switchCamButton.setVisibility(View.VISIBLE);
                    }
                }
                catch (java.lang.Exception ex) {
                    // Any failure here lands in this catch, whether from getting the provider,
                    // binding or reading the camera, and the remaining fields keep their earlier
                    // values.
                    Toast.makeText(getBaseContext(), "The application can't access camera, please exit and allow app to use camera.", Toast.LENGTH_LONG).show();
                }
            }
        }, androidx.core.content.ContextCompat.getMainExecutor(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.executor.shutdown();
    }

    //This is the method that handles permission request results
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, which matches CAMERA because it is first in
        // permissions. A denial, or the empty array of a cancelled request, closes the activity.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onResume() {
        // When ads are allowed, this loads an interstitial and a native ad, and adsView keeps its
        // layout visibility. Otherwise the ad area is hidden.
        if (adManager.canShowAds(this)) {
            AdLoader.loadInterstitial(this);
            AdLoader.loadNativeAd(R.layout.ad_unified_small,this,(FrameLayout) findViewById(R.id.nativeAdPlaceHolder));
        } else {
            adsView.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // scaleDetector is assigned once the camera is bound; touches before that only reach super.
        if (scaleDetector != null) scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
