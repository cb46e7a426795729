/*
 * Schedules the repeating sync alarm on any broadcast it receives, creating a temporary
 * AlarmSyncService only to call its scheduling method.
 */
package com.norrolor.android.cimvvm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrolor.android.cimvvm.service.AlarmSyncService;

public class SyncBootBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		(new AlarmSyncService()).IAlarm_scheduleAlarm(context);
	}
}
