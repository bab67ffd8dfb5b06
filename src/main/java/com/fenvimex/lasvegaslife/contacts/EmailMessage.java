/*
 * Holds the parts of an email to be composed: content type, subject, body, To/Cc/Bcc lists, and
 * attachments stored as file Uris. Type, subject and body start as null and the lists start empty.
 * The preset methods report whether a part is present, so EmailSender adds only those parts. All
 * three recipient adders go through addEmail, which filters what reaches the lists, and
 * addAttachment keeps only paths of files that exist.
 */
package com.fenvimex.lasvegaslife.contacts;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class EmailMessage {
    private String contentType;
    private String subject;
    private String body;
    private ArrayList<String> toList;
    private ArrayList<String> ccList;
    private ArrayList<String> bccList;
    private ArrayList<Uri> attachmentList;
    
    public EmailMessage() {
        setContentType(null);
        setSubject(null);
        setBody(null);
        
        toList = new ArrayList<String>();
        ccList = new ArrayList<String>();
        bccList = new ArrayList<String>();
        attachmentList = new ArrayList<Uri>();
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean presetSubject() {
        return subject != null;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String aSubject) {
        subject = aSubject;
    }

    public boolean presetBody() {
        return body != null;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String aBody) {
        body = aBody;
    }
    
    public boolean presetTo() {
        return toList.size() > 0;
    }
    
    /**
     * Returns the internal list itself, so entries added through it skip the checks in addEmail.
     * The same holds for getCc, getBcc and getAttachment.
     */
    public ArrayList<String> getTo() {
        return toList;
    }

    public void addTo(String aTo) {
        addEmail(toList, aTo);
    }

    public boolean presetCc() {
        return ccList.size() > 0;
    }
    
    public ArrayList<String> getCc() {
        return ccList;
    }

    public void addCc(String aCc) {
        addEmail(ccList, aCc);
    }

    public boolean presetBcc() {
        return bccList.size() > 0;
    }
    
    public ArrayList<String> getBcc() {
        return bccList;
    }

    public void addBcc(String aBcc) {
        addEmail(bccList, aBcc);
    }
    
    public boolean presetAttachment() {
        return attachmentList.size() > 0;
    }
    
    public ArrayList<Uri> getAttachment() {
        return attachmentList;
    }

    public void addAttachment(String aFileName) {
    	
    	// A null path is ignored without a log; a path to a missing file is logged and skipped.
    	if (aFileName != null) {
            File file = new File(aFileName);
            
            if (!file.exists()) {
            	Log.e(EmailSender.DEBUG_TAG, "EmailMessage > File not exist: " + aFileName);
            } else {
            	// Uri.fromFile yields a file-scheme Uri for the path.
            	Uri uri = Uri.fromFile(file);
            	Log.e(EmailSender.DEBUG_TAG, "URL: " + uri.toString());
                attachmentList.add(Uri.fromFile(file));
            }
    	}
    }

    // Process a email, and add to the list if it's valid
    private void addEmail(ArrayList<String> aList, String aEmail) {
        
        if (aList != null && aEmail != null && !aList.contains(aEmail)) {
            if ((aEmail.indexOf('@') >= 0) && (aEmail.indexOf('.') >= 0)) {
                aList.add(aEmail);
            } else {
            	Log.e(EmailSender.DEBUG_TAG, "EmailMessage > Attempting to add invalid address: " + aEmail);
            }
        }
        
    }
}
