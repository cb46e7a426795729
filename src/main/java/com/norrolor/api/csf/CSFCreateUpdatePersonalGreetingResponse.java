/*
 * Reads the personal greeting version, stored under personal1, from a successful reply; a missing
 * key becomes a parse error.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFCreateUpdatePersonalGreetingResponse extends CSFResponse 
{
	private static final String TAG = "CSFCrUpPerGreResp";
	/**
	 * Static, so getVersion on every instance returns the value from the most recent successful
	 * read. A reply that fails to parse leaves the earlier value in place.
	 */
	private static String m_sVersion = null;

	CSFCreateUpdatePersonalGreetingResponse( JSONObject joResp ) 
	{
		super(joResp);
		if ( m_bSuccess) 
		{
			JsonUtils.debugPrintJSONObjects( joResp );
			try {
				m_sVersion = m_joSuccess.getString( CSFConstants.CSF_GREETING_PERSONAL );
			} catch (JSONException je) {
				if ( MyLog.ERROR ) 
				{
					MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString() );
				}
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Register Response";
			}
		}
	}

	/**
	 * @return the m_sVersion
	 */
	public String getVersion() {
		return m_sVersion;
	}
}
