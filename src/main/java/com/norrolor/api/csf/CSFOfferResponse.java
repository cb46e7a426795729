/*
 * Wraps a successful offer reply, pulling a person id, offer lists (has, had, available, pending,
 * alacarte, credits) and account flags out of the success object. Each key is read in its own try
 * block, so a missing or mistyped key is logged at debug level and skipped while the remaining
 * keys are still read. None of these keys can turn the response into a failure. Nothing is read
 * when the base class reports failure, and then the getters return the defaults.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSFOfferResponse extends CSFResponse {

	private static final String TAG = "CSFOfferResponse";
	
	/**
	 * Static, like the days-left, jeopardy and account fields, so there is one copy for all
	 * instances: a reply lacking the key keeps the value an earlier reply stored, or the initial
	 * one.
	 */
	private static int m_nPersonId = 0;
	/**
	 * Per-instance arrays stay null when the reply lacks the key or was not a success.
	 */
	private JSONArray m_alacarte = null;
	private JSONArray m_credits = null;
	private JSONArray m_jaHasOffers;
	private JSONArray m_jaHadOffers;
	private JSONArray m_jaAvailableOffers;
	private JSONArray m_jaPendingOffers;
	/**
	 * Starts at 15 until some reply carries "daysleft"; a later reply without it keeps the last
	 * value seen.
	 */
	private static int m_nDaysLeft = 15;
	private static boolean m_bInJeopardy = false;
	private static String m_sAccountState = "";	
	
	CSFOfferResponse(JSONObject joResp) {
		super(joResp);
		if(m_bSuccess){
			if(MyLog.DEBUG) MyLog.d(TAG, "...about to debugPringJSONObjects...");
			// Dumps the whole reply, not only the success object.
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
				m_jaHadOffers = m_joSuccess.getJSONArray("had");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find JSONArray had in JSON Response:" + je.toString());
			}
			try {
				m_jaAvailableOffers = m_joSuccess.getJSONArray("available");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find JSONArray available in JSON Response:" + je.toString());
			}
			try {
				m_jaPendingOffers = m_joSuccess.getJSONArray("pending");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find JSONArray pending in JSON Response:" + je.toString());
			}
			try {
				setM_alacarte(m_joSuccess.getJSONArray("alacarte"));
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find JSONArray alacarte in JSON Response:" + je.toString());
			}
			try {
				setM_credits(m_joSuccess.getJSONArray("credits"));
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find JSONArray credits in JSON Response:" + je.toString());
			}

			try {
				m_nDaysLeft = m_joSuccess.getInt("daysleft");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find daysleft in JSON Response:" + je.toString());
			}
			try {
				// In org.json, getBoolean also accepts the strings "true" and "false", and it
				// throws for any other value.
				m_bInJeopardy = m_joSuccess.getBoolean("injeopardy");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find injeopardy in JSON Response:" + je.toString());
			}
			try {
				m_sAccountState = m_joSuccess.getString("account");
			} catch (JSONException je) {
				if(MyLog.DEBUG) MyLog.d(TAG, ":Failed to find account in JSON Response:" + je.toString());
			}
			
		}
	}

	public int getPersonID(){
		return(m_nPersonId);
	}
	public JSONArray getHasOffers(){
		return(m_jaHasOffers);
	}
	public JSONArray getHadOffers(){
		return(m_jaHadOffers);
	}
	public JSONArray getAvailableOffers(){
		return(m_jaAvailableOffers);
	}
	public JSONArray getPendingOffers(){
		return(m_jaPendingOffers);
	}
	public int getDaysLeft(){
		return(m_nDaysLeft);
	}
	public boolean getInJeopardy(){
		return(m_bInJeopardy);
	}
	public String getAccountState(){
		return(m_sAccountState);
	}
	public JSONArray getM_alacarte() {
		return m_alacarte;
	}

	public void setM_alacarte(JSONArray m_alacarte) {
		this.m_alacarte = m_alacarte;
	}

	public JSONArray getM_credits() {
		return m_credits;
	}

	public void setM_credits(JSONArray m_credits) {
		this.m_credits = m_credits;
	}
}
