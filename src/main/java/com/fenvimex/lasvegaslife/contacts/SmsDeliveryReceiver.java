package com.fenvimex.lasvegaslife.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvimex.lasvegaslife.GameActivity;

/**
 * Receiver for handling intents related to delivery reports for sending SMS
 * <p>
 * INTENT_SENT and INTENT_DELIVERED to SmsManager.sendTextMessage() must be given belows
 * to receive the corresponding broadcast messages.
 * </p>
 * @see android.telephony.SmsManager#sendTextMessage(java.lang.String, java.lang.String, java.lang.String, android.app.PendingIntent, android.app.PendingIntent) 
 */
public class SmsDeliveryReceiver extends BroadcastReceiver {

	public static final String INTENT_SENT = "com.fenvimex.lasvegaslife.contacts.SMS_SENT";
	public static final String INTENT_DELIVERED = "com.fenvimex.lasvegaslife.contacts.SMS_DELIVERED";
	
	/**
	 * Dispatches on the action; any other action is ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (INTENT_SENT.equals(action)) {
			onReceiveIntentSent(context, intent);
		} else if (INTENT_DELIVERED.equals(action)) {
			onReceiveIntentDelivered(context, intent);
		}
	}

	private void onReceiveIntentSent(Context context, Intent intent) {
		// The result code comes from the SMS system when it fires the sent intent. Anything but
		// RESULT_OK reports failure to the game. For a multipart message this can run once per
		// part.
		switch(getResultCode()) {
		case Activity.RESULT_OK:
			GameActivity.AndroidSMSCallback(true);
			break;
		default: // SMS was not sent
			GameActivity.AndroidSMSCallback(false);
			break;
		}
	}

	private void onReceiveIntentDelivered(Context context, Intent intent) {
		// Delivery reports are ignored.
	}

}
