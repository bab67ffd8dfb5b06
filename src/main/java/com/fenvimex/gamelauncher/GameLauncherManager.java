/*
 * Opens a launcher web page in a BrowserBuilder dialog and fills it with a list of games, acting
 * as both the page's JavaScript interface and the dialog's listener. RevealMenu opens the dialog,
 * and onShowBrowser keeps its WebView. When the page calls loadGameList with XML, a background
 * thread parses the XML into gameList, marks which games have a launcher activity, drops this
 * app's own package, and then posts addGameData calls to the UI thread. The page can then call
 * openGame or installGame. State is shared through the static instance, and the shown flag stops a
 * second reveal until the dialog is dismissed.
 */
package com.fenvimex.gamelauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class GameLauncherManager implements BrowserBuilder.BrowserListener {

    private static GameLauncherManager instance = null;

    private static final String LAUNCHER_HTML_URL =
            "https://games.example/android/launcher.html";

    private final Activity activity;
    private final String language;
    private final BrowserBuilder browserBuilder;
    private final GameLaunchListener gameLaunchListener;

    private WebView webView;
    private String gameListXmlData;
    private ArrayList<GameInfo> gameList;
    private boolean shown;

    private GameLauncherManager(Activity activity, String language, GameLaunchListener gameLaunchListener) {
        this.activity = activity;
        // Keeps the first two characters of the trimmed code: " fr-FR " becomes "fr", while null
        // or "e" becomes "en".
        this.language =
                language != null && language.trim().length() >= 2 ?
                        language.trim().substring(0, 2)
                        : "en";
        this.browserBuilder = BrowserBuilder.getInstance();
        this.gameLaunchListener = gameLaunchListener;

        this.gameListXmlData = null;
        this.gameList = null;
        this.shown = false;
    }

    public static GameLauncherManager getInstance(final Activity activity,
                                                  final String language,
                                                  final GameLaunchListener gameLaunchListener) {
        // A new manager is made only when the activity changes; for the same activity the language
        // and listener given here are ignored and the existing ones are kept.
        if (isInstanceNull() || instance.activity != activity) {
            instance = new GameLauncherManager(activity, language, gameLaunchListener);
        }
        return instance;
    }

    public static void RevealMenu() {
        if (!isInstanceOrInstanceActivityNull()) {
            // The check and set happen under one lock so that two concurrent calls open only one
            // dialog; onDismissBrowser clears the flag under the same lock.
            synchronized (instance) {
                if (instance.shown) {
                    return;
                } else {
                    instance.shown = true;
                }
            }
            // Passing instance as the JavaScript interface means the dialog has no button bar, and
            // any link to a site other than the launcher page's opens in an outside activity.
            BrowserBuilder.OpenUrl(instance.activity,
                    LAUNCHER_HTML_URL,
                    true,
                    instance, // javascript interface
                    instance); // webview listener
        }
    }

    public static void HideMenu() {
        if (!isInstanceNull() && instance.browserBuilder != null) {
            instance.browserBuilder.dismissCurrentBrowserDialog();
        }
    }

    public static void ShowPromo() {
        if (!isInstanceOrInstanceActivityNull() && instance.browserBuilder != null) {
            GamePromo gamePromo = new GamePromo(instance.activity, instance.browserBuilder);
            // run() is called directly, so gamePromo executes on the calling thread and no new
            // thread is started.
            new Thread(gamePromo).run();
        }
    }

    @Override
    public void onShowBrowser(WebView webView) {
        // Stored so that populateGameList has a target for its injected calls; loadGameListTask
        // clears it afterwards.
        this.webView = webView;
        if (this.gameLaunchListener != null) {
            this.gameLaunchListener.onShowBrowser();
        }
    }

    @Override
    public void onDismissBrowser() {
        // Locks on the same object as RevealMenu's check, so a following RevealMenu sees the reset
        // flag.
        synchronized (this) {
            shown = false;
        }
        if (this.gameLaunchListener != null) {
            this.gameLaunchListener.onDismissBrowser();
        }
    }

    /**
     * Print a message in the log.
     * <p/>
     * It can be called from Javascript.
     *
     * @param message The message to be printed.
     */
    @JavascriptInterface
    public void log(String message) {
        Log.e("Fenvimex", "log " + message);
    }

    /**
     * Called when the browser has finished loading a page; nothing is done here.
     */
    @Override
    public void onPageFinished(WebView webView) {
    }

    /**
     * Launches the installed game with the given package name and exits this application.
     *
     * @param openUrl The package name of the game to be opened.
     */
    @JavascriptInterface
    public void openGame(String openUrl) {
        // openUrl holds a package name. getLaunchIntentForPackage returns null when the package
        // has no launch intent, so setFlags throws and the catch ends the call without side
        // effects. On success, the listener is told before the game starts, and then the activity
        // is finished and the process exits.
        if (!isInstanceOrInstanceActivityNull()) {
            try {
                Intent gameOpenIntent =
                        instance.activity.getPackageManager().getLaunchIntentForPackage(openUrl);
                gameOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (instance.gameLaunchListener != null) {
                    instance.gameLaunchListener.onLaunchOtherApp();
                }
                instance.activity.startActivity(gameOpenIntent);
                instance.activity.finish();
                System.exit(0);
            } catch (Throwable t) {
                // the game can't be launched
            }
        }
    }

    /**
     * Install the game by opening the given download url.
     *
     * @param downloadUrl The download url of the game to be installed.
     */
    @JavascriptInterface
    public void installGame(String downloadUrl) {
        // Hands the url to whatever activity handles ACTION_VIEW; a null url or a missing handler
        // throws and is swallowed.
        if (!isInstanceOrInstanceActivityNull()) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(downloadUrl));
                instance.activity.startActivity(browserIntent);
            } catch (Throwable t) {
                // no activity can handle the url
            }
        }
    }

    /**
     * Used to terminate the Menu from Java code after the Activity wants to terminate
     * itself.
     * Dismisses the Menu.
     */
    public void terminate() {
        // Dismissing fires onDismiss, which in turn calls onDismissBrowser here and resets shown.
        if (this.browserBuilder != null) {
            this.browserBuilder.dismissCurrentBrowserDialog();
        }
    }

    @JavascriptInterface
    public void loadGameList(String xmlData) {
        // Null or blank XML is ignored. Parsing runs on a new thread so that the JavaScript bridge
        // call returns at once.
        if (xmlData != null) {
            xmlData = xmlData.trim();
            if (xmlData.length() > 0) {
                this.gameListXmlData = xmlData;
                final GameLauncherTask runnable =
                        new GameLauncherTask(GameLauncherTask.TASK_TYPE_LOAD_GAME_LIST);
                new Thread(runnable).start();
            }
        }
    }

    /**
     * Carries a task type to a worker thread; only the game list type is handled.
     */
    private static class GameLauncherTask implements Runnable {
        final static int TASK_TYPE_LOAD_GAME_LIST = 0;

        final int taskType;

        public GameLauncherTask(final int taskType) {
            this.taskType = taskType;
        }

        @Override
        public void run() {
            switch (taskType) {
                case TASK_TYPE_LOAD_GAME_LIST:
                    loadGameListTask();
                    break;
            }
        }
    }

    private static void loadGameListTask() {
        if (!isInstanceNull()) {
            try {
                // The list is parsed only while gameList is null, so later XML is stored but the
                // first parsed list is sent again. A failed parse leaves the list null, so the
                // next call retries.
                if (instance.gameList == null) {
                    buildGameList();
                }
                populateGameList();
                // Clearing webView means a later loadGameList adds nothing until onShowBrowser
                // stores a WebView again.
                instance.gameListXmlData = null;
                instance.webView = null;
            } catch (Throwable e) {
            }
        }
    }

    private static void buildGameList() {
        if (instance.gameListXmlData != null) {
            // getBytes uses the platform default charset for the XML bytes.
            final byte[] xmlBytes = instance.gameListXmlData.getBytes();
            if (xmlBytes != null) {
                ByteArrayInputStream bais = null;
                try {
                    bais = new ByteArrayInputStream(xmlBytes);
                    final GameListXmlParser parser = new GameListXmlParser();
                    parser.setLanguage(instance.language);
                    parser.parse(bais);

                    // The installed marks are set on the same list objects, so filtering must run
                    // after the list is assigned.
                    instance.gameList = parser.getGameList();
                    filterInstalledApplications();
                } catch (Throwable e) {
                } finally {
                    try {
                        bais.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * Escapes a value so it can be placed inside a single-quoted JavaScript string.
     */
    private static String escapeJsString(Object value) {
        // Backslashes are doubled first so that the escapes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s, a\b becomes a\\b, and null becomes
        // the text null.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private static void populateGameList() {
        // Nothing is sent without a WebView or with an empty list; the list and view are copied
        // into locals for the UI runnable.
        if (!isInstanceNull() && instance.webView != null
                && instance.gameList != null
                && instance.gameList.size() > 0) {
            final WebView webView = instance.webView;
            final ArrayList<GameInfo> gameList = instance.gameList;
            final String addGameDataCall = "javascript:addGameData";

            // WebView calls are made on the UI thread only
            instance.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // clear the list
                    webView.loadUrl("javascript:removeGameData('all')");

                    // add all items
                    final StringBuilder addGameDataCallBuilder = new StringBuilder();
                    // All calls are issued from one runnable, so the page's list is cleared before
                    // any game is added, and games are added in list order.
                    for (int index = 0; index < gameList.size(); index++) {
                        final GameInfo gameInfo = gameList.get(index);

                        // binding javascript string
                        addGameDataCallBuilder.setLength(0);
                        // Builds a call such as
                        // javascript:addGameData('pkg','dl','Title','img','desc','tag',false),
                        // where installed is appended unquoted as a JavaScript boolean.
                        addGameDataCallBuilder.append(addGameDataCall)
                                .append("('")
                                .append(escapeJsString(gameInfo.appUrl))
                                .append("','")
                                .append(escapeJsString(gameInfo.downloadUrl))
                                .append("','")
                                .append(escapeJsString(gameInfo.title))
                                .append("','")
                                .append(escapeJsString(gameInfo.imageUrl))
                                .append("','")
                                .append(escapeJsString(gameInfo.description))
                                .append("','")
                                .append(escapeJsString(gameInfo.titleTag))
                                .append("',")
                                .append(gameInfo.installed)
                                .append(")");

                        // executing javascript
                        webView.loadUrl(addGameDataCallBuilder.toString());
                    }
                }
            });
        }
    }

    private static void filterInstalledApplications() {
        if (!isInstanceOrInstanceActivityNull() && instance.gameList != null) {
            // get the installed applications
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Lists every activity that shows in the launcher; a package with several such
            // activities appears more than once, which does not affect contains.
            final List<ResolveInfo> pkgAppsList =
                    instance.activity.getPackageManager().queryIntentActivities(mainIntent, 0);
            final ArrayList<String> packageNames = new ArrayList<String>(pkgAppsList.size());
            for (ResolveInfo resolveInfo : pkgAppsList) {
                packageNames.add(resolveInfo.activityInfo.packageName);
            }

            // find the one's matching our game list
            final ArrayList<GameInfo> gameList = instance.gameList;
            final String currentApplicationPackageName = instance.activity.getPackageName();
            GameInfo gameInfo;
            // Walks backward so that remove(index) only shifts items that have already been
            // visited.
            for (int index = gameList.size() - 1; index >= 0; index--) {
                gameInfo = gameList.get(index);

                // remove this application from the list
                if (currentApplicationPackageName.equals(gameInfo.appUrl)) {
                    gameList.remove(index);
                } else {
                    // installed is true only when the game's package has a launcher activity.
                    gameInfo.installed = packageNames.contains(gameInfo.appUrl);
                }
            }
        }
    }

    private static boolean isInstanceNull() {
        return instance == null;
    }

    private static boolean isInstanceActivityNull() {
        // Dereferences instance, so callers must first check isInstanceNull;
        // isInstanceOrInstanceActivityNull does this by short-circuiting.
        return instance.activity == null;
    }

    private static boolean isInstanceOrInstanceActivityNull() {
        return isInstanceNull() || isInstanceActivityNull();
    }

    /**
     * Receives the dialog's show and dismiss events forwarded by this class, plus a notice just
     * before openGame starts another app.
     */
    public interface GameLaunchListener {
        /**
         * Listen to the browser show event.
         */
        void onShowBrowser();

        /**
         * Listen to the browser dismiss event.
         */
        void onDismissBrowser();

        /**
         * Listen to the event at which we launch another app.
         */
        void onLaunchOtherApp();
    }
}
