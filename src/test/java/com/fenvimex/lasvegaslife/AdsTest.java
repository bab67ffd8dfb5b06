/*
 * Robolectric tests for GameActivity's banner and ad rotation, built on GameHarness's started
 * activity, controller, idle loop and recorded engine calls. They check three things: unloading
 * ads turns the banner off for good, even across a restart; a Youmi turn of the AdWhirl rotation
 * shows Youmi and then returns to AdWhirl; and CustomScheduler runs every task scheduled from
 * another thread. The scheduler tests halt its own thread and drive it through step, one simulated
 * second per call.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.CustomScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AdsTest extends GameHarness {
    @Test
    public void unloadStoresNoAdvertAndHidesTheBannerThenNothingLoads() {
        View banner = activity.findViewById(R.id.ad_layout);
        assertEquals(View.GONE, banner.getVisibility());
        activity.EnableBanner(true);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.unLoadAdvertisements();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        // The no-advert choice is stored in the vegaslife_main preferences, which is what lets it
        // outlive the activity destroyed below.
        assertTrue(activity.getSharedPreferences("vegaslife_main", 0).getBoolean("no_advert", false));
        activity.EnableBanner(true);
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        // Destroying the first activity and clearing the log before the rebuild means the AdWhirl
        // log check below sees only what the new activity wrote.
        controller.pause().stop().destroy();
        ShadowLog.clear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity next = controller.get();
        next.EnableBanner(true);
        idle();
        // The new activity reads the stored flag, passes it to the engine, writes no AdWhirl log
        // line and keeps the banner gone.
        assertTrue(engine().contains("SetAdvertFlag(true)"));
        assertTrue(ShadowLog.getLogsForTag("AdWhirl SDK").isEmpty());
        assertEquals(View.GONE, next.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void theYoumiTurnShowsYoumiAndGivesTheRotationBack15SecondsLater() throws Exception {
        AdWhirlLayout adWhirl = activity.findViewById(R.id.adwhirl_layout);
        View youmi = activity.findViewById(R.id.youmi_ad_view);
        // The test steps the scheduler in place of its real-time thread.
        Thread thread = (Thread) field(CustomScheduler.class, "mainThread").get(adWhirl.scheduler);
        // The scheduler is paused and its thread joined, waiting up to five seconds, so that
        // thread does not run tasks alongside the stepped calls.
        adWhirl.scheduler.onPause();
        thread.join(5000);
        // The custom event property is set only around loadAdvertisements and is cleared in
        // finally, so it steers this one load and does not leak into other tests.
        System.setProperty(AdWhirlLayout.CUSTOM_EVENT_PROPERTY, "LoadYoumi");
        try {
            activity.loadAdvertisements();
        } finally {
            System.clearProperty(AdWhirlLayout.CUSTOM_EVENT_PROPERTY);
        }
        activity.EnableBanner(true);
        idle();
        // Trace: after 4 steps Youmi shows and AdWhirl is gone; at 19 Youmi still shows; by 21
        // Youmi is gone and AdWhirl is back; two more steps bring the second adWhirlGeneric log
        // line.
        step(adWhirl.scheduler, 4);
        assertEquals(View.VISIBLE, youmi.getVisibility());
        assertEquals(View.GONE, adWhirl.getVisibility());
        step(adWhirl.scheduler, 15);
        assertEquals(View.VISIBLE, youmi.getVisibility());
        step(adWhirl.scheduler, 2);
        assertEquals(View.GONE, youmi.getVisibility());
        assertEquals(View.VISIBLE, adWhirl.getVisibility());
        step(adWhirl.scheduler, 2);
        assertEquals(2, count("In adWhirlGeneric()"));
    }

    @Test
    public void tasksScheduledWhileTheHeadTaskIsTakenAllRun() throws Exception {
        CustomScheduler scheduler = new CustomScheduler();
        Thread thread = (Thread) field(CustomScheduler.class, "mainThread").get(scheduler);
        scheduler.onPause();
        thread.join(5000);
        scheduler.setRunning(true);
        AtomicInteger ran = new AtomicInteger();
        // This thread schedules while the loop below steps, so tasks are added while a step may be
        // taking the head task.
        Thread ui = new Thread(() -> {
            for (int task = 0; task < 20000; task++) {
                scheduler.schedule(ran::incrementAndGet, 0, TimeUnit.SECONDS);
            }
        });
        ui.start();
        while (ui.isAlive()) {
            step(scheduler, 1);
        }
        // Once the producer ends, stepping goes on until all 20000 tasks have run, capped at 40000
        // steps so a lost task fails the assert instead of hanging the test.
        for (int second = 0; second < 40000 && ran.get() < 20000; second++) {
            step(scheduler, 1);
        }
        assertEquals(20000, ran.get());
    }

    private static void step(CustomScheduler scheduler, int seconds) throws Exception {
        // mainThreadTask is private, so it is reached by reflection; each call with 1000L stands
        // for one second of the scheduler's loop.
        Method step = CustomScheduler.class.getDeclaredMethod("mainThreadTask", long.class);
        step.setAccessible(true);
        for (int second = 0; second < seconds; second++) {
            step.invoke(scheduler, 1000L);
        }
    }

    private static int count(String message) {
        int count = 0;
        // Counts AdWhirl SDK log lines that equal message exactly, not lines that merely contain
        // it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdWhirl SDK")) {
            count += message.equals(item.msg) ? 1 : 0;
        }
        return count;
    }
}
