/*
 * Keeps the job id and status strings from a successful forwarding check reply. Each key is read
 * in its own try block, so either may be null by itself, and a missing key never marks the reply
 * as failed.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class VvmVerifyForwardingCheckJobResponse extends VvmResponse {

    private         static final String  TAG            = "CSFVerifyForwardingCheckJobResponose";
    /**
     * Per reply; a key the reply omits leaves its value null.
     */
    private                String       m_sJobID        = null;
    private                String       m_sStatus       = null;

    VvmVerifyForwardingCheckJobResponse(JSONObject joResp) {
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
            // Runs even if "jobid" failed, so a status can be present without a job id.
            try { 
                m_sStatus    = m_joSuccess.getString("status");
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find status in JSON Response:"+je.toString());
            }
        }
    }

    public String getJobID() {
        return m_sJobID;
    }
    
    /**
     * Null on a failed reply or when the key is missing.
     */
    public String getStatus() {
        return m_sStatus;
    }
}
