/*
 * Static helpers wrap voicemail and contact service calls for the app. Most of them read the
 * stored user handle and PIN, or the device number, from TPSVMPreference and device details from
 * AndroidUtils. They pass these to VvmRequest or CtRequest, and on success they write parts of the
 * reply back into preferences. login and register fill the stored state that the other calls read,
 * and login chains into getOffers. getAppConfigs fetches a resource file through RestClient and
 * keeps its response code in static fields.
 */
package com.norrolor.android.cimvvm.model;

import android.content.Context;
import android.os.Build;

import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ApiConfig;
import com.norrolor.api.csf.CSFRequest;
import com.norrolor.api.ct.CtDeleteGroupResponse;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.api.vvm.VvmAcceptOfferResponse;
import com.norrolor.api.vvm.VvmCancelServiceResponse;
import com.norrolor.api.vvm.VvmDeleteMessageListResponse;
import com.norrolor.api.vvm.VvmOfferResponse;
import com.norrolor.api.vvm.VvmRegisterResponse;
import com.norrolor.api.vvm.VvmRemovePendingOfferResponse;
import com.norrolor.api.vvm.VvmRequest;
import com.norrolor.api.vvm.VvmSendPinResponse;
import com.norrolor.api.vvm.VvmSetClientIdResponse;
import com.norrolor.api.vvm.VvmStatusResponse;
import com.norrolor.api.vvm.VvmUpdateMessageResponse;
import com.norrolor.api.vvm.VvmUpdateSettingsResponse;
import com.norrolor.api.vvm.VvmVerifyForwardingCheckJobResponse;
import com.norrolor.api.vvm.VvmVerifyForwardingResponse;
import com.norrolor.net.RestClient;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so callers never need an instance, and the response codes below are
 * shared by the whole process.
 */
public class TPSVMRequest extends CSFRequest {

	private static final String TAG = "TPSVMReq";

	// The response code that was received from the last CSF request.
	private	static	int	m_nLastHttpResponseCode = 0;
	/**
	 * Only getAppConfigs sets this field, from RestClient's response code. It holds 0 until the
	 * first such call.
	 */
	private	static	int	m_nLastResponseCode = 0;
	/**
	 * Returns the response code of the most recent getAppConfigs call, whether that call succeeded
	 * or failed.
	 */
	public	static	int getLastResponseCode() {return m_nLastResponseCode;}

	public TPSVMRequest() { }

	/**
	 * Returns true only for a non-null, successful reply, and caches that reply as the stored
	 * status. A null or failed reply returns false and leaves the cached status as it was.
	 */
	public	static	boolean		status(Context context)
	{
		VvmStatusResponse resp =null;
		boolean rc = false;
		String m_sUserHandle = TPSVMPreference.getUserHandle(context);
		String m_sPIN = TPSVMPreference.getPIN(context);

		resp = VvmRequest.status(m_sUserHandle, m_sPIN);
		if (resp != null && resp.isSuccess()) {
			rc = true;
			TPSVMPreference.setVvmStatus(context, resp);
		}
		return rc;
	}

    /**
     * Logs in again with whatever handle and PIN are currently stored, for example after a
     * restart.
     */
    public static VvmStatusResponse login(Context context) {
		String m_sUserHandle = TPSVMPreference.getUserHandle(context);
		String m_sPIN = TPSVMPreference.getPIN(context);
		return login(context, m_sUserHandle, m_sPIN);
	}

	/**
	 * Validates the given credentials with a status request that also sends the app store
	 * referrer. The outcome decides whether the credentials are stored or cleared. The caller gets
	 * the raw status, which is null when the request layer returned nothing.
	 */
	public static VvmStatusResponse login(Context context, String email_address, String password) {
		// The password is masked so that debug logs never show it.
		if (MyLog.DEBUG) MyLog.d(TAG, "register email="+MyUtils.STR(email_address)+" password=***");

		String app_domain = ApiConfig.getAppDomain();
		String app_store = "gp";
		String number = AndroidUtils.getDeviceNumber(context);
		String client = AndroidUtils.getClientVersion(context);
		String os = AndroidUtils.getOS(context);
		String di = AndroidUtils.getDeviceInfo(context);
		String cid = AndroidUtils.getClientId(context);
		String app_store_referrer =TPSVMPreference.getAppStoreReferrer(context);
		
		String mfg = Build.MANUFACTURER;
		String mod = Build.MODEL;
		String prod = Build.PRODUCT;
		String bra = Build.BRAND;

		String param_url = null;
		if (MyUtils.notEmpty(client)) param_url += "&client="+MyUtils.encode(client);
		if (MyUtils.notEmpty(os)) param_url += "&os="+MyUtils.encode(os);
		if (MyUtils.notEmpty(di)) param_url += "&di="+MyUtils.encode(di);
		if (MyUtils.notEmpty(cid)) param_url += "&cid="+MyUtils.encode(cid);
		if (MyUtils.notEmpty(app_store)) param_url += "&as="+MyUtils.encode(app_store);
		if (MyUtils.notEmpty(mfg)) param_url += "&mfg="+MyUtils.encode(mfg);
		if (MyUtils.notEmpty(mod)) param_url += "&mod="+MyUtils.encode(mod);
		if (MyUtils.notEmpty(bra)) param_url += "&bra="+MyUtils.encode(bra);
		if (MyUtils.notEmpty(prod)) param_url += "&prod="+MyUtils.encode(prod);
		if (MyUtils.notEmpty(app_store_referrer)) param_url += "&asref="+MyUtils.encode(app_store_referrer);

		VvmStatusResponse status = null;
		
		status = VvmRequest.status(email_address, password,app_store_referrer);

		boolean bRegistered=false;
		boolean bTranscriptionEnabled = false;
		// A missing reply and a failed reply both store null credentials, so a failed attempt also
		// drops any account that was logged in before.
		if (status != null) {
			if (status.isSuccess()) {
				bRegistered = true;
				bTranscriptionEnabled = status.isTranscriptionEnabled();
				// Login info is saved before the status and offers. getOffers takes its handle and
				// PIN from preferences, not from this method's arguments.
				TPSVMPreference.setLoginInfo(context, bRegistered, bTranscriptionEnabled, email_address, password);
				TPSVMPreference.setVvmStatus(context, status);
				getOffers(context);
			}
			else {
				bRegistered=false;
				bTranscriptionEnabled = false;
				TPSVMPreference.setLoginInfo(context, bRegistered, bTranscriptionEnabled, null, null);	// Clear email address/handle and password settings
			}
		}
		else {
			bRegistered=false;
			bTranscriptionEnabled = false;
			TPSVMPreference.setLoginInfo(context, bRegistered, bTranscriptionEnabled, null, null);	// Clear email address/handle and password settings
		}

		return status;
	}
	
    /**
     * Registers this device, keyed by its phone number, client version, OS, device info and client
     * id. On success it stores the account details the service returns.
     */
    public static VvmRegisterResponse register(Context context) {
		if (MyLog.DEBUG) MyLog.d(TAG, "register");

		String app_domain = ApiConfig.getAppDomain();
		String app_store = "gp";
		String number = AndroidUtils.getDeviceNumber(context);
		String client = AndroidUtils.getClientVersion(context);
		String os = AndroidUtils.getOS(context);
		String di = AndroidUtils.getDeviceInfo(context);
		String cid = AndroidUtils.getClientId(context);
		String app_store_referrer =TPSVMPreference.getAppStoreReferrer(context);
		int iErrCode=0;

		VvmRegisterResponse retval = VvmRequest.register(app_domain, app_store, number, client, cid, os, di,app_store_referrer);

		if (retval != null) {
			iErrCode = retval.getErrorCode();
			// This check runs apart from isSuccess, so a 202 error code marks the client id state
			// as "badcid" whatever the overall result.
			if (iErrCode == 202) {
				if (MyLog.DEBUG) MyLog.d(TAG, "error code=202:"+retval.getErrorMessage());
				TPSVMPreference.setCIDstate(context, "badcid");
			}

			if (retval.isSuccess()) {
				// The device number is stored together with the returned person id, PIN and
				// forwarding numbers. The contact entry is then updated with the forwarding and
				// unforwarding numbers from the same reply.
				TPSVMPreference.setRegInfo(context, number, retval.getPersonId(), retval.getPIN(), retval.getFwdNum(), retval.getUnFwdNum(), retval.isAlreadyRegistered(),retval.getOffer());
				if (MyLog.DEBUG) MyLog.d(TAG, "register:Retrieved the FwdNum, and UnFwdNum, let's update our TPContact");
				VmUtils.updateTPContact(context, retval.getFwdNum(), retval.getUnFwdNum());
			}
		}

		return retval;
	}
	/**
	 * Unlike the account calls below, this one sends the device number rather than the stored user
	 * handle. It changes no preferences.
	 */
	public static	VvmSetClientIdResponse setCID(Context context) {
		if (MyLog.DEBUG) MyLog.d(TAG, "setCID");

		VvmSetClientIdResponse resp = null;
		String pnum = AndroidUtils.getDeviceNumber(context);
		String pin = TPSVMPreference.getPIN(context);
		String cid = AndroidUtils.getClientId(context);
		resp = VvmRequest.setCID(pnum, pin, cid);
		return resp;
	}
	/**
	 * Needs only the device number. On success it stores the reply's source number as the number
	 * SMS messages come from.
	 */
	public static	VvmSendPinResponse sendPIN(Context context) {
		if (MyLog.DEBUG) MyLog.d(TAG, "sendPIN");
		VvmSendPinResponse resp =null;
		String pnum = AndroidUtils.getDeviceNumber(context);
		resp = VvmRequest.sendPIN(pnum);
		if (resp != null) { if (resp.isSuccess()) { TPSVMPreference.setSMSFromNumber(context, resp.getPhoneSrc());	}}
		return resp;
	}
	/**
	 * The ani value comes from the "ap_welnum" preference. If that key was never written, the
	 * request layer receives whatever getPref returns for a missing key.
	 */
	public	static	VvmVerifyForwardingResponse verifyForwarding(Context context) {
		if (MyLog.DEBUG) MyLog.d(TAG, "verifyForwarding");
		VvmVerifyForwardingResponse resp =null;
		String pnum = AndroidUtils.getDeviceNumber(context);
		String pin = TPSVMPreference.getPIN(context);
		String ani = TPSVMPreference.getPref(context, "ap_welnum");
		resp = VvmRequest.verifyForwarding(pnum, pin, ani);
		return resp;
	}
	/**
	 * Passes the job id and wait time through unchanged, with the device number and stored PIN.
	 */
	public	static	VvmVerifyForwardingCheckJobResponse checkJob(Context context, String job_uuid, String wait_time) {
		if (MyLog.DEBUG) MyLog.d(TAG, "checkJob");
		VvmVerifyForwardingCheckJobResponse resp =null;
		String pnum = AndroidUtils.getDeviceNumber(context);
		String pin = TPSVMPreference.getPIN(context);

		resp = VvmRequest.checkJob(pnum, pin, job_uuid, wait_time);
		return resp;
	}
	/**
	 * Uses the stored user handle and PIN. On success it records the person id and the reply's
	 * current and pending offer lists.
	 */
	public	static	VvmAcceptOfferResponse acceptOffer(Context context, String offer_name) {
		if (MyLog.DEBUG) MyLog.d(TAG, "acceptOffer");

		VvmAcceptOfferResponse resp =null;

		String pnum = TPSVMPreference.getUserHandle(context);
		String pin = TPSVMPreference.getPIN(context);
		resp = VvmRequest.acceptOffer(pnum, pin, offer_name);

		if (resp != null) {
			if (resp.isSuccess()) {
				TPSVMPreference.acceptOfferInfo(context, pnum, pin,
						resp.getPersonID(), resp.getHasOffers(),
						resp.getPendingOffers());
			}
		}

		return resp;
	}
	/**
	 * Mirrors acceptOffer: same credentials and same success handling, but the preference update
	 * goes through removePendingOfferInfo.
	 */
	public	static	VvmRemovePendingOfferResponse removePendingOffer(Context context, String offer_name) {
		if (MyLog.DEBUG) MyLog.d(TAG, "removePendingOffer");

		VvmRemovePendingOfferResponse resp =null;

		String pnum = TPSVMPreference.getUserHandle(context);
		String pin = TPSVMPreference.getPIN(context);
		resp = VvmRequest.removePendingOffer(pnum, pin, offer_name);

		if (resp != null) {
			if (resp.isSuccess()) {
				TPSVMPreference.removePendingOfferInfo(context, pnum, pin,
						resp.getPersonID(), resp.getHasOffers(),
						resp.getPendingOffers());
			}
		}

		return resp;
	}
	/**
	 * Refreshes the offer and account picture for the stored user. On success it saves a
	 * millisecond timestamp under "getofferstimestamp" and then writes two preference sets.
	 */
	public	static	VvmOfferResponse getOffers(Context context) {
		if (MyLog.DEBUG) MyLog.d(TAG, "getOffers");
		VvmOfferResponse resp =null;
		String pnum = TPSVMPreference.getUserHandle(context);
		String pin = TPSVMPreference.getPIN(context);
		String app_domain = ApiConfig.getAppDomain();

		resp = VvmRequest.getOffers(pnum, pin, app_domain);

		if (resp != null) {
			if (resp.isSuccess()) {
				if (MyLog.DEBUG) MyLog.d(TAG, "Setting OFFERS Preference for PersonID = " + resp.getPersonID());
				long lTimeStamp = System.currentTimeMillis();
				TPSVMPreference.setLongPref(context, "getofferstimestamp", lTimeStamp);

				JSONArray hasOffers = resp.getHasOffers();
				JSONArray hadOffers = resp.getHadOffers();
				JSONArray availableOffers = resp.getAvailableOffers();
				JSONArray pendingOffers = resp.getPendingOffers();
				JSONArray features = resp.getFeatures();
				JSONArray capabilities = resp.getCapabilities();
				int daysLeft = resp.getDaysLeft();
				boolean inJeopardy = resp.getInJeopardy();
				String accountState = resp.getAccountState();
				String accountSubState = null;
				// The account sub-state, if any, follows the first comma of the account state
				try {
					String [] accountStates = accountState.split(",");
					accountSubState = accountStates[1];
					if (MyLog.DEBUG) MyLog.d(TAG, "account sub-state: "+accountSubState);
				} catch (Exception e) { if (MyLog.INFO) MyLog.i(TAG, "account sub-state doesn't exist.  Account State = "+accountState); }

				// setOffersInfo receives the credentials and the pending offers, while
				// setAccountState receives neither. Both get the same days-left, jeopardy and
				// account state values.
				TPSVMPreference.setOffersInfo(context, pnum, pin,
						resp.getPersonID(), hasOffers, hadOffers, availableOffers, pendingOffers, features, capabilities, daysLeft, inJeopardy, accountState);
				TPSVMPreference.setAccountState(context, hasOffers, hadOffers, availableOffers, features, capabilities, daysLeft, inJeopardy, accountState);
			}
		}

		return resp;
	}
	/**
	 * The list value goes to the service unchanged. Nothing local is updated, so the caller must
	 * check the reply and refresh its own view.
	 */
	public	static	VvmDeleteMessageListResponse deleteMessageList(Context context, String list) {
		if (MyLog.DEBUG) MyLog.d(TAG, "delmsglist");

		VvmDeleteMessageListResponse resp =null;

		String pnum = TPSVMPreference.getUserHandle(context);
		String pin = TPSVMPreference.getPIN(context);
		resp = VvmRequest.deleteMessageList(pnum, pin, list);
		if (resp != null) { if (resp.isSuccess()) {}	}
		return resp;
	}
	
	
	/**
	 * Forwards the message id, flag value and list flag as given. A null Boolean for list is
	 * passed along as is.
	 */
	public	static	VvmUpdateMessageResponse updateMessage(Context context, String messageId,String flagVal,Boolean list) {
		if (MyLog.DEBUG) MyLog.d(TAG, "delmsglist");
		VvmUpdateMessageResponse resp =null;
		String pnum = TPSVMPreference.getUserHandle(context);
		String pin = TPSVMPreference.getPIN(context);
		resp = VvmRequest.updateMessage(pnum, pin, messageId,flagVal,list );
		if (resp != null) { if (resp.isSuccess()) {}	}
		return resp;
	}

	/**
	 * Goes to the contact API (CtRequest) rather than the voicemail API, using the same stored
	 * handle and PIN.
	 */
	public	static	CtDeleteGroupResponse deleteGroup(Context context, int gid) {
		if (MyLog.DEBUG) MyLog.d(TAG, "delgrp");

		CtDeleteGroupResponse resp =null;

		String pnum = TPSVMPreference.getUserHandle(context);
		String pin = TPSVMPreference.getPIN(context);
		resp = CtRequest.deleteGroup(pnum, pin, gid);
		if (resp != null) { if (resp.isSuccess()) {}	}
		return resp;
	}
	/**
	 * Sends a settings request where every transcription flag is false and every other optional
	 * value is null, except reach_me, which fills the tenth argument.
	 */
	public	static	VvmUpdateSettingsResponse updateReachMe(Context context, String reach_me) {
		if (MyLog.DEBUG) MyLog.d(TAG, "updateReachme");

		VvmUpdateSettingsResponse resp =null;

		String pnum = TPSVMPreference.getUserHandle(context);
		String pin = TPSVMPreference.getPIN(context);
		boolean	bEnableTranscription = false;
		boolean	bDisableTranscription = false;
		boolean	bTextOnly = false;
		boolean	bNoText = false;
		String email=null;
		String sms=null;
		resp = VvmRequest.settings(pnum, pin, bEnableTranscription, bDisableTranscription, bTextOnly, bNoText, null, email, sms, reach_me, null, null);
		if (resp != null) { if (resp.isSuccess()) {}	}
		return resp;
	}
	/**
	 * Same shape as updateReachMe, but the address goes in the eleventh argument. The local email
	 * variable stays null, so the argument in the email slot is still null.
	 */
	public	static	VvmUpdateSettingsResponse updateEmailAddr(Context context, String email_addr) {
		if (MyLog.DEBUG) MyLog.d(TAG, "updateEmailAddr");

		VvmUpdateSettingsResponse resp =null;

		String pnum = TPSVMPreference.getUserHandle(context);
		String pin = TPSVMPreference.getPIN(context);
		boolean	bEnableTranscription = false;
		boolean	bDisableTranscription = false;
		boolean	bTextOnly = false;
		boolean	bNoText = false;
		String email=null;
		String sms=null;
		resp = VvmRequest.settings(pnum, pin, bEnableTranscription, bDisableTranscription, bTextOnly, bNoText, null, email, sms, null, email_addr, null);
		if (resp != null) { if (resp.isSuccess()) {}	}

		return resp;
	}
	/**
	 * Only asks the service to cancel. No local preferences are cleared here.
	 */
	public	static	VvmCancelServiceResponse cancelService(Context context) {
		if (MyLog.DEBUG) MyLog.d(TAG, "cancelService");

		VvmCancelServiceResponse resp =null;

		String pnum = TPSVMPreference.getUserHandle(context);
		String pin = TPSVMPreference.getPIN(context);
		resp = VvmRequest.cancelService(pnum, pin);

		if (resp != null) { if (resp.isSuccess()) {}	}

		return resp;
	}
	/**
	 * Downloads the app resource configuration for this device. On a 200 response it stores the
	 * parsed result in preferences and returns it, and otherwise it returns null.
	 */
	public	static	TPSVMAppConfigsResponse	getAppConfigs(Context context) {
		// The BEGIN and END timestamp markers bracket the whole request, and each exit path logs
		// its own END label.
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getAppConfigs");
		if (MyLog.DEBUG) MyLog.d(TAG,"getAppConfigs");

		TPSVMAppConfigsResponse result = null;

		String app_domain = ApiConfig.getAppDomain();
		String app_store = "gp";
		String number = AndroidUtils.getDeviceNumber(context);
		String client = AndroidUtils.getClientVersion(context);
		String os = AndroidUtils.getOS(context);
		String di = AndroidUtils.getDeviceInfo(context);
		String cid = AndroidUtils.getClientId(context);

		String mfg = Build.MANUFACTURER;
		String mod = Build.MODEL;
		String prod = Build.PRODUCT;
		String bra = Build.BRAND;

		// Example: this produces "?appdomain=" plus the app domain, then "&as=gp&pnum=" plus the
		// encoded device number, and so on. The app domain is the only value appended without
		// encoding. Build fields go through STR before encoding.
		String append_url = "?appdomain="+app_domain
			+	"&as="+URLEncoder.encode(app_store)
			+	"&pnum="+MyUtils.encode(number)
			+	"&client="+MyUtils.encode(client)
			+	"&os="+MyUtils.encode(os)
			+	"&di="+MyUtils.encode(di)
			+	"&cid="+MyUtils.encode(cid)
			+	"&mfg="+MyUtils.encode(MyUtils.STR(mfg))
			+	"&mod="+MyUtils.encode(MyUtils.STR(mod))
			+	"&bra="+MyUtils.encode(MyUtils.STR(bra))
			+	"&prod="+MyUtils.encode(MyUtils.STR(prod))
			;

		// The query string is appended to the fixed resource path, and the result is relative to
		// the configured web server.
		String relative_url = "/m/cimvvm/android/res.json"+append_url;

		if (MyLog.VERBOSE) MyLog.v(TAG, "reg:URI:"+relative_url);

		// Host, port, SSL and gzip settings all come from ApiConfig, so this request does not go
		// through VvmRequest.
		RestClient rest = new RestClient(ApiConfig.getWebServer(), ApiConfig.getWebServerPort(), ApiConfig.getWebServerUseSsl(), ApiConfig.getWebServerUseGzip(), relative_url);

		if (rest == null) {
			if (MyLog.ERROR) MyLog.e(TAG, "getAppConfigs:null RestClient");
		}
		else {
			JSONObject joResp = rest.execute();
			// Both codes are saved before the branch below, so getLastResponseCode also reports
			// failed fetches.
			m_nLastHttpResponseCode = rest.getHttpResponseCode();

			m_nLastResponseCode = rest.getResponseCode();
			// Success is judged by RestClient's response code, not by the raw HTTP code saved
			// above.
			if (rest.getResponseCode() == 200) {
				result = new TPSVMAppConfigsResponse(joResp);
				if (result != null) {
					TPSVMPreference.setAppRes(context, result);
					MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getAppConfigs:Success");
				}
				else {
					MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getAppConfigs:Fail");
				}
			}
			else {
				// A 400 code is logged at info level with the HTTP code. Any other non-200 code is
				// logged as a warning, with only the exception text.
				if (rest.getResponseCode() == 400) {
					if (MyLog.INFO) MyLog.i(TAG, "getAppConfigs:HTTP_ERROR:("+rest.getHttpResponseCode()+"):"+rest.getExceptionString());
				}
				else {
					if (MyLog.WARNING) MyLog.w(TAG, "getAppConfigs:ERROR:"+rest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getAppConfigs:err");
			}
		}

		return result;
	}
}
