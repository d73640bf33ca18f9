/*
 * Runs the device camera as a live magnifier with controls for zoom, rotation, flash, colour
 * filter, freezing the frame and saving pictures, plus banner and interstitial ads. The camera is
 * opened in onCreate and again in onResume through open_camera. It is released in onStop,
 * onDestroy and on back, and onResume reloads saved options from a private binary file and
 * reapplies flash, filter and rotate-button state to the camera. m_bLocked lets only one
 * takePicture or autoFocus request be pending, and m_do_freeze with m_freeze_bitmap tracks whether
 * a frozen frame is shown. A freeze first shows a loaded interstitial and runs do_freeze when it
 * closes, or runs it at once if none is loaded.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.magnifyingglass;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ZoomableImageView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

public class MagnifierActivity extends Activity {
	
	/**
	 * Log tag for the interstitial load callbacks; the show callbacks log under a literal tag
	 * instead.
	 */
	private static final String TAG = "";

	/**
	 * Set in onCreate; the static handlers and the static convertImageToRotatedBitmap reach the
	 * activity only through this reference, so it points at the most recently created instance.
	 */
	static MagnifierActivity magnifierActivity_this = null;
	
	/**
	 * Null until a load succeeds, and set back to null after the ad is dismissed, fails to show or
	 * fails to load; showInterstitial uses null to mean freeze at once.
	 */
	public InterstitialAd minterstitialAd;
	AdView mAdView;
	LinearLayout adContainerView;
	/**
	 * Passed to startActivityForResult in show_option; onActivityResult only forwards to super, so
	 * the result itself is not read.
	 */
	private static final int REQUEST_CODE_PREFERENCES = 1;

	/**
	 * Appended to the external storage root by both make_save_folder and get_path_name, so the
	 * folder created and the files written agree.
	 */
	static String magnifier_folder = "/Magnifier";
	
	ZoomableImageView m_freeze_view;
	CameraView m_camera_view;
	ImageView m_rotate_button_2;
	ImageView m_picture_button_2;
	ImageView m_flash_button_2;
	ImageView m_freeze_button_2;
	ImageView m_filter_button_2;
	ImageView m_option_button_2;
	SeekBar m_zoom_slider;
	TextView m_zoom_text;
	
	/**
	 * Shared autofocus callback whose only work is clearing m_bLocked when focusing ends.
	 */
	Camera.AutoFocusCallback m_auto_fucus = new FocusCallback();
	
	/**
	 * Set just before takePicture or autoFocus and cleared by their callbacks or by
	 * release_camera; while it is set, TakeAPicture, StartFocus and FlashOnOff return without
	 * touching the camera.
	 */
	boolean m_bLocked = false;
	public Camera m_camera = null;
	
	/**
	 * True while the live preview runs and a freeze can start; false while a frozen frame is
	 * shown, so the freeze button and back key then undo the freeze instead.
	 */
	boolean m_do_freeze = true;
	
	enum FLASH_MODE {
		FLASH_MODE_OFF, 
		FLASH_MODE_ON, 
		FLASH_MODE_TORCH
	};
	
	/**
	 * Runtime flash state that FlashOnOff cycles; on resume it is not restored from here but from
	 * m_mag_option.m_turn_on_flash.
	 */
	FLASH_MODE m_flashMode = FLASH_MODE.FLASH_MODE_OFF;
	
	/**
	 * Set only by set_bitmap_to_freeze_view and cleared by hide_freeze_view; while non-null,
	 * TakeAPicture saves this bitmap instead of shooting a new picture.
	 */
	Bitmap m_freeze_bitmap = null; // for freeze view
	
	/**
	 * Changed only through OnInterAdLoadSuccess and OnInterAdLoadFail; the interstitial callbacks
	 * in this class track the ad through minterstitialAd instead.
	 */
	boolean m_inter_ad_success = false;
	
	MagOption m_mag_option = new MagOption(); 
	/**
	 * Receives the JPEG bytes from takePicture and restarts the preview afterwards.
	 */
	Camera.PictureCallback m_picture = new PictureTakenCallback();
	
	PreferenceOption m_preference_option = new PreferenceOption();

	/**
	 * Filled in ProcessOnResume from the camera's supported flash modes; nothing sets them back to
	 * false once true.
	 */
	boolean m_support_flash_on_mode = false;
	boolean m_support_flash_torch_mode = false;
	
	/**
	 * Values cycle 0, 1, 2, 0 in OnChangeViewFilter; m_view_filter_mode holds the effect last
	 * requested from the camera.
	 */
	static final int FILTER_NONE = 0;
	static final int FILTER_NEGATIVE = 1;
	static final int FILTER_MONO = 2;
	int m_view_filter_mode = FILTER_NONE;
	
	static private final int RATE_DIALOG = 1;
	
	/**
	 * Posting here defers show_rate_dialog to a later message; the handler finds the activity
	 * through magnifierActivity_this.
	 */
	static private Handler ms_show_dialog_handler = new RateDialogHandler();
	
	static private Handler ms_ad_handler = new AdHandler();
	
	/**
	 * Screen wake lock held from onResume to onPause when the keep-screen-on preference is set;
	 * null whenever it is not held.
	 */
	PowerManager.WakeLock m_wl = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		magnifierActivity_this = this;

		SetFullScreen();
		
		setContentView(R.layout.main);

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});

		// Loading starts at creation so an ad may be ready by the first freeze; until then a
		// freeze happens without one.
		load_interstialAd();

		adContainerView = findViewById(R.id.fbbannerad);
		// Step 1 - Create an AdView and set the ad unit ID on it.
		mAdView = new AdView(this);
		// The unit ID is set before loadBanner runs, which needs it to request an ad.
		mAdView.setAdUnitId(getString(R.string.admob_banner));
		adContainerView.addView(mAdView);
		loadBanner();

		m_freeze_view = (ZoomableImageView ) findViewById(R.id.freeze_view);
		m_camera_view = (CameraView    ) findViewById(R.id.camera_view);
		m_rotate_button_2 = (ImageView) findViewById(R.id.rotate_2);
		m_picture_button_2 = (ImageView) findViewById(R.id.shot_2);
		m_flash_button_2 = (ImageView) findViewById(R.id.flash_2);
		m_freeze_button_2 = (ImageView) findViewById(R.id.freeze_2);
		m_filter_button_2 = (ImageView) findViewById(R.id.filter_2);
		m_option_button_2 = (ImageView) findViewById(R.id.option_2);
		
		m_zoom_slider = (SeekBar) findViewById(R.id.zoom_slider);
		m_zoom_text = (TextView) findViewById(R.id.zoom_text);
		
		// The camera view gets its back reference before open_camera hands it the camera.
		m_camera_view.set_main_activity(this);
		
		open_camera();
		SetButtonHandler();

	}
	
	
	/**
	 * Opens the default camera only when none is held, so the calls from onCreate and onResume
	 * never open it twice. If the camera is in use, a toast is shown and m_camera stays null,
	 * which every button listener checks.
	 */
	void open_camera() {
		if ( m_camera == null ) {
			try {
				m_camera = Camera.open();
			} catch (RuntimeException e) {
				Toast.makeText(magnifierActivity_this, getString(R.string.camera_already_used), Toast.LENGTH_LONG).show();
			}
			// Runs even when opening failed, in which case the view is given null.
			m_camera_view.setCamera(m_camera);
		}
	}
	
	
	// Android app life cycle	
 	@Override
	public void onResume() {
		super.onResume();
 		// the camera opens on create, and again here after onStop released it
 		read_preference();
        // Options are loaded before ProcessOnResume because it reapplies the saved flash and
        // filter from m_mag_option.
        load_option();
        open_camera();
        
        // Returns at once if open_camera failed and m_camera is null.
        ProcessOnResume(m_camera);
        
        // Comes after read_preference, since the lock is taken only when the freshly read
        // keep-screen-on preference is true.
        LockScreenPower();
	}
 	
    @Override
    public void onPause() {
    	ReleaseScreenPower();
        
    	super.onPause();
    } 
    
 	@Override
    protected void onStop() {
 		// The rotation and zoom are read from the camera view and saved before the camera is
 		// released.
 		save_option();
 		release_camera();
 		
    	super.onStop();
    }
 	
    @Override
    protected void onDestroy() {
    	// The run count rises once per destroy and is saved with the other options;
    	// show_rate_condition reads it on later runs.
    	inc_run_count_and_save_option();
    	
    	release_camera();
    	
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	// While a frame is frozen, back returns to the live preview instead of leaving.
    	if ( m_do_freeze == false ) {
    		on_freeze_button_click();
    	}
    	else {
    		release_camera();
    		finish();
    	}
    }
    
    /**
     * Detaches the view and preview callback before releasing, so neither keeps using a released
     * camera. After the first call m_camera is null, so later calls from onStop, onDestroy or back
     * do nothing.
     */
    void release_camera() {
    	if ( m_camera != null ) {
    		m_camera_view.setCamera(null);
    		m_camera.setPreviewCallback(null);
    		m_camera.release();
    		m_camera = null;
    		// A released camera answers no pending picture or focus, so their lock is cleared.
    		m_bLocked = false;
    	}
    }
	
	    
    private void show_rate_dialog() {
    	showDialog(RATE_DIALOG);
    }
    
    /**
     * The message makes ms_show_dialog_handler call show_rate_dialog, which leads to
     * onCreateDialog with RATE_DIALOG.
     */
    public void OnRequestShowRateDialog() {
    	ms_show_dialog_handler.sendEmptyMessage(0);
    }
    
    /**
     * Never true once the user answered the rate dialog with yes or no. Otherwise true on runs 1,
     * 4 and 9, and above 10 whenever run_count + 1 is a multiple of 5: runs 14, 19 and 24 qualify,
     * while runs 10, 11 and 15 do not.
     */
    boolean show_rate_condition() {
    	if ( m_mag_option.m_do_not_show_again == 1 ) {
    		return false;
    	}
    	
    	int run_count = m_mag_option.m_run_count;
    	
    	boolean show_condition = run_count == 1 || run_count == 4 || run_count == 9;
    	
    	if ( run_count > 10 ) {
    		if ( ( run_count + 1 ) % 5 == 0 )  {
    			show_condition = true;
    		}
    	}
    	
    	return show_condition;
    }
	    
    private void inc_run_count_and_save_option() {
    	m_mag_option.m_run_count++;
    	save_option();
    }
    
    /**
     * Only rotation and zoom are copied here; filter and flash are written into m_mag_option as
     * they change.
     */
    private void save_option() {
    	m_mag_option.m_view_rotate = m_camera_view.get_view_rotate();
    	m_mag_option.m_view_zoom = m_camera_view.get_view_zoom();
    	
    	save_data();
    }
    
    /**
     * After loading, the saved rotation and zoom are pushed back into the camera view; if the file
     * is missing or empty, m_mag_option keeps its current values.
     */
    private void load_option() {
    	load_data();
    	
    	m_camera_view.set_view_rotate(m_mag_option.m_view_rotate);
    	m_camera_view.set_view_zoom_only_value(m_mag_option.m_view_zoom);
    	
    }
    
    private void save_data() {		
		// Every exception, from opening the file or from MagOption.save, is swallowed, so a failed
		// save gives the user no notice.
		try (DataOutputStream dos = new DataOutputStream(openFileOutput("save_file.bin", MODE_PRIVATE))) {
			m_mag_option.save(dos);
		} catch (Exception ex) {
		}
	}
    
    private void load_data() {
		try (FileInputStream fis = openFileInput("save_file.bin")) {
			// An empty file returns without reading, leaving m_mag_option as it was.
			if ( fis.available() == 0 ) {
				return ;
			}
			
			DataInputStream dis = new DataInputStream(fis);
			m_mag_option.load(dis);
			
		} catch (Exception ex) {
		}
	}
    
    /**
     * Acquires only when the preference is on and no lock is held, so repeated onResume calls
     * never stack locks. The lock has no timeout and stays held until ReleaseScreenPower in
     * onPause.
     */
    public void LockScreenPower() {
    	if ( m_preference_option.m_keep_screen_on && m_wl == null ) {
    		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    		if ( pm != null ) {
    			m_wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Mag");
    			if ( m_wl != null ) {
    				m_wl.acquire();
    			}
    		}
    	}
    }
    
    public void ReleaseScreenPower() {
    	if ( m_wl != null ) {
    		m_wl.release();
			m_wl = null;
    	}
    }
    
    /**
     * Missing keys fall back to keep-screen-on off and the rotate button shown, the same values
     * PreferenceOption starts with.
     */
    private void read_preference() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		m_preference_option.m_keep_screen_on 
			= prefs.getBoolean("option_keep_screen_on", false);

		m_preference_option.m_show_rotate_button 
			= prefs.getBoolean("option_show_rotate_button", true);
	}
    
	public void ParseCameraInfo() {
	}
	
	
	public void OnInterAdLoadSuccess() {
		m_inter_ad_success = true;
	}
	
	public void OnInterAdLoadFail() {
		m_inter_ad_success = false;
	}
	
	public boolean get_inter_ad_success() {
		return m_inter_ad_success;
	}
	
	
	/**
	 * Opens this package's store page through a market URI; if no app handles it, the exception is
	 * swallowed and nothing happens.
	 */
	private void open_google_market() {
		try {
			Intent intent = new Intent (Intent.ACTION_VIEW);
		    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		    startActivity(intent);
		} catch (Exception ex) {
		}		
	}
	
	/**
	 * Broadcasts a media-scan request with a file URI for the saved JPEG so it gets indexed.
	 */
	public static void scan_media_file(String path, Context context) {
		Intent intent = new Intent( "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri fileUri = Uri.parse("file://" + path);
		intent.setData(fileUri);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Builds the target file path; for example, ("/sd", "x") gives "/sd/Magnifier/x.jpg".
	 */
	public static String get_path_name(String sdcard_path, String name) {
		return sdcard_path + MagnifierActivity.magnifier_folder + "/" + name + ".jpg";
	}
	
	/**
	 * The mkdir result is ignored; an existing folder is left alone, and the call does not create
	 * missing parent folders.
	 */
	public static void make_save_folder(String folder_path) {
		new File(
			folder_path + MagnifierActivity.magnifier_folder
		).mkdir();
	}
		
	/**
	 * Decodes, rotates and re-encodes at quality 100. It returns false when decoding or rotation
	 * yields null or any step throws, so the caller can fall back to writing the raw bytes.
	 */
	private boolean save_image_file_with_rotate(File file, byte[] jpegData, float rotate) {
		try {
			Bitmap bitmap = convertImageToRotatedBitmap( jpegData, rotate);
			if ( bitmap == null ) {
				return false;
			}
		
			try (FileOutputStream fos = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				
				fos.flush();
			}

		} catch (Exception ex) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Writes the camera's JPEG bytes unchanged, so no rotation is applied; returns false on any
	 * exception.
	 */
	private boolean save_image_file(File file, byte[] jpegData) {
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(jpegData);
			
			fos.flush();
			
		} catch (Exception ex) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Month gets +1 because Calendar.MONTH counts from 0. The fields are joined by underscores
	 * without zero padding, and the millisecond comes from a separate clock read, with values from
	 * 0 to 999.
	 */
	static String getFileNameFromCalendar() {
		
		Calendar calendar = Calendar.getInstance();
		
		int milliesecond = (int) (System.currentTimeMillis() % 1000);
		
		return String.format( "picture_%d_%d_%d_%d_%d_%d_%d", 
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND),
				milliesecond
		);
	}
	
	/**
	 * Decodes, makes a same-size scaled copy, then rotates it with the matrix; unlike the method
	 * below it has no error handling.
	 */
	static Bitmap convertImageToRotatedBitmap_old( byte[] res, float rotate) {
		
		Bitmap photo = BitmapFactory.decodeByteArray( res, 0, res.length);
		
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		
		photo = Bitmap.createScaledBitmap(photo, photo.getWidth(), photo.getHeight(), true);
		
		return Bitmap.createBitmap( photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
	}
	
	/**
	 * createBitmap with a rotation matrix sizes the result to the rotated bounds, so 90 degrees
	 * turns a 640x480 photo into 480x640. If decoding yields null, getWidth throws and the method
	 * returns null; out of memory also returns null after a toast.
	 */
	static Bitmap convertImageToRotatedBitmap( byte[] res, float rotate) {
		
		try {
			Bitmap photo = BitmapFactory.decodeByteArray( res, 0, res.length);
		
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
		
			return Bitmap.createBitmap( photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
		}
		catch (OutOfMemoryError ex) {
			// The method is static, so the toast uses the static activity reference for its
			// context and string.
			Toast.makeText(magnifierActivity_this, magnifierActivity_this.getString(R.string.out_of_memory), Toast.LENGTH_SHORT).show();
		}
		
		catch (Exception ex) {
		}
		
		return null;
	}
	
	/**
	 * Saves the frozen frame as a quality-100 JPEG under the same folder and naming as camera
	 * shots; a toast reports either outcome, and only a successful file is sent to the media
	 * scanner.
	 */
	void write_freeze_bitmap_to_file() {
		String sdcard_path = Environment.getExternalStorageDirectory().getAbsolutePath();

		make_save_folder(sdcard_path);
		
		String path_name = get_path_name(sdcard_path, getFileNameFromCalendar());
		
		boolean result = false;
		
		try (FileOutputStream fos = new FileOutputStream(new File(path_name))) {
			m_freeze_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			
			fos.flush();
			
			result = true;
		} catch (Exception ex) {
		}
		
		make_picture_result_toast(path_name, result);
		if ( result ) {
			scan_media_file(path_name, this);
		}
	}
    
    /**
     * On success the toast appends the full saved path to the message.
     */
    void make_picture_result_toast(String path, boolean picture_success) {
    	if ( picture_success ) {
    		Toast.makeText(MagnifierActivity.this,
    				getString(R.string.picture_saved) + path, Toast.LENGTH_SHORT
    		).show();
    	}
    	else {
    		Toast.makeText(MagnifierActivity.this, 
    				getString(R.string.picture_failed), Toast.LENGTH_SHORT
    		).show();
    	}
    }
    
    /**
     * A new MediaActionSound is made for each shot.
     */
    void play_shutter_sound() {
    	MediaActionSound sound = new MediaActionSound();
    	sound.play(MediaActionSound.SHUTTER_CLICK);
    }
  	
  	void rotate_preview() {
  		m_camera_view.rotate_view();
  	}
  	
  	/**
  	 * With a frozen frame the bitmap is saved at once and the shutter sounds. Otherwise it locks
  	 * and calls takePicture with only the JPEG callback, which saves, restarts the preview and
  	 * clears the lock.
  	 */
  	public void TakeAPicture() {
  		if ( m_freeze_bitmap != null ) {
  			write_freeze_bitmap_to_file();
  			play_shutter_sound();
  			return ;
  		}
    	
  		if ( m_bLocked == false ) {
  			if ( m_camera != null ) {
	    		m_bLocked = true;
	    		
	    		try {
	    			m_camera.takePicture( null, null, null, m_picture);
	    		}
	    		catch (Exception ex) {
	    			// takePicture stops the preview, so it is restarted if the call throws, and
	    			// no callback will clear the lock.
	    			m_camera.startPreview();
	    			m_bLocked = false;
	    		}
  			}
    	}
    }
    
    /**
     * The lock is cleared in FocusCallback when focusing ends, so picture and flash requests wait
     * until then.
     */
    public void StartFocus() {
    	
    	if ( m_bLocked == false ) {
    		if ( m_camera != null ) {
	    		m_bLocked = true;
	    		m_camera.autoFocus( m_auto_fucus );
    		}
    	}
    }
	
    public void ShowInterstitialAd() {

    }
    

	
	/**
	 * A freeze always goes through showInterstitial, so do_freeze runs either after the ad closes
	 * or immediately when no ad is loaded.
	 */
	public void on_freeze_button_click() {
		if ( m_do_freeze ) {
			showInterstitial();
		}
		else {
			undo_freeze();
		}
	}
	
	/**
	 * The flag is cleared first, so from now on the freeze button and back key undo the freeze.
	 */
	void do_freeze() {
		m_do_freeze = false;
		
		m_camera_view.capture_view();
		
		hide_buttons_for_freeze();
	}
	
	/**
	 * Reverses do_freeze: restarts the preview, has the camera view register its callback again,
	 * drops the frozen bitmap and restores the controls.
	 */
	void undo_freeze() {    		
		m_do_freeze = true;
		
		m_camera.startPreview();
		m_camera_view.register_view_callback();
		
		hide_freeze_view();
		
		show_buttons_for_freeze();
	}
	
	void hide_freeze_view() {
    	m_freeze_bitmap = null;
		m_freeze_view.setVisibility(View.GONE);
	}
	
    /**
     * A null bitmap means the capture failed; the freeze is undone so the user returns to the live
     * preview, and a toast explains it.
     */
    void set_bitmap_to_freeze_view(Bitmap bitmap) {
    	if ( bitmap != null ) {
    		m_freeze_bitmap = bitmap;
    		m_freeze_view.setImageBitmap( bitmap);
			m_freeze_view.setVisibility(View.VISIBLE);
    	}
    	else {
    		undo_freeze();
    		
    		Toast.makeText(this, getString(R.string.freeze_failed), Toast.LENGTH_SHORT).show();
    	}
    }
	
	/**
	 * The rotate button is restored only if the preference shows it, and the flash button only
	 * with torch support, matching what ProcessOnResume left visible.
	 */
	void show_buttons_for_freeze() {
		m_zoom_slider.setVisibility(View.VISIBLE);
		
		if ( m_preference_option.m_show_rotate_button ) {
			m_rotate_button_2.setVisibility(View.VISIBLE);
		}
		
		m_filter_button_2.setVisibility(View.VISIBLE);
		m_option_button_2.setVisibility(View.VISIBLE);
		
		if ( m_support_flash_torch_mode ) {
			m_flash_button_2.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The zoom slider and option button become INVISIBLE and keep their layout space, while the
	 * rotate, filter and flash buttons are removed with GONE.
	 */
	void hide_buttons_for_freeze() {
		m_zoom_slider.setVisibility(View.INVISIBLE);
		
		if ( m_preference_option.m_show_rotate_button ) {
			m_rotate_button_2.setVisibility(View.GONE);
		}
		
		m_filter_button_2.setVisibility(View.GONE);
		m_option_button_2.setVisibility(View.INVISIBLE);
		
		if ( m_support_flash_torch_mode ) {
			m_flash_button_2.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Cycles none, negative, mono, then none again, and advances even when the camera refuses the
	 * effect. The second switch copies the new mode into m_mag_option so the filter is saved; from
	 * FILTER_NEGATIVE, mono is requested and both become 2.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void OnChangeViewFilter() {
		
		Camera.Parameters cameraParameters = m_camera.getParameters();
		
		switch (m_view_filter_mode) {
		case FILTER_NONE:
			cameraParameters.setColorEffect("negative");
			m_view_filter_mode = FILTER_NEGATIVE;
			break;
			
		case FILTER_NEGATIVE:
			cameraParameters.setColorEffect("mono");
			m_view_filter_mode = FILTER_MONO;
			break;
			
		case FILTER_MONO:
			cameraParameters.setColorEffect("none");
			m_view_filter_mode = FILTER_NONE;
			break;
		}
		
		// A camera without the effect refuses it; the cycle then moves on to the next one.
		try {
			m_camera.setParameters(cameraParameters);
		} catch (RuntimeException ex) {
		}
		
		switch (m_view_filter_mode) {
		case FILTER_NONE:
			m_mag_option.m_view_filter_mode = FILTER_NONE;
			break;
			
		case FILTER_NEGATIVE:
			m_mag_option.m_view_filter_mode = FILTER_NEGATIVE;
			break;
			
		case FILTER_MONO:
			m_mag_option.m_view_filter_mode = FILTER_MONO;
			break;
		}

	}
	
	/**
	 * With torch support it goes OFF to TORCH, ON to TORCH and TORCH to OFF; without torch it goes
	 * OFF to ON and ON to OFF. It is ignored while a picture or focus is pending.
	 */
	public void FlashOnOff() {
		if ( m_bLocked || m_camera == null ) {
			return;
		}
		
		switch (m_flashMode) {
		case FLASH_MODE_OFF:
			if ( m_support_flash_torch_mode ) {
				GotoFlashModeTorch();
			}
			else {
				GotoFlashModeOn();
			}
			break;
			
		case FLASH_MODE_ON:
			if ( m_support_flash_torch_mode ) {
				GotoFlashModeTorch();
			}
			else {
				GotoFlashModeOff();
			}
			break;
			
		case FLASH_MODE_TORCH:
			GotoFlashModeOff();
			break;
		}
	}
	
	/**
	 * The mode is recorded even when the camera lacks the on mode. m_turn_on_flash and the button
	 * icon are left unchanged, so this mode is not restored on resume.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void GotoFlashModeOn() {
		
		m_flashMode = FLASH_MODE.FLASH_MODE_ON;
		
		try {
			if ( m_support_flash_on_mode ) {
				Camera.Parameters cameraParameters = m_camera.getParameters();
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				m_camera.setParameters(cameraParameters);
			}
		}
		catch (Exception ex) {
		}
	}
	
	
	/**
	 * m_turn_on_flash is set before the camera is touched, so the torch is saved even if
	 * setParameters throws; the icon changes only after the camera accepts the mode.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void GotoFlashModeTorch() {
		
		m_flashMode = FLASH_MODE.FLASH_MODE_TORCH;
		
		m_mag_option.m_turn_on_flash = 1;
		
		try {
			if ( m_support_flash_torch_mode ) {
				Camera.Parameters cameraParameters = m_camera.getParameters();
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				m_camera.setParameters(cameraParameters);
				
				m_flash_button_2.setImageResource(R.drawable.flash_button_2);
			}
		}
		catch (Exception ex) {
		}
	}
	
	
	/**
	 * Clears the saved flash flag; the icon returns to the off image only if the camera accepts
	 * the change.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void GotoFlashModeOff() {
		
		m_flashMode = FLASH_MODE.FLASH_MODE_OFF;
		
		m_mag_option.m_turn_on_flash = 0;
		
		try {
			Camera.Parameters cameraParameters = m_camera.getParameters();
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			m_camera.setParameters(cameraParameters);
			
			m_flash_button_2.setImageResource(R.drawable.flash_button);
		}
		catch (Exception ex) {
		}
	}
	
	
	
	/**
	 * Parameters are read through m_camera, which is the camera onResume passes in. The zoom
	 * slider's maximum becomes the camera's maximum zoom index, or 0 without zoom support. The
	 * flash button is hidden unless torch mode is supported.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void ProcessOnResume( Camera camera) {
		if ( camera == null ) {
			return;
		}
		
		try {
			
			Camera.Parameters cameraParameters = m_camera.getParameters();
			
			if ( cameraParameters.isZoomSupported() ) {
        		m_zoom_slider.setMax( cameraParameters.getMaxZoom() );
        	}
        	else {
        		m_zoom_slider.setMax( 0 );
        	}
			
			List<String> supportedFlashModes = cameraParameters.getSupportedFlashModes();
				
			if ( supportedFlashModes == null ) {
				hide_flash_button();
			}
			else {
				
				for ( String mode : supportedFlashModes ) {
				
					if ( mode.equals(Camera.Parameters.FLASH_MODE_TORCH) ) {
						m_support_flash_torch_mode = true;
					}
					
					if ( mode.equals(Camera.Parameters.FLASH_MODE_ON) ) {
						m_support_flash_on_mode = true;
					}
				}
				
				if ( m_support_flash_torch_mode == false ) {
					hide_flash_button();
				}
			}
			
			
		}
		catch (Exception ex) {
		}
		
		// These run even if reading the parameters threw. Torch restore depends on
		// m_support_flash_torch_mode, so the flags must be filled above first.
		turn_on_flash_as_saved();
		set_view_filter_as_saved();
		hide_rotate_button_as_saved();
	}
	
	void hide_rotate_button_as_saved() {
		if ( m_preference_option.m_show_rotate_button ) {
			m_rotate_button_2.setVisibility(View.VISIBLE);
		}
		else {
			m_rotate_button_2.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Only negative and mono are reapplied. A saved FILTER_NONE does nothing, leaving the camera's
	 * current effect and m_view_filter_mode unchanged. The local mode is set before setParameters,
	 * so it follows the saved value even if the camera refuses.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void set_view_filter_as_saved() {
		
		switch (m_mag_option.m_view_filter_mode) {
		case FILTER_NEGATIVE:
			try {
				Camera.Parameters cameraParameters = m_camera.getParameters();
				cameraParameters.setColorEffect("negative");
				m_view_filter_mode = FILTER_NEGATIVE;
				m_camera.setParameters(cameraParameters);
				
				
			} catch (Exception ex) {
			}

			break;

		case FILTER_MONO:
			try {
				Camera.Parameters cameraParameters = m_camera.getParameters();
				cameraParameters.setColorEffect("mono");
				m_view_filter_mode = FILTER_MONO;
				m_camera.setParameters(cameraParameters);
				
			} catch (Exception ex) {
			}
			
			break;
		}

	}
	
	/**
	 * Any positive saved value restores the torch; zero leaves the flash as the camera has it.
	 */
	void turn_on_flash_as_saved() {
		if ( m_mag_option.m_turn_on_flash > 0 ) {
			GotoFlashModeTorch();
		}
	}
	
	void hide_flash_button() {
		m_flash_button_2.setVisibility(View.GONE);
	}

	
	// Event Handler
	
	public void SetButtonHandler() {
		// Each listener checks m_camera for null first, so buttons do nothing while the camera
		// could not be opened.
		m_rotate_button_2.setOnClickListener(new RotateClickListener());
		m_picture_button_2.setOnClickListener(new PictureClickListener());
		m_flash_button_2.setOnClickListener(new FlashClickListener());
		m_freeze_button_2.setOnClickListener(new FreezeClickListener());
		m_filter_button_2.setOnClickListener(new FilterClickListener());
		
		m_option_button_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The options screen opens through ms_ad_handler, and only while a camera is held.
				if ( m_camera != null ) {
					OnShowOption();
				}
				
			}
		});
		
		m_zoom_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Only user drags reach the camera; setProgress from set_zoom_slider also fires
				// this listener but is skipped here. Progress is the camera zoom index, from 0 to
				// the maximum set in ProcessOnResume.
				if ( fromUser ) {
					if ( m_camera != null ) {
						try {
							Camera.Parameters cameraParamaeters = m_camera.getParameters();
							cameraParamaeters.setZoom(progress);
							m_camera.setParameters(cameraParamaeters);
						}
						catch (Exception ex) {
						}
						
						// The label, saved option and camera view are updated even if
						// setParameters threw.
						set_zoom_text(progress);

						m_mag_option.m_view_zoom = progress;
						m_camera_view.set_view_zoom_only_value(progress);
					}
				}
				
			}
		});
	}
	
	
	/**
	 * Null checks let this run before onCreate has bound the views.
	 */
	void set_zoom_slider( int zoom_value) {
    	if ( m_zoom_slider != null ) {
    		m_zoom_slider.setProgress(zoom_value);
    	}
    	if ( m_zoom_text != null ) {
    		set_zoom_text( zoom_value);
    	}
    }
    
    /**
     * The label passes the zoom index plus 10 to string_util.int_to_string_with_point and appends
     * "x".
     */
    void set_zoom_text( int zoom_value) {
    	m_zoom_text.setText(
    		string_util.int_to_string_with_point( zoom_value + 10) + "x"
    	);
    }
    
   
    public void SetFullScreen_old() {
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	}
    
    /**
     * Must run before setContentView, because requestWindowFeature is rejected once content is
     * set; addFlags keeps any other window flags already set.
     */
    public void SetFullScreen() {
		requestWindowFeature (Window.FEATURE_NO_TITLE);
    	getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Opening the options screen is deferred to a message on ms_ad_handler.
	 */
	public void OnShowOption() {
		ms_ad_handler.sendEmptyMessage(0);
	}
	
	/**
	 * Only message 0 is handled, and it opens the options through the static activity reference.
	 */
	static class AdHandler extends Handler {	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				magnifierActivity_this.show_option();
				break;

			}
		}
	}
	
	/**
	 * Message 0 shows the rate dialog; other messages are ignored.
	 */
	static class RateDialogHandler extends Handler {	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MagnifierActivity.magnifierActivity_this.show_rate_dialog();
				break;
			}
		}
		
	}
	
	/**
	 * When the user returns from PreferenceActivi, onResume runs read_preference again, so changed
	 * preferences take effect then.
	 */
	private void show_option() {
		Intent intent = new Intent().setClass(this, com.ellevel.glassmagnifier.magnifying.magnify.digital.magnifyingglass.PreferenceActivi.class);
		startActivityForResult(intent, REQUEST_CODE_PREFERENCES);
	}

	/**
	 * Tries the rotated save with the camera view's rotation, then falls back to writing the raw
	 * bytes to the same file. The preview is restarted on both paths because takePicture stops it,
	 * and the lock is cleared last.
	 */
	class PictureTakenCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				String sdcard_path = Environment.getExternalStorageDirectory().getAbsolutePath();

				make_save_folder(sdcard_path);
				
				String path_name = get_path_name(sdcard_path, getFileNameFromCalendar());
				File file = new File(path_name);

				boolean picture_success = save_image_file_with_rotate( file, data, m_camera_view.m_view_rotate );

				if ( picture_success == false ) {
					picture_success = save_image_file( file, data );
				}

				make_picture_result_toast(path_name, picture_success);
				if ( picture_success ) {
					scan_media_file(path_name, MagnifierActivity.this);
				}
			
				m_camera.startPreview();
			}
			catch (Exception ex) {
				m_camera.startPreview();
			}
			
			m_bLocked = false;
		}
	
	} // PictureTakenCallback 
	
	class FocusCallback implements Camera.AutoFocusCallback {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// The lock is cleared whether focusing succeeded or not.
			m_bLocked = false;
		}

	} // FocusCallback 
		
	// Button Handler
	class RotateClickListener implements View.OnClickListener {
		 
		@Override
		public void onClick(View v) {
			if ( m_camera != null ) {
				rotate_preview();
			}
		}

	} // RotateClickListener
		
	class PictureClickListener implements View.OnClickListener {
		 
		@Override
		public void onClick(View v) {
			if ( m_camera != null ) {
				TakeAPicture();
			}
		}

	} // PictureClickListener 
	
	class FreezeClickListener implements View.OnClickListener {
		 
		@Override
		public void onClick(View v) {
			if ( m_camera != null ) {
				on_freeze_button_click();
			}
		}

	} // FreezeClickListener
	
	class FlashClickListener implements View.OnClickListener {
		 
		@Override
		public void onClick(View v) {
			if ( m_camera != null ) {
				FlashOnOff();
			}
		}

	} // FlashClickListener 
	
	class FilterClickListener implements View.OnClickListener {
		 
		@Override
		public void onClick(View v) {
			if ( m_camera != null ) {
				OnChangeViewFilter();
			}
		}

	} // FilterClickListener 
	
	/**
	 * Its defaults match those read_preference uses for missing keys.
	 */
	class PreferenceOption {
		boolean m_keep_screen_on = false;
		boolean m_show_rotate_button = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	
	/**
	 * Every choice, and cancelling, finishes the activity. Yes and no set m_do_not_show_again,
	 * which the saves in onStop and onDestroy write out; later does not, so a later qualifying run
	 * can show the dialog again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) {
		case RATE_DIALOG:
			return new AlertDialog.Builder(this)
			.setIcon(R.drawable.magnifingicon)
			.setTitle(R.string.dialog_title)
			.setMessage(R.string.dialog_message )
			.setPositiveButton(R.string.dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
							// when click yes, turn off show rate again
							m_mag_option.m_do_not_show_again = 1;
							
							open_google_market();
							finish();
						}
					}
			)
			.setNeutralButton(R.string.dialog_later,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
							finish();
						}
					}
			)
			.setNegativeButton(R.string.dialog_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
							// when click no, turn off show rate again
							m_mag_option.m_do_not_show_again = 1;
							finish();
						}
					}
			)
			.setOnCancelListener( new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			})
			.create();
		}
		
		// Ids other than RATE_DIALOG get no dialog.
		return null;
	}

	/**
	 * The adaptive size must be set on the AdView before loadAd is called.
	 */
	private void loadBanner() {
		AdRequest adRequest =
				new AdRequest.Builder().build();

		AdSize adSize = getAdSize();
		// Step 4 - Set the adaptive ad size on the ad view.
		mAdView.setAdSize(adSize);

		// Step 5 - Start loading the ad in the background.
		mAdView.loadAd(adRequest);
	}

	/**
	 * The SDK wants the width in dp, so pixels are divided by density: 1080 px at density 3.0
	 * gives 360, and any fraction is dropped by the int cast.
	 */
	private AdSize getAdSize() {
		// Step 2 - Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		// Step 3 - Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
	}

	/**
	 * Loads asynchronously and keeps the ad in minterstitialAd. Dismissal or failure to show both
	 * lead to do_freeze, so a freeze never depends on the ad being seen.
	 */
	public void load_interstialAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this,getString(R.string.intercitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						minterstitialAd = interstitialAd;
						Log.i(TAG, "onAdLoaded");
						
						minterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed; a shown ad can't
								// be shown again, so it is dropped.
								minterstitialAd = null;
								// A new ad is requested so the next freeze can show one.
								load_interstialAd();
								MagnifierActivity.this.do_freeze();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								minterstitialAd = null;
								Log.d("TAG", "The ad failed to show.");
								MagnifierActivity.this.do_freeze();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						Log.i(TAG, loadAdError.getMessage());
						minterstitialAd = null;
					}
		});
	}

	/**
	 * When an ad is shown, the freeze runs later from its dismiss or failure callback instead of
	 * here.
	 */
	private void showInterstitial() {
		// Show the ad if it's ready. Otherwise freeze right away.
		if (minterstitialAd != null) {
			minterstitialAd.show(this);
		} else {
			do_freeze();
		}
	}

}
