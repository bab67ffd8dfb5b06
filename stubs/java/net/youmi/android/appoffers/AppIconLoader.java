// Stand-in for the Youmi offer-wall SDK's icon loader: downloads an icon on a thread, keeps it by
// url, and reports it to the callback on the main thread.
package net.youmi.android.appoffers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AppIconLoader {

	private static final Map<String, Bitmap> icons = new ConcurrentHashMap<String, Bitmap>();

	static Bitmap load(Context context, final String iconUrl, final AppIconLoadedCallback callback) {
		Bitmap icon = icons.get(iconUrl);
		if (icon != null) {
			return icon;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(iconUrl).openConnection();
					InputStream in = connection.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					connection.disconnect();
					if (bitmap == null) {
						return;
					}
					icons.put(iconUrl, bitmap);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							callback.onIconLoaded(iconUrl, bitmap);
						}
					});
				} catch (Exception e) {
					OffersLogger.log("icon " + iconUrl + ": " + e);
				}
			}
		}).start();
		return null;
	}
}
