/*
 * Handles failed Facebook requests. Each of the four error callbacks logs the exception and
 * reports FB_RESULT_ERROR_GENERAL to FacebookMgr.FBCallback. onComplete does nothing here.
 */
package com.fenvimex.FBConnect;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FBBaseRequestListener implements AsyncFacebookRunner.RequestListener {
	public void onComplete(String response, Object state) {}

	public void onIOException(IOException e, Object state) {
		logError(e);
		FacebookMgr.FBCallback(FacebookMgr.FB_RESULT_ERROR_GENERAL);
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		logError(e);
		FacebookMgr.FBCallback(FacebookMgr.FB_RESULT_ERROR_GENERAL);
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		logError(e);
		FacebookMgr.FBCallback(FacebookMgr.FB_RESULT_ERROR_GENERAL);
	}

	public void onFacebookError(FacebookError e, Object state) {
		logError(e);
		FacebookMgr.FBCallback(FacebookMgr.FB_RESULT_ERROR_GENERAL);
	}

	/**
	 * Logs "null" when the message is absent, then prints the stack trace; a null Throwable is
	 * ignored.
	 */
	protected static void logError(final Throwable r) {
		if (r != null) {
	        Log.e("Facebook", (null != r.getMessage())? r.getMessage(): "null");
			r.printStackTrace();
		}
	}
}
