package com.norrolor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.norrolor.persistance.PersistentPreference;
import com.norrolor.utils.MyLog;

/**
 * An IntentService started under a partial wake lock: runIntentInService takes the lock and
 * starts the service, and the lock is let go once doWork has run, so the device stays awake for
 * the work an alarm or a push starts.
 */
public abstract class WakeLockAlarmIntentService extends IntentService
{
	private static final String TAG = "WakeLockAlarmSvc";
	public final static String PREF_LONG_LAST_ALARM = "last_alarm";

	/**
	 * One lock for every subclass and tag; a wake lock counts acquires by default, so each acquire
	 * needs its own release.
	 */
	private static PowerManager.WakeLock m_wakeLock = null;

	public WakeLockAlarmIntentService(String sName)
	{
		super(sName);
	}

	/** The service's work, run on its worker thread while the wake lock is held. */
	protected abstract void doWork(Intent intent);

	/** Takes the wake lock, then starts the service the intent names. */
	public static void runIntentInService(Context context, String sTag, Intent intent)
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "runIntentInService:" + sTag);
		getLock(context, sTag).acquire();
		context.startService(intent);
	}

	/** Records when the last alarm fired (ms since the epoch). */
	public static void setLastAlarm(Context context, long lTimeMs)
	{
		PersistentPreference.setLongPref(context, PREF_LONG_LAST_ALARM, lTimeMs);
	}

	private static synchronized PowerManager.WakeLock getLock(Context context, String sTag)
	{
		if (m_wakeLock == null)
		{
			// Built from the application context, as the lock outlives the caller that first asks
			// for it.
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			m_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, sTag);
		}
		return m_wakeLock;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			doWork(intent);
		}
		finally
		{
			// One release for each runIntentInService
			PowerManager.WakeLock wakeLock = getLock(this, TAG);
			// The isHeld check keeps a delivery with no matching acquire, such as a direct
			// startService, from throwing on release.
			if (wakeLock.isHeld())
				wakeLock.release();
		}
	}
}
