// Stand-in for the Facebook Android SDK's DialogError: there is no Facebook login dialog here, so
// nothing raises it; it only types DialogListener.onError.
package com.facebook.android;

public class DialogError extends Exception {
}
