/*
 * Opens an image picker when created and shows the picked picture, decoded to a Bitmap, in a
 * ZoomableImageView. The picker result arrives in onActivityResult, which reads the Uri from the
 * "path" extra. Crop, share and save clicks go to listener objects built with this activity, whose
 * views are public fields. onResume shows a banner ad or hides the ad area depending on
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

import ui.ZoomCropListener;
import ui.ZoomSaveListener;
import ui.ZoomShareListener;

public class ImageZoomActivity extends androidx.appcompat.app.AppCompatActivity {
	public ImageView cropButton, shareButton, saveButton;
	public ZoomableImageView zoomImageView;
	public ImageZoomActivity self;
	public RelativeLayout adsView;
	public AdHelper adHelper;
	public static final int NO_VALUE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_zoom);

		self = this;

		zoomImageView = (ZoomableImageView) findViewById(R.id.imag_zoom);
		cropButton = (ImageView) findViewById(R.id.img_crop);
		shareButton = (ImageView) findViewById(R.id.img_share);
		saveButton = (ImageView) findViewById(R.id.img_save);

		// The picker starts before the listeners and ad views are set up. The image arrives only
		// later through onActivityResult, so zoomImageView stays empty until then.
		MyImagePickerActivity.start(self);

		cropButton.setOnClickListener(new ZoomCropListener(this));
		shareButton.setOnClickListener(new ZoomShareListener(this));
		saveButton.setOnClickListener(new ZoomSaveListener(this));
		// Assigned here in onCreate, which always runs before onResume reads adsView.
		adsView = findViewById(R.id.ads_View);
		ShimmerTextView shimmertextview = findViewById(R.id.loadings_shimar);
		adHelper = new AdHelper();

	}

	/**
	 * Logs the scanned path and its content Uri; it has no other effect.
	 */
	public final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
		@Override
		public void onScanCompleted(String path, Uri uri) {

			Log.i("ExternalStorage", "Scanned " + path + ":");
			Log.i("ExternalStorage", "-> uri=" + uri);
		}
	}

	

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK is handled, and data must then hold a Uri under
		// "path".
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Uri imgUri = data.getParcelableExtra("path");
			try {
				// getBitmap decodes the whole image into memory. An IOException leaves the
				// previous image in place and shows an error toast.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						self.getContentResolver(), imgUri);
				zoomImageView.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(self, "Error!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onResume() {
		// Checked on every resume, before super.onResume. While ads are allowed, a new banner is
		// loaded into banner_vcard each time.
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
