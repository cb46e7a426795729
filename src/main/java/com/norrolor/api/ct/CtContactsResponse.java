/*
 * Keeps the JSON array the base class extracts from a successful reply and turns it into contacts
 * on request.
 */
package com.norrolor.api.ct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtContactsResponse extends CtResponse {
	private static final String TAG = "CtContactsResp";
    
	private JSONArray	m_jaContacts = null;

    public CtContactsResponse(JSONObject joResp) {
    	super(joResp, RESPONSE_TYPE_ARRAY);
    	
    	if (m_bSuccess) {
    		m_jaContacts = m_jaSuccess;
    	}
    }
    
    public ArrayList<CtContact> getContacts() {
    	// Returns null for a failed reply; otherwise each call parses the array afresh into new
    	// CtContact objects.
    	if (!m_bSuccess) return null;
    	return CtContact.getContacts(m_jaContacts);
    }
}
