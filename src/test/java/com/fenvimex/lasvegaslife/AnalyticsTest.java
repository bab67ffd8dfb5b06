/*
 * Checks AnalyticsManager through the Localytics and FlurryAgent log tags. Sessions must open and
 * close with the activity's lifecycle, events must carry the user game id, and an upload must come
 * only once enough CheckUploadAction time has passed.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AnalyticsTest extends GameHarness {
    private static final String KEY = AnalyticsManager.FENVIMEX_ANALYTICS_KEY + ": ";

    @Test
    public void eventsAndSessionsReachLocalyticsWithTheUserGameId() {
        AnalyticsManager.SetUserGameID(42);
        AnalyticsManager.RegisterEvent("level_up", Collections.singletonMap("level", "3"));
        // After the session opened by setup come the event, then a close on pause, a reopen on
        // resume and a close on the second pause. Stop adds no Localytics line, and Flurry logs a
        // single start and a single end over the whole run.
        controller.pause().resume().pause().stop();
        assertEquals(Arrays.asList(KEY + "session opened", KEY + "event level_up {level=3} user game id 42",
                KEY + "session closed", KEY + "session opened", KEY + "session closed"), logs("Localytics"));
        assertEquals(Arrays.asList("Session started, key YOUR_FLURRY_API_KEY", "Session ended"), logs("FlurryAgent"));
    }

    @Test
    public void checkUploadActionUploadsOnce300SecondsOfStepsHavePassed() {
        AnalyticsManager.CloseSession();
        for (int step = 0; step < 3; step++) {
            // Three steps of 100 add up to 300 and add no line; the fourth, bringing the total to
            // 400, adds session closed as the second line.
            AnalyticsManager.CheckUploadAction(100);
        }
        assertEquals(1, logs("Localytics").size());
        AnalyticsManager.CheckUploadAction(100);
        assertEquals(KEY + "session closed", logs("Localytics").get(1));
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Debug entries are left out, so only the non-debug messages are compared.
            if (item.type != android.util.Log.DEBUG) {
                lines.add(item.msg);
            }
        }
        return lines;
    }
}
