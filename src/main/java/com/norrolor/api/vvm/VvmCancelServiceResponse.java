package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * personid and unfwd are read inside one try block. If either is missing, the response is turned
 * into a failure with error code 2.
 */
public class VvmCancelServiceResponse extends VvmResponse
{
	private static final String TAG            = "VvmCancelServiceResp";
	/**
	 * Both fields belong to each instance. If a parse fails partway, personid may
	 * already be set while unfwd keeps its default value.
	 */
	private int 			m_nPersonId    = 0;
	private String       m_sUnFwdNum    = "";
	
	VvmCancelServiceResponse(JSONObject joResp) 
	{
		super(joResp);
		if (m_bSuccess)
		{
			JsonUtils.debugPrintJSONObjects(joResp);
			try
			{
				m_nPersonId = m_joSuccess.getInt(VvmConstants.VVM_REG_PERSON_ID);
				m_sUnFwdNum = m_joSuccess.getString(VvmConstants.VVM_REG_UNFWD);
			}
			catch (JSONException je)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG,":Failed to parse JSON Response:" + je.toString());

				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Register Response";
			}
		}
	}
		
	public int getPersonId()
	{
		return m_nPersonId;
	}	
		
	public String getUnFwdNum()
	{
		return m_sUnFwdNum;
	}
	

}
