/*
 * Reads the gid of a deleted group from a successful reply, keeps it per instance and copies it to
 * the static m_nGID.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFDeleteGroupResponse extends CSFResponse 
{
	private static final String TAG = "CSFDelGrpResp";
	/**
	 * Static copy of the last gid parsed by any instance. getGID returns this instance's own
	 * m_nRespGID instead.
	 */
	public static int m_nGID = 0;
	private int m_nRespGID = 0;
	
	CSFDeleteGroupResponse( JSONObject joResp ) 
	{
		super(joResp);
		if ( m_bSuccess ) 
		{
			try {
				m_nRespGID = m_joSuccess.getInt( CSFConstants.CSF_GRP_GID );
				m_nGID = m_nRespGID;
			} catch (JSONException je) {
				if ( MyLog.ERROR ) 
				{
					MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString() );
				}
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Registration ID Response";
			}
		}
	}

	/**
	 * @return the nGID
	 */
	public int getGID() {
		return m_nRespGID;
	}

}
