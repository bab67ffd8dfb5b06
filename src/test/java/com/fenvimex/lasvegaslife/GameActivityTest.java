/*
 * Robolectric tests of GameActivity and its GameRenderer. They cover surface sizing and the banner
 * margin, the game thread's redraw requests, touch and back key handling, the version string, and
 * tasks queued to the GL thread. Several tests read private fields of GLSurfaceView, its GL thread
 * and the main MessageQueue through GameHarness's field helper, to see what the code left behind.
 */
package com.fenvimex.lasvegaslife;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.MotionEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

public class GameActivityTest extends GameHarness {
    @Test
    public void surfaceKeepsTheGameRatioAndTheBannerMarginFollows() {
        GameRenderer renderer = activity.getRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 640);
        renderer.onDrawFrame(null);
        // A 1280 by 640 surface keeps the 3:2 game ratio at 960 by 640, and half of the 320 spare
        // pixels, 160, becomes the banner's right margin.
        assertEquals(asList(960, 640, 160), sizes());
        renderer.onSurfaceChanged(null, 1000, 800);
        // At 1000 by 800 the width limits: 1000 times 2/3 truncates to 666 high, leaving no spare
        // width and so a zero margin.
        assertEquals(asList(1000, 666, 0), sizes());
        assertTrue(engine().containsAll(asList("surfaceCreated()", "surfaceChanged(1280, 640)", "drawFrame()", "surfaceChanged(1000, 800)")));
    }

    @Test
    public void gameThreadRedrawsButNotWhileABrowserShowsNorAfterPause() throws Exception {
        activity.getRenderer().onSurfaceCreated(null, null);
        // The sleep gives the game thread time to request a redraw; redrawn reads the flag and
        // resets it each time.
        Thread.sleep(200);
        assertTrue(redrawn());
        activity.onShowBrowser();
        assertFalse(redrawsGoOn());
        activity.onDismissBrowser();
        Thread.sleep(200);
        assertTrue(redrawn());
        // Five pause and resume cycles followed by a final pause must leave no game thread still
        // requesting redraws.
        for (int i = 0; i < 5; i++) {
            controller.pause().resume();
        }
        controller.pause();
        assertFalse(redrawsGoOn());
    }

    @Test
    public void touchesReachTheEngineWithTheirPointerIndex() {
        touch(ACTION_DOWN, 10, 20);
        // Each call lists x and y per pointer; the second pointer gets id 1, which the engine
        // receives as the pointer index.
        touch(ACTION_POINTER_2_DOWN, 10, 20, 30, 40);
        touch(ACTION_MOVE, 11, 21, 31, 41);
        // A pointer-up reports only the lifted pointer, while a move reports every pointer.
        touch(ACTION_POINTER_2_UP, 11, 21, 31, 41);
        touch(ACTION_UP, 12, 22);
        List<String> calls = engine();
        assertEquals(asList("touchDown(10, 20, 0)", "touchDown(30, 40, 1)", "touchMove(11, 21, 0)", "touchMove(31, 41, 1)",
                "touchUp(31, 41, 1)", "touchUp(12, 22, 0)"), calls.subList(calls.size() - 6, calls.size()));
    }

    @Test
    public void backAsksToQuitCancelStaysOkFinishes() {
        // Cancel is tried first, so the activity is still alive for the OK pass.
        for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.quit_game_title_menu), shadowOf(dialog).getTitle());
            dialog.getButton(button).performClick();
            idle();
            assertEquals(button == BUTTON_POSITIVE, activity.isFinishing());
        }
    }

    @Test
    public void versionIsTheManifestsVersionName() {
        assertEquals("1.0.0", activity.GetVersion());
    }

    @Test
    public void glThreadTasksReachTheEngineAndTheViewResumesOnceAfterResume() throws Exception {
        activity.queueEventInitializeFontTextures();
        activity.queueEventInitializeEffectTextures();
        activity.queueEventInitializeRewardInstanceManager();
        awaitEngine("InitializeFontTextures()");
        awaitEngine("InitializeEffectTextures()");
        awaitEngine("InitializeRewardInstanceManager()");
        controller.pause();
        idle();
        // Holding GLSurfaceView's lock stalls the new GameThread's first CallRedraw until resume() has run the looper.
        synchronized (field(GLSurfaceView.class, "sGLThreadManager").get(null)) {
            controller.resume();
        }
        Thread.sleep(300);
        int posted = 0;
        Field next = field(Message.class, "next");
        // Walks the main looper's pending messages through the private mMessages head and next
        // links, counting GameActivityTask callbacks; exactly one means only a single task was
        // posted after resume.
        for (Message m = (Message) field(MessageQueue.class, "mMessages").get(Looper.myQueue()); m != null; m = (Message) next.get(m)) {
            posted += m.getCallback() instanceof GameActivityTask ? 1 : 0;
        }
        assertEquals(1, posted);
        controller.pause();
    }

    private List<Integer> sizes() {
        GameRenderer renderer = activity.getRenderer();
        ViewGroup.MarginLayoutParams banner = (ViewGroup.MarginLayoutParams) activity.findViewById(R.id.ad_layout).getLayoutParams();
        // Returns width, height and the banner's right margin, in the order the sizing test
        // compares them.
        return asList(renderer.GetRenderWidth(), renderer.GetRenderHeight(), banner.rightMargin);
    }

    private GLSurfaceView view() {
        // The GLSurfaceView is taken as the first child of the main layout.
        return (GLSurfaceView) ((ViewGroup) activity.findViewById(R.id.main)).getChildAt(0);
    }

    /** Reads and clears the GL thread's render request, which is what CallRedraw leaves. */
    private boolean redrawn() throws Exception {
        Object glThread = field(GLSurfaceView.class, "mGLThread").get(view());
        Field request = field(glThread.getClass(), "mRequestRender");
        boolean requested = request.getBoolean(glThread);
        request.setBoolean(glThread, false);
        return requested;
    }

    private boolean redrawsGoOn() throws Exception {
        // The first wait lets any request already in flight land, and the first read discards it;
        // the second read then shows whether a new request came during the next 300 ms.
        Thread.sleep(100);
        redrawn();
        Thread.sleep(300);
        return redrawn();
    }

    private void touch(int action, float... xy) {
        // xy holds x,y pairs, so n pointers with ids 0 to n-1 are built in order.
        int n = xy.length / 2;
        int[] ids = new int[n];
        PointerCoords[] at = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = i;
            at[i] = new PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // All pointers go out in one MotionEvent with down and event time 0, dispatched straight
        // to the GLSurfaceView.
        view().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 1, 1, 0, 0, 0, 0));
    }
}
