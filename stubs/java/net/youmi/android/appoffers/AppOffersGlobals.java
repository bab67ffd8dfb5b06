// Stand-in for the Youmi offer-wall SDK's globals: the current earned-points notifier and a session
// id made once per process.
package net.youmi.android.appoffers;

import java.util.UUID;

class AppOffersGlobals {

	static EarnedPointsNotifier earnedPointsNotifier;
	private static final String SESSION_ID = UUID.randomUUID().toString();

	static String getSessionId() {
		return SESSION_ID;
	}
}
