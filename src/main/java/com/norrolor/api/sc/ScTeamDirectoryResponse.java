/*
 * Turns a server reply into a list of directory entries: ScResponse first sets m_bSuccess and
 * m_joSuccess, then this constructor reads the "directory" string from the success object and has
 * Gson parse that string as a JSON array of ScTeamDirectory.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScTeamDirectoryResponse extends ScResponse
{
	private static final String TAG = "ScTeamCreateUpdateResponse";
	public String m_dir = "";
	public ArrayList<ScTeamDirectory> m_dirlist;
	
	public ScTeamDirectoryResponse(JSONObject joResp)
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
				// getString throws when the key is missing, and the catch below only logs it,
				// leaving m_dirlist null.
				m_dir = m_joSuccess.getString("directory");
				
				if(!MyUtils.isEmpty(m_dir))
				{
					Gson g = new Gson();
					m_dirlist = g.fromJson(m_dir, new TypeToken<ArrayList<ScTeamDirectory>>(){}.getType());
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
	 * Null when the reply failed, the directory string was empty, or parsing threw.
	 */
	public ArrayList<ScTeamDirectory> getList()
	{
		return m_dirlist;
	}
	
}
