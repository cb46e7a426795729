/*
 * Reads the msglist string from a successful delete response. A missing key turns the response
 * into a failure with RESPONSE_PARSE_ERROR_CODE.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VvmDeleteMessageListResponse extends VvmResponse
{
	private static final String TAG            = "VvmDelMsgLstResp";
	/**
	 * Static, so one value is shared by all instances: each successful parse overwrites it, while
	 * getMessageList returns this instance's own field.
	 */
	public static String     m_sMsgList  = "";
	private String           m_sOwnMsgList = "";

	VvmDeleteMessageListResponse(JSONObject joResp) 
	{
		super(joResp);
		if (m_bSuccess)
		{
			try
			{
				m_sOwnMsgList = m_joSuccess.getString("msglist");
				m_sMsgList = m_sOwnMsgList;
			}
			catch (JSONException je)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG,":Failed to parse JSON Response:" + je.toString());

				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Registration ID Response";
			}
		}
	}
	
	public String getMessageList()
	{
		return m_sOwnMsgList;
	}
}
