// Stand-in for the Youmi offer-wall SDK's device check: there is no offer server here, so the
// device is reported valid.
package net.youmi.android.appoffers;

import android.content.Context;

class CheckDeviceTask {

	private final Context context;
	private final CheckDeviceNotifier notifier;

	CheckDeviceTask(Context context, CheckDeviceNotifier notifier) {
		this.context = context;
		this.notifier = notifier;
	}

	void execute() {
		notifier.onResponse(context, true);
	}
}
