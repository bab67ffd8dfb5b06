package com.fenvimex.lasvegaslife.payment.android;

import android.content.Context;

/**
 * Stand-in for the client of the Android market's in-app billing service: there is no market here,
 * so billing is reported as not supported and the store never pays (no product is ever PURCHASED).
 */
public class BillingService
{
    private Context context;

    public static class RequestPurchase
    {
        public final String mProductId;
        public final String mDeveloperPayload;

        public RequestPurchase(String productId, String developerPayload)
        {
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }
    }

    public static class RestoreTransactions
    {
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public boolean checkBillingSupported()
    {
        ResponseHandler.checkBillingSupportedResponse(false);
        return false;
    }

    public boolean requestPurchase(String productId, String developerPayload)
    {
        ResponseHandler.responseCodeReceived(new RequestPurchase(productId, developerPayload), Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
        return false;
    }

    public void unbind()
    {
        context = null;
    }
}
