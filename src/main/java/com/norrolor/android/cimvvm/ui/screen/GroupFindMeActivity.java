/*
 * Shows one group's "find me" (reach me) switch and saves the user's choice. onCreate loads the
 * group from the local database by the row id in an ACTION_EDIT intent, and the toggle then
 * changes the pending value m_bReachMe and marks m_bChangeWasMade. Saving writes the value to the
 * database and then sends it to the server through CreateUpdateReachMeTask, which calls
 * updateReachMe off the UI thread. Afterwards the screen returns a result or moves to the message
 * or group list, depending on the redirect flags set by the action bar icons. updateReachMe
 * depends on onCreate having set m_group and m_nGID first.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.DisplayActionBarIcons;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtCreateUpdateGroupResponse;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

public class GroupFindMeActivity extends TrackedActivity implements View.OnClickListener{
	private static final String TAG = "GroupFindMeAct";
	private static final int ACTIVITY_RESULT_EDIT_GROUP_REACHME = 4;
    private static final int ACTIVITY_RESULT_EDIT_SET_GROUP_REACHME = 5;
	/**
	 * Of the three request codes, onActivityResult handles only this one, which it uses when
	 * opening the find-me settings screen.
	 */
	private static final int ACTIVITY_RESULT_SET_REACHME_SETTING = 6 ;
    ImageButton m_ibAccept = null;
    ImageButton m_ibCancel = null;
    ImageView m_ibActBarMsgs = null;
    ImageView m_ibActBarGrps = null; 
    ProgressBar m_progressBar = null;
    ToggleButton m_tbTogglebutton = null;
    TextView m_tvGroupName = null;
    /**
     * The find-me number from preferences; while it is empty the toggle cannot stay switched on.
     */
    String m_sReachMe;
    String m_sGroupName = null;
    int m_nGID = 0;
    Cursor m_cGroup = null;
    CtGroup m_group = null;
    DBHelper m_DBHelper = null;
    /**
     * Stays -1 unless the ACTION_EDIT extras supply a row id; it is used for the database update
     * and passed on to the settings screen.
     */
    int m_nGroupRowID = -1;
    /**
     * The pending on/off value; it reaches the database and server only when CreateUpdateReachMe
     * runs.
     */
    boolean m_bReachMe = false;
    /**
     * Set by the toggle or by a settings result; while true, back and the action bar icons ask
     * before leaving.
     */
    boolean m_bChangeWasMade = false;
    /**
     * These two redirect flags tell the save task and the dialog's Cancel button where to go once
     * the dialog is closed.
     */
    boolean m_bActionBarMsgRedirect = false;
    boolean m_bActionBarGrpRedirect = false;
    private OptionsMenu       m_optionsMenu;
  
    
   //send the find me status to the server and update the group on success
    public void updateReachMe(boolean bReachMe)
    {
    	String sNumber = TPSVMPreference.getUserHandle(this);
    	String sPIN = TPSVMPreference.getPIN(this);
    	// Blocking network call, which is why the save path reaches it through doInBackground.
    	CtCreateUpdateGroupResponse oCUGrpResp = CtRequest.updateReachMe(sNumber, sPIN, m_nGID, bReachMe);
    	// A null response counts as a failure, the same as an unsuccessful one.
    	if( (oCUGrpResp != null) && oCUGrpResp.isSuccess() )
		{
    		// Only the in-memory group is changed here, because CreateUpdateReachMe has already
    		// written the database row.
    		m_group.setReachMe(bReachMe);
			if( MyLog.DEBUG ) MyLog.d(TAG, "updateReachMe reachme updated.");
		}
		else {
			if( MyLog.ERROR ) MyLog.e(TAG, "updateReachMe err reachme not updated.");
			// may be called from a background task, so show the toast on the UI thread
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupFindMeActivity.this, "There was a problem saving your group.", Toast.LENGTH_LONG).show();
				}
			});
		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_optionsMenu = new OptionsMenu(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_findme_view);

        findViews();
       
        // The helper is opened here and closed in CreateUpdateReachMe right after the row is
        // written.
        m_DBHelper = DBHelper.getInstance(this);
        m_DBHelper.open();
        // Only the wizard icon is enabled, and it is drawn only when the intent carries "wizard"
        // set to true.
        boolean m_bShowMsgIcon = false;
        boolean m_bShowGrpIcon = false;
        boolean m_bShowWzdIcon = true;
         
        Intent intent = getIntent();
        if( intent != null ) {
        	Bundle extras = intent.getExtras();
        	String sAction = intent.getAction();
        	// The group is loaded with ACTION_EDIT, both on a fresh start and when the activity is
        	// recreated from saved state.
        	if( sAction != null && sAction.equals(Intent.ACTION_EDIT) ) {
        		if(extras != null )
        		{	
        			// getInt gives 0 when "_id" is absent.
        			m_nGroupRowID = extras.getInt("_id"); 
        		
        			m_cGroup = m_DBHelper.fetchGroupById(m_nGroupRowID);
        			// The activity now manages the cursor's lifecycle, so it is not closed by
        			// hand.
        			startManagingCursor(m_cGroup);
        		
	        		// Returning here also skips attaching the click listeners at the end of
	        		// onCreate, so the buttons do nothing.
	        		if( m_cGroup == null || !m_cGroup.moveToFirst() ) {
	        			MyLog.e(TAG, "oncreate failed to get group cursor=" + m_nGroupRowID);
	        			Toast.makeText(this, "Group Error.", Toast.LENGTH_SHORT).show();
	        			return;
	        		}
	        		m_group = VmUtils.getGroup(m_DBHelper, m_cGroup);
	        		if (m_group == null) {
	        			Toast.makeText(this, "There was a problem.  Please try again later.", Toast.LENGTH_LONG).show();			        	
	        			finish();
	        			return;
	        		}
	        		int nReachme = m_group.getReachMe();
	        		// Only a stored value of exactly 1 counts as on.
	        		m_bReachMe = (nReachme == 1) ? true : false;
	        		m_sReachMe = TPSVMPreference.getReachMe(this);
	        		
	        		// The toggle shows on only when both conditions hold. For example, a group
	        		// value of 1 with an empty find-me number leaves m_bReachMe true but the
	        		// toggle unchecked.
	        		if(m_bReachMe == true && !MyUtils.isEmpty(m_sReachMe))
	        			m_tbTogglebutton.setChecked(true);
	        		else
	        			m_tbTogglebutton.setChecked(false);
	        		
	        		if( MyLog.DEBUG ) MyLog.d(TAG,  "oncreate nReachme=" + nReachme +
	        				" bReachMe=" + m_bReachMe);
	        		m_nGID = m_group.getGID();
	        		if (m_nGID == 0) {
	        			Toast.makeText(this, "There was a problem.  Please try again later.", Toast.LENGTH_LONG).show();			        	
	        			finish();
	        		}
	        		m_sGroupName = m_group.getName();
	        		if (m_tvGroupName != null && m_sGroupName != null)
	        			m_tvGroupName.setText(m_sGroupName +" Group Find Me is:");
	        		boolean bWizard = extras.getBoolean("wizard");
	        		if( bWizard )
	        			new DisplayActionBarIcons(this, m_bShowMsgIcon, m_bShowGrpIcon, m_bShowWzdIcon);
        		}
	        }
	           
        }
       
        // findViewById returns null for ids missing from the layout, so each listener is attached
        // only when its view exists.
        if( m_ibAccept != null )
        	m_ibAccept.setOnClickListener(this);
        if( m_ibCancel != null )
        	m_ibCancel.setOnClickListener(this);
        if( m_ibActBarMsgs != null )
        	m_ibActBarMsgs.setOnClickListener(this);
        if( m_ibActBarGrps != null )
        	m_ibActBarGrps.setOnClickListener(this);	
        if( m_tbTogglebutton != null)
        	m_tbTogglebutton.setOnClickListener(this);
    }
  
    private void findViews() {
    	
    	 m_ibAccept = (ImageButton) findViewById(R.id.id_btn_accept);
         m_ibCancel = (ImageButton) findViewById(R.id.id_btn_cancel);
         m_ibActBarMsgs = (ImageView) findViewById(R.id.act_bar_msg);
         m_ibActBarGrps = (ImageView) findViewById(R.id.act_bar_grp);
         m_tbTogglebutton = (ToggleButton) findViewById(R.id.togglebutton); 
         m_tvGroupName = (TextView) findViewById(R.id.groupname_lbl);
    }
    
    /**
     * Builds the same "stored" result that onPostExecute builds, but without the "reachme" extra.
     */
    private void setStoredResult() {
    	Intent result = new Intent();
    	Bundle b = new Bundle();
    	b.putBoolean("stored", true);
    	result.putExtras(b);
    	setResult(RESULT_OK, result);	
    }
    
    /**
     * Both buttons act on the redirect flags, so callers set a flag right after show(); the
     * buttons run later on the UI thread and read the value set by then.
     */
    public void changesMadeShowAlertDialog() {
    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    	alertDialog.setMessage("You've made changes, do you want to save them?");
    	alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				// Saving hands the redirect or result handling over to the task's
    				// onPostExecute.
    				CreateUpdateReachMe();
    			}
    		});
    	alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				// Cancel drops the unsaved change and still follows the redirect or closes the
    				// screen.
    				alertDialog.cancel();
    				if (m_bActionBarMsgRedirect) {
    					Intent iMessageList = new Intent(GroupFindMeActivity.this, MessageListActivity.class);
						startActivity(iMessageList);	
						finish();
       				} else if (m_bActionBarGrpRedirect) {
       					Intent iGroupList = new Intent(GroupFindMeActivity.this, GroupListActivity.class);
						startActivity(iGroupList);
						finish();
       				} else
       				finish();
    			}
    	});
    	alertDialog.show();
    }
    
    /**
     * The order matters: the local row is written first, the helper is closed, and then the server
     * update runs in the background.
     */
    public void CreateUpdateReachMe() {
    	boolean bUpdated = m_DBHelper.updateGroupReachMe(m_nGroupRowID, m_bReachMe);
		m_DBHelper.close();
		// A failed database write is only logged; the server update is still attempted.
		if( !bUpdated) {
			if( MyLog.DEBUG ) MyLog.d(TAG, "udpateReachMe db value not updated");
		}
		Boolean oBoolReachMe= new Boolean(m_bReachMe); 
		// The value is boxed because AsyncTask takes its parameters as Boolean varargs.
		new CreateUpdateReachMeTask().execute(oBoolReachMe);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
       super.onDestroy();
    }

    private class CreateUpdateReachMeTask extends AsyncTask<Boolean, Void, Boolean> {
		ProgressDialog m_dialogProgress = null;
		
		@Override
		protected void onPreExecute() {
			try {
				String sMsg = "Updating Group ...";
				// The dialog is indeterminate; if it cannot be created, the task still runs
				// without it.
				m_dialogProgress = ProgressDialog.show(GroupFindMeActivity.this, "", sMsg, true);
			} catch(Exception e) {
				if( MyLog.ERROR ) MyLog.e(TAG, "Couldn't create dialog e:"+ e);
			}
		}
		@Override
		protected Boolean doInBackground(Boolean... ReachMe) {
			Boolean oBoolReachMe = ReachMe[0];
			updateReachMe(oBoolReachMe);
			// Returns true whatever the server answers, so a failed server update is reported by
			// the toast inside updateReachMe and not by the else branch below.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean bSuccess) {
			if(m_dialogProgress != null )
			{
				try {
					m_dialogProgress.dismiss();
				} catch(Exception ex)
				{
					if( MyLog.ERROR ) MyLog.e(TAG, "Couldn't dismiss dialog e:"+ ex);
				}	
			}
			// A message redirect takes priority over a group redirect; with neither set, the
			// caller gets the new value back.
			if( bSuccess) {
				if (m_bActionBarMsgRedirect) {
    					Intent iMessageList = new Intent(GroupFindMeActivity.this, MessageListActivity.class);
						startActivity(iMessageList);	
						finish();
       			} else if (m_bActionBarGrpRedirect) {
       					Intent iGroupList = new Intent(GroupFindMeActivity.this, GroupListActivity.class);
						startActivity(iGroupList);
						finish();
       			} else {
					Intent result = new Intent();
					Bundle b = new Bundle();
					b.putBoolean("stored", true);
					// The caller reads the saved value from "reachme", next to the "stored"
					// marker.
					b.putBoolean("reachme", m_bReachMe);
					result.putExtras(b);
					setResult(RESULT_OK, result);
					finish();					
        		}
			}
			else {
				String sMsg = "Unable to update the group at this time";
		    	Toast.makeText(GroupFindMeActivity.this, sMsg, Toast.LENGTH_LONG).show();
			}
					
		}	
    }
    @Override
    public void onClick(View v){
    	// Accept saves without asking and Cancel closes without saving, whatever m_bChangeWasMade
    	// holds.
    	switch( v.getId()) {
    	case R.id.id_btn_accept:
    		CreateUpdateReachMe();
    		break;
    	case R.id.id_btn_cancel:
    		finish();
    		break;
    	case R.id.act_bar_msg:
    		if (m_bChangeWasMade) {	
    			changesMadeShowAlertDialog();
    			// Setting the flag after show() still takes effect, because the dialog's Cancel
    			// handler and the save task read it only after the user picks a button.
    			m_bActionBarMsgRedirect = true;
    		} else {
    			Intent iMessageList = new Intent(this, MessageListActivity.class);
            	startActivity(iMessageList);
            	finish();
    		}
    		break;
    	case R.id.act_bar_grp:
    		if (m_bChangeWasMade) {	
    			changesMadeShowAlertDialog();
    			m_bActionBarGrpRedirect = true;
    		} else {
    			Intent iGroupList = new Intent(this, GroupListActivity.class);
            	startActivity(iGroupList);
            	finish();
    		}
    		break;
    	case R.id.togglebutton:
    		// isChecked already reflects the tap, so a checked state here means the user is
    		// switching find-me on.
    		if (m_tbTogglebutton.isChecked()) {
    			m_sReachMe = TPSVMPreference.getReachMe(this);
    			// Without a configured number, the toggle is switched back off and the user is
    			// sent to the settings screen to set one.
    			if (MyUtils.isEmpty(m_sReachMe)) {
    				m_bReachMe = false;
    				m_tbTogglebutton.setChecked(m_bReachMe);
    				boolean bHasFetchedStatus = TPSVMPreference.hasFetchedStatus(this);
		       		//fetch status if we haven't done it
		    	   	if(!bHasFetchedStatus)
		    	   		VmUtils.fetchStatus(this);
    				Toast.makeText(this, "Find Me Number is not configured.", Toast.LENGTH_SHORT).show();
		    		Intent i1 = new Intent().setClass(this, SettingsFindMeActivity.class);
		    		i1.setAction(Intent.ACTION_EDIT);
		    		i1.putExtra("_id", m_nGroupRowID);
		    		i1.putExtra("findmesettings", true);
		    		startActivityForResult(i1, ACTIVITY_RESULT_SET_REACHME_SETTING);
		    		// This break skips marking a change; a change is recorded only if the settings
		    		// screen returns RESULT_OK.
		    		break;
    			} else
    				m_bReachMe = true;
    		} else
    			m_bReachMe = false;
    		m_bChangeWasMade = true;
    		break;
    	}
    }
    
    @Override
	public void onBackPressed() {
		if (m_bChangeWasMade) {
			changesMadeShowAlertDialog();
		} else {
			finish();
		}
	}
   
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // A cancelled settings screen returns here, so the toggle stays off and no change is
	   // flagged.
	   if (resultCode != RESULT_OK) {
		   if( MyLog.ERROR ) MyLog.e(TAG, "PICK_CONTACT:contact=null");
		   return;
	   }
       switch (requestCode) {
       case ACTIVITY_RESULT_SET_REACHME_SETTING:
			 	Bundle extras = data.getExtras();
			 	// A missing "reachme" extra reads as false and switches the toggle off.
			 	boolean bReachMe = extras.getBoolean("reachme");
			 	
			 	if (bReachMe) {
			 		m_bReachMe = true;
			 		m_tbTogglebutton.setChecked(m_bReachMe);
			 	} else {
			 		m_bReachMe = false;
			 		m_tbTogglebutton.setChecked(m_bReachMe);	
			 	}
			 	m_bChangeWasMade = true;
           break;
       } 
   }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return m_optionsMenu.onCreateOptionsMenu(menu, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return m_optionsMenu.onOptionsItemSelected(item);
	}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Any configuration change delivered here puts the screen back in portrait.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
