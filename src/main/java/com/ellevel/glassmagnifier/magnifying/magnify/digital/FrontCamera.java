/*
 * Shows a full-screen live preview from the front camera through the legacy Camera API on a
 * SurfaceView, and lets the user snap, review and save a picture. onCreate opens the camera and
 * registers the surface callbacks. surfaceCreated attaches the preview, and surfaceChanged sets
 * the JPEG rotation, starts the preview and sets up the zoom bar. A snap leads to onShutter and
 * then onPictureTaken, which freezes the shot, swaps the controls for a save button and sets
 * capturedValue. Saving or pressing back clears that state and restarts the preview, and every
 * handler works through the current camera field.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ui.ContrastListener;
import ui.ZoomListener;

/**
 * The activity is its own surface, shutter and JPEG callback, so onSnapClick can pass this for
 * both picture callbacks.
 */
public class FrontCamera extends Activity implements SurfaceHolder.Callback, Camera.ShutterCallback, Camera.PictureCallback{

    public RelativeLayout containerLayout;
    public SurfaceView previewSurface;
    public ImageView flashButton, clickButton, saveButton;
    public SeekBar seekBarder, contrastSeekBar;
    public Camera camera;
    /**
     * Passed to Camera.open in both onCreate and onRestart, so every open asks for the same
     * camera.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Becomes true only after setParameters accepted torch mode in flashonoff, and flashonoff
     * reads it to choose the next mode.
     */
    public boolean flashon = false;


    public static final int NO_VALUE = 0;



    private static final int  VALUE_SAVE = 1;

    /**
     * Holds VALUE_SAVE while a captured picture is frozen on screen waiting to be saved, and
     * NO_VALUE during live preview; onBackPressed and the save click both branch on it.
     */
    public int capturedValue = NO_VALUE;



    // asks the media scanner to index the pictures folder and the saved file
    public static void scanFile(FrontCamera your_activity_context, String path) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_PICTURES));
        scanFileIntent.setData(contentUri);
        your_activity_context.sendBroadcast(scanFileIntent);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUris = Uri.fromFile(f);
        mediaScanIntent.setData(contentUris);
        your_activity_context.sendBroadcast(mediaScanIntent);
    }

 /**
  * Toggles torch mode. flashon flips only when the wanted mode is listed as supported and
  * setParameters succeeds; turning on shows the on image only then, turning off shows the off
  * image either way.
  */
 public void flashonoff(View view)
    {
        if(!flashon) {
            Camera.Parameters flashparams = camera.getParameters();

            List<String> flashModes;
            flashModes = flashparams.getSupportedFlashModes();

            String flashMode = flashparams.getFlashMode();

            try {
                // getSupportedFlashModes returns null when the camera exposes no flash settings,
                // which is common on front cameras. contains then throws inside this try, the
                // exception is swallowed, flashon stays false and the off image is set.
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    flashparams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(flashparams);
                    flashon = true;

                }
            } catch (Exception e) {


            }
            flashButton.setBackgroundResource(flashon ? R.drawable.fon : R.drawable.foff);
        }
        else {

            Camera.Parameters flashparams = camera.getParameters();


            List<String> flashModes;
            flashModes = flashparams.getSupportedFlashModes();

            String flashMode = flashparams.getFlashMode();

            try {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    flashparams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(flashparams);
                    flashon = false;
                }
            } catch (Exception e) {

            }

            flashButton.setBackgroundResource(R.drawable.foff);
        }
    }

    @Override
    public void onBackPressed() {
        // The live-preview controls are restored in both branches. seekBarder is assigned only in
        // surfaceChanged, so this needs that callback to have run.
        clickButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        seekBarder.setVisibility(View.VISIBLE);
        contrastSeekBar.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);

        if (VALUE_SAVE == capturedValue)
        {
            capturedValue = NO_VALUE;
            clickButton.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            seekBarder.setVisibility(View.VISIBLE);
            contrastSeekBar.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            // The Camera API leaves the preview stopped after takePicture, so it must be restarted
            // here, or the frozen frame stays on screen.
            camera.startPreview();

            // With dp = 0, applyDimension yields 0 px at any density (for example 0 × 2.75 = 0),
            // so all four margins of the container are cleared.
            int dp = 0;
            // Get the screen's density scale
            final float scale = getResources().getDisplayMetrics().density;
            // Convert the dps to pixels, based on density scale
            int mLeftPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
            int mTopPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); ;
            int mRightPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); ;
            int mBottomPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); ;

            // The cast needs the parent of containerLayout to be a ConstraintLayout, since the
            // parent decides the params type; any other parent makes this throw
            // ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) containerLayout.getLayoutParams();
            layoutParams.setMargins(mLeftPixel, mTopPixel, mRightPixel, mBottomPixel);

            // pass new layout parameters
            containerLayout.setLayoutParams(layoutParams);
            flashButton.setBackgroundResource(R.drawable.foff);
        }

        else
            {
            // Back pressed from the live preview: the preview is stopped and the activity finishes
            // instead of calling super, and onStop and onDestroy then release the camera.
            camera.stopPreview();
            finish();
        }
    }



    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_simple_camera);
        previewSurface = (SurfaceView) findViewById(R.id.preview);

        flashButton = (ImageView) findViewById(R.id.imgflash);
        clickButton = (ImageView) findViewById(R.id.imgclick);
        saveButton = (ImageView) findViewById(R.id.imgsave);

        previewSurface.getHolder().addCallback(this);
        // The push-buffers type is needed for camera preview only on very old Android versions;
        // newer ones ignore it and set the type themselves.
        previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Opened before the surface callbacks run, since surfaceCreated and surfaceChanged use
        // camera directly. onStop releases it for other apps and onRestart opens it again.
        camera =  Camera.open(cameraId);
        containerLayout = (RelativeLayout) findViewById(R.id.constmain);
        //brightness

        contrastSeekBar = (SeekBar) findViewById(R.id.seekBarcontrast);
        // If the system brightness setting is missing, the value stays 0. Otherwise the stored
        // value, normally 0 to 255, becomes the seek bar's starting progress, and setProgress
        // clamps it to the bar's maximum.
        float curBrightnessValue = 0;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(
                    getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int screen_brightness = (int)curBrightnessValue;


        contrastSeekBar.setProgress(screen_brightness);
        // Unlike the zoom bar, which waits for surfaceChanged, the brightness bar is fully wired
        // by the end of onCreate.
        contrastSeekBar.setOnSeekBarChangeListener(new ContrastListener(this));
    }



    @Override
    public void onStop() {
        super.onStop();
        camera.release();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        camera = Camera.open(cameraId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        camera.release();
        Log.d("CAMERA", "Destroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from stopPreview is swallowed so that onPause always completes.
            camera.stopPreview();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPictureTaken(byte[] paramArrayOfByte, Camera paramCamera) {
        // Called with the JPEG bytes because onSnapClick passes this as the jpeg callback. The
        // bytes are held in jpegData for the save listener, and each capture installs a fresh
        // listener bound to its own bytes. The preview stays frozen on the captured frame until
        // save or back restarts it.
        final byte[] jpegData = paramArrayOfByte;
        capturedValue = VALUE_SAVE;
        //for margin
        int dp = 0;
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        int mLeftPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        int mTopPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); ;
        int mRightPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); ;
        int mBottomPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); ;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) containerLayout.getLayoutParams();
        layoutParams.setMargins(mLeftPixel, mTopPixel, mRightPixel, mBottomPixel);

        // pass new layout parameters
        containerLayout.setLayoutParams(layoutParams);


        // Only the save button stays visible, so no new shot can start until save or back brings
        // the controls back.
        clickButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
        seekBarder.setVisibility(View.INVISIBLE);
        contrastSeekBar.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.VISIBLE);

        saveButton.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                try {
                    // Names are MM_ followed by 14 digits from year to second. Two saves within
                    // the same second get the same name, and FileOutputStream then overwrites the
                    // earlier file.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String filename = "MM_" + dateFormat.format(new Date()) + ".jpg";

                    // The folder is created on first save; a failed open or write is told to the
                    // user and keeps the picture frozen for another try.
                    new File("/sdcard/makeupmirror").mkdirs();
                    // try-with-resources closes the stream even when write fails; the IOException
                    // then reaches the outer catch.
                    try (FileOutputStream os = new FileOutputStream(String.format("/sdcard/makeupmirror/%s",filename))) {
                        os.write(jpegData);

                        Log.e("yee333333", "jpegCallback3333" + jpegData);
                    }

                    // Runs only after the stream has closed without error, so the scanner is
                    // pointed at a complete file.
                    scanFile(FrontCamera.this,"/sdcard/makeupmirror/"+filename);


                    Toast.makeText(getApplicationContext(),"image saved",Toast.LENGTH_SHORT).show();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"image not saved",Toast.LENGTH_SHORT).show();
                    return;
                }



                // Does the same as the frozen branch of onBackPressed: it clears the capture
                // state, restores the controls, restarts the preview, zeroes the margins and
                // resets the flash icon.
                if (VALUE_SAVE == capturedValue)
                {
                    capturedValue = NO_VALUE;
                    clickButton.setVisibility(View.VISIBLE);
                    flashButton.setVisibility(View.VISIBLE);
                    seekBarder.setVisibility(View.VISIBLE);
                    contrastSeekBar.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.INVISIBLE);
                    camera.startPreview();

                    int dp = 0;
                    // Get the screen's density scale
                    final float scale = getResources().getDisplayMetrics().density;
                    // Convert the dps to pixels, based on density scale
                    int mLeftPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
                    int mTopPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); ;
                    int mRightPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); ;
                    int mBottomPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); ;

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) containerLayout.getLayoutParams();
                    layoutParams.setMargins(mLeftPixel, mTopPixel, mRightPixel, mBottomPixel);

                    // pass new layout parameters
                    containerLayout.setLayoutParams(layoutParams);
                    flashButton.setBackgroundResource(R.drawable.foff);
                }
                // Runs after a written save; the open camera is used, since onRestart may have
                // replaced it.
                camera.startPreview();
            }

        });}



    @Override
    public void onShutter() {
        Toast.makeText(this, "Click save button to save", Toast.LENGTH_SHORT).show();
    }

    public void onSnapClick(View v) {
        // Raw and postview images are not requested. This only works while the preview is running;
        // after a capture the snap button stays hidden until the preview restarts.
        camera.takePicture(this, null, null, this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // info.orientation is the sensor's mounting angle for camera 1. Combined with the display
        // rotation, it gives the rotation stored with saved pictures.
        Camera.getCameraInfo(1, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Turns the Surface rotation constant into degrees; any other value keeps 0.
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        // Adding 360 keeps the difference non-negative before the modulo. Sensor 270 with the
        // display at 90 gives (270 - 90 + 360) % 360 = 180; with the display at 0 it gives 270.
        int result = (info.orientation - degrees + 360) % 360;
        Camera.Parameters p = camera.getParameters();
        // setRotation only affects pictures taken from now on. The on-screen preview orientation
        // is fixed at 90 degrees on the next line, whatever the display rotation.
        p.setRotation(result);
        camera.setParameters(p);
        camera.setDisplayOrientation(90);
        camera.startPreview();


        // The zoom bar runs from 0 to getMaxZoom, the same range the Camera API accepts as zoom
        // index. This is also where seekBarder is first assigned, and the listener is installed
        // again on every surface change.
        int maxZ = p.getMaxZoom();
        seekBarder = (SeekBar) findViewById(R.id.seekBarZoom);
        seekBarder.setMax(maxZ);
        seekBarder.setOnSeekBarChangeListener(new ZoomListener(this));

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        try {
            // Attaches the preview before surfaceChanged calls startPreview; a failure is only
            // printed.
            camera.setPreviewDisplay(previewSurface.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.i("PREVIEW", "surfaceDestroyed");
    }



}
