// Stand-in for the Youmi offer-wall SDK's featured-apps request: there is no offer server here,
// so the request always fails.
package net.youmi.android.appoffers;

import android.content.Context;

class FeaturedAppsTask {

	private final FeaturedAppNotifier notifier;

	FeaturedAppsTask(Context context, FeaturedAppNotifier notifier, int limit) {
		this.notifier = notifier;
	}

	void execute() {
		notifier.onGetFeaturedAppsFailed();
	}
}
