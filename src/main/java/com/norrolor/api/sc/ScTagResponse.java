/*
 * Turns a successful response into an ScFeedTagList by handing the success object's JSON text to
 * Gson. m_dir keeps that text. m_dirlist stays null when the response failed, the text is empty or
 * parsing throws, and the error is only logged.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScTagResponse extends ScResponse
{
	private static final String TAG = "ScTagResponse";
	public String m_dir = "";
	public ScFeedTagList m_dirlist;

	public ScTagResponse(JSONObject joResp)
	{
		super(joResp);

		if (MyLog.DEBUG)
			MyLog.d(TAG, "success=" + m_bSuccess);

		if (m_bSuccess)
		{
			try
			{
				m_dir = m_joSuccess.toString();
				if (!MyUtils.isEmpty(m_dir))
				{
					Gson g = new Gson();
					m_dirlist = g.fromJson(m_dir, ScFeedTagList.class);
				}
			}
			catch (Exception e)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG, ":Failed to parse JSON Response:" + e.toString());
			}
		}
	}

	public ScFeedTagList getResponse()
	{
		return m_dirlist;
	}
}
