/*
 * Lets the user view and edit one or more comma-separated email delivery addresses. onCreate
 * starts fetchSettingsTask, which runs VmUtils.fetchStatus_NO_UI_THREAD in the background; when it
 * completes, the task fills the field from TPSVMPreference and only then attaches the change
 * watcher. Saving goes through ValidateEmailAddress, which strips spaces, checks each address and
 * starts EmailTask. EmailTask writes the preference and calls the server, restoring the old value
 * on failure and otherwise moving to the message list or settings screen, as chosen by
 * m_bActionBarMsgRedirect. Leaving by back, home or the message icon asks to save first when
 * m_bChangeWasMade is set.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.vvm.VvmUpdateSettingsResponse;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.GoogleAnalyticsUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

public class SettingsEmailDeliveryActivity extends ActionBarActivity implements View.OnClickListener {

	private static final String TAG = "SetEmailAct";

	EditText m_etEmailAddr = null;

	ImageButton m_ibAccept = null;
	ImageButton m_ibCancel = null;
	ImageView m_ibActBarMsgs = null;
	/**
	 * Working copy of the address text: loaded from preferences in onCreate and displayEmail,
	 * replaced with the space-stripped field text by ValidateEmailAddress, and read by EmailTask
	 * in its background step.
	 */
	String m_sEmailAddr;
	
	ProgressBar m_progressBar = null;
	
	/**
	 * m_bChangeWasMade decides whether leaving prompts to save; m_bActionBarMsgRedirect picks
	 * where a save or discard goes, with the message list when true and settings when false.
	 */
	boolean m_bChangeWasMade = false;
	boolean m_bActionBarMsgRedirect = false;
	
	private void findViews() {
		m_etEmailAddr = (EditText) findViewById(R.id.id_edit_email);
		m_ibAccept = (ImageButton) findViewById(R.id.id_btn_accept);
		m_ibCancel = (ImageButton) findViewById(R.id.id_btn_cancel);
		m_ibActBarMsgs = (ImageView) findViewById(R.id.act_bar_msg);
	}

	/**
	 * Rereads the preference rather than trusting m_sEmailAddr, so the field shows whatever is
	 * stored once the fetch has finished.
	 */
	public void displayEmail() {
		if (m_etEmailAddr != null) {
			m_sEmailAddr = TPSVMPreference.getEmailAddr(this);
			m_etEmailAddr.setText(MyUtils.STR(m_sEmailAddr));
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.email_delivery_view);
        // set up action bar back arrow
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
		  	 actionBar.setDisplayHomeAsUpEnabled(true);
		  	 actionBar.setTitle("Email Delivery");
        }
        findViews();
        
		// Sets m_sEmailAddr right away; the field itself is filled later by displayEmail when the
		// fetch completes.
		m_sEmailAddr = TPSVMPreference.getEmailAddr(this);
        if (m_etEmailAddr != null) {
			// The fetch is started only when the field exists, because finishing the fetch fills
			// that field and attaches its watcher.
			SettingsEmailDeliveryActivity.fetchStatus(SettingsEmailDeliveryActivity.this);
        }
        if (m_ibAccept != null) {
        	m_ibAccept.setOnClickListener(this);
        }
        if (m_ibCancel != null) {
        	m_ibCancel.setOnClickListener(this);
        }
    	if (m_ibActBarMsgs != null) {
    		m_ibActBarMsgs.setOnClickListener(this);
    	}
    }
    /**
     * Each real edit calls beforeTextChanged, then onTextChanged and afterTextChanged, so the
     * false from the first is always overwritten by true. Nothing here clears the flag again, so
     * typing text back to its original value still counts as a change.
     */
    public void trackTextChanges() {
	    if (m_etEmailAddr != null) {   	
	    	m_etEmailAddr.addTextChangedListener(new TextWatcher() {
	    		
				@Override
				public void afterTextChanged(Editable s) {
					m_bChangeWasMade = true;
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					m_bChangeWasMade = false;	
				}
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					m_bChangeWasMade = true;			
				}		
			});
	    }
    }
	@Override
	protected  void onStart(){
		 super.onStart();
     	 GoogleAnalyticsUtils.activityStart(this);
	}
	@Override
	protected  void onStop(){
		 super.onStop();
     	 GoogleAnalyticsUtils.activityStop(this);
	}
	/**
	 * OK runs ValidateEmailAddress, which leaves the screen only after a successful server save;
	 * Cancel drops the edits and goes to the screen picked by m_bActionBarMsgRedirect.
	 */
	public void changesMadeShowAlertDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage("You've made changes, do you want to save them?");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ValidateEmailAddress();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
				if(m_bActionBarMsgRedirect){
					Intent iMessageList = new Intent(SettingsEmailDeliveryActivity.this, MessageListActivity.class);
	        		startActivity(iMessageList);
	        		finish();
				}else
				{ 
					Intent i = new Intent(SettingsEmailDeliveryActivity.this, SettingsActivity.class);
					startActivity(i);
					finish();
				}
			}
		});
		alertDialog.show();
	}
    
    

	public boolean ValidateEmailAddress() {
    	boolean result = true;
    	if (m_etEmailAddr != null){
    		m_sEmailAddr = m_etEmailAddr.getText().toString();
    		if (m_sEmailAddr != null) {
    			m_sEmailAddr = m_sEmailAddr.replace(" ", "");
    		}
    	}
    	boolean isvalid = true;
    	if(!MyUtils.isEmpty(m_sEmailAddr))
		{
			String[] emails = m_sEmailAddr.split(","); 
	    	if (emails != null && emails.length > 0) {    		
	    		for (int i = 0; i < emails.length; i++) {    		
	    			isvalid &= MyUtils.isValidEmail(emails[i]);
	    			// Stops at the first invalid address, since isvalid cannot turn true again
	    			// once false.
	    			if(!isvalid) {break;}
	    		}    				
	    	}
    	}
    	if (isvalid) {
    		// EmailTask stores the address, keeping the previous one to put back if the server
    		// fails; an empty field counts as valid, so an empty string is saved and sent.
      		new EmailTask().execute();       		
    	}
    	else {
    		Toast.makeText(this, "One or more emails entered are not valid.", Toast.LENGTH_LONG).show();
    		result = false;
    	}
    	return result;
    }
	
    
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.id_btn_accept: 
			{
				ValidateEmailAddress();
			}
			break;
		case R.id.id_btn_cancel:
			{
				Intent i = new Intent(this, SettingsActivity.class);
				startActivity(i);
				finish();
			}
			break;
		// Tapping the message icon with unsaved edits shows the prompt and marks that the save or
		// discard should go to the message list. Without edits it goes to the message list
		// directly.
		case R.id.act_bar_msg:
			if(m_bChangeWasMade){
				changesMadeShowAlertDialog();
				// Setting the flag after show() still works, because the dialog's button callbacks
				// run later on the UI thread.
				m_bActionBarMsgRedirect = true;
			}
			else
			{
				Intent i = new Intent(this, MessageListActivity.class);
				startActivity(i);
				finish();
			}
		default:
		}
	}

	
    @Override
	public void onBackPressed() {
		// Without edits, back goes straight to settings; with edits, the dialog decides where to
		// go.
		if(m_bChangeWasMade){
			changesMadeShowAlertDialog();
		}
		else
		{
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			finish();
		}
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	      // The up arrow is routed through onBackPressed, so the same unsaved-change prompt
	      // applies.
	      case android.R.id.home: {        
	    	onBackPressed();
			return true;
	      }
	      default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait is requested again on every configuration change this activity handles itself.
		super.onConfigurationChanged(newConfig);
		// force portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	/**
	 * Creates the fetch task with an explicit reference to the activity, because the nested task
	 * class is static, and runs it.
	 */
	public static void fetchStatus(SettingsEmailDeliveryActivity activity) {		
		fetchSettingsTask fst = new fetchSettingsTask(activity);
		if (fst == null) {
			if (MyLog.ERROR) {
				MyLog.e(TAG, "fetchStatus:failed to create asynctask");
			}
		}
		else {
			fst.execute();
		}		
	}

	/**
	 * onPreExecute shows a progress dialog, and onPostExecute dismisses it. m_bSaveFailed is set
	 * in doInBackground and read in onPostExecute, which AsyncTask runs after the background step
	 * ends.
	 */
	private class EmailTask extends AsyncTask<Void, Void, Void> { 
		ProgressDialog m_dialogProgress = null;
		boolean m_bSaveFailed = false;
		@Override
		protected void onPreExecute() {
			try {
				m_dialogProgress = ProgressDialog.show(SettingsEmailDeliveryActivity.this, "", "Saving Email Address ...", true);
			} catch (Exception e) {
				if (MyLog.ERROR) {
					MyLog.e(TAG, "EmailTask error saving email addr:" + e);
				}
			}
		}
		@Override
		protected void onPostExecute(Void param) {
			
			if (m_dialogProgress != null) {
				try { m_dialogProgress.dismiss(); }
				catch (Exception ex) { 
					if (MyLog.ERROR) {
						MyLog.e(TAG, "EmailTask couldn't dismiss dialog e:" + ex);
					}
				}
			}
			if (m_bSaveFailed) {
				Toast.makeText(SettingsEmailDeliveryActivity.this, "Email address could not be saved.", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			// The old value is read before being overwritten, so the failure path can put it back.
			String sPrevEmailAddress = TPSVMPreference.getEmailAddr(SettingsEmailDeliveryActivity.this);
			TPSVMPreference.setEmailAddr(SettingsEmailDeliveryActivity.this, m_sEmailAddr);
			
			// The preference already holds the new address at this point, so any server failure or
			// null response has to undo it.
			VvmUpdateSettingsResponse oSettingsResp = TPSVMRequest.updateEmailAddr(SettingsEmailDeliveryActivity.this, m_sEmailAddr);
			if (oSettingsResp == null || oSettingsResp.isSuccess() == false) {
				// restore the previous address when the server update fails
				TPSVMPreference.setEmailAddr(SettingsEmailDeliveryActivity.this, sPrevEmailAddress);
				if (MyLog.ERROR) {
					MyLog.e(TAG,"ReachMeTask:failed to update reachme=" + MyUtils.STR(m_sEmailAddr));
				}
				m_bSaveFailed = true;
				return null;
			}	
			
			// On success the task opens the next screen and finishes this activity from the
			// background step, so onPostExecute then has only the dialog left to dismiss.
			if(m_bActionBarMsgRedirect){
				Intent iMessageList = new Intent(SettingsEmailDeliveryActivity.this, MessageListActivity.class);
        		startActivity(iMessageList);
        		finish();
			}
			else
			{ 
				Intent i = new Intent(SettingsEmailDeliveryActivity.this, SettingsActivity.class);
				startActivity(i);
				finish();
			}
			return null;           
	    }
		
	}

    /**
     * Holds the activity it was created for. onPostExecute calls back into that activity to fill
     * the field and start watching it.
     */
    public static class fetchSettingsTask extends AsyncTask<Void, Void, Boolean> { 
    	ProgressDialog m_dialogProgress;

    	SettingsEmailDeliveryActivity m_SettingsActivity = null;
		fetchSettingsTask(SettingsEmailDeliveryActivity activity)  {
			m_SettingsActivity = activity;
		}   			
		@Override
		protected void onPreExecute() {
			if (MyLog.DEBUG) {
				MyLog.d(TAG, "fetchSettingsTask:pre execute");
			}
			try {
				m_dialogProgress = ProgressDialog.show(m_SettingsActivity, "", "Loading Email ...", true);
			} catch (Exception e) {
				if (MyLog.ERROR) {
					MyLog.e(TAG, "fetchSettinsgTask:Couldn't create dialog e:" + e);
				}
			}
		}
		@Override
		protected void onPostExecute(Boolean bResult) {
			if (MyLog.DEBUG) {
				MyLog.d(TAG, "fetchSettingsTask:post execute");
			}
			if (m_dialogProgress != null) {
				try { m_dialogProgress.dismiss(); }
				catch (Exception ex) { 
					if (MyLog.ERROR) {
						MyLog.e(TAG, "fetchSettingsTask:Couldn't dismiss dialog e:" + ex);
					}
				}
			}
			else {
				if (MyLog.ERROR) {
					MyLog.e(TAG, "fetchSettingsTask:dialog==null");
				}
			}
			// Runs whether or not the fetch succeeded, so the field always shows the stored
			// address. The text is set before the watcher is attached, so loading it does not mark
			// a change.
			m_SettingsActivity.displayEmail();
			m_SettingsActivity.trackTextChanges();
			// A failed fetch shows the shared error message after the field has been filled.
			if (bResult == false) {
				String s = "Error: " + AndroidUtils.getLastErrorCode() + " : " + AndroidUtils.getLastErrorMsg();
				VmUtils.showErrorMsg(m_SettingsActivity);
			}
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			if (MyLog.DEBUG) {
				MyLog.d(TAG, "fetchSettingsTask:background");
			}
			// The fetched-status flag is stored only on success, and the result goes to
			// onPostExecute for the error check.
			boolean bResult = VmUtils.fetchStatus_NO_UI_THREAD(m_SettingsActivity);
			if (bResult == true) {
				TPSVMPreference.setFetchedStatus(m_SettingsActivity, true);
			}
			return bResult;
		}    			
    	
    }
}
