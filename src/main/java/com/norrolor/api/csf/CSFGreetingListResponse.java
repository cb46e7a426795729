/*
 * Parses the greeting list response, a success array of [name, version] pairs, only to learn
 * whether a personal greeting exists, and keeps the raw response in joResp.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSFGreetingListResponse extends CSFResponse
{
	private static final String TAG = "CSFGreLisResp";	
	private static final String PERSONAL_GREETING = "personal1";
	private JSONArray    m_jaGreetings = null; 
	/**
	 * Set true when any entry's name equals "personal1" ignoring case, so
	 * [["personal2",4],["PERSONAL1",3]] sets it at the second entry.
	 */
	boolean m_bHasPersonalGreeting;
	
	public JSONObject joResp = null;
	
	CSFGreetingListResponse(JSONObject joResp)
	{
		super(joResp, RESPONSE_TYPE_ARRAY);
		this.joResp = joResp;

		m_bHasPersonalGreeting = false;
		if(m_bSuccess)
		{
			// { "success": [ [ "personal1",3 ],  [ "personal2",4 ] ] }
			JsonUtils.debugPrintJSONObjects(joResp);
			try
			{
				int nLength = m_jaSuccess.length();
				for(int i = 0; i < nLength; i++)
				{
					JSONArray jaGreeting = m_jaSuccess.getJSONArray(i);
					
					String sGreeting = null;
					int nVersion = 0;
					// Short entries are tolerated: [] gives a null name and version 0, and a null
					// name never sets the flag.
					if(jaGreeting.length() > 0)
					{
						sGreeting = jaGreeting.getString(0);
					}
					
					if(jaGreeting.length() > 1)
					{
						nVersion = jaGreeting.getInt(1);
					}
					
					if(MyLog.DEBUG)MyLog.d(TAG, ":greeting["+i+"]="+MyUtils.STR(sGreeting)+" nVersion="+nVersion);
				
					if( !MyUtils.isEmpty(sGreeting) && 
						sGreeting.equalsIgnoreCase(CSFGreetingListResponse.PERSONAL_GREETING) )
					{
						m_bHasPersonalGreeting = true;
					}
				}
			}
			catch (JSONException je)
			{
				if(MyLog.ERROR)MyLog.e(TAG, ":Failed to parse JSON Response:"+je.toString());
				// A malformed entry turns the whole response into a failure with code 2, but the
				// flag keeps any true value found before it.
				m_bSuccess = false;
				m_nErrCode=2;
				m_sErrMsg = "Failed to Parse Register Response";
			}
		}
	}
	
	public boolean getHasPersonalGreeting()
	{
		return m_bHasPersonalGreeting;
	}
}
