/*
 * Reads the client id "cid" from a successful reply into a per-instance field; a missing key is
 * logged at debug level and does not fail the response.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFSetClientIDResponse extends CSFResponse {

	private static final String TAG = "CSFSetClientIDResponse";
	
	/**
	 * Per response: null when the response has no "cid".
	 */
	private String m_sCID = null;
	
	/**
	 * The whole reply is dumped before parsing; when the base class reports failure no field is
	 * read and getCID returns null.
	 */
	CSFSetClientIDResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess){
			if(MyLog.DEBUG) MyLog.d(TAG, "...about to debugPringJSONObjects...");
			JsonUtils.debugPrintJSONObjects(joResp);
			try {
				m_sCID = m_joSuccess.getString("cid");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find cid in JSON Response:" + je.toString());
			}
		}
	}

	public String getCID(){
		return(m_sCID);
	}
}
