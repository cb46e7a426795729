/*
 * Wraps a response whose success payload is an array, and turns that array into a list of VRSms
 * messages for one thread when asked.
 */
package com.norrolor.api.vr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VRSmsThreadResponse extends VRResponse {

	private static final String TAG = "VRActListResp";
	
	private JSONArray m_jaSmsThread = null;
	
	public VRSmsThreadResponse(JSONObject joResp)
	{
		super(joResp, RESPONSE_TYPE_ARRAY);
		if (m_bSuccess==true)
		{
			m_jaSmsThread = m_jaSuccess;
		}
	}
	
	public ArrayList<VRSms> getThread()
	{
		// A failed response yields null; a successful one is parsed again on every call.
		if (m_bSuccess==false)
		{
			return null;
		}
		
		ArrayList<VRSms> arSms = VRSms.getSmsList(m_jaSmsThread);
		return arSms;
	}
	
	
}
