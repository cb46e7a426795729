/*
 * Parses a successful register reply into static fields that every instance shares. The access
 * number, the offer and the pickup flag are each optional and are only logged when missing. Person
 * id, PIN and both forwarding numbers are required together: the first one that cannot be read
 * turns the reply into a parse failure with RESPONSE_PARSE_ERROR_CODE.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VvmRegisterResponse extends VvmResponse {

    private         static final String  TAG                = "VVMRegResp";
    /**
     * All seven values are static, so a reply that omits a key leaves the value from an earlier
     * reply, or the initial 0, "" or false.
     */
    private         static int          m_nPersonId         = 0;
    private         static String       m_sPIN              = "";
    private         static String       m_sFwdNum           = "";
    private         static String       m_sUnFwdNum         = "";
    private         static String       m_sVMailAccessNum   = "";
    private         static boolean      m_bAlreadyRegistered= false;
    private         static String       m_sOffer            = "";
    
    VvmRegisterResponse(JSONObject joResp) {
        super(joResp);
        if(m_bSuccess) {
            JsonUtils.debugPrintJSONObjects(joResp);
            try{ 
                m_sVMailAccessNum = m_joSuccess.getString("access");
            }
            catch(JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find access in JSON Response:"+je.toString());
            }
            try{ 
                m_sOffer = m_joSuccess.getString("offer");
            }
            catch(JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find offer in JSON Response:"+je.toString());
            }
            try{ 
                m_bAlreadyRegistered= m_joSuccess.getBoolean("pickup");
            }
            catch(JSONException je) {
                if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find pickup in JSON Response:"+je.toString());
            }
            // Reads in order and assigns as it goes. If "fwd" is missing, person id and PIN are
            // already replaced while both forwarding numbers keep their old values, and the reply
            // still reports failure.
            try {
                m_nPersonId = m_joSuccess.getInt("personid");
                m_sPIN      = m_joSuccess.getString("pin");
                m_sFwdNum   = m_joSuccess.getString("fwd");
                m_sUnFwdNum = m_joSuccess.getString("unfwd");
            }
            catch(JSONException je) {
                if (MyLog.ERROR) MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());
                m_bSuccess = false; 
                m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
                m_sErrMsg = "Failed to Parse Register Response";
            }
        }
    }

    public int getPersonId() {
        return m_nPersonId;
    }
    
    public String getPIN() {
        return m_sPIN;
    }
    
    public String getFwdNum() {
        return m_sFwdNum;
    }
    
    public String getUnFwdNum() {
        return m_sUnFwdNum;
    }

    public String getVMailAccessNum() {
        return m_sVMailAccessNum;
    }

    public boolean isAlreadyRegistered() {
        return m_bAlreadyRegistered;
    }
    
    public String getOffer() {
        return m_sOffer;
    }
    
    /**
     * Returns the code that the constructor may have set to RESPONSE_PARSE_ERROR_CODE.
     */
    @Override 
    public int getErrorCode() {
        return   m_nErrCode;
    }
}
