/*
 * Handles the market's install referrer broadcast. It reads the "referrer" extra, logs all intent
 * extras and saves a non-empty referrer to preferences. It then passes the unchanged intent to the
 * analytics forwarding helper.
 */
package com.norrolor.android.cimvvm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.GoogleAnalyticsUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/*
 * A BroadcastReceiver that receives the referrer broadcast from the market.
 * Saves the referrer and forwards the campaign information to Google Analytics.
 */
public class CampaignBroadcastReceiver extends BroadcastReceiver
{
	private static final String TAG = "MyBcastRcvr";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Extract referrer from Intent extras
		Bundle oBundle = intent.getExtras();
		String sReferrer = oBundle.getString("referrer");
		String sPairSeparator = "&";
		String sNameValueSeparator = "=";

		AndroidUtils.LogExtras(TAG, intent);

		sReferrer = MyUtils.STR(sReferrer);
		// A referrer is saved only when it is non-empty, so a broadcast without one leaves any
		// earlier saved referrer in place.
		if (!MyUtils.isEmpty(sReferrer))
		{
			TPSVMPreference.setAppStoreReferrer(context, sReferrer);
		}
		if (MyLog.INFO)
		{
			MyLog.i(TAG, "onRecv:referer = " + sReferrer);
		}
		// Pairs are split on "&", and each name is split from its value on "=".
		String sUtmCampaign = MyUtils.parseNVPairs(sPairSeparator, sNameValueSeparator, sReferrer).get("utm_campaign");

		try
		{
			// Any exception from forwarding is caught and logged, so a failure there cannot escape
			// onReceive.
			GoogleAnalyticsUtils.forwardCampaignTracking(context, intent);
		}

		catch (Exception e)
		{
			if (MyLog.ERROR)
			{
				MyLog.e(TAG, "onRecv:Failed to instantiate AnalyticsReceiver");
			}
		}
	}
}
