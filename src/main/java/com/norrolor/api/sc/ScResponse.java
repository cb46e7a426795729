/*
 * Thin base for these replies: both constructors pass the reply, and optionally a response type,
 * straight to ApiResponse.
 */
package com.norrolor.api.sc;

import com.norrolor.api.ApiResponse;

import org.json.JSONObject;

public class ScResponse extends ApiResponse {

    private static final String TAG = "CSFResp";

    ScResponse(JSONObject joResp) {
        super(joResp);
    }

    ScResponse(JSONObject joResp, int nRespType) {
    	super(joResp, nRespType);
    }
    
}
