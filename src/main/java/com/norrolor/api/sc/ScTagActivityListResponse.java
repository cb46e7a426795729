/*
 * Turns a successful object response into an ScTagActivityList by passing the success object's
 * JSON text to Gson. m_dir keeps that raw text. m_dirlist stays null when the response failed, the
 * text is empty or Gson throws, and the error is only logged.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScTagActivityListResponse extends ScResponse
{
	private static final String TAG = "ScTagActivityListResponse";
	public String m_dir = "";
	public ScTagActivityList m_dirlist;

	public ScTagActivityListResponse(JSONObject joResp)
	{
		super(joResp, RESPONSE_TYPE_OBJECT);

		if (MyLog.DEBUG)
			MyLog.d(TAG, "success=" + m_bSuccess);

		if (m_bSuccess)
		{
			try
			{
				// Gson needs JSON text, so the org.json object is turned back into a string first.
				m_dir = m_joSuccess.toString();
				if (!MyUtils.isEmpty(m_dir))
				{
					Gson g = new Gson();
					m_dirlist = g.fromJson(m_dir, ScTagActivityList.class);
				}
			}
			catch (Exception e)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG, ":Failed to parse JSON Response:" + e.toString());
			}
		}
	}

	public ScTagActivityList getResponse()
	{
		return m_dirlist;
	}
}
