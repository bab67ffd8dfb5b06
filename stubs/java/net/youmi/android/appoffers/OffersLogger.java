// Stand-in for the Youmi offer-wall SDK's logger: writes the SDK's messages to android.util.Log.
package net.youmi.android.appoffers;

import android.util.Log;

class OffersLogger {

	static void log(String message) {
		Log.w("YoumiOffers", message);
	}
}
