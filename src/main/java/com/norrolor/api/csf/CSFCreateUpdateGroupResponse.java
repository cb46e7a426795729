/*
 * Reads the group msid and gid from a successful create or update group reply; any read failure
 * becomes a parse-error result.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFCreateUpdateGroupResponse extends CSFResponse 
{
	private static final String TAG = "CSFCrUpGrpResp";
	/**
	 * Instance fields: each instance returns the group ids parsed from its own response.
	 */
	private String m_sMID = null;
	private int m_nGID = 0;

	CSFCreateUpdateGroupResponse( JSONObject joResp ) 
	{
		super(joResp);
		if ( m_bSuccess) 
		{
			JsonUtils.debugPrintJSONObjects( joResp );
			try {
				// msid is read before gid, so if gid is missing the msid is kept even though the
				// response is marked failed. A gid given as the string "1010" is read by getInt as
				// 1010.
				m_sMID = m_joSuccess.getString(CSFConstants.CSF_GRP_MSID);
				m_nGID = m_joSuccess.getInt(CSFConstants.CSF_GRP_GID);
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
	 * @return the m_sMID
	 */
	public String getMSID() {
		return m_sMID;
	}

	/**
	 * @return the m_nGID
	 */
	public int getGID() {
		return m_nGID;
	}
	
}
