// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.GoogleAnalytics: a plain
// analytics service that keeps and logs what it is handed and sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
	private static final String TAG = "GoogleAnalytics";
	private static GoogleAnalytics m_instance = null;

	private final Context m_context;
	private final Logger m_logger = new Logger();
	private boolean m_bAppOptOut = false;

	private GoogleAnalytics(Context context) {
		m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The one analytics instance of the app. */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (m_instance == null) {
			m_instance = new GoogleAnalytics(context);
		}
		return m_instance;
	}

	/** The app's default tracker (the EasyTracker). */
	public Tracker getDefaultTracker() {
		return EasyTracker.getInstance(m_context);
	}

	/** The analytics logger. */
	public Logger getLogger() {
		return m_logger;
	}

	/** Dry run: hits are kept and logged but never sent (the stand-in sends none anyway). */
	public void setDryRun(boolean bDryRun) {
		Log.i(TAG, "setDryRun:" + bDryRun);
	}

	/** App-wide opt-out: while set, trackers drop every hit. */
	public synchronized void setAppOptOut(boolean bOptOut) {
		m_bAppOptOut = bOptOut;
		Log.i(TAG, "setAppOptOut:" + bOptOut);
	}

	synchronized boolean isAppOptOut() {
		return m_bAppOptOut;
	}
}
