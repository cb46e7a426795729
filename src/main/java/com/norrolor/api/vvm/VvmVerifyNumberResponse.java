/*
 * Keeps the "pinlen" and "cnum" strings from a successful verify-number reply. Each is read
 * separately, so one missing key neither affects the other nor fails the reply.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class VvmVerifyNumberResponse extends VvmResponse {

    private         static final String  TAG            = "VvmVerifyNumberResponse";
    private                      String   m_pinlen = null;
    private                      String   m_cnum = null;
    /**
     * Key names used by the two reads in the constructor.
     */
    private static final String VR_PINLEN  = "pinlen";
    private static final String VR_CNUM = "cnum";

    public VvmVerifyNumberResponse(JSONObject joResp) {
        super(joResp);
        if(m_bSuccess) {
            if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
            JsonUtils.debugPrintJSONObjects(joResp);
            try { 
                m_pinlen = m_joSuccess.getString(VR_PINLEN);
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find pinlen in JSON Response:"+je.toString());
            }
            try { 
                m_cnum = m_joSuccess.getString(VR_CNUM);
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find cnum in JSON Response:"+je.toString());
            }
        }
    }

    /**
     * Returned as the raw string, so callers that need a number must parse it and handle null.
     */
    public String getPinLen() {
        return m_pinlen;
    }
    
    /**
     * Null on a failed reply or when the key is missing.
     */
    public String getCnum() {
        return m_cnum;
    }

}
