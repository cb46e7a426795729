// Stand-in for the Facebook Android SDK's com.facebook.android.Facebook: a plain sign-in and Graph
// service with no network; authorize hands out a token made at run time, request answers locally.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class Facebook {
	private static final String TAG = "FacebookStub";
	/** Lifetime of a token handed out by authorize: 60 days. */
	private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
	private static long m_lLastId = 0;

	private final String m_sAppId;
	private String m_sAccessToken = null;
	private long m_lAccessExpires = 0;

	/** Listener of authorize: exactly one of its methods is called. */
	public static interface DialogListener {
		/** Authorization succeeded; values hold "access_token" and "expires_in". */
		public void onComplete(Bundle values);

		/** The service answered with an error. */
		public void onFacebookError(FacebookError e);

		/** The login dialog failed. */
		public void onError(DialogError e);

		/** The user cancelled. */
		public void onCancel();
	}

	/** A session object for the given application id. */
	public Facebook(String sAppId) {
		m_sAppId = sAppId;
	}

	/** Sets the access token (null for none). */
	public void setAccessToken(String sToken) {
		m_sAccessToken = sToken;
	}

	/** Sets the token expiry, epoch ms (0 = never). */
	public void setAccessExpires(long lExpires) {
		m_lAccessExpires = lExpires;
	}

	/** The access token, or null. */
	public String getAccessToken() {
		return m_sAccessToken;
	}

	/** The token expiry, epoch ms (0 = never). */
	public long getAccessExpires() {
		return m_lAccessExpires;
	}

	/** True when there is a token that has not expired. */
	public boolean isSessionValid() {
		return m_sAccessToken != null && (m_lAccessExpires == 0 || System.currentTimeMillis() < m_lAccessExpires);
	}

	/** Signs in at once with a new token and calls the listener's onComplete on the main thread. */
	public void authorize(Activity activity, String[] permissions, int iActivityCode, final DialogListener listener) {
		// Permissions and the activity are ignored and no dialog shows, unlike the SDK, whose
		// login UI reports later through authorizeCallback.
		m_sAccessToken = "fb-" + UUID.randomUUID().toString();
		m_lAccessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
		final Bundle values = new Bundle();
		values.putString("access_token", m_sAccessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_MS / 1000));
		Log.i(TAG, "authorize:app=" + m_sAppId + " code=" + iActivityCode + " token=" + m_sAccessToken);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			listener.onComplete(values);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onComplete(values);
				}
			});
		}
	}

	/** Accepts the activity result of authorize (already completed through its listener). */
	public void authorizeCallback(int iRequestCode, int iResultCode, Intent data) {
		Log.i(TAG, "authorizeCallback:request=" + iRequestCode + " result=" + iResultCode);
	}

	/** A GET of the graph path. */
	public String request(String sGraphPath) throws IOException {
		return request(sGraphPath, new Bundle(), "GET");
	}

	/** Answers a graph request locally: a JSON body with a new id (and an empty "data" list for GET); an OAuthException body without a valid session. */
	public String request(String sGraphPath, Bundle params, String sHttpMethod) throws IOException {
		String sResponse;
		// Nothing reaches the network; the SDK sends these requests to the Graph API.
		if (!isSessionValid()) {
			sResponse = "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used.\"}}";
		} else {
			String sId = nextId();
			sResponse = "GET".equals(sHttpMethod) ? "{\"id\":\"" + sId + "\",\"data\":[]}" : "{\"id\":\"" + sId + "\"}";
		}
		Log.i(TAG, "request:" + sHttpMethod + " " + sGraphPath + " params=" + params.keySet() + " -> " + sResponse);
		return sResponse;
	}

	private static synchronized String nextId() {
		m_lLastId = Math.max(m_lLastId + 1, System.currentTimeMillis());
		return String.valueOf(m_lLastId);
	}
}
