package com.fenvimex.gamelauncher;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Class for opening a url in a pop-up dialog.
 * 
 */
public final class BrowserBuilder {

  // ------------
  // Constants
  // ------------

  private static final float DIMENSIONS_DIFF = 20.0f;
  public static final int NO_TEXT_BUTTON = -1;
  private static final int APP_CACHE_MAX_SIZE = 5 * 1024 * 1024;
  private static final String APP_CACHE_PATH_PREFIX = "/data/data/";
  private static final String APP_CACHE_PATH_SUFFIX = "/cache";
  private static final String JAVASCRIPT_INTERFACE_NAME = "FenvimexJS";

  private static final int ID_WEB_VIEW = 1;
  private static final int ID_BUTTON_BAR = 2;
  private static final int ID_BACK_BUTTON = 3;
  private static final int ID_FORWARD_BUTTON = 4;
  private static final int ID_CLOSE_BUTTON = 5;

  // ---------
  // Fields
  // ---------

  /** BrowserBuilder instance. */
  private static BrowserBuilder instance;
  /** The currently active browser dialog. */
  private BrowserDialog currentBrowserDialog;
  /** Flag used to check if OpenUrl is running. */
  private boolean runningOpenUrl = false;

  private BrowserBuilder() {
  }

  // ------------------------
  // Singleton access method
  // ------------------------

  public static BrowserBuilder getInstance() {
    if (instance == null) {
      instance = new BrowserBuilder();
    }
    return instance;
  }

  // -------------------------------------
  // access methods for currently opened url
  // -------------------------------------

  /**
   * Save the browser dialog that is going to be opened.
   * 
   * @param browserDialog
   *          The browser dialog that is going to be opened.
   */
  private void setCurrentBrowserDialog(BrowserDialog browserDialog) {
    synchronized (this) {
      this.currentBrowserDialog = browserDialog;      
    }
  }

  /**
   * Dismiss the opened url dialog.
   */
  public void dismissCurrentBrowserDialog() {
    synchronized (this) {
      if (currentBrowserDialog != null) {
        currentBrowserDialog.dismiss();
        currentBrowserDialog = null;
      }
    }
  }

  /**
   * Unregister the browser dialog if it's the active one.
   * 
   * @param browserDialog
   *          The browser dialog that was dismissed.
   */
  private void removeIfCurrentBrowserDialog(BrowserDialog browserDialog) {
    synchronized (this) {
      if (currentBrowserDialog != null) {
        if (currentBrowserDialog == browserDialog) {
          currentBrowserDialog = null;
        }
      }
    }
  }

  // ------------------------------
  // access methods for OpenUrl
  // ------------------------------

  private synchronized boolean acquireOpenUrlLock() {
    boolean acquired = true;
    if (runningOpenUrl) {
      acquired = false;
    } else {
      runningOpenUrl = true;
    }
    return acquired;
  }

  private synchronized void releaseOpenUrlLock() {
    runningOpenUrl = false;
  }

  // -------------------------
  // browser building method
  // -------------------------

  /**
   * Opens the url through the URL builder, in a pop-up dialog with buttons on
   * the bottom of the screen.
   * 
   * @param activity
   *          The activity that is the parent of the dialog.
   * @param url
   *          The url to load initially in the WebView.
   * @param transparentBackground
   *          True if the WebView has a transparent background.
   * @param backButtonTextResId
   *          The resource id of the back button text.
   * @param forwardButtonTextResId
   *          The resource id of the forward button text.
   * @param closeButtonTextResId
   *          The resource id of the close button text.
   * @param enableButtonBar
   *          If <code>false</code> the buttons on the bottom bar will not be
   *          enabled.
   * @param javascriptInterface
   *          The JavaScript interface instance.
   * @param webClientListener
   *          The WebView client listener.
   */
  public static void OpenUrl(final Activity activity,
                             final String url,
                             final boolean transparentBackground,
                             final int backButtonTextResId,
                             final int forwardButtonTextResId,
                             final int closeButtonTextResId,
                             final boolean enableButtonBar,
                             final Object javascriptInterface,
                             final BrowserListener webClientListener) {
    if (activity != null && url != null) {
      if (getInstance().acquireOpenUrlLock()) {
        try {
          activity.runOnUiThread(new BrowserBuilderTask(
                  new BrowserConfig(activity,
                                    url,
                                    transparentBackground,
                                    backButtonTextResId,
                                    forwardButtonTextResId,
                                    closeButtonTextResId,
                                    enableButtonBar,
                                    javascriptInterface,
                                    webClientListener)));
        } catch (Throwable t) {
          getInstance().releaseOpenUrlLock();
          Log.e("Fenvimex", "BrowserBuilder:OpenUrl " + url + " " + t.getMessage());
        }
      }
    }
  }

  /**
   * Opens the url through the URL builder, in a pop-up dialog with buttons on
   * the bottom of the screen.
   * 
   * @param activity
   *          The activity that is the parent of the dialog.
   * @param url
   *          The url to load initially in the WebView.
   * @param backButtonTextResId
   *          The resource id of the back button text.
   * @param forwardButtonTextResId
   *          The resource id of the forward button text.
   * @param closeButtonTextResId
   *          The resource id of the close button text.
   * @param webClientListener
   *          The WebView client listener.
   */
  public static void OpenUrl(final Activity activity,
                             final String url,
                             final int backButtonTextResId,
                             final int forwardButtonTextResId,
                             final int closeButtonTextResId,
                             final BrowserListener webClientListener) {
    OpenUrl(activity,
            url,
            false,
            backButtonTextResId,
            forwardButtonTextResId,
            closeButtonTextResId,
            true,
            null,
            webClientListener);
  }

  /**
   * Opens the url through the URL builder, in a pop-up dialog with buttons on
   * the bottom of the screen.
   * 
   * @param activity
   *          The activity that is the parent of the dialog.
   * @param url
   *          The url to load initially in the WebView.
   * @param backButtonTextResId
   *          The resource id of the back button text.
   * @param forwardButtonTextResId
   *          The resource id of the forward button text.
   * @param closeButtonTextResId
   *          The resource id of the close button text.
   */
  public static void OpenUrl(final Activity activity,
                             final String url,
                             final int backButtonTextResId,
                             final int forwardButtonTextResId,
                             final int closeButtonTextResId) {
    OpenUrl(activity,
            url,
            backButtonTextResId,
            forwardButtonTextResId,
            closeButtonTextResId,
            null);
  }

  /**
   * Opens the url through the URL builder, in a pop-up dialog with the buttons
   * at the bottom of the screen disabled.
   * 
   * @param activity
   *          The activity that is the parent of the dialog.
   * @param url
   *          The url to load initially in the WebView.
   * @param transparentBackground
   *          True if the WebView has a transparent background.
   * @param javascriptInterface
   *          The JavaScript interface instance.
   * @param webClientListener
   *          The WebView client listener.
   */
  public static void OpenUrl(final Activity activity,
                             final String url,
                             final boolean transparentBackground,
                             final Object javascriptInterface,
                             final BrowserListener webClientListener) {
    OpenUrl(activity,
            url,
            transparentBackground,
            NO_TEXT_BUTTON,
            NO_TEXT_BUTTON,
            NO_TEXT_BUTTON,
            false,
            javascriptInterface,
            webClientListener);
  }

  // ------------------
  // private classes
  // ------------------

  /**
   * Custom runnable to run the BrowserBuilder dialog on the UI thread.
   */
  static final class BrowserBuilderTask implements Runnable {
    final BrowserConfig browserConfig;

    public BrowserBuilderTask(final BrowserConfig browserConfig) {
      this.browserConfig = browserConfig;
    }

    @Override
    public void run() {
      if (browserConfig != null && browserConfig.url != null) {
        getInstance().dismissCurrentBrowserDialog();

        final BrowserDialog browserDialog =
            new BrowserDialog(browserConfig);
        browserDialog.show(browserConfig.url);
      }
      
      getInstance().releaseOpenUrlLock();
    }
  }

  /**
   * Class that holds the parameters for the browser dialog.
   */
  static final class BrowserConfig {
    final Activity activity;
    final String url;
    final boolean transparentBackground;
    final int backButtonTextResId;
    final int forwardButtonTextResId;
    final int closeButtonTextResId;
    final boolean enableButtonBar;
    final Object javascriptInterface;
    final BrowserListener browserListener;

    public BrowserConfig(final Activity activity,
                         final String url,
                         final boolean transparentBackground,
                         final int backButtonTextResId,
                         final int forwardButtonTextResId,
                         final int closeButtonTextResId,
                         final boolean enableButtonBar,
                         final Object javascriptInterface,
                         final BrowserListener browserListener) {
      this.activity = activity;
      this.url = url;
      this.transparentBackground = transparentBackground;
      this.backButtonTextResId = backButtonTextResId;
      this.forwardButtonTextResId = forwardButtonTextResId;
      this.closeButtonTextResId = closeButtonTextResId;
      this.enableButtonBar = enableButtonBar;
      this.javascriptInterface = javascriptInterface;
      this.browserListener = browserListener;
    }
  }

  /**
   * The dialog that shows the given url inside a WebView, optionally with a
   * bar of back, forward and close buttons.
   */
  static final class BrowserDialog extends Dialog implements
      View.OnClickListener, DialogInterface.OnDismissListener {
    final BrowserConfig browserConfig;
    final boolean transparentBackground;

    ProgressDialog progressSpinner;
    LinearLayout content, buttonBar;
    WebView webView;

    public BrowserDialog(final BrowserConfig browserConfig) {
      super(browserConfig.activity);
      this.browserConfig = browserConfig;
      transparentBackground = browserConfig.transparentBackground
          && !browserConfig.enableButtonBar;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setTitle("");

      if (transparentBackground) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }

      setCancelable(true);

      progressSpinner = new ProgressDialog(getContext());
      progressSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
      progressSpinner.setMessage("Loading...");

      content = new LinearLayout(getContext());
      content.setOrientation(LinearLayout.VERTICAL);

      setUpWebView();
      setUpButtonBar();

      setOnDismissListener(this);

      addContentView(content, createContentLayoutParams());

      // content stays hidden until the first page has finished loading
      content.setVisibility(View.INVISIBLE);

      // register the current browser dialog
      getInstance().setCurrentBrowserDialog(this);
    }

    /**
     * Set up the WebView and add it to the dialog content.
     */
    private void setUpWebView() {
      webView = new WebView(browserConfig.activity);
      webView.setId(ID_WEB_VIEW);
      webView.clearFormData();
      webView.clearHistory();
      webView.setBackgroundColor(transparentBackground ? 
          Color.TRANSPARENT : Color.WHITE);
            
      webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
      webView.setVerticalScrollBarEnabled(false);
      webView.setHorizontalScrollBarEnabled(false);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setLoadWithOverviewMode(true);
      webView.getSettings().setUseWideViewPort(true);
      webView.getSettings().setDomStorageEnabled(true);
      webView.getSettings().setAppCacheMaxSize(APP_CACHE_MAX_SIZE);

      webView.getSettings().setAppCachePath(
          APP_CACHE_PATH_PREFIX + browserConfig.activity.getPackageName()
              + APP_CACHE_PATH_SUFFIX);
      webView.getSettings().setAllowFileAccess(true);
      webView.getSettings().setAppCacheEnabled(true);
      webView.getSettings().setCacheMode(
          WebSettings.LOAD_DEFAULT);

      webView.setWebChromeClient(new CustomWebChromeClient());
      webView.setWebViewClient(new CustomWebViewClient(this));
      
      if (browserConfig.javascriptInterface != null) {
        webView.addJavascriptInterface(browserConfig.javascriptInterface,
                                       JAVASCRIPT_INTERFACE_NAME);
      }

      final LinearLayout.LayoutParams webViewLayoutParams =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      webViewLayoutParams.weight = 1;
      content.addView(webView, webViewLayoutParams);
    }

    /**
     * Set up the button bar by adding the back, forward and close buttons.
     */
    private void setUpButtonBar() {
      if (browserConfig.enableButtonBar) {
        buttonBar = new LinearLayout(getContext());
        buttonBar.setId(ID_BUTTON_BAR);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);

        addButton(ID_BACK_BUTTON, browserConfig.backButtonTextResId, buttonBar);
        addButton(ID_FORWARD_BUTTON, browserConfig.forwardButtonTextResId,
            buttonBar);
        addButton(ID_CLOSE_BUTTON, browserConfig.closeButtonTextResId,
            buttonBar);

        final LinearLayout.LayoutParams buttonBarLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(buttonBar, buttonBarLayoutParams);
      }
    }

    /**
     * Creates the given button and adds it to the given button bar.
     * 
     * @param id
     *          The id of the button.
     * @param textResId
     *          The resource id of the button's text.
     * @param buttonBar
     *          The button bar to add the button to.
     */
    private void addButton(final int id, final int textResId,
        final LinearLayout buttonBar) {
      final Button button = new Button(browserConfig.activity);
      button.setId(id);

      final LinearLayout.LayoutParams buttonLayoutParams =
          new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      buttonLayoutParams.weight = 1;

      if (textResId != NO_TEXT_BUTTON) {
        button.setText(textResId);
      }

      buttonBar.addView(button, buttonLayoutParams);
      button.setOnClickListener(this);
    }

    /**
     * Create the dialog's layout parameters to take up all of the screen but a
     * bit.
     * 
     * @return The layout parameters to take up all of the screen but a bit.
     */
    private LinearLayout.LayoutParams createContentLayoutParams() {
      final Display display = getWindow().getWindowManager().getDefaultDisplay();
      final float scale = getContext().getResources().getDisplayMetrics().density;

      return new LinearLayout.LayoutParams(
          display.getWidth() - (int) (DIMENSIONS_DIFF * scale + 0.5f),
          display.getHeight() - (int) (DIMENSIONS_DIFF * scale + 0.5f));
    }

    /**
     * Shows the browser dialog loading the url.
     * 
     * @param url
     *          The url to be loaded.
     */
    public void show(final String url) {
      show();

      webView.loadUrl(url);

      if (browserConfig.browserListener != null) {
        browserConfig.browserListener.onShowBrowser(webView);
      }
    }

    /**
     * Intercept the back button to check if the WebView can handle it. Otherwise
     * it uses the default back button behavior.
     * 
     * @param keyCode
     *          The key code.
     * @param event
     *          The key event.
     * @return True if the back button is handled by the WebView.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (webView != null && webView.canGoBack()) {
          webView.goBack();
          return true;
        }
      }
      return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the button bar's buttons' clicks.
     * 
     * @param view
     *          The button that was clicked.
     */
    @Override
    public void onClick(final View view) {
      switch (view.getId()) {
      case ID_BACK_BUTTON :
        if (webView.canGoBack()) {
          webView.goBack();              
        }
        break;
        
      case ID_FORWARD_BUTTON :
        if (webView.canGoForward()) {
          webView.goForward();              
        }
        break;
        
      case ID_CLOSE_BUTTON :
        dismiss();
        break;
      }
    }
    
    /**
     * Listens to the dialog dismissal to notify the browser listener if any.
     * 
     * @param dialog
     *          The dialog that is being dismissed.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
      if (browserConfig.browserListener != null) {
        browserConfig.browserListener.onDismissBrowser();
      }
      getInstance().removeIfCurrentBrowserDialog(this);
    }
  }

  /**
   * Custom implementation of a WebViewClient to intercept the proper events.
   */
  static final class CustomWebViewClient extends WebViewClient {
    final BrowserDialog browserDialog;

    public CustomWebViewClient(final BrowserDialog browserDialog) {
      this.browserDialog = browserDialog;
    }

    /**
     * Custom implementation of the shouldOverrideUrlLoading to load the new url
     * in the current WebView. A page that holds the JavaScript interface keeps
     * to its own site: a url of another site opens outside the app, where its
     * page can't reach the interface.
     * 
     * @param webView
     *          The WebView that is loading a new url.
     * @param url
     *          The url to load in the WebView.
     * @return True if the url loading was overridden.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView,
        final String url) {
      final Uri site = Uri.parse(browserDialog.browserConfig.url);
      final Uri next = Uri.parse(url);
      if (browserDialog.browserConfig.javascriptInterface != null
          && !(next.getScheme() + "://" + next.getAuthority()).equals(
              site.getScheme() + "://" + site.getAuthority())) {
        try {
          browserDialog.browserConfig.activity.startActivity(
              new Intent(Intent.ACTION_VIEW, next));
        } catch (Throwable t) {
          // no activity can handle the url
        }
        return true;
      }
      webView.loadUrl(url);
      return true;
    }

    /**
     * Keeps track of any errors that might occur while loading the url. The
     * description is shown to the user.
     * 
     * @param webView
     *          The WebView that failed to load a url.
     * @param errorCode
     *          The error code thrown.
     * @param description
     *          The error description thrown.
     * @param failingUrl
     *          The url that failed to load.
     */
    @Override
    public void onReceivedError(final WebView webView,
        final int errorCode, final String description,
        final String failingUrl) {
      Toast.makeText(browserDialog.browserConfig.activity,
          description, Toast.LENGTH_SHORT).show();
    }

    /**
     * Signals the start of a page load. The loading progress dialog is shown.
     * 
     * @param view
     *          The WebView that started loading a page.
     * @param url
     *          The url of the loading page.
     * @param favicon
     *          The page's favicon.
     */
    @Override
    public void onPageStarted(final WebView view, final String url,
        final Bitmap favicon) {
      super.onPageStarted(view, url, favicon);

      browserDialog.progressSpinner.show();
    }

    /**
     * Signals the end of a page load. The dialog content is shown and the
     * loading progress dialog is dismissed.
     * 
     * @param view
     *          The WebView that finished loading a page.
     * @param url
     *          The url of the loaded page.
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
      super.onPageFinished(view, url);

      browserDialog.progressSpinner.dismiss();
      browserDialog.content.setVisibility(View.VISIBLE);
      if (browserDialog.browserConfig.browserListener != null) {
        browserDialog.browserConfig.browserListener.onPageFinished(browserDialog.webView);
      }
    }

  }

  /**
   * WebChromeClient subclass using the default behaviour.
   */
  static final class CustomWebChromeClient extends WebChromeClient {
    public CustomWebChromeClient() {      
    }
  }
  
  // --------------------------
  // Public Listener Interface
  // --------------------------
  
  public interface BrowserListener {

    /**
     * Handle the completion of the download of a page.
     * 
     * @param webView The loaded WebView
     */
    void onPageFinished(WebView webView);
    
    /**
     * Handle the show of the browser dialog.
     * 
     * @param webView The WebView from the browser dialog.
     */
    void onShowBrowser(WebView webView);
    
    /**
     * Handle the dismiss of the browser dialog.
     */
    void onDismissBrowser();
  }
}
