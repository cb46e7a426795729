/*
 * Wraps a reply that the base class is told to parse as a boolean type; on success it only dumps
 * the reply through the JSON debug printer.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;

import org.json.JSONObject;

public class CsfLogResponse extends CSFResponse {

	private static final String TAG = "CsfLogResp";
		 
    CsfLogResponse(JSONObject joResp) {
    	super(joResp, RESPONSE_TYPE_BOOL);
    	
    	if (m_bSuccess) {
    		JsonUtils.debugPrintJSONObjects(joResp);
    	}
    }
    
}
