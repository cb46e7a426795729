package com.norrolor.android.cimvvm.model;

import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//i.e. for fbResponse = { id : yyy , name : "xxxab" ...}
public class FBResponse
{
	/**
	 * Base for Graph responses. m_bSuccess is true only when the named success value is present
	 * with the expected JSON type.
	 */
	private static  final String TAG = "FBResp";

	//success response types
	public static final int RESPONSE_TYPE_OBJECT = 1;
	public static final int RESPONSE_TYPE_ARRAY = 2;
	public static final int RESPONSE_TYPE_STRING = 3;
	
	/**
	 * The base constructor never sets a nonzero code. Subclasses set it, as FBPostsResponse does
	 * for parse errors.
	 */
	public static final int RESPONSE_SUCCESS_CODE = 0;
	public static final int RESPONSE_GENERIC_ERROR_CODE = 1;
	public static final int RESPONSE_PARSE_ERROR_CODE = 2;

	public static final String RESPONSE_PARSE_ERROR_MSG = "Failed to Parse JSON Response";
	public static final String RESPONSE_AUTHORIZE_ERROR_MSG = "Failed to authorize";
	public static final String RESPONSE_STATUS_ERROR_MSG = "Failed to Retrieve Status";
	
	//member vars
	protected boolean 	m_bSuccess =  false;
	protected String 	m_sErrMsg =  null;
	protected String	m_sErrType =  null;
	protected int 		m_nErrCode = 0;
	
	//for debugging a pointer to entire json response
	protected JSONObject 	m_joResp = null;
	
	//depending on response type:
	protected JSONObject 	m_joSuccess = null;
	protected JSONArray 	m_jaSuccess = null;
	
	//Response is either success or error
	//error = type, message
	//success = object, array or string named by the caller
	protected int 			m_nRespType = RESPONSE_TYPE_OBJECT;
	
	//constructor
	public FBResponse(JSONObject  joResp,  int nRespType,   String sJsonNameSuccess )
	{
		// Every field is reset here. m_sErrMsg starts as "" while m_sErrType starts as null.
		m_nRespType = nRespType;
		m_joResp = joResp;
		m_joSuccess = null;
		m_jaSuccess = null;
		m_bSuccess = false;
		m_nErrCode = 0;
		m_sErrType = null;
		m_sErrMsg = "";
	
		//json array of successes to be handled by extended class
		if ( m_nRespType  == RESPONSE_TYPE_ARRAY )
		{
			// The array and string types never read the "error" object. On failure m_sErrType
			// stays null and m_sErrMsg stays "".
			try
			{	
				// A missing key or a non-array value throws and leaves m_bSuccess false.
				JSONArray jaSuccess = m_joResp.getJSONArray(sJsonNameSuccess);
				if ( jaSuccess != null )
				{
					m_jaSuccess  = jaSuccess;
					m_bSuccess = true;
				}
			}
			catch(   JSONException je )
			{
				if ( MyLog.DEBUG) MyLog.d(TAG,":Failed to find array:" + sJsonNameSuccess + " in JSON Response:" + je.toString());
			}
		}
		else
		if ( m_nRespType  ==  RESPONSE_TYPE_STRING )
		{
			try
			{	
				// Only m_bSuccess records the result. The string value itself is not stored.
				String sSuccess = m_joResp.getString(sJsonNameSuccess);
				if ( sSuccess  != null )
				{
					m_bSuccess = true;
				}
			}
			catch(   JSONException je )
			{
				if ( MyLog.DEBUG) MyLog.d(TAG,":Failed to find string:" + sJsonNameSuccess + " in JSON Response:" + je.toString());
			}
		}
		else			//regular json object response
		{
			//json object with specific value specified by extended class
			try
			{	
				JSONObject joSuccess = m_joResp.getJSONObject(sJsonNameSuccess);
				if ( joSuccess != null )
				{
					m_joSuccess = joSuccess;
					m_bSuccess = true;
					// Returning here means a successful object skips the error lookup.
					return;
				}
			}
			catch(   JSONException je )
			{
				if ( MyLog.DEBUG) MyLog.d(TAG,":Failed to find " + sJsonNameSuccess + " in JSON Response:" + je.toString());
			}
				
			//search for error
			try
			{	
				// Expects {"error":{"type":...,"message":...}}. If "message" is missing,
				// m_sErrType is already set but m_sErrMsg keeps "".
				JSONObject joError = m_joResp.getJSONObject("error");
				if (joError  != null )
				{
					m_sErrType = joError.getString("type");
					m_sErrMsg = joError.getString("message");
				}
			}
			catch ( JSONException je)
			{
				if ( MyLog.DEBUG) MyLog.d(TAG,":Failed to find " + sJsonNameSuccess + " in JSON Response:" + je.toString());
			}
		}
	}	
		
	public FBResponse(JSONObject joResp )
	{
		// The default success key is "id", so for example {"id":"123","name":"x"} succeeds.
		this(joResp, RESPONSE_TYPE_OBJECT, "id"  );
	}	
	
	public FBResponse(JSONObject joResp , String sJsonNameSuccess)
	{
		this(joResp, RESPONSE_TYPE_OBJECT , sJsonNameSuccess);
	}		

	
	
	/**
	 * Returns the same value as isSuccess().
	 */
	public boolean getSuccess()
	{
		return m_bSuccess;
	}	
	public boolean isSuccess()
	{
		return m_bSuccess;
	}	
	
	public String  getErrorMessage()
	{
		return m_sErrMsg;
	}
	
	public String  getErrorType()
	{
		return m_sErrType;
	}

	
	
	//error number to map to some standard error codes
	public int getErrorCode()
	{
		return m_nErrCode;
	}

	
	
	// convenience method to print a JSONObject
	public void printJSONObjects(JSONObject jo)
	{
		try
		{
			JSONArray namesArray = jo.names();
			// names() gives null for an empty object, so nothing is logged for it.
			if ( namesArray == null )
				return;
			// toJSONArray follows the order of namesArray, so name i pairs with value i.
			JSONArray valuesArray = jo.toJSONArray(namesArray);
	
			for (int i = 0; i < valuesArray.length(); i++ )
			{
				if ( MyLog.DEBUG) MyLog.d(TAG,"printJSONObj:name=[" + namesArray.getString(i)+ "]"
					+ " value=[" + valuesArray.getString(i) + "]" );
			}
		}
		catch ( JSONException je )
		{
			if ( MyLog.DEBUG) MyLog.d(TAG,"printJSONObj failed ex:" + je.toString());
		}
	}
}
