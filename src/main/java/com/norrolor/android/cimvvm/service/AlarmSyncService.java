/*
 * Uploads app logs from a WakeLockAlarmIntentService subclass that is also the alarm listener
 * driving it. IAlarm_scheduleAlarm registers a repeating alarm that broadcasts to
 * SyncAlarmReceiver, and that receiver starts this service again. doWork then calls
 * VmUtils.syncAppLogs.
 */
package com.norrolor.android.cimvvm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norrolor.android.cimvvm.receiver.SyncAlarmReceiver;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.interfaces.IAlarmListener;
import com.norrolor.service.WakeLockAlarmIntentService;
import com.norrolor.utils.MyLog;

public class AlarmSyncService extends WakeLockAlarmIntentService implements IAlarmListener
{
	public static final String TAG = "NewSyncSvc";
	public static final long MAX_SYNC_RECENT_INTERVAL_MS = 60 * 60 * 1000; // 1 Hr 
	public static final long MAX_SYNC_FULL_INTERVAL_MS = 24 * 60 * 60 * 1000; // 1 day 

	public AlarmSyncService()
	{
		super("NewSyncService");
		if (MyLog.DEBUG)
		{
			MyLog.d(TAG, "NewSyncService");
		}
	}

	@Override
	protected void doWork(Intent intent)
	{
		VmUtils.syncAppLogs(this);
	}
	
	@Override
	public long  IAlarm_getMaxIntervalMs(Context ctx)
	{
		return MAX_SYNC_RECENT_INTERVAL_MS;
	}
	@Override
	public void IAlarm_processAlarm(Context ctx)
	{
		runIntentInService(ctx, "NewSyncService", new Intent(ctx, AlarmSyncService.class));
	}
	@Override
	public void IAlarm_scheduleAlarm(Context ctx)
	{
		AlarmManager mgr = null;
		PendingIntent pi = null;
		Intent i = null;

		i = new Intent(ctx, SyncAlarmReceiver.class);
		// Request code 0 and flags 0 yield a PendingIntent equal to any earlier one for this
		// receiver, so a repeated call replaces the existing alarm instead of adding a second one.
		pi = PendingIntent.getBroadcast(ctx, 0, i, 0);
		mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// The first trigger time is now, so scheduling also causes an immediate sync, followed by
		// one every 3,600,000 ms.
		mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), MAX_SYNC_RECENT_INTERVAL_MS, pi); //elapsedRealTime includes sleep time
	}	


}
