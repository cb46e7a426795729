/*
 * Reads account settings from a status response. After the superclass constructor decides whether
 * it succeeded, each value is pulled from the success object in its own try block. A missing or
 * mistyped key leaves only that one field at its default, and the remaining keys are still read.
 * Fields never found keep null, -1, an empty string or false, and the getters return them as
 * stored. A failed response fills nothing.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRStatusResponse extends VRResponse{

	private static final String TAG = "VRStatusResponse";
	
	private static String VR_STATUS_RESPONSE_EMAIL = "vmemail";
	private static String VR_STATUS_RESPONSE_SMS = "vmsms";
	private static String VR_STATUS_RESPONSE_PRENOTES = "prenotes";
	private static String VR_STATUS_RESPONSE_AANUMS = "aanums";
	private static String VR_STATUS_RESPONSE_BALANCE_MINUTES = "balance";
	private static String VR_STATUS_RESPONSE_OVERAGE_MINUTES = "overage";
	private static String VR_STATUS_RESPONSE_TIMEZONE = "tz";
	private static String VR_STATUS_RESPONSE_DST = "dst";
	private static String VR_STATUS_RESPONSE_TRANSCRIBE = "transcribe";
	private static String VR_STATUS_RESPONSE_SUBBALANCE = "subbalance";
	
	private String m_sEmail = null;
	private String m_sSMS = null;
	private JSONArray m_jaPreNotes = null;
	private JSONArray m_jaAANums = null;
	/**
	 * -1 also stays when the success object lacks the key or holds a non-integer, or when the
	 * response failed.
	 */
	private int m_iMinBalance = -1;			//-1 = Balance not received
	private int m_iOverageMinutes = -1;		//-1 = Overage Minutes not received
	/**
	 * Like the two fields above, -1 here means no value was received.
	 */
	private int m_subbalance = -1;
	
	/**
	 * False both when the server sends false and when the key is absent, so the two cases can't be
	 * told apart.
	 */
	private boolean dst = false;
	
	/**
	 * Stays empty, not null, when the key is missing.
	 */
	private String timezone = "";
	private boolean isTranscribe = false;
	
	
	public boolean isDst() {
		return dst;
	}

	
	public String getTimezone() {
		return timezone;
	}
	
	
	
	public VRStatusResponse(JSONObject joResp)
	{
		super(joResp);
		
		// On failure every field keeps its default and the success object is not read.
		if (m_bSuccess==true)
		{
			//debug
			if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
			JsonUtils.debugPrintJSONObjects(joResp);
			
			try{
				// org.json's getString throws JSONException when the key is absent, and the catch
				// turns that into a debug log. The same pattern repeats for each key below, so one
				// missing key never stops the others.
				m_sEmail = m_joSuccess.getString(VR_STATUS_RESPONSE_EMAIL);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_STATUS_RESPONSE_EMAIL+" in JSON Response:"+je.toString());
			}
			 
			try{
				m_sSMS = m_joSuccess.getString(VR_STATUS_RESPONSE_SMS);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_STATUS_RESPONSE_SMS+" in JSON Response:"+je.toString());
			}
			
			
			try{
				timezone =m_joSuccess.getString(VR_STATUS_RESPONSE_TIMEZONE); 
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_STATUS_RESPONSE_TIMEZONE+" in JSON Response:"+je.toString());
			}
			
			try{
				// getBoolean accepts a boolean or the strings "true" and "false"; anything else
				// throws and dst stays false.
				dst = m_joSuccess.getBoolean(VR_STATUS_RESPONSE_DST);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_STATUS_RESPONSE_DST+" in JSON Response:"+je.toString());
			}
			
			
			
			try{
				m_jaPreNotes = m_joSuccess.getJSONArray(VR_STATUS_RESPONSE_PRENOTES);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_STATUS_RESPONSE_PRENOTES+" in JSON Response:"+je.toString());
			}
			
			try{
				m_jaAANums = m_joSuccess.getJSONArray(VR_STATUS_RESPONSE_AANUMS);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_STATUS_RESPONSE_AANUMS+" in JSON Response:"+je.toString());
			}
			
			try{
				// getInt throws on a missing or non-numeric value, which leaves the balance at -1.
				m_iMinBalance = m_joSuccess.getInt(VR_STATUS_RESPONSE_BALANCE_MINUTES);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_STATUS_RESPONSE_BALANCE_MINUTES+" in JSON Response:"+je.toString());
			}
			
			try{
				m_iOverageMinutes = m_joSuccess.getInt(VR_STATUS_RESPONSE_OVERAGE_MINUTES);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_STATUS_RESPONSE_OVERAGE_MINUTES+" in JSON Response:"+je.toString());
			}
			
			try{
				// Set through the setter rather than the field, with the same effect.
				setM_subbalance(m_joSuccess.getInt(VR_STATUS_RESPONSE_SUBBALANCE));
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_STATUS_RESPONSE_SUBBALANCE+" in JSON Response:"+je.toString());
			}
			
			try{
				isTranscribe = m_joSuccess.getBoolean(VR_STATUS_RESPONSE_TRANSCRIBE);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_STATUS_RESPONSE_TRANSCRIBE+" in JSON Response:"+je.toString());
			}
		}
	}
	
	
	public String getEmail()
	{
		return m_sEmail;
	}
	public String getSMS()
	{
		return m_sSMS;
	}
	/**
	 * Returns the stored JSONArray object itself, not a copy.
	 */
	public JSONArray getPreNotes()
	{
		return m_jaPreNotes;
	}
	public JSONArray getAANums()
	{
		return m_jaAANums;
	}
	public int getBalanceMinutes()
	{
		return m_iMinBalance;
	}
	public int getOverageMinutes()
	{
		return m_iOverageMinutes;
	}


	public boolean isTranscribe() {
		return isTranscribe;
	}


	/**
	 * Overwrites the value that was parsed from the response.
	 */
	public void setTranscribe(boolean isTranscribe) {
		this.isTranscribe = isTranscribe;
	}


	public int getM_subbalance() {
		return m_subbalance;
	}


	public void setM_subbalance(int m_subbalance) {
		this.m_subbalance = m_subbalance;
	}
	
}
