/*
 * Decodes a successful response into an ScTeamCreateUpdate through Gson, converting the success
 * object to text for the check and again for parsing. result stays null when the response failed,
 * the text is empty or parsing throws, and the error is only logged.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScTeamCreateUpdateResponse extends ScResponse
{
	private static final String TAG = "ScTeamCreateUpdateResponse";

	public ScTeamCreateUpdate result;

	public ScTeamCreateUpdateResponse(JSONObject joResp)
	{
		super(joResp);

		if (MyLog.DEBUG)
			MyLog.d(TAG, "success=" + m_bSuccess);

		if (m_bSuccess)
		{
			try
			{
				if (!MyUtils.isEmpty(m_joSuccess.toString()))
				{
					Gson g = new Gson();
					result = g.fromJson(m_joSuccess.toString(), ScTeamCreateUpdate.class);
				}
			}
			catch (Exception e)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG, ":Failed to parse JSON Response:" + e.toString());
			}
		}
	}

	public ScTeamCreateUpdate getResult()
	{
		return result;
	}
}
