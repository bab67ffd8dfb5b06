/*
 * Tests the two offer walls: Tapjoy points found on resume and Youmi points turn into diamonds
 * that reach the engine only when checkPendingPurchase runs. The purchase manager is taken from
 * GameActivity's private field so responses can be handed to it directly.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tapjoy.TapjoyConnect;

import net.youmi.android.appoffers.AppOffersActivity;
import net.youmi.android.appoffers.AppOffersManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

public class OfferWallTest extends GameHarness {
    private FenvimexPurchaseManager manager() throws Exception {
        return (FenvimexPurchaseManager) field(GameActivity.class, "purchaseManager").get(activity);
    }

    @Test
    public void tapjoyPointsFoundOnResumeAreSpentThenCredited() throws Exception {
        activity.showTapjoyOffers();
        assertTrue(ShadowLog.getLogsForTag("TapjoyConnect").stream().anyMatch(i -> i.msg.startsWith("showOffers")));
        Field balance = field(TapjoyConnect.class, "balance");
        TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance(activity);
        // Thirty points are put straight into the Tapjoy balance; the pause and resume cycle
        // spends all of them (balance 0) and later credits 30 diamonds.
        balance.setInt(tapjoy, 30);
        controller.pause().resume();
        assertEquals(0, balance.getInt(tapjoy));
        manager().getUpdatePoints("points", 9); // the spend is refused: 0 left
        activity.checkPendingPurchase();
        assertEquals(List.of("AddDiamonds(30)"), PurchaseTest.credits());
    }

    @Test
    public void youmiPointsTurnIntoDiamondsAndTheWallOpens() throws Exception {
        // Of 47 points, checking the wall spends 40 and leaves 7, crediting 4 diamonds: 10 points
        // per diamond, with the remainder kept for later.
        assertTrue(AppOffersManager.awardPoints(activity, 47));
        activity.checkYoumiOfferWall();
        assertEquals(7, AppOffersManager.getPoints(activity));
        // Spending 8 of the 7 left fails, so the balance is never overdrawn.
        assertFalse(AppOffersManager.spendPoints(activity, 8));
        activity.checkPendingPurchase();
        assertEquals(List.of("AddDiamonds(4)"), PurchaseTest.credits());
        activity.showYoumiOffers();
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppOffersActivity.class.getName(), wall.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(AppOffersActivity.class, wall).setup().get().isFinishing());
        assertTrue(activity.isValidDeviceForYoumi());
        // A false response from the purchase manager marks the device as invalid for Youmi.
        manager().onResponse(activity, false);
        assertFalse(activity.isValidDeviceForYoumi());
    }
}
