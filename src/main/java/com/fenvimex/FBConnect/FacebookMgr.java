/*
 * Connects a native C/C++ layer to the Facebook Android SDK. Static methods start login, user
 * lookup, portrait and picture downloads, friend queries and posts, and report results back
 * through the native methods declared at the end. All state is static and shared: the Activity
 * from Initialise, the Session wrapper, the cached profile bitmap (also kept in a private file),
 * and the last downloaded picture with its callback value and id. Initialise must run first, since
 * nearly every path uses context or session. Dialogs are posted to the UI thread, image downloads
 * start on new threads, and graph requests go through AsyncFacebookRunner, so results can arrive
 * on other threads.
 */
package com.fenvimex.FBConnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.fenvimex.util.ImageDownloaderTask;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookMgr {
	public static final String FB_MGR_TAG 			= "(FacebookMgr)";
	/**
	 * FBCallback receives these codes. OK is 0 and errors count up from FB_RESULT_ERROR_START, so
	 * GENERAL is 2, NO_INTERNET is 3 and DOWNLOAD_GENERAL is 12; the native side gets only the
	 * int.
	 */
	public static final int FB_RESULT_OK 			= 0;
	public static final int FB_RESULT_ERROR_START 	= 1;
	public static final int FB_RESULT_ERROR_GENERAL 				= FB_RESULT_ERROR_START + 1;
	public static final int FB_RESULT_ERROR_NO_INTERNET 			= FB_RESULT_ERROR_GENERAL + 1;
	public static final int FB_RESULT_ERROR_REQUEST_REJECTED 		= FB_RESULT_ERROR_GENERAL + 2;
	public static final int FB_RESULT_ERROR_STRING_CONVERT 			= FB_RESULT_ERROR_GENERAL + 3;
	public static final int FB_RESULT_ERROR_OUT_OF_MEM				= FB_RESULT_ERROR_GENERAL + 4;
	public static final int FB_RESULT_ERROR_NOT_LOGIN				= FB_RESULT_ERROR_GENERAL + 5;
	public static final int FB_RESULT_ERROR_NOT_LOGIN_CANCELLED		= FB_RESULT_ERROR_GENERAL + 6;
	public static final int FB_RESULT_ERROR_INCOMPLETE_PARAMS		= FB_RESULT_ERROR_GENERAL + 7;
	public static final int FB_RESULT_ERROR_OVERLAP_CALL			= FB_RESULT_ERROR_GENERAL + 8;
	public static final int FB_RESULT_ERROR_DOWNLOAD_CONNECT		= FB_RESULT_ERROR_GENERAL + 9;
	public static final int FB_RESULT_ERROR_DOWNLOAD_GENERAL		= FB_RESULT_ERROR_GENERAL + 10;

	
	/**
	 * The app id given to each Facebook instance that Login creates.
	 */
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";


	/**
	 * Set by Initialise and used for restoring and saving the session, file I/O and runOnUiThread,
	 * so Initialise must come before the other calls.
	 */
	private static Activity context 	= null;
	/**
	 * Opaque value handed in by DownloadPicWithFBID and passed back to FBGetPictureCallback. Zero
	 * means nothing is pending; a second download overwrites both this and lFBID.
	 */
	private static int nCallbackfp		= 0;
	private static Session session 		= null;
	private static long lFBID 			= 0;

	/**
	 * The current user's portrait, read from PROFILE_FILENAME at start or set by GetUserPortrait,
	 * and cleared by Logout.
	 */
	private static Bitmap picProfile 	= null;
	/**
	 * The last bitmap fetched by DownloadPicWithFBID. Failed downloads leave it unchanged.
	 */
	private static Bitmap picFBID		= null;
	/**
	 * A private app file that keeps the portrait across restarts.
	 */
	private static final String PROFILE_FILENAME = "user_profile.png";

	/////////////////////
	// Initialization
	/////////////////////
	public static boolean Initialise(Activity _context) {
		Log.d("Fenvimex", "FacebookMgr Initialise start");
		context = _context;
		// Passing false only creates or restores the session and shows no dialog. The cached
		// portrait is loaded only when the restored session is valid. Initialise always returns
		// true.
		Login(false);
        if (IsSessionValid())
        	LoadProfilePic();
		Log.d("Fenvimex", "FacebookMgr Initialise end");
		return true;
	}
    private static void LoadProfilePic() {
		Log.d("Fenvimex", FB_MGR_TAG + "LoadProfilePic");
        try {
    		// openFileInput throws when the file is absent, as on first run or after Logout. The
    		// Throwable is logged and picProfile stays as it was; decodeStream may also yield
    		// null.
    		FileInputStream fis = context.openFileInput(PROFILE_FILENAME);
        	picProfile = BitmapFactory.decodeStream(fis);
        	fis.close();
        	Log.d("Fenvimex", FB_MGR_TAG + "load successful");
    	} catch (Throwable t) {
    		Log.d("Fenvimex", FB_MGR_TAG + "Load NOT successful " + t);
    	}
    }

    /////////////////////
	// Login Functions
	/////////////////////
	public static void Login(boolean bPromptLogin) {
		Log.d("Fenvimex", FB_MGR_TAG + "login function called: " + bPromptLogin);
		
		// The session is made lazily and restored from saved state, so later calls reuse it.
		if (session == null || session.GetFacebook() == null) {
			Log.d("Fenvimex", FB_MGR_TAG + "creating/restoring facebook session");
			session = new Session(new Facebook(APP_ID));
			session.restore(context);
		}

		// When the session is already valid, OK is reported at once and no dialog appears.
		// Otherwise saved data is cleared and the login dialog is posted to the UI thread; its
		// outcome reaches FBCallback through LoginDialogListener.
		if (bPromptLogin) {
			Log.d("Fenvimex", FB_MGR_TAG + "attemping to login");
			Facebook facebook = session.GetFacebook();
			if (facebook.isSessionValid()) {
				FBCallback(FB_RESULT_OK);
			} else {
				session.clearSavedSession(context);
				context.runOnUiThread(new LoginDialogListener());
			}
		}
	}
	/**
	 * Posted as a Runnable and also passed as the dialog listener. Every outcome reports through
	 * FBCallback: success gives OK, a cancel gives NOT_LOGIN_CANCELLED, and errors or a throwing
	 * authorize give GENERAL.
	 */
	private final static class LoginDialogListener implements Runnable, Facebook.DialogListener {
		public void run() {
			try {
				// FORCE_DIALOG_AUTH makes the SDK use its web dialog, asking for the
				// publish_stream and offline_access permissions.
				session.GetFacebook().authorize(context, new String[] { "publish_stream", "offline_access" }, Facebook.FORCE_DIALOG_AUTH, this);
			} catch(Throwable t) {
				Log.d("Fenvimex", FB_MGR_TAG + "facebook.authorize: onFacebookError " + t);
				FBCallback(FB_RESULT_ERROR_GENERAL);
			}
		}
		public void onComplete(Bundle values) {
			Log.d("Fenvimex", FB_MGR_TAG + "facebook.authorize: onComplete");
			// Saves before reporting OK, so the new token can be restored on the next Initialise.
			session.save(context);
			FBCallback(FB_RESULT_OK);
		}
		public void onFacebookError(FacebookError e) {
			Log.d("Fenvimex", FB_MGR_TAG + "facebook.authorize: onFacebookError" + e);
			FBCallback(FB_RESULT_ERROR_GENERAL);
		}
		public void onError(DialogError e) {
			Log.d("Fenvimex", FB_MGR_TAG + "facebook.authorize: onError" + e);
			FBCallback(FB_RESULT_ERROR_GENERAL);
		}
		public void onCancel() {
			Log.d("Fenvimex", FB_MGR_TAG + "facebook.authorize: onCancel");
			FBCallback(FB_RESULT_ERROR_NOT_LOGIN_CANCELLED);
		}
	}
	/**
	 * The activity's onActivityResult must forward here so the SDK can finish an authorize flow.
	 * Does nothing without a session; errors are only logged.
	 */
	public static void AuthorizeCallback(int requestCode, int resultCode, Intent data) {
		try {
			if (session != null && session.GetFacebook() != null)
				session.GetFacebook().authorizeCallback(requestCode, resultCode, data);
		} catch(Throwable t) {
			Log.d("Fenvimex", FB_MGR_TAG + "facebook.authorizeCallback: error " + t);
		}
	}

	/////////////////////
	// Get User Information
	/////////////////////
	public static void GetUserInformation() {
		try {
			Log.d("Fenvimex", FB_MGR_TAG + "GetUserInformation");
			// Requests the "me" graph object. The reply is handled by
			// GetUserInformationRequestListener. With no session, NOT_LOGIN is reported; an
			// exception here is only logged.
			if (session != null && session.GetFacebook() != null) {
				Log.d("Fenvimex", FB_MGR_TAG + "GetUserInformation: Requesting");
				new AsyncFacebookRunner(session.GetFacebook()).request("me", new GetUserInformationRequestListener());
			} else {
				FBCallback(FB_RESULT_ERROR_NOT_LOGIN);
			}
		} catch(Throwable t) {
			Log.d("Fenvimex", FB_MGR_TAG + "facebook.GetUserInformation: error " + t);
		}
	}
	/**
	 * Parses the reply and stores first_name, last_name and id in the session. A missing field
	 * throws JSONException, and an error reply makes Util.parseJson throw FacebookError; both
	 * report GENERAL.
	 */
	private final static class GetUserInformationRequestListener extends FBBaseRequestListener {
		public void onComplete(String response, Object state) {
			JSONObject json;
			try {
				Log.d("Fenvimex", FB_MGR_TAG + "Response: " + response.toString());
				json = Util.parseJson(response);
				String firstname = json.getString("first_name");
				String lastname = json.getString("last_name");
				long user_id = json.getLong("id");
				Log.d("Fenvimex", FB_MGR_TAG + "first: " + firstname + " last:" + lastname + " id:" + user_id);
				session.SetFirstName(firstname);
				session.SetLastName(lastname);
				session.SetUID(user_id);

				// Persisting makes GetName and GetUserID usable after a restart without a new
				// request.
				session.save(context);
    			FBCallback(FB_RESULT_OK);
			} catch (JSONException e) {
				Log.w("Fenvimex", FB_MGR_TAG + "GetUserInformation: JSON Error in response");
				Log.w("Fenvimex", FB_MGR_TAG + e.getMessage());
    			FBCallback(FB_RESULT_ERROR_GENERAL);
			} catch (FacebookError e) {
				Log.w("Fenvimex", FB_MGR_TAG + "GetUserInformation Facebook Error in response");
				Log.w("Fenvimex", FB_MGR_TAG + e.getMessage());
    			FBCallback(FB_RESULT_ERROR_GENERAL);
			} catch (Throwable t) {
				Log.w("Fenvimex", FB_MGR_TAG + "Facebook General Error in response " + t);
    			FBCallback(FB_RESULT_ERROR_GENERAL);
			}
		}
	}
	//The image can be loaded simply via HTTP GET: http://graph.facebook.com/UID/picture
	public static void GetUserPortrait() {
		// The URL uses session.getUid(), which GetUserInformation sets, so that call should finish
		// first.
		Thread th = new Thread(new GetUserPortraitDownloadListener());
		th.start();
	}
	private final static class GetUserPortraitDownloadListener implements Runnable, ImageDownloaderTask.ImageDownloaderListener {
		public void run() {
			try {
				String user_profile = "http://graph.facebook.com/" + session.getUid() + "/picture?type=small";
				Log.d("Fenvimex", FB_MGR_TAG + "sending request: " + user_profile);
				new ImageDownloaderTask().StartDownload(user_profile, this);
			} catch(Throwable t) {
				// A failure here is only logged, so FBCallback is not called for it.
				Log.d("Fenvimex", FB_MGR_TAG + "facebook.GetUserPortrait: error " + t);
			}
		}
 
		public void onComplete(Bitmap bmImg) {
			// A null bitmap reports DOWNLOAD_GENERAL and keeps the old portrait.
			if(bmImg == null){
				Log.e("Fenvimex", "GetUserPortrait: invalid bitmap object returned.");
	           	FBCallback(FB_RESULT_ERROR_DOWNLOAD_GENERAL);
				return;
			}

			Log.d("Fenvimex", FB_MGR_TAG + "onComplete, width:" + bmImg.getWidth() + " height:" + bmImg.getHeight());
			// The in-memory portrait is replaced before writing, so it updates even when the save
			// fails.
			picProfile = bmImg;
			FileOutputStream fos = null;
			try {
	    		// Write the downloaded image into user_profile.png
	    		fos = context.openFileOutput(PROFILE_FILENAME, Context.MODE_PRIVATE);

	    		// A failed compress is only logged, and OK is still reported after the flush.
	    		if (!bmImg.compress(Bitmap.CompressFormat.PNG, 100, fos))
	    			Log.e("Fenvimex", FB_MGR_TAG + "unable to save to png");
				
				fos.flush();
				Log.d("Fenvimex", FB_MGR_TAG + "save successful");
    			FBCallback(FB_RESULT_OK);
			} catch( FileNotFoundException e ) {
				Log.e("Fenvimex", FB_MGR_TAG + "GetUserPortrait:" + e);
	           	FBCallback(FB_RESULT_ERROR_DOWNLOAD_GENERAL);
			} catch (IOException e) {
				Log.e("Fenvimex", FB_MGR_TAG + "IOException:" + e);
	           	FBCallback(FB_RESULT_ERROR_DOWNLOAD_GENERAL);
			} catch (Throwable t) {
				Log.e("Fenvimex", FB_MGR_TAG + "General exception: " + t);
	           	FBCallback(FB_RESULT_ERROR_DOWNLOAD_GENERAL);
			} finally {
				// The stream is closed whatever the outcome; errors from close are ignored.
				if (fos != null) {
					try {
						fos.close();
					} catch(Throwable t) {}
				}
			}
		}
 
		public void onMalformedURLException(MalformedURLException e) {
			Log.d("Fenvimex", FB_MGR_TAG + "onMalformedURLException" + e);
	       	FBCallback(FB_RESULT_ERROR_DOWNLOAD_GENERAL);
		}
		public void onIOException(IOException e) {
			Log.d("Fenvimex", FB_MGR_TAG + "onIOException" + e);
	       	FBCallback(FB_RESULT_ERROR_DOWNLOAD_GENERAL);
		}
	}

	/**
	 * Re-encodes picProfile to PNG on every call. Returns null when there is no portrait or
	 * encoding fails.
	 */
	public static byte[] GetProfileRawData() {
		byte[] b = null;
		if (picProfile != null) {
			b = getBitmapBytes(picProfile);
			if (b == null)
				Log.d("Fenvimex", FB_MGR_TAG + "picProfile bytes: null");
		}
		return b;
	}
	public static int GetProfilePicWidth() {
		// Returns -1 when no portrait is loaded, so the caller can tell "none" from a real size.
		return (picProfile == null) ? -1 : picProfile.getWidth();
	}
	public static int GetProfilePicHeight() {
		return (picProfile == null) ? -1 : picProfile.getHeight();
	}


	/////////////////////
	// Fetch the user's friends who also use the app (FQL query)
	/////////////////////
	public static void RefreshUserFBFriendList() {
		// Returns with no native calls when not logged in.
		if (session == null || session.GetFacebook() == null || session.GetFacebook().isSessionValid() == false)
			return;
		Log.d("Fenvimex", FB_MGR_TAG + "RefreshUserFBFriendList");
		// Build the Query
		Bundle b = new Bundle();
		b.putString("format", "json");
		b.putString("access_token", session.GetFacebook().getAccessToken());
		// FQL that selects uid and name of the session user's friends who also use this app.
		b.putString("query", "SELECT uid, name FROM user WHERE is_app_user=1 AND uid IN " + 
			"(SELECT uid1 FROM friend WHERE uid2="+session.getUid()+")");

		// Perform the request
		try {
			Log.d("Fenvimex", FB_MGR_TAG + b.getString("query"));
			// openUrl does the HTTP GET on the calling thread.
			String myResult = Util.openUrl("https://api.facebook.com/method/fql.query", "GET", b);
			Log.i("Fenvimex", myResult);

			// Parse the JSON
			JSONArray data = new JSONArray(myResult);
			
			// The native list is released only after the reply parses as a JSON array. A row that
			// fails later leaves the rows already added, and FBUserManagerFinishAdding is not
			// called.
			FBUserManagerRelease();
			final int size = data.length();
			for (int i = 0; i < size; ++i) {
				JSONObject friend = data.getJSONObject(i);
				long id = friend.getLong("uid");
				String name = friend.getString("name");
				
				FBUserManagerAddUser(id, name);
			}
			// Marks the end of the list once every row is added.
			FBUserManagerFinishAdding();
		} catch (JSONException e) {
			Log.e("Fenvimex", FB_MGR_TAG + " " + e.toString());
		} catch (MalformedURLException e) {
			Log.e("Fenvimex", FB_MGR_TAG + " " + e.toString());
		} catch (IOException e) {
			Log.e("Fenvimex", FB_MGR_TAG + " " + e.toString());
		} catch (Throwable e) {
			Log.e("Fenvimex", FB_MGR_TAG + " " + e.toString());
		}
	}


	/////////////////////
	// Get Picture (thru FBID)
	/////////////////////
	public static void DownloadPicWithFBID(int nCallbackFP, long id) {
		Log.d("Fenvimex", FB_MGR_TAG + "DownloadPicWithFBID callback:0x" + Integer.toHexString(nCallbackFP)
					+ " 0x" + Long.toHexString(id));
		// Stores the callback value and id in statics that the download thread reads; a newer call
		// before completion replaces them.
		nCallbackfp = nCallbackFP;
		lFBID = id;
		Thread th = new Thread(new DownloadPicWithFBIDListener());
		th.start();
	}
	private final static class DownloadPicWithFBIDListener implements Runnable, ImageDownloaderTask.ImageDownloaderListener {
		public void run() {
			try {
				String picture_url = "http://graph.facebook.com/" + lFBID + "/picture?type=small";
				Log.d("Fenvimex", FB_MGR_TAG + "DownloadPicWithFBID - sending request: " + picture_url);
				new ImageDownloaderTask().StartDownload(picture_url, this);
			} catch(Throwable t) {
				Log.d("Fenvimex", FB_MGR_TAG + "facebook.DownloadPicWithFBID: error " + t);
			}
		}
 
		public void onComplete(Bitmap bmImg) {
			if(bmImg == null) {
				Log.e("Fenvimex", "DownloadPicWithFBID: invalid bitmap object returned.");
	           	Callback(FB_RESULT_ERROR_DOWNLOAD_GENERAL);
			} else {
				Log.d("Fenvimex", FB_MGR_TAG + "onComplete, width:" + bmImg.getWidth() + " height:" + bmImg.getHeight());
				// Only a non-null bitmap replaces picFBID.
				picFBID = bmImg;
				Callback(FB_RESULT_OK);
			}
		}
 
		public void onMalformedURLException(MalformedURLException e) {
			Log.d("Fenvimex", FB_MGR_TAG + "onMalformedURLException" + e);
            Callback(FB_RESULT_ERROR_DOWNLOAD_GENERAL);
		}
		public void onIOException(IOException e) {
			Log.d("Fenvimex", FB_MGR_TAG + "onIOException" + e);
            Callback(FB_RESULT_ERROR_DOWNLOAD_GENERAL);
		}
		
		public void Callback(int result) {
			// Reads and zeroes the stored value before calling, so each value is reported at most
			// once, and clearCallback stops the report. lFBID is read now, so it holds the id from
			// the latest request.
			int callback = nCallbackfp;
			nCallbackfp = 0;
			if (callback != 0) {
				FBGetPictureCallback(result, callback, lFBID);
			}
		}
	}
	
	/**
	 * Same PNG encoding as GetProfileRawData, applied to the last downloaded picture.
	 */
	public static byte[] GetDownloadPicRawData() {
		byte[] b = null;
		if (picFBID != null) {
			b = getBitmapBytes(picFBID);
			if (b == null)
				Log.d("Fenvimex", FB_MGR_TAG + "picFBID bytes: null");
		}
		return b;
	}
	public static int GetDownloadPicWidth() {
		return (picFBID == null) ? -1 : picFBID.getWidth();
	}
	public static int GetDownloadPicHeight() {
		return (picFBID == null) ? -1 : picFBID.getHeight();
	}

	/////////////////////
	// Uploading one picture and one message to facebook
	/////////////////////
	public static void publishPhoto(Bitmap cPicture, String szAlbumName) {
		try {
			// A null graph path with a "method" parameter makes the SDK send the REST call
			// photos.upload. A null bitmap sends a null picture, and szAlbumName goes as the
			// "message" caption.
			Bundle params = new Bundle();
			params.putString("method", "photos.upload");

			byte[] cPictureBytes = null;
			if (cPicture != null) {
				cPictureBytes = getBitmapBytes(cPicture);
				if (cPictureBytes == null) {
					Log.d("Fenvimex", FB_MGR_TAG + "publishPhoto cPicture bytes: null");
				}
			}
			
			params.putByteArray("picture", cPictureBytes);
			params.putString("message", szAlbumName);
			new AsyncFacebookRunner(session.GetFacebook()).request(null,
					params, "POST", new FBBaseRequestListener() {
				// Only onComplete is overridden; other outcomes go to FBBaseRequestListener's
				// handlers.
				public void onComplete(String response, Object state) {
					Log.i("Fenvimex", "PublishPhoto successful");
				   	FBCallback(FB_RESULT_OK);
				}
			}, null);
		} catch(Throwable t) {
			Log.d("Fenvimex", FB_MGR_TAG + "facebook.publishPhoto: error " + t);
		}
	}


	/////////////////////
	// Publish Stream (posted to me/feed on the UI thread)
	/////////////////////
	public static void publishStream(
			String szPrompt,
			String szMessage,
			String szPictureURL,
			String szName,
			String szDescription,
			String szLink,
			String szActionName,
			String szActionLink
			) {
		
		Log.d("Fenvimex", FB_MGR_TAG + "publishStream" 
						+ "\n" + szPrompt
						+ "\n" + szMessage
						+ "\n" + szPictureURL
						+ "\n" + szName
						+ "\n" + szDescription
						+ "\n" + szLink
						+ "\n" + szActionName
						+ "\n" + szActionLink
						);

		// The post is built and sent from the UI thread by PublishStreamDialogListener.
		context.runOnUiThread(new PublishStreamDialogListener(szPrompt, szMessage, szPictureURL, szName, szDescription,
				szLink, szActionName, szActionLink));
	}
	/**
	 * Keeps the arguments so the post can be built later on the UI thread, and also acts as the
	 * listener for the request.
	 */
	private final static class PublishStreamDialogListener extends FBBaseRequestListener implements Runnable {
		private final String szPrompt;
		private final String szMessage;
		private final String szPictureURL;
		private final String szName;
		private final String szDescription;
		private final String szLink;
		private final String szActionName;
		private final String szActionLink;
		
		private PublishStreamDialogListener(String _szPrompt,
				String _szMessage,
				String _szPictureURL,
				String _szName,
				String _szDescription,
				String _szLink,
				String _szActionName,
				String _szActionLink
				) {
			szPrompt		= _szPrompt;
			szMessage		= _szMessage;
			szPictureURL	= _szPictureURL;
			szName			= _szName;
			szDescription	= _szDescription;
			szLink			= _szLink;
			szActionName	= _szActionName;
			szActionLink	= _szActionLink;
		}

		public void run() {
			try {
				Bundle params = new Bundle();

				// Only non-null arguments become parameters.
				if (szPrompt != null)
					params.putString("user_message_prompt", szPrompt);
				if (szMessage != null)
					params.putString("message", szMessage);
				if (szPictureURL != null)
					params.putString("picture", szPictureURL);
				if (szName != null)
					params.putString("name", szName);
				if (szDescription != null)
					params.putString("description", szDescription);
				if (szLink != null)
					params.putString("link", szLink);
				// Actions are sent only when both name and link are given; quote escapes them. For
				// example "Play" and "x" give [{"name":"Play","link":"x"}].
				if (szActionName != null && szActionLink != null) {
					final String actions_string = "[{\"name\":" + JSONObject.quote(szActionName) + ",\"link\":" + JSONObject.quote(szActionLink) + "}]";
					params.putString("actions", actions_string);
				}
				
				Log.d("Fenvimex", params.toString());
				// POSTs to me/feed; a completed request reports OK.
				new AsyncFacebookRunner(FacebookMgr.session.GetFacebook()).request("me/feed", params,
						"POST", this, null);
			} catch(Throwable t) {
				Log.d("Fenvimex", FB_MGR_TAG + "facebook.PublishStream: error " + t);
			}
		}

		public void onComplete(String response, Object state) {
			Log.i("Fenvimex", "Publish stream successful");
			FBCallback(FB_RESULT_OK);
		}
	}


	/////////////////////
	// Logout of facebook player
	/////////////////////
	public static void Logout() {
		Log.d("Fenvimex", "Logging out");
		try {
			// Logs out in the SDK, clears saved data, drops the portrait and deletes its file. The
			// Session object stays, so Login reuses it. Any error is only logged and nothing
			// reaches FBCallback.
			session.GetFacebook().logout(context);
			session.clearSavedSession(context);
			picProfile = null;

			// Delete the local cache user_profile.png
			Log.d("Fenvimex", "Deleting file...");
			// deleteFile returns false when the file is absent, which is logged.
			boolean bDeleteSuccess = context.deleteFile(PROFILE_FILENAME);
			if (!bDeleteSuccess) {
				Log.e("Fenvimex", "unable to delete " + PROFILE_FILENAME);
			}

		} catch(Throwable t) {
			Log.e("Fenvimex", "Logout failed. " + t);
		}
	}


	/////////////////////
	// Utility Functions
	/////////////////////
	public static void clearCallback() {
		Log.d("Fenvimex", FB_MGR_TAG + "clearCallback");
		// Zeroing the stored value means a pending download will not call FBGetPictureCallback.
		nCallbackfp = 0;
		lFBID = 0;
	}
	
    public static String GetName() {
    	// Returns only the first name, or null without a session.
    	return (session == null) ? null : session.GetFirstName();
    }
    public static long GetUserID() {
    	// Returns 0 when there is no session.
    	return (session == null) ? 0 : session.getUid();
    }
    public static boolean IsSessionValid() {
    	// Returns false without a session or Facebook instance.
    	return (session == null || session.GetFacebook() == null)
    		? false : session.GetFacebook().isSessionValid();
    }

    /** Returns a byte-array representation of this bitmap */
    private static byte[] getBitmapBytes(Bitmap cImage)
    {
    	byte[] cData = null;
    	ByteArrayOutputStream cBAOS = null;
    	try {
    		cBAOS = new ByteArrayOutputStream();
    		// PNG is lossless, so the quality value 100 does not change the output. Any Throwable
    		// yields null.
    		cImage.compress(Bitmap.CompressFormat.PNG, 100, cBAOS);
    		cData = cBAOS.toByteArray();
    	} catch (Throwable e) {
    		Log.d("Fenvimex", FB_MGR_TAG + "getBitmapBytes " + e);
    		cData = null;
    	} finally {
    		if (cBAOS != null) {
	    		try {
					cBAOS.close();
				} catch (Throwable e) {}
    		}
    	}
    	
    	return cData;
    }

	
	/**
	 * Main Callback function from C/C++ side
	 */
    public static native void FBCallback(int error);
    /**
     * Receives the result, the stored callback value and the picture's id.
     */
    public static native void FBGetPictureCallback(int error, int fp, long id);
    /**
     * Called once per friend row, between FBUserManagerRelease and FBUserManagerFinishAdding.
     */
    public static native void FBUserManagerAddUser(long id, String name);
    public static native void FBUserManagerRelease();
    public static native void FBUserManagerFinishAdding();
}
