/*
 * Extracts the client id string from a successful set-client-id reply. Only cid is read; a missing
 * key is logged at debug level and leaves the id null, the same as a failed reply. The constructor
 * is package-private, so only code in this package builds one.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ScSetClientIdResponse extends ScResponse {

    private static final String TAG = "ScSetClientIdResponse";

    /**
     * Per reply, so a reply without "cid" leaves it null.
     */
    private String m_sCID = null;

    ScSetClientIdResponse(JSONObject joResp) {
        super(joResp);

        if (m_bSuccess) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "...about to debugPringJSONObjects...");
            }
            // Called whatever the debug flag; only the preceding message checks it.
            JsonUtils.debugPrintJSONObjects(joResp);

            try {
                m_sCID = m_joSuccess.getString("cid");
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find cid in JSON Response:"
                                    + je.toString());
                }
            }
        }
    }

    /**
     * Null when this reply carried no cid.
     */
    public String getCID() {
        return m_sCID;
    }
}
