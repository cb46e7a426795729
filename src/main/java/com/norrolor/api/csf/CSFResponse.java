/*
 * Thin base for CSF replies that hands the JSON, and an optional response type, straight to
 * ApiResponse and adds no state of its own.
 */
package com.norrolor.api.csf;

import com.norrolor.api.ApiResponse;

import org.json.JSONObject;

public class CSFResponse extends ApiResponse {
	
	private static final String TAG = "CSFResp";

	public CSFResponse(JSONObject joResp) {
		super(joResp);
	}
	public CSFResponse(JSONObject joResp, int nRespType) {
		super(joResp, nRespType);
	}
	
}
