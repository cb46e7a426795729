/*
 * Reads the number to dial from the "dial" field of a successful response's success object.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VROutdialResponse extends VRResponse {

	private final static String TAG = "CSFOutdialResponse";
	
	public VROutdialResponse(JSONObject joResp) {
		super(joResp);
		
		if (m_bSuccess) {
			if (MyLog.DEBUG) {
				MyLog.d(TAG,"...about to debugPringJSONObjects...");
			}
			JsonUtils.debugPrintJSONObjects(joResp); 	
			try {
 				// org.json getString throws when "dial" is absent, so the number stays null, as it
 				// does for any failed response.
 				m_sDialPhoneNumber = m_joSuccess.getString("dial");
			} catch(JSONException je) {
				if (MyLog.DEBUG) {
					MyLog.d(TAG,":Failed to find dial in JSON Response:" + je.toString());
				}
			}
		}
	}	
	
	public String getDialPhoneNumber() {
		return m_sDialPhoneNumber;
	}
	/**
	 * Held per instance, so each response keeps its own value.
	 */
	private String m_sDialPhoneNumber = null;
	

	
}
