// Stand-in for the Facebook Android SDK's Facebook class: there is no Facebook sign-in here, so
// authorize signs the player in at once with a new access token, which the requests then carry.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.UUID;

public class Facebook {
    public static final int FORCE_DIALOG_AUTH = -1;
    private static final long TOKEN_LIFETIME_MS = 3600 * 1000L;

    private final String appId;
    private String accessToken;
    private long accessExpires; // 0: never expires

    public interface DialogListener {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(DialogError e);
        void onCancel();
    }

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String token) { accessToken = token; }
    public long getAccessExpires() { return accessExpires; }
    public void setAccessExpires(long time) { accessExpires = time; }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    // "offline_access" asks for a token that never expires; otherwise it lasts an hour.
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        boolean offline = Arrays.asList(permissions).contains("offline_access");
        accessToken = appId + "|" + UUID.randomUUID();
        accessExpires = offline ? 0 : System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", offline ? "0" : String.valueOf(TOKEN_LIFETIME_MS / 1000));
        listener.onComplete(values);
    }

    // authorize never leaves an activity pending, so there is nothing to complete.
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {}

    public void logout(Context context) {
        accessToken = null;
        accessExpires = 0;
    }
}
