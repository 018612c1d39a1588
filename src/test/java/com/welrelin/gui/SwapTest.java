/*
 * Tests the face-base screen's swap. It covers a base image of the user's own, from the picker or
 * the camera, in the FBaseGallery popup; a swap with a gallery face; server failures; an
 * undecodable photo; and cancelling a request. Swaps go to the local FaceServer, except in the
 * cancel test, where a ServerSocket that never answers keeps the request pending. resultOpened
 * waits for the result screen and parses the swap reply it was given, so tests can check the
 * reply's code.
 */
package com.welrelin.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;

import com.welrelin.datastruct.SwapResultInfo;

import faceserver.FaceServer;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

/** The own base image, the swap and its cancel. */
public class SwapTest extends AppTest {

	/** Waits for the result screen and returns the reply it was handed. */
	SwapResultInfo resultOpened(FaceBaseActivity face) {
		waitFor(() -> shadowOf(face).peekNextStartedActivity() != null);
		Intent result = shadowOf(face).getNextStartedActivity();
		assertEquals(FaceResultActivity.class.getName(), result.getComponent().getClassName());
		// Reads the same SWAP_RESULT_JSON extra that the result screen receives.
		return app.readJSonSwapFace(result.getStringExtra("SWAP_RESULT_JSON"), true);
	}

	void showsOwnBase(FaceBaseActivity face) {
		FBaseGallery gallery = face.m_pBaseGalleryPopup;
		// The 768-wide picked base and the 500-wide camera base below both show 384 pixels wide,
		// so the local base is scaled to that width.
		assertEquals(384, ((BitmapDrawable) gallery.m_pImageBaseLocal.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, gallery.m_pImageBaseLocal.getVisibility());
		// An own base hides the gallery thumbnail list.
		assertEquals(View.INVISIBLE, gallery.m_pImageListView.getVisibility());
	}

	@Test
	public void ownBaseFromPickerOrCameraReplacesTheListAndSwaps() throws Exception {
		FaceBaseActivity face = openFaceBase(800, 600);
		answer(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "com.example.gallery");
		press(face.m_pBaseGalleryPopup.m_pButtonSellectImageBase);
		// Sends the picker's reply back with the URI of a 768 by 1024 file.
		result(faceBase, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("base.jpg", 768, 1024))));
		showsOwnBase(face);

		press(face.m_pBaseGalleryPopup.m_pButtonSwapFace);
		// Code 0 is the success reply that FaceServer gives after laying the base over the photo.
		assertEquals(0, resultOpened(face).code);

		answer(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
		press(face.m_pBaseGalleryPopup.m_pButtonCaptureImageBase);
		Intent camera = shadowOf(face).peekNextStartedActivity();
		// The camera result is simulated by writing a 500 by 500 image to the path the capture
		// intent asked for.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 500, 500);
		// The shown image is cleared so that showsOwnBase proves the camera result was loaded, not
		// the earlier picked image.
		face.m_pBaseGalleryPopup.m_pImageBaseLocal.setImageDrawable(null);
		result(faceBase, Activity.RESULT_OK, null);
		showsOwnBase(face);
		// The base goes as image bytes: the request ends with the JPEG's end marker.
		byte[] request = face.prepareSearchData();
		assertEquals((byte) 0xD9, request[request.length - 1]);

		// A gallery type chosen after it brings the list back in its place.
		FBaseGallery gallery = face.m_pBaseGalleryPopup;
		press(gallery.m_pOpenMenuGalleryType);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The shadow's listener is called directly to choose gallery type mnu_gl_02.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.mnu_gl_02));
		waitFor(() -> thumbnailsShown(gallery, 3));
		assertEquals(View.VISIBLE, gallery.m_pImageListView.getVisibility());
		assertEquals(View.INVISIBLE, gallery.m_pImageBaseLocal.getVisibility());
	}

	@Test
	public void swapWithGalleryFaceOpensTheResult() throws Exception {
		FaceBaseActivity face = openFaceBase(800, 600);
		press(face.m_pButtonSwapFace);
		// Swapping before any base is chosen only raises ALERT_SELECT_BASE_IMAGE.
		assertEquals(VAlert.ALERT.ALERT_SELECT_BASE_IMAGE, face.m_pVAlert.m_CurrentAlert);

		FBaseGallery gallery = face.m_pBaseGalleryPopup;
		waitFor(() -> thumbnailsShown(gallery, 3));
		// Tapping the first thumbnail makes it the chosen base.
		tap(gallery, 0);
		press(face.m_pButtonSwapFace);
		assertEquals("Processing...", face.m_pVProgress.m_strCurrentProgressMessage);
		SwapResultInfo reply = resultOpened(face);
		assertEquals(0, reply.code);
		// The result link points at the local server's result.aspx on its current port.
		assertTrue(reply.jImage.full.startsWith("http://127.0.0.1:" + server.getPort() + "/api/result.aspx?id="));
		// The progress dialog has closed by the time the result screen is started.
		assertTrue(!face.m_pVProgress.m_pDialog.isShowing());
	}

	@Test
	public void swapFailureAndServerDownGiveTheirAlerts() throws Exception {
		FaceBaseActivity face = withGalleryFace();
		// A face the server doesn't have: it can't swap.
		face.setFaceImageID(999001);
		press(face.m_pButtonSwapFace);
		waitFor(() -> face.m_pVAlert != null);
		assertEquals(VAlert.ALERT.ALERT_SWAP_FAILED, face.m_pVAlert.m_CurrentAlert);

		// 1001 is gallery 1, place 1, which does exist.
		face.setFaceImageID(1001);
		int nPort = server.getPort();
		server.stop();
		press(face.m_pButtonSwapFace);
		waitFor(() -> face.m_pVAlert.m_CurrentAlert == VAlert.ALERT.ALERT_CONNECTION_INTERRUPT);
		// The restarted server uses the same port, so the app's server address stays valid for the
		// retry.
		server = new FaceServer(nPort, new File("stubs/server/gallery"));
		// The small left button of ALERT_CONNECTION_INTERRUPT retries the swap, which now
		// succeeds.
		press(face.m_pVAlert.m_pButtonLeftSmall);
		assertEquals(0, resultOpened(face).code);
	}

	@Test
	public void photoThatCanNotBeDecodedGivesSwapFailed() throws Exception {
		FaceBaseActivity face = withGalleryFace();
		// With no current bitmap the request has no photo, and the app reports ALERT_SWAP_FAILED
		// instead of sending it.
		face.m_pCurrentBitmap = null;
		press(face.m_pButtonSwapFace);
		waitFor(() -> face.m_pVAlert != null);
		assertEquals(VAlert.ALERT.ALERT_SWAP_FAILED, face.m_pVAlert.m_CurrentAlert);
	}

	/** Cancels the request that the silent server holds, and checks it ends quietly. */
	void cancel(FaceBaseActivity face, ServerSocket silent) throws Exception {
		// accept returns once the app's request connects. The socket is held open without an
		// answer so the request stays pending, and it is closed when the block ends.
		try (Socket request = silent.accept()) {
			VProgress progress = face.m_pVProgress;
			press(progress.m_pButtonCancel);
			// Cancel first asks for confirmation; the small left button confirms it.
			assertEquals(VAlert.ALERT.ALERT_CANCEL_CONFIRM, progress.m_pAlert.m_CurrentAlert);
			press(progress.m_pAlert.m_pButtonLeftSmall);
			assertEquals("Cancelling...", progress.m_strCurrentProgressMessage);
			// While cancelling, the cancel row is hidden so it cannot be pressed a second time.
			assertEquals(View.GONE, progress.m_pLayoutCancel.getVisibility());
			waitFor(() -> !progress.m_pDialog.isShowing());
		}
	}

	@Test
	public void cancelStopsTheRequestWithNoError() throws Exception {
		ServerSocket silent = new ServerSocket(0);
		// The ten-second accept timeout makes a request that never arrives fail the test instead
		// of hanging it.
		silent.setSoTimeout(10000);
		app.put("ServerAddress", "http://127.0.0.1:" + silent.getLocalPort());
		FaceBaseActivity face = openFaceBase(800, 600);
		// Opening the face-base screen already sends a request to the silent server, and that
		// request is cancelled here.
		cancel(face, silent);
		// A cancelled request raises no alert in the popup.
		assertNull(face.m_pBaseGalleryPopup.m_pAlert);

		answer(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "com.example.gallery");
		press(face.m_pBaseGalleryPopup.m_pButtonSellectImageBase);
		result(faceBase, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("base.jpg", 400, 400))));
		press(face.m_pButtonSwapFace);
		cancel(face, silent);
		// The pause lets any late reply from the cancelled request arrive, and idle runs what it
		// queued on the main thread. After that there must be no alert and no result screen.
		sleep(300);
		idle();
		assertNull(face.m_pVAlert);
		assertNull(shadowOf(face).peekNextStartedActivity());
		silent.close();
	}
}
