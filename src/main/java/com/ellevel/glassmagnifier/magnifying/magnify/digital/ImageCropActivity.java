/*
 * Opens an image picker as soon as the screen is created and shows the picked image in an
 * ImageView. The picker's answer comes back through onActivityResult, which reads the image Uri
 * from the result intent. Crop, share and save clicks go to listener objects that are given this
 * activity, whose views are public fields. onResume shows or hides the banner ad area based on
 * AdHelper.shouldShowAds.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyImagePickerActivity;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.IOException;

import k3.AdHelper;

import ui.CropClickListener;
import ui.SaveClickListener;
import ui.ShareClickListener;

public class ImageCropActivity extends androidx.appcompat.app.AppCompatActivity {
	public ImageView zoomImage, cropButton, shareButton, saveButton;
	/**
	 * Points at this activity, so that callbacks and listeners can use it as a Context.
	 */
	public ImageCropActivity self;
	public RelativeLayout adsView;
	public AdHelper adHelper;
	public static final int NO_VALUE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		adsView = findViewById(R.id.ads_View);
		ShimmerTextView shimmertextview = findViewById(R.id.loadings_shimar);
		adHelper = new AdHelper();

		self = this;

		zoomImage = (ImageView) findViewById(R.id.imag_zoom);
		cropButton = (ImageView) findViewById(R.id.img_crop);
		shareButton = (ImageView) findViewById(R.id.img_share);
		saveButton = (ImageView) findViewById(R.id.img_save);

		// The picker starts before the listeners are attached, and the picked image arrives later
		// in onActivityResult. Until then the buttons can be clicked while zoomImage is still
		// empty.
		MyImagePickerActivity.start(self);

		cropButton.setOnClickListener(new CropClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
		saveButton.setOnClickListener(new SaveClickListener(this));

	}

	/**
	 * Logs the scanned path and its content Uri once a media scan finishes; it does nothing else.
	 */
	public final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
		@Override
		public void onScanCompleted(String path, Uri uri) {

			Log.i("ExternalStorage", "Scanned " + path + ":");
			Log.i("ExternalStorage", "-> uri=" + uri);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK is handled, so a cancelled pick leaves the view
		// unchanged. A RESULT_OK result must carry an intent whose "path" extra is a Uri.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Uri imgUri = data.getParcelableExtra("path");
			try {
				// Decoding the bitmap first means an unreadable Uri throws IOException, which
				// shows the error toast before the view changes. The view itself then loads
				// straight from the Uri.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						self.getContentResolver(), imgUri);
				zoomImage.setImageURI(imgUri);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(self, "Error!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onResume() {
		// Checked before super.onResume on every resume, so the banner is loaded again each time
		// the screen returns while ads are allowed.
		if (AdHelper.shouldShowAds(this)) {
			adsView.setVisibility(View.VISIBLE);
			LinearLayout adLay = findViewById(R.id.banner_vcard);
			AdLoader.loadBanner(this, adLay);
		} else {
			adsView.setVisibility(View.GONE);
		}
		super.onResume();
	}

}
