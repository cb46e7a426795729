/*
 * Contract for alarm clients: process an alarm, schedule the next one, and report a maximum
 * interval in milliseconds.
 */
package com.norrolor.interfaces;

import android.content.Context;

public interface IAlarmListener
{
	public void IAlarm_processAlarm(Context oContext);
	public void IAlarm_scheduleAlarm(Context oContext);
	public long IAlarm_getMaxIntervalMs(Context oContext);
}
