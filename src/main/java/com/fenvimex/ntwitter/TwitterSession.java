/*
 * Persists the OAuth request and access tokens in a private SharedPreferences file, one key and
 * secret pair per token. A single editor created in the constructor is reused and committed after
 * every save or clear, so each change is written before the call returns.
 */
package com.fenvimex.ntwitter;

import android.content.Context;
import android.content.SharedPreferences;

import org.scribe.model.Token;

public class TwitterSession {

	// Request Token Key
	private static final String REQUEST_KEY_ID = "requestKey";

	// Request Token Secret
	private static final String REQUEST_SECRET_ID = "requestSecret";

	// ShredPref key
	private static final String SHARE_PREF_KEY = "vegaslife-twitter";

	// Shared preferences
	private SharedPreferences sharedPref;

	// Editor for Shared preferences
	private SharedPreferences.Editor editor;
	
	//Access token Key
	private static final String ACCESS_KEY_ID = "accessKey";
	
	//Access token Secret
	private static final String ACCESS_SECRET_ID = "accessSecret";

	// Constructor
	public TwitterSession(Context context) {
		sharedPref = context.getSharedPreferences(SHARE_PREF_KEY, Context.MODE_PRIVATE);
		editor = sharedPref.edit();
	}

	public void SaveRequestToken(Token request) {
		editor.putString(REQUEST_KEY_ID, request.getToken());
		editor.putString(REQUEST_SECRET_ID, request.getSecret());
		editor.commit();
	}
	
	/**
	 * Returns a Token only when both key and secret are stored; if either is missing the result is
	 * null.
	 */
	public Token LoadRequestToken() {
		String token = sharedPref.getString(REQUEST_KEY_ID, null);
		String secret = sharedPref.getString(REQUEST_SECRET_ID, null);

		if (token != null && secret != null) {
			return new Token(token, secret);
		} else {
			return null;
		}
	}

	public void ClearRequestToken() {
		editor.remove(REQUEST_KEY_ID);
		editor.remove(REQUEST_SECRET_ID);
		editor.commit();
	}
	
	public void SaveAccessToken(Token access) {
		editor.putString(ACCESS_KEY_ID, access.getToken());
		editor.putString(ACCESS_SECRET_ID, access.getSecret());
		editor.commit();
	}
	
	/**
	 * Same rule as LoadRequestToken; TwitterMgr treats the null result as not authorized.
	 */
	public Token LoadAccessToken() {
		String token = sharedPref.getString(ACCESS_KEY_ID, null);
		String secret = sharedPref.getString(ACCESS_SECRET_ID, null);

		if (token != null && secret != null) {
			return new Token(token, secret);
		} else {
			return null;
		}
	}

	public void ClearAccessToken() {
		editor.remove(ACCESS_KEY_ID);
		editor.remove(ACCESS_SECRET_ID);
		editor.commit();
	}
	
}
