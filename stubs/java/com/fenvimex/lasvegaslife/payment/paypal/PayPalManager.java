package com.fenvimex.lasvegaslife.payment.paypal;

import android.app.Activity;

/**
 * Stand-in for the PayPal payment manager: PayPal is a payment service that is not rebuilt here,
 * so it only keeps the activity it was initialized with and takes no payments.
 */
public class PayPalManager
{
    private static PayPalManager instance;

    private Activity activity;

    public static synchronized PayPalManager getInstance()
    {
        if (instance == null)
        {
            instance = new PayPalManager();
        }
        return instance;
    }

    public void initialize(Activity activity)
    {
        this.activity = activity;
    }
}
