// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.Tracker: keeps the fields
// set on it, logs each hit handed to it, sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
	private static final String TAG = "GATracker";

	private final GoogleAnalytics m_ga;
	private final Map<String, String> m_mapFields = new LinkedHashMap<String, String>();

	Tracker(GoogleAnalytics ga) {
		m_ga = ga;
	}

	/** Sets a field that rides on the hits sent after it. */
	public synchronized void set(String sKey, String sValue) {
		m_mapFields.put(sKey, sValue);
	}

	/** Logs one hit (the tracker's fields plus the given ones); dropped while opted out. */
	public synchronized void send(Map<String, String> mapParams) {
		if (m_ga.isAppOptOut()) {
			Log.i(TAG, "send:opted out, hit dropped " + mapParams);
			return;
		}
		Map<String, String> mapHit = new LinkedHashMap<String, String>(m_mapFields);
		mapHit.putAll(mapParams);
		Log.i(TAG, "send:hit " + mapHit);
	}
}
