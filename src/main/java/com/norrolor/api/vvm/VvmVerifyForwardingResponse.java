/*
 * Keeps the job id from a successful verify-forwarding reply; a missing key is logged at debug
 * level and never marks the reply as failed.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class VvmVerifyForwardingResponse extends VvmResponse {

    private         static final String  TAG            = "CSFVerifyForwardingResponse";
    /**
     * Per reply, so it is null when the reply has no "jobid".
     */
    private                String       m_sJobID        = null;

    VvmVerifyForwardingResponse(JSONObject joResp) {
        super(joResp);
        if(m_bSuccess) {
            if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
            JsonUtils.debugPrintJSONObjects(joResp);
            try { 
                m_sJobID    = m_joSuccess.getString("jobid");
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find jobid in JSON Response:"+je.toString());
            }
        }
    }

    /**
     * Null both on a failed reply and when "jobid" was missing, so this value alone cannot tell
     * those cases apart; check the inherited success flag too.
     */
    public String getJobID() {
        return m_sJobID;
    }
}
