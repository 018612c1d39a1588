/*
 * Opens the face base screen with a generated photo and checks its buttons. It checks the scaled
 * and rotated image, the photo editor chooser and its returned result, share choices with one
 * entry per package, the rate link and the return home. Other apps are faked through
 * AppTest.answer, and their results are delivered with receiveResult.
 */
package com.welrelin.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The face base screen's own buttons. */
public class FaceBaseTest extends AppTest {

	static Bitmap shown(ImageView view) {
		// Assumes the view holds a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void opensWithThePhotoAndTheGalleryPopup() throws Exception {
		FaceBaseActivity face = openFaceBase(1200, 900);
		// 1200x900 shown at width 600 gives 600x450.
		assertEquals(600, shown(face.m_pImageProcess).getWidth());
		assertEquals(450, shown(face.m_pImageProcess).getHeight());
		assertTrue(face.m_pBaseGalleryPopup.m_pDialog.isShowing());
	}

	@Test
	public void rotateTurnsThePhotoAQuarterAPress() throws Exception {
		FaceBaseActivity face = openFaceBase(1200, 900);
		press(face.m_pButtonRotateImage);
		// One press turns a quarter, swapping to 450x600; the second makes half a turn, back to
		// 600 wide.
		assertEquals(450, shown(face.m_pImageProcess).getWidth());
		assertEquals(600, shown(face.m_pImageProcess).getHeight());
		press(face.m_pButtonRotateImage);
		assertEquals(600, shown(face.m_pImageProcess).getWidth());
	}

	@Test
	public void editOffersPhotoEditorsAndShowsTheEditedImage() throws Exception {
		FaceBaseActivity face = openFaceBase(1200, 900);
		press(face.m_pButtonEffectImage);
		// With no editor installed, a toast replaces the chooser.
		assertEquals("Photo editor not found.", ShadowToast.getTextOfLatestToast());

		Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(new File(face.m_strCurrentCapturedPath)), "image/*");
		answer(edit, "com.example.photoeditor");
		answer(edit, "com.example.paint");
		// This entry is given by activity name, as com.example.tools.PhotoEditorActivity.
		answer(edit, "com.example.tools", "com.example.tools.PhotoEditorActivity");
		press(face.m_pButtonEffectImage);
		Intent chooser = shadowOf(face).getNextStartedActivity();
		// The photoeditor package leads, tools is the only extra entry, and paint is not offered.
		assertEquals("com.example.photoeditor", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		assertEquals("com.example.tools", ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getPackage());
		assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

		File edited = photo("edited.jpg", 300, 300);
		shadowOf(face).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(edited)));
		assertEquals(edited.getAbsolutePath(), face.m_strCurrentCapturedPath);
		// The 300x300 edit is scaled to width 600, so its height is also 600.
		assertEquals(600, shown(face.m_pImageProcess).getHeight());

		// An editor that saves in place and answers no data: the photo stays.
		answer(new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(edited), "image/*"), "com.example.photoeditor");
		press(face.m_pButtonEffectImage);
		// A null result intent leaves the current path unchanged.
		shadowOf(face).receiveResult(shadowOf(face).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(edited.getAbsolutePath(), face.m_strCurrentCapturedPath);
	}

	@Test
	public void withNoPhotoShareAndEditOfferNothing() throws Exception {
		startApp();
		answer(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), "com.example.chat");
		// Built directly from home, so the screen has no photo.
		FaceBaseActivity face = Robolectric.buildActivity(FaceBaseActivity.class, new Intent(home, FaceBaseActivity.class)).setup().get();
		press(face.m_pButtonShare);
		press(face.m_pButtonEffectImage);
		// Neither button started any activity.
		assertNull(shadowOf(face).getNextStartedActivity());
	}

	@Test
	public void shareOffersEachPackageOnceWithThePhoto() throws Exception {
		FaceBaseActivity face = openFaceBase(1200, 900);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
		answer(send, "com.example.mail", "com.example.mail.Compose");
		// Two activities in one package still give a single mail entry.
		answer(send, "com.example.mail", "com.example.mail.Draft");
		answer(send, "com.example.chat");
		press(face.m_pButtonShare);
		Intent chooser = shadowOf(face).getNextStartedActivity();
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, first.getAction());
		assertEquals("com.example.mail", first.getPackage());
		// The photo travels as a file URI in EXTRA_STREAM.
		assertEquals(Uri.fromFile(new File(face.m_strCurrentCapturedPath)), first.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		assertEquals("com.example.chat", ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getPackage());
	}

	@Test
	public void turnbackGoesHomeAndStarRates() throws Exception {
		FaceBaseActivity face = openFaceBase(1200, 900);
		press(face.m_pButtonStarApp);
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(face).getNextStartedActivity().getDataString());
		press(face.m_pButtonTopTurnBack);
		assertTrue(face.isFinishing());
		// The home screen's layout is still in place after the face base screen finishes.
		assertNotNull(home.findViewById(R.id.btn_choose_camera));
	}
}
