/*
 * Presents a full-screen start screen of three tiles with ad space, takes an image chosen from the
 * gallery, opens it in the Aviary editor, and sends the edited output to PhotoShare, which is
 * imported from the com.norsaria.picartphoto package. onCreate loads the interstitial and native
 * ads, derives tile sizes from the screen metrics, and prepares the output folder before any click
 * can occur. Picking an image leads through onActivityResult to startFeather, which stores the
 * planned output path in mOutputFilePath and starts the editor. When the editor returns, that same
 * field is scanned and shared, or deleted after a cancel. The free and more tiles open store web
 * pages.
 */
package com.torrino.zSunnyCamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norsaria.picartphoto.PhotoShare;

import java.io.File;

/**
 * Serves as its own click listener for the three tiles that onCreate registers.
 */
public class ChooseImageActivity extends Activity implements View.OnClickListener {

	private RelativeLayout galleryLayout, freeLayout, moreLayout;
	Uri mImageUri;
	private DisplayMetrics displaymetrics;
	private LinearLayout nativeAdContainer, bannerLayout;
	private LayoutInflater inflater;
	private ViewGroup.LayoutParams layoutParams;

	int currentapiVersion;
	InterstitialAd interstitial;
	AdRequest adRequest;

	private static final String FOLDER_NAME = "PictArt_PhotoEditor";

	/**
	 * tileAreaHeight holds the screen height that remains below the ad area; displayNativeAd
	 * assigns it and the tile sizing reads it.
	 */
	int screenheight, screenwidth, tileAreaHeight, margin;
	private Context context;

	/**
	 * The gallery and editor request codes keep the two results apart in onActivityResult.
	 */
	private static final int ACTION_REQUEST_GALLERY = 99;
	/**
	 * Output file path shared between startFeather, which sets it, and the editor result handling,
	 * which scans, shares or deletes it.
	 */
	String mOutputFilePath;
	/**
	 * Chosen once by createFolders; getNextFileName yields null when it is null or has been
	 * removed.
	 */
	private File mGalleryFolder;

	public static final String     LOG_TAG              = "aviary-launcher";
	private static final int       ACTION_REQUEST_FEATHER    = 100;
	int imageWidth,imageHeight;
	Uri uri;
	AdView adView;
	private String mApiKey;
	private boolean isClicked;


	private static final int PHOTO_SHAREKIT_RESULT = 250;
	private static final int EXTERNAL_STORAGE_UNAVAILABLE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		context = ChooseImageActivity.this;

		setContentView(R.layout.activity_choose_image);

		// Loading the interstitial here gives it time to be ready before loadAsync shows it.
		adRequest = new AdRequest.Builder().build();
		interstitial = new InterstitialAd(ChooseImageActivity.this);
		interstitial.setAdUnitId(getResources().getString(R.string.inter));
		interstitial.loadAd(adRequest);

		// The local adView and adRequest hide the fields of the same names; the adRequest field
		// still holds the interstitial's request.
		NativeExpressAdView adView = (NativeExpressAdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_DEVICE_ID")
				.build();
		adView.loadAd(adRequest);

		bannerLayout = (LinearLayout) findViewById(R.id.bannerLayout);

		galleryLayout = (RelativeLayout) findViewById(R.id.galleryLayout);
		freeLayout = (RelativeLayout) findViewById(R.id.freeLayout);
		moreLayout = (RelativeLayout) findViewById(R.id.moreLayout);

		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenheight = displaymetrics.heightPixels;
		screenwidth = displaymetrics.widthPixels;

		// For a width of 1080 this evaluates to 1080 - 1033.5 = 46, yet the following line resets
		// margin to zero, so all the margins and margin terms below are zero.
		margin = (int) (screenwidth-(screenwidth/1.045F)) ;

		margin =0;

		// Must run before the tile sizing below, because it sets tileAreaHeight, which the gallery
		// tile height is derived from.
		displayNativeAd();

		RelativeLayout.LayoutParams galleryParams = (RelativeLayout.LayoutParams) galleryLayout
				.getLayoutParams();
		galleryParams.setMargins(margin, 0, margin, margin);
		// A third of the tile area: a tileAreaHeight of 1150 gives 383 pixels.
		galleryParams.height=tileAreaHeight/3-margin;
		galleryLayout.setLayoutParams(galleryParams);

		RelativeLayout.LayoutParams freeParams = (RelativeLayout.LayoutParams) freeLayout
				.getLayoutParams();
		freeParams.setMargins(margin, 0, margin, margin);
		// A third of the width after three margins: a width of 1080 with zero margin gives 360
		// pixels.
		freeParams.width=(screenwidth-(margin*3))/3;
		freeLayout.setLayoutParams(freeParams);

		RelativeLayout.LayoutParams moreParams = (RelativeLayout.LayoutParams) moreLayout
				.getLayoutParams();
		// Unlike the gallery and free tiles, the more tile gets no left margin.
		moreParams.setMargins(0, 0, margin, margin);
		moreLayout.setLayoutParams(moreParams);


		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		

		// Done during creation so that getNextFileName has a folder by the time the first image is
		// picked.
		mGalleryFolder = createFolders();

		galleryLayout.setOnClickListener(this);
		freeLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		String appName = getPackageName();
		// The developer id comes from a string resource and is put into the page address
		// unchanged.
		String DevName = getResources().getString(R.string.more);


		// The three checks are independent ifs, but since the views are distinct, a click matches
		// at most one.
		if (view == galleryLayout) {
			pickFromGallery();
		}
		if (view == freeLayout) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appName));
			startActivity(browserIntent);

		}
		if (view == moreLayout) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id="+DevName));
			startActivity(browserIntent);
		}

	}
/*
 * The output folder is created under the external storage root if it does not exist yet;
 * if that fails, the external storage root itself is used.
 */
	private File createFolders() {
		File baseDir;

		// Both branches assign the external storage root, so baseDir is the same on every API
		// level.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			baseDir = Environment.getExternalStorageDirectory();
		}
		else
		{
			baseDir = Environment.getExternalStorageDirectory();
		}

		if (baseDir == null)
		{
			return Environment.getExternalStorageDirectory();
		}

		Log.d(LOG_TAG, "Pictures folder: " + baseDir.getAbsolutePath());
		File aviaryFolder = new File(baseDir, FOLDER_NAME);

		if (aviaryFolder.exists())
		{
			return aviaryFolder;
		}

		// When mkdirs fails, the storage root is returned instead, so a directory is still
		// available for output names.
		if (aviaryFolder.mkdirs())
		{
			return aviaryFolder;
		}

		return Environment.getExternalStorageDirectory();
	}


	/**
	 * Sets the ad container and banner layout to one shared height and keeps the remainder in
	 * tileAreaHeight. With a screen height of 1920 and dpToPx(50) = 50, the height is 640 + 50 +
	 * 25 + 55 = 770, so 1150 pixels remain for the tiles.
	 */
	void displayNativeAd() {

		nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);


		layoutParams = nativeAdContainer.getLayoutParams();
		int height = dpToPx(50);
		height = ((screenheight/3)+height+(height/2)+55);
		layoutParams.height = height;

		tileAreaHeight = screenheight -height;
		// bannerLayout has to be found in onCreate before this method runs.
		bannerLayout.getLayoutParams().height =height;


	}

	/**
	 * Scales dp by the horizontal density over 160, with 120 dpi forced when the screen is at most
	 * 400 pixels high. For 50 dp, an xdpi of 320 gives 100 pixels, and 120 dpi gives 37.5, which
	 * rounds to 38.
	 */
	public int dpToPx(int dp) {
		float dpi = displaymetrics.xdpi;
		if (displaymetrics.heightPixels <= 400) {
			dpi = 120;
		}
		return Math.round(dp * (dpi / 160));
	}


	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// From Honeycomb on, the picker is asked to list only images stored on the device.
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB)
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		// The chooser title is shown to the user, and the pick comes back tagged
		// ACTION_REQUEST_GALLERY.
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),ACTION_REQUEST_GALLERY);


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case ACTION_REQUEST_GALLERY:
					// Without an intent or a data URI nothing further happens, so no editor is
					// opened.
					if(data != null) {
						Uri selectedImage = data.getData();
						if(selectedImage != null) {
							startFeather(selectedImage);
						}

					}
					break;
				case ACTION_REQUEST_FEATHER: {
					// Starts as true so that a result lacking extras counts as edited; extras
					// without the key make getBoolean return false, and the toast is shown
					// instead.
					boolean changed = true;
					if(data != null) {
						Bundle extra = data.getExtras();
						if(extra != null) {
							changed = extra.getBoolean("bitmap-changed");
						}
					}

					if(!changed) {
						Toast.makeText(this, "You Do not change this picture", Toast.LENGTH_LONG).show();
                    }
                    else {
						// Registers the new file with the media store before it is shared.
						updateMedia(mOutputFilePath);

						// Uses the editor's returned URI when there is one, and otherwise a file
						// URI built from the stored output path.
						loadAsync(data != null && data.getData() != null ? data.getData() : Uri.fromFile(new File(mOutputFilePath)));
					}


					break;
				}

			}

		} else if (resultCode == RESULT_CANCELED) {

			switch (requestCode) {
				case ACTION_REQUEST_FEATHER:
					// Editing was cancelled: discard the prepared output file.

					if(mOutputFilePath != null) {
						// Whether or not the delete succeeds, the path is cleared so a later
						// result cannot reuse it.
						deleteFileNoThrow(mOutputFilePath);
						mOutputFilePath = null;
					}
					break;
			}

		}
	}



	/**
	 * Gives true only if the file existed and was removed; a null path throws in the File
	 * constructor, which is caught and turned into false.
	 */
	private boolean deleteFileNoThrow(String filepath) {
		try {
			File file = new File(filepath);
			if(file.exists()) {
				return file.delete();
			}
		}
		catch (NullPointerException e) { }
		return false;
	}

	private void startFeather(Uri uri) {

		// When storage is unmounted or no output name is available, the selection is silently
		// dropped.
		if(isExternalStorageAvailable()) {
			File mOutputFile = getNextFileName();
			if(mOutputFile != null) {
				// Recorded before launching so that the editor's result handling can find the
				// output file.
				mOutputFilePath = mOutputFile.getAbsolutePath();

				// Create the intent to start Aviary Image Editor
				AviaryIntent.Builder imageEditorIntent = new AviaryIntent.Builder(this).setData(uri)
						.withOutput(Uri.parse("file://" + mOutputFilePath)).withOutputFormat(Bitmap.CompressFormat.JPEG)
						.withOutputSize(MegaPixels.Mp5).withOutputQuality(90);


				// Asks the editor for a quality 90 JPEG at the Mp5 size, written to the recorded
				// path, and expects the result under ACTION_REQUEST_FEATHER.
				startActivityForResult(imageEditorIntent.build(), ACTION_REQUEST_FEATHER);

			}
		}
	}




	private boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	private File getNextFileName() {
		if(mGalleryFolder != null) {
			if(mGalleryFolder.exists()) {
				// A millisecond timestamp keeps names apart for edits started in different
				// milliseconds.
				return new File(mGalleryFolder, "PiscArt" + System.currentTimeMillis() + ".jpg");
			}
		}
		return null;
	}

	private void updateMedia(String filepath) {
		// No MIME type and no completion callback are passed, so this activity is not told when
		// the scan finishes.
		MediaScannerConnection.scanFile(this.getApplicationContext(), new String[] { filepath }, null, null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	
	}

	private void loadAsync(Uri mEditingUri) {

		// The interstitial is shown first, and the share activity is started immediately
		// afterwards.
		interstitial.show();

		Intent shareIntent = new Intent(ChooseImageActivity.this, PhotoShare.class);
		shareIntent.setData(mEditingUri.getScheme() != null ? mEditingUri : Uri.parse("file://" + mEditingUri.toString()));
		startActivity(shareIntent);



	}


}
