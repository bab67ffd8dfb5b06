// Stand-in for the Youmi offer-wall SDK's initializer: there is no offer server to register with
// here, so init only records the application context (which marks the SDK as initialized).
package net.youmi.android.appoffers;

import android.app.Activity;
import android.content.Context;

class OffersInitializer {

	static Context context;

	static void init(Activity activity) {
		context = activity.getApplicationContext();
		OffersLogger.log("init " + OffersSettings.getAppId(activity));
	}
}
