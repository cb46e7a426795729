/*
 * Reads a delete-activities reply with an array payload and logs whether it succeeded. It stores
 * nothing beyond what VRResponse keeps.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class VRDeleteActResponse extends VRResponse {
    private static final String TAG = "VRDeleteActResponse";

    public VRDeleteActResponse(JSONObject joResp) {
        super(joResp, RESPONSE_TYPE_ARRAY);
        if (MyLog.DEBUG) MyLog.d(TAG, "success="+m_bSuccess);
        if (m_bSuccess) {
        }
    }
}
