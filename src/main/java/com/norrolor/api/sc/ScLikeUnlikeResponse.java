/*
 * Turns the success object of a like or unlike reply into a ScActivityLike by writing it back to
 * JSON text and passing that text to Gson, and getResponse returns the result. Errors are logged
 * and swallowed, so getResponse returns null when the reply failed or its body could not be
 * mapped.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScLikeUnlikeResponse extends ScResponse {
	
	public ScActivityLike m_dirlist;
	
	public String m_dir = "";
	
	 private static final String TAG = "ScLikeUnlikeResponse";

	 public ScLikeUnlikeResponse(JSONObject joResp) {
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
	            		m_dirlist  = g.fromJson(m_dir, ScActivityLike.class);
	            	}
	            	
	            } catch (Exception e){
	                if (MyLog.ERROR) {
	                    MyLog.e(TAG, ":Failed to parse JSON Response:" + e.toString());
	                }
	            }             
	        }
	    }
	 public ScActivityLike getResponse() {
	        return m_dirlist;
	    }
}
