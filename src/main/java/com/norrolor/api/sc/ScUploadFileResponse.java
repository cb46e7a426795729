/*
 * Parses an upload reply: after ScResponse reports success, the whole success object is written
 * back to text and given to Gson, which maps its fields onto one ScUploadFile.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScUploadFileResponse extends ScResponse
{
	private static final String TAG = "ScUploadFileResponse";
	public String m_dir = "";
	public ScUploadFile m_dirlist;
	
	public ScUploadFileResponse(JSONObject joResp)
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
				// The file fields sit directly in the success object, so no key is read first.
				m_dir = m_joSuccess.toString();
				
				if(!MyUtils.isEmpty(m_dir))
				{
					Gson g = new Gson();
					m_dirlist = g.fromJson(m_dir, ScUploadFile.class);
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
	 * Null unless success was reported and parsing worked.
	 */
	public ScUploadFile getResponse()
	{
		return m_dirlist;
	}
	
}
