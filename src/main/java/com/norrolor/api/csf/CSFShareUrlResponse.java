/*
 * Takes the message id "id" and the share URL "turl" from a successful reply with optString, so
 * missing keys give empty strings, while a failed reply leaves both fields null.
 */
package com.norrolor.api.csf;

import org.json.JSONObject;

public class CSFShareUrlResponse extends CSFResponse {
	
	private static final String TAG = "CSFShareUrlResp";
	
	String m_sMessageId;
	String m_sShareUrl;

	CSFShareUrlResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess){
			m_sMessageId = m_joSuccess.optString("id");
			m_sShareUrl = m_joSuccess.optString("turl");			
		}
	}

	public String getMessageId(){
		return(m_sMessageId);
	}
	public String getShareUrl(){
		return(m_sShareUrl);
	}
	
}
