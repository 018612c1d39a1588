/*
 * Tests the result screen, FaceResultActivity, using an intent produced by a real swap against the
 * local FaceServer. swapped selects a gallery face on the face-base screen, presses swap, and
 * returns the intent that screen starts. open builds the result activity from that intent, and
 * shown also waits until the downloaded result has a path. The tests then check the download, the
 * alert when the download fails, the full-size viewer, save, delete and going home.
 */
package com.welrelin.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.welrelin.utilities.DfcGlobalFunctions;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** From home through a swap on the face server stand-in to the result screen. */
public class ResultTest extends AppTest {
	/**
	 * Set by swapped, so later steps can reach the face-base screen.
	 */
	FaceBaseActivity face;

	/** Home, a photo, gallery 1's first face, swap: the intent that opens the result screen. */
	Intent swapped() throws Exception {
		face = withGalleryFace();
		press(face.m_pButtonSwapFace);
		// The swap runs off the main thread, so this polls until an activity start is queued. peek
		// leaves the intent queued for the get on the next line.
		waitFor(() -> shadowOf(face).peekNextStartedActivity() != null);
		return shadowOf(face).getNextStartedActivity();
	}

	static FaceResultActivity open(Intent intent) {
		return Robolectric.buildActivity(FaceResultActivity.class, intent).setup().get();
	}

	FaceResultActivity shown() throws Exception {
		FaceResultActivity result = open(swapped());
		// m_strResultPath is set only after the result has been downloaded and stored.
		waitFor(() -> result.m_strResultPath != null);
		return result;
	}

	@Test
	public void showsTheDownloadedResult() throws Exception {
		FaceResultActivity result = shown();
		String strUrl = result.m_pSwapResultInfo.jImage.full;
		// The result is stored in StoreImagePath under the MD5 of the lower-cased full URL, with
		// .jpg added.
		assertEquals(app.getString("StoreImagePath") + "/" + DfcGlobalFunctions.CreateMD5(strUrl.toLowerCase().getBytes()) + ".jpg", result.m_strResultPath);
		assertTrue(new File(result.m_strResultPath).length() > 0);
		// The stand-in's result is the 600-wide photo with the base laid over it.
		assertEquals(600, ((BitmapDrawable) result.m_pImageResult.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void failedDownloadGivesAnAlert() throws Exception {
		Intent intent = swapped();
		// The server is stopped after the swap reply but before the result screen opens, so
		// downloading the result fails.
		server.stop();
		FaceResultActivity result = open(intent);
		waitFor(() -> result.m_pVAlert != null);
		assertEquals(VAlert.ALERT.ALERT_GENERAL_ERROR, result.m_pVAlert.m_CurrentAlert);
	}

	@Test
	public void tapOpensFullViewAndBackClosesIt() throws Exception {
		FaceResultActivity result = shown();
		press(result.m_pImageResult);
		android.app.Dialog viewer = ShadowDialog.getLatestDialog();
		assertTrue(viewer.isShowing());
		CustomImageView image = (CustomImageView) viewer.findViewById(R.id.ImageViewer);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
		// Back on the viewer dismisses it without closing the result screen.
		viewer.onBackPressed();
		assertFalse(viewer.isShowing());
	}

	@Test
	public void saveCopiesToPictures() throws Exception {
		FaceResultActivity result = shown();
		press(result.m_pButtonSave);
		// The saved copy keeps the stored file's name inside the public Pictures folder and has to
		// match it byte for byte.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(result.m_strResultPath).getName());
		assertArrayEquals(Files.readAllBytes(new File(result.m_strResultPath).toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void deleteRemovesTheResultAndGoesBack() throws Exception {
		FaceResultActivity result = shown();
		press(result.m_pButtonDelete);
		assertFalse(new File(result.m_strResultPath).exists());
		assertTrue(result.isFinishing());
	}

	@Test
	public void homeGoesBackToTheHomeScreen() throws Exception {
		FaceResultActivity result = shown();
		press(result.m_pButtonHome);
		Intent intent = shadowOf(result).getNextStartedActivity();
		assertEquals(FaceMainActivity.class.getName(), intent.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP returns to the existing home activity instead of stacking a new
		// one.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
