/*
 * Shows the Find Me number kept in preferences, lets the user edit it, and sends a new value to
 * the server through a background task before moving to another screen. onCreate loads the stored
 * number and starts a status fetch when none is stored and no fetch has succeeded before. It also
 * attaches the listeners and notes whether the caller set the "findmesettings" extra. Accept
 * validates the text. A bad non-empty number is rejected, an empty one needs confirmation, and a
 * valid one is formatted, saved and sent by ReachMeTask. Edits set m_bChangeWasMade, and back or
 * action bar taps then prompt to save; the redirect flags those taps set, plus m_bViaGroupFindMe,
 * choose where a successful update or a discarded edit leads.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.vvm.VvmRequest;
import com.norrolor.api.vvm.VvmStatusResponse;
import com.norrolor.api.vvm.VvmUpdateSettingsResponse;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/**
 * Allows the user to set the specific controls associated with theirs account
 */
public class SettingsFindMeActivity extends TrackedActivity implements View.OnClickListener{
	private static final String TAG = "SetFindMeAct";

    /**
     * View references stay null until findViews runs. findViewById returns null when the layout
     * lacks an id, which is why most uses check for null first.
     */
    EditText m_etReachMe=null;
    ImageButton m_ibAccept=null, m_ibCancel=null;
    ImageView m_ibActBarMsgs=null, m_ibActBarGrps=null;;
    ProgressBar m_progressBar=null;
    /**
     * Holds the number being shown or validated. It is written on the UI thread and read by
     * ReachMeTask.doInBackground on a worker thread, so it must be set before the task is
     * executed.
     */
    String m_sReachMe;
    /**
     * m_bChangeWasMade is written only by the text watcher, so once it is true it stays true for
     * the life of this instance. The two redirect flags are set only when an action bar icon is
     * tapped with unsaved changes. m_bReachMe records whether the saved number was non-empty.
     */
    boolean m_bReachMe=false, m_bChangeWasMade=false, m_bActionBarMsgRedirect=false,
            m_bActionBarGrpRedirect=false, m_bViaGroupFindMe=false;

    private OptionsMenu m_optionsMenu;

    /**
     * Must run after setContentView, or every lookup returns null.
     */
    private void findViews(){
        m_etReachMe = (EditText)findViewById(R.id.id_edit_reachmenum);
        m_ibAccept = (ImageButton)findViewById(R.id.id_btn_accept);
        m_ibCancel = (ImageButton)findViewById(R.id.id_btn_cancel);
        m_ibActBarMsgs = (ImageView)findViewById(R.id.act_bar_msg);
        m_ibActBarGrps  = (ImageView)findViewById(R.id.act_bar_grp);
    }

    /**
     * Re-reads the number from preferences, not from the field, so it also restores the field
     * after a fetch or after a cancelled deletion. Only a non-empty value is formatted.
     */
    public void displayReachMe(){
        if(m_etReachMe!=null){
            m_sReachMe = TPSVMPreference.getReachMe(this);
            if(!MyUtils.isEmpty(m_sReachMe)){
                m_sReachMe = MyUtils.formatPhoneNumber(m_sReachMe, true);
            }
            m_etReachMe.setText(MyUtils.STR(m_sReachMe));
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the content view so onCreateOptionsMenu can delegate to it later.
		m_optionsMenu = new OptionsMenu( this );
        // Window features must be requested before setContentView; Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findme_settings_view);
        findViews();
        m_sReachMe = TPSVMPreference.getReachMe(this);
        if(m_etReachMe!=null){
            // A fetch is started only when there is no stored number and no earlier fetch has
            // succeeded. fetchSettingsTask sets that flag only on success, so a failed fetch is
            // tried again the next time this screen opens.
            if(MyUtils.isEmpty(m_sReachMe)) {
                //Check if status is already fetched
                boolean bHasFetchedStatus=TPSVMPreference.hasFetchedStatus(this);
                if(!bHasFetchedStatus){
                    SettingsFindMeActivity.fetchStatus(this);
                }
            }
            // The field is filled before the watcher is attached, so the initial text does not
            // count as a user change.
            displayReachMe();
            // beforeTextChanged clears the flag but onTextChanged and afterTextChanged set it
            // again within the same edit, so any edit leaves m_bChangeWasMade true.
            m_etReachMe.addTextChangedListener(new TextWatcher() {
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

        if(m_ibAccept!=null){
            m_ibAccept.setOnClickListener(this);
        }
        if(m_ibCancel!=null) {
            m_ibCancel.setOnClickListener(this);
        }
        if(m_ibActBarMsgs!=null){
            m_ibActBarMsgs.setOnClickListener(this);
        }
        if(m_ibActBarGrps!=null){
            m_ibActBarGrps.setOnClickListener(this);
        }
        // Receive data from whatever started this activity.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            if(MyLog.ERROR) MyLog.e(TAG, "oncreate extras = null.");

        }
        else {
            // getBoolean yields false when the key is absent, so only a caller that sets the extra
            // to true marks this as the group flow.
            if(extras.getBoolean("findmesettings")){
                m_bViaGroupFindMe=true;
            }
        }
	}

    /**
     * OK runs the same validation as Accept, and on success ReachMeTask picks the next screen from
     * the redirect flags. Cancel drops the edit and navigates with the same priority: message
     * list, then group list, otherwise the settings screen.
     */
    public void changesMadeShowAlertDialog(){

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setMessage("You've made changes, do you want to save them?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Validate and save the Find Me number
                        ValidateReachMeNumber();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                        if(m_bActionBarMsgRedirect){
                            Intent iMessageList = new Intent(SettingsFindMeActivity.this, MessageListActivity.class);
                            startActivity(iMessageList);
                            SettingsFindMeActivity.this.finish();
                        } else if (m_bActionBarGrpRedirect){
                            Intent iGroupList = new Intent(SettingsFindMeActivity.this, GroupListActivity.class);
                            startActivity(iGroupList);
                            SettingsFindMeActivity.this.finish();
                        } else {
                            Intent i = new Intent(SettingsFindMeActivity.this, SettingsActivity.class);
                            startActivity(i);
                            SettingsFindMeActivity.this.finish();
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Reached only when the field is empty. OK stores and sends that empty value, which
     * ValidateReachMeNumber has already put in m_sReachMe. Cancel puts the stored number back in
     * the field.
     */
    public void numberDeletedConfirmDialog(){

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setMessage("Deleting your Find Me number will temporarily turn forwarding off for groups " +
                "that have it turned on. If you enter a Find Me number again, your group settings will be restored.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Save Find Me number
                        TPSVMPreference.setReachMe(SettingsFindMeActivity.this, m_sReachMe);
                        new ReachMeTask().execute();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        displayReachMe();
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Returns true only when a valid non-empty number was saved and its update task started. For
     * example, "555" is non-empty but fails isValidPhoneNumber, so a toast is shown, the field is
     * cleared, and the method returns false. An empty field opens the confirmation dialog and also
     * returns false, whatever the user picks later.
     */
    public boolean ValidateReachMeNumber() {
        boolean bValid=false;
        if(m_etReachMe!=null) {
            m_sReachMe = m_etReachMe.getText().toString();
        }
        if(!MyUtils.isEmpty(m_sReachMe) && !MyUtils.isValidPhoneNumber(m_sReachMe)){
            Toast.makeText(this, "Please enter a valid 10 digit number.", Toast.LENGTH_LONG).show();
            m_etReachMe.setText(MyUtils.STR(null));
        } else if(MyUtils.isEmpty(m_sReachMe)){
            numberDeletedConfirmDialog();
        } else {
            // The formatted number is written to preferences before the task runs, and ReachMeTask
            // sends this same formatted string.
            m_sReachMe = MyUtils.formatPhoneNumber(m_sReachMe, true);
            TPSVMPreference.setReachMe(this, m_sReachMe);
            new ReachMeTask().execute();
            bValid=true;
        }
        return bValid;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.id_btn_accept:
					ValidateReachMeNumber();
				break;
			case R.id.id_btn_cancel:
                    // From the group flow the screen just finishes, so the caller receives the
                    // default RESULT_CANCELED. Otherwise it returns to the settings screen.
                    if(m_bViaGroupFindMe){
                        finish();
                    } else {
                        Intent i = new Intent(this,SettingsActivity.class);
                        startActivity(i);
                        finish();
                    }
				break;
            case R.id.act_bar_msg:
                if(m_bChangeWasMade){
                    changesMadeShowAlertDialog();
                    // AlertDialog.show does not block, so the flag is set before the user can
                    // press either button, and the dialog's handlers see it.
                    m_bActionBarMsgRedirect=true;
                } else {
                    Intent iMessageList = new Intent(this, MessageListActivity.class);
                    startActivity(iMessageList);
                    finish();
                }
                break;
            case R.id.act_bar_grp:
                if(m_bChangeWasMade) {
                    changesMadeShowAlertDialog();
                    m_bActionBarGrpRedirect = true;
                } else {
                Intent iGroupList = new Intent(this, GroupListActivity.class);
                startActivity(iGroupList);
                finish();
                }
                break;
		}
	}

    @Override
    public void onBackPressed() {
        // Back with unsaved changes asks first. Without the redirect flags set, the dialog's
        // Cancel leads to the settings screen, the same as the else branch.
        if(m_bChangeWasMade){
            changesMadeShowAlertDialog();
        } else {
            Intent i = new Intent(SettingsFindMeActivity.this, SettingsActivity.class);
            startActivity(i);
            finish();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Menu creation and item handling are both handed to the shared OptionsMenu.
        return m_optionsMenu.onCreateOptionsMenu( menu,null );
    }
    
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
    	return m_optionsMenu.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen is pinned to portrait whenever a configuration change reaches this activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, which sends
     * m_sReachMe to the server. Success leaves the screen and failure keeps it open.
     */
    private class ReachMeTask extends AsyncTask<Boolean, Void, Boolean> {
        ProgressDialog m_dialogProgress=null;

        @Override
        protected void onPreExecute(){
            try {
                String sMsg = "Updating Find Me ...";
                // If the dialog cannot be created, the error is logged and the task still runs.
                // m_dialogProgress stays null, so onPostExecute skips the dismiss.
                m_dialogProgress = ProgressDialog.show(SettingsFindMeActivity.this,"",sMsg,true);
            } catch (Exception e){
                if(MyLog.ERROR) MyLog.e(TAG,"Couldn't create dialog e:"+e);
            }
        }

        @Override
        protected void onPostExecute(Boolean bSuccess) {
            if(m_dialogProgress!=null){
                try {
                    m_dialogProgress.dismiss();
                } catch (Exception ex){
                    if(MyLog.ERROR) MyLog.e(TAG,"Couldn't dismiss dialog e:"+ex);
                }
            }
            // The result bundle is built on every success but only handed back in the
            // m_bViaGroupFindMe branch. An empty m_sReachMe, as after a confirmed deletion, gives
            // reachme=false and a non-empty one gives true.
            if(bSuccess){
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("stored",true);
                if(MyUtils.isEmpty(m_sReachMe)){
                    m_bReachMe=false;
                } else {
                    m_bReachMe=true;
                }
                bundle.putBoolean("reachme",m_bReachMe);
                result.putExtras(bundle);
                // Redirects requested from the action bar take priority over the group flow. With
                // no flag set, control returns to the settings screen.
                if(m_bActionBarMsgRedirect){
                    Intent iMessageList = new Intent(SettingsFindMeActivity.this, MessageListActivity.class);
                    startActivity(iMessageList);
                    finish();
                } else if (m_bActionBarGrpRedirect){
                    Intent iGroupList = new Intent(SettingsFindMeActivity.this, GroupListActivity.class);
                    startActivity(iGroupList);
                    finish();
                } else if(m_bViaGroupFindMe){
                    setResult(RESULT_OK,result);
                    finish();
                } else {
                    Intent i = new Intent(SettingsFindMeActivity.this,SettingsActivity.class);
                    startActivity(i);
                    finish();
                }
            } else {
                String sMsg="Unable to update Find Me Number at this time";
                Toast.makeText(SettingsFindMeActivity.this, sMsg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                // A null response or a response with isSuccess() false is reported as failure, so
                // onPostExecute stays on this screen and tells the user.
                VvmUpdateSettingsResponse oSettingsResp = TPSVMRequest.updateReachMe(SettingsFindMeActivity.this, m_sReachMe);
                if(oSettingsResp == null) {
                    return false;
                }
                if(oSettingsResp.isSuccess()==false){
                    if(MyLog.ERROR) MyLog.e(TAG,"ReachMeTask:failed to update reachme="+MyUtils.STR(m_sReachMe));
                    return false;
                }

            } catch (NullPointerException e){
                if(MyLog.ERROR) MyLog.e(TAG,"ReachMeTask:failed to update reachme="+MyUtils.STR(m_sReachMe));
                return false;
            }
            return true;
        }
    }

    /**
     * Static, so it holds no hidden reference to an outer instance; it uses the activity passed to
     * its constructor for the dialog, the fetch and the preferences.
     */
    public static class fetchSettingsTask extends AsyncTask<Void, Void, Boolean>
    {
        ProgressDialog m_dialogProgress;
        SettingsFindMeActivity m_SettingsActivity=null;

        fetchSettingsTask(SettingsFindMeActivity activity){
            m_SettingsActivity=activity;
        }

        protected void onPreExecute(){
            if(MyLog.DEBUG) MyLog.d(TAG,"fetchSettingsTask:pre execute");
            try {
                m_dialogProgress = ProgressDialog.show(m_SettingsActivity,"","Loading Number ...",true);
            } catch (Exception e){
                if(MyLog.ERROR) MyLog.e(TAG,"fetchSettinsgTask:Couldn't create dialog e:"+e);
            }
        }
        protected void onPostExecute(Boolean bResult){
            if(MyLog.DEBUG) MyLog.d(TAG,"fetchSettingsTask:post execute");
            if(m_dialogProgress != null){
                try {
                    m_dialogProgress.dismiss();
                } catch (Exception ex){
                    if(MyLog.ERROR) MyLog.e(TAG, "fetchSettingsTask:Couldn't dismiss dialog e:" + ex);
                }
            } else {
                if(MyLog.ERROR) MyLog.e(TAG, "fetchSettingsTask:dialog==null");
            }
            // On success the field is refilled from the preferences the fetch has updated; on
            // failure a generic error is shown instead.
            if(bResult){
                m_SettingsActivity.displayReachMe();
            } else {
                VmUtils.showErrorMsg(m_SettingsActivity);
            }
        }

        protected Boolean doInBackground(Void... params) {
            if(MyLog.DEBUG) MyLog.d(TAG,"fetchSettingsTask:background");
            // Runs off the UI thread. Only a successful fetch marks status as fetched, which stops
            // onCreate from starting another one.
            boolean bResult = VmUtils.fetchStatus_NO_UI_THREAD(m_SettingsActivity);
            if(bResult){
                TPSVMPreference.setFetchedStatus(m_SettingsActivity,true);
            }
            return bResult;
        }
    }

    /**
     * Must be called on the UI thread, since AsyncTask.execute requires the main thread and
     * onPreExecute shows a dialog there.
     */
    public static void fetchStatus(SettingsFindMeActivity activity)
    {
        //Use fetchStatus task
        fetchSettingsTask task = new fetchSettingsTask(activity);
        if(task == null) {
            if(MyLog.ERROR) MyLog.e(TAG,"fetchStatus:failed to create asynctask");
        } else {
            task.execute();
        }
    }

    /** Get settings NOT ON UI THREAD from server and update local preferences */
    public static boolean not_using_fetchStatus_NO_UI_THREAD(Activity activity)
    {
        // The user handle and PIN from preferences authenticate the status request.
        String sNumber  = TPSVMPreference.getUserHandle(activity);
        String sPIN     = TPSVMPreference.getPIN(activity);

        //get status
        VvmStatusResponse vvmStatusResp = VvmRequest.status(sNumber, sPIN);
        // A null response and an unsuccessful one are handled alike: the last HTTP and response
        // codes are recorded as the last error, and the method returns false without touching
        // preferences.
        if(vvmStatusResp == null || !vvmStatusResp.isSuccess())
        {
            AndroidUtils.setLastError(0,"Error Code:"+VvmRequest.getLastHttpResponseCode()+":"+VvmRequest.getLastResponseCode());

            return false;
        }

        //get emailaddr
        String sEmailAddr = vvmStatusResp.getEmailAddr();
        // Empty values from the server leave the stored email and Find Me number as they were,
        // rather than clearing them.
        if(!MyUtils.isEmpty(sEmailAddr)){
            if(MyLog.INFO) MyLog.i(TAG,"fetchSettingsTask:updating EmailAddr=" + sEmailAddr);
            TPSVMPreference.setEmailAddr(activity, sEmailAddr);
        }

        //get reachme
        String sReachMe = vvmStatusResp.getReachMe();
        if(!MyUtils.isEmpty(sReachMe)){
            if(MyLog.INFO) MyLog.i(TAG,"fetchSettingsTask:updating ReachMe=" + sReachMe);
            TPSVMPreference.setReachMe(activity, sReachMe);
        }

        // The last error is reset only after a successful status request has been processed.
        AndroidUtils.setLastError(0,"No Error");
        return true;
    }

}
