/*
 * Reads the "pinlen" and "cnum" string values from a successful verify-number response. Each is
 * fetched on its own, so one missing key does not block the other. Both stay null when absent or
 * when the response failed.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VRVerifyNumberResponse extends VRResponse {

	private static final String TAG = "VRVerifyNumberResponse";
	
	private static final String VR_PINLEN = "pinlen";
	private static final String VR_CNUM = "cnum";
	
	private String m_pinlen = null;
	private String m_cnum = null;
	
	public VRVerifyNumberResponse(JSONObject joResp)
	{
		super(joResp);
		
		if (m_bSuccess==true)
		{
			//debug
			if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
			JsonUtils.debugPrintJSONObjects(joResp);
		
			try{
				// The pin length is kept as the string that getString returns; callers must
				// convert it if they need a number.
				m_pinlen = m_joSuccess.getString(VR_PINLEN);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_PINLEN+" in JSON Response:"+je.toString());
			}
			 
			try{
				m_cnum = m_joSuccess.getString(VR_CNUM);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_CNUM+" in JSON Response:"+je.toString());
			}
		}
	}
	
	/**
	 * Null if the key was missing or the request failed.
	 */
	public String getPinLen()
	{
		return m_pinlen;
	}
	public String getCnum()
	{
		return m_cnum;
	}
	
	
}
