/*
 * Parses a registration reply into static fields, so every instance's getters report the most
 * recent reply. On success, pickup is read on its own. Then personid, pin, offer and features are
 * read together, and a missing pin turns the whole reply into a parse failure. On failure, only
 * the error code is checked, to flag a duplicate registration. The constructor is package-private.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScRegisterResponse extends ScResponse {

    private static final String TAG = "ScRegResp";

    /**
     * Static, so values carry over between replies; m_bDupReg, m_bIsPickup and m_sPin are reset
     * for each reply.
     */
    private static int m_nPersonId = 0;
    private static String m_sPin = "";
    private static String m_sOffer = "";
    private static JSONArray m_jaFeatures = null;
    private static boolean m_bDupReg = false;
    private static boolean m_bIsPickup = false;

    ScRegisterResponse(JSONObject joResp) {
        super(joResp);
        // These resets must come before branching because each value is set on only one path;
        // without them, a failed reply would still report the previous pickup or pin.
        m_bDupReg = false;
        m_bIsPickup = false;
        m_sPin = "";

        if (m_bSuccess) {
            JsonUtils.debugPrintJSONObjects(joResp);

            {
                try {
                    // Kept in its own try so a missing pickup key doesn't block the pin and the
                    // other reads.
                    m_bIsPickup = m_joSuccess.getBoolean("pickup");
                } catch (JSONException je) {
                    if (MyLog.DEBUG) {
                        MyLog.d(TAG,
                                ":Failed to find pickup in JSON Response:"
                                        + je.toString());
                    }
                }
                try {
                    // Only getString below can throw; optInt, optString and optJSONArray fall back
                    // to 0, "" and null. Because personid comes first, a reply lacking pin still
                    // overwrites m_nPersonId with its value before failing.
                    m_nPersonId = m_joSuccess.optInt("personid");
                    m_sPin = m_joSuccess.getString("pin");
                    m_sOffer = m_joSuccess.optString("offer");
                    m_jaFeatures = m_joSuccess.optJSONArray("features");
                } catch (JSONException je) {
                    if (MyLog.ERROR) {
                        MyLog.e(TAG,
                                ":Failed to parse JSON Response:"
                                        + je.toString());
                    }
                    // Downgrades the reply to a failure so callers that check success never act on
                    // a missing pin. It also replaces the error code and message taken from the
                    // reply.
                    m_bSuccess = false;
                    m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
                    m_sErrMsg = "Failed to Parse Register Response";
                }
            }
        } else {
            // The dump runs on both branches.
            JsonUtils.debugPrintJSONObjects(joResp);

            switch (m_nErrCode) {
            // Set only on failure; it is reset for each new reply.
            case ScConstants.REG_ECODE_DUPREG:
                m_bDupReg = true;
                break;
            default:
                break;
            }
        }
    }

    /**
     * After a failed reply this still returns the id from the last successful one, since personid
     * isn't reset.
     */
    public int getPersonId() {
        return m_nPersonId;
    }

    public String getPin() {
        return m_sPin;
    }

    /**
     * Like the person id, survives failed replies; an empty string means the last successful reply
     * had no offer.
     */
    public String getOffer() {
        return m_sOffer;
    }

    public JSONArray getFeatures() {
        // Null when the last successful reply had no features array.
        return m_jaFeatures;
    }

    public boolean isDupReg() {
        return m_bDupReg;
    }

    public boolean isPickup() {
        return m_bIsPickup;
    }

}
