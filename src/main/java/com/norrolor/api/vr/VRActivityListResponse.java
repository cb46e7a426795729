/*
 * Wraps a response whose success payload is a JSON array, keeping that array only on success;
 * getActivityList returns null on failure and otherwise parses each element into a VRActivity.
 */
package com.norrolor.api.vr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VRActivityListResponse extends VRResponse {
	private static final String TAG = "VRActListResp";
	
	private JSONArray m_jaActivityList = null;
	
	public VRActivityListResponse(JSONObject joResp) {
		// call the superclass constructor for parsing.
		super(joResp, RESPONSE_TYPE_ARRAY);
		
		// main variables needed for VRActivityList
		if (m_bSuccess) {
			m_jaActivityList = m_jaSuccess;
		}
	}
	
	public ArrayList<VRActivity> getActivityList() {
		return (!m_bSuccess) ? null : VRActivity.getActivityList(m_jaActivityList);
	}
}
