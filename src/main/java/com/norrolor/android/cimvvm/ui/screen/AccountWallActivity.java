/*
 * Shows an account or PIN screen chosen by an integer account state, and sends the user on to
 * purchase, the inbox, exit or PIN re-entry. onCreate wires every button it finds to onClick,
 * reads the state from preferences (intent extras may override it) and passes it to display.
 * display reveals one button container, fills the body text and, for some states, dials the
 * unforward digits. display also sets the PIN-changed or device-ID-changed flag that onClick later
 * reads to decide what the OK button does. Two AsyncTasks send the PIN by SMS or submit the device
 * ID off the UI thread and report back on it.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.CimVvm;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.component.ActivitySwitchController;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

public class AccountWallActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "AccountWallActivity";
    
    /**
     * Static, so it outlives one activity instance; display refreshes it from preferences on every
     * call before building the body text.
     */
    private static String m_sAppPrice = null;
    
    /* View Component Variables */
    View m_rlBuyExit = null;
    View m_rlBuyInbox = null;
    View m_rlExitApp = null;
    View m_rlAccountInfoExit = null;
    View m_rlAccountInfoInbox = null;
    View m_rlPinDeviceIdChanged = null;
    View m_rlEnterPin = null;

    View m_llBuyExit = null;
    View m_llBuyInbox = null;
    View m_llExitApp = null;
    View m_llAccountInfoExit = null;
    View m_llAccountInfoInbox = null;
    
    TextView m_tvBodyText = null;
    EditText m_etEnterPin = null;

    Button m_tvQuit = null;
    Button m_tvSubscribe = null;
    Button m_tvBuyNow = null;
    Button m_tvGoToInbox = null;
    Button m_tvGoToInbox2 = null;
    Button m_tvExitApp = null;
    Button m_tvAccountInfo = null;
    Button m_tvAccountInfo2 = null;
    Button m_tvExitApp2 = null;
    Button m_tvSendPinOK = null;
    Button m_tvSendViaText = null;
    
    boolean m_bAccountStateChanged = false;
    /**
     * Set only by display for state 13 and checked first by the OK branch in onClick, so it wins
     * if both flags were ever true.
     */
    boolean m_bPinChanged = false;
    /**
     * Set only by display for state 12; onClick then saves the PIN and starts SetCIDTask instead
     * of moving on directly.
     */
    boolean m_bCIDChanged = false;
    
    //
    // Activity result commands
    //
    private static final int ACTIVITY_RESULT_UNFORWARD = 1;
    /**
     * Request code compared in onActivityResult; only this one triggers moving to the next
     * activity.
     */
    private static final int ACTIVITY_RESULT_FORWARD = 2;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.account_management_view);
        
        // Views can only be looked up after setContentView, since findViewById searches the
        // inflated layout.
        findViews();
        
        // Each button is null-checked because findViewById returns null for an id missing from the
        // inflated layout; only the buttons found get this activity as their click listener.
        if (m_tvSubscribe != null)
        {
            m_tvSubscribe.setOnClickListener(this);
        }
        if(m_tvQuit != null)
        {
        	m_tvQuit.setOnClickListener(this);
        }
        if(m_tvBuyNow != null)
        {
        	m_tvBuyNow.setOnClickListener(this);        	
        }
        if(m_tvGoToInbox != null)
        {        	
        	m_tvGoToInbox.setOnClickListener(this);
        }
        if(m_tvGoToInbox2 != null)
        {
        	m_tvGoToInbox2.setOnClickListener(this);
        }
        if(m_tvExitApp != null)
        {        	
        	m_tvExitApp.setOnClickListener(this);
        }
        if(m_tvAccountInfo != null)
        {        	
        	m_tvAccountInfo.setOnClickListener(this);
        }
        if(m_tvAccountInfo2 != null)
        {
        	m_tvAccountInfo2.setOnClickListener(this);
        }
        if(m_tvExitApp2 != null)
        {
        	m_tvExitApp2.setOnClickListener(this);
        }
        if(m_tvSendPinOK != null)
        {
        	m_tvSendPinOK.setOnClickListener(this);
        }
        if(m_tvSendViaText != null)
        {
        	m_tvSendViaText.setOnClickListener(this);
        }
        
        // The stored state is the default; the intent extras below may override it.
        int iAccountState = TPSVMPreference.getIntPref(this, "intAccountstate");

        Bundle extras=getIntent().getExtras();
        if(extras!=null) 
        {
        	// The device-ID check runs after the PIN check, so it wins: pinchanged alone gives 13,
        	// while pinchanged and cidchanged both true give 12.
        	if(extras.getBoolean("pinchanged"))
        	{
        		iAccountState = 13;
        	}      	
        	if(extras.getBoolean("cidchanged"))
        	{
        		iAccountState = 12;
        	}
        }
        
        // display only ever sets containers to VISIBLE and never hides any, so whatever else shows
        // is decided by the layout itself.
        display(iAccountState);
    }
        
    /**
     * Caches every container, text view and button from account_management_view; display later
     * shows the containers, and onClick matches the buttons by id.
     */
    private void findViews()
    {
    	m_rlBuyExit = findViewById(R.id.rl_buttons_buy_exit); //Container for "Buy now or exit buttons"
    	m_rlBuyInbox = findViewById(R.id.rl_buttons_buy_inbox); //Container for "Buy now or inbox buttons"
    	m_rlExitApp = findViewById(R.id.rl_buttons_exit_app); //Container for "exit app"
    	m_rlAccountInfoExit = findViewById(R.id.rl_buttons_acct_info_exit); //Container for "account info or exit buttons"
    	m_rlAccountInfoInbox = findViewById(R.id.rl_buttons_acct_info_inbox); //Container for "account info or go to inbox buttons"
    	m_rlPinDeviceIdChanged = findViewById(R.id.rl_pin_device_id_error); //Container for pin or device ID changed
    	m_rlEnterPin = findViewById(R.id.rl_et_pin); //Container for enter pin
    	
    	m_llBuyExit = findViewById(R.id.ll_buttons_buy_exit); //Container for "Buy Now or Exit App"
    	m_llBuyInbox = findViewById(R.id.ll_buttons_buy_inbox); //Container for "Buy Now or Go to Inbox"
    	m_llExitApp = findViewById(R.id.ll_buttons_exit_app); //Container for "Exit App"
    	m_llAccountInfoExit = findViewById(R.id.ll_buttons_acct_info_exit); //Container for "account info or exit"
    	m_llAccountInfoInbox = findViewById(R.id.ll_buttons_acct_info_inbox); //Container for "account info or go to inbox"
    	m_tvBodyText = (TextView)findViewById(R.id.tv_bodytext); //TextView for the text describing the button functionality
        m_etEnterPin = (EditText)findViewById(R.id.id_edit_pin); //EditText view for enter PIN
    	
        m_tvSubscribe = (Button)findViewById(R.id.id_tv_subscribenow); //TextView for subscribe now
       
        m_tvQuit = (Button)findViewById(R.id.id_tv_quit); //TextView for "No Thanks"
        m_tvBuyNow = (Button)findViewById(R.id.id_tv_buy_now); //TextView for Buy Now
        m_tvGoToInbox = (Button)findViewById(R.id.id_tv_go_to_inbox); //TextView for Go To Inbox
        m_tvGoToInbox2 = (Button)findViewById(R.id.id_tv_go_to_inbox2); //TextView for Go To Inbox
        m_tvExitApp = (Button)findViewById(R.id.id_tv_exit_app); //TextView for exit app
        m_tvAccountInfo = (Button)findViewById(R.id.id_tv_account_info); //TextView for account info
        m_tvAccountInfo2 = (Button)findViewById(R.id.id_tv_account_info2); //TextView for account info
        m_tvExitApp2 = (Button)findViewById(R.id.id_tv_exit_app_2); //TextView for exit app
        m_tvSendPinOK = (Button)findViewById(R.id.id_tv_ok_send_pin); //TextView for OK button for sending pin
        m_tvSendViaText = (Button)findViewById(R.id.id_tv_send_pin_via_text); //TextView for send via SMS
    }
    
    
    /**
     * Picks the screen for an account state. Each case shows a button container and sets the body
     * text, either a fixed string or a two-part message with the app price placed between the
     * parts. States 1, 8 and 9 also dial the unforward digits, and any exception there is logged
     * and swallowed so the screen still appears. States 12 and 13 show the PIN entry area and set
     * the matching flag. Any value not listed, such as 4 or 10, falls to default and shows the
     * exit-only container.
     */
    private void display(int iAccntState)
    {
    	m_sAppPrice = TPSVMPreference.getAppPrice(this);
        
        if(MyLog.INFO){
	    	MyLog.i(TAG, "m_iAccountState = " + iAccntState);
	    	MyLog.i(TAG, "m_sAppPrice=" + m_sAppPrice);
        }
        
    	// Read once up front and shared by the three cases that dial it.
    	String m_sUnFwdNum = TPSVMPreference.getUnFwdDigits(this);
    	
		//update display based on the account state in TPSVMPreferences
		
		switch(iAccntState)
		{
			case 1:
				if(MyLog.DEBUG) MyLog.d(TAG, "Displaying m_llBuyInbox. [" 
						+ iAccntState + "]");
				m_rlBuyInbox.setVisibility(View.VISIBLE);
				// The price is concatenated between two resource strings, so a stored price of
				// 4.99 appears between the first and second halves of the message.
				m_tvBodyText.setText(getResources().getString(R.string.buyflow_trial_in_grace) + m_sAppPrice
						+ getResources().getString(R.string.buyflow_trial_in_grace_2));
				// The try keeps a dialing failure from aborting display after the container and
				// text are already set.
				try
				{
					if(MyLog.DEBUG) MyLog.d(TAG, "Disabling call forwarding: calling dialUnFwdDigits");
					VmUtils.dialUnFwdDigits(this, m_sUnFwdNum, 1);
				}
				catch(Exception e)
				{
					if(MyLog.ERROR) MyLog.e(TAG, "Disable call forwarding failed");
				}
				break;
			case 2:
				if(MyLog.DEBUG) MyLog.d(TAG, "Displaying m_llBuyExit. [" 
						+ iAccntState + "]");
				m_rlBuyExit.setVisibility(View.VISIBLE);
				m_tvBodyText.setText(getResources().getString(R.string.buyflow_trial_canceled) + m_sAppPrice
						+ getResources().getString(R.string.buyflow_trial_canceled_2));
				break;
			case 3:
				if(MyLog.DEBUG) MyLog.d(TAG, "Displaying m_llBuyExit. [" 
						+ iAccntState + "]");
				m_rlBuyExit.setVisibility(View.VISIBLE); //TO contain the Buy Now or Exit App functionality
				m_tvBodyText.setText(getResources().getString(R.string.buyflow_trial_expired) + m_sAppPrice
						+ getResources().getString(R.string.buyflow_trial_expired_2));
				break;
			case 5:
				if(MyLog.DEBUG) MyLog.d(TAG, "Displaying m_llBuyExit. [" 
						+ iAccntState + "]");
				m_rlBuyExit.setVisibility(View.VISIBLE);
				m_tvBodyText.setText(getResources().getString(R.string.buyflow_subscription_canceled) + m_sAppPrice
						+ getResources().getString(R.string.buyflow_subscription_canceled_2));
				break;
			case 6:
				if(MyLog.DEBUG) MyLog.d(TAG, "Displaying m_llExitApp. [" 
						+ iAccntState + "]");
				m_rlExitApp.setVisibility(View.VISIBLE);  //TO contain the exit app functionality
				m_tvBodyText.setText(R.string.buyflow_subscription_suspended);
				break;
			case 7:
				if(MyLog.DEBUG) MyLog.d(TAG, "Displaying m_llAccountInfoInbox. [" 
						+ iAccntState + "]");
				m_rlAccountInfoInbox.setVisibility(View.VISIBLE); //TO contain the account info or go to inbox functionality
				m_tvBodyText.setText(R.string.buyflow_subscription_injeopardy_reminder);
				break;
			case 8:
				if(MyLog.DEBUG) MyLog.d(TAG, "Displaying m_llAccountInfoExit. [" 
						+ iAccntState + "]");
				m_rlAccountInfoExit.setVisibility(View.VISIBLE); //TO contain the account info or exit functionality
				// Both the outer and the inner container are made visible here, unlike states 1
				// through 7, which show only the outer one.
				m_llAccountInfoExit.setVisibility(View.VISIBLE);
				m_tvBodyText.setText(R.string.buyflow_subscription_injeopardy_suspended);
				try
				{
					if(MyLog.DEBUG) MyLog.d(TAG, "Disabling call forwarding: calling dialUnFwdDigits");
					VmUtils.dialUnFwdDigits(this, m_sUnFwdNum, 1);
				}
				catch(Exception e)
				{
					if(MyLog.ERROR) MyLog.e(TAG, "Disable call forwarding failed");
				}
				break;
			case 9:
				if(MyLog.DEBUG) MyLog.d(TAG, "Displaying m_llAccountExit. [" 
						+ iAccntState + "]");
				m_rlExitApp.setVisibility(View.VISIBLE);  //TO contain the exit app functionality
				m_llExitApp.setVisibility(View.VISIBLE);
				m_tvBodyText.setText(R.string.buyflow_service_not_available);
				try
				{
					if(MyLog.DEBUG) MyLog.d(TAG, "Disabling call forwarding: calling dialUnFwdDigits");
					VmUtils.dialUnFwdDigits(this, m_sUnFwdNum, 1);
				}
				catch(Exception e)
				{
					if(MyLog.ERROR) MyLog.e(TAG, "Disable call forwarding failed");
				}
				break;
			case 12:
				// This flag tells the OK button to save the PIN and submit the device ID rather
				// than go straight to the next activity.
				m_bCIDChanged = true;
				m_rlPinDeviceIdChanged.setVisibility(View.VISIBLE);
				m_rlEnterPin.setVisibility(View.VISIBLE);
				m_tvBodyText.setText(R.string.device_id_no_match);
				break;
			case 13:
				m_bPinChanged = true;
				m_rlPinDeviceIdChanged.setVisibility(View.VISIBLE);
				m_rlEnterPin.setVisibility(View.VISIBLE);
				m_tvBodyText.setText(R.string.pin_changed);
				break;
			default: 
				if (MyLog.DEBUG) {
					MyLog.d(TAG, "Default Case. ["
							+ iAccntState + "]");
				}
				m_rlExitApp.setVisibility(View.VISIBLE);
				m_tvBodyText
						.setText(getResources().getString(
								R.string.buyflow_subscription_suspended));
				break;
		}
    }
    

	/**
	 * Dispatches on view id, with several ids sharing a branch. Most branches start another
	 * activity and finish this one, so back navigation does not return to this screen.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{			
			case R.id.id_tv_subscribenow:
			case R.id.id_tv_buy_now:
				//open webview to allow user to purchase account
				if(MyLog.DEBUG) MyLog.d(TAG, "Buy Now button pressed.\nPassing Extra....");
				
	        	Bundle data = new Bundle();	        		        
	        	// Only this path asks the web view to enable call forwarding; the account info
	        	// path starts the same activity with no extras.
	        	data.putBoolean ("EnableCallForwarding", true);
	        	

	        	final Intent intentWebView = new Intent()	
										.setClass(this, WebViewActivity.class)	
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		      
	        	
	              
                intentWebView.putExtras(data);
				startActivity(intentWebView);	          
	            
	            finish();
				break;
			case R.id.id_tv_quit:
			case R.id.id_tv_exit_app:
			case R.id.id_tv_exit_app_2:
				if(MyLog.DEBUG) MyLog.d(TAG, "Exit App button pressed.");
				//Exit the application
				moveTaskToBack(true);
				// moveTaskToBack(true) has already sent the whole task to the background; finish
				// then removes this screen so it is not shown when the task comes back.
				finish();
				break;
			case R.id.id_tv_go_to_inbox:
			case R.id.id_tv_go_to_inbox2:
				if(MyLog.DEBUG) MyLog.d(TAG, "Go to Inbox button pressed.");
				//start the inbox activity
				final Intent intentInbox = new Intent()	
											.setClass(this, MessageListActivity.class)									
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentInbox);		
				finish();
				break;
			case R.id.id_tv_account_info:
			case R.id.id_tv_account_info2:
				if(MyLog.DEBUG) MyLog.d(TAG, "Account Info button pressed.");
				//Open up webview with account info
				
	        	final Intent newIntendWebView = new Intent()	
			        					.setClass(this, WebViewActivity.class)									  
			        					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	         
	              
				startActivity(newIntendWebView);
				finish();
				break;
			case R.id.id_tv_ok_send_pin:
				if(MyLog.DEBUG) MyLog.d(TAG, "send pin OK button pressed.");
				
				// PIN-changed takes precedence. Saving a non-empty PIN clears the pin_changed
				// preference and hands off to the next activity, while empty input only shows a
				// toast and keeps the screen open.
				if (m_bPinChanged) {
					String sPIN = m_etEnterPin.getText().toString();
					if (!MyUtils.isEmpty(sPIN)) {
						TPSVMPreference.setPIN(this, sPIN);
						TPSVMPreference.removePref(this, "pin_changed");
						ActivitySwitchController.startNextActivity(this);
						finish();
					} else {
						Toast.makeText(this, "Please enter your PIN",
								Toast.LENGTH_SHORT).show();
					}
				} else if (m_bCIDChanged) {
					// The PIN is saved before SetCIDTask starts, and the task's result decides
					// whether the screen closes; an empty entry leaves the screen as it is, with
					// no message.
					String sPIN = m_etEnterPin.getText().toString();
					if (!MyUtils.isEmpty(sPIN)) {
						TPSVMPreference.setPIN(this, sPIN);
						new SetCIDTask().execute();
					}
				} 
				break;
			case R.id.id_tv_send_pin_via_text:
				if(MyLog.DEBUG) MyLog.d(TAG, "send via text button pressed.");
				//Send PIN to user via SMS via task
				new SendPinTask().execute();
				break;
		}
		
	}
	
	
	/**
	 * Requests an SMS with the PIN on a worker thread while a progress dialog covers the screen.
	 * On success it rewrites the body text to name the sender number; otherwise it shows a toast.
	 * The screen stays open either way so the user can type the PIN.
	 */
	public class SendPinTask extends AsyncTask<Void, Void, Boolean>
	{
        ProgressDialog m_dialogProgress = null;
        String m_sUnFwdNum;
        
		@Override
		protected void onPreExecute()
		{
			if(MyLog.DEBUG) MyLog.d(TAG, "SendPinTask:pre execute");
			try
			{
				// A failure to show the dialog is logged and the task carries on; onPostExecute
				// handles a null dialog.
				m_dialogProgress = ProgressDialog.show(AccountWallActivity.this,
						"", "Please wait ...", true);
			}
			catch(Exception e)
			{
				if(MyLog.ERROR) MyLog.e(TAG, "SendPinTask:Couldn't create dialog"
						+ " e:" + e);
			}
			
		}
		
		@Override
		protected void onPostExecute(Boolean bSuccess)
		{
			if(MyLog.DEBUG) MyLog.d(TAG, "SendPinTask:post execute");
			
			if(m_dialogProgress != null)
			{                    
				// Dismiss errors are logged so the result below is still handled.
				try
				{
					m_dialogProgress.dismiss();
				}
				catch(Exception ex)
				{
					if(MyLog.ERROR) MyLog.e(TAG, "SendPinTask:Couldn't dismiss dialog"
							+ " e:" + ex);  
				}
			}
			else //dialog == null
			{
				if(MyLog.ERROR) MyLog.e(TAG, "SendPinTask:dialog==null");
			}
			
            if(bSuccess)
            {
            	m_tvBodyText.setText("PIN has been sent to you.  You should receive it via Text Message from " + 
                		TPSVMPreference.getSMSFromNumber(AccountWallActivity.this) + ". Please enter it now:");
			}
            else
            {
				Toast.makeText(AccountWallActivity.this, 
	        			"We were unable to send you your PIN this time.  Please try again later.", 
	            		Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			if(MyLog.DEBUG) MyLog.d(TAG, "SendPinTask:background");
			
			// Runs on the worker thread; the boolean result is boxed and delivered to
			// onPostExecute on the UI thread.
			boolean bSendPinViaSMS = VmUtils.sendPIN(AccountWallActivity.this);
			
			return bSendPinViaSMS ? true : false;	
		}		
	}

	
	/**
	 * Submits the device ID through VmUtils.setCID off the UI thread. On success the background
	 * step clears the badcid preference, and the UI step clears pin_changed and closes the screen.
	 * On failure the message depends on whether the stored PIN state is still pin_changed.
	 */
	public class SetCIDTask extends AsyncTask<Void, Void, Boolean>
	{
        ProgressDialog m_dialogProgress = null;
        String m_sUnFwdNum;
        
		@Override
		protected void onPreExecute()
		{
			if(MyLog.DEBUG) MyLog.d(TAG, "SetCIDTask:pre execute");
			try
			{
				m_dialogProgress = ProgressDialog.show(AccountWallActivity.this,
						"", "Please wait ...", true);
			}
			catch(Exception e)
			{
				if(MyLog.ERROR) MyLog.e(TAG, "SetCIDTask:Couldn't create dialog"
						+ " e:" + e);
			}
		}
		
		@Override
		protected void onPostExecute(final Boolean bSuccess)
		{
			if(MyLog.DEBUG) MyLog.d(TAG, "SetCIDTask:post execute");
			
			if(m_dialogProgress != null)
			{                    
				try
				{
					m_dialogProgress.dismiss();
				}
				catch(Exception ex)
				{
					if(MyLog.ERROR) MyLog.e(TAG, "SetCIDTask:Couldn't dismiss dialog"
							+ " e:" + ex);  
				}
			}
			else //dialog == null
			{
				if(MyLog.ERROR) MyLog.e(TAG, "SetCIDTask:dialog==null");
			}
			
			if(bSuccess)
			{
				if(MyLog.DEBUG) MyLog.d(TAG, "SetCIDTask:onPostExecute:bSuccess=" + bSuccess);
				
				TPSVMPreference.removePref(AccountWallActivity.this, "pin_changed");
				// Closes without starting another activity, unlike the PIN-changed path in
				// onClick.
				finish();
			}
			else
			{
				// The incorrect-PIN toast appears only when the PIN state equals pin_changed; any
				// other failure gets the generic error from VmUtils. The screen stays open so the
				// PIN can be entered again.
				if(MyUtils.isEqual(TPSVMPreference.getPINstate(CimVvm.getMyContext()), "pin_changed")) {
					Toast.makeText(AccountWallActivity.this, 
							"You have entered an incorrect PIN.  Please enter your PIN.",
							Toast.LENGTH_LONG).show();
				} else {
					VmUtils.showErrorMsg(AccountWallActivity.this);
				}
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			if(MyLog.DEBUG) MyLog.d(TAG, "SendCIDTask:background");
			
			boolean bSuccess = VmUtils.setCID(AccountWallActivity.this);
			
            if(bSuccess)
            {
            	// This happens on the worker thread right after a successful call, before
            	// onPostExecute runs.
            	TPSVMPreference.removePref(AccountWallActivity.this, "badcid");
            }
			
			return bSuccess ? true : false;	
		}		
	}
	
    /**
     * The result code is only logged; the branch depends on the request code alone, so
     * ACTIVITY_RESULT_FORWARD moves on even when the result is not RESULT_OK.
     */
    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode,
    		Intent iData)
    {
        super.onActivityResult (nRequestCode,
        		nResultCode, iData);
                
        if(nResultCode != Activity.RESULT_OK)
        {
        	if(MyLog.DEBUG) MyLog.d(TAG, "OnActivityResult:result !=RESULT_OK:"
        			+ nResultCode);
        }
        
    
    	if(MyLog.DEBUG) MyLog.d(TAG, "OnActivityResult:requestcode="
    			+ nRequestCode + " resultcode=" + nResultCode);
    	
    	switch (nRequestCode)
        {      	        		    			    
            case ACTIVITY_RESULT_FORWARD:
				ActivitySwitchController.startNextActivity(this);
				finish();//just exit
                        
                break;
            default:
            	break;
        }              
    }

}
