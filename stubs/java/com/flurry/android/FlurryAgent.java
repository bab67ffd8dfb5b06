// Stand-in for the Flurry analytics agent: there is no Flurry server here, so sessions are only
// logged and whether one is open is kept.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean sessionOpen;

    public static void setReportLocation(boolean reportLocation) {
        Log.d(TAG, "Report location: " + reportLocation);
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        sessionOpen = true;
        Log.i(TAG, "Session started, key " + apiKey);
    }

    public static synchronized void onEndSession(Context context) {
        sessionOpen = false;
        Log.i(TAG, "Session ended");
    }
}
