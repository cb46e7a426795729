/*
 * Wraps a reply to a forwarding-check job. After the base class has parsed the reply, it pulls a
 * job id and a status string from the inherited success object. An unsuccessful reply leaves both
 * values null.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFVerifyForwardingCheckJobResponse extends CSFResponse {

	private static final String TAG = "CSFVerifyForwardingCheckJobResponose";
	
	/**
	 * These fields belong to each reply; a key the reply omits leaves its value null.
	 */
	private String	m_sJobID = null;
	private String 	m_sStatus = null;
	
    CSFVerifyForwardingCheckJobResponse(JSONObject joResp) {
    	super(joResp);
    	if (m_bSuccess) {
    		if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
    		JsonUtils.debugPrintJSONObjects(joResp);
    		// Each key is read in its own try, so a missing jobid still lets status be read, and
    		// neither miss changes the success flag.
    		try {
    			m_sJobID = m_joSuccess.getString("jobid"); 	
    		} catch (JSONException je) {
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find jobid in JSON Response:"+je.toString());
				
			} 

    		try {
    			m_sStatus = m_joSuccess.getString("status"); 	
    		} catch (JSONException je) {
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find status in JSON Response:"+je.toString());
			} 
    	}
    }
    
    public String getJobID() {
    	return m_sJobID; 
    }

    public String getStatus() {
    	return m_sStatus; 
    }
}
