/*
 * Subclasses implement four callbacks: billing support, purchase state changes, and the replies to
 * purchase and restore requests. ResponseHandler calls the matching package-private post methods.
 * Each post method wraps its callback in a Runnable posted to the Handler given at construction,
 * so every callback runs on that Handler's thread, in the order the posts were made.
 */
package com.fenvimex.lasvegaslife.payment.android;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the market's answers from ResponseHandler and delivers them on the given Handler.
 */
public abstract class PurchaseObserver
{
    /**
     * Every callback runs on this Handler's thread; the activity passed to the constructor is not
     * kept.
     */
    private final Handler handler;

    public PurchaseObserver(Activity activity, Handler handler)
    {
        this.handler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);

    void postBillingSupported(final boolean supported)
    {
        // The parameters are final so the anonymous Runnable can capture them; it delivers the
        // values from post time whenever the Handler gets to run it.
        handler.post(new Runnable()
        {
            public void run()
            {
                onBillingSupported(supported);
            }
        });
    }

    void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId, final long purchaseTime, final String developerPayload)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                onPurchaseStateChange(purchaseState, itemId, purchaseTime, developerPayload);
            }
        });
    }

    void postRequestPurchaseResponse(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                onRequestPurchaseResponse(request, responseCode);
            }
        });
    }

    void postRestoreTransactionsResponse(final BillingService.RestoreTransactions request, final Consts.ResponseCode responseCode)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                onRestoreTransactionsResponse(request, responseCode);
            }
        });
    }
}
