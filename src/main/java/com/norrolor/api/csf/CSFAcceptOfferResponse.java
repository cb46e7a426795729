/*
 * Reads the reply to an accept-offer request. After CSFResponse has parsed the envelope and
 * reported success, the constructor takes the person id and the has and pending offer arrays from
 * the success object, each in its own try block, and the getters return them.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSFAcceptOfferResponse extends CSFResponse 
{
	private static final String TAG = "CSFAcceptOfferResponse";
	/**
	 * Held per instance, so it stays at 0 when this response lacks a person id.
	 */
	private int m_nPersonId = 0;
	private JSONArray m_jaHasOffers = null;			// list of active offers
	private JSONArray m_jaPendingOffers = null;		// list of pending offers
	
	CSFAcceptOfferResponse( JSONObject joResp ) 
	{
		super(joResp);
		// Each key is read on its own, so a missing key only leaves its field at its default of 0
		// or null, and m_bSuccess stays true. In the debug accept-offer reply, the quoted "123" is
		// read by getInt as 123.
		if ( m_bSuccess )
		{
			if ( MyLog.DEBUG ) MyLog.d(TAG, "...about to debugPringJSONObjects...");
			JsonUtils.debugPrintJSONObjects( joResp );
			try {
				m_nPersonId = m_joSuccess.getInt(CSFConstants.CSF_REG_PERSON_ID);
			} catch (JSONException je) {
				if ( MyLog.DEBUG ) MyLog.d(TAG, ":Failed to find personid in JSON Response:" + je.toString() );
			}
			try {
				m_jaHasOffers = m_joSuccess.getJSONArray(CSFConstants.CSF_HAS_OFFER);
			} catch (JSONException je) {
				if ( MyLog.DEBUG ) MyLog.d(TAG, ":Failed to find JSONArray has in JSON Response:" + je.toString() );
			}
			try {
				m_jaPendingOffers = m_joSuccess.getJSONArray(CSFConstants.CSF_PENDING_OFFER);
			} catch (JSONException je) {
				if ( MyLog.DEBUG ) MyLog.d(TAG, ":Failed to find JSONArray pending in JSON Response:" + je.toString() );
			}
		}
	}

	/**
	 * @return the m_nPersonId
	 */
	public int getPersonID() {
		return m_nPersonId;
	}
	
	/**
	 * @return the m_jaHasOffers
	 */
	public JSONArray getHasOffers() {
		return m_jaHasOffers;
	}

	/**
	 * @return the m_jaPendingOffers
	 */
	public JSONArray getPendingOffers() {
		return m_jaPendingOffers;
	}
	
}
