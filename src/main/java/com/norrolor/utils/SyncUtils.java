package com.norrolor.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.norrolor.interfaces.IRunASyncSaveTask;
import com.norrolor.interfaces.IRunASyncTask;
import com.norrolor.misc.SyncConstants;

/**
 * Sync helpers shared by the apps: the refresh start/end broadcast and background tasks that run
 * a caller's pre/background/post steps, behind a progress dialog when blocking.
 */
public class SyncUtils
{
	private static final String TAG = "SyncUtils";

	/** Broadcasts that a refresh of sElement started (bStart) or ended. */
	public static void Broadcast(Context ctx, boolean bStart, String sElement)
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "Broadcast:start=" + bStart + " element=" + sElement);
		Intent intent = new Intent(bStart ? SyncConstants.BROADCAST_REFRESH_START : SyncConstants.BROADCAST_REFRESH_END);
		intent.putExtra(SyncConstants.BROADCAST_ELEMENT, sElement);
		ctx.sendBroadcast(intent);
	}

	/** Shows the progress dialog for a blocking task; null when not blocking or it cannot be shown. */
	private static ProgressDialog showProgress(Context ctx, boolean bBlocking, String sMessage)
	{
		// Any failure to show the dialog, such as a context that cannot host a window, leaves
		// null, and the task still runs without a dialog.
		ProgressDialog dialogProgress = null;
		try
		{
			if (bBlocking)
				dialogProgress = ProgressDialog.show(ctx, null, sMessage, true);
		}
		catch (Exception e)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "Couldn't create dialog e:" + e);
		}
		return dialogProgress;
	}

	private static void dismissProgress(ProgressDialog dialogProgress)
	{
		// Dismissing can fail once the dialog's window is gone. The failure is only logged, so the
		// caller's post step still runs.
		try
		{
			if (dialogProgress != null)
				dialogProgress.dismiss();
		}
		catch (Exception e)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "Couldn't dismiss dialog e:" + e);
		}
	}

	/**
	 * Runs an IRunASyncTask's steps: onPreExcecute and onPostExcecute on the UI thread,
	 * doInBackground on a worker, its result passed to onPostExcecute.
	 */
	public static class RunASyncTask extends AsyncTask<Void, Void, Boolean>
	{
		Context m_context;
		IRunASyncTask m_task;
		boolean m_bBlocking;
		ProgressDialog m_dialogProgress = null;

		public RunASyncTask(Context ctx, IRunASyncTask task, boolean bBlocking)
		{
			m_context = ctx;
			m_task = task;
			m_bBlocking = bBlocking;
		}

		@Override
		protected void onPreExecute()
		{
			// The dialog is up before the caller's pre step runs, so that step already runs behind
			// it.
			m_dialogProgress = showProgress(m_context, m_bBlocking, "Please wait...");
			m_task.IRunASyncTask_onPreExcecute();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// This runs on a worker thread, so the caller's background step must not touch views.
			// Its Boolean goes to the post step unchanged.
			return m_task.IRunASyncTask_doInBackground();
		}

		@Override
		protected void onPostExecute(Boolean bResult)
		{
			// The dialog goes before the caller's post step runs, so it is gone even if that step
			// throws.
			dismissProgress(m_dialogProgress);
			m_task.IRunASyncTask_onPostExcecute(bResult);
		}
	}

	/** The same for an IRunASyncSaveTask, with a "Saving ..." dialog when blocking. */
	public static class RunASyncSaveTask extends AsyncTask<Void, Void, Boolean>
	{
		Context m_context;
		IRunASyncSaveTask m_task;
		boolean m_bBlocking;
		ProgressDialog m_dialogProgress = null;

		public RunASyncSaveTask(Context ctx, IRunASyncSaveTask task, boolean bBlocking)
		{
			m_context = ctx;
			m_task = task;
			m_bBlocking = bBlocking;
		}

		@Override
		protected void onPreExecute()
		{
			// Same order as RunASyncTask: the dialog first, then the caller's pre step.
			m_dialogProgress = showProgress(m_context, m_bBlocking, "Saving ...");
			m_task.IRunASyncSaveTask_onPreExcecute();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			return m_task.IRunASyncSaveTask_doInBackground();
		}

		@Override
		protected void onPostExecute(Boolean bResult)
		{
			dismissProgress(m_dialogProgress);
			m_task.IRunASyncSaveTask_onPostExcecute(bResult);
		}
	}
}
