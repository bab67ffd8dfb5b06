// Stand-in for the Youmi ad SDK's set-up: there is no Youmi ad server here, so init is only logged.
package net.youmi.android;

import android.util.Log;

public class AdManager {
    public static void init(String appId, String appSecret, int interval, boolean test) {
        Log.d("Youmi", "AdManager init: app " + appId + ", interval " + interval + " s, test " + test);
    }
}
