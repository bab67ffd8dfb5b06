/*
 * Holds the Facebook object and the user's id and names in memory. It copies the token, its expiry
 * and those user values to and from one private SharedPreferences file named by KEY. save writes
 * all five values in one commit. restore reads them back, using null or 0 where a key is absent,
 * and then logs whether the Facebook object calls the session valid. clearSavedSession empties the
 * file and resets the in-memory user fields.
 */
package com.fenvimex.FBConnect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook access token, its expiry, the user id and the names in SharedPreferences, so a
 * login survives a restart.
 */
public class Session {
	private static final String KEY = "vegaslife-facebook";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String UID = "uid";
	private static final String FIRST_NAME = "first_name";
	private static final String LAST_NAME = "last_name";

	private Facebook facebook;
	private long uid = 0;
	private String firstName = null;
	private String lastName = null;

	public Session(Facebook _facebook) {
		facebook = _facebook;
	}

	public Facebook GetFacebook() {
		return facebook;
	}

	public void SetFirstName(String name) {
		firstName = name;
	}
	public void SetLastName(String name) {
		lastName = name;
	}
	public void SetUID(long id) {
		uid = id;
	}
	public long getUid() {
		return uid;
	}
	public String GetFirstName() {
		return firstName;
	}

	public void save(Context context) {
		Log.d("Fenvimex", "(Session) save uid:" + uid);
		// All five values go through one editor and one commit, which writes before returning, so
		// a later restore sees the whole set; the token and expiry are taken from the Facebook
		// object as they are at this call.
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit()
			.putString(TOKEN, facebook.getAccessToken())
			.putLong(EXPIRES, facebook.getAccessExpires())
			.putLong(UID, uid)
			.putString(FIRST_NAME, firstName)
			.putString(LAST_NAME, lastName)
			.commit();
	}

	public void restore(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Missing keys fall back to a null token, expiry 0, uid 0 and null names, which are the
		// same user values a new Session starts with.
		facebook.setAccessToken(prefs.getString(TOKEN, null));
		facebook.setAccessExpires(prefs.getLong(EXPIRES, 0));
		uid = prefs.getLong(UID, 0);
		firstName = prefs.getString(FIRST_NAME, null);
		lastName = prefs.getString(LAST_NAME, null);
		Log.d("Fenvimex", "(Session) restore uid:" + uid + " valid:" + facebook.isSessionValid());
	}

	/**
	 * Forgets the user as well, so nothing of the previous login is used or saved again.
	 */
	public void clearSavedSession(Context context) {
		// clear().commit() removes every key of this file, so a restore after this call yields
		// only the defaults read above.
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
		uid = 0;
		firstName = null;
		lastName = null;
	}
}
