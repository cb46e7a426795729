/*
 * Parses a registration reply in which offer and pickup are optional, while personid, pin and
 * aanum are required; a missing required field turns the response into a parse failure.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VRRegisterResponse extends VRResponse {

	private static final String TAG = "CSFRegResp";
	
	/**
	 * Package-private, so only classes in this package create it.
	 */
	VRRegisterResponse(JSONObject joResp) {
		super(joResp);
		
		if (m_bSuccess) {
			JsonUtils.debugPrintJSONObjects(joResp);
			
			try {
				// A missing offer keeps the default empty string and does not fail the response.
				m_sOffer = m_joSuccess.getString("offer");
			} catch(JSONException je) {
				if (MyLog.DEBUG) {
					MyLog.d(TAG,":Failed to find offer in JSON Response:" + je.toString());
				}
			}
			
			try {
				m_bAlreadyRegistered = m_joSuccess.getBoolean("pickup");
			} catch(JSONException je) {
				if (MyLog.DEBUG) {
					MyLog.d(TAG,":Failed to find pickup in JSON Response:" + je.toString());
				}
			}

			// These three share one try, so if pin is missing the person id already read is kept
			// while m_bSuccess becomes false; callers should check success before using any of
			// them.
			try {
				m_nPersonId = m_joSuccess.getInt("personid");
				m_sPIN = m_joSuccess.getString("pin");
				m_sAanum = m_joSuccess.getString("aanum");
			} catch(JSONException je) {
				if (MyLog.ERROR) {
					MyLog.e(TAG,":Failed to parse JSON Response:" + je.toString());
				}
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Register Response";
			}
		}
	}

	public int getPersonId() {
		return m_nPersonId;
	}
	/**
	 * These fields belong to each response instance.
	 */
	private int m_nPersonId = 0;
		
	public String getPIN() {
		return m_sPIN;
	}
	private String m_sPIN = "";
	
	public String getAanum() {
		return m_sAanum;
	}	
	private String m_sAanum = "";
	
	public boolean isAlreadyRegistered() {
		return m_bAlreadyRegistered;
	}	
	private boolean m_bAlreadyRegistered = false;
	
	public String getOffer() {
		return m_sOffer;
	}		
	private String m_sOffer = "";
	
	@Override
	public int getErrorCode() {
		return m_nErrCode;
	}
}
