/*
 * Reads the reply to a customer create or update. VRResponse parses the envelope first, and only
 * on success are the known keys copied from the success object into this object's fields. Each key
 * has its own try block, so a key that is missing or of the wrong type is logged and skipped while
 * the rest still load. The getters return what was stored. Only mobile, mobile2 and other are read
 * here, and the three timestamps stay strings, whereas VRCustomer keeps up to five numbers per
 * type and stores epochs as ints.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VRCreateUpdateCustomerResponse extends VRResponse {
    private static final String TAG = "VRCrUpdaCustRspns";

    /**
     * These fields belong to each instance, so every response keeps its own values, and a key
     * missing from a response leaves the default.
     */
    private int     m_iAbId = 0;
    private String  m_sFileAs = null;
    private String  m_sFirstName = null;
    private String  m_sLastName = null;
    private boolean m_bFavorite = false;
    private String  m_sMobile = null;
    private String  m_sMobile2 = null;
    private String  m_sOther = null;
    private String  m_sCreated = null;
    private String  m_sUpdated = null;
    private String  m_sTouched = null;

    public VRCreateUpdateCustomerResponse(JSONObject joResp) {
        super(joResp);

        // On failure nothing is parsed and the getters return the defaults.
        if(m_bSuccess) {
            if (MyLog.DEBUG) MyLog.d(TAG, "...about to debugPringJSONObjects...");
            // The whole reply is passed to the dump, not just the success object.
            JsonUtils.debugPrintJSONObjects(joResp);

            try {
                // getInt also accepts a numeric string, so 17 and "17" both give 17. A key that is
                // absent or not numeric throws, and the id then stays 0.
                m_iAbId         = m_joSuccess.getInt("abid");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find abid in JSON Response:" + je.toString());
            }

            try {
                // Every string field is read the same way, so a failed key leaves that field null
                // while the keys after it are still read.
                m_sFileAs       = m_joSuccess.getString("fileas");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find fileas in JSON Response:" + je.toString());
            }

            try {
                m_sFirstName    = m_joSuccess.getString("firstname");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find firstname in JSON Response:" + je.toString());
            }

            try {
                m_sLastName     = m_joSuccess.getString("lastname");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find lastname in JSON Response:" + je.toString());
            }

            try {
                // Only true, false or their string forms are accepted. A value such as 1 throws,
                // and the flag stays false.
                m_bFavorite     = m_joSuccess.getBoolean("favorite");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find favorite in JSON Response:" + je.toString());
            }

            try {
                m_sMobile       = m_joSuccess.getString("mobile");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find mobile in JSON Response:" + je.toString());
            }

            try {
                m_sMobile2      = m_joSuccess.getString("mobile2");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find mobile2 in JSON Response:" + je.toString());
            }

            try {
                m_sOther        = m_joSuccess.getString("other");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find other in JSON Response:" + je.toString());
            }

            try {
                m_sCreated      = m_joSuccess.getString("created");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find created in JSON Response:" + je.toString());
            }

            try {
                m_sUpdated      = m_joSuccess.getString("updated");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find updated in JSON Response:" + je.toString());
            }

            try {
                m_sTouched      = m_joSuccess.getString("touched");
            } catch (JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG, ":Failed to find touched in JSON Response:" + je.toString());
            }
        }
    }

    /**
     * A result of 0 means the reply failed or carried no usable abid.
     */
    public int getAbId() {
        return m_iAbId;
    }

    public String getFileAs() {
        return m_sFileAs;
    }

    public String getFirstName() {
        return m_sFirstName;
    }

    public String getLastName() {
        return m_sLastName;
    }

    public boolean getFavorite() {
        return m_bFavorite;
    }

    public String getMobile() {
        return m_sMobile;
    }

    public String getMobile2() {
        return m_sMobile2;
    }

    public String getOther() {
        return m_sOther;
    }

    public String getCreated() {
        return m_sCreated;
    }

    public String getUpdated() {
        return m_sUpdated;
    }

    public String getTouched() {
        return m_sTouched;
    }
}
