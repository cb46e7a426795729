/*
 * Reads the settings echoed in a successful update reply, all as strings, within one try block.
 * Every key except "reachme" is required. The first one that cannot be read marks the reply as
 * failed with RESPONSE_PARSE_ERROR_CODE and stops any further reads.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VvmUpdateSettingsResponse extends VvmResponse {

    private         static final String  TAG            = "VvmUpSettingsResp";
    /**
     * Per reply, so a partial parse leaves null the keys not reached.
     */
    private                String       m_sVVM          = null;
    private                String       m_sTranscribe   = null;
    private                String       m_sEmail        = null;
    private                String       m_sEmailAddr    = null;
    private                String       m_sSMS          = null;
    private                String       m_sName         = null;
    private                String       m_sReachMe      = null;

    VvmUpdateSettingsResponse(JSONObject joResp) {
        super(joResp);
        if(m_bSuccess) {
            JsonUtils.debugPrintJSONObjects(joResp);
            try{ 
                // The order of reads decides what survives a failure. With "sms" missing, vvm,
                // transcribe, email and emailaddr hold values while sms, name and reachme stay
                // null.
                m_sVVM          = m_joSuccess.getString("vvm");
                m_sTranscribe   = m_joSuccess.getString("transcribe");
                m_sEmail        = m_joSuccess.getString("email");
                m_sEmailAddr    = m_joSuccess.getString("emailaddr");
                m_sSMS          = m_joSuccess.getString("sms");
                m_sName         = m_joSuccess.getString("name");
                // Optional, so an absent key yields "" rather than null. It is read last, though,
                // so any earlier failure leaves it null.
                m_sReachMe      = m_joSuccess.optString("reachme");
            }
            catch(JSONException je) {
                if (MyLog.ERROR) MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());
                m_bSuccess = false; 
                m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
                m_sErrMsg = "Failed to Parse Register Response";
            }
        }
    }
    

    public String getVVM() {
        return m_sVVM;
    }
    
    public String getTranscribe() {
        return m_sTranscribe;
    }
    
    public String getEmail() {
        return m_sEmail;
    }
    
    public String getEmailAddr() {
        return m_sEmailAddr;
    }
    
    public String getSMS() {
        return m_sSMS;
    }
    
    public String getName() {
        return m_sName;
    }
    
    /**
     * Null after a failed parse, and "" when the key was merely absent.
     */
    public String getReachMe() {
        return m_sReachMe;
    }
}
