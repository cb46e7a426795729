/*
 * Starts AlarmSyncService each time the repeating sync alarm set by AlarmSyncService reaches this
 * receiver, then records when that happened.
 */
package com.norrolor.android.cimvvm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrolor.android.cimvvm.service.AlarmSyncService;

public class SyncAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AlarmSyncService.runIntentInService(context, "SyncAlarmReceiver", new Intent(context, AlarmSyncService.class));
		// The timestamp is in wall-clock milliseconds and is taken after the service request is
		// handed off.
		AlarmSyncService.setLastAlarm(context, System.currentTimeMillis());
	}
}
