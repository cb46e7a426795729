/*
 * Turns the success object of a follow reply into a ScFollow by writing it back to JSON text and
 * handing that text to Gson, and getStatus returns the result. Any parse error is only logged, so
 * getStatus returns null when the reply failed or could not be mapped.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScFollowResponse extends ScResponse {
	
	public ScFollow m_dirlist;
	
	public String m_dir = "";
	
	 private static final String TAG = "ScFollowResponse";

	 public ScFollowResponse(JSONObject joResp) {
	        super(joResp);

	        if (MyLog.DEBUG) {
	            MyLog.d(TAG, "success=" + m_bSuccess);
	        }
	        
	        if (m_bSuccess) {
	            try {
	            	// The text is kept in the public m_dir field as well as being parsed.
	            	m_dir = m_joSuccess.toString();
	            	if(!MyUtils.isEmpty(m_dir)){
	            		Gson g = new Gson();
	            		m_dirlist  = g.fromJson(m_dir, ScFollow.class);
	            	}
	            	
	            } catch (Exception e){
	                if (MyLog.ERROR) {
	                    MyLog.e(TAG, ":Failed to parse JSON Response:" + e.toString());
	                }
	            }             
	        }
	    }
	 public ScFollow getStatus() {
	        return m_dirlist;
	    }
}
