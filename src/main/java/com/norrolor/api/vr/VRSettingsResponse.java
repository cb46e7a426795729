/*
 * Keeps a settings reply and exposes its success object as raw JSON.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class VRSettingsResponse extends VRResponse {
	
	private final static String TAG = "VRSettingsResp";

	public VRSettingsResponse(JSONObject joResp) {
		super(joResp);
		
		if (m_bSuccess) {
			if (MyLog.DEBUG) {
				MyLog.d(TAG,"...about to debugPringJSONObjects...");
			}
			JsonUtils.debugPrintJSONObjects(joResp); 	
 		}
	}	
	
	/**
	 * Returns the held object itself, so changes the caller makes show up in later calls.
	 */
	public JSONObject getSettings() {
		return m_joSuccess;
		
	}
}
