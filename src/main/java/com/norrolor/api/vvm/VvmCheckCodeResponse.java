/*
 * Parses a check-code response into the echoed code, the raw match text and a boolean set by
 * comparing that text with "yes" through MyUtils.isEqual. Each key is read separately; a missing
 * key leaves its fields at their defaults ("" and false).
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VvmCheckCodeResponse extends VvmResponse
{
	private static final String TAG                = "VvmCheckCodeResp";
	private static final String VR_CODE            = "code";
	private static final String VR_MATCH           = "match";
	private String m_code = "";
	private String m_match = "";
	private boolean b_match = false;

	public VvmCheckCodeResponse(JSONObject joResp) 
	{
		super(joResp);
		if (m_bSuccess)
		{
			if (MyLog.DEBUG)
				MyLog.d(TAG, "...about to debugPringJSONObjects...");
			JsonUtils.debugPrintJSONObjects(joResp);
			try
			{
				m_code = m_joSuccess.getString(VR_CODE);
			}
			catch (JSONException je)
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG,":Failed to find code in JSON Response:" + je.toString());
			}
			try
			{
				m_match = m_joSuccess.getString(VR_MATCH);
				// Example: "yes" gives true and "no" gives false. If the match key is missing,
				// this line is never reached and b_match keeps false.
				if(MyUtils.isEqual(m_match, "yes"))
				{
					b_match = true;
				}
				else
				{
					b_match = false;
				}
			}
			catch (JSONException je)
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG,":Failed to find match in JSON Response:" + je.toString());
			}
				
		}
	}
		
	public String getCode()
	{
		return m_code;
	}
	

	public String getSMatch()
	{
		return m_match;
	}
	
	public boolean getMatch()
	{
		return b_match;
	}
}
