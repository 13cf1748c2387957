package com.norsaria.picartphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the edited picture named by the intent's data to the system share chooser.
 */
public class PhotoShare extends Activity {

	/**
	 * Builds a share intent from this screen's own intent and closes at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		// The picture arrives as the intent's data; if none is set, the stream extra is null.
		shareIntent.putExtra(Intent.EXTRA_STREAM, getIntent().getData());
		startActivity(Intent.createChooser(shareIntent, "Share Picture"));
		// The chooser was already started, so it outlives this screen.
		finish();
	}
}
