/*
 * Runs a CameraX magnifier screen with a live preview, a zoom bar, and capture, freeze, flash,
 * full-screen, gallery and OCR buttons. onCreate binds the views and hands most clicks to listener
 * objects built with this activity. It then starts the camera, or asks for camera and storage
 * permissions and starts it from the permission result. startCamera gives the
 * ProcessCameraProvider future to BindCameraTask on the main thread. captureImage writes a JPEG
 * into the app's external files directory and records each saved path. The flags, camera fields
 * and views are public fields of the activity those objects receive.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.romainpiel.shimmer.ShimmerTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import k3.AdHelper;

import tasks.BindCameraTask;

import ui.BackClickListener;
import ui.CaptureClickListener;
import ui.FlashClickListener;
import ui.FreezeClickListener;
import ui.FullScreenClickListener;
import ui.GalleryClickListener;
import w8.LoadingDialog;
import ui.OcrClickListener;
import ui.ZoomClickListener;

import androidx.camera.core.Preview;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;

public class MagniferActivity extends androidx.appcompat.app.AppCompatActivity {
    public ProcessCameraProvider cameraProvider;
    public RelativeLayout adsView;
    public AdHelper adHelper;

    public int lensFacingCode = 2;
    /**
     * The switch button toggles this between the default back and front selectors, and it is used
     * when the camera is bound again.
     */
    public CameraSelector lensFacing = CameraSelector.DEFAULT_BACK_CAMERA;

    public SeekBar zoomBar;
    public ImageButton captureButton, freezeButton, flashButton, zoomButton, galleryButton, switchCamButton;
    public ImageButton fullScreenButton, ocrButton;
    public PreviewView viewFinder;
    public ImageButton backButton;
    public LoadingDialog loadingDialog;
    public RelativeLayout bottomLayout;
    public LinearLayout zoomLayout;

    public boolean fullScreen = false, freezeScreen = false, zoom = true;

    public ExecutorService executor;

    // receives the touch events forwarded from onTouchEvent
    public ScaleGestureDetector scaleDetector;

    /**
     * Grows by one absolute path per successful captureImage; this class never removes entries.
     */
    public ArrayList<String> savedImagePaths = new ArrayList<>();

    /**
     * The same field is compared in onRequestPermissionsResult, so request and result always
     * match.
     */
    public int requestCodePermissions = 44;
    /**
     * Order matters: onRequestPermissionsResult looks only at grantResults[0], which is the CAMERA
     * result.
     */
    public String[] requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    public File outputDirectory;
    public boolean busy = false;


    public static final int NO_VALUE = 0;

    public IdleTask idleTask = new IdleTask();
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread.
     */
    public Handler handler = new Handler();
    public Preview preview = null;
    /**
     * Starts null, and captureImage dereferences it, so a capture must not run before it is set.
     */
    public ImageCapture imageCapture = null;
    public Camera camera = null;
    public CameraInfo cameraInfo = null;
    public CameraControl cameraControl = null;



    //helper method for storing images to app specific storage
    public void captureImage() {
        // Create time-stamped output file to hold the image
        File photoFile = new File(
                outputDirectory,
                "Image_" + System.currentTimeMillis() + ".jpg");

        // Create output options object which contains the file
        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();

        // Set up image capture listener, which is triggered after photo has
        // been taken
        imageCapture.takePicture(
                outputOptions, androidx.core.content.ContextCompat.getMainExecutor(getBaseContext()), new ImageCapture.OnImageSavedCallback() {
                    final Bitmap bitmap = viewFinder.getBitmap();

                    @Override
                    public void onError(androidx.camera.core.ImageCaptureException exception) {
                        // Runs on the main executor passed above, so showing a toast here is
                        // allowed; the file path is appended to the message.
                        Toast.makeText(getBaseContext(), "Error Saving Image" + photoFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onImageSaved(ImageCapture.OutputFileResults results) {
                        String path = photoFile.getAbsolutePath();
                        // Also on the main thread, so savedImagePaths is only changed from there.
                        savedImagePaths.add(path);
                        Toast.makeText(getBaseContext(), "Successfully Saved Image in to gallery", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix);
        try{
            // getSupportActionBar returns null when the theme has no action bar; the resulting
            // NullPointerException is caught and ignored.
            getSupportActionBar().hide();} catch (NullPointerException e){

        }
        adsView = findViewById(R.id.ads_View);
        ShimmerTextView shimmertextview = findViewById(R.id.loadings_shimar);
        adHelper = new AdHelper();
        loadingDialog = new LoadingDialog(this);

        zoomBar = (SeekBar) findViewById(R.id.zoomBar);
        // The zoom bar spans 0 to 100 and starts at 0.
        zoomBar.setMax(100);
        zoomBar.setProgress(0);
        // camera variables
        viewFinder = (PreviewView) findViewById(R.id.viewFinder1);

        captureButton = (ImageButton) findViewById(R.id.ibCapture);                     // Capture Button for main capture screen
        freezeButton = (ImageButton) findViewById(R.id.ibFreeze);
        flashButton = (ImageButton) findViewById(R.id.ibFlash);
        zoomButton = (ImageButton) findViewById(R.id.ibZoom);
        galleryButton = (ImageButton) findViewById(R.id.ibGallery);

        switchCamButton = (ImageButton) findViewById(R.id.ibSwitchCam);
        fullScreenButton = (ImageButton) findViewById(R.id.ibFullScr);
        ocrButton = (ImageButton) findViewById(R.id.ibOcr);
        backButton = (ImageButton) findViewById(R.id.ibBack);
        bottomLayout = (RelativeLayout) findViewById(R.id.rlBottom);
        zoomLayout = (LinearLayout) findViewById(R.id.LLzoom);

        backButton.setVisibility(View.GONE);

        fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
        zoomButton.setOnClickListener(new ZoomClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        freezeButton.setOnClickListener(new FreezeClickListener(this));

        // Request camera permissions
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            // The answer arrives in onRequestPermissionsResult, which either starts the camera or
            // finishes the activity.
            requestPermissions(requiredPermissions, requestCodePermissions);
        }

        flashButton.setOnClickListener(new FlashClickListener(this));
        captureButton.setOnClickListener(new CaptureClickListener(this));
        switchCamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compared by reference against the shared constant, so any other selector
                // switches to the back camera.
                if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA)
                    lensFacing = CameraSelector.DEFAULT_FRONT_CAMERA;
                else
                    lensFacing = CameraSelector.DEFAULT_BACK_CAMERA;

                // If cameraProvider is still null, unbindAll throws a NullPointerException that is
                // dropped here. lensFacing has already changed, so the next start uses the new
                // lens.
                try {
                    // Unbind use cases before rebinding
                    cameraProvider.unbindAll();
                    startCamera();
                } catch (Exception e) {

                }
            }
        });


        // getExternalFilesDir(null) is app-specific storage that needs no storage permission and
        // is deleted with the app; it returns null when external storage is unavailable.
        outputDirectory = getApplicationContext().getExternalFilesDir(null);
        // A single worker thread, shut down in onDestroy; startCamera does not use it, since
        // binding runs on the main executor.
        executor = Executors.newSingleThreadExecutor();

        // ocrButtonClickListener
        ocrButton.setOnClickListener(new OcrClickListener(this));

        // galleryClickListener
        galleryButton.setOnClickListener(new GalleryClickListener(this));

    }

    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi"})
    public void startCamera() {
        // getInstance returns a future, so the provider may not be ready when this method returns.
        final com.google.common.util.concurrent.ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // Binding runs after the provider future completes, on the executor given by ContextCompat.getMainExecutor.
        cameraProviderFuture.addListener(new BindCameraTask(this, cameraProviderFuture), androidx.core.content.ContextCompat.getMainExecutor(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks already queued finish but accepts no new ones.
        executor.shutdown();
    }

    // checks that every required permission is granted
    private boolean allPermissionsGranted() {
        // Returns false at the first permission not granted; with both granted it returns true.
        for (String permission : requiredPermissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestCodePermissions) {
            // Only the first result, CAMERA, decides. If it is granted, the camera starts even
            // when storage is denied; a denial or an empty result closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. While ads are allowed, the ad SDK is initialized and a small
        // native ad is loaded into the placeholder each time; otherwise the whole ad area is
        // hidden.
        if (AdHelper.shouldShowAds(this)){
            AdLoader.initialize(this);
            AdLoader.loadNativeAd(R.layout.ad_unified_small,
                    MagniferActivity.this, (FrameLayout) findViewById(R.id.nativeAdPlaceHolder));
        }else {
            adsView.setVisibility(View.GONE);
        }
    }

    //Handle other touches for scaling
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // scaleDetector is not assigned here; touches before it is set only reach super.
        if (scaleDetector != null) scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
