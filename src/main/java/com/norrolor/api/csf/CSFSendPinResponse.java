/*
 * Reads the "src" string from a successful PIN reply; a missing key is only logged at debug level
 * and does not fail the response.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFSendPinResponse extends CSFResponse {

	private static final String TAG = "CSFSetClientIDResponse";
	
	/**
	 * Static, so it holds the last "src" any instance parsed and stays null until one succeeds;
	 * replies without the key leave it unchanged.
	 */
	private static String m_sPhoneSrc = null;
	
	CSFSendPinResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess){
			if(MyLog.DEBUG) MyLog.d(TAG, "...about to debugPringJSONObjects...");
			JsonUtils.debugPrintJSONObjects(joResp);
			try {
				m_sPhoneSrc = m_joSuccess.getString("src");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find src in JSON Response:" + je.toString());
			}
		}
	}

	public String getPhoneSrc(){
		return(m_sPhoneSrc);
	}
}
