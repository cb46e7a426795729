package com.norrolor.android.cimvvm.ui.component;

import android.app.Activity;
import android.content.Intent;

import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.screen.AccountWallActivity;
import com.norrolor.android.cimvvm.ui.screen.MessageListActivity;
import com.norrolor.utils.MyLog;

/**
 * Chooses and starts the screen that follows the current one, finishing the calling activity.
 */
public class ActivitySwitchController
{
	private static final String TAG = "ActivitySwitchController";

	private static final int ACCOUNT_CALL_NUMBER_UNASSIGNED = -1;
	private static final int ACCOUNT_NA = 0;
	private static final int ACCOUNT_CREATED = 1;
	private static final int ACCOUNT_CALL_NUMBER_NOT_VERIFIED = 2;		
	private static final int ACCOUNT_PIN_REQUESTED = 3;
	public static final int ACCOUNT_PIN_CHANGED = 13;
	private static final int ACCOUNT_PIN_ATTEMPT_FAILED = 5;
	private static final int ACCOUNT_PIN_REQUESTED_AFTER_FAILED = 6;

	private static final int ACCOUNT_POA_REQUESTED = 7;
	private static final int ACCOUNT_SET_COUNTRY_CODE = 8;
	private static final int ACCOUNT_ID_TYPE_SELECTION = 9;
	private static final int ACCOUNT_CALL_NUMBER_VERIFIED_BEFORE_COMPLETE = 11;
	private static final int ACCOUNT_COMPLETE = 4;
	
	public static final int ACTIVITY_NA  = 0;
	public static final int ACTIVITY_STARTUP = 1;
	public static final int ACTIVITY_MESSAGE_LIST = 2;
	
	/**
	 * Same as the two-argument form with no current screen given, so the message list is always
	 * opened.
	 */
	public static void startNextActivity(Activity oActivity)
	{
		startNextActivity(oActivity, ACTIVITY_NA);
	}
	
	/**
	 * When already on the message list, returns without starting anything.
	 */
	public static void startNextActivity(Activity oActivity, int nCurrentActivity)
	{
		// The stored state is read but not used; the account is always treated as complete
		TPSVMPreference.getIntPref(oActivity, "intAccountstate");
		int m_iAccountState = ACCOUNT_COMPLETE;
		Intent intent;
		// Stay at the message activity no matter add or edit
		if (nCurrentActivity == ACTIVITY_MESSAGE_LIST)
			return;
		
		if (MyLog.INFO) {			
			MyLog.i(TAG, "m_iAccountState = "+m_iAccountState);
		}
		
		// Any state code not listed in a case goes to the default branch, which opens the account
		// wall. Each branch starts its screen once; finishing after starting, together with
		// FLAG_ACTIVITY_CLEAR_TOP, keeps the caller off the back stack.
		switch(m_iAccountState) {
			case ACCOUNT_CALL_NUMBER_UNASSIGNED:
			case ACCOUNT_CREATED:
			case ACCOUNT_CALL_NUMBER_NOT_VERIFIED:		
			case ACCOUNT_PIN_REQUESTED:			
			case ACCOUNT_PIN_REQUESTED_AFTER_FAILED:
			case ACCOUNT_PIN_ATTEMPT_FAILED:			
			case ACCOUNT_POA_REQUESTED:
			case ACCOUNT_SET_COUNTRY_CODE:
			case ACCOUNT_ID_TYPE_SELECTION:
				intent = new Intent(oActivity, AccountWallActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				oActivity.startActivity(intent);
				oActivity.finish();
				break;
			case ACCOUNT_NA:
			case ACCOUNT_CALL_NUMBER_VERIFIED_BEFORE_COMPLETE:
			case ACCOUNT_COMPLETE:
				// Leave the icon activity as defined
				if (nCurrentActivity != ACTIVITY_MESSAGE_LIST) {
					intent = new Intent(oActivity, MessageListActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					oActivity.startActivity(intent);
					oActivity.finish();
				}
				break;
			default:
				intent = new Intent(oActivity, AccountWallActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				oActivity.startActivity(intent);
				oActivity.finish();
		}	
	}
}
