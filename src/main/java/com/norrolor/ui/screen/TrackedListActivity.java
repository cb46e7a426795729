package com.norrolor.ui.screen;

import android.app.ListActivity;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Base list activity that reports each start and stop to EasyTracker, as TrackedActivity does.
 */
public class TrackedListActivity extends ListActivity
{
	@Override
	protected void onStart()
	{
		super.onStart();
		// Reported after super.onStart so the activity is fully started; each start is paired with
		// the stop below.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
