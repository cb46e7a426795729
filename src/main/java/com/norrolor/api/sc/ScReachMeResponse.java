/*
 * A failed reply, or any exception while mapping, is only logged, so result stays null. result is
 * public as well as returned by getResult. Callers should null-check it before use.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

/**
 * Maps the success object of a reach-me reply onto a ScNorrolorMe with Gson.
 */
public class ScReachMeResponse extends ScResponse {
	 private static final String TAG = "ScReachMeResponse";

	    public ScNorrolorMe result;
	    
	    public ScReachMeResponse(JSONObject joResp) {
	        super(joResp);

	        if (MyLog.DEBUG) {
	            MyLog.d(TAG, "success=" + m_bSuccess);
	        }
	        
	        if (m_bSuccess) {
	            try {
	                // The success object is written to text twice, once for the emptiness check
	                // and once for Gson.
	                if(!MyUtils.isEmpty(m_joSuccess.toString())){
	                    Gson g = new Gson();
	                    result = g.fromJson(m_joSuccess.toString(), ScNorrolorMe.class);
	                }

	            } catch (Exception e){
	                if (MyLog.ERROR) {
	                    MyLog.e(TAG, ":Failed to parse JSON Response:" + e.toString());
	                }
	            }             
	        }
	    }
	    
	    public ScNorrolorMe getResult() {
	        return result;
	    }

	}
