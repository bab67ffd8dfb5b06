// Stand-in for the Tapjoy SDK's connection: there is no Tapjoy server or offer wall here, so the
// points balance is kept locally. It starts at zero, as an offer wall nobody has completed would.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
    private static final String TAG = "TapjoyConnect";
    private static final String CURRENCY_NAME = "points";
    private static TapjoyConnect instance;
    private int balance;

    public static synchronized TapjoyConnect getTapjoyConnectInstance(Context context) {
        if (instance == null) {
            instance = new TapjoyConnect();
        }
        return instance;
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        notifier.getUpdatePoints(CURRENCY_NAME, balance);
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        boolean spent;
        int total;
        synchronized (this) {
            spent = amount <= balance;
            if (spent) {
                balance -= amount;
            }
            total = balance;
        }
        if (spent) {
            notifier.getSpendPointsResponse(CURRENCY_NAME, total);
        } else {
            notifier.getSpendPointsResponseFailed("Balance too low: " + total + " " + CURRENCY_NAME + ", asked " + amount);
        }
    }

    public void showOffers(Activity activity) {
        Log.i(TAG, "showOffers: no offer wall here");
    }

    @Override
    public void finalize() {
        Log.d(TAG, "finalize");
    }
}
