/*
 * Wraps a response whose success payload is an array of SMS messages, parsed on demand into ScSms
 * objects.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScSmsThreadResponse extends ScResponse
{
	private static final String TAG = "ScActListResp";
	private JSONArray m_jaSmsThread = null;

	public ScSmsThreadResponse(JSONObject joResp)
	{
		super(joResp, RESPONSE_TYPE_ARRAY);
		if (m_bSuccess)
		{
			m_jaSmsThread = m_jaSuccess;
		}
	}

	public ArrayList<ScSms> getThread()
	{
		// Each call parses the stored array again into a new list.
		return !m_bSuccess ? null : ScSms.getSmsList(m_jaSmsThread);
	}
}
