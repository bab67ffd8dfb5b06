/*
 * Follows the activity through pause, resume, stop and destroy and checks that each step reaches
 * its listeners. On pause the engine gets InterruptGame then PauseGame, the music and wake lock
 * stop and the banner hides; on resume the lock and music come back. The analytics logs mark the
 * session's end, and destroy releases the music.
 */
package com.fenvimex.lasvegaslife.sound;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.os.PowerManager;
import android.view.View;

import com.fenvimex.lasvegaslife.GameHarness;
import com.fenvimex.lasvegaslife.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

public class LifecycleTest extends GameHarness {
    @Test
    public void pauseResumeStopAndDestroyReachEngineSoundBannerWakeLockAndAnalytics() {
        SoundManager.playBgm(0, true);
        activity.EnableBanner(true);
        idle();
        View banner = activity.findViewById(R.id.ad_layout);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld() && SoundManager.currentBgm.isPlaying() && banner.getVisibility() == View.VISIBLE);
        controller.pause();
        idle();
        List<String> calls = engine();
        // Only the last two calls are compared, so earlier startup calls do not matter, but the
        // order of these two does.
        assertEquals(asList("InterruptGame()", "PauseGame()"), calls.subList(calls.size() - 2, calls.size()));
        assertFalse(lock.isHeld() || SoundManager.currentBgm.isPlaying() || banner.getVisibility() == View.VISIBLE);
        assertEquals("YOUR_ANALYTICS_APP_KEY: session closed", last("Localytics"));
        controller.resume();
        idle();
        assertTrue(lock.isHeld() && SoundManager.currentBgm.isPlaying());
        controller.pause().stop();
        assertEquals("Session ended", last("FlurryAgent"));
        controller.destroy();
        idle();
        assertEquals("destroy()", engine().get(engine().size() - 1));
        assertNull(SoundManager.currentBgm);
    }

    /**
     * Returns the newest message logged under tag; if nothing was logged, get(-1) throws.
     */
    private static String last(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.get(items.size() - 1).msg;
    }
}
