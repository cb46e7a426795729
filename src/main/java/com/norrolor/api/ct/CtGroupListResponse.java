/*
 * Holds the success array of a group-list reply, which the base class is asked to parse as an
 * array, and turns it into CtGroup objects on demand.
 */
package com.norrolor.api.ct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtGroupListResponse extends CtResponse {
	private static final String TAG = "CtMsgListResp";

	private JSONArray   m_jaGroupList = null;
	
	CtGroupListResponse(JSONObject joResp) {
		super(joResp, RESPONSE_TYPE_ARRAY);
		if(m_bSuccess) {
			m_jaGroupList = m_jaSuccess;
		}
	}
	
	/**
	 * Returns null for a failed reply, and otherwise builds a new list on each call.
	 */
	public ArrayList<CtGroup> getGroupList() {
		if(m_bSuccess == false) {
			return null;
		}
		return CtGroup.getGroupList(m_jaGroupList);
	}
}
