// Stand-in for the AdWhirl SDK's config manager: there is no AdWhirl server here, so there is no
// config to fetch or expire and no ration list to roll over; both calls are only logged.
package com.adwhirl;

import android.util.Log;

public class AdWhirlManager {
    public static void setConfigExpireTimeout(long configExpireTimeout) {
        Log.d("AdWhirl SDK", "Config expire timeout: " + configExpireTimeout + " ms");
    }

    public void resetRollover() {
        Log.d("AdWhirl SDK", "Rollover reset");
    }
}
