package com.fenvimex.lasvegaslife;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvimex.host.Device;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts GameActivity as the launcher does; the engine stand-in's calls are read from its log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void launch() {
        Device.plugIn();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    /** Every call that reached the engine, in order, e.g. "AddDiamonds(5)". */
    protected static List<String> engine() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VegasLife")) {
            calls.add(item.msg);
        }
        return calls;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
