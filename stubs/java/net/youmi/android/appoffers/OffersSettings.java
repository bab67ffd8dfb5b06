// Stand-in for the Youmi offer-wall SDK's settings: the debug flag is kept in a field, the app id
// and secret in the app's SharedPreferences.
package net.youmi.android.appoffers;

import android.content.Context;

class OffersSettings {

	private static final String PREFS = "youmi_offers";
	private static boolean debugMode;

	static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	static void setAppId(Context context, String appId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("appId", appId).commit();
	}

	static void setAppSecret(Context context, String appSecret) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("appSecret", appSecret).commit();
	}

	static String getAppId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("appId", null);
	}

	static String getAppSecret(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("appSecret", null);
	}
}
