/*
 * Reads a reply that gives event feed connection details. On success it reads url, host, port,
 * path and feedprefix in that order inside one try block. Any failed key turns the response into a
 * failure with a parse error code and message. Fields read before that key keep their values. Only
 * the URL has a getter; the other fields are public.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VREventFeedResponse extends VRResponse {
    private static final String TAG = "VREvtUrlResp";

    public  String  m_sUrl = null;
    public  String  m_sHost = null;
    /**
     * -1 means the port was not read, either because the reply failed or because parsing stopped
     * before this key.
     */
    public  int     m_iPort = -1;
    public  String  m_sPath = null;
    public  String  m_sFeedPrefix = null;

    public VREventFeedResponse(JSONObject joResp) {
        super(joResp);
        if (MyLog.DEBUG) MyLog.d(TAG, "success="+m_bSuccess);
        if (m_bSuccess) {
            try {
                if (MyLog.DEBUG) MyLog.d(TAG, "parsing json response");
                m_sUrl      = m_joSuccess.getString("url");
                if (MyLog.DEBUG) MyLog.d(TAG, "url = " + MyUtils.STR(m_sUrl));
                m_sHost     = m_joSuccess.getString("host");
                // getInt also accepts a numeric string, so "8080" gives 8080.
                m_iPort     = m_joSuccess.getInt("port");
                m_sPath     = m_joSuccess.getString("path");
                m_sFeedPrefix = m_joSuccess.getString("feedprefix");
            } catch (JSONException je) {
                if (MyLog.ERROR) MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString());
                m_bSuccess = false;
                // 2: response JSON could not be parsed
                m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
                m_sErrMsg = "Failed to Parse Registration ID Response";
            }
        }
    }

    /**
     * Returns null when the reply failed or the url key was missing.
     */
    public String getUrl() {
        return m_sUrl;
    }
}
