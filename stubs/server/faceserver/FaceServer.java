// Stand-in for the face-swap server, which can't be had here: a small HTTP server on loopback.
//   GET  /api/gallery.aspx?gid=N  lists the images of gallery folder N, each with a numeric id
//   GET  /api/image.aspx?id=K     serves gallery image K; /api/result.aspx?id=R serves result R
//   POST /api/swap.aspx           reads the app's F2FDataRequest body and lays the base over the
//                                 photo (a plain stand-in for face swapping)
// Run: java stubs/server/faceserver/FaceServer.java [port] [gallery folder]
package faceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class FaceServer {
	/** A gallery image's id is gid * IDS_PER_GALLERY + its 1-based place in the sorted folder. */
	static final int IDS_PER_GALLERY = 1000;
	static final int SLOT = 16;

	final HttpServer m_server;
	final File m_dirGallery;
	final List<byte[]> m_lstResult = new ArrayList<byte[]>();

	public FaceServer(int nPort, File dirGallery) throws IOException {
		m_dirGallery = dirGallery;
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		m_server.createContext("/api/", this::handle);
		m_server.setExecutor(Executors.newCachedThreadPool());
		m_server.start();
	}

	public static void main(String[] args) throws IOException {
		File dirGallery = new File(args.length > 1 ? args[1] : "stubs/server/gallery");
		FaceServer server = new FaceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, dirGallery);
		System.out.println("Face server on http://127.0.0.1:" + server.getPort() + "/ serving " + dirGallery);
	}

	public int getPort() {
		return m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		try {
			String strPath = exchange.getRequestURI().getPath();
			String strQuery = exchange.getRequestURI().getQuery();
			long lId = strQuery == null ? 0 : Long.parseLong(strQuery.replaceAll(".*(gid|id)=(\\d+).*", "$2"));
			InetSocketAddress local = exchange.getLocalAddress();
			String strRoot = "http://" + local.getAddress().getHostAddress() + ":" + local.getPort() + "/api/";
			if (strPath.equals("/api/gallery.aspx")) {
				StringBuilder json = new StringBuilder("{\"code\":0,\"msg\":\"\",\"lstImg\":[");
				File[] files = galleryFiles(lId);
				for (int i = 0; i < files.length; i++) {
					String strUrl = strRoot + "image.aspx?id=" + (lId * IDS_PER_GALLERY + i + 1);
					json.append(i > 0 ? "," : "").append("{\"thumb\":\"" + strUrl + "\",\"full\":\"" + strUrl + "\"}");
				}
				reply(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
			} else if (strPath.equals("/api/image.aspx") && galleryImage(lId) != null) {
				reply(exchange, 200, "image/jpeg", Files.readAllBytes(galleryImage(lId).toPath()));
			} else if (strPath.equals("/api/result.aspx") && lId < m_lstResult.size()) {
				reply(exchange, 200, "image/jpeg", m_lstResult.get((int) lId));
			} else if (strPath.equals("/api/swap.aspx")) {
				reply(exchange, 200, "application/json", swap(exchange.getRequestBody().readAllBytes(), strRoot).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The body: GaleryType, FaceIndex, three reserves and DataSize1 as decimal text in 16-byte
	 * slots, the photo, DataSize2, then the base: a gallery image id as decimal text, or image bytes.
	 */
	String swap(byte[] pBody, String strRoot) throws IOException {
		int nSize1 = slot(pBody, 5 * SLOT);
		int nOffset2 = 6 * SLOT + nSize1;
		int nSize2 = slot(pBody, nOffset2);
		BufferedImage imgPhoto = ImageIO.read(new ByteArrayInputStream(pBody, 6 * SLOT, nSize1));
		String strBase = new String(pBody, nOffset2 + SLOT, nSize2, StandardCharsets.US_ASCII);
		BufferedImage imgBase = strBase.matches("\\d+")
				? (galleryImage(Long.parseLong(strBase)) == null ? null : ImageIO.read(galleryImage(Long.parseLong(strBase))))
				: ImageIO.read(new ByteArrayInputStream(pBody, nOffset2 + SLOT, nSize2));
		if (imgPhoto == null || imgBase == null)
			return "{\"code\":1000,\"msg\":\"No face found\"}";

		BufferedImage imgResult = new BufferedImage(imgPhoto.getWidth(), imgPhoto.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imgResult.createGraphics();
		g.drawImage(imgPhoto, 0, 0, null);
		int nWidth = imgPhoto.getWidth() / 2;
		int nHeight = Math.max(1, imgBase.getHeight() * nWidth / imgBase.getWidth());
		g.drawImage(imgBase, (imgPhoto.getWidth() - nWidth) / 2, (imgPhoto.getHeight() - nHeight) / 2, nWidth, nHeight, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(imgResult, "jpg", out);
		int nId;
		synchronized (m_lstResult) {
			nId = m_lstResult.size();
			m_lstResult.add(out.toByteArray());
		}
		String strUrl = strRoot + "result.aspx?id=" + nId;
		return "{\"code\":0,\"msg\":\"\",\"imgResult\":{\"thumb\":\"" + strUrl + "\",\"full\":\"" + strUrl + "\"}}";
	}

	/** A 16-byte slot: decimal text, padded with zero bytes. */
	static int slot(byte[] pBody, int nOffset) {
		return Integer.parseInt(new String(pBody, nOffset, SLOT, StandardCharsets.US_ASCII).replace("\0", "").trim());
	}

	File[] galleryFiles(long lGid) {
		File[] files = new File(m_dirGallery, Long.toString(lGid)).listFiles();
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	File galleryImage(long lId) {
		File[] files = galleryFiles(lId / IDS_PER_GALLERY);
		int nIndex = (int) (lId % IDS_PER_GALLERY) - 1;
		return nIndex >= 0 && nIndex < files.length ? files[nIndex] : null;
	}

	/** Content-Type and Content-Length always go out with the body. */
	static void reply(HttpExchange exchange, int nStatus, String strType, byte[] pData) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", strType);
		exchange.sendResponseHeaders(nStatus, pData.length);
		exchange.getResponseBody().write(pData);
		exchange.close();
	}
}
