package com.fenvimex.lasvegaslife;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.fenvimex.lasvegaslife.payment.android.BillingService;
import com.fenvimex.lasvegaslife.payment.android.Consts;
import com.fenvimex.lasvegaslife.payment.android.PurchaseObserver;
import com.fenvimex.lasvegaslife.payment.android.ResponseHandler;
import com.fenvimex.lasvegaslife.payment.paypal.PayPalManager;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import net.youmi.android.appoffers.AppOffersManager;
import net.youmi.android.appoffers.CheckDeviceNotifier;
import net.youmi.android.appoffers.EarnedPointsNotifier;

public class FenvimexPurchaseManager extends PurchaseObserver
        implements TapjoyNotifier, TapjoySpendPointsNotifier, CheckDeviceNotifier, EarnedPointsNotifier
{
    public static final String YOUMI_PUBLISHER_ID = "YOUR_YOUMI_PUBLISHER_ID";
    public static final String YOUMI_SECRET_KEY = "YOUR_YOUMI_SECRET_KEY";
    private static final boolean YOUMI_APP_OFFERS_TEST = false;

    private static final String PRODUCT_ID_25_GEM = "com.fenvimex.lasvegaslife.diamonds_25";

    private final GameActivity gameActivity;

    private BillingService billingService;
    private PayPalManager paypalManager;
    private int pendingCoinsToAdd;
    private boolean validDeviceForYoumi;

    public FenvimexPurchaseManager(GameActivity gameActivity, Handler handler)
    {
        super(gameActivity, handler);
        this.gameActivity = gameActivity;
        pendingCoinsToAdd = 0;
        validDeviceForYoumi = true;
    }

    public void initialize()
    {
        Log.d("Fenvimex", "FenvimexPurchaseManager Initialize start");

        // for paypal manager
        paypalManager = PayPalManager.getInstance();
        paypalManager.initialize(gameActivity);

        // tap joy connect
        TapjoyConnect.getTapjoyConnectInstance(gameActivity);

        // android in app billing service
        billingService = new BillingService();
        billingService.setContext(gameActivity);

        // Android in app billing related
        ResponseHandler.register(this);

        if (billingService.checkBillingSupported())
        {
            Log.d("Billing", "Android in-app purchase supported");
        }
        else
        {
            Log.d("Billing", "Android in-app purchase not supported");
        }

        AppOffersManager.init(gameActivity, YOUMI_PUBLISHER_ID, YOUMI_SECRET_KEY, YOUMI_APP_OFFERS_TEST);
        AppOffersManager.checkTheValidityOfDevice(gameActivity, this);
        checkYoumiOfferWall();

        Log.d("Fenvimex", "FenvimexPurchaseManager Initialize end");
    }

    public void onResume()
    {
        // for Tap Joy. recover earned points during pause.
        TapjoyConnect.getTapjoyConnectInstance(gameActivity).getTapPoints(this);

        // Android in app billing related
        ResponseHandler.register(this);
    }

    public void onStop()
    {
        // Android in app billing related
        ResponseHandler.unregister(this);
    }

    public void onDestroy()
    {
        if (billingService != null)
        {
            billingService.unbind();
        }

        //for tapjoy
        TapjoyConnect.getTapjoyConnectInstance(gameActivity).finalize();
    }

    public void requestPurchase(String szProductId)
    {
        if (billingService != null && szProductId != null && szProductId.length() > 0)
        {
            Log.d("Fenvimex", "GameActivity.ProcessMarketPayment: " + szProductId);

            if (szProductId.equals(PRODUCT_ID_25_GEM))
            {
                // the 25 diamond product is sold under its id with an "a" suffix
                szProductId += "a";
            }

            boolean bResult = billingService.requestPurchase(szProductId, null);
            if (bResult)
            {
                Log.d("Fenvimex", "GameActivity.ProcessMarketPayment success");
            }
            else
            {
                Log.d("Fenvimex", "GameActivity.ProcessMarketPayment fail: " + szProductId);
            }
        }
    }

    public void checkPendingPurchase()
    {
        SharedPreferences pref = gameActivity.getSharedPreferences("com.fenvimex.lasvegaslife.d14m0nd", Context.MODE_PRIVATE);

        // check pending purchase
        String szPendingProduct = pref.getString("in.app.credit", null);
        if (szPendingProduct != null && szPendingProduct.length() > 0)
        {
            if (szPendingProduct.length() == PRODUCT_ID_25_GEM.length() + 1 &&
                    szPendingProduct.charAt(szPendingProduct.length() - 1) == 'a' &&
                    szPendingProduct.startsWith(PRODUCT_ID_25_GEM))
            {
                // strip the "a" suffix added in requestPurchase
                szPendingProduct = szPendingProduct.substring(0, szPendingProduct.length() - 1);
            }

            Log.d("Fenvimex", "KIM > Found purchase: " + szPendingProduct);
            GameActivity.OnMarketPaymentReceived(szPendingProduct);
        }

        // 1. save points received from tap joy and you mi
        int nDiamonds = 0;

        nDiamonds += getPendingDiamonds(pref, "tapjoy.credit");
        nDiamonds += getPendingDiamonds(pref, "youmi.credit");

        if (nDiamonds > 0)
        {
            GameActivity.AddDiamonds(nDiamonds);
        }

        // 2. clear out preference
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.commit();
    }

    private static int getPendingDiamonds(SharedPreferences pref, String key)
    {
        try
        {
            final int i = pref.getInt(key, 0);
            if (i > 0)
            {
                return i;
            }
        }
        catch (Throwable e)
        {
        }
        return 0;
    }

    // callback method for TapJoy (success getTapPoints)
    @Override
    public void getUpdatePoints(String currencyName, int pointTotal)
    {
        Log.d("Fenvimex", "(TapJoy_Callback)currencyName: " + currencyName);
        Log.d("Fenvimex", "(TapJoy_Callback)pointTotal: " + pointTotal);

        if (pointTotal > 0)
        {
            // save point temporarily until success callback..
            pendingCoinsToAdd = pointTotal;

            // spend tap joy point at once
            TapjoyConnect.getTapjoyConnectInstance(gameActivity).spendTapPoints(pointTotal, this);
        }
    }

    // callback method for TapJoy (fail getTapPoints)
    @Override
    public void getUpdatePointsFailed(String error)
    {
        Log.e("Fenvimex", "(TapJoy_Callback)getTapPoints error: " + error);
    }
    
    // callback method for TapJoy (success spendTapPoints)
    @Override
    public void getSpendPointsResponse(String currencyName, int pointTotal)
    {
        Log.d("Fenvimex", "(TapJoy_Callback)currencyName: " + currencyName);
        Log.d("Fenvimex", "(TapJoy_Callback)pointTotal: " + pointTotal);
        
        // spend tap joy point success. it means that i can add pending point finally.
        SharedPreferences pref = gameActivity.getSharedPreferences("com.fenvimex.lasvegaslife.d14m0nd", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("tapjoy.credit", pendingCoinsToAdd);
        edit.commit();
        
        // reset the pending value now.
    	pendingCoinsToAdd = 0;
    }

    // callback method for TapJoy (fail spendTapPoints)
    @Override
    public void getSpendPointsResponseFailed(String error) 
    {
        Log.e("Fenvimex", "(TapJoy_Callback)spendTapPoints error: " + error);
    }

    // Android in app billing related - begin

    /**
     * This is the callback that is invoked when the outcome of the
     * CheckBillingSupported transaction is known.
     *
     * @param supported true if the checking market is supported on this device
     */
    @Override
    public void onBillingSupported(boolean supported)
    {

    }

    /**
     * This is the callback that is invoked when a purchase is completed,
     * refunded, or cancelled.
     *
     * @param purchaseState the new purchase state (PurchaseState.PURCHASED, ...)
     * @param itemId        a string identifying a product for sale
     * @param purchaseTime  the time the product was purchased, in milliseconds since
     *                      the epoch (Jan 1, 1970).
     * @param developerPayload a developer-specified string that contains supplemental
     *                         information about an order
     */
    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, long purchaseTime, String developerPayload)
    {
        Log.d("BillingService", "GameActivity.onPurchaseStateChange: itemId = " + itemId + " developerPayload = " + developerPayload);

        Consts.PurchaseState state = Consts.PurchaseState.PURCHASED;

        // payments are passed on to the game from checkPendingPurchase.

        Log.d("JNI", "GameActivity onPurchaseStateChange setPause false");
    }

    /**
     * This is the callback that is invoked with the response to an in-app billing request.
     *
     * @param request      the request that succeeded or failed
     * @param responseCode the response code for the request
     */
    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
    {
        if (responseCode != Consts.ResponseCode.RESULT_OK)
        {
            Consts.ResponseCode code = Consts.ResponseCode.RESULT_USER_CANCELED;
        }
    }

    /**
     * This is the callback that is invoked with the response to an in-app billing restore request.
     * A response code of RESULT_OK indicates a successful request
     * (it does not indicate the items were synchronized).
     *
     * @param request      the request that succeeded or failed
     * @param responseCode the response code for the request
     */
    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
    {
        if (responseCode == Consts.ResponseCode.RESULT_OK)
        {
            // Record that the database has been initialized
            SharedPreferences prefs = gameActivity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("db_initialized", true);
            edit.commit();
        }

    }
    // Android in app billing related - end

    public void showTapjoyOffers()
    {
        TapjoyConnect.getTapjoyConnectInstance(gameActivity).showOffers(gameActivity);
    }

    public void checkYoumiOfferWall()
    {
        // +1. honor youmi offer wall, too.
        int nYoumi = AppOffersManager.getPoints(gameActivity);
        int nDiamonds = nYoumi / 10;

        if (nDiamonds > 0)
        {
            // spend you mi point at once
            if (AppOffersManager.spendPoints(gameActivity, nDiamonds * 10))
            {
                // spend you mi point success. it means that i can add pending point finally.
                SharedPreferences pref = gameActivity.getSharedPreferences("com.fenvimex.lasvegaslife.d14m0nd", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt("youmi.credit", nDiamonds);
                edit.commit();
            }
        }
    }

    // callback method for You mi offer wall (for balance changing, not used)
    @Override
    public void onEarnedPoints(Context context, int points)
    {
    }

    // callback method for You mi offer wall (check device)
    @Override
    public void onResponse(Context context, boolean isValid)
    {
        validDeviceForYoumi = isValid;
    }

    // for you mi offer wall
    public void showYoumiOffers()
    {
        Log.d("Youmi", "showYoumiOffers");

        AppOffersManager.showAppOffers(gameActivity, this);
    }

    public boolean IsValidDeviceForYoumi()
    {
        return validDeviceForYoumi;
    }
}
