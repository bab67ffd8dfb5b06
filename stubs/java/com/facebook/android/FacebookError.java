// Stand-in for the Facebook Android SDK's FacebookError: the error a Facebook answer carries.
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
