/*
 * Reads the connection details for an event feed, namely two urls, host, port, two paths and a
 * feed prefix, from the success object of a response.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScEventFeedResponse extends ScResponse {
	private final static String TAG = "VREvtUrlResp";

	public String m_sUrl = null;
	public String m_sReconnectUrl = null;
	public String m_sHost = null;
	/**
	 * Stays -1 until port is read.
	 */
	public int m_iPort = -1;
	public String m_sPath = null;
	public String m_sReconnectPath = null;
	public String m_sFeedPrefix = null;

	public ScEventFeedResponse(JSONObject joResp)
	{
		super(joResp);

		// super should have parsed success/errcode
		if(MyLog.DEBUG) {MyLog.d(TAG, "success="+m_bSuccess);}
		if (m_bSuccess)
		{
			// org.json's getString and getInt throw when a key is missing, so all seven keys are
			// required; if path is missing, url, rurl, host and port are already set, while path,
			// rpath and feedprefix stay null and the response becomes a failure with the parse
			// error code.
			try
			{
				if(MyLog.DEBUG){MyLog.d(TAG,"parsing json response");}
				m_sUrl = m_joSuccess.getString("url");
				m_sReconnectUrl = m_joSuccess.getString("rurl");
				if(MyLog.DEBUG){MyLog.d(TAG,"url = "+MyUtils.STR(m_sUrl));}
				m_sHost = m_joSuccess.getString("host");
				m_iPort = m_joSuccess.getInt("port");
				m_sPath = m_joSuccess.getString("path");
				m_sReconnectPath = m_joSuccess.getString("rpath");
				m_sFeedPrefix = m_joSuccess.getString("feedprefix");

			}
			catch (JSONException je)
			{
				if(MyLog.ERROR){MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());}
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Registration ID Response";
			}
		}
	}

	public String getUrl() { return m_sUrl; }
	public String getReconnectUrl() { return m_sReconnectUrl; }
	public String getPath() { return m_sPath; }
	public String getReconnectPath() { return m_sReconnectPath; }

}
