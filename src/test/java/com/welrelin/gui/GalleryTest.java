/*
 * Drives the gallery popup on the face base screen against the local FaceServer. It covers the
 * first download and its reuse, retry after a refused connection, the timeout and HTTP error
 * alerts, switching galleries from the type menu, and choosing a face by tapping a thumbnail. Each
 * check waits on worker replies with waitFor before it asserts.
 */
package com.welrelin.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;

import com.welrelin.datastruct.jImage;
import com.welrelin.galary.LazyAdapter;

import faceserver.FaceServer;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

/** The base-face gallery popup. */
public class GalleryTest extends AppTest {

	static String thumb(FBaseGallery gallery, int nPosition) {
		// Adapter items are the jImage entries of the gallery reply.
		return ((jImage) gallery.m_pImageListView.getAdapter().getItem(nPosition)).thumb;
	}

	@Test
	public void popupDownloadsGalleryOneAndReusesItWhenOpenedAgain() throws Exception {
		FaceBaseActivity face = openFaceBase(800, 600);
		// The progress message is checked right after opening, before the download ends.
		assertEquals("Downloading...", face.m_pVProgress.m_strCurrentProgressMessage);
		FBaseGallery gallery = face.m_pBaseGalleryPopup;
		waitFor(() -> thumbnailsShown(gallery, 3));
		// Gallery 1's first thumbnail carries id 1001.
		assertTrue(thumb(gallery, 0).endsWith("?id=1001"));
		assertTrue(!face.m_pVProgress.m_pDialog.isShowing());

		press(face.m_pButtonChooseImage);
		// Reopening builds a new popup, but its items are the objects already held in
		// getGalleryReceive, so nothing is downloaded again.
		assertTrue(face.m_pBaseGalleryPopup != gallery && face.m_pBaseGalleryPopup.m_pDialog.isShowing());
		assertEquals(face.getGalleryReceive().lstImg.get(2), face.m_pBaseGalleryPopup.m_pImageListView.getAdapter().getItem(2));
	}

	@Test
	public void serverDownAsksToRetryAndYesDownloadsAgain() throws Exception {
		// A port bound and then closed refuses connections.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		server.stop();
		app.put("ServerAddress", "http://127.0.0.1:" + closed.getLocalPort());
		FaceBaseActivity face = openFaceBase(800, 600);
		FBaseGallery gallery = face.m_pBaseGalleryPopup;
		waitFor(() -> gallery.m_pAlert != null);
		assertEquals(VAlert.ALERT.ALERT_CONNECTION_INTERRUPT, gallery.m_pAlert.m_CurrentAlert);

		// The server comes back on the refused port before the retry button is pressed.
		server = new FaceServer(closed.getLocalPort(), new File("stubs/server/gallery"));
		press(gallery.m_pAlert.m_pButtonLeftSmall);
		waitFor(() -> thumbnailsShown(gallery, 3));
	}

	@Test
	public void timeoutAndOtherErrorsGiveTheirAlerts() throws Exception {
		ServerSocket silent = new ServerSocket(0);
		// The socket stays open and never answers, so the 1 s timeout is reached.
		app.put("ServerTimeOut", 1);
		app.put("ServerAddress", "http://127.0.0.1:" + silent.getLocalPort());
		FBaseGallery gallery = openFaceBase(800, 600).m_pBaseGalleryPopup;
		waitFor(() -> gallery.m_pAlert != null);
		assertEquals(VAlert.ALERT.ALERT_TIMEOUT, gallery.m_pAlert.m_CurrentAlert);
		silent.close();
		app.stopAllThread();

		// A page the server doesn't have: the HTTP status comes back as the general error.
		app.put("ServerAddress", "http://127.0.0.1:" + server.getPort() + "/elsewhere");
		FBaseGallery other = openFaceBase(800, 600).m_pBaseGalleryPopup;
		waitFor(() -> other.m_pAlert != null);
		assertEquals(VAlert.ALERT.ALERT_GENERAL_ERROR, other.m_pAlert.m_CurrentAlert);
		assertEquals("ERR0005", other.m_pAlert.m_pObject);
	}

	@Test
	public void typeMenuReloadsTheChosenGallery() throws Exception {
		FaceBaseActivity face = openFaceBase(800, 600);
		FBaseGallery gallery = face.m_pBaseGalleryPopup;
		waitFor(() -> thumbnailsShown(gallery, 3));
		int[] menuIds = {R.id.mnu_gl_01, R.id.mnu_gl_02, R.id.mnu_gl_03, R.id.mnu_gl_04, R.id.mnu_gl_05};
		// Goes from gallery 5 down to 1, and each first thumbnail is nGid*1000 + 1, e.g. 3 gives
		// "?id=3001".
		for (int nGid = 5; nGid >= 1; nGid--) {
			press(gallery.m_pOpenMenuGalleryType);
			PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
			shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuIds[nGid - 1]));
			String strFirst = "?id=" + (nGid * 1000 + 1);
			waitFor(() -> thumbnailsShown(gallery, 3) && thumb(gallery, 0).endsWith(strFirst));
			// The chosen gallery is also stored in the settings.
			assertEquals(nGid, app.getInt("GalleryID"));
		}
	}

	@Test
	public void tappingAThumbnailChecksItAndChoosesItsFace() throws Exception {
		FaceBaseActivity face = openFaceBase(800, 600);
		FBaseGallery gallery = face.m_pBaseGalleryPopup;
		waitFor(() -> thumbnailsShown(gallery, 3));
		// No base face is chosen before a tap.
		assertTrue(!face.checkSelectFaceBase());

		tap(gallery, 1);
		// Waits for the rows to be drawn again with the check mark.
		waitFor(() -> thumbnailsShown(gallery, 3));
		assertEquals(View.VISIBLE, gallery.m_pImageListView.getChildAt(1).findViewById(R.id.btn_check).getVisibility());
		assertEquals(View.INVISIBLE, gallery.m_pImageListView.getChildAt(0).findViewById(R.id.btn_check).getVisibility());
		assertTrue(face.checkSelectFaceBase());
		byte[] request = face.prepareSearchData();
		// The base slot at the end of the request holds the tapped thumbnail's id, 1002.
		assertEquals("1002", new String(request, request.length - 4, 4));
	}
}
