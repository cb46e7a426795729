/*
 * Parses the account status reply: voicemail readiness, email delivery and address, SMS,
 * forwarding and unforwarding numbers, greeting name, transcription, and the optional reach-me and
 * access values. Required keys are read with get calls inside one try block, so the first missing
 * or mistyped key stops parsing and marks the response as a parse failure. Fields after that key
 * stay false or null. Optional keys use optString and yield an empty string when absent.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFStatusResponse_USE_VvmStatusResponse extends CSFResponse {
	
	private static final String TAG = "CSFStatusResp";
	
	boolean m_bVvmReady;	
	boolean m_bEmailDeliveryEnabled;
	String m_sEmailAddr;
	String m_sSms;
	String m_sReachMe; //optional; may be absent from the response
	String m_sFwdNum;
	String m_sUnFwdNum;
	String m_sAccessNum;
	String m_sNameForGreeting;
	boolean m_bTranscriptionEnabled;

	CSFStatusResponse_USE_VvmStatusResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess){
			JsonUtils.debugPrintJSONObjects(joResp);
			// Order matters: fields read before a failing key keep their parsed values even though
			// the response is then marked failed; for example, without "sms" the vvm, email and
			// emailaddr fields are set, but fwd, name and transcribe are not.
			try {
				m_bVvmReady = m_joSuccess.getBoolean("vvm");
				m_bEmailDeliveryEnabled = m_joSuccess.getBoolean("email");
				m_sEmailAddr = m_joSuccess.getString("emailaddr");
				m_sSms = m_joSuccess.getString("sms");
				m_sReachMe = m_joSuccess.optString("reachme");//not critical; someone may not have this, so dont fail on this;
				m_sFwdNum = m_joSuccess.getString("fwd");
				m_sUnFwdNum = m_joSuccess.getString("unfwd");
				m_sAccessNum = m_joSuccess.optString("access");//not critical; someone may not have this, so dont fail on this;
				m_sNameForGreeting = m_joSuccess.optString("name");
				m_bTranscriptionEnabled = m_joSuccess.getBoolean("transcribe");
				
			} catch (JSONException je) {
				if(MyLog.ERROR) MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString());
				// These inherited fields replace what the base class set, so callers see
				// RESPONSE_PARSE_ERROR_CODE instead of success.
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Status Response";
			}
		}
	}
	
	public String getEmailAddr() {
		return m_sEmailAddr;
	}

	public String getSms() {
		return m_sSms;
	}

	public String getReachMe() {
		return m_sReachMe;
	}

	public String getFwdNum() {
		return m_sFwdNum;
	}

	public String getUnFwdNum() {
		return m_sUnFwdNum;
	}

	public String getAccessNum() {
		return m_sAccessNum;
	}

	public String getNameForGreeting() {
		return m_sNameForGreeting;
	}

	public boolean isTranscriptionEnabled() {
		return m_bTranscriptionEnabled;
	}

	public boolean isVvmReady() {
		return m_bVvmReady;
	}

	public boolean isEmailDeliveryEnabled() {
		return m_bEmailDeliveryEnabled;
	}
	
	
}
