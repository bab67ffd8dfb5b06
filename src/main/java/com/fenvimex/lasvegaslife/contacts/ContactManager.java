/*
 * Reads the device contacts provider and sends SMS, passing results to native code through native
 * callbacks. The single instance is created lazily, and Initialize must run first: it stores the
 * Context (an Activity is needed for the queries) and then calls the native
 * InitializeInstanceMethods. loadContacts reports the id and name of each contact that has a phone
 * number, sorted ascending by display name, through OnAddContact. loadPhonesFromContact reports
 * each number and type of one contact through OnAddPhoneToContact. sendTextMessage splits the text
 * into SMS parts and attaches broadcasts carrying SmsDeliveryReceiver's sent and delivered
 * actions.
 */
package com.fenvimex.lasvegaslife.contacts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

public class ContactManager
{
	private static final String[] LOAD_CONTACTS_PROJECTIONS = {
		Contacts._ID,
		Contacts.DISPLAY_NAME,
		Contacts.HAS_PHONE_NUMBER
	};
	private static final String[] LOAD_PHONES_FROM_CONTACT_PROJECTIONS = {
		Phone.CONTACT_ID,
		Phone.DISPLAY_NAME,
		Phone.NUMBER,
		Phone.TYPE
	};
	/**
	 * Set by Initialize; until then it is null, so the queries fail inside their try blocks and
	 * sending builds PendingIntents without a context.
	 */
	private Context m_pContext = null;
	
	private ContactManager() {};
	private static ContactManager s_cInstance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ContactManager getInstance() 
	{
		if (s_cInstance == null) {
			s_cInstance = new ContactManager();
        }
        return s_cInstance;
	}
	
	public void Initialize(Context context) {    
		Log.d("Fenvimex", "ContactManager Initialize start");
		m_pContext = context;
		InitializeInstanceMethods();
		Log.d("Fenvimex", "ContactManager Initialize end");
	}
	
	public native void InitializeInstanceMethods();

	public void loadContacts()
	{
		Cursor cursor = null;        
        try {
            // If the context is not an Activity, or is null, the cast or call throws inside this
            // try, the Throwable handler logs it, and cursor stays null.
            cursor = ((Activity) m_pContext).managedQuery(
            		Contacts.CONTENT_URI, 
            		LOAD_CONTACTS_PROJECTIONS,
            		Contacts.HAS_PHONE_NUMBER + "=1", 
            		null, 
            		Phone.DISPLAY_NAME + " ASC");
            
        } catch (IllegalStateException e) {
        	Log.e("Fenvimex", "IllegalStateException accessing "+ Contacts.CONTENT_URI);
        } catch (Throwable t) {
            Log.e("Fenvimex", t.getMessage() +" accessing " + Contacts.CONTENT_URI);
        }

        if (cursor == null) {
            Log.e("Fenvimex", "loadContacts: managedQuery returns null");
        } else {
            // An empty result makes moveToFirst false, so no callback runs, but the cursor is
            // still released below.
            if (cursor.moveToFirst()) {
                
                // Column indices are looked up once, before the loop, rather than for every row.
                final int idIndex = cursor.getColumnIndex(Contacts._ID);
                final int nameIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);

                do {
                    final long contactId = cursor.getLong(idIndex);
                    String name = cursor.getString(nameIndex);
                    OnAddContact(contactId, name);
                                     
                } while (cursor.moveToNext());
            }
            ((Activity) m_pContext).stopManagingCursor(cursor);
            cursor.close();
        }
	}
	
	public void loadPhonesFromContact(long contactId)
	{
		Cursor cursor = null;
        try {
            cursor = ((Activity) m_pContext).managedQuery(
            		Phone.CONTENT_URI, 
            		LOAD_PHONES_FROM_CONTACT_PROJECTIONS,
            		Phone.CONTACT_ID + "=?", new String[] {Long.toString(contactId)},
            		null);
            
        } catch (IllegalStateException e) {
        	Log.e("Fenvimex", "IllegalStateException accessing "+ Phone.CONTENT_URI);
        } catch (Throwable t) {
            Log.e("Fenvimex", t.getMessage() +" accessing " + Phone.CONTENT_URI);
        }

        if (cursor == null) {
            Log.e("Fenvimex", "loadPhonesFromContact: managedQuery returns null");
        } else {
            if (cursor.moveToFirst()) {
                
                final int numberIndex = cursor.getColumnIndex(Phone.NUMBER);
                final int typeIndex = cursor.getColumnIndex(Phone.TYPE);

                do {
                    String number = cursor.getString(numberIndex);
                    int type = cursor.getInt(typeIndex);
                    // The type is the raw integer Phone.TYPE value, passed on unchanged together
                    // with the id that was asked for.
                    OnAddPhoneToContact(contactId, type, number);
                                     
                } while (cursor.moveToNext());
            }
            ((Activity) m_pContext).stopManagingCursor(cursor);
            cursor.close();
        }
	}
	
	
	public void sendTextMessage(String phoneNumber, String text) {
		// A null or empty number or text returns at once, without sending and without any
		// broadcast.
		if (phoneNumber == null || text == null || phoneNumber.equals("") || text.equals("")) return;
		
		Log.d("ContactManager", "sendTextMessage: " + phoneNumber + " text: " + text);
		
		// divideMessage splits the text into parts that each fit one SMS. A short text gives one
		// part and goes through sendTextMessage; a longer text gives several parts and goes
		// through sendMultipartTextMessage.
		ArrayList<String> messages = SmsManager.getDefault().divideMessage(text);
		
		ArrayList<PendingIntent> sentPis = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> devPis = new ArrayList<PendingIntent>();
		
		// One sent and one delivered PendingIntent are added per part, so both lists match the
		// number of parts, as sendMultipartTextMessage expects.
		for (int i = 0; i < messages.size(); i++) {
			PendingIntent sentPi = PendingIntent.getBroadcast(m_pContext, 0, new Intent(SmsDeliveryReceiver.INTENT_SENT), 0);
			PendingIntent devPi = PendingIntent.getBroadcast(m_pContext, 0, new Intent(SmsDeliveryReceiver.INTENT_DELIVERED), 0);
			sentPis.add(sentPi);
			devPis.add(devPi);
		}
		
		if (messages.size() == 1) {
			SmsManager.getDefault().sendTextMessage(phoneNumber, null, text, sentPis.get(0), devPis.get(0));
		} else {
			SmsManager.getDefault().sendMultipartTextMessage(phoneNumber, null, messages, sentPis, devPis);
		}
		
		
	}
	
	public native void OnAddContact(long contactId, String name);
	public native void OnAddPhoneToContact(long contactId, int type, String number);
}
