/*
 * Passes the JSON reply and an optional response type straight to ApiResponse for the contacts
 * responses.
 */
package com.norrolor.api.ct;

import com.norrolor.api.ApiResponse;

import org.json.JSONObject;

public class CtResponse extends ApiResponse
{
	private static final String TAG = "CtResp";

	CtResponse(final JSONObject joResp)
	{
		super(joResp);
	}		
	
	CtResponse(final JSONObject joResp, final int nRespType)
	{
		super(joResp, nRespType);
	}
	
}
