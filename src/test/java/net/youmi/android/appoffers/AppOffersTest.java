/*
 * Checks the offers code's input rules. getFeaturedApps refuses once init sets a blank app id.
 * FeaturedAppObject.create returns null for rejected input; otherwise it trims its strings and
 * fills in defaults.
 */
package net.youmi.android.appoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvimex.lasvegaslife.GameHarness;

import org.junit.Test;

public class AppOffersTest extends GameHarness {
    @Test
    public void featuredAppsNeedAnAppId() {
        FeaturedAppNotifier notifier = new FeaturedAppNotifier() {
            public void onGetFeaturedApps(FeaturedApps apps) {}
            public void onGetFeaturedAppsFailed() {}
        };
        // Succeeds with the app id in effect when the test starts; init with " " then makes the
        // same call return false.
        assertTrue(AppOffersManager.getFeaturedApps(activity, notifier, 5));
        AppOffersManager.init(activity, " ", "secret", false);
        assertFalse(AppOffersManager.getFeaturedApps(activity, notifier, 5));
    }

    @Test
    public void featuredAppObjectRejectsMissingPartsAndFallsBack() {
        // A true flag or a category of 0 each yields null.
        assertNull(FeaturedAppObject.create(activity, 1, "p", 1, "n", null, null, "d", "i", true, 5, 1, "pts"));
        assertNull(FeaturedAppObject.create(activity, 0, "p", 1, "n", null, null, "d", "i", false, 5, 1, "pts"));
        // Each row makes one of package, app name, download URL or icon URL null or blank.
        String[][] bad = {{null, "n", "d", "i"}, {" ", "n", "d", "i"}, {"p", null, "d", "i"}, {"p", " ", "d", "i"},
                {"p", "n", null, "i"}, {"p", "n", " ", "i"}, {"p", "n", "d", null}, {"p", "n", "d", " "}};
        for (String[] b : bad) {
            assertNull(FeaturedAppObject.create(activity, 1, b[0], 1, b[1], null, null, b[2], b[3], false, 5, 1, "pts"));
        }
        // Ad text is null and tips are blank, so the ad text falls back to the app name and the
        // tips to a built string holding the point count 5 and the unit pts.
        FeaturedAppObject app = FeaturedAppObject.create(activity, 2, " p ", 3, " n ", null, " ", " d ", " i ", false, 5, 1, "pts");
        assertEquals("p 3 n n 免费下载安装获得5pts d i 5 2", app.getPackageName() + " " + app.getVersionCode() + " " + app.getAppName() + " "
                + app.getAdText() + " " + app.getTips() + " " + app.getDownloadUrl() + " " + app.getIconUrl() + " " + app.getPoint() + " " + app.getCategory());
        // A blank ad text also falls back to the name, the tips are trimmed to t, and a point
        // count of -1 reads as 0.
        app = FeaturedAppObject.create(activity, 2, "p", 3, "n", " ", " t ", "d", "i", false, -1, 1, "pts");
        assertEquals("n t 0", app.getAdText() + " " + app.getTips() + " " + app.getPoint());
    }
}
