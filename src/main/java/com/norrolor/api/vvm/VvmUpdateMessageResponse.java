/*
 * Parses nothing: the constructor only passes the reply to the base class, and both getters return
 * public static fields that this class never assigns.
 */
package com.norrolor.api.vvm;

import org.json.JSONObject;

public class VvmUpdateMessageResponse extends VvmResponse {

    private         static final String  TAG    = "VvmUpdMsgResp";
    public          static String m_sMSID       = "";
    public          static int m_nABID          = 0;
    public VvmUpdateMessageResponse(JSONObject joResp) {
        super(joResp);
    }

    public String getMSID() {
        return m_sMSID;
    }
    
    public int getABID() {
        return m_nABID;
    }
}
