/*
 * Runs background sync work requested by an action string on the Intent, one request at a time on
 * the IntentService worker thread. onHandleIntent maps each action to a fixed sequence of calls
 * into TPSVMRequest, VmUtils and CvSyncUtils. The static helpers build an Intent for this class
 * with the chosen action and start the service. Failures are only logged, so callers get no result
 * back.
 */
package com.norrolor.android.cimvvm.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/**
 * A TaskService that performs background tasks on its own thread.
 */
public class TaskService extends IntentService {

	private static final String TAG = "TaskService";

	/**
	 * Holds the service itself, set in the constructor; it is the Context handed to
	 * fetchMsgList_NO_UI.
	 */
	Context m_context = null;

	public TaskService() {
		super("TaskService");
		m_context = this;
	}

	/**
	 * An empty action is logged and ignored, and an unrecognised action does nothing. Any
	 * exception ends the whole request and is logged with the action. Steps run in the order
	 * written, so in FETCH_STARTUP an exception thrown by getOffers means contacts and greetings
	 * are never fetched.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		String sAction = null;
		try {
			sAction = intent.getAction();
			if (MyUtils.isEmpty(sAction)) {
				if (MyLog.ERROR) MyLog.e(TAG, "onHandleI: missing action");
				return;
			}

			if (MyLog.DEBUG) MyLog.d(TAG, "onHandleI: action=" + sAction);
			if (sAction.equals("com.norrolor.android.cimvvm.FETCH_APP_RES")) {
				TPSVMRequest.getAppConfigs(this);
			}
			else if (sAction.equals("com.norrolor.android.cimvvm.FETCH_OFFERS")) {
				VmUtils.getOffers(this);
			}
			else if (sAction.equals("com.norrolor.android.cimvvm.FETCH_OFFERS_APP_RES")) {
				VmUtils.getOffers(this);
				TPSVMRequest.getAppConfigs(this);
			}
			else if (sAction.equals("com.norrolor.android.cimvvm.FETCH_MSG_LIST")) {
				// The message-list fetch takes an opened DBHelper, so the shared instance is
				// opened before the call.
				DBHelper m_DBHelper = DBHelper.getInstance(this);
				m_DBHelper.open();
				boolean bRecentOnly = false;
				VmUtils.fetchMsgList_NO_UI(m_context, m_DBHelper, bRecentOnly);
			}
			else if (sAction.equals("com.norrolor.android.cimvvm.FETCH_GRP_LIST") ||
				sAction.equals("com.norrolor.android.cimvvm.FETCH_FRIENDS")) {
				// nothing to do for these actions
			}
			else if (sAction.equals("com.norrolor.android.cimvvm.FETCH_CONTACTS_OFFERS_APP_RES")) {
				VmUtils.getOffers(this);
				CvSyncUtils.fetchContacts(this);
				TPSVMRequest.getAppConfigs(this);
			}
			else if (sAction.equals("com.norrolor.android.cimvvm.FETCH_GREETINGS")) {
				CvSyncUtils.fetchGreetings_NO_UI(this, true);
			}
			else if (sAction.equals("com.norrolor.android.cimvvm.FETCH_STARTUP")) {
				TPSVMRequest.getAppConfigs(this);
				VmUtils.getOffers(this);
				CvSyncUtils.fetchContacts(this);
				CvSyncUtils.fetchGreetings_NO_UI(this, true);
			}
			else if (sAction.equals("com.norrolor.android.cimvvm.FETCH_CONTACTS")) {
				// Local contacts are pushed first, and the fetch runs only after the push returns.
				CvSyncUtils.pushLocalContacts(this);
				CvSyncUtils.fetchContacts(this);
			}
			else if (sAction.equals("com.norrolor.android.cimvvm.PUSH_LOCAL")) {
				CvSyncUtils.pushLocalContacts(this);
			}
			else if (sAction.equals("com.norrolor.android.cimvvm.FETCH_ALL")) {
				DBHelper dbHelper;
				dbHelper = DBHelper.getInstance(this);
				dbHelper.open();
				VmUtils.getOffers(this);
				CvSyncUtils.fetchContacts(this);
				TPSVMRequest.getAppConfigs(this);
				boolean bRecentOnly = false;
				VmUtils.fetchMsgList_NO_UI(m_context, dbHelper, bRecentOnly);

			}
		} 
		catch (Exception ex) {
			if (MyLog.ERROR) MyLog.e(TAG, "onHandleI:Error action=" 
					+ MyUtils.STR(sAction) + " :Ex=" + ex);
		}
	}

	/**
	 * startService returns null when the service cannot be started. That case is only logged, so
	 * the caller cannot tell it happened.
	 */
	public static void startTaskService(Context context, String sAction, String sLabel) {
		 Intent iTaskService = new Intent(context, TaskService.class);
		  iTaskService.setAction(sAction);
		  ComponentName oCN = context.startService(iTaskService);
		  if (oCN != null) {
			if (MyLog.DEBUG) MyLog.d(TAG, ":taskservice started name="+oCN.toString());
		  }
		  else
			if (MyLog.ERROR) MyLog.e(TAG, "taskService couldn't be started");
	}

	/**
	 * Builds the Intent itself instead of going through startTaskService, so the start result is
	 * not logged.
	 */
	public static void pushLocalContacts(Context context, String sLabel) {
		Intent iTaskService = new Intent(context, TaskService.class);
		iTaskService.setAction("com.norrolor.android.cimvvm.PUSH_LOCAL");
		context.startService(iTaskService);
	}

	public static void fetchContacts(Context context, String sLabel) {
		startTaskService(context, "com.norrolor.android.cimvvm.FETCH_CONTACTS", sLabel);
	}

	public static void fetchGreetings(Context context, String sLabel) {
		startTaskService(context, "com.norrolor.android.cimvvm.FETCH_GREETINGS", sLabel);
	}

	public static void fetchOffers(Context context, String sLabel) {
		startTaskService(context, "com.norrolor.android.cimvvm.FETCH_OFFERS", sLabel);
	}

}
