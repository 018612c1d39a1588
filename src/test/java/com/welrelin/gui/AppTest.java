/*
 * Base for the screen tests. Before each test a FaceServer serving stubs/server/gallery starts on
 * a free port, and its address is stored in the app settings. After it the app's threads are
 * stopped before the server. The helpers drive the screens in order: startApp waits for the home
 * screen, openFaceBase picks a generated photo through a faked gallery app, and withGalleryFace
 * waits for the thumbnails and taps the first. Worker threads run on real time while the main
 * looper is paused, so waitFor alternates idling the looper and sleeping.
 */
package com.welrelin.gui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import faceserver.FaceServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Runs the app as its users do: FApplication, then the launcher FaceMainActivity, against the face
 * server stand-in on 127.0.0.1. Other apps are answered through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	FApplication app;
	FaceServer server;
	FaceMainActivity home;
	ActivityController<FaceBaseActivity> faceBase;

	@Before
	public void startServer() throws Exception {
		app = (FApplication) RuntimeEnvironment.getApplication();
		// Port 0 lets the server choose a free port, read back through getPort.
		server = new FaceServer(0, new File("stubs/server/gallery"));
		// Set before any activity starts, so the first requests go to this server.
		app.put("ServerAddress", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopAll() {
		// Worker threads are stopped first so none is still talking to the server as it closes.
		app.stopAllThread();
		server.stop();
	}

	/** The launcher, from the splash to the home screen. */
	FaceMainActivity startApp() {
		home = Robolectric.buildActivity(FaceMainActivity.class).setup().get();
		// setup() runs the lifecycle to resumed; the splash work finishes on worker threads, so
		// the flag is polled.
		waitFor(() -> home.m_bStartUp);
		return home;
	}

	/** Home, pick a photo of that size, and the face base screen it opens. */
	FaceBaseActivity openFaceBase(int nWidth, int nHeight) throws Exception {
		startApp();
		// Registered before the press, so the chooser finds an app for ACTION_GET_CONTENT.
		answer(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "com.example.gallery");
		press(home.m_pButtonOpenGallery);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// The picker's answer is a file URI to a fresh JPEG; the intent the home screen then
		// starts builds the face base screen.
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("photo.jpg", nWidth, nHeight))));
		faceBase = Robolectric.buildActivity(FaceBaseActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		idle();
		return faceBase.get();
	}

	FaceBaseActivity withGalleryFace() throws Exception {
		FaceBaseActivity face = openFaceBase(800, 600);
		FBaseGallery gallery = face.m_pBaseGalleryPopup;
		waitFor(() -> thumbnailsShown(gallery, 3));
		tap(gallery, 0);
		return face;
	}

	static boolean thumbnailsShown(FBaseGallery gallery, int nCount) {
		// Fails until the adapter has the expected count and rows are laid out.
		if (gallery.m_pImageListView.getAdapter() == null || gallery.m_pImageListView.getAdapter().getCount() != nCount
				|| gallery.m_pImageListView.getChildCount() == 0)
			return false;
		for (int i = 0; i < gallery.m_pImageListView.getChildCount(); i++) {
			Drawable thumb = ((ImageView) gallery.m_pImageListView.getChildAt(i).findViewById(R.id.list_image)).getDrawable();
			// A row passes only once its thumbnail bitmap has arrived.
			if (!(thumb instanceof BitmapDrawable) || ((BitmapDrawable) thumb).getBitmap() == null)
				return false;
		}
		return true;
	}

	/** A tap on that item as the list reports it; a real touch starts a scroll that never ends under a paused clock. */
	static void tap(FBaseGallery gallery, int nPosition) {
		// Child views are indexed from the first visible row, not from the adapter position.
		View item = gallery.m_pImageListView.getChildAt(nPosition - gallery.m_pImageListView.getFirstVisiblePosition());
		gallery.m_pImageListView.performItemClick(item, nPosition, nPosition);
		idle();
	}

	/** Answers the activity's last request for a result, as the other app would, then resumes it. */
	static void result(ActivityController<? extends Activity> controller, int nResult, Intent data) {
		Activity activity = controller.get();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), nResult, data);
		// Pausing and resuming delivers the lifecycle a real return from the other app would
		// bring.
		controller.pause().resume();
		idle();
	}

	/** Lets another app (package pkg) answer the intent. */
	void answer(Intent intent, String pkg) {
		answer(intent, pkg, pkg + ".Main");
	}

	void answer(Intent intent, String pkg, String name) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = name;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		// The package manager will now resolve an intent matching this one to that activity.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	/** A content URI whose provider, another app's, answers every query with that cursor. */
	static Uri content(Cursor cursor) {
		// The authority matches the URI returned below, so queries on it reach this provider.
		ShadowContentResolver.registerProviderInternal("com.example.media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return cursor; }
			public String getType(Uri uri) { return "image/jpeg"; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		return Uri.parse("content://com.example.media/images/1");
	}

	/** A JPEG of that size in external storage, as a camera or another app would leave it. */
	static File photo(String name, int nWidth, int nHeight) throws Exception {
		return photo(new File(Environment.getExternalStorageDirectory(), name), nWidth, nHeight);
	}

	static File photo(File file, int nWidth, int nHeight) throws Exception {
		// A solid orange RGB image, so its size is all that matters.
		BufferedImage img = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, nWidth, nHeight);
		g.dispose();
		// Ensures the target folder exists before ImageIO writes the file.
		file.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", file);
		return file;
	}

	/** A press after the app's 500 ms button debounce. */
	static void press(View v) {
		// 510 ms is just past the 500 ms window, so the press is not dropped.
		sleep(510);
		v.performClick();
		idle();
	}

	static void idle() {
		// Runs every task posted to the main looper, such as worker replies.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the worker threads' replies make the condition true. */
	static void waitFor(BooleanSupplier condition) {
		// Gives up after 20 s.
		long lEnd = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > lEnd)
				fail("timed out");
			// Real sleep lets the worker threads progress between idles.
			sleep(50);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
