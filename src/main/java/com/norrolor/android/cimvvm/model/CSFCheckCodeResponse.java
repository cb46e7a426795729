/*
 * Reads a check-code reply on top of CSFResponse. When the base marks it successful, the reply's
 * "code" and "match" strings are copied out of the success object, and "match" is turned into a
 * boolean.
 */
package com.norrolor.android.cimvvm.model;

import com.norrolor.api.csf.CSFResponse;
import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFCheckCodeResponse extends CSFResponse {
    private static final String TAG = "VRVerifyNumberResponse"; // local TAG

    private static final String VR_CODE = "code";
    private static final String VR_MATCH = "match";

    /**
     * Defaults are empty strings and false, so the getters return these when the reply failed or a
     * key is missing.
     */
    private String m_code = "";
    private String m_match = "";
    private boolean b_match = false;

    //------------------------------------------------------------------
    /**
     * Class to read check code response from Server.
     * Subclass of CSFResponse (see that for base members).
     *
     */
    CSFCheckCodeResponse(JSONObject joResp ) {
        super( joResp );

        if( m_bSuccess ) {
            if( MyLog.DEBUG )
                MyLog.d(TAG, "...about to debugPringJSONObjects...");
            // This call sits outside the DEBUG check, so it runs for every successful reply.
            JsonUtils.debugPrintJSONObjects(joResp);

            try {
                m_code = m_joSuccess.getString( VR_CODE );
            } catch( JSONException je ) {
                if( MyLog.DEBUG )
                    MyLog.d( TAG, ":Failed to find code in JSON Response:" + je.toString() );
            }
            // Each key has its own try block, so a missing "code" still lets "match" be read, and
            // the reverse.
            try {
                m_match = m_joSuccess.getString( VR_MATCH );
                // Only a value equal to "yes" under MyUtils.isEqual sets true. For example, "no"
                // or "" gives false, and a missing key leaves m_match "" and b_match false.
                if(MyUtils.isEqual(m_match,"yes")==true){
                    b_match = true;
                }else{
                    b_match = false;
                }
            } catch( JSONException je ) {
                if( MyLog.DEBUG )
                    MyLog.d( TAG, ":Failed to find match in JSON Response:" + je.toString() );
            }
        }

    }

    public String getCode() {
        return m_code;
    }

    public String getSMatch() {
        return m_match;
    }

    public boolean getMatch() {
        return b_match;
    }

}
