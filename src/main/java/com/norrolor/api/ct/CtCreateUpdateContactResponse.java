/*
 * Reads the msid string and abid integer from a successful create-or-update contact reply. A
 * successful reply lacking either is marked failed with a parse error code and message.
 */
package com.norrolor.api.ct;

import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CtCreateUpdateContactResponse extends CtResponse {    
	private static final String TAG = "CSFAddContactResp";
		
	/**
	 * Static and shared by all instances, so the getters return the values of the last successful
	 * reply from any instance.
	 */
	public static String m_sMSID = "";
	public static int 	 m_nABID = 0;
	
    CtCreateUpdateContactResponse(JSONObject joResp) {
    	super(joResp);
    	
    	if (m_bSuccess) {
    		try {
    			// Msid is stored before abid is read, so a reply with msid but no abid still
    			// changes msid while keeping the older abid.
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
