// Stand-in for the Youmi offer-wall SDK's status checker: answers from the local state (Android
// version, init, app id and secret, the INTERNET permission and the wall activity in the manifest).
package net.youmi.android.appoffers;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;

class OffersStatusChecker {

	static boolean isSupported(Context context) {
		return Build.VERSION.SDK_INT > 3; // 3 is Android 1.5
	}

	/** 0 ok, 1 not initialized, 2 no app id, 3 no app secret, 4 INTERNET permission not in the manifest. */
	static int checkFeaturedAppsStatus(Context context) {
		if (OffersInitializer.context == null) {
			return 1;
		}
		if (isBlank(OffersSettings.getAppId(context))) {
			return 2;
		}
		if (isBlank(OffersSettings.getAppSecret(context))) {
			return 3;
		}
		try {
			String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (permissions == null || !Arrays.asList(permissions).contains(Manifest.permission.INTERNET)) {
				return 4;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return 4;
		}
		return 0;
	}

	/** As checkFeaturedAppsStatus, and 5 when AppOffersActivity is not in the manifest. */
	static int checkOffersStatus(Context context) {
		int status = checkFeaturedAppsStatus(context);
		if (status != 0) {
			return status;
		}
		try {
			context.getPackageManager().getActivityInfo(new ComponentName(context, AppOffersActivity.class), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 5;
		}
		return 0;
	}

	static void handleStatus1() {
		OffersLogger.log("AppOffersManager.init has not been called");
	}

	static void handleStatus2() {
		OffersLogger.log("app id is not set");
	}

	static void handleStatus3() {
		OffersLogger.log("app secret is not set");
	}

	static void handleStatus4() {
		OffersLogger.log("permission android.permission.INTERNET is missing");
	}

	static void handleStatus5() {
		OffersLogger.log("net.youmi.android.appoffers.AppOffersActivity is not declared in AndroidManifest.xml");
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
