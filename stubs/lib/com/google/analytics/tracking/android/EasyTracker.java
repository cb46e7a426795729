// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker: the app's
// default tracker, recording a screen view for each activity start.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker m_instance = null;

	private EasyTracker(Context context) {
		super(GoogleAnalytics.getInstance(context));
	}

	/** The one EasyTracker of the app. */
	public static synchronized EasyTracker getInstance(Context context) {
		if (m_instance == null) {
			m_instance = new EasyTracker(context);
		}
		return m_instance;
	}

	/** Records a screen view named after the activity's class. */
	public void activityStart(Activity activity) {
		set(Fields.SCREEN_NAME, activity.getClass().getCanonicalName());
		send(MapBuilder.createAppView().build());
	}

	/** Notes that the activity stopped; no hit. */
	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop:" + activity.getClass().getCanonicalName());
	}
}
