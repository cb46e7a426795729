package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the new message id from the "id" key of a successful send.
 */
public class VRSendSmsResponse extends VRResponse {
	private final static String TAG = "VRSndSmsResp";
	
	public VRSendSmsResponse(JSONObject joResp) {
		super(joResp);
		
		if (m_bSuccess) {
			if (MyLog.DEBUG) {
				MyLog.d(TAG,"...about to debugPringJSONObjects...");
				JsonUtils.debugPrintJSONObjects(joResp); 	
			}
			try {
				// If "id" is missing the id stays null.
				m_sSmsId = m_joSuccess.getString(JSON_ID);
			} catch(JSONException je) {
				if (MyLog.DEBUG) {
					MyLog.d(TAG,":Failed to find " + JSON_ID + " in JSON Response:" + je.toString());
				}
			}
		} 
	}	
	
	public String getSmsId() {
		return m_sSmsId;
	}
	
	/**
	 * Per instance, so each response returns the id from its own send.
	 */
	private String m_sSmsId = null;
	
	public static final String JSON_ID = "id";
	
}
