/*
 * Turns an EmailMessage into an ACTION_SEND_MULTIPLE intent and opens a chooser so the user picks
 * an app to send it. The single instance is created lazily. Initialize stores the Context and
 * calls the native InitializeInstanceMethods, and SendThroughMail does nothing while that context
 * is null or when the message is null. Each part is copied into its intent extra only when the
 * message's preset check reports it present, so absent parts are left out instead of being sent
 * empty.
 */
package com.fenvimex.lasvegaslife.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class EmailSender {
	public static final boolean DEBUG = true;
	public static final String DEBUG_TAG = "Email";
	
	private static EmailSender s_cInstance = null;
	private Context m_pContext = null;
	
	private EmailSender() {}
	
	public void Initialize(Context pContext) {
		m_pContext = pContext;
		InitializeInstanceMethods();
	}
	public native void InitializeInstanceMethods();
	
	public static EmailSender getInstance()
	{
		if (s_cInstance == null) {
			s_cInstance = new EmailSender();
        }
        return s_cInstance;
	}
	
	public void SendThroughMail(EmailMessage pMessage) {
        if (pMessage != null && m_pContext != null) {
            // The mailto: Uri is the intent's data, but setType below clears the data.
            Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE, Uri.parse("mailto:"));

            // The content type comes from the message as is; when it was never set it is null.
            i.setType(pMessage.getContentType());

            if (pMessage.presetTo()) {
                ArrayList<String> aTemp = pMessage.getTo();
                // The recipient list is copied into an array because the EMAIL, CC and BCC extras
                // are given as String arrays. Cc and Bcc are copied the same way below.
                String[] aArray = new String[aTemp.size()];

                int aIndex = 0;

                for (String aEmail : aTemp) {
                    aArray[aIndex] = aEmail;
                    aIndex++;
                }
                
                i.putExtra(Intent.EXTRA_EMAIL, aArray);
            }

            if (pMessage.presetCc()) {
                ArrayList<String> aTemp = pMessage.getCc();
                String[] aArray = new String[aTemp.size()];

                int aIndex = 0;

                for (String aEmail : aTemp) {
                	aArray[aIndex] = aEmail;
                    aIndex++;
                }
                i.putExtra(Intent.EXTRA_CC, aArray);
            }

            if (pMessage.presetBcc()) {
                ArrayList<String> aTemp = pMessage.getBcc();
                String[] aArray = new String[aTemp.size()];

                int aIndex = 0;

                for (String aEmail : aTemp) {
                    aArray[aIndex] = aEmail;
                    aIndex++;
                }
                i.putExtra(Intent.EXTRA_BCC, aArray);
            }

            if (pMessage.presetSubject()) {
                i.putExtra(Intent.EXTRA_SUBJECT, pMessage.getSubject());
            }

            if (pMessage.presetBody()) {
                i.putExtra(Intent.EXTRA_TEXT, pMessage.getBody());
            }
            
            if (pMessage.presetAttachment()) {
            	// All attachment Uris go under EXTRA_STREAM as one list.
            	i.putExtra(Intent.EXTRA_STREAM, pMessage.getAttachment());
            }

            // createChooser wraps the intent, so a picker opens for this send.
            m_pContext.startActivity(Intent.createChooser(i, "Send email..."));
        }
    }
}
