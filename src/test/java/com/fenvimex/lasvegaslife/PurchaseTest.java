/*
 * Tests market purchases and checks that every diamond credit reaches the engine once, at
 * checkPendingPurchase. credits() keeps only the AddDiamonds and OnMarket calls from the engine
 * log, and OfferWallTest uses it too.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.assertEquals;

import android.os.Handler;

import com.fenvimex.lasvegaslife.payment.android.BillingService;
import com.fenvimex.lasvegaslife.payment.android.Consts;
import com.fenvimex.lasvegaslife.payment.android.PurchaseObserver;
import com.fenvimex.lasvegaslife.payment.android.ResponseHandler;
import com.tapjoy.TapjoyConnect;

import net.youmi.android.appoffers.AppOffersManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTest extends GameHarness {
    static final String GEM = "com.fenvimex.lasvegaslife.diamonds_";

    static List<String> credits() {
        return engine().stream().filter(c -> c.startsWith("AddDiamonds") || c.startsWith("OnMarket")).toList();
    }

    @Test
    public void theStoreIsAskedForEachProductAndPaysNothing() {
        List<String> asked = new ArrayList<String>();
        // The observer records the product ID and response code of each purchase request the store
        // answers.
        ResponseHandler.register(new PurchaseObserver(activity, new Handler()) {
            public void onBillingSupported(boolean supported) {}
            public void onPurchaseStateChange(Consts.PurchaseState state, String id, long time, String payload) {}
            public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode code) {
                asked.add(request.mProductId + " " + code);
            }
            public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode code) {}
        });
        GameActivity.ProcessMarketPayment(GEM + "25");
        GameActivity.ProcessMarketPayment(GEM + "50");
        idle();
        // The 25 product is requested as its name plus "a" while 50 keeps its name; the store
        // answers both with billing unavailable, so nothing is credited.
        assertEquals(List.of(GEM + "25a RESULT_BILLING_UNAVAILABLE", GEM + "50 RESULT_BILLING_UNAVAILABLE"), asked);
        activity.checkPendingPurchase();
        assertEquals(List.of(), credits());
    }

    @Test
    public void aPaidPurchaseAndTheOfferWallCreditsReachTheEngineOnce() throws Exception {
        ResponseHandler.purchaseResponse(activity, Consts.PurchaseState.PURCHASED, GEM + "25a", 0, null);
        field(TapjoyConnect.class, "balance").setInt(TapjoyConnect.getTapjoyConnectInstance(activity), 30);
        controller.pause().resume();
        AppOffersManager.awardPoints(activity, 47);
        activity.checkYoumiOfferWall();
        activity.checkPendingPurchase();
        activity.checkPendingPurchase();
        // The paid product is reported without its "a" suffix, and both walls are paid in one
        // call: 30 Tapjoy points plus 4 diamonds from 47 Youmi points make 34. The second
        // checkPendingPurchase adds nothing.
        assertEquals(List.of("OnMarketPaymentReceived(" + GEM + "25)", "AddDiamonds(34)"), credits());
    }
}
