/*
 * Keeps the "cid" string from a successful reply; a failed reply or a missing key leaves it null
 * without changing the success flag.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class VvmSetClientIdResponse extends VvmResponse {

    private         static final String  TAG            = "VvmSetClientIdResponse";
    private                String       m_sCID          = null;

    VvmSetClientIdResponse(JSONObject joResp) {
        super(joResp);
        if(m_bSuccess) {
            if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
            JsonUtils.debugPrintJSONObjects(joResp);
            try { 
                m_sCID = m_joSuccess.getString("cid");
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find cid in JSON Response:"+je.toString());
            }
        }
    }

    /**
     * Null on a failed reply or when "cid" was absent, so test it before use.
     */
    public String getCID() {
        return m_sCID;
    }
}
