/*
 * Keeps the "src" string from a successful send-PIN reply; a missing key is only logged at debug
 * level and leaves it null.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class VvmSendPinResponse extends VvmResponse {

    private         static final String  TAG            = "CSFSetClientIDResponse";
    private                String       m_sPhoneSrc     = null;

    VvmSendPinResponse(JSONObject joResp) {
        super(joResp);
        if(m_bSuccess) {
            if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
            JsonUtils.debugPrintJSONObjects(joResp);
            try { 
                m_sPhoneSrc = m_joSuccess.getString("src");
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find src in JSON Response:"+je.toString());
            }
        }
    }

    /**
     * Null when the reply failed or lacked "src", so callers must check it before use.
     */
    public String getPhoneSrc() {
        return m_sPhoneSrc;
    }
}
