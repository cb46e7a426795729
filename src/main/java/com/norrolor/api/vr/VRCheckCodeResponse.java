/*
 * Reads a code-check result from a successful response: the "code" string and the "match" string.
 * The match flag is true only when "match" equals "yes". If either key is missing, a debug log is
 * written and the field keeps its default of "" or false. A failed response leaves all three
 * defaults in place.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VRCheckCodeResponse extends VRResponse {
	private static final String TAG = "VRVerifyNumberResponse";
	
	private static final String VR_CODE = "code";
	private static final String VR_MATCH = "match";

	private String m_code = "";
	private String m_match = "";
	private boolean b_match = false;
	
	public VRCheckCodeResponse(JSONObject joResp) {
		// call superclass; if it failed all the data won't be there anyhow.
		super(joResp);
		
		if(m_bSuccess)
		{
			if (MyLog.DEBUG) {MyLog.d(TAG, "...about to debugPringJSONObjects...");}
			// The whole response is passed to debugPrintJSONObjects whether or not MyLog.DEBUG is
			// set.
			JsonUtils.debugPrintJSONObjects(joResp);
			
			try{
				m_code = m_joSuccess.getString(VR_CODE);
			}catch (JSONException je) {
				
				if (MyLog.DEBUG) {MyLog.d(TAG, ":Failed to find code in JSON Response:"+je.toString());}

			}
			try{
				// If getString throws, both m_match and b_match keep their defaults.
				m_match = m_joSuccess.getString(VR_MATCH);
				if(MyUtils.isEqual(m_match, "yes"))
					b_match = true;
				else
					b_match = false;
			}catch (JSONException je) {
				if (MyLog.DEBUG) {MyLog.d(TAG, ":Failed to find match in JSON Response:"+je.toString());}
			}
		}
			
	}

		
	// accessor functions
	public String getCode() {
		return m_code;
	}
	public String getSMatch() {
		return m_match;
	}
	/**
	 * Returns true only when the "match" key was read and equaled "yes".
	 */
	public boolean getMatch() {
		return b_match;
	}



	
	
}
