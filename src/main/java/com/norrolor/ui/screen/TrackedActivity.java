/*
 * Forwards every start and stop of the activity to the analytics tracker, so subclasses are
 * reported without extra code. When the local error-logging flag is set, onStart also logs the
 * runtime class names of the concrete subclass.
 */
package com.norrolor.ui.screen;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.norrolor.utils.MyLog;

public class TrackedActivity extends Activity{
	public static final String	TAG = "TrackedActity";
	
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

		final boolean bDebug = MyLog.ERROR_LOCAL;
		try
		{
			if (bDebug)
			{
    			// getEnclosingClass is non-null only when the concrete activity is a nested class;
    			// otherwise the class's own name is logged.
    			Class<?> clas = getClass().getEnclosingClass();
    			if (clas != null)
    			{
    				MyLog.le(TAG,"onStart:enclosingclass:" + clas.getName());
    			}
    			else
    			{
    				MyLog.le(TAG,"onStart:clas:" + getClass().getName());
    			}
    			
    			MyLog.le(TAG,"onStart:simpleclass:" + getClass().getSimpleName());
    			MyLog.le(TAG,"onStart:name:" + getClass().getName());
			}
		}
		catch(Exception e)
		{
			MyLog.e(TAG, "onStart:DEBUG exception e=" + e.toString());			
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
