package com.fenvimex.ntwitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the Twitter authorization page in a WebView. Reaching TwitterMgr.TWITTER_CALLBACK hands that
 * url to onComplete; a page that fails to load, or the dialog closed before that, reports onError.
 */
public class TwitterDialog extends Dialog {

	public interface TwDialogListener {
		public void onComplete(String value);
		public void onError(String value);
	}

	private String mUrl;
	private TwDialogListener mListener;
	// Set once a result is reported, so the listener hears exactly one outcome
	private boolean mDone = false;

	public TwitterDialog(Activity context, String url, TwDialogListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;

		// Back, cancel or dismiss before the callback url counts as a failed login
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish(null, "Login dialog closed");
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TwWebViewClient());
		webView.loadUrl(mUrl);
		setContentView(webView);
	}

	private void finish(String callbackUrl, String error) {
		if (mDone)
			return;
		mDone = true;
		dismiss();

		if (callbackUrl != null) {
			mListener.onComplete(callbackUrl);
		} else {
			Log.d("Fenvimex", "(TwitterDialog) " + error);
			mListener.onError(error);
		}
	}

	private class TwWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith(TwitterMgr.TWITTER_CALLBACK)) {
				finish(url, null);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (url.startsWith(TwitterMgr.TWITTER_CALLBACK)) {
				view.stopLoading();
				finish(url, null);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			finish(null, description);
		}
	}
}
