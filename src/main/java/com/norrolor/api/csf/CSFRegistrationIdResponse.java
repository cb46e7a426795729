/*
 * Reads the registration id from a successful reply; a missing or unreadable "regid" turns the
 * response into a parse failure with its own error code and message.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFRegistrationIdResponse extends CSFResponse {
	
	private static final String TAG = "CSFRegIdResp";
	
	/**
	 * Public and static, so every instance returns the last id any instance parsed, and a failed
	 * parse leaves the earlier value in place.
	 */
	public static String m_sRegId = "";

	CSFRegistrationIdResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess){
			try {
				m_sRegId = m_joSuccess.getString("regid");
			} catch (JSONException je) {
				if(MyLog.ERROR) MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString());
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Registration ID Response";
			}
		}
	}
	
	public String getRegistrationId(){
		return(m_sRegId);
	}
}
