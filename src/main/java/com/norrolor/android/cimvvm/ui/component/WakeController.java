package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.os.PowerManager;

import com.norrolor.utils.MyLog;

/**
 * One process-wide wake lock that turns the screen on and keeps it bright, for DisplayController:
 * taken when the screen is turned on, let go when it is turned off.
 */
public class WakeController
{
	private static final String TAG = "WakeController";

	/**
	 * Static, so the whole process shares one lock.
	 */
	private static PowerManager.WakeLock m_wakeLock = null;

	/** Turns the screen on and keeps it on until releaseStaticLock; taking it twice holds it once. */
	@SuppressWarnings("deprecation")
	public static synchronized void acquireStaticLock(Context ctx)
	{
		if (m_wakeLock == null)
		{
			// The application context keeps the lock from being tied to the calling screen.
			PowerManager pm = (PowerManager) ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
			// Without reference counting, one release frees it however many times it was acquired.
			m_wakeLock.setReferenceCounted(false);
		}
		if (MyLog.DEBUG) MyLog.d(TAG, "acquireStaticLock");
		m_wakeLock.acquire();
	}

	/** Lets the screen go off again. */
	public static synchronized void releaseStaticLock(Context ctx)
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "releaseStaticLock");
		// Releasing before any acquire, or twice in a row, does nothing.
		if (m_wakeLock != null && m_wakeLock.isHeld())
			m_wakeLock.release();
	}
}
