/*
 * Parses a status reply: on success the success object is turned back into JSON text and Gson maps
 * it onto one ScStatus.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScgetSetStatusResponse extends ScResponse
{
	private static final String TAG = "ScTeamCreateUpdateResponse";
	public String m_dir = "";
	public ScStatus m_dirlist;
	
	public ScgetSetStatusResponse(JSONObject joResp)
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
					m_dirlist = g.fromJson(m_dir, ScStatus.class);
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
	 * Null if the reply failed or could not be parsed.
	 */
	public ScStatus getStatus()
	{
		return m_dirlist;
	}
	
}
