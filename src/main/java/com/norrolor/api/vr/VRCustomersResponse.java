/*
 * Holds a reply whose success payload is an array of customers. The array is turned into
 * VRCustomer objects when asked.
 */
package com.norrolor.api.vr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VRCustomersResponse extends VRResponse {
    private static final String TAG = "VRCustsResp";

    private JSONArray m_jaCustomers = null;

    public VRCustomersResponse(JSONObject joResp) {
        // 2: the success payload is read as a JSON array
        super(joResp, RESPONSE_TYPE_ARRAY);
        if (m_bSuccess) {
            m_jaCustomers = m_jaSuccess;
        }
    }

    /**
     * Returns null when the reply failed. Otherwise it parses the stored array again on each call
     * and returns a new list.
     */
    public ArrayList<VRCustomer> getCustomers() {
        if (!m_bSuccess)
            return null;
        return VRCustomer.getCustomers(m_jaCustomers);
    }
}
