/*
 * A full-screen activity that shows a live preview from camera 0 as a magnifier, with a zoom
 * slider, a brightness slider, a torch toggle, and capture-then-save of single pictures. The
 * surface callbacks attach the open camera to the SurfaceView, set the picture rotation and start
 * the preview. A snap click ends in onPictureTaken, which freezes the view and shows only the save
 * button. Saving writes the JPEG, asks the media scanner to index it and returns to live mode,
 * while Back either leaves the screen or drops the frozen picture. Lifecycle callbacks, clicks and
 * surface callbacks share the camera, the captured flag and the widget fields.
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

import listeners.BrightnessChangeListener;
import listeners.ZoomChangeListener;

public class BackCamera extends Activity implements
        SurfaceHolder.Callback,Camera.ShutterCallback,Camera.PictureCallback {

    /**
     * Opened in onCreate and onRestart and released in onStop, so every other callback works on
     * whichever instance is current.
     */
    public Camera camera;
    public SurfaceView preview;
    public ImageView flashButton,clickButton,saveButton;
    /**
     * Set to true only after torch mode has been applied, and read by flashonoff to choose between
     * turning the torch on or off.
     */
    public boolean flashOn=false;
    /**
     * 1 while a taken picture is frozen on screen waiting to be saved, 0 in live mode; saving and
     * Back both set it back to 0.
     */
    public int captured = 0;
    public RelativeLayout mainLayout;
    public SeekBar zoomSeekBar,contrastSeekBar;
    /**
     * The camera id passed to getCameraInfo, which matches the id 0 that Camera.open uses, so the
     * orientation math describes the open camera.
     */
    public static final int defaultValue = 0;

    @SuppressLint("WrongViewCast")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_simple_camera);

        preview = (SurfaceView) findViewById(R.id.preview);
        flashButton = (ImageView) findViewById(R.id.imgflash);
        clickButton = (ImageView) findViewById(R.id.imgclick);
        saveButton = (ImageView) findViewById(R.id.imgsave);

      // With this callback registered, the surface lifecycle drives the preview: surfaceCreated
      // attaches the display and surfaceChanged starts it.
      preview.getHolder().addCallback(this);
       preview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The camera is held while the activity is started: onStop releases it for other apps and
        // onRestart opens it again. onPause only stops the preview.
        camera = Camera.open(0);
        mainLayout = (RelativeLayout) findViewById(R.id.constmain);
        contrastSeekBar = (SeekBar) findViewById(R.id.seekBarcontrast);
        // Stays 0 if the system brightness setting is missing; setProgress clamps any value above
        // the bar's maximum.
        int brightness=0;
        try {
            brightness = Settings.System.getInt(this.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        contrastSeekBar.setProgress(brightness);
        contrastSeekBar.setOnSeekBarChangeListener(new BrightnessChangeListener(BackCamera.this));

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Errors from stopPreview are swallowed, so pausing never fails here.
        try {
            camera.stopPreview();
        }
        catch(Exception e){}
    }

    @Override
    public final void onStop() {
        super.onStop();
        camera.release();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // The new instance has no preview display until surfaceCreated attaches one.
        camera = Camera.open(0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        camera.release();
        Log.d("CAMERA", "Destroy");
    }

    public void onSnapClick(View v) {
        // This activity is passed as the shutter callback and the JPEG callback, so onShutter
        // shows a hint and onPictureTaken gets the compressed bytes; raw and postview data are not
        // requested.
        camera.takePicture(this, null,null, this);

    }
    @Override
    public final void onPictureTaken(final byte[] pictureData, final  Camera camera2) {
        captured = 1;

        // A value of 0 dip converts to 0 px at any density, so all four margins are 0 and
        // mainLayout is reset to no margins. The cast needs mainLayout's parent to be a
        // ConstraintLayout.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, getResources().getDisplayMetrics());

        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, getResources().getDisplayMetrics());

        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, getResources().getDisplayMetrics());

        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, getResources().getDisplayMetrics());

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mainLayout.getLayoutParams();
        params.setMargins(left, top,right, bottom);
        mainLayout.setLayoutParams(params);

        // While the picture is frozen, only the save button is shown. zoomSeekBar is first looked
        // up in surfaceChanged, so it must have run before this.
        clickButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
        zoomSeekBar.setVisibility(View.INVISIBLE);
        contrastSeekBar.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.VISIBLE);

        // Each capture installs a new listener that holds that capture's bytes and replaces the
        // earlier one.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.currentTimeMillis();


                try {
                    // The timestamp has one-second resolution, so two saves in the same second get
                    // the same name and the later write replaces the earlier file.
                    String filename = "MM_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                    new File("/sdcard/makeupmirror").mkdirs();
                    try (FileOutputStream os = new FileOutputStream(String.format(
                            "/sdcard/makeupmirror/%s",filename))) {
                        // Only the JPEG bytes kept from this capture are written. A failed open or
                        // write is told to the user and keeps the picture frozen for another try.
                        os.write(pictureData);
                        Log.e("yee333333","jpegCallback3333"+pictureData);
                    }
                    scanMedia(BackCamera.this, "/sdcard/makeupmirror/" + filename );
                    Toast.makeText(getApplicationContext(), "image saved", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "image not saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The live controls are restored only while a picture is pending, which keeps a
                // repeated click from redoing the reset.
                if (captured != 0) {
                    captured = 0;
                    clickButton.setVisibility(View.VISIBLE);
                    flashButton.setVisibility(View.VISIBLE);
                    zoomSeekBar.setVisibility(View.VISIBLE);
                    contrastSeekBar.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.INVISIBLE);


                    camera.startPreview();

                    int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            0, getResources().getDisplayMetrics());

                    int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            0, getResources().getDisplayMetrics());

                    int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            0, getResources().getDisplayMetrics());

                    int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            0, getResources().getDisplayMetrics());
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mainLayout.getLayoutParams();
                    params.setMargins(left, top,right, bottom);
                    mainLayout.setLayoutParams(params);
                    // Shows the off icon for the torch; flashOn itself is left as it is.
                    flashButton.setBackgroundResource(R.drawable.foff);
                }
                // The preview stops once a picture is taken, so it must be started again to show
                // live frames; the open camera is used, since onRestart may have replaced it.
                camera.startPreview();
            }
        });


    }

    /**
     * Sends two scan broadcasts: one for the public Pictures directory and one for the file that
     * was just written, so a gallery can pick up the new image.
     */
    public  static  void scanMedia (BackCamera mActivity,final String path) {
        //call this to update Gallery
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        mediaScanIntent.setData(contentUri);
        mActivity.sendBroadcast(mediaScanIntent);

        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(path))));
    }




    /**
     * Toggles the torch based on flashOn. Each branch reads the current parameters and changes the
     * flash mode only if the camera lists that mode as supported.
     */
    public  void flashonoff(View view) {
        if(flashOn == false) {
            Camera.Parameters params = camera.getParameters();
            // getSupportedFlashModes returns null on a camera without flash. The resulting
            // exception in the try below is swallowed, and flashOn and the button stay off.
            List<String> flashModes = params.getSupportedFlashModes();
            String flashMode = params.getFlashMode();
            try {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                    flashOn = true;
                }
            } catch (Exception e) {

            }
            // The icon follows flashOn, so it shows the on image only when torch mode was applied.
            flashButton.setBackgroundResource(flashOn ? R.drawable.fon : R.drawable.foff);
        } else
        {
            Camera.Parameters params = camera.getParameters();
            List<String> flashModes = params.getSupportedFlashModes();
            String flashMode = params.getFlashMode();
            try {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    flashOn = false;
                }
            } catch (Exception e) {

            }
            // The off icon is shown even if turning the flash off was not possible.
            flashButton.setBackgroundResource(R.drawable.foff);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // If attaching the display fails, the error is only printed, and the preview started later
        // has no surface to draw on.
        try {
            //set the holder to the camera for preview
            camera.setPreviewDisplay(preview.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("PREVIEW", "surfaceDestroyed");
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        // Works out the JPEG rotation from the sensor orientation and the display rotation.
        // Example: a sensor at 90 with the display at ROTATION_90 gives (90 - 90 + 360) % 360 = 0;
        // adding 360 keeps the value from going negative before the modulo.
        Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(defaultValue, info);
        int rotation = BackCamera.this.getWindowManager()
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result = (info.orientation - degrees + 360) % 360;

        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(result);
        camera.setParameters(parameters);

        // The on-screen preview is always turned 90 degrees, whatever the display rotation; the
        // computed result affects only saved pictures.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        // The zoom slider runs from 0 to the camera's maximum zoom index, so its progress can
        // serve as a zoom level.
        int maxZoom=( parameters.getMaxZoom());
        zoomSeekBar = (SeekBar) findViewById(R.id.seekBarZoom);
        zoomSeekBar.setMax(maxZoom);
        zoomSeekBar.setOnSeekBarChangeListener(new ZoomChangeListener(BackCamera.this));
    }
    @Override
    public final void onShutter() {
        // Runs when the shutter fires, before the JPEG arrives in onPictureTaken.
        Toast.makeText(this, "Click save button to save", Toast.LENGTH_SHORT).show();
    }
    @Override
    public final void onBackPressed(){
        // The controls are made visible in both branches. With no pending picture, Back stops the
        // preview and closes the activity; with a pending picture, it throws the picture away and
        // returns to live mode instead.
        clickButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        zoomSeekBar.setVisibility(View.VISIBLE);
        contrastSeekBar.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        if (captured == 0) {
        camera.stopPreview();
            finish();
        }
        else{
                captured = 0;
                clickButton.setVisibility(View.VISIBLE);
                flashButton.setVisibility(View.VISIBLE);
                zoomSeekBar.setVisibility(View.VISIBLE);
                contrastSeekBar.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                camera.startPreview();

                // As after a capture, 0 dip gives 0 px, so these reset mainLayout's margins to
                // zero.
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        0, getResources().getDisplayMetrics());

                int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        0, getResources().getDisplayMetrics());

                int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        0, getResources().getDisplayMetrics());

                int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        0, getResources().getDisplayMetrics());
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mainLayout.getLayoutParams();
                params.setMargins(left, top,right, bottom);
                mainLayout.setLayoutParams(params);
                flashButton.setBackgroundResource(R.drawable.foff);
            }
        }
}
