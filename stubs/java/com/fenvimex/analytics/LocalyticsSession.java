// Stand-in for the Localytics analytics library's session: there is no analytics server here, so
// upload hands the records not yet uploaded to the log (tag "Localytics") and clears them.
package com.fenvimex.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalyticsSession {
    private final String appKey;
    private final UserGameIdProvider userGameIdProvider;
    private final List<String> records = new ArrayList<String>();
    private boolean open;

    public LocalyticsSession(Context context, String appKey, UserGameIdProvider userGameIdProvider) {
        this.appKey = appKey;
        this.userGameIdProvider = userGameIdProvider;
    }

    public synchronized void open() {
        if (!open) {
            open = true;
            records.add("session opened");
        }
    }

    public synchronized void close() {
        if (open) {
            open = false;
            records.add("session closed");
        }
    }

    public synchronized void tagEvent(String event, Map<String, String> attributes) {
        records.add("event " + event + " " + attributes + " user game id " + userGameIdProvider.GetUserGameID());
    }

    public synchronized void upload() {
        for (String record : records) {
            Log.i("Localytics", appKey + ": " + record);
        }
        records.clear();
    }
}
