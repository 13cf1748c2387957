/*
 * Runs every start-screen behaviour once for each of the two ChooseImageActivity classes the
 * parameters list, driving them in Robolectric and inspecting the intents they start. Each test
 * calls start() to build and set up a fresh activity. Helpers then chain the flow: pick() clicks
 * the gallery tile and takes the chooser, and edit() answers that chooser with a picture and takes
 * the editor request. Tests end by feeding results back through receiveResult and checking
 * sharing, media scanning, toasts or file deletion.
 */
package com.norsaria.picartphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Each job of the start screen, run for both copies of it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChooseImageActivityTest {

	/**
	 * The "{0}" name labels each run with the activity class, so a failure shows which of the two
	 * screens broke.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> screens() {
		return Arrays.asList(new Object[][] {
				{ com.norsaria.picartphoto.ChooseImageActivity.class },
				{ com.torrino.zSunnyCamera.ChooseImageActivity.class } });
	}

	/**
	 * The two screen classes share no declared type beyond Activity, so the class is kept as a
	 * Class object and members such as dpToPx are reached by reflection.
	 */
	private final Class<? extends Activity> screen;
	private Activity activity;

	public ChooseImageActivityTest(Class<? extends Activity> screen) {
		this.screen = screen;
	}

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void start() {
		activity = Robolectric.buildActivity(screen).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private int dpToPx(int dp) throws Exception {
		// getMethod finds only public methods, so dpToPx must stay public on both screens for this
		// lookup to succeed.
		return (Integer) screen.getMethod("dpToPx", int.class).invoke(activity, dp);
	}

	private IntentForResult startedForResult() {
		// Takes the queued start and then clears the queue, so later assertNull checks see only
		// starts that happen after this point.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).clearNextStartedActivities();
		return started;
	}

	private IntentForResult pick() {
		click(R.id.galleryLayout);
		return startedForResult();
	}

	private IntentForResult edit() {
		// The chooser's own intent is passed back as the request being answered, with the picked
		// file as data; the screen is expected to react by starting the editor.
		shadowOf(activity).receiveResult(pick().intent, Activity.RESULT_OK, new Intent().setData(picture()));
		return startedForResult();
	}

	private static Uri picture() {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "picked.jpg"));
	}

	private String outputPath(IntentForResult editor) {
		return ((Uri) editor.intent.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT)).getPath();
	}

	@Test
	public void opensFullScreenWithAdAreaTilesAndOutputFolder() throws Exception {
		start();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		int height = activity.getResources().getDisplayMetrics().heightPixels;
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Worked case: with a height of 800 and dpToPx(50) of 100, the ad area is 266 + 100 + 50 +
		// 55 = 471, and the gallery tile gets (800 − 471) / 3 = 109.
		int ad = height / 3 + dpToPx(50) + dpToPx(50) / 2 + 55;
		assertEquals(ad, activity.findViewById(R.id.bannerLayout).getLayoutParams().height);
		assertEquals(ad, activity.findViewById(R.id.nativeAdContainer).getLayoutParams().height);
		assertEquals((height - ad) / 3, activity.findViewById(R.id.galleryLayout).getLayoutParams().height);
		assertEquals(width / 3, activity.findViewById(R.id.freeLayout).getLayoutParams().width);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "PictArt_PhotoEditor").isDirectory());
	}

	@Test
	public void galleryTileOpensLocalImagePicker() {
		start();
		IntentForResult chooser = pick();
		// The chooser must carry request code 99; the result handler uses that code to recognise a
		// finished pick.
		assertEquals(99, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());
		assertTrue(picker.getBooleanExtra(Intent.EXTRA_LOCAL_ONLY, false));
	}

	@Test
	public void pickedPictureStartsEditor() {
		start();
		IntentForResult editor = edit();
		// The editor is expected under request code 100, with the picked URI as data and a fresh
		// JPEG output file in the PictArt_PhotoEditor folder.
		assertEquals(100, editor.requestCode);
		assertEquals(picture(), editor.intent.getData());
		File output = new File(outputPath(editor));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "PictArt_PhotoEditor"), output.getParentFile());
		assertTrue(output.getName().matches("PiscArt\\d+\\.jpg"));
		assertEquals(Bitmap.CompressFormat.JPEG, editor.intent.getSerializableExtra(AviaryIntent.EXTRA_OUTPUT_FORMAT));
		assertEquals(MegaPixels.Mp5, editor.intent.getSerializableExtra(AviaryIntent.EXTRA_OUTPUT_SIZE));
		assertEquals(90, editor.intent.getIntExtra(AviaryIntent.EXTRA_OUTPUT_QUALITY, 0));
	}

	@Test
	public void pickWithoutPictureOrStorageStartsNothing() {
		start();
		IntentForResult chooser = pick();
		// A result with no intent and one with no data must both start nothing. Then, even with a
		// valid picture, removed storage must also stop the editor from starting.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture()));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void changedPictureIsScannedAndShared() {
		start();
		IntentForResult editor = edit();
		String path = outputPath(editor);
		// Here the data is a bare path with no scheme, yet the stream that is shared must be the
		// file URI of that same path.
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse(path)).putExtra("bitmap-changed", true));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

		Intent photoShare = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoShare.class.getName(), photoShare.getComponent().getClassName());
		// PhotoShare is built from the intent the screen sent, so the test checks that its chooser
		// wraps an image/jpeg SEND carrying that URI and that PhotoShare finishes straight away.
		PhotoShare share = Robolectric.buildActivity(PhotoShare.class, photoShare).create().get();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(share.isFinishing());
	}

	@Test
	public void editorAnswerWithoutUriOrWithFileUriSharesOutputFile() {
		start();
		IntentForResult editor = edit();
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(new File(outputPath(editor))), shadowOf(activity).getNextStartedActivity().getData());

		// A second edit on the same activity works because startedForResult cleared the earlier
		// queue; the editor request should name a new output file.
		editor = edit();
		Uri output = Uri.fromFile(new File(outputPath(editor)));
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().setData(output));
		assertEquals(output, shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void unchangedPictureIsNotShared() {
		start();
		IntentForResult editor = edit();
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK,
				new Intent().putExtra("bitmap-changed", false));
		// When bitmap-changed is false, only a toast appears: no share activity starts and no path
		// is scanned.
		assertEquals("You Do not change this picture", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	@Test
	public void cancelledEditDeletesOutputFile() throws Exception {
		start();
		IntentForResult editor = edit();
		File output = new File(outputPath(editor));
		// createNewFile returning true shows the output file did not exist yet; a cancelled edit
		// must delete the file the editor was given.
		assertTrue(output.createNewFile());
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
		assertFalse(output.exists());
	}

	@Test
	public void freeTileOpensStorePage() {
		start();
		click(R.id.freeLayout);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The free tile should open the store page of this app's own package.
		assertEquals("https://play.google.com/store/apps/details?id=com.norsaria.picartphoto",
				browser.getDataString());
	}

	@Test
	public void moreTileOpensDeveloperPage() {
		start();
		click(R.id.moreLayout);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The developer page id comes from the string resource R.string.more.
		assertEquals("https://play.google.com/store/apps/developer?id=" + activity.getString(R.string.more),
				browser.getDataString());
	}

	@Test
	public void dpToPxScalesByXdpi() throws Exception {
		shadowOf(ShadowDisplay.getDefaultDisplay()).setXdpi(320f);
		start();
		// Expected 100 equals 50 × 320 / 160, so dp is scaled by xdpi over 160.
		assertEquals(100, dpToPx(50));
	}

	@Test
	public void dpToPxUses120DpiOnShortScreens() throws Exception {
		RuntimeEnvironment.setQualifiers("w320dp-h400dp");
		shadowOf(ShadowDisplay.getDefaultDisplay()).setXdpi(320f);
		start();
		// On a 400dp-high screen, the xdpi of 320 is ignored and 120 is used instead: 50 × 120 /
		// 160 is 37.5, and the expected 38 shows the half is rounded up.
		assertEquals(38, dpToPx(50));
	}

	@Test
	public void backLeavesScreen() {
		start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
