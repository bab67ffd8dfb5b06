package com.fenvimex.lasvegaslife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenvimex.gamelauncher.GameLauncherManager;
import com.fenvimex.gamelauncher.GamePromo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GameLauncherTest extends GameHarness {
    private static Object field(Object object, String name) throws Exception {
        return field(object.getClass(), name).get(object);
    }

    private static WebView page() {
        return (WebView) ShadowDialog.getLatestDialog().findViewById(1);
    }

    @Test
    public void browserFreezesTheGameUntilClosedAndIgnoresASecondOpen() throws Exception {
        Object gameThread = field(activity.getRenderer(), "m_cGameThread");
        for (int wait = 0; (Long) field(gameThread, "frequency") == 0 && wait < 200; wait++) {
            Thread.sleep(50);
        }
        long pace = (Long) field(gameThread, "frequency");
        Thread engine = new Thread(() -> activity.OpenUrl("http://games.example/a"));
        engine.start();
        engine.join();
        activity.OpenUrl("http://games.example/b");
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        WebView web = page();
        assertEquals("http://games.example/a", shadowOf(web).getLastLoadedUrl());
        assertEquals(Long.MAX_VALUE, field(gameThread, "frequency"));
        shadowOf(web).pushEntryToHistory("x");
        shadowOf(web).pushEntryToHistory("y");
        Dialog browser = ShadowDialog.getLatestDialog();
        browser.findViewById(3).performClick();
        assertEquals("x", web.getUrl());
        browser.findViewById(4).performClick();
        assertEquals("y", web.getUrl());
        browser.findViewById(5).performClick();
        idle();
        assertFalse(browser.isShowing());
        assertEquals(pace, field(gameThread, "frequency"));
    }

    @Test
    public void menuSendsTheGameListInTheLanguageAndOpensOrInstallsGames() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            activity = controller.recreate().get();
        } finally {
            Locale.setDefault(locale);
        }
        ComponentName game = new ComponentName("g.in", "g.in.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        GameLauncherManager.RevealMenu();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = page();
        assertEquals("http://games.example/android/launcher.html", shadowOf(web).getLastLoadedUrl());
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
        menu.loadGameList("<games><game appUrl=\"com.fenvimex.lasvegaslife\"/>"
                + "<game appUrl=\"g.in\" downloadUrl=\"market://in\"><title lang=\"en\">Poker</title>"
                + "<title lang=\"zh\">Bob's</title></game>"
                + "<game appUrl=\"g.out\"><description lang=\"en\">O'k</description></game></games>");
        for (int wait = 0; calls.size() < 3 && wait < 600; wait++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(Arrays.asList("javascript:removeGameData('all')",
                "javascript:addGameData('g.in','market://in','Bob\\'s','','','',true)",
                "javascript:addGameData('g.out','','','','O\\'k','',false)"), calls);

        menu.installGame("market://out");
        assertEquals("market://out", shadowOf(activity).getNextStartedActivity().getDataString());
        menu.openGame("g.none");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // openGame ends with System.exit(0), which would end this JVM: refuse only that.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        try {
            menu.openGame("g.in");
        } finally {
            // openGame ends with System.exit(0), which would end this JVM: refuse only that.
        System.setSecurityManager(null);
        }
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(game, opened.getComponent());
        assertTrue(activity.isFinishing());
        GameLauncherManager.HideMenu();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promoShowsInItsWindowUntilBlockedAndOpensItsLinks() throws Exception {
        serve(80, 200, "http://promo.example/p\nstart=01 Jan 2000 00:00:00\nend=01 Jan 2100 00:00:00\n");
        GameLauncherManager.ShowPromo();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertEquals("http://promo.example/p", shadowOf(page()).getLastLoadedUrl());
        GamePromo js = (GamePromo) shadowOf(page()).getJavascriptInterface("FenvimexJS");
        js.openUrl("market://p");
        assertFalse(promo.isShowing());
        assertEquals("market://p", shadowOf(activity).getNextStartedActivity().getDataString());
        js.openUrl("http://promo.example/q");
        assertEquals("http://promo.example/q", shadowOf(page()).getLastLoadedUrl());
        js.close(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        GameLauncherManager.ShowPromo();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void promoOutsideItsWindowIsNotShown() throws Exception {
        serve(80, 200, "http://promo.example/p\nstart=01 Jan 2000 00:00:00\nend=01 Jan 2001 00:00:00\n");
        GameLauncherManager.ShowPromo();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
