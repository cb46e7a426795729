/*
 * Reads the person id and the has and pending offer lists from a successful reply into fields of
 * this instance. Each key is tried on its own, so a missing one is only logged, keeps its default
 * and does not change whether the reply succeeded.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class VvmRemovePendingOfferResponse extends VvmResponse {

    private         static final String  TAG             = "CSFAcceptOfferResponse";
    /**
     * Per instance, as are the arrays; 0 or null when absent.
     */
    private                int          m_nPersonId     = 0;
    private         JSONArray           m_jaHasOffers   = null;
    private         JSONArray           m_jaPendingOffers   = null;
    
    VvmRemovePendingOfferResponse(JSONObject joResp) {
        super(joResp);
        // A failed reply skips all parsing, so the getters return 0 and null.
        if(m_bSuccess) {
            if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
            JsonUtils.debugPrintJSONObjects(joResp);
            try {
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
            // Runs even when "has" failed above. The two lists are independent, so one may be null
            // while the other is set.
            try {
                m_jaPendingOffers = m_joSuccess.getJSONArray("pending") ;
            }
            catch(org.json.JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find JSONArray pending in JSON Response:"+je.toString());
            }
        }
    }

    public int getPersonID() {
        return m_nPersonId;
    }

    public JSONArray getHasOffers() {
        return m_jaHasOffers;
    }
    
    /**
     * Null when the reply lacked an array under "pending", so check it before use.
     */
    public JSONArray getPendingOffers() {
        return m_jaPendingOffers;
    }
}
