package com.norrolor.android.cimvvm.processor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norrolor.android.cimvvm.CimVvm;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.screen.CForwardingActivity;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/**
 * Call forward processor.
 * Handles the "newfwd" and "fwdoff" actions as well as directly constructed operations.
 */
public class CFwdProcessor {

    private static final String TAG = "CFwdProcessor";
    
    private static final String NOTIFICATION_TITLE = "VisionMail";
    private static final String NOTIFICATION_TICKER = "Important Account Update";
    private static final String NOTIFICATION_TEXT = "Important Account Update";
    
    public enum Operation {NEW,CHANGE,REMOVE,EXECUTE};
    private CallStateListener mCS;
    
    private TelephonyManager mTel;
    private NotificationManager mNM;
    private Context mCtx;
    private Intent mIntent;
    private Operation mOper;
    private Mode mMode;
    
    private String mNewUnFwd = "";
    private String mNewFwd;
    private String mNTick;
    private String mNTitle;
    private String mText;
    private String mTitle;
    private final String mBtnText = "";
    private String mNText = "";
    private boolean mWait = false;

    public enum Mode {IMMEDIATE,IMMEDIATE_NOTIFY,NOTIFY,UPDATE}

    public enum ViewExtras { TITLE,TEXT,BUTTONTEXT }
    
    public static Mode getMode (String sMode,Mode modeDefault)
    {
        Mode retval = modeDefault;
        
        if(MyUtils.isEmpty(sMode))
        {
            if(MyLog.DEBUG) MyLog.d(TAG,"getMode:missing mode:returning default");            
        }
        else
        {
            if(sMode.equalsIgnoreCase("im")) retval = Mode.IMMEDIATE;
            if(sMode.equalsIgnoreCase("imntfy")) retval = Mode.IMMEDIATE_NOTIFY;
            if(sMode.equalsIgnoreCase("updt")) retval = Mode.UPDATE;
            if(sMode.equalsIgnoreCase("ntfy")) retval = Mode.NOTIFY;
            if(MyLog.DEBUG) MyLog.d(TAG,"getMode:for mode="+sMode+" returning="+retval);
        }
        return retval;
    }

   /**
     * Must be followed by "process"
     */
    public CFwdProcessor (Context ctx, Operation operation, Mode mode, String fwd,  String unfwd,String title,String ticker,String text)
    {
        mCtx = ctx;
        mOper = operation;
        mMode = mode;
        mNewFwd = fwd;
        mNewUnFwd = unfwd;
        mNTitle = title;
        mNTick = ticker;
        mNText = text;
        
        mTel = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
        mNM = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        mCS = new CallStateListener();
    }
    /*
     * Must be followed by "process"
     */
    public CFwdProcessor (Context ctx,String operation,Intent intent)
    {
        mCtx = ctx;
        if(operation.equals("newfwd"))
        {
        	mOper = Operation.NEW;
        	mNewFwd = intent.getExtras().getString("fn");
        	mNewUnFwd = intent.getExtras().getString("un");
        	mMode=getMode(intent.getExtras().getString("mo"),Mode.NOTIFY);
        	
            TPSVMPreference.setForceChangeForwardCall (ctx,true);
        }
        else if(operation.equals("fwdoff"))
        {
        	mOper = Operation.REMOVE;
        	mMode=getMode(intent.getExtras().getString("mo"),Mode.NOTIFY);
        	mNewUnFwd = intent.getExtras().getString("un");
        }

        mIntent = intent;

        mTel = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
        mNM = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        mCS = new CallStateListener();
    }

    private void compileDefaultNotificationText ()
    {
        mNTitle = NOTIFICATION_TITLE;
        switch (mOper)
        {
            case NEW:
                mNTick = NOTIFICATION_TICKER;
                mNText = NOTIFICATION_TEXT;
                break;
            case CHANGE:
                mNTick = NOTIFICATION_TICKER;
                mNText = NOTIFICATION_TEXT;
                break;
            case REMOVE:
                mNTick = NOTIFICATION_TICKER;
                mNText = NOTIFICATION_TEXT;
                break;
        }
    }

    private void setCfwdInfo ()
    {
        String sCurrentFwd;
        String sCurrentUnFwd;
        boolean bRet;
        
        VmUtils.createTPContact(mCtx);
        
        sCurrentFwd = TPSVMPreference.getFwdDigits(mCtx);
        sCurrentUnFwd = TPSVMPreference.getUnFwdDigits(mCtx);

        if(MyLog.DEBUG) MyLog.d(TAG,"newFwd: current:"+sCurrentFwd+","+sCurrentUnFwd+" New:"+mNewFwd+","+mNewUnFwd);

        /* Override the current for those intended */
        if(!MyUtils.isEmpty(mNewFwd)) 
        {
            sCurrentFwd = mNewFwd;
            TPSVMPreference.setFwdDigits (mCtx,mNewFwd);
        }
        if(!MyUtils.isEmpty(mNewUnFwd))
        {
            sCurrentUnFwd = mNewUnFwd;
            TPSVMPreference.setUnFwdDigits (mCtx,mNewUnFwd);
        }

        bRet = VmUtils.updateTPContact(mCtx, sCurrentFwd, sCurrentUnFwd);

        if(MyLog.DEBUG) MyLog.d(TAG,"newFwd:Result="+bRet+" after update current:"+sCurrentFwd+","+sCurrentUnFwd);
    }

    private void removeCfwdInfo ()
    {
        if(MyUtils.isEmpty(mNewUnFwd))
        {
            if(MyLog.DEBUG) MyLog.d(TAG,"FwdOff missing new unfwd");
            mNewUnFwd = TPSVMPreference.getUnFwdDigits(mCtx);
        }
    }

    /**
     * Process based on present state 
     */
    public void process ()
    {
        if(mOper==Operation.NEW || mOper==Operation.CHANGE) setCfwdInfo ();
        else if(mOper==Operation.REMOVE) removeCfwdInfo ();

        if(mTel.getCallState() == TelephonyManager.CALL_STATE_IDLE)
        {
            processChange ();
        }
        else
        {
            mTel.listen(mCS, PhoneStateListener.LISTEN_CALL_STATE);
            mWait = true;
        }
    }
   
    /**
     * On idle state process with present operation objects,currently
     * constructed or newly sent
     */
    private void processChange ()
    {
        switch (mMode)
        {
            case IMMEDIATE:     executeCallFwd ();      break;
            case IMMEDIATE_NOTIFY:  compileDefaultNotificationText ();showMessageNotification(mNTick, mNTitle, mNText,buildNotifyIntent());executeCallFwd ();      break;
            case NOTIFY:        compileDefaultNotificationText ();showMessageNotification(mNTick, mNTitle, mNText,buildNotifyIntent());      break;
            case UPDATE:        if(MyLog.DEBUG) MyLog.d(TAG,"CFWD info updated sucessfully.");break;
        }
    }

    /**
     * Listen to the call state changes
     */
    public void onCallStateChanged (int state,String incomingNumber)
    {
        switch (state) 
        {
            case TelephonyManager.CALL_STATE_IDLE:
            if(mWait)
            {
                processChange ();
                mWait = false;
            }
            mTel.listen(mCS, PhoneStateListener.LISTEN_NONE);
            break;
        }
    }

    /**
     * Logs call forwarding indicator changes
     */
	public void onCallForwardingIndicatorChanged (boolean cfi)
	{
		if(MyLog.ERROR) MyLog.e(TAG, "call forward changed:: to :: " + cfi);
	}
    
    private class CallStateListener extends PhoneStateListener
    {
    	public void onCallStateChanged(int state,String incomingNumber) 
    	{
	        super.onCallStateChanged(state, incomingNumber);
	        CFwdProcessor.this.onCallStateChanged(state, incomingNumber);
	    }

    	public void onCallForwardingIndicatorChanged (boolean cfi)
        {
            super.onCallForwardingIndicatorChanged(cfi);
        }
    }
    
    private void executeCallFwd()
    {
        Intent intent = buildNotifyIntent();

        if (mOper.equals(Operation.NEW))
        {
            if (MyLog.DEBUG) MyLog.d(TAG, "executeCallFwd:We are inside Push receiver, add FLAG_ACTIVITY_NEW_TASK to intent");
        }
        else
        {
            if (MyLog.DEBUG) MyLog.d(TAG, "executeCallFwd:Starting activity");
        }

        // Clean up the shared preference now before we start up the
        // activity so we will not execute this again if not required
        TPSVMPreference.setForceChangeForwardCall (mCtx,false);

        mCtx.startActivity(intent);

        // kill the Msg notification here
        mNM.cancel("newfwd", 1);
    }

    private Uri buildTelUri()
    {
        String sEncodedUri = "";
        Uri retval = null;

        try
        {
            switch (mOper)
            {
                case NEW:
                    sEncodedUri = Uri.encode(mNewFwd);
                    break;
                case CHANGE:
                    sEncodedUri = Uri.encode(mNewFwd);
                    break;
                case REMOVE:
                    sEncodedUri = Uri.encode(mNewUnFwd);
                    break;
                case EXECUTE:
                    sEncodedUri = Uri.encode(mNewFwd);
                    break;
            }

            retval = Uri.parse("tel:" + sEncodedUri);
        }
        catch (Exception e)
        {
            if(MyLog.ERROR) MyLog.e(TAG, "Exception caught: " + e.getMessage());
        }

        return retval;
    }

    private Intent buildNotifyIntent ()
    {
        Uri uriTel = buildTelUri ();
        Intent retval;
        
        if(mMode==Mode.NOTIFY || mMode==Mode.IMMEDIATE_NOTIFY)
        {
            retval = new Intent(mCtx,CForwardingActivity.class);
            retval.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            retval.putExtra (ViewExtras.TITLE.name(),mTitle);
            retval.putExtra (ViewExtras.TEXT.name(),mText);
            retval.putExtra (ViewExtras.BUTTONTEXT.name(),mBtnText);
            retval.putExtra ("fn", mOper == Operation.REMOVE ? mNewUnFwd : mNewFwd);
        }
        else
        {
            retval = new Intent(Intent.ACTION_CALL,uriTel);
            if(mOper == Operation.NEW || mOper == Operation.REMOVE)
            {
                // Make it a new task
                retval.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        return retval;
    }
    
    private void showMessageNotification(CharSequence csTickerText, 
                                          CharSequence csContentTitle, 
                                          CharSequence csContentText,
                                          Intent notifyIntent)
    {
        printLog();
        
        if(csTickerText!=null && csContentTitle!=null && csContentText!=null)
        {
            int iNotifBarLogo = R.drawable.ic_notifbar_logo;

            if (CimVvm.BRAND != CimVvm.Brand.NONE)
                iNotifBarLogo = CimVvm.BRAND.getNotifBarLogoDrawableResourceId();
            
            PendingIntent contentIntent = PendingIntent.getActivity(mCtx, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(mCtx).setSmallIcon(iNotifBarLogo).setTicker(csTickerText).setWhen(System.currentTimeMillis())
                .setContentTitle(csContentTitle).setContentText(csContentText).setContentIntent(contentIntent).build();
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_SOUND;
    
            if(mMode==Mode.NOTIFY)
            {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
            else
            {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            }
            
            mNM.notify("newfwd", 1, notification);
        }
        else
        {
           if(MyLog.ERROR) MyLog.d(TAG,"showmsgnot missing content");
        }
    }

    private void printLog()
    {
        if(MyLog.DEBUG) MyLog.d(TAG,"Print Log invoked: "
                                    +"\nFwd Num: "+MyUtils.STR(mNewFwd)
                                    +"\nUnFwd Num: "+MyUtils.STR(mNewUnFwd)
                                    +"\nTick: "+MyUtils.STR(mNTick)
                                    +"\nTitle: "+MyUtils.STR(mNTitle)
                                    +"\nText: "+MyUtils.STR(mNText)
                                    +"\nFlag: "+mWait);
    }
}
