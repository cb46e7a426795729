/*
 * Reads the msglist value of a successful delete-message-list reply as a string, keeps it per
 * instance and copies it to the static m_sMsgList.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFDeleteMessageListResponse extends CSFResponse 
{
	private static final String TAG = "CSFDelMsgLstResp";
	/**
	 * Static copy of the latest msglist string parsed by any instance. It starts empty and keeps
	 * its old value when a reply fails to parse.
	 */
	public static String m_sMsgList = "";
	
	private String m_sRespMsgList = "";
	
	CSFDeleteMessageListResponse( JSONObject joResp ) 
	{
		super(joResp);
		if ( m_bSuccess ) 
		{
			try {
				m_sRespMsgList = m_joSuccess.getString( CSFConstants.CSF_MSGLIST );
				m_sMsgList = m_sRespMsgList;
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
	 * @return the sMsgList
	 */
	public String getMessageList() {
		return m_sRespMsgList;
	}
		
}
