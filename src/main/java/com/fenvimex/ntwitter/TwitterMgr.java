/*
 * Drives Twitter OAuth sign-in and status posting for native code, reporting each outcome through
 * the native TwitterCallback. Initialise builds the single shared instance, which loads any saved
 * access token from TwitterSession, and the static entry points forward to it. Login runs
 * Authorize on the UI thread, a worker fetches a request token and authorization URL, m_cHandler
 * shows the login dialog, processToken trades the returned verifier for an access token on another
 * worker, and m_cHandler reports the result. Only one operation may be pending at a time:
 * RegisterCallback fills the fpCallback/pParam slot and Callback empties it as it fires.
 */
package com.fenvimex.ntwitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import java.net.HttpURLConnection;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class TwitterMgr
{
	/**
	 * Set only by Initialise; every static entry point dereferences it, so Initialise must run
	 * first.
	 */
	private static TwitterMgr g_cSharedInstance;
	private static final String	LOG_TAG = "Fenvimex";
	private static final String TWITTER_APP_KEY = "YOUR_TWITTER_APP_KEY";
	private static final String TWITTER_APP_SECRET = "YOUR_TWITTER_APP_SECRET";
	public static final String TWITTER_CALLBACK = "vegaslife://twitter";

	private TwitterSession m_cSession;
	private ProgressDialog m_cProgressDlg;
	private OAuthService m_cService;
	private Token m_cAccessToken;
	private Activity m_cContext;
	
	/**
	 * A value of 0 marks the slot as free; RegisterCallback fills it and Callback or
	 * ClearCallback2 empties it, so a caller passing fpCallback 0 registers but is never called
	 * back.
	 */
	private int m_fpCallback;
	private int m_pParam;

	//callback function
	public static native void TwitterCallback(int fpCallback, int pParam, boolean bSuccess);

	//Private constructs
	private TwitterMgr()
	{}

	/**
	 * The saved access token is loaded here, so IsAuthorized2 reports true after a restart when a
	 * token was stored earlier; the progress dialog is built once and reused by Authorize and
	 * processToken.
	 */
	private TwitterMgr(Activity context)
	{
		m_cContext = context;
		m_cSession = new TwitterSession(m_cContext);
		m_cAccessToken = m_cSession.LoadAccessToken();

		m_cService = new ServiceBuilder()
		.provider(TwitterApi.class)
		.apiKey(TWITTER_APP_KEY)
		.apiSecret(TWITTER_APP_SECRET)
		.callback(TWITTER_CALLBACK)
		.build(); 
		
		m_cProgressDlg = new ProgressDialog(context);
		m_cProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static TwitterMgr getInstance()
	{
		return g_cSharedInstance;
	}
	
	/**
	 * Must run on a thread with a Looper, normally the UI thread, because building the instance
	 * also builds m_cHandler with the no-argument Handler constructor, which binds to the calling
	 * thread.
	 */
	public static void Initialise(Activity context)
	{
		Log.d(LOG_TAG, "TwitterMgr Initialise start");

		g_cSharedInstance = new TwitterMgr(context);

		Log.d(LOG_TAG, "TwitterMgr Initialise end");			
	}

	/**
	 * Synchronized with Callback and ClearCallback2 so two operations can't both claim the slot;
	 * returns false, leaving the current owner untouched, while another operation is pending.
	 */
	public synchronized boolean RegisterCallback(int fpCallback, int pParam)
	{
		boolean bRet = true;
		if(m_fpCallback != 0)
		{
			Log.e(LOG_TAG, "(Twitter) Callback is not null while another callback is being registered");
			bRet = false;
		}
		else
		{
			m_fpCallback = fpCallback;
			m_pParam = pParam;
		}
		
		return bRet;
	}

	/**
	 * Posted to the UI thread because Authorize shows a progress dialog; a throw is reported as
	 * failure, but Callback only fires if the slot was already registered.
	 */
	public static void Login(final int fpCallback, final int pParam)
	{
		g_cSharedInstance.m_cContext.runOnUiThread(new Runnable() {
			public void run() {
				try {
					g_cSharedInstance.Authorize(fpCallback, pParam);
				} catch (Throwable e) {
					Log.e(LOG_TAG, "Login failed", e);
					g_cSharedInstance.Callback(false);
				}
			}
		});
	}

	public void Authorize(int fpCallback, int pParam)
	{
		Log.d(LOG_TAG, "Login - fpCallback:0x" + Integer.toHexString(fpCallback) + " pParam:0x" + Integer.toHexString(pParam));

		if(RegisterCallback(fpCallback, pParam) == false)
		{
			//a callback is being used so let's return false;
			TwitterCallback(fpCallback, pParam, false);
		}
		else
		{
			Log.d(LOG_TAG, "Login2 - fpCallback:0x" + Integer.toHexString(m_fpCallback) + " pParam:0x" + Integer.toHexString(m_pParam));

			if (m_cContext == null)
			{
				Log.e(LOG_TAG, "Invalid context when authorizing twitter");
				return;
			}

			m_cProgressDlg.setMessage("Initializing ...");
			m_cProgressDlg.show();

			// The request-token call goes to the network, so it runs off the UI thread; the result
			// returns through m_cHandler with arg1 1 marking this stage, what 0 for success and
			// the authorization URL in obj, while on failure what stays 1 and authUrl stays empty.
			new Thread() {
				@Override
				public void run() {
					int what = 1;
					
					String authUrl = "";
					try {
						Log.e(LOG_TAG, "retriving request token");
						Log.d(LOG_TAG, "Fetching the Request Token...");
						
						Token cRequestToken = m_cService.getRequestToken();						
						// Stored so processToken, which runs later from the dialog listener, can
						// load it for the exchange.
						m_cSession.SaveRequestToken(cRequestToken);
										
						Log.d(LOG_TAG, "fetching authorization url");
						authUrl = m_cService.getAuthorizationUrl(cRequestToken);

						//success
						what = 0;
						Log.d(LOG_TAG, "Request token url " + authUrl);
					} catch (Throwable e) {
						Log.d(LOG_TAG, "Failed to get request token: " + e);
						e.printStackTrace();
					}

					m_cHandler.sendMessage(m_cHandler.obtainMessage(what, 1, 0, authUrl));
				}
			}.start();
		}
	}

	/**
	 * Receives the callback URL from the login dialog; the verifier is pulled out on this thread
	 * before the exchange starts on a worker.
	 */
	public void processToken(final String szUrl)
	{
		m_cProgressDlg.setMessage("Finalizing ...");
		m_cProgressDlg.show();

		final String szPin = getVerifier(szUrl);

		new Thread() {
			@Override
			public void run() {
				int what = 1;

				try {
					Log.d(LOG_TAG, "onResume szPin:" + szPin);

					Verifier cVerifier = new Verifier(szPin);

					//We now need to exchange our Request Token for an Access Token
					Log.d(LOG_TAG, "Trading the Request Token for an Access Token...");
					Token cRequestToken = m_cSession.LoadRequestToken();
					m_cAccessToken = m_cService.getAccessToken(cRequestToken, cVerifier);
					
					//We now have an access token
					Log.d(LOG_TAG, "Got the Access Token!");

					//so let's save it
					m_cSession.SaveAccessToken(m_cAccessToken);
					// Cleared only after the access token is saved, so a failed exchange leaves
					// the request token stored.
					m_cSession.ClearRequestToken();
					
					//success
					what = 0;
				} catch (Throwable e) {
					Log.d(LOG_TAG, "Error getting access token", e);
					e.printStackTrace();
				}
				
				Log.d(LOG_TAG, "sending message to main thread");
				// arg1 2 tells m_cHandler this is the access-token stage, so success ends in
				// Callback(true) rather than opening the dialog again.
				m_cHandler.sendMessage(m_cHandler.obtainMessage(what, 2, 0));
			}
		}.start();
	}

	private String getVerifier(String szUrl) {
		Log.e("TwitterApp", "callbackUrl:" + szUrl);

		// Returns null when the URL has no oauth_verifier query parameter.
		return Uri.parse(szUrl).getQueryParameter("oauth_verifier");
	}

	private void showLoginDialog(String url) {
		final TwitterDialog.TwDialogListener listener = new TwitterDialog.TwDialogListener() {
			public void onComplete(String value) {
				try {
					processToken(value);
				} catch (Throwable e) {
					Log.e(LOG_TAG, "processToken failed", e);
					Callback(false);
				}
			}

			public void onError(String value) {
				Callback(false);
			}
		};

		new TwitterDialog(m_cContext, url, listener).show();
	}

	public static boolean IsAuthorized()
	{
		return g_cSharedInstance.IsAuthorized2();			
	}

	public boolean IsAuthorized2()
	{
		Log.i(LOG_TAG, "(TwitterMgr)IsAuthorized: " + ((m_cAccessToken != null) ? "TRUE" : "FALSE"));

		return (m_cAccessToken != null);
	}

	/**
	 * Exceptions raised before the worker starts are only logged here and produce no callback.
	 */
	public static void SendUpdate(int fpCallback, int pParam, String szUpdate)
	{
		try {
			g_cSharedInstance.SendUpdate2(fpCallback, pParam, szUpdate);
		} catch (Throwable e) {
			Log.e(LOG_TAG, "SendUpdate failed", e);
		}
	}

	public void SendUpdate2(final int fpCallback, final int pParam, final String szUpdate)
	{
		Log.d(LOG_TAG, "Login - fpCallback:0x" + Integer.toHexString(fpCallback) + " pParam:0x" + Integer.toHexString(pParam) + " Update:" + szUpdate);

		if(RegisterCallback(fpCallback, pParam) == false)
		{
			//a callback is being used so let's return false;
			TwitterCallback(fpCallback, pParam, false);
		}
		else
		{
			// Unlike the login flow, Callback is called directly on this worker thread rather than
			// through m_cHandler on the UI thread.
			new Thread(){
				@Override
				public void run() {

					try
					{
						//Lets send some Tweets
						Log.d(LOG_TAG, "now we're going to send an update:" + szUpdate);
						OAuthRequest cUpdateRequest = new OAuthRequest(Verb.POST, "https://twitter.com/statuses/update.xml");
						cUpdateRequest.addBodyParameter("status", szUpdate);
						m_cService.signRequest(m_cAccessToken, cUpdateRequest);
						Response sResp = cUpdateRequest.send();
						Log.d(LOG_TAG, "Got it! Lets see what we found...");
						Log.d(LOG_TAG, "Code:" + sResp.getCode() + " header:" + sResp.getHeaders());
						// Only HTTP 200 counts as success; any other status reports false.
						Callback(sResp.getCode() == HttpURLConnection.HTTP_OK);
					}
					catch(Throwable e)
					{
						Log.e(LOG_TAG, "SendUpdate2 failed", e);
						Callback(false);
					}
				}
			}.start();
		}
	}

	public static void Logout()
	{		
		g_cSharedInstance.Logout2();			
	}

	/**
	 * Clears the in-memory token as well as the stored ones, so IsAuthorized2 returns false at
	 * once.
	 */
	public void Logout2()
	{		
		Log.d(LOG_TAG, "Logout");

		m_cSession.ClearRequestToken();
		m_cSession.ClearAccessToken();
		m_cAccessToken = null;
	}

	public static void ClearCallback()
	{		
		g_cSharedInstance.ClearCallback2();			
	}

	/**
	 * Empties the slot without calling TwitterCallback, so a pending operation finishes silently.
	 */
	public synchronized void ClearCallback2()
	{		
		Log.d(LOG_TAG, "ClearCallback");

		m_fpCallback = 0;
		m_pParam = 0;		
	}

	/**
	 * what 1 means failure and what 0 success; arg1 1 is the request-token stage and any other
	 * value the access-token stage. The progress dialog is dismissed first in every case.
	 */
	private Handler m_cHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_cProgressDlg.dismiss();

			if (msg.what == 1) {
				if (msg.arg1 == 1) {
					Log.d(LOG_TAG, "Error getting request token");
					Callback(false);
				} else {
					Log.d(LOG_TAG, "Error getting access token");
					Callback(false);
				}
			} else {
				if (msg.arg1 == 1) {
					// Success at the request-token stage keeps the slot registered, because the
					// flow continues in the dialog and ends only through processToken or onError.
					showLoginDialog((String) msg.obj);
				} else {
					Log.d(LOG_TAG, "Login successful");
					Callback(true);					
				}					
			}
		}
	};	

	/**
	 * Copies and clears the slot before calling native code, so a new registration made from
	 * inside TwitterCallback on the same thread, which the reentrant lock allows, is not rejected;
	 * does nothing when no slot is registered.
	 */
	private synchronized void Callback(boolean bSuccessful)
	{
		if(m_fpCallback != 0)
		{
			Log.d(LOG_TAG, "Callback - fpCallback:0x" + Integer.toHexString(m_fpCallback) + " pParam:0x" + Integer.toHexString(m_pParam));

			int fpCallback = m_fpCallback;
			int pParam = m_pParam;
			m_fpCallback = 0;
			m_pParam = 0;
			TwitterCallback(fpCallback, pParam, bSuccessful);
		}
	}
}
