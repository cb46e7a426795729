/*
 * Parses a successful status reply into settings held by this instance, all within a single try
 * block. Keys read with get methods are required, and keys read with optString become an empty
 * string when missing. The first required key that cannot be read stops parsing and turns the
 * reply into a failure with RESPONSE_PARSE_ERROR_CODE, and values already read stay in place.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VvmStatusResponse extends VvmResponse {

    private         static final String  TAG            = "VvmStatusResp";
    
    boolean                 m_bVvmReady;
    boolean                 m_bEmailDeliveryEnabled;
    String                 m_sEmailAddr;
    String                 m_sSms;
    String                 m_sReachMe;
    String                 m_sFwdNum;
    String                 m_sUnFwdNum;
    String                 m_sAccessNum;
    String                 m_sNameForGreeting;
    boolean                 m_bTranscriptionEnabled;
    String             m_emailnotif;
    String             m_smsnotif;

    public VvmStatusResponse(JSONObject joResp) {
        super(joResp);
        if(m_bSuccess) {
            JsonUtils.debugPrintJSONObjects(joResp);
            // Order matters here. If "fwd" is missing, vvm, email, emailaddr, sms and reachme are
            // set, while unfwd, access, name and both notification strings stay null and
            // transcribe stays false.
            try{ 
                m_bVvmReady              = m_joSuccess.getBoolean("vvm");
                m_bEmailDeliveryEnabled  = m_joSuccess.getBoolean("email");
                m_sEmailAddr             = m_joSuccess.getString("emailaddr");
                m_sSms                   = m_joSuccess.getString("sms");
                // Optional, like access, name and both notification keys: when the key is absent
                // the value is "" rather than an exception.
                m_sReachMe               = m_joSuccess.optString("reachme");
                m_sFwdNum                = m_joSuccess.getString("fwd");
                m_sUnFwdNum              = m_joSuccess.getString("unfwd");
                m_sAccessNum             = m_joSuccess.optString("access");
                m_sNameForGreeting       = m_joSuccess.optString("name");
                // Read after the optional keys, so a missing "transcribe" still fails the reply
                // even though the optional values were already stored.
                m_bTranscriptionEnabled  = m_joSuccess.getBoolean("transcribe");
                m_emailnotif=m_joSuccess.optString("emailnotif");
                m_smsnotif=m_joSuccess.optString("smsnotif");
            }
            catch(JSONException je) {
                if (MyLog.ERROR) MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());
                m_bSuccess = false; 
                m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
                m_sErrMsg = "Failed to Parse Status Response";
            }
        }
    }

    public String getEmailAddr() {
        return m_sEmailAddr;
    }
    
    public String getSms() {
        return m_sSms;
    }
    
    public String getReachMe() {
        return m_sReachMe;
    }
    
    public String getFwdNum() {
        return m_sFwdNum;
    }
    
    public String getUnFwdNum() {
        return m_sUnFwdNum;
    }
    
    public String getAccessNum() {
        return m_sAccessNum;
    }
    
    public String getNameForGreeting() {
        return m_sNameForGreeting;
    }
    
    public boolean isTranscriptionEnabled() {
        return m_bTranscriptionEnabled;
    }
    
    /**
     * False when the reply said so, when the base reply failed, or when "vvm" could not be read.
     */
    public boolean isVvmReady() {
        return m_bVvmReady;
    }

    public boolean isEmailDeliveryEnabled() {
        return m_bEmailDeliveryEnabled;
    }

    public String getM_emailnotif() {
        return m_emailnotif;
    }

    /**
     * Only replaces the value held by this instance.
     */
    public void setM_emailnotif(String m_emailnotif) {
        this.m_emailnotif = m_emailnotif;
    }

    public String getM_smsnotif() {
        return m_smsnotif;
    }

    public void setM_smsnotif(String m_smsnotif) {
        this.m_smsnotif = m_smsnotif;
    }
}
