/*
 * Keeps the play URL from a successful greeting reply; optString turns a missing "url" into an
 * empty string, while a failed reply leaves the field null.
 */
package com.norrolor.api.csf;

import org.json.JSONObject;

public class CSFPlayPersonalGreetingResponse extends CSFResponse {

	private static final String TAG = "CSFPlayPerGreResp";
	String m_sPlayUrl;
	
	CSFPlayPersonalGreetingResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess){
			m_sPlayUrl = m_joSuccess.optString("url");
		}
	}
	
	public String getPlayUrl(){
		return(m_sPlayUrl);
	}
}
