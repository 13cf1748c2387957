package com.norsaria.picartphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The launcher's part in the Robolectric host: brings up each MAIN/LAUNCHER activity of the app and
 * writes a picture of its screen to target/. Run it with: mvn -q test -Dtest=StartScreens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens {

	@Test
	public void start() throws Exception {
		// The package filter limits the query to this app's launcher activities.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			// asSubclass throws if a launcher entry is not an Activity.
			Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			View window = Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView();
			// createBitmap throws on a zero width or height, so the decor view must already be
			// laid out by setup().
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			// The path is relative to the working directory, and target/ must already exist;
			// FileOutputStream does not create it.
			try (FileOutputStream out = new FileOutputStream("target/" + info.activityInfo.name + ".png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("target/" + info.activityInfo.name + ".png");
		}
	}
}
