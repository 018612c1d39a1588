/*
 * Robolectric tests that drive the home activity, FaceMainActivity, through start-up, the
 * no-connection alert, the exit confirmation, taking or picking a photo, and rating the app. Most
 * tests call startApp and then press buttons. They read what the activity launched from its
 * shadow's started-activity queue and send results back with receiveResult. Because
 * getNextStartedActivity takes the intent off that queue, each press is followed by exactly one
 * read, and a null read proves that nothing was started.
 */
package com.welrelin.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

/** The home screen. */
public class HomeTest extends AppTest {

	@Test
	public void startShowsSplashThenHomeWithFoldersAndWorkers() {
		// The activity is built directly instead of through startApp, so its state before start-up
		// has finished can be checked: until m_bStartUp turns true the home buttons are not laid
		// out.
		home = Robolectric.buildActivity(FaceMainActivity.class).setup().get();
		assertNull(home.findViewById(R.id.btn_choose_camera));
		// Start-up finishes off the main thread, and every check below depends on it having
		// finished.
		waitFor(() -> home.m_bStartUp);

		// A .nomedia entry keeps the media scanner out of the app's image and cache folders; this
		// test requires the entry to be a directory, not a file.
		assertTrue(new File(app.getString("StoreImagePath"), ".nomedia").isDirectory());
		assertTrue(new File(app.getString("CacheDir"), ".nomedia").isDirectory());
		// Both worker threads have to be running once start-up has finished.
		assertTrue(app.m_pDfcThreadProcessEvent.isAlive() && app.m_pDfcThreadWebCom.isAlive());
		assertEquals(FApplication.SCREEN.SCREEN_HOME, home.m_CurrentScreen);
		assertNotNull(home.findViewById(R.id.btn_choose_camera));
		assertNotNull(home.findViewById(R.id.btn_choose_gallery));
		assertNotNull(home.findViewById(R.id.f2f_btn_starApp));
		assertEquals(VAlert.ALERT.ALERT_NOT_SHOW, home.m_CurrentAlert);
	}

	@Test
	public void noConnectionAsksForSettingsChecksAgainAndExits() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, so start-up raises ALERT_CONNECTION_REQUIRED
		// instead of going straight to the home screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		startApp();
		assertEquals(VAlert.ALERT.ALERT_CONNECTION_REQUIRED, home.m_pVAlert.m_CurrentAlert);
		assertTrue(home.m_pVAlert.m_pDialog.isShowing());
		// The home buttons are already laid out behind the alert.
		assertNotNull(home.findViewById(R.id.btn_choose_camera));

		// The large left button sends the user to the Wi-Fi settings screen.
		press(home.m_pVAlert.m_pButtonLeftLarge);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		// The first alert is kept so the test can show that onResume builds a new one while the
		// device is still offline.
		VAlert first = home.m_pVAlert;
		home.onResume();
		assertTrue("still no connection: asked again", home.m_pVAlert != first && home.m_pVAlert.m_pDialog.isShowing());

		// The large right button exits: the activity finishes and the process is killed, which
		// ShadowProcess records instead of ending the test run.
		press(home.m_pVAlert.m_pButtonRightLarge);
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void connectionFoundOnReturnFromSettingsShowsHome() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		startApp();
		press(home.m_pVAlert.m_pButtonLeftLarge);
		VAlert first = home.m_pVAlert;
		// A connected Wi-Fi network is in place before onResume, so the home screen appears.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		home.onResume();
		// The alert object is unchanged, which means onResume showed no second connection alert.
		assertEquals(first, home.m_pVAlert);
		assertEquals(FApplication.SCREEN.SCREEN_HOME, home.m_CurrentScreen);
	}

	@Test
	public void backOnHomeConfirmsExit() {
		startApp();
		home.onBackPressed();
		assertEquals(VAlert.ALERT.ALERT_EXIT_CONFIRM, home.m_pVAlert.m_CurrentAlert);
		// In the exit confirmation, the small right button cancels and the activity keeps running;
		// the small left button confirms the exit.
		press(home.m_pVAlert.m_pButtonRightSmall);
		assertFalse(home.isFinishing());

		home.onBackPressed();
		press(home.m_pVAlert.m_pButtonLeftSmall);
		assertTrue(home.isFinishing());
	}

	@Test
	public void takePhotoOpensFaceBaseWithIt() throws Exception {
		startApp();
		// answer gives the capture intent a handling package, so pressing the button has an
		// activity to start.
		answer(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
		press(home.m_pButtonCapture);
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write into the public Pictures folder, under a name of eight
		// digits, an underscore and six digits, ending in .jpg.
		File output = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getParentFile());
		assertTrue(output.getName().matches("\\d{8}_\\d{6}\\.jpg"));

		// A cancelled capture starts nothing and leaves the home screen in place.
		shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(FApplication.SCREEN.SCREEN_HOME, home.m_CurrentScreen);

		press(home.m_pButtonCapture);
		camera = shadowOf(home).getNextStartedActivity();
		output = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// An 800 by 600 image is written to the output path before RESULT_OK, as a real camera
		// would do.
		photo(output, 800, 600);
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		Intent faceBase = shadowOf(home).getNextStartedActivity();
		assertEquals(FaceBaseActivity.class.getName(), faceBase.getComponent().getClassName());
		// FaceBaseActivity gets the absolute photo path in the FACE_BASE_STORE_PATH extra.
		assertEquals(output.getAbsolutePath(), faceBase.getStringExtra("FACE_BASE_STORE_PATH"));
	}

	@Test
	public void pickPhotoFromChooserOpensFaceBaseButNotAWebPath() throws Exception {
		startApp();
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		// With two pick handlers, the chooser wraps the generic image pick and offers exactly one
		// extra initial intent.
		answer(pick, "com.example.gallery");
		answer(pick, "com.example.files");
		press(home.m_pButtonOpenGallery);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, first.getAction());
		assertEquals("image/*", first.getType());
		assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

		// A URI that is neither a file nor content yields no file path, so FaceBaseActivity is not
		// started.
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("http/example/face.jpg")));
		assertNull(shadowOf(home).getNextStartedActivity());

		File picked = photo("picked.jpg", 640, 480);
		press(home.m_pButtonOpenGallery);
		chooser = shadowOf(home).getNextStartedActivity();
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(picked.getAbsolutePath(), shadowOf(home).getNextStartedActivity().getStringExtra("FACE_BASE_STORE_PATH"));

		// A provider with no file-path column, or with no row: no path, nothing opens.
		for (MatrixCursor cursor : new MatrixCursor[] {new MatrixCursor(new String[] {"title"}), new MatrixCursor(new String[] {"_data"})}) {
			press(home.m_pButtonOpenGallery);
			chooser = shadowOf(home).getNextStartedActivity();
			// content(cursor) makes the picker's result a content URI whose query returns this
			// cursor.
			shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content(cursor)));
			assertNull(shadowOf(home).getNextStartedActivity());
			// The cursor has to be closed even when no path is found in it.
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void rateOpensStoreOrItsWebPage() {
		startApp();
		// With checkActivities on, starting an intent that no activity resolves throws. So the
		// button only succeeds if it picks a target that has been given a handler.
		shadowOf(app).checkActivities(true);
		String strWeb = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
		answer(new Intent(Intent.ACTION_VIEW, Uri.parse(strWeb)), "com.example.browser");
		press(home.m_pButtonStarApp);
		// With only a browser answering, the button opens the store's web page.
		assertEquals(strWeb, shadowOf(home).getNextStartedActivity().getDataString());

		String strMarket = "market://details?id=" + app.getPackageName();
		answer(new Intent(Intent.ACTION_VIEW, Uri.parse(strMarket)), "com.example.store");
		press(home.m_pButtonStarApp);
		// Once a handler exists for the market: URI, the button uses it instead of the web page.
		assertEquals(strMarket, shadowOf(home).getNextStartedActivity().getDataString());
	}
}
