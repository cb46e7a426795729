/*
 * Reads the msid string and abid integer from a successful add-contact reply. A successful reply
 * lacking either is marked failed with a parse error code and message.
 */
package com.norrolor.api.ct;

import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAddContactResponse extends CtResponse {    
	private static final String TAG = "CtAddContactResp";
		
	public static String m_sMSID = "";
	public static int 	 m_nABID = 0;
	
    CtAddContactResponse(JSONObject joResp) {
    	super(joResp);
    	
    	if (m_bSuccess) {
    		try {
    			// Both fields are static and shared by all instances. Msid is stored first, so a
    			// reply with msid but no abid updates msid, keeps the older abid, and is marked
    			// failed.
    			m_sMSID	= m_joSuccess.getString(CtConstants.CONTACT_MSID);   
    			m_nABID = m_joSuccess.getInt(CtConstants.CONTACT_ABID);   
    		} catch (JSONException je) {
    			if (MyLog.ERROR) MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());
    			m_bSuccess = false;
    			m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
    			m_sErrMsg = "Failed to Parse Registration ID Response";
    		}
    	}
    }
    
    public String getMSID() {
    	return m_sMSID;
    }
    
    public int getABID() {
    	return m_nABID;
    }

}
