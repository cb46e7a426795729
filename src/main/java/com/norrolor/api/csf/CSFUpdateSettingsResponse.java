/*
 * Reads back the updated settings as strings from a successful reply: vvm, transcribe, email,
 * email address, SMS, name and the optional reach-me value. The required keys are read in one try
 * block in that order, so the first missing key marks the whole response as a parse failure. All
 * fields after that key stay null.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFUpdateSettingsResponse extends CSFResponse {

	private static final String TAG = "CSFUpSettingsResp";

	/**
	 * Per instance; null when the reply failed or parsing stopped before this key.
	 */
	private String m_sVVM = null;
	private String m_sTranscribe = null;
	private String m_sEmail = null;
	private String m_sEmailAddr = null;
	private String m_sSMS = null;
	private String m_sName = null;
	private String m_sReachMe = null;
	
	CSFUpdateSettingsResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess){
			JsonUtils.debugPrintJSONObjects(joResp);
			try {
				m_sVVM = m_joSuccess.getString("vvm");
				m_sTranscribe = m_joSuccess.getString("transcribe");
				m_sEmail = m_joSuccess.getString("email");
				m_sEmailAddr = m_joSuccess.getString("emailaddr");
				m_sSMS = m_joSuccess.getString("sms");
				m_sName = m_joSuccess.getString("name");
				// optString gives "" when the key is absent, so on a fully parsed reply getReachMe
				// returns "" rather than null.
				m_sReachMe = m_joSuccess.optString("reachme");//not critical; someone may not have this, so dont fail on this;
				
			} catch (JSONException je) {
				if(MyLog.ERROR) MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString());
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Register Response";
			}
		}
	}

	public String getVVM() {
		return m_sVVM;
	}

	public String getTranscribe() {
		return m_sTranscribe;
	}

	public String getEmail() {
		return m_sEmail;
	}

	public String getEmailAddr() {
		return m_sEmailAddr;
	}

	public String getSMS() {
		return m_sSMS;
	}

	public String getName() {
		return m_sName;
	}

	public String getReachMe() {
		return m_sReachMe;
	}
	
}
