/*
 * Wraps a response whose success payload is an array of thread summaries, and parses it into
 * VRSmsThread objects each time getThreads is called.
 */
package com.norrolor.api.vr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VRSmsThreadsResponse extends VRResponse {

	private static final String TAG = "VRActListResp";
	
	private JSONArray m_jaSmsThreads = null;
	
	public VRSmsThreadsResponse(JSONObject joResp)
	{
		super(joResp, RESPONSE_TYPE_ARRAY);
		if (m_bSuccess==true)
		{
			m_jaSmsThreads = m_jaSuccess;
		}
	}
	
	public ArrayList<VRSmsThread> getThreads()
	{
		// A failed response yields null rather than a list. A successful one is parsed again on
		// each call, so every call returns a new list.
		if (m_bSuccess==false)
		{
			return null;
		}
		
		ArrayList<VRSmsThread> arSmsThreads = VRSmsThread.getSmsThreadList(m_jaSmsThreads);
		return arSmsThreads;
	}
}
