/*
 * Parses a response's success object into an ScPIN with Gson, reading it through
 * m_joSuccess.toString(); getResult returns that object, or null when the response failed or
 * parsing threw.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScChangePinResponse extends ScResponse {
	@SuppressWarnings("unused")
	private static final String TAG = "ScReachMeResponse";
	
	public ScChangePinResponse( JSONObject joResp ) {
		// Uses the single-argument base constructor, so the payload is read from m_joSuccess
		// rather than an array.
		super(joResp);
		
		if( MyLog.DEBUG ) MyLog.d( TAG, "success=" + m_bSuccess );

		if( m_bSuccess ) {
			try {
				if( !MyUtils.isEmpty( m_joSuccess.toString() ) ) {
					Gson g = new Gson();
					result = g.fromJson(m_joSuccess.toString(), com.norrolor.api.sc.ScPIN.class);
				}
			}
			catch (Exception e) {
				if (MyLog.ERROR) MyLog.e( TAG, ":Failed to parse JSON Response" + ":" + e.toString() );
			}
		}
	}
	
	public ScPIN getResult() { return result; }

	public ScPIN result;
}
