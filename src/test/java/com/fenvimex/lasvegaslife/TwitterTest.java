/*
 * Exercises TwitterMgr's single request slot and its login flow. A request made while another is
 * pending is answered at once with a false callback. The login dialog loads the authorize page in
 * a WebView, and following the callback URL shows the finalizing progress dialog before the login
 * reports false. With an access token saved, Initialise restores authorization and updates are
 * posted. Logout clears both stored tokens.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvimex.ntwitter.TwitterMgr;
import com.fenvimex.ntwitter.TwitterSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.scribe.model.Token;


public class TwitterTest extends GameHarness {
    @Test
    public void oneRequestAtATimeAndNoServerFailsTheLogin() throws Exception {
        TwitterMgr.Login(1, 2);
        // Login(1, 2) still holds the slot, so these two calls fail at once, while the first fails
        // only later because no server answers it.
        TwitterMgr.Login(3, 4);
        TwitterMgr.SendUpdate(5, 6, "hi");
        assertTrue(engine().contains("TwitterCallback(3, 4, false)") && engine().contains("TwitterCallback(5, 6, false)"));
        awaitEngine("TwitterCallback(1, 2, false)");
    }

    @Test
    public void dialogCallbackTradesTheTokenSessionKeepsItUpdateSendsLogoutClears() throws Exception {
        TwitterSession session = new TwitterSession(activity);
        session.SaveRequestToken(new Token("rt", "rs"));
        TwitterMgr mgr = TwitterMgr.getInstance();
        mgr.RegisterCallback(7, 8);
        ((Handler) field(TwitterMgr.class, "m_cHandler").get(mgr)).obtainMessage(0, 1, 0, "https://api.twitter.com/oauth/authorize").sendToTarget();
        idle();
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://api.twitter.com/oauth/authorize", shadowOf(page).getLastLoadedUrl());
        page.getWebViewClient().shouldOverrideUrlLoading(page, TwitterMgr.TWITTER_CALLBACK + "?oauth_verifier=v");
        assertEquals("Finalizing ...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        awaitEngine("TwitterCallback(7, 8, false)");

        session.SaveAccessToken(new Token("at", "as"));
        TwitterMgr.Initialise(activity);
        assertTrue(TwitterMgr.IsAuthorized());
        serve(443, 200, "");
        TwitterMgr.SendUpdate(9, 10, "Jackpot");
        awaitEngine("TwitterCallback(9, 10, true)");
        // The recorded request reads as method, path and form body.
        assertEquals("POST /statuses/update.xml status=Jackpot", requests.get(0));
        TwitterMgr.Logout();
        assertFalse(TwitterMgr.IsAuthorized());
        assertNull(session.LoadAccessToken());
        assertNull(session.LoadRequestToken());
        // With no token the update fails and says so, which frees the slot for the next request.
        TwitterMgr.SendUpdate(11, 12, "Jackpot");
        awaitEngine("TwitterCallback(11, 12, false)");
    }
}
