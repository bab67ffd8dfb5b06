// Stand-in for the Youmi offer-wall SDK's points ledger: there is no offer server here, so the
// balance is kept in the app's SharedPreferences and starts at zero.
package net.youmi.android.appoffers;

import android.content.Context;
import android.content.SharedPreferences;

class PointsManager {

	private static final PointsManager instance = new PointsManager();

	static PointsManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("youmi_points", Context.MODE_PRIVATE);
	}

	synchronized int getPoints(Context context) {
		return prefs(context).getInt("points", 0);
	}

	synchronized boolean awardPoints(Context context, int points) {
		return prefs(context).edit().putInt("points", getPoints(context) + points).commit();
	}

	synchronized boolean spendPoints(Context context, int points) {
		int balance = getPoints(context);
		if (points > balance) {
			return false;
		}
		return prefs(context).edit().putInt("points", balance - points).commit();
	}
}
