/*
 * Reads the message id and the share URL with optString, so a missing key gives an empty string,
 * while a failed reply leaves both null.
 */
package com.norrolor.api.vvm;

import org.json.JSONObject;

public class VvmShareUrlResponse extends VvmResponse {

    private         static final String  TAG            = "VvmShareUrlResp";
    
    String m_sMessageId;
    String m_sShareUrl;
    
    VvmShareUrlResponse(JSONObject joResp) {
        super(joResp);
        if(m_bSuccess) {
            m_sMessageId    = m_joSuccess.optString("id");
            m_sShareUrl     = m_joSuccess.optString("turl");
        }
    }
    
    public String getMessageId() {
        return m_sMessageId;
    }
    
    public String getShareUrl() {
        return m_sShareUrl;
    }
}
