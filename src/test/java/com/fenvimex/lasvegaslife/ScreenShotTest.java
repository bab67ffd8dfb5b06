/*
 * Tests screenshots saved to external storage, the external storage helpers, and a screenshot
 * upload to a Facebook album served from this machine. Each test sets the surface size itself and
 * checks pixels of the saved frame against ORANGE.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.fenvimex.FBConnect.FacebookMgr;
import com.fenvimex.util.ExternalStorageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;

public class ScreenShotTest extends GameHarness {
    private static final int ORANGE = 0xFFFF8000;

    @Test
    public void saveScreenShotWritesNumberedPngsOfTheFrameAndScansThem() throws Exception {
        // A 6 × 4 surface, so (5, 3) below is the frame's bottom-right pixel.
        activity.getRenderer().onSurfaceChanged(null, 6, 4);
        assertTrue(activity.SaveScreenShot());
        assertTrue(activity.SaveScreenShot());
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/VegasLife");
        String[] names = dir.list();
        Arrays.sort(names);
        // Each save takes the next number, starting from 1.
        assertArrayEquals(new String[] {"VEGASLIFE1.PNG", "VEGASLIFE2.PNG"}, names);
        assertEquals(ORANGE, BitmapFactory.decodeFile(new File(dir, names[1]).getPath()).getPixel(5, 3));
        // The media scanner's log line for the second file is awaited for up to 10 seconds,
        // running the main looper between checks.
        String scanned = "Scanned " + new File(dir, names[1]) + ":";
        for (int wait = 0; !ShadowLog.getLogsForTag("Fenvimex").stream().anyMatch(l -> l.msg.equals(scanned)); wait++) {
            assertTrue(scanned, wait < 200);
            Thread.sleep(50);
            idle();
        }
        assertEquals(ORANGE, activity.GetScreenShot().getPixel(0, 0));
        activity.ClearScreenShot();
        assertNull(activity.GetScreenShot());

        // With the storage unmounted, saving fails instead of writing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(activity.SaveScreenShot());
    }

    @Test
    public void externalStorageDirectoryTimeDeleteAndFreeSpace() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        String dir = ExternalStorageManager.CheckCreateDirectory("saves/a", true);
        // The relative path lands under Android/data and the app's package on external storage.
        assertEquals(new File(root, "Android/data/com.fenvimex.lasvegaslife/saves/a").getPath(), dir);
        File file = new File(dir, "f");
        assertTrue(file.createNewFile() && file.setLastModified(1234000));
        assertEquals(1234000, ExternalStorageManager.GetFileModifiedTimeExternal("saves/a/f"));
        assertTrue(ExternalStorageManager.DeletePublicFile(file.getPath()));
        assertFalse(file.exists());
        assertFalse(ExternalStorageManager.DeletePublicFile(file.getPath()));
        assertEquals(-1, ExternalStorageManager.GetFileModifiedTimeExternal("saves/a/f"));
        ShadowStatFs.registerStats(root, 2000000, 1000000, 1000000);
        // ShadowStatFs uses 4096-byte blocks, so the 1000000 available blocks give 4096000000
        // bytes.
        assertEquals(4096000000L, ExternalStorageManager.GetFreeSpace());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // Read-only storage gives no directory.
        assertNull(ExternalStorageManager.CheckCreateDirectory("saves/a", false));
    }

    @Test
    public void postScreenShotUploadsThePhotoToTheAlbum() throws Exception {
        int port = serve(0, 200, "true");
        // The Facebook API base URL is pointed at the local server for this test only.
        System.setProperty("facebook.api.url", "http://127.0.0.1:" + port + "/");
        try {
            activity.getRenderer().onSurfaceChanged(null, 6, 4);
            activity.SaveScreenShot();
            FacebookMgr.Login(true);
            // Login answers with FBCallback(0); the log is then cleared so the second wait sees
            // only the post's own callback.
            awaitEngine("FBCallback(0)");
            ShadowLog.clear();
            activity.PostScreenShot("Vegas Album");
            awaitEngine("FBCallback(0)");
        } finally {
            System.clearProperty("facebook.api.url");
        }
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST /method/photos.upload ") && request.contains("message=Vegas+Album")
                && request.contains("access_token="));
        // The picture parameter is a URL-encoded base64 PNG; decoding both layers gives back the
        // saved frame.
        byte[] png = Base64.decode(URLDecoder.decode(request.replaceAll(".*picture=([^&]*).*", "$1"), "UTF-8"), 0);
        assertEquals(ORANGE, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0));
    }
}
