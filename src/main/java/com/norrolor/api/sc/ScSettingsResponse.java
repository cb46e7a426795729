/*
 * Keeps a settings reply as raw JSON, and getSettings hands back the success object itself,
 * unparsed, so callers read each setting from it by key.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class ScSettingsResponse extends ScResponse {

    private static final String TAG = "VRSettingsResp";

    public ScSettingsResponse(JSONObject joResp) {
        super(joResp);

        if (m_bSuccess) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "...about to debugPringJSONObjects...");
            }
            JsonUtils.debugPrintJSONObjects(joResp);
        }
    }

    public JSONObject getSettings() {
        return m_joSuccess;
    }
}
