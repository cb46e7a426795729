/*
 * Splash screen that starts a background fetch, waits two seconds, then routes the user to the
 * next screen. onCreate picks the fetch action from the stored PIN and registration flag, applies
 * brand colours and reads the device's own number into m_sMyNumber. Each onResume checks the
 * network and then calls fetchAndSend, which posts one delayed MESSAGE_TIMER message per instance.
 * When that message arrives, the handler runs checkAppVersion and then, from the stored
 * preferences and m_sMyNumber, opens login, the number verification wall, or the message list.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.cimvvm.CimVvm;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.AppVersion;
import com.norrolor.android.cimvvm.model.TPSVMAppConfigsResponse;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.service.TaskService;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.net.NetworkUtils;
import com.norrolor.ui.screen.TrackedActivity;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StartupActivity extends TrackedActivity {
	private static final String TAG = "Startup";
	public static final int MESSAGE_TIMER = 1;
	private String m_sRegNum = null; 
	private String m_sMyNumber = null;
	
	private boolean m_bTermsAccepted = false;
	private boolean m_bDelayedMessageSent = false;
	  
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread and may start activities and show dialogs.
	 */
	final Handler mHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
        	Bundle b = msg.getData();
        	if (b != null) 
        	{
				// getInt returns 0 when "type" is absent, which matches no case, so such a message
				// is ignored.
				int nType = b.getInt("type");
				switch (nType) 
				{
					case MESSAGE_TIMER:
					{
						// Below the server's minimum version its dialog's EXIT ends the screen
						if (checkAppVersion())
						{
							// Registration and PIN are read again when the timer fires, not reused
							// from onCreate, so the routing uses whatever is stored after the
							// two-second wait.
							boolean bRegistered = TPSVMPreference.isRegistered(StartupActivity.this);//registered?
							String sLogin = TPSVMPreference.getUserHandle(StartupActivity.this);
							String sPIN = TPSVMPreference.getPIN(StartupActivity.this);//registered?
							// A missing PIN or an unregistered flag alone is enough to send the
							// user to login; finish removes the splash so Back does not return to
							// it.
							if (MyUtils.isEmpty(sPIN) || !bRegistered) 
							{
								Intent intent = new Intent().setClass(StartupActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
							else
							{
								boolean bAlwaysLogin = false;
								if (bAlwaysLogin)//pin check property 
								{
									Intent intent = new Intent().setClass(StartupActivity.this, LoginActivity.class);
									intent.putExtra("com.norrolor.android.vml.ui.screen.loginactivity.extra.EMAIL", sLogin);
									intent.putExtra("com.norrolor.android.vml.ui.screen.loginativity.extra.PIN", sPIN);
									startActivity(intent);
									finish();
								}
								else if (MyUtils.isEmpty(m_sMyNumber) && MyUtils.isEmpty(TPSVMPreference.getAlternateMobileNumber(StartupActivity.this)))
								{
									// No number of the device's own and none verified yet: the
									// splash stays under the wall, whose screens finish it
									showNumberVerificationBlock(m_sMyNumber);
								}
								else
								{
									if (MyLog.DEBUG)
										MyLog.d(TAG, "handleMessage: exiting StartupActivity ... starting next activity...");
									// With CLEAR_TOP, an existing MessageListActivity in the task
									// is brought forward and the activities above it are closed.
									Intent intent = new Intent(StartupActivity.this, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							}
						}
						break;
					}
				}
        	}
        }
    };
	  
  /**
   * Computes a SHA digest of each signing certificate of the named package and logs it in Base64
   * at warning level; a missing package or algorithm is swallowed, so nothing is logged.
   */
  public void produceFacebookHashKey()
  {
	try {
	    // GET_SIGNATURES is required for info.signatures to be filled in.
	    PackageInfo info = getPackageManager().getPackageInfo("com.norrolor.android.vml", PackageManager.GET_SIGNATURES);
	    for (Signature signature : info.signatures) {
	        MessageDigest md = MessageDigest.getInstance("SHA");
	        md.update(signature.toByteArray());
	        MyLog.w("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	    }
	} catch (PackageManager.NameNotFoundException e) {

	} catch (NoSuchAlgorithmException e) {

	}
  }
    
  	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        // This activity is added to the VmUtils history under "numverifyblockhist" before any
        // routing work starts.
        configureClose();
		boolean bRegistered1 = TPSVMPreference.isRegistered(this);//registered?
		String sPIN = TPSVMPreference.getPIN(this);//registered?
		// This is the same condition the handler uses to choose login, so unregistered users fetch
		// app resources and registered users fetch startup data.
		if (MyUtils.isEmpty(sPIN) || !bRegistered1) 
		{
		        TaskService.startTaskService(this, "com.norrolor.android.cimvvm.FETCH_APP_RES", "StartupAct");
		}
		else
		{
			// Push is set up only for registered users, before their startup fetch is started.
			VmUtils.initPush(this, false);
	        TaskService.startTaskService(this, "com.norrolor.android.cimvvm.FETCH_STARTUP", "StartupAct");
		}
		// requestWindowFeature must come before setContentView; after content is set, Android
		// rejects the request with an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.startup);
		// With Brand.NONE the layout keeps its own logo, background and text.
		if (CimVvm.BRAND != CimVvm.Brand.NONE) {
			ImageView mImageView = (ImageView) findViewById(R.id.logo);
			TextView startupText = (TextView) findViewById(R.id.CustomText);
			RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.RL1);
			mImageView.setImageResource(CimVvm.BRAND
					.getSplashDrawableResourceId());
			rl1.setBackgroundColor(CimVvm.BRAND.getSplashBackgroundColor());
			startupText.setText(R.string.splash_title);
			startupText.setTextColor(CimVvm.BRAND.getSplashTextColor());
		}

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		if (MyLog.DEBUG)
			MyLog.d(TAG, "onCreate: OSVersion SDK:" + Build.VERSION.SDK + " incremental:"
					+ Build.VERSION.INCREMENTAL + " release:" + Build.VERSION.RELEASE);
		// The number is read once here; if both it and the stored alternate number are empty, the
		// handler later sends the user to the verification wall.
		m_sMyNumber = AndroidUtils.getDeviceNumber(this);
		if (MyLog.DEBUG)
			MyLog.d(TAG, "onCreate: myNumber=" + m_sMyNumber);
		m_sRegNum = TPSVMPreference.getUserHandle(this);
		if (MyLog.DEBUG)
		{
			String sFwdDigits = TPSVMPreference.getFwdDigits(this);
			String sUnFwdDigits = TPSVMPreference.getUnFwdDigits(this);
			MyLog.d(TAG, "onCreate: myNumber=" + m_sMyNumber);
			if (!MyUtils.isEmpty(sFwdDigits))
				MyLog.d(TAG, "onCreate: fwd=" + sFwdDigits);
			if (!MyUtils.isEmpty(sUnFwdDigits))
				MyLog.d(TAG, "onCreate: unfwd=" + sUnFwdDigits);
		}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Called from onResume and from the offline dialog's OK; the flag lets only the first call
     * post the timer, so later resumes only log. The flag is an instance field, so a recreated
     * activity posts again.
     */
    public void fetchAndSend() 
    {
    	if (m_bDelayedMessageSent == false) 
    	{
    		m_bDelayedMessageSent = true;
    		Message msg = mHandler.obtainMessage();
        	Bundle b = new Bundle();
    		b.putInt("type", MESSAGE_TIMER);
    		msg.setData(b);
    		boolean bRegistered = TPSVMPreference.isRegistered(this);//registered?
    		if (bRegistered) 
    		{
				// Both branches wait 2000 ms, so the splash stays visible at least two seconds
				// before routing.
				mHandler.sendMessageDelayed(msg, 2000);
			} 
    		else 
			{
				mHandler.sendMessageDelayed(msg, 2000);
    		}
    	} 
    	else 
    	{
    		if (MyLog.INFO)
    			MyLog.i(TAG, "onResume: Alreayd Sent DelayedMessage to transition to next screen");
    	}
    }
    
    private void showNumberVerificationBlock(String mobileNumber)
    {
    	Intent intent = new Intent().setClass(this, NumberVerificationRequestActivity.class);
    	// "isrequestwalled" is set to true, and the splash is not finished here.
    	intent.putExtra("isrequestwalled", true);
		startActivity(intent);
    }
    
    private void configureClose()
    {
    	VmUtils.addToHistory("numverifyblockhist", this);
    }
    
    /**
     * Returns false only when the current version is below the stored minimum, after showing the
     * blocking dialog. Missing config or a missing minimum skips every check and returns true.
     * Example: current 1.2 with minimum 1.3 gives the dialog and false; current 1.3 with minimum
     * 1.0 and supported 1.4 gives a long toast and true.
     */
    public boolean checkAppVersion()
    {
    	boolean bResult = false;
    	// The config is whatever the background fetch last stored; until one is saved, no version
    	// check happens.
    	TPSVMAppConfigsResponse oAppConfigsResp = TPSVMPreference.getAppRes(this);
    	if (oAppConfigsResp != null) 
    	{
    		AppVersion vMin = oAppConfigsResp.getMinVer();
    		AppVersion vSup = oAppConfigsResp.getSupVer();
    		AppVersion vNew = oAppConfigsResp.getNewVer();
    		String sCurrent = AndroidUtils.getAppVersionName(this);
    		AppVersion vCurrent = new AppVersion(sCurrent);
    		if (vCurrent != null && vMin != null) 
    		{
				if (vCurrent.isLessThan(vMin)) 
				{
					if (MyLog.DEBUG)
						MyLog.d(TAG, "Startup:AppVersion Too OLD current:" + vCurrent.toString() + " min=" + vMin.toString());
					
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Version unsupported.");
					alertDialog.setMessage("You must update your current version to continue using this application.");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"EXIT", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.cancel();
									finish();
								}
							});
					alertDialog.show();
					return bResult;
				}
				else if (vCurrent.isLessThan(vSup)) 
				{
					Toast.makeText(this, "This version is no longer supported.  Please update your version.", Toast.LENGTH_LONG).show();
				}
				else if(vCurrent.isLessThan(vNew))
				{
					Toast.makeText(this, "A new version of this application is now available.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (MyLog.DEBUG)
	    				MyLog.d(TAG, "Startup:app is uptodate");
				}	
    		}
		}
    		
    	bResult = true;
    	return bResult;
    }
    
    
    @Override
    public void onResume() 
    {
    	super.onResume();
    	boolean bContinue = true;
    	if (bContinue) 
    	{
    		// When offline, the error dialog's OK still calls fetchAndSend, so routing goes ahead
    		// on the stored preferences alone.
    		if (!NetworkUtils.isOnline(this)) 
    		{
    			final AlertDialog alertDialog = VmUtils.getErrorDialog(this, 1);
    			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        "OK", new DialogInterface.OnClickListener() 
                        {
            				public void onClick(DialogInterface dialog, int which) 
            				{
            					alertDialog.cancel();
            					fetchAndSend();
            				}
                        });
    			alertDialog.show();
    		}
    		else
    		{
    			fetchAndSend();
    		}

    	}
    }
  
  @Override
    public void onWindowFocusChanged(boolean bHasFocus) 
    {
        super.onWindowFocusChanged(bHasFocus);
       
    }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Each configuration change requests portrait again, keeping the splash layout upright.
    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }
}
