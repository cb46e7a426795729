/*
 * Wraps a response whose success payload is an array of thread summaries, parsed on demand into
 * ScSmsThread objects.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScSmsThreadsResponse extends ScResponse
{
	private static final String TAG = "VRActListResp";
	private JSONArray m_jaSmsThreads = null;

	public ScSmsThreadsResponse(JSONObject joResp)
	{
		super(joResp, RESPONSE_TYPE_ARRAY);
		if (m_bSuccess)
		{
			m_jaSmsThreads = m_jaSuccess;
		}
	}

	public ArrayList<ScSmsThread> getThreads()
	{
		// Null when the response failed; otherwise each call builds a new list.
		return !m_bSuccess ? null : ScSmsThread.getSmsThreadList(m_jaSmsThreads);
	}
}
