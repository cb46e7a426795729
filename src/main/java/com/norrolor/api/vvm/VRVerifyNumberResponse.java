/*
 * Reads the PIN length and the cnum value from a successful verify-number response. Each key is
 * read in its own try, so one missing key does not block the other. Both stay null when a key is
 * absent or when the response did not succeed.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VRVerifyNumberResponse extends VvmResponse
{
	@SuppressWarnings("unused")
	private static final String TAG               = "VvmVerifyNumberResponse";
	private static final String VR_PINLEN          = "pinlen";
	private static final String VR_CNUM            = "cnum";
	private String m_pinlen = null;
	private String m_cnum = null;
	
	public VRVerifyNumberResponse(JSONObject joResp) 
	{
		super(joResp);
		if (m_bSuccess)
		{
			if (MyLog.DEBUG)
				MyLog.d(TAG, "...about to debugPringJSONObjects...");
			JsonUtils.debugPrintJSONObjects(joResp);
			try
			{
				// Kept as the raw string; no numeric conversion is made here.
				m_pinlen = m_joSuccess.getString(VR_PINLEN);
			}
			catch (JSONException je)
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG,":Failed to find pinlen in JSON Response:" + je.toString());
			}
			try
			{
				m_cnum = m_joSuccess.getString(VR_CNUM);
			}
			catch (JSONException je)
			{
				if (MyLog.DEBUG)
					MyLog.d(TAG,":Failed to find cnum in JSON Response:" + je.toString());
			}
				
		}
	}
		
	public String getPinLen()
	{
		return m_pinlen;
	}
	
	public String getCnum()
	{
		return m_cnum;
	}
}
