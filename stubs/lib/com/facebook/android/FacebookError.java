// Stand-in for the Facebook Android SDK's com.facebook.android.FacebookError: an error answered by
// the service (the stand-in raises none).
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
