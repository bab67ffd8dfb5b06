/*
 * Checks that EmailSender turns an EmailMessage into a chooser wrapping one ACTION_SEND_MULTIPLE
 * intent, with the addresses, subject, body and attachments mapped to the standard extras.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fenvimex.lasvegaslife.contacts.EmailMessage;
import com.fenvimex.lasvegaslife.contacts.EmailSender;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class EmailTest extends GameHarness {
    @Test
    public void chooserCarriesValidAddressesOnceAndExistingAttachments() throws Exception {
        // A real file is created under the app's files dir, because only attachments that exist
        // reach the stream list.
        File file = new File(activity.getFilesDir(), "shot.png");
        file.createNewFile();
        EmailMessage message = new EmailMessage();
        message.setContentType("text/plain");
        message.addTo("a@b.com");
        message.addTo("a@b.com");
        message.addTo("nobody");
        message.addTo("c@d.org");
        message.addCc("e@f.net");
        message.addBcc("g@h.io");
        message.setSubject("Hi");
        message.setBody("Come play");
        message.addAttachment(file.getPath());
        message.addAttachment(file.getPath() + ".missing");
        EmailSender.getInstance().SendThroughMail(message);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[] {"a@b.com", "c@d.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"e@f.net"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[] {"g@h.io"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come play", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The attachment whose file does not exist is dropped, leaving a single file Uri.
        assertEquals(Arrays.asList(Uri.fromFile(file)), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
