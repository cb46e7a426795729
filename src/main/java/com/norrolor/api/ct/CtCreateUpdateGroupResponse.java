/*
 * Wraps the server's reply to a group create or update: once the CtResponse base constructor has
 * marked the reply successful, the msid and gid are read from its success object. A parse failure
 * turns the response into a failure with RESPONSE_PARSE_ERROR_CODE.
 */
package com.norrolor.api.ct;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CtCreateUpdateGroupResponse extends CtResponse {
	private static final String TAG =  "CtCrUpGrpResp";
	/**
	 * These are static, so every instance shares them, and they hold the values from the most
	 * recent successful parse.
	 */
	private static String m_sMID = null;
	private static int    m_nGID = 0;

	CtCreateUpdateGroupResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess) {	
			JsonUtils.debugPrintJSONObjects(joResp);
			try {
				m_sMID = m_joSuccess.getString("msid");
				m_nGID = m_joSuccess.getInt("gid");
			} catch(JSONException je) {
				if(MyLog.ERROR)MyLog.e(TAG, ":Failed to parse JSON Response:"+je.toString());
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Register Response";
			}
		}
	}
	
	public String getMSID() {
		return m_sMID;
	}
	
	public int getGID() {
		return m_nGID;
	}
};
