/*
 * Reads VoIP settings from a reply: on success the success object is turned back into text and
 * Gson maps it onto ScVoipParameters.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScVoipResponse extends ScResponse
{
	private static final String TAG = "ScVoipResp";
	public ScVoipParameters m_VoipParams;
	public ScVoipResponse(JSONObject joResp)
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
				String sParams = m_joSuccess.toString();
				if(!MyUtils.isEmpty(sParams))
				{
					Gson g = new Gson();
					m_VoipParams = g.fromJson(sParams, ScVoipParameters.class);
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
	
	public ScVoipParameters getVoipParameters()
	{
		return m_VoipParams;
	}
	
}
