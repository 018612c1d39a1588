/*
 * Each DisplayImage call starts its own thread and hands the decoded bitmap back through a
 * main-looper handler, so the view is only touched on the main thread. The context must be the
 * FApplication, whose web worker supplies the image bytes.
 */
package com.welrelin.galary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welrelin.gui.FApplication;

/**
 * Shows gallery thumbnails. Each one is fetched off the main thread through the web worker's
 * downloadImage, which also keeps it in the image cache, and is set on the main thread.
 */
public class ImageLoader {
	FApplication m_pGlobalApplication;
	final Handler m_pHandlerMain = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		// The cast throws ClassCastException when the context is not the FApplication.
		m_pGlobalApplication = (FApplication) context;
	}

	public void DisplayImage(final String strUrl, final ImageView imageView) {
		// A recycled row may still show another thumbnail; the tag keeps only the latest request.
		imageView.setTag(strUrl);
		imageView.setImageBitmap(null);
		new Thread(new Runnable() {
			public void run() {
				byte[] arrImage = m_pGlobalApplication.m_pDfcThreadWebCom.downloadImage(strUrl);
				// A failed download or undecodable bytes give a null bitmap, and the view stays
				// cleared.
				final Bitmap bmp = arrImage == null ? null : BitmapFactory.decodeByteArray(arrImage, 0, arrImage.length);
				m_pHandlerMain.post(new Runnable() {
					public void run() {
						// A row reused for another URL since the request began no longer carries
						// this tag, so the late result is dropped.
						if (bmp != null && strUrl.equals(imageView.getTag()))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		}).start();
	}
}
