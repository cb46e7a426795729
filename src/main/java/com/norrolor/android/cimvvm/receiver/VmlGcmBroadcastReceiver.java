/*
 * Forwards each received broadcast to VmlGcmIntentService. setClass retargets the incoming intent
 * itself, so its action and extras reach the service unchanged, and the service's own helper
 * starts it.
 */
package com.norrolor.android.cimvvm.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrolor.android.cimvvm.service.VmlGcmIntentService;

public class VmlGcmBroadcastReceiver extends BroadcastReceiver
{
	final static String TAG = "GcmRcvr";
	final static String GCM_INTENT_SERVICE = "com.norrolor.android.vml.service.VmlGcmIntentService";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Explicitly specify that intent should go to our service
		intent.setClass(context, VmlGcmIntentService.class);
		VmlGcmIntentService.runIntentInService(context, intent);
		// The result code only reaches the sender when the broadcast is ordered.
		setResultCode(Activity.RESULT_OK);
    }
}
