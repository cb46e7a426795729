/*
 * Extracts the person id and the has and pending offer arrays from an accept-offer response,
 * reading them only when m_bSuccess is set after the VvmResponse constructor runs. Each key is
 * tried separately, so a missing or mistyped key leaves only that field at its default (0 or
 * null), and the response still counts as successful.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VvmAcceptOfferResponse extends VvmResponse
{
	private static final String TAG               = "CSFAcceptOfferResponse";
	/**
	 * Each instance holds its own value. A response that has no personid reports 0.
	 */
	private int                 m_nPersonId       = 0;
    private JSONArray           m_jaHasOffers     = null;
    private JSONArray           m_jaPendingOffers = null;
	
	/**
	 * Package-private, so instances can only be created from within com.norrolor.api.vvm.
	 */
	VvmAcceptOfferResponse(JSONObject joResp) 
	{
		super(joResp);
		if (m_bSuccess)
		{
			if (MyLog.DEBUG)
				MyLog.d(TAG, "...about to debugPringJSONObjects...");
			JsonUtils.debugPrintJSONObjects(joResp);
			try
			{
				m_nPersonId = m_joSuccess.getInt(VvmConstants.PERSON_ID);
			}
			catch (JSONException je)
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG,":Failed to find personid in JSON Response:" + je.toString());
			}
			try
			{
				// The getters return these arrays directly, so callers see, and can change, the
				// same JSONArray objects.
				m_jaHasOffers = m_joSuccess.getJSONArray(VvmConstants.HAS_OFFER);
			}
			catch (JSONException je)
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG,":Failed to find JSONArray has in JSON Response:" + je.toString());
			}
			try
			{
				m_jaPendingOffers = m_joSuccess.getJSONArray(VvmConstants.PENDING_OFFER);
			}
			catch (JSONException je)
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG,":Failed to find JSONArray pending in JSON Response:" + je.toString());
			}
		}
	}
	
	public int getPersonID()
	{
		return m_nPersonId;
	}	
	
	public JSONArray getHasOffers()
	{
		return m_jaHasOffers;
	}	
	
	public JSONArray getPendingOffers()
	{
		return m_jaPendingOffers;
	}	

}
