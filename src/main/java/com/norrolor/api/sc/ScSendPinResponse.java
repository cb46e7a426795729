/*
 * Maps a successful send-pin reply onto a SendPin with Gson and exposes its src through
 * getPhoneSrc. Parse errors are only logged and leave m_sendPin null, as does a failed reply.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScSendPinResponse extends ScResponse {

    private static final String TAG = "ScSendPinResponse";

    public SendPin m_sendPin = null;

    public  ScSendPinResponse(JSONObject joResp) {
        super(joResp);

        if (MyLog.DEBUG) {
            MyLog.d(TAG, "success=" + m_bSuccess);
        }

        if (m_bSuccess) {
            try {
				String sParams = m_joSuccess.toString();
				if (!MyUtils.isEmpty(sParams)) {
					Gson g = new Gson();
					m_sendPin = g.fromJson(sParams, SendPin.class);				
				}
			} catch (Exception e) {
				if (MyLog.ERROR) {
					MyLog.e(TAG, ":Failed to parse JSON Response:" + e.toString());
				}
			}
        }
    }
    
    /**
     * Precondition: m_sendPin must be non-null, that is, the reply succeeded and parsed.
     */
    public String getPhoneSrc(){
    	return m_sendPin.src;
    }
}
