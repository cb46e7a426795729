/*
 * Wraps the reply to a pending-offer removal, reading the person id and the "has" and "pending"
 * offer arrays from the success object. Each key is tried separately, and a missing one is logged
 * and left at its default without marking the response failed.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSFRemovePendingOfferResponse extends CSFResponse {

	private static final String TAG = "CSFAcceptOfferResponse";
	
	/**
	 * Per response; stays 0 when a response lacks "personid".
	 */
	private int m_nPersonId = 0;
	/**
	 * Null when the reply lacks the array or did not succeed.
	 */
	private JSONArray m_jaHasOffers;
	private JSONArray m_jaPendingOffers;
	
	/**
	 * Unlike the offer response, every field here is per instance, so nothing carries over from
	 * one reply to the next.
	 */
	CSFRemovePendingOfferResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess){
			if(MyLog.DEBUG) MyLog.d(TAG, "...about to debugPringJSONObjects...");
			JsonUtils.debugPrintJSONObjects(joResp);
			try {
				m_nPersonId = m_joSuccess.getInt("personid");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find personid in JSON Response:" + je.toString());
			}
			try {
				m_jaHasOffers = m_joSuccess.getJSONArray("has");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find JSONArray has in JSON Response:" + je.toString());
			}
			try {
				m_jaPendingOffers = m_joSuccess.getJSONArray("pending");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find JSONArray pending in JSON Response:" + je.toString());
			}
		}
	}

	public int getPersonID(){
		return(m_nPersonId);
	}
	public JSONArray getHasOffers(){
		return(m_jaHasOffers);
	}
	public JSONArray getPendingOffers(){
		return(m_jaPendingOffers);
	}
}
