// Stand-in for the C2DM client library's com.google.android.c2dm.C2DMessaging: a plain push service
// that makes a registration id at run time and keeps it in the app's shared preferences.
package com.google.android.c2dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class C2DMessaging {
	private static final String TAG = "C2DMStub";
	private static final String PREFERENCE = "com.google.android.c2dm";
	private static final String PREF_REGISTRATION_ID = "dm_registration";

	/** Registers for push from the sender and stores the new registration id. */
	public static void register(Context context, String senderId) {
		// Stores an id at once; the library's id arrives later by broadcast.
		String sRegId = "c2dm-" + UUID.randomUUID().toString();
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		prefs.edit().putString(PREF_REGISTRATION_ID, sRegId).commit();
		Log.i(TAG, "register:sender=" + senderId + " regid=" + sRegId);
	}

	/** The stored registration id, or "" when not registered. */
	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getString(PREF_REGISTRATION_ID, "");
	}
}
