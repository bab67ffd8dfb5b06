// Stand-in for the Youmi offer-wall SDK's wall configuration: the host app's name, read from its
// package, for the wall's header.
package net.youmi.android.appoffers;

import android.content.Context;

class OffersConfig {

	CharSequence appName;

	static OffersConfig load(Context context) {
		OffersConfig config = new OffersConfig();
		config.appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		return config;
	}
}
