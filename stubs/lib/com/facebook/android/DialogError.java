// Stand-in for the Facebook Android SDK's com.facebook.android.DialogError: a failure of the login
// dialog (the stand-in raises none).
package com.facebook.android;

public class DialogError extends Throwable {
}
