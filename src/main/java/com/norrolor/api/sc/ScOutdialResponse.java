/*
 * Reads the number that was dialled and its address-book details from a successful outdial reply.
 * The four keys are dial, abid, ab and ptype. Each is read in its own try block, so a missing key
 * only leaves that one value null while the others are still read. Missing keys are logged at info
 * level rather than debug. A failed reply reads nothing and all four getters return null.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ScOutdialResponse extends ScResponse {

    private static final String TAG = "ScOutdialResponse";

    /**
     * Held per reply: a missing key leaves the value null.
     */
    private String m_sDialedPhoneNumber = null;
    /**
     * Like the dialled number, set only from this reply's abid key.
     */
    private String m_sCustAddrBkId = null;
    private String m_sAddrBkId = null;
    private String m_sPhoneNumberType = null;

    public ScOutdialResponse(JSONObject joResp) {
        super(joResp);

        // All four fields keep their null defaults unless the reply succeeded.
        if (m_bSuccess) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "...about to debugPringJSONObjects...");
            }
            // The dump is called whatever the debug flag; only the message before it is gated.
            JsonUtils.debugPrintJSONObjects(joResp);

            try {
                m_sDialedPhoneNumber = m_joSuccess.getString("dial");
            } catch (JSONException je) {
                if (MyLog.INFO) {
                    MyLog.i(TAG,
                            ":Failed to find dial in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                m_sCustAddrBkId = m_joSuccess.getString("abid");
            } catch (JSONException je) {
                if (MyLog.INFO) {
                    MyLog.i(TAG,
                            ":Failed to find abid in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                m_sAddrBkId = m_joSuccess.getString("ab");
            } catch (JSONException je) {
                if (MyLog.INFO) {
                    MyLog.i(TAG,
                            ":Failed to find ab in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                m_sPhoneNumberType = m_joSuccess.getString("ptype");
            } catch (JSONException je) {
                if (MyLog.INFO) {
                    MyLog.i(TAG,
                            ":Failed to find ptype in JSON Response:"
                                    + je.toString());
                }
            }
        }
    }

    /**
     * Null when this reply lacked "dial".
     */
    public String getDialedPhoneNumber() {
        return m_sDialedPhoneNumber;
    }

    /**
     * Null when this reply lacked "abid".
     */
    public String getCustAddrBkId() {
        return m_sCustAddrBkId;
    }

    /**
     * Null when this reply lacked "ab".
     */
    public String getAddrBkId() {
        return m_sAddrBkId;
    }

    /**
     * Null when this reply lacked "ptype".
     */
    public String getPhoneNumberType() {
        return m_sPhoneNumberType;
    }
}
