/*
 * Parses the reply to a comment create or update: once ScResponse reports success, the success
 * object is written back to JSON text and Gson maps it onto one ScActivityComment.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class SccreateUpdateCommentResponse extends ScResponse
{
	private static final String TAG = "ScTeamCreateUpdateResponse";
	public String m_dir = "";
	public ScActivityComment m_dirlist;
	
	public SccreateUpdateCommentResponse(JSONObject joResp)
	{
		super(joResp);
		
		if(MyLog.DEBUG)
		{
			MyLog.d(TAG, "success="+m_bSuccess);
		}
		
		if(m_bSuccess == true)
		{
			try
			{
				m_dir = m_joSuccess.toString();
				
				if(!MyUtils.isEmpty(m_dir))
				{
					Gson g = new Gson();
					// Exceptions from Gson fall to the catch below, which logs them and leaves
					// m_dirlist null.
					m_dirlist = g.fromJson(m_dir, ScActivityComment.class);
				}
				
			}
			catch(Exception e)
			{
				if(MyLog.ERROR)
				{
					MyLog.e(TAG, ":Failed to parse JSON Response:"+e.toString());
				}
			}
		}
		
	}
	
	/**
	 * Null when the call failed or parsing threw.
	 */
	public ScActivityComment getResponse()
	{
		return m_dirlist;
	}
	
}
