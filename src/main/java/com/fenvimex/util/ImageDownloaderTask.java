/*
 * Fetches an image over HTTP and decodes it into a Bitmap, reporting through
 * ImageDownloaderListener. The download runs synchronously on the calling thread, and for a
 * successful fetch, a malformed URL or an IOException exactly one listener method is called.
 */
package com.fenvimex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloaderTask {

	/**
	 * Downloads the image at fileUrl and reports the result to listener.
	 */
	public void StartDownload(String fileUrl, ImageDownloaderListener listener) {
		try {
			URL cDownloadUrl = new URL(fileUrl);
			HttpURLConnection conn = (HttpURLConnection) cDownloadUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the data can't be decoded as an image, and that null
			// is passed on to onComplete.
			Bitmap bmImg = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			listener.onComplete(bmImg);
			return;
		} catch (MalformedURLException e) {
			Log.e("Fenvimex", e.toString());
			listener.onMalformedURLException(e);
		} catch (IOException e) {
			Log.e("Fenvimex", e.toString());
			listener.onIOException(e);
		}

	}
	
	public interface ImageDownloaderListener {

		public void onComplete(Bitmap bmImg);

		public void onIOException(IOException e);

		public void onMalformedURLException(MalformedURLException e);
	}

}
