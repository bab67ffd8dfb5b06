/*
 * The start: the host's part, as a launcher and a phone would play it. Robolectric launches
 * GameActivity to onResume, the device gives it storage, sound and a GL surface of 1280x720 and
 * draws frames while the render loop runs a moment; then Back is pressed and the quit dialog
 * confirmed, so the activity pauses, stops and is destroyed. Run: mvn -q test -Dtest=PlayGame
 */
package com.fenvimex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.fenvimex.lasvegaslife.GameActivity;
import com.fenvimex.lasvegaslife.GameRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() {
        ShadowLog.stream = System.out;
        Device.plugIn();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        GameRenderer renderer = activity.getRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        for (int frame = 0; frame < 30; frame++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.pause().stop().destroy();
    }
}
