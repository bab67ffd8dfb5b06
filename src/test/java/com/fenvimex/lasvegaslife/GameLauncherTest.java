/*
 * Covers the in-game browser, the game-list menu and the promo window, driving them through
 * GameActivity and GameLauncherManager and checking the dialogs, WebViews and started intents that
 * Robolectric records. Every dialog here is read by fixed view ids: 1 is the WebView, and in the
 * browser 3 goes back, 4 goes forward and 5 closes. Page calls go through js, which finds methods
 * by reflection the way a WebView does, so a method left without @JavascriptInterface fails the
 * test.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenvimex.gamelauncher.GameLauncherManager;
import com.fenvimex.gamelauncher.GamePromo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GameLauncherTest extends GameHarness {
    /**
     * getDeclaredField looks only at the object's own runtime class, so a field inherited from a
     * superclass throws NoSuchFieldException here.
     */
    private static Object field(Object object, String name) throws Exception {
        return field(object.getClass(), name).get(object);
    }

    /**
     * Reads the page of whichever dialog Robolectric recorded last, so after a second dialog opens
     * this no longer reaches the first one's WebView.
     */
    private static WebView page() {
        return (WebView) ShadowDialog.getLatestDialog().findViewById(1);
    }

    /** Calls the page's interface as a WebView does: it exposes only the methods marked @JavascriptInterface. */
    private static void js(Object face, String method, Object arg) throws Exception {
        // getMethods includes inherited public methods; the first match gets a single argument, so
        // the page method must take exactly one parameter of the argument's type.
        for (Method m : face.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.invoke(face, arg);
                return;
            }
        }
        fail(method + " is not exposed to the page");
    }

    @Test
    public void browserFreezesTheGameUntilClosedAndIgnoresASecondOpen() throws Exception {
        // The game thread's "frequency" is read by reflection; it starts at 0, and the loop gives
        // the thread up to 10 seconds (200 × 50 ms) to set its pace before that pace is recorded.
        Object gameThread = field(activity.getRenderer(), "m_cGameThread");
        for (int wait = 0; (Long) field(gameThread, "frequency") == 0 && wait < 200; wait++) {
            Thread.sleep(50);
        }
        long pace = (Long) field(gameThread, "frequency");
        // A null URL opens nothing: the single dialog counted below comes from the next call.
        activity.OpenUrl(null);
        // The first real open comes from a non-UI thread, as an engine call would, and join makes
        // sure it returned before the second open is tried.
        Thread engine = new Thread(() -> activity.OpenUrl("http://games.example/a"));
        engine.start();
        engine.join();
        // A second open while the browser shows is ignored: one dialog stays shown and its page
        // keeps the /a URL.
        activity.OpenUrl("http://games.example/b");
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        WebView web = page();
        assertEquals("http://games.example/a", shadowOf(web).getLastLoadedUrl());
        // While the browser is open the game thread's frequency holds Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, field(gameThread, "frequency"));
        // With history x then y, back lands on x and forward returns to y.
        shadowOf(web).pushEntryToHistory("x");
        shadowOf(web).pushEntryToHistory("y");
        Dialog browser = ShadowDialog.getLatestDialog();
        browser.findViewById(3).performClick();
        assertEquals("x", web.getUrl());
        browser.findViewById(4).performClick();
        assertEquals("y", web.getUrl());
        // Closing the browser restores the exact pace recorded before it opened.
        browser.findViewById(5).performClick();
        idle();
        assertFalse(browser.isShowing());
        assertEquals(pace, field(gameThread, "frequency"));
    }

    @Test
    public void menuSendsTheGameListInTheLanguageAndOpensOrInstallsGames() throws Exception {
        // The default locale is Chinese only while the activity is recreated, so the language is
        // fixed at creation; restoring it in finally keeps other tests on the usual default.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            activity = controller.recreate().get();
        } finally {
            Locale.setDefault(locale);
        }
        // g.in gets a launcher activity, which makes it count as installed (true in its
        // addGameData call), while g.out stays false.
        ComponentName game = new ComponentName("g.in", "g.in.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        GameLauncherManager.RevealMenu();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = page();
        assertEquals("https://games.example/android/launcher.html", shadowOf(web).getLastLoadedUrl());
        // The page: records each javascript: call the code loads into it.
        List<String> calls = new ArrayList<String>();
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String url) {
                calls.add(url);
            }
        });
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        GameLauncherManager menu = (GameLauncherManager) shadowOf(web).getJavascriptInterface("FenvimexJS");
        idle();
        // Three games: the app's own package, which is left out of the page calls, g.in with a
        // download URL and an en and a zh title, and g.out with only a description.
        js(menu, "loadGameList", "<games><game appUrl=\"com.fenvimex.lasvegaslife\"/>"
                + "<game appUrl=\"g.in\" downloadUrl=\"market://in\"><title lang=\"en\">Poker</title>"
                + "<title lang=\"zh\">Bob's</title></game>"
                + "<game appUrl=\"g.out\"><description lang=\"en\">O'k</description></game></games>");
        // The list reaches the page on the UI thread: nothing is loaded before that thread runs.
        for (int wait = 0; shadowOf(Looper.getMainLooper()).isIdle() && wait < 200; wait++) {
            // Waits up to 10 seconds for the list to be queued on the main looper without running
            // that work.
            Thread.sleep(50);
        }
        // The page still shows launcher.html, so nothing was loaded before the UI thread ran.
        assertEquals("https://games.example/android/launcher.html", shadowOf(web).getLastLoadedUrl());
        // Now the queued work runs, for up to 30 seconds (600 × 50 ms), until three calls arrive.
        for (int wait = 0; calls.size() < 3 && wait < 600; wait++) {
            Thread.sleep(50);
            idle();
        }
        // The list is cleared first, then each game is added with the zh title, apostrophes
        // escaped as \', empty strings for missing fields and the installed flag last.
        assertEquals(Arrays.asList("javascript:removeGameData('all')",
                "javascript:addGameData('g.in','market://in','Bob\\'s','','','',true)",
                "javascript:addGameData('g.out','','','','O\\'k','',false)"), calls);

        // A link to another site opens outside the app, away from the page's interface.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"));
        // The outside link starts an activity with the URL as its data, while the page's last
        // loaded URL is still the third javascript call.
        assertEquals("https://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(calls.get(2), shadowOf(web).getLastLoadedUrl());
        // A link on games.example stays inside the page.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://games.example/android/more.html");
        assertEquals("https://games.example/android/more.html", shadowOf(web).getLastLoadedUrl());

        // installGame starts an activity for the download URL it is given.
        js(menu, "installGame", "market://out");
        assertEquals("market://out", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening a package that is not installed starts nothing.
        js(menu, "openGame", "g.none");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // openGame ends with System.exit(0), which would end this JVM: refuse only that.
        System.setSecurityManager(new SecurityManager() {
            // An empty permission check lets every other operation through, so exit is the only
            // thing refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        // Removing the manager in finally keeps it away from later tests even when openGame
        // throws.
        try {
            js(menu, "openGame", "g.in");
        } finally {
            // openGame ends with System.exit(0), which would end this JVM: refuse only that.
        System.setSecurityManager(null);
        }
        // The game's intent and the activity's finish both happen before the refused exit.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(game, opened.getComponent());
        assertTrue(activity.isFinishing());
        GameLauncherManager.HideMenu();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promoShowsInItsWindowUntilBlockedAndOpensItsLinks() throws Exception {
        // The served promo is its page URL on the first line, then the start and end of a showing
        // window that spans the present.
        serve(443, 200, "http://promo.example/p\nstart=01 Jan 2000 00:00:00\nend=01 Jan 2100 00:00:00\n");
        GameLauncherManager.ShowPromo();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertEquals("http://promo.example/p", shadowOf(page()).getLastLoadedUrl());
        GamePromo promoPage = (GamePromo) shadowOf(page()).getJavascriptInterface("FenvimexJS");
        // A market link closes the promo window and leaves the app through an intent.
        js(promoPage, "openUrl", "market://p");
        assertFalse(promo.isShowing());
        assertEquals("market://p", shadowOf(activity).getNextStartedActivity().getDataString());
        // An http link loads inside the promo's page instead of leaving the app.
        js(promoPage, "openUrl", "http://promo.example/q");
        assertEquals("http://promo.example/q", shadowOf(page()).getLastLoadedUrl());
        js(promoPage, "close", true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        GameLauncherManager.ShowPromo();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void promoOutsideItsWindowIsNotShown() throws Exception {
        // This window has already ended, so no dialog is shown at all.
        serve(443, 200, "http://promo.example/p\nstart=01 Jan 2000 00:00:00\nend=01 Jan 2001 00:00:00\n");
        GameLauncherManager.ShowPromo();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
