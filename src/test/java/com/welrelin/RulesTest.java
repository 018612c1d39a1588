/*
 * Unit checks of the rules the network and data code depend on. The server address is split into
 * host, port, SSL and page paths. The binary swap request has fixed 16-byte text slots. The HTTP
 * client maps statuses and socket failures to WebCommunication codes. Settings convert between
 * types when read, and JSON replies turn into gallery and swap objects. The HTTP checks use reply,
 * a one-connection local server on a free port, so each client call meets a chosen raw response.
 */
package com.welrelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrelin.datastruct.F2FDataRequest;
import com.welrelin.datastruct.SwapResultInfo;
import com.welrelin.datastruct.VServerInfo;
import com.welrelin.datastruct.jGalleryReceive;
import com.welrelin.gui.FApplication;
import com.welrelin.http.DfcHttpResponse;
import com.welrelin.http.DfcHttpSocket;
import com.welrelin.http.FSCommunication;
import com.welrelin.http.WebCommunication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: server address, request layout, HTTP replies, settings and JSON. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void serverAddressGivesHostPortAndPageUrls() {
		VServerInfo info = new VServerInfo();
		// The path after the port is kept, and the API page names are appended to it.
		assertTrue(info.AnalyseWebAddress("http://127.0.0.1:8082/face/v2"));
		assertEquals("127.0.0.1", info.sServerAddress);
		assertEquals(8082, info.iPort);
		assertFalse(info.bUseSSL);
		assertEquals("/face/v2/api/gallery.aspx", info.strURLViewGallery);
		assertEquals("/face/v2/api/swap.aspx", info.strURLSwapFace);
		// Non-ASCII path characters are kept unchanged.
		assertTrue(info.AnalyseWebAddress("http://127.0.0.1:8082/caf\u00e9"));
		assertEquals("/caf\u00e9/api/gallery.aspx", info.strURLViewGallery);

		// A leading blank and an upper-case scheme are accepted; with no port, https defaults to
		// 443 and http to 80.
		assertTrue(info.AnalyseWebAddress(" HTTPS://example.org"));
		assertTrue(info.bUseSSL);
		assertEquals(443, info.iPort);
		assertEquals("/api/gallery.aspx", info.strURLViewGallery);
		assertTrue(info.AnalyseWebAddress("http://example.org"));
		assertEquals(80, info.iPort);

		// Another scheme, a missing host or an empty address is rejected.
		assertFalse(info.AnalyseWebAddress("ftp://example.org"));
		assertFalse(info.AnalyseWebAddress("http://"));
		assertFalse(info.AnalyseWebAddress(""));
	}

	@Test
	public void requestHasSixSlotsThePhotoTheSecondSizeAndTheBase() {
		F2FDataRequest request = new F2FDataRequest();
		request.GaleryType = 3;
		request.FaceIndex = 1;
		request.Data1 = new byte[] {1, 2, 3};
		request.DataSize1 = 3;
		request.Data2 = "1002".getBytes();
		request.DataSize2 = 4;
		byte[] data = request.ToBinary();

		// Seven 16-byte slots plus the 3 photo bytes and the 4 base bytes: 112 + 3 + 4 = 119.
		assertEquals(7 * 16 + 3 + 4, data.length);
		assertEquals("3", new String(data, 0, 1));
		// Slots hold decimal text padded with zero bytes.
		assertEquals(0, data[1]);
		assertEquals("1", new String(data, 16, 1));
		// The sixth slot (offset 80) holds DataSize1, and the photo follows at 96.
		assertEquals("3", new String(data, 80, 1));
		assertArrayEquals(new byte[] {1, 2, 3}, Arrays.copyOfRange(data, 96, 99));
		// DataSize2 gets its own slot right after the photo, at 99, and the base bytes start at 99
		// + 16 = 115.
		assertEquals("4", new String(data, 99, 1));
		assertEquals("1002", new String(data, 115, 4));
	}

	/** A one-shot server that reads the request head, then answers the given bytes, a char each (or nothing). */
	static int reply(final String strReply) throws Exception {
		// Port 0 lets the system pick a free port.
		final ServerSocket listen = new ServerSocket(0);
		new Thread(() -> {
			try (Socket socket = listen.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				// Reads lines until the blank one that ends the request head.
				while (!in.readLine().isEmpty()) {
				}
				if (strReply == null)
					Thread.sleep(3000);
				else
					socket.getOutputStream().write(strReply.getBytes(StandardCharsets.ISO_8859_1));
				listen.close();
			} catch (Exception e) {
			}
		}).start();
		return listen.getLocalPort();
	}

	static String download(int nPort, int nTimeOut) {
		FSCommunication web = new FSCommunication();
		web.SetParams("http://127.0.0.1:" + nPort);
		// No extra headers and an empty body; the last argument is the client's timeout.
		return web.Download("/api/gallery.aspx?gid=1", new ArrayList<String>(), "", nTimeOut);
	}

	@Test
	public void httpRepliesAndTheirErrors() throws Exception {
		assertEquals("{\"code\":0}", download(reply("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 10\r\n\r\n{\"code\":0}"), 5));
		// Any status other than 200 gives load_str instead of the body.
		assertEquals(WebCommunication.load_str, download(reply("HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: 2\r\n\r\nNo"), 5));
		// With no Content-Type the body is still read.
		assertEquals("{\"code\":0}", download(reply("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\n{\"code\":0}"), 5));
		// A body with no Content-Length keeps its bytes; one larger than 1 MB downloads whole.
		DfcHttpSocket socket = new DfcHttpSocket();
		assertTrue(socket.connect("127.0.0.1", reply("HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\n\r\n\u00ff\u00d8\u00e9"), 5000));
		socket.sendLine("GET /a.jpg HTTP/1.0\r\n\r\n");
		DfcHttpResponse response = new DfcHttpResponse();
		assertTrue(socket.RecvHttpMessage(response));
		assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xe9}, response.GetBody().GetData());
		// 3 << 20 is 3,145,728 bytes, three times the 1 MB mark.
		String strBig = "x".repeat(3 << 20);
		assertEquals(strBig.length(), new FSCommunication().getImage("http://127.0.0.1:" + reply("HTTP/1.0 200 OK\r\nContent-Length: " + strBig.length() + "\r\n\r\n" + strBig) + "/a.jpg").length);
		assertEquals(WebCommunication.timeout, download(reply(null), 1));
		// Closing a bound socket leaves a port that refuses connections.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		assertEquals(WebCommunication.con_err, download(closed.getLocalPort(), 5));

		FSCommunication web = new FSCommunication();
		web.SetParams("http://127.0.0.1:" + reply("HTTP/1.1 500 Error\r\nContent-Type: text/plain\r\nContent-Length: 2\r\n\r\nNo"));
		// A 500 reply to the swap request comes back as con_err.
		assertEquals(WebCommunication.con_err, web.swapface_images(null, new byte[] {1}, null));
	}

	@Test
	public void settingsConvertOnRead() {
		FApplication app = new FApplication();
		assertEquals("30", app.getString("ServerTimeOut"));
		// The default "30" is parsed for getInt, but getFloat gives 0 for it.
		assertEquals(30, app.getInt("ServerTimeOut"));
		assertEquals(0f, app.getFloat("ServerTimeOut"), 0f);
		app.put("DeviceDensity", 1.5f);
		assertEquals(1.5f, app.getFloat("DeviceDensity"), 0f);
		assertEquals("1.5", app.getString("DeviceDensity"));
		app.put("GalleryID", "4");
		assertEquals(4, app.getInt("GalleryID"));
		app.put("GalleryID", "four");
		// Text that is not a number reads as 0.
		assertEquals(0, app.getInt("GalleryID"));
		app.put("Flag", "TRUE");
		// Boolean text is read regardless of case.
		assertTrue(app.getBoolean("Flag"));
		// Missing keys give an empty string and 0.
		assertEquals("", app.getString("Missing"));
		assertEquals(0.0, app.getDouble("Missing"), 0.0);
	}

	@Test
	public void repliesParseOrGiveMinusOne() {
		FApplication app = new FApplication();
		String strGallery = "{\"code\":0,\"msg\":\"\",\"lstImg\":[{\"thumb\":\"t1?id=1\",\"full\":\"f1\"},{\"thumb\":\"t2?id=2\"}]}";
		jGalleryReceive gallery = app.readJSonGallery(strGallery, true);
		assertEquals(0, gallery.code);
		assertEquals(2, gallery.getImageCount());
		assertEquals("t2?id=2", gallery.lstImg.get(1).thumb);
		// An image with no "full" field gets an empty string.
		assertEquals("", gallery.lstImg.get(1).full);
		// With false the gallery parses to no images.
		assertEquals(0, app.readJSonGallery(strGallery, false).getImageCount());
		// Text that is not JSON gives code -1.
		assertEquals(-1, app.readJSonGallery("ERR0004", true).code);

		SwapResultInfo swap = app.readJSonSwapFace("{\"code\":0,\"msg\":\"\",\"imgResult\":{\"thumb\":\"t\",\"full\":\"f\"}}", true);
		assertEquals(0, swap.code);
		assertEquals("f", swap.jImage.full);
		assertEquals(1000, app.readJSonSwapFace("{\"code\":1000,\"msg\":\"no face\"}", false).code);
		// The same reply gives its own code 1000 with false, but -1 with true.
		assertEquals(-1, app.readJSonSwapFace("{\"code\":1000,\"msg\":\"no face\"}", true).code);
	}
}
