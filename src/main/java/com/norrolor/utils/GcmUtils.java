/*
 * Registers the device for Google Cloud Messaging push and reports the resulting registration id
 * to the CSF server, storing the confirmed id in GcmPreferences. The initPush overloads go through
 * initGCM, which decides whether to register. It does so on a forced request, or when the stored
 * id is empty, past its expiry time, or tied to another app version code. The work runs off the
 * calling thread in SendGcmRegisterRequest, which retries and hands each id to sendRegistrationId.
 * Only that method writes the id, its expiry time and the app version that the next non-forced
 * decision reads.
 */
package com.norrolor.utils;

import static com.norrolor.utils.MyUtils.STR;
import static com.norrolor.utils.MyUtils.isEmpty;
import static com.norrolor.utils.MyUtils.notEmpty;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norrolor.api.csf.CSFRegistrationIdResponse;
import com.norrolor.api.csf.CSFRequest;
import com.norrolor.misc.GcmConstants;
import com.norrolor.persistance.GcmPreferences;

import java.io.IOException;

public class GcmUtils {
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String TAG="GCMUtils";
	
	
	public static void initPush(Context context, boolean bForce, String sCsfLogin, String sCsfPassword){
		// The fixed sender id is passed to the five-argument overload, with the caller's force
		// flag and credentials unchanged.
		String sSenderId ="YOUR_GCM_SENDER_ID";
		initPush(context, bForce, sSenderId, sCsfLogin, sCsfPassword);		
	}
	
	public static void initPush(Context context, boolean bForce, String sSenderId,String sCsfLogin, String sCsfPassword){
		if(MyLog.INFO){
			MyLog.i(TAG,"Initializing:GCM");
		}
		// The sSenderId parameter is passed on; it is what initGCM receives.
		initGCM(context, bForce, sSenderId, sCsfLogin, sCsfPassword);
	}
	
	/**
	 * @param activity
	 * @param bDisplayErrDialog set false when this method is to be called from background service thread 
	 */
	public static boolean isGcmSupported( Activity activity , boolean bDisplayErrDialog){
		boolean bRet = false;
		// Only a SUCCESS result makes the method return true; every other result is just logged
		// under its own case.
		int iGpSvcResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// The stored id is read only for the success log line.
		String sRegId = GcmPreferences.getGcmRegId(activity);
		switch(iGpSvcResult){
		case ConnectionResult.SUCCESS:
			bRet = true;
			if(MyLog.INFO){
				MyLog.i(TAG, "initGcm:success regid="+ STR(sRegId));
			}
			break;
		case ConnectionResult.SERVICE_MISSING:
			if(MyLog.WARNING){
				MyLog.w(TAG, "initGcm:missing");
			}
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			if(MyLog.WARNING){
				MyLog.w(TAG, "initGcm:update required");
			}
			break;
		case ConnectionResult.SERVICE_DISABLED:
			if(MyLog.WARNING){
				MyLog.w(TAG, "initGcm:disabled");
			}
			break;
		default:
			if(MyLog.WARNING){
				MyLog.w(TAG, "initGcm:unknown");
			}
			break;
		}
		// The dialog appears only for results the library reports as user-recoverable, so SUCCESS
		// never shows one. It needs an Activity, which is why background callers pass false.
		if(bDisplayErrDialog){
			if (GooglePlayServicesUtil.isUserRecoverableError(iGpSvcResult)) {
				GooglePlayServicesUtil.getErrorDialog(iGpSvcResult, activity,PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
		}
		return bRet;
	}
	
	private static void initGCM(Context context, boolean bForce, String sSenderId,  String sCsfLogin, String sCsfPassword){		
		try{
			// A result other than SUCCESS is only logged and registration still goes ahead; only
			// an exception thrown by the check itself ends the method early.
			int iGpSvcResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			if(iGpSvcResult!=ConnectionResult.SUCCESS){
				if(MyLog.WARNING)MyLog.w(TAG, "initGCM:GCM not supported by device result="+iGpSvcResult);
			}
		}catch(Exception e){
			if(MyLog.WARNING)MyLog.w(TAG, "initGCM:GCM not supported by device:e"+e.toString());
			return ;
		}
		//kick off registration request
		if(bForce){
			sendGcmAsyncRegisterRequest(context, sSenderId, sCsfLogin, sCsfPassword, bForce);			
		}else{
			String sRegId = GcmPreferences.getGcmRegId(context);
			// Any one of the three conditions triggers a request, and it is sent with force set to
			// true. The task then always posts the new id to the server, even when it matches the
			// stored one.
			if(MyUtils.isEmpty(sRegId)||isRegistrationExpired(context)||isAppChanged(context)){
				sendGcmAsyncRegisterRequest(context, sSenderId, sCsfLogin, sCsfPassword, true);
			}else{
				if(MyLog.DEBUG)MyLog.d(TAG, "initgcm:No need to register");
			}			
		}
	}
	
	private static boolean isRegistrationExpired(Context context){
		long lExpirationTime = GcmPreferences.getServerRegIdExpTimeMs(context);
		// The check is strict: a registration whose expiry time equals the current millisecond
		// still counts as valid.
		return System.currentTimeMillis() > lExpirationTime;
	}
	
	private static boolean isAppChanged(Context context){
		int iRegisteredVersion = GcmPreferences.getAppVersion(context);
		int iCurrentVersion = AndroidUtils.getAppVersionCode(context);
		boolean bRet = false;
		// Any difference counts as a change, a downgrade as well as an upgrade.
		if(iRegisteredVersion!=iCurrentVersion){
			if(MyLog.INFO)MyLog.i(TAG,"App version has changed registered:"+iRegisteredVersion+" current:"+iCurrentVersion);
			bRet = true;
		}
		return bRet;
	}
	
	private static void sendGcmAsyncRegisterRequest(Context context, String sGcmSenderId, String sCsfLogin, String sCsfPassword, boolean bForce){
		try {
			// If the task cannot be created or started, the failure is only logged; the caller
			// gets no signal and nothing is stored.
			SendGcmRegisterRequest sgr = new SendGcmRegisterRequest(context, sGcmSenderId, sCsfLogin, sCsfPassword, bForce);
	        sgr.execute();
		}catch (Exception e) {
			if( MyLog.WARNING)MyLog.w(TAG,"sendGcmAsyncRegReq: failed to start async task");
		}
	}
	
	public static boolean sendRegistrationId(Context context, String sRegId, String sCsfLogin, String sCsfPassword){
		boolean bRegSuccesfull = false;
		if(MyLog.INFO){
			MyLog.i(TAG, "GCMIntSvc:Reg:login="+ STR(sCsfLogin)+" regid="+STR(sRegId));
		}
		// send new registration id to server
		String vercode=AndroidUtils.getClientVersion(context);
		CSFRegistrationIdResponse oRegIdResp = CSFRequest.setRegistrationId(sCsfLogin,sCsfPassword, sRegId, vercode);
		// A null response means the request did not complete, so the last HTTP status code is
		// logged instead of a server error.
		if(oRegIdResp==null){
			if (MyLog.ERROR) MyLog.e(TAG,"Failed to set RegistrationId:"+CSFRequest.getLastHttpResponseCode());
			
		}else if(oRegIdResp.isSuccess()){
			// Credentials are stored only when non-empty, so empty arguments leave earlier stored
			// values in place.
			if(notEmpty(sCsfLogin))	GcmPreferences.setCsfLogin(context, sCsfLogin);
			if(notEmpty(sCsfPassword))GcmPreferences.setCsfPassword(context, sCsfPassword);				
			String sTmpRegId = oRegIdResp.getRegistrationId();
			// The id, its expiry time and the app version are stored only when the server echoes
			// back the id that was sent. On a mismatch the method still returns true, so the retry
			// loop stops, but nothing is stored.
			if(sTmpRegId.equals(sRegId)){
				GcmPreferences.setGcmRegId(context, sRegId);
				// server registration is valid for two days
				long lRegIdExpTimeMs = System.currentTimeMillis()+GcmConstants.GCM_REGISTRATION_ID_EXPIRATION_MS;
				GcmPreferences.setServerRegIdExpTimeMs(context,lRegIdExpTimeMs);
				int iAppVersionCode=AndroidUtils.getAppVersionCode(context);
				GcmPreferences.setAppVersion(context, iAppVersionCode);
			}else{
				if(MyLog.ERROR)MyLog.e(TAG, "RegId ["+sRegId+"]!=["+sTmpRegId+"]");
			}
			bRegSuccesfull = true;
		}else{
			if (MyLog.ERROR) MyLog.e(TAG,":regIdResp:Success:"+oRegIdResp.isSuccess()+" errcode:"+oRegIdResp.getErrorCode()+" errmsg:"+oRegIdResp.getErrorMessage());
		}
		return bRegSuccesfull;
	}	
	
	public static boolean clearGcmRegistrationId(Context context, String sCsfLogin, String sCsfPassword){
		boolean bRegSuccesfull = false;
		if(MyLog.INFO){
			MyLog.i(TAG, "ClearGcmRegId:login="+ STR(sCsfLogin));
		}
		// Posting an empty id asks the server to drop this device's registration.
		String sRegId = ""; //just clear it
		String vercode=AndroidUtils.getClientVersion(context);
		CSFRegistrationIdResponse oRegIdResp = CSFRequest.setRegistrationId(sCsfLogin,sCsfPassword, sRegId, vercode);	
		if(oRegIdResp==null){
			if(MyLog.ERROR)MyLog.e(TAG,"ClearGcmRegId:Failed to clear RegistrationId:"+CSFRequest.getLastHttpResponseCode());
		}else if(oRegIdResp.isSuccess()){
			if(notEmpty(sCsfLogin))	GcmPreferences.setCsfLogin(context, sCsfLogin);
			if(notEmpty(sCsfPassword))GcmPreferences.setCsfPassword(context, sCsfPassword);				
			String sTmpRegId = oRegIdResp.getRegistrationId();
			// Whatever id the server returns is stored as the local id. A non-empty value is
			// logged as an error because an empty one is expected, yet the method still reports
			// success.
			GcmPreferences.setGcmRegId(context, sTmpRegId);		
			if(!isEmpty(sTmpRegId)){
				if(MyLog.ERROR)MyLog.e(TAG, "ClearGcmRegIdRegId regid=["+sTmpRegId+"]");
			}
			bRegSuccesfull=true;
		}else{
			if (MyLog.ERROR) MyLog.e(TAG,":clearRegIdResp:Success:"+oRegIdResp.isSuccess()+" errcode:"+oRegIdResp.getErrorCode()+" errmsg:"+oRegIdResp.getErrorMessage());
		}
		return bRegSuccesfull;
	}

	/**
	 * Background task that gets an id from GoogleCloudMessaging and posts it to the server. It
	 * makes up to 10 attempts and waits longer after each I/O failure.
	 */
	public static class SendGcmRegisterRequest extends AsyncTask<Void, Void,Void>{
		Context  m_context;
		/**
		 * These fields are static, so each new task's constructor replaces the sender id,
		 * credentials and force flag that every task reads in doInBackground.
		 */
		public static boolean m_bForce = false; 
		public static String m_sCsfLogin, m_sCsfPassword, m_sGcmSenderId;
		SendGcmRegisterRequest(Context context, String sGcmSenderId, String sCsfLogin, String sCsfPassword, boolean bForce){
			m_context = context;
			m_sGcmSenderId = sGcmSenderId;
			m_sCsfLogin = sCsfLogin;
			m_sCsfPassword = sCsfPassword;
			m_bForce = bForce;
		}
		@Override
		protected Void doInBackground(Void... params) {			
			boolean bRegistered = false;
			int iRegAttemptCnt = 0;
			int iSleepTime=0;
			while(!bRegistered && iRegAttemptCnt<10){
				iRegAttemptCnt++;
				// The wait is set only after an IOException. When sendRegistrationId returns false
				// without one, the next attempt waits as long as the last one did, which is zero
				// if no I/O failure has occurred yet.
				if(iSleepTime>0){
					try {
						Thread.sleep(iSleepTime);
					}catch (InterruptedException e) {	}
				}
				try{
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(m_context);
					String sRegId = gcm.register(m_sGcmSenderId);
					String sServerRegId = GcmPreferences.getGcmRegId(m_context);
					if(MyLog.ERROR_LOCAL)MyLog.le(TAG, "sendGcmRegReq: regid local["+STR(sRegId)+" server["+STR(sServerRegId)+"]");
					// The server post is skipped only when both ids are non-empty and equal and
					// the request was not forced. The loop then ends without bRegistered becoming
					// true.
					if(notEmpty(sRegId)&&notEmpty(sServerRegId)&&sRegId.equals(sServerRegId)&&m_bForce==false){
						if(MyLog.DEBUG)MyLog.d(TAG, "sendGcmRegReq: Server already has a copy");
						break;
					}else{
						bRegistered = GcmUtils.sendRegistrationId(m_context, sRegId, m_sCsfLogin, m_sCsfPassword);
					}
				}catch (IOException ex) {
					if(MyLog.WARNING)MyLog.w(TAG,"sendGcmRegReq: Failed to get regId e="+ex.toString()+" attempt="+iRegAttemptCnt);
					// Attempt n failing waits n times 10 s before the next try: 10 s, then 20 s,
					// and so on up to 90 s after attempt 9. That is at most 450 s of waiting in
					// total.
					iSleepTime = iRegAttemptCnt*10000;
				}

			}			
			return null;
		}
	}

}
