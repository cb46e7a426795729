/*
 * Reads greeting settings from a successful object response into static fields. As a result, every
 * instance's getters and its two active checks report the most recent successful parse, not
 * necessarily their own.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFGreetingSettingsResponse extends CSFResponse {
    private static final String TAG = "CSFGreetSetResp";
    public static String m_sDefaultGreeting = "";
    public static int m_iGreetingLengthSecs = CSFConstants.CSF_DEFAULT_GREETING_LENGTH_SECS;
    private String successVal = "";

    CSFGreetingSettingsResponse(JSONObject joResp) {
        super(joResp);

        if (m_bSuccess) {
            try {
                // The raw success text is kept before parsing, so it survives a parse failure.
                setSuccessVal(m_joSuccess.toString());

                // "default" is required, so a missing key throws before either static is updated.
                // "greeting_length" falls back to the constant when it is absent or not a number.
                m_sDefaultGreeting = m_joSuccess.getString("default");
                m_iGreetingLengthSecs = m_joSuccess.optInt("greeting_length", CSFConstants.CSF_DEFAULT_GREETING_LENGTH_SECS);
            } catch (JSONException je) {
                if (MyLog.ERROR)
                    MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString());
                m_bSuccess = false;
                m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
                m_sErrMsg = "Failed to Parse Registration ID Response";
            }
        }
    }

    public boolean isSystemActive() {
        return m_sDefaultGreeting.equalsIgnoreCase("system");
    }

    public boolean isPersonalActive() {
        return m_sDefaultGreeting.equalsIgnoreCase("personal1");
    }

    public String getDefaultGreeting() {
        return m_sDefaultGreeting;
    }

    public int getGreetingLengthSecs() {
        return m_iGreetingLengthSecs;
    }

    public String getSuccessVal() {
        return successVal;
    }

    public void setSuccessVal(String successVal) {
        this.successVal = successVal;
    }
}
