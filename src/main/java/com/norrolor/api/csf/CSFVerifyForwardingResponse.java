package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the job id out of a successful reply; a missing key is only logged and leaves the id null.
 */
public class CSFVerifyForwardingResponse extends CSFResponse {

	private static final String TAG = "CSFVerifyForwardingResponse";
	
	/**
	 * Per reply, so it is null when the reply has no "jobid".
	 */
	private String		 m_sJobID = null;
	
    CSFVerifyForwardingResponse(JSONObject joResp) {
    	super(joResp);
    	if (m_bSuccess) {
    		if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
    		JsonUtils.debugPrintJSONObjects(joResp);
    		try {
    			m_sJobID = m_joSuccess.getString("jobid"); 	
    		} catch (JSONException je) {
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find jobid in JSON Response:"+je.toString());
			} 
    	}
    }
    
    public String getJobID() {
    	return m_sJobID; 
    }
 
}
