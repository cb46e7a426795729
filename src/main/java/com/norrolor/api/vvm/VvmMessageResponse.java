/*
 * Builds a single-message response by parsing the base class's success object into a VvmMessage.
 * When parsing yields no message, it turns the response into a parse error.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class VvmMessageResponse extends VvmResponse {
    private static final String TAG = "VvmMsgResp";

    VvmMessage m_oMesg;

    VvmMessageResponse(JSONObject joResp) {
        super(joResp);
        if (m_bSuccess) {
            m_oMesg = VvmMessage.getMessage(m_joSuccess);
            if (m_oMesg == null) {
                if (MyLog.ERROR) MyLog.e(TAG, ":Failed to parse JSON Response");
                m_bSuccess = false;
                m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
                m_sErrMsg = "Failed to Parse Message Response";
            }
        }
    }

    /**
     * Returns null whenever the response is unsuccessful, including after a parse failure in the
     * constructor.
     */
    public VvmMessage getMessage() {
        return (!m_bSuccess ? null : m_oMesg);
    }
}
