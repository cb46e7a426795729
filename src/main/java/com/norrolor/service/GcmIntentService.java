package com.norrolor.service;

import android.content.Context;
import android.content.Intent;

import com.norrolor.misc.GcmConstants;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/**
 * Base of the push service: each push the broadcast receiver hands over is run in the service,
 * under the wake lock, through onMessage. The base handles what every push carries: its type
 * ("mt") and, for a debug push, the "loglevel" that turns the local logs on (above 0) or off.
 */
public class GcmIntentService extends WakeLockAlarmIntentService
{
	private static final String TAG = "GcmIntSvc";

	public GcmIntentService()
	{
		super(TAG);
	}

	public GcmIntentService(String sName)
	{
		super(sName);
	}

	/** Takes the wake lock and starts the service the intent names with the push. */
	public static void runIntentInService(Context context, Intent intent)
	{
		// TAG names the wake lock only when it is first created.
		runIntentInService(context, TAG, intent);
	}

	@Override
	protected void doWork(Intent intent)
	{
		onMessage(this, intent);
	}

	/** Handles one push; subclasses call this first, then handle their own types. */
	protected void onMessage(Context context, Intent intent)
	{
		// A null intent reads as no type, so the debug branch, which uses the intent, never sees
		// one.
		String sMsgType = (intent == null) ? null : intent.getStringExtra(GcmConstants.MESSAGE_TYPE_EXTRA);
		if (MyLog.INFO) MyLog.i(TAG, "onMessage:mt=" + MyUtils.STR(sMsgType));
		if (GcmConstants.MESSAGE_TYPE_DEBUG.equals(sMsgType))
		{
			// A missing or non-numeric level parses as 0 and turns the local logs off.
			int iLevel = MyUtils.getInt(intent.getStringExtra(GcmConstants.LOG_LEVEL_EXTRA_INT));
			MyLog.setEnableLocalLogs(iLevel > 0);
		}
	}
}
