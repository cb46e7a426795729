/*
 * Wraps one JSON reply and, at construction, works out success and error details from it. The
 * response type picks how the "success" key is read: as an array, as a boolean, or by default as
 * an object. If that read fails, the "error" object's "code" and "human" values are copied
 * instead. The getters expose the outcome and the raw reply.
 */
package com.norrolor.api;

import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ApiResponse is the object wrapper of the JSON response from the REST API.
 * 
 */

public class ApiResponse {
	
	/**
	 * The constructor assigns none of these; m_nErrCode holds the server's code or stays 0.
	 */
	public final static int RESPONSE_SUCCESS_CODE			= 0;
	public final static int RESPONSE_GENERIC_ERROR_CODE		= 1;
	public final static int RESPONSE_PARSE_ERROR_CODE		= 2;
	
	public final static String RESPONSE_REG_PARSE_ERROR_MSG = "Failed to Parse Register Response";
	public final static String RESPONSE_REGID_PARSE_ERROR_MSG = "Failed to Parse Registration ID Response";
	public final static String RESPONSE_STATUS_PARSE_ERROR_MSG = "Failed to Parse Status Response";
	public final static String RESPONSE_MSG_PARSE_ERROR_MSG = "Failed to Parse Message Response";
	public final static String RESPONSE_MSGLIST_PARSE_ERROR_MSG = "Failed to Parse MessageList Response";
	
	/**
	 * Any type other than 2 or 3 is handled as 1, the object form.
	 */
	public final static int 	RESPONSE_TYPE_OBJECT = 1;
	public final static int 	RESPONSE_TYPE_ARRAY  = 2;
	public final static int 	RESPONSE_TYPE_BOOL	 = 3;
	
	private final static String TAG = "APIResp";
	
	protected boolean m_bSuccess = false;
	protected String m_sErrMsg = null;
	protected int m_nErrCode = 0;
	protected JSONObject m_joResp = null;
	protected JSONObject m_joSuccess = null;
	protected JSONArray m_jaSuccess = null;
	protected int m_nRespType = RESPONSE_TYPE_OBJECT;

	protected ApiResponse(JSONObject joResp) {
		this(joResp,RESPONSE_TYPE_OBJECT);
	}
	protected ApiResponse(JSONObject joResp, int nRespType) {
		
		m_nRespType = nRespType;
		
		m_joResp = joResp;
		m_joSuccess = null;
		m_jaSuccess = null;
		m_bSuccess = false;
		m_nErrCode = 0;
		// After construction the message is "" rather than null, even for a null reply.
		m_sErrMsg = "";
		
		//try to parse the json object
		if (m_joResp == null) {
			if (MyLog.INFO) {
				MyLog.i(TAG, ":constructor failed null param");
			}
		} else {
			/** Try to find the Success Wrapper first */
			if (m_nRespType == RESPONSE_TYPE_ARRAY) {
				try {
					// org.json's getJSONArray throws JSONException rather than returning null when
					// the key is missing or not an array. Failure therefore reaches the catch and
					// then the error lookup.
					JSONArray jaSuccess = m_joResp.getJSONArray(ApiConstants.REQ_SUCCESS);
					if (jaSuccess != null) {
						m_jaSuccess = jaSuccess;
						m_bSuccess = true;
						return;
					}
				}
				catch (JSONException je) {
					if (MyLog.INFO) {
						MyLog.i(TAG, ":Failed to find array:" + ApiConstants.REQ_SUCCESS + " in JSON Response:" + je.toString());
					}
				}
			} else if (m_nRespType == RESPONSE_TYPE_BOOL) {
				try {
					// The boolean itself is the result: {"success":false} gives false and returns
					// at once, so the error block is never read.
					m_bSuccess = m_joResp.getBoolean(ApiConstants.REQ_SUCCESS);
					return;
				}
				catch (JSONException je) {
					if (MyLog.INFO) {
						MyLog.i(TAG, ":Failed to find array:" + ApiConstants.REQ_SUCCESS + " in JSON Response:" + je.toString());
					}
				}
			} else {
				try {
					JSONObject joSuccess = m_joResp.getJSONObject(ApiConstants.REQ_SUCCESS);
					if (joSuccess != null) {
						m_joSuccess = joSuccess;
						m_bSuccess = true;
						return;
					}
				}
				catch (JSONException je) {
					if (MyLog.INFO) {
						MyLog.i(TAG, ":Failed to find " + ApiConstants.REQ_SUCCESS + " in JSON Response:" + je.toString());
					}
				}
			}
			
			try {
				// Code is read before message, so {"error":{"code":7}} with no "human" key leaves
				// code 7 and message "".
				JSONObject joError = m_joResp.getJSONObject(ApiConstants.REQ_ERROR); 
				if (joError != null) {
					m_nErrCode = joError.getInt(ApiConstants.ERROR_CODE);
					m_sErrMsg = joError.getString(ApiConstants.ERROR_MSG);
				}
			}
			catch (JSONException je) {
				if (MyLog.DEBUG) {
					MyLog.d(TAG, ":Failed to find " + ApiConstants.REQ_ERROR + " in JSON Response:" + je.toString());
				}
			}
		}
	}
	public boolean getSuccess() {return (m_bSuccess);}
	public boolean isSuccess() {return (m_bSuccess);}
	public String getErrorMessage() {return (m_sErrMsg);}
	public int getErrorCode() {return (m_nErrCode);}
	public JSONObject getJsonResponse() {return (m_joResp);}

}
