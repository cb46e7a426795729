/*
 * Reads the reply to a note create or update. Once VRResponse reports success, the note id,
 * customer id and activity id are read from the keys nid, abid and aid. Each key is read
 * separately, so one failed key is logged and leaves its 0 or null default without blocking the
 * others. Each getter logs its value in debug builds before returning it.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VRCreateUpdateNoteResponse extends VRResponse {
    private static final String TAG = "VRCrUpdaNoteRspns";

    private int    m_iNoteId = 0;
    private int    m_iAbId = 0;
    private String m_sActivityID = null;

    public VRCreateUpdateNoteResponse(JSONObject joResp) {
        super(joResp);
        if(m_bSuccess) {
            if (MyLog.DEBUG) MyLog.d(TAG, "...about to debugPringJSONObjects...");
            JsonUtils.debugPrintJSONObjects(joResp);

            try {
                m_iNoteId = m_joSuccess.getInt("nid");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find nid in JSON Response:" + je.toString());
            }

            try {
                m_iAbId = m_joSuccess.getInt("abid");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find abid in JSON Response:" + je.toString());
            }

            try {
                // The activity id is kept as a string, unlike the two int ids above.
                m_sActivityID = m_joSuccess.getString("aid");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find aid in JSON Response:" + je.toString());
            }
        }
    }

    /**
     * Returns 0 when the reply failed or had no usable nid.
     */
    public int getNoteId() {
        if (MyLog.DEBUG) MyLog.d(TAG, "getNoteId:" + m_iNoteId);
        return m_iNoteId;
    }

    public int getAbId() {
        if (MyLog.DEBUG) MyLog.d(TAG, "getAbId:" + m_iAbId);
        return m_iAbId;
    }

    public String getActivityID() {
        if (MyLog.DEBUG) MyLog.d(TAG, "getActId:" + MyUtils.STR(m_sActivityID));
        return m_sActivityID;
    }

}
