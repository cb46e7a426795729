/*
 * Reads the "data" string from a successful reply. A successful reply that lacks it becomes a
 * parse failure with an error code and message.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CsfGetPreferenceResponse extends CSFResponse {
	private static final String TAG = "CSFGetPrefResp";
		
	/**
	 * Static, so all instances share it: getPreference returns the last value any successful reply
	 * stored, and a failed parse keeps the earlier one.
	 */
	public static String m_sData = "";
	
    CsfGetPreferenceResponse(JSONObject joResp) {
    	super(joResp);
    	
    	if (m_bSuccess) {
    		try {
    			m_sData = m_joSuccess.getString("data"); 
       		
    		} catch (JSONException je) {
    			if (MyLog.ERROR) MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());
    			m_bSuccess = false;
    			m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
    			m_sErrMsg = "Failed to Parse Registration ID Response";
    		}
    	}
    }
    
    public String getPreference() {
    	return m_sData;
    }

}
