package com.fenvimex.lasvegaslife.payment.android;

/**
 * States and response codes of the market's in-app billing.
 */
public class Consts
{
    // the state of a product bought from the market
    public enum PurchaseState
    {
        PURCHASED,
        CANCELED,
        REFUNDED
    }

    // the market's answer to a request
    public enum ResponseCode
    {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_BILLING_UNAVAILABLE
    }
}
