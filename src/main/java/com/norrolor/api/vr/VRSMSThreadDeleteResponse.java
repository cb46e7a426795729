/*
 * Treats the success payload of a thread-delete reply as an array of activities and converts it to
 * VRActivity objects on request.
 */
package com.norrolor.api.vr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VRSMSThreadDeleteResponse extends VRResponse {

	private static final String TAG = "VRActListResp";

	public VRSMSThreadDeleteResponse(JSONObject joResp) {
		super(joResp, RESPONSE_TYPE_ARRAY);
		if (m_bSuccess) {
			m_jaActivityList = m_jaSuccess;
		}
	}

	/**
	 * Returns null unless the response succeeded.
	 */
	public ArrayList<VRActivity> getActivityList() {
		ArrayList<VRActivity> alActivityList = null;

		if (m_bSuccess) {
			alActivityList = VRActivity.getActivityList(m_jaActivityList);
		}
		return alActivityList;
	}
	
	private JSONArray m_jaActivityList = null;

}
