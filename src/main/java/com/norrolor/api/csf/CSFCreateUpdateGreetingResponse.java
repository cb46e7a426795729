/*
 * Reads the version that a create or update greeting call returns. The caller supplies the success
 * key, so this one class handles any greeting name.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFCreateUpdateGreetingResponse extends CSFResponse 
{
	private static final String TAG = "CSFCrUpPerGreResp";
	/**
	 * Per instance, so each reply holds only its own version.
	 */
	private String m_sVersion = null;

	CSFCreateUpdateGreetingResponse( JSONObject joResp, String id ) 
	{
		super(joResp);
		if ( m_bSuccess) 
		{
			JsonUtils.debugPrintJSONObjects( joResp );
			try {
				// id is the greeting name used as the key, for example personal1. If that key is
				// absent, the response becomes a parse error and m_sVersion stays null.
				m_sVersion = m_joSuccess.getString( id );
			} catch (JSONException je) {
				if ( MyLog.ERROR ) MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString() );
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
