/*
 * Wraps an API response whose success payload is a JSON array, and turns that array into VRNote
 * objects on request.
 */
package com.norrolor.api.vr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VRNotesResponse extends VRResponse {
	private static final String TAG = "VRActListResp";

	private JSONArray m_jaNotes = null;

	public VRNotesResponse(JSONObject joResp) {
		super(joResp, RESPONSE_TYPE_ARRAY);
		if (m_bSuccess) {
			m_jaNotes = m_jaSuccess;
		}
	}

	/**
	 * Returns null when the response did not succeed.
	 */
	public ArrayList<VRNote> getNotes() {
		ArrayList<VRNote> alNotes = null;

		if (m_bSuccess) {
			alNotes = VRNote.getNoteList(m_jaNotes);
		}
		return alNotes;
	}

}
