/*
 * Reads the gid of a deleted group from the success object of a reply the CtResponse base marked
 * successful. If gid cannot be read as an int, the reply is marked failed with
 * RESPONSE_PARSE_ERROR_CODE.
 */
package com.norrolor.api.ct;

import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CtDeleteGroupResponse extends CtResponse {
	private static final String TAG =  "CtDelGrpResp";
	public static int    m_nGID = 0;

	CtDeleteGroupResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess) {	
			try {
				m_nGID = m_joSuccess.getInt("gid");
			} catch(JSONException je) {
				if(MyLog.ERROR)MyLog.e(TAG, ":Failed to parse JSON Response:"+je.toString());
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Registration ID Response";
			}
		}
	}
	
	public int getGID() {
		return m_nGID;
	}
};
