package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFCancelServiceResponse extends CSFResponse 
{
	private static final String TAG = "CSFCancelServiceResp";
	/**
	 * Per response, so a later response never changes what earlier instances return.
	 */
	private int m_nPersonId = 0;
	private String m_sUnFwdNum = "";
    
	/**
	 * Parses the cancel-service reply; person id and unforward number are both required, else the
	 * response becomes failure code 2.
	 */
	CSFCancelServiceResponse( JSONObject joResp ) 
    {
    	super(joResp);
    	if ( m_bSuccess ) 
    	{
    		JsonUtils.debugPrintJSONObjects( joResp );
    		try {
				m_nPersonId = m_joSuccess.getInt(CSFConstants.CSF_REG_PERSON_ID);
				// Person id is assigned before this read, so a missing unfwd still leaves the new
				// id in this response.
				m_sUnFwdNum = m_joSuccess.getString( CSFConstants.CSF_REG_UNFWD );
			} catch (JSONException je) {
				if ( MyLog.ERROR ) MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString() );
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Register Response";
			}
    	}
    }
    
    /**
     * @return the m_nPersonId
     */
    public int getPersonId() {
		return m_nPersonId;
	}
    
    /**
     * @return the m_sUnFwdNum
     */
    public String getUnFwdNum() {
		return m_sUnFwdNum;
	}
		
}
