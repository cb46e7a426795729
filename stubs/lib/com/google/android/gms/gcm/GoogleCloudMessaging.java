// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: a plain push
// service that hands out a registration id made at run time; no network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static final String TAG = "GCMStub";
	private static GoogleCloudMessaging m_instance = null;

	private String m_sRegId = null;

	private GoogleCloudMessaging() {
	}

	/** The one instance of the app. */
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (m_instance == null) {
			m_instance = new GoogleCloudMessaging();
		}
		return m_instance;
	}

	/** Registers for push from the given senders and returns the registration id (the same for this process). */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		// No network and no IOException here, unlike the library's blocking register.
		if (m_sRegId == null) {
			m_sRegId = "gcm-" + UUID.randomUUID().toString();
		}
		Log.i(TAG, "register:sender=" + senderIds[0] + " regid=" + m_sRegId);
		return m_sRegId;
	}
}
