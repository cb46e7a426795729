// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.CampaignTrackingReceiver:
// takes the install referrer and keeps it on the default tracker, so it rides on later hits.
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
	private static final String TAG = "GACampaignRcvr";

	/** Keeps the intent's "referrer" extra as the campaign of later hits. */
	@Override
	public void onReceive(Context context, Intent intent) {
		String sReferrer = intent.getStringExtra("referrer");
		Log.i(TAG, "onReceive:referrer=" + sReferrer);
		if (sReferrer != null) {
			GoogleAnalytics.getInstance(context).getDefaultTracker().set("&referrer", sReferrer);
		}
	}
}
