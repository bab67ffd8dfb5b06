/*
 * A static hub between the billing code and at most one PurchaseObserver at a time. Every method
 * is synchronized on the class, so register, unregister and dispatch never interleave. Each
 * response is forwarded to the observer's matching post method when one is registered and dropped
 * otherwise. A product reported as purchased is first written to preferences, whether or not an
 * observer is registered.
 */
package com.fenvimex.lasvegaslife.payment.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Passes the market's answers to the registered PurchaseObserver.
 * A product the market reports as purchased is recorded for FenvimexPurchaseManager.checkPendingPurchase.
 */
public class ResponseHandler
{
    private static PurchaseObserver purchaseObserver;

    public static synchronized void register(PurchaseObserver observer)
    {
        // Replaces any earlier observer, so only the last one registered hears responses.
        purchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer)
    {
        // Clearing only on a match keeps a late unregister from an older observer from removing a
        // newer registration.
        if (purchaseObserver == observer)
        {
            purchaseObserver = null;
        }
    }

    public static synchronized void checkBillingSupportedResponse(boolean supported)
    {
        if (purchaseObserver != null)
        {
            purchaseObserver.postBillingSupported(supported);
        }
    }

    public static synchronized void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
    {
        if (purchaseObserver != null)
        {
            purchaseObserver.postRequestPurchaseResponse(request, responseCode);
        }
    }

    public static synchronized void responseCodeReceived(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
    {
        if (purchaseObserver != null)
        {
            purchaseObserver.postRestoreTransactionsResponse(request, responseCode);
        }
    }

    public static synchronized void purchaseResponse(Context context, Consts.PurchaseState purchaseState, String productId, long purchaseTime, String developerPayload)
    {
        if (purchaseState == Consts.PurchaseState.PURCHASED)
        {
            // the game is credited later, from checkPendingPurchase
            Log.d("Fenvimex", "ResponseHandler purchased: " + productId);
            // The single in.app.credit key holds one product id, so a second purchase recorded
            // before the first is read replaces it; commit writes it before the observer is told.
            SharedPreferences pref = context.getSharedPreferences("com.fenvimex.lasvegaslife.d14m0nd", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("in.app.credit", productId);
            edit.commit();
        }

        if (purchaseObserver != null)
        {
            purchaseObserver.postPurchaseStateChange(purchaseState, productId, purchaseTime, developerPayload);
        }
    }
}
