/*
 * Takes the contact msid and abid from a successful add-contact reply and stores them in static
 * fields; a parse failure becomes a parse-error result.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFAddContactResponse extends CSFResponse 
{
	private static final String TAG = "CSFAddContactResp";
	/**
	 * Static, so getMSID and getABID return whatever the latest parsing instance stored. The msid
	 * is stored before abid is read, so a missing abid still leaves the new msid in place.
	 */
	public static String m_sMSID = "";
	public static int m_nABID = 0;
	
	CSFAddContactResponse( JSONObject joResp ) 
	{
		super(joResp);
		if ( m_bSuccess ) 
		{
			try {
				m_sMSID = m_joSuccess.getString( CSFConstants.CSF_CONTACT_MSID );
				m_nABID = m_joSuccess.getInt( CSFConstants.CSF_CONTACT_ABID );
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
	 * @return the sMSID
	 */
	public String getMSID() {
		return m_sMSID;
	}
	/**
	 * @return the nABID
	 */
	public int getABID() {
		return m_nABID;
	}
		
}
