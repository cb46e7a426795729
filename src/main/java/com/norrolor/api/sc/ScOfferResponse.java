/*
 * Reads an offers reply: a person id, four offer arrays (has, had, available, pending), a features
 * array, days left, a jeopardy flag and an account state. Each key is read in its own try block,
 * so a missing or mistyped key is logged and skipped without stopping the reads after it. The four
 * scalar values live in static fields shared by every instance, while the arrays belong to each
 * instance. A getter on one reply can therefore return a scalar that an earlier reply supplied.
 * The constructor is package-private, so only code in this package builds one.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScOfferResponse extends ScResponse {

    private static final String TAG = "ScOfferResponse";

    /**
     * Static: a successful reply without personid keeps the value from the last reply that had
     * one, or 0 if none has.
     */
    private static int m_nPersonId = 0;
    /**
     * These five arrays are per instance and stay null when the reply failed or the key is missing
     * or not an array.
     */
    private JSONArray m_jaHasOffers;
    private JSONArray m_jaHadOffers;
    private JSONArray m_jaAvailableOffers;
    private JSONArray m_jaPendingOffers;
    /**
     * Starts at 15 and changes only when a successful reply carries daysleft; later replies
     * without it keep the last value.
     */
    private static int m_nDaysLeft = 15;
    /**
     * Starts false and, like daysleft, keeps the last value a reply supplied.
     */
    private static boolean m_bInJeopardy = false;
    /**
     * Starts empty and keeps the last account value a reply supplied.
     */
    private static String m_sAccountState = "";
    private JSONArray m_features;
    
    ScOfferResponse(JSONObject joResp) {
        super(joResp);

        // A failed reply reads nothing, so its arrays stay null and the static values are left as
        // earlier replies set them.
        if (m_bSuccess) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "...about to debugPringJSONObjects...");
            }
            // The dump is called whatever the debug flag; only the message before it is gated.
            JsonUtils.debugPrintJSONObjects(joResp);

            try {
                m_nPersonId = m_joSuccess.getInt("personid");
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find personid in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                m_jaHasOffers = m_joSuccess.getJSONArray("has");
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find JSONArray has in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                m_jaHadOffers = m_joSuccess.getJSONArray("had");
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find JSONArray had in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                m_jaAvailableOffers = m_joSuccess.getJSONArray("available");
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find JSONArray available in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                m_jaPendingOffers = m_joSuccess.getJSONArray("pending");
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find JSONArray pending in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                m_features = m_joSuccess.getJSONArray("features");
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find JSONArray features in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                m_nDaysLeft = m_joSuccess.getInt("daysleft");
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find daysleft in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                // getBoolean also accepts the strings "true" and "false", ignoring case.
                m_bInJeopardy = m_joSuccess.getBoolean("injeopardy");
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find injeopardy in JSON Response:"
                                    + je.toString());
                }
            }
            try {
                m_sAccountState = m_joSuccess.getString("account");
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find account in JSON Response:"
                                    + je.toString());
                }
            }
        }
    }

    /**
     * Reads the static value, which may come from an earlier reply than this one.
     */
    public int getPersonID() {
        return m_nPersonId;
    }

    public JSONArray getHasOffers() {
        return m_jaHasOffers;
    }

    public JSONArray getHadOffers() {
        return m_jaHadOffers;
    }

    public JSONArray getAvailableOffers() {
        return m_jaAvailableOffers;
    }

    public JSONArray getPendingOffers() {
        return m_jaPendingOffers;
    }

    /**
     * Returns 15 if no successful reply so far has carried daysleft.
     */
    public int getDaysLeft() {
        return m_nDaysLeft;
    }

    public boolean getInJeopardy() {
        return m_bInJeopardy;
    }

    public String getAccountState() {
        return m_sAccountState;
    }

    public JSONArray getFeatures() {
        return m_features;
    }
}
