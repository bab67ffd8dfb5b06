/*
 * Drives FacebookMgr end to end against local HTTP servers. System properties point its graph and
 * api base urls at servers started by GameHarness's serve, and a loopback server on port 80
 * answers picture requests. The single test walks through sign-in, user info, portrait, friend
 * list, picture downloads, a feed post, a failing request and sign-out. It waits on the engine
 * callback after each step.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fenvimex.FBConnect.FacebookMgr;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;

public class FacebookTest extends GameHarness {
    @After
    public void clearBases() {
        // Both base url properties are cleared after each test, so later tests reach the default
        // bases.
        System.clearProperty("facebook.graph.url");
        System.clearProperty("facebook.api.url");
    }

    private void base(String name, int status, String body) throws Exception {
        int port = serve(0, status, body);
        // The property is named after the endpoint, so base("graph", ...) sets facebook.graph.url
        // to the new server's port.
        System.setProperty("facebook." + name + ".url", "http://127.0.0.1:" + port + "/");
    }

    private void await(String call) throws Exception {
        awaitEngine(call);
        // Clearing the log after each wait means the next await or engine() check sees only calls
        // made after this point.
        ShadowLog.clear();
    }

    @Test
    public void signsInReadsUserFriendsAndPicturesPublishesAndSignsOut() throws Exception {
        base("graph", 200, "{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"id\":\"42\"}");
        base("api", 200, "[{\"uid\":7,\"name\":\"Bob\"}]");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        pictures.createContext("/", x -> {
            requests.add("GET " + x.getRequestURI());
            // Any path under /13/ gets a single byte that is no image; every other path gets the 3
            // by 2 PNG.
            byte[] body = x.getRequestURI().getPath().startsWith("/13/") ? new byte[] {1} : png.toByteArray();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        pictures.start();
        try {
            FacebookMgr.Login(true);
            await("FBCallback(0)");
            assertTrue(FacebookMgr.IsSessionValid());
            FacebookMgr.GetUserInformation();
            await("FBCallback(0)");
            assertEquals(42, FacebookMgr.GetUserID());
            assertEquals("Ann", FacebookMgr.GetName());

            FacebookMgr.GetUserPortrait();
            await("FBCallback(0)");
            assertTrue(activity.getFileStreamPath("user_profile.png").exists());
            assertEquals(3, FacebookMgr.GetProfilePicWidth());
            FacebookMgr.RefreshUserFBFriendList();
            assertEquals("[FBUserManagerRelease(), FBUserManagerAddUser(7, Bob), FBUserManagerFinishAdding()]", engine().toString());
            // The third recorded request is the friend query, and its decoded form carries id 42,
            // read earlier from the user info.
            assertTrue(URLDecoder.decode(requests.get(2), "UTF-8").contains("WHERE uid2=42)"));
            ShadowLog.clear();
            FacebookMgr.DownloadPicWithFBID(5, 99);
            await("FBGetPictureCallback(0, 5, 99)");
            assertEquals(2, FacebookMgr.GetDownloadPicHeight());
            assertTrue(requests.contains("GET /42/picture?type=small") && requests.contains("GET /99/picture?type=small"));
            // As on a device, data that is no image decodes to no bitmap.
            ShadowBitmapFactory.setAllowInvalidImageData(false);
            FacebookMgr.DownloadPicWithFBID(6, 13);
            await("FBGetPictureCallback(" + FacebookMgr.FB_RESULT_ERROR_DOWNLOAD_GENERAL + ", 6, 13)");
        } finally {
            pictures.stop(0);
        }
        // The null picture and prompt must be left out of the post, while the quotes in the action
        // name must arrive escaped inside the JSON actions parameter.
        FacebookMgr.publishStream(null, "Hi", null, null, null, null, "Say \"go\"", "here");
        await("FBCallback(0)");
        String feed = URLDecoder.decode(requests.get(requests.size() - 1), "UTF-8");
        assertTrue(feed, feed.startsWith("POST /me/feed ") && feed.contains("actions=[{\"name\":\"Say \\\"go\\\"\",\"link\":\"here\"}]")
                && !feed.contains("picture") && !feed.contains("prompt"));

        // The graph server now answers 400 with an error body, which GetUserInformation reports as
        // FBCallback(2).
        base("graph", 400, "{\"error\":{\"message\":\"denied\"}}");
        FacebookMgr.GetUserInformation();
        await("FBCallback(2)");
        FacebookMgr.Logout();
        assertFalse(FacebookMgr.IsSessionValid());
        assertFalse(activity.getFileStreamPath("user_profile.png").exists());
        // After Logout no key is left in the vegaslife-facebook preferences, and the saved
        // portrait file has been deleted.
        assertEquals(Collections.emptyMap(), activity.getSharedPreferences("vegaslife-facebook", 0).getAll());
    }
}
