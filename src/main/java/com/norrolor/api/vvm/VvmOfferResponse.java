/*
 * Turns a successful offers reply into fields that callers read through plain getters. The
 * constructor lets the base class decide success, then reads each key in its own try block. A
 * missing or unreadable key is only logged, so it never fails the reply or stops the keys after
 * it. The four offer lists, features and capabilities belong to each instance and stay null when
 * absent. Person id, days left, the jeopardy flag, account state and app domain are static, so all
 * instances share them, and a reply lacking one keeps the value from the last reply that carried
 * it.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class VvmOfferResponse extends VvmResponse {

    private         static final String  TAG             = "CSFOfferResponse";
    /**
     * Static, like the four fields further down: it is 0 until some successful reply carries
     * "personid", and after that it holds the latest such value for every instance.
     */
    private         static int          m_nPersonId     = 0;
    /**
     * Belongs to this instance, as do the five arrays below. Each stays null when its key is
     * absent or is not an array, so callers must check for null before iterating.
     */
    private         JSONArray           m_jaHasOffers   = null;
    private         JSONArray           m_jaHadOffers   = null;
    private         JSONArray           m_jaAvailableOffers   = null;
    private         JSONArray           m_jaPendingOffers   = null;
    private         JSONArray           m_jaFeatures   = null;
    private         JSONArray           m_jaCapabilities   = null;
    /**
     * Starts at 15 and is replaced only when a successful reply has a "daysleft" readable as an
     * integer. For example, after a reply with 3 and then a reply without the key, getDaysLeft
     * returns 3 on both instances.
     */
    private         static int          m_nDaysLeft     = 15;
    private         static boolean      m_bInJeopardy   = false;
    private         static String       m_sAccountState = "";
    private         static String       m_sAppDomain    = "";
    
    VvmOfferResponse(JSONObject joResp) {
        super(joResp);
        // When the base class marks the reply as failed, nothing is read: the arrays stay null and
        // the static fields keep their earlier values.
        if(m_bSuccess) {
            if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
            JsonUtils.debugPrintJSONObjects(joResp);
            try {
                // A missing "personid" is logged only at debug level, and m_bSuccess stays true.
                m_nPersonId = m_joSuccess.getInt("personid");
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find personid in JSON Response:"+je.toString());
            }
            try {
                m_jaHasOffers = m_joSuccess.getJSONArray("has") ;
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find JSONArray has in JSON Response:"+je.toString());
            }            
            try {
                m_jaHadOffers = m_joSuccess.getJSONArray("had") ;
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find JSONArray had in JSON Response:"+je.toString());
            }
            try {
                m_jaAvailableOffers = m_joSuccess.getJSONArray("available") ;
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find JSONArray available in JSON Response:"+je.toString());
            }
            try {
                m_jaPendingOffers = m_joSuccess.getJSONArray("pending") ;
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find JSONArray pending in JSON Response:"+je.toString());
            }
            try {
                m_nDaysLeft = m_joSuccess.getInt("daysleft");
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find daysleft in JSON Response:"+je.toString());
            }
            try {
                m_bInJeopardy = m_joSuccess.getBoolean("injeopardy");
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find injeopardy in JSON Response:"+je.toString());
            }
            try {
                m_sAccountState = m_joSuccess.getString("account");
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find account in JSON Response:"+je.toString());
            }

            try {
                m_sAppDomain = m_joSuccess.getString("appdomain");
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find appdomain in JSON Response:"+je.toString());
            }

            try {
                m_jaFeatures = m_joSuccess.getJSONArray("features") ;
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find JSONArray features in JSON Response:"+je.toString());
            }
            
            try {
                m_jaCapabilities = m_joSuccess.getJSONArray("capabilities") ;
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find JSONArray capabilities in JSON Response:"+je.toString());
            }
        }
    }

    /**
     * Returns the shared static value, which may come from an earlier reply than this one.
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

    public int getDaysLeft() {
        return m_nDaysLeft;
    }

    public boolean getInJeopardy() {
        return m_bInJeopardy;
    }

    public String getAccountState() {
        return m_sAccountState;
    }
    
    public String getAppDomain() {
        return m_sAppDomain;
    }
    
    public JSONArray getFeatures() {
        return m_jaFeatures;
    }

    public JSONArray getCapabilities() {
        return m_jaCapabilities;
    }
}
