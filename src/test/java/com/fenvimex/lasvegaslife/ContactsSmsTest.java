/*
 * Tests ContactManager against a Robolectric content provider and the shadow SmsManager. The first
 * test backs the contacts authority with an in-memory SQLite database and checks which contacts
 * and phones reach the engine, and in what order. The others check the SMS sent-result callback
 * and whether a message is sent whole, in parts or not at all.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.SmsManager;

import com.fenvimex.lasvegaslife.contacts.ContactManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;

public class ContactsSmsTest extends GameHarness {
    @Test
    public void onlyContactsWithPhonesAndOneContactsPhonesReachTheEngine() {
        // SQLiteDatabase.create(null) makes an in-memory database, so each run starts from exactly
        // these rows.
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table contacts(_id, display_name, has_phone_number)");
        db.execSQL("insert into contacts values(1, 'Bob', 1), (2, 'Ann', 1), (3, 'Cid', 0)");
        db.execSQL("create table phones(contact_id int, display_name, data1, data2)");
        db.execSQL("insert into phones values(1, 'Bob', '555', 2), (1, 'Bob', '556', 1), (2, 'Ann', '557', 2)");
        // Registering under com.android.contacts makes ContactManager's contacts queries reach
        // this provider.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                // The table is chosen by the URI's last path segment, so a query URI ending in
                // contacts or phones reads that table; projection, selection, arguments and sort
                // order pass through unchanged.
                return db.query(uri.getLastPathSegment(), p, s, a, null, null, o);
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        ContactManager.getInstance().loadContacts();
        ContactManager.getInstance().loadPhonesFromContact(1);
        String calls = engine().toString();
        // Ann comes before Bob although her id is higher, and Cid is dropped for having no phone.
        // Each phone call carries the contact id, the data2 value and the number, in table order,
        // and only contact 1's phones are sent.
        assertTrue(calls, calls.endsWith(", OnAddContact(2, Ann), OnAddContact(1, Bob), "
                + "OnAddPhoneToContact(1, 2, 555), OnAddPhoneToContact(1, 1, 556)]"));
        // the closed cursors are not left to the activity, which would requery them on a restart
        assertTrue(shadowOf(activity).getManagedCursors().isEmpty());
    }

    @Test
    public void sentBroadcastReportsTrueOnlyForResultOk() throws Exception {
        ContactManager.getInstance().sendTextMessage("555", "hi");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("555 hi", sms.getDestinationAddress() + " " + sms.getText());
        PendingIntent sent = sms.getSentIntent();
        // Firing the sent intent with a result code plays the part of the radio's report:
        // RESULT_OK must map to true and a generic failure to false.
        sent.send(activity, Activity.RESULT_OK, null);
        awaitEngine("AndroidSMSCallback(true)");
        sent.send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        awaitEngine("AndroidSMSCallback(false)");
    }

    @Test
    public void emptyNumberOrTextSendsNothingAndLongTextGoesInParts() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ContactManager.getInstance().sendTextMessage("", "hi");
        ContactManager.getInstance().sendTextMessage("555", "");
        assertNull(sms.getLastSentTextMessageParams());
        // 200 characters do not fit in one message, so the text goes out as a multipart send of
        // two parts and no single send is recorded.
        ContactManager.getInstance().sendTextMessage("555", "x".repeat(200));
        assertNull(sms.getLastSentTextMessageParams());
        assertEquals(2, sms.getLastSentMultipartTextMessageParams().getParts().size());
    }
}
