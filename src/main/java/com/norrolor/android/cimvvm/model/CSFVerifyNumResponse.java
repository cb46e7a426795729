/*
 * Reads a verify-number reply on top of CSFResponse. When the base reports success, it copies the
 * "pinlen" and "cnum" strings from the success object, and each key is looked up on its own.
 */
package com.norrolor.android.cimvvm.model;

import com.norrolor.api.csf.CSFResponse;
import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFVerifyNumResponse extends CSFResponse {
    private static final String TAG = "VRVerifyNumberResponse"; // local TAG

    private static final String VR_PINLEN = "pinlen";
    private static final String VR_CNUM = "cnum";

    /**
     * Both fields start as null and stay null when the reply failed or the key is absent, so
     * callers of the getters must handle null.
     */
    private String m_pinlen = null;
    private String m_cnum = null;

    //------------------------------------------------------------------
    /**
     * Class to read verify number response from Server.
     * Subclass of CSFResponse (see that for base members).
     *
     */
    public CSFVerifyNumResponse(JSONObject joResp ) {
        super( joResp );

        if( m_bSuccess ) {
            if( MyLog.DEBUG )
                MyLog.d(TAG, "...about to debugPringJSONObjects...");
            // This runs for every successful reply, not only in debug builds.
            JsonUtils.debugPrintJSONObjects(joResp);

            // Separate try blocks mean a missing "pinlen" still lets "cnum" be read, and the
            // reverse. The length is kept as the string the server sent.
            try {
                m_pinlen = m_joSuccess.getString( VR_PINLEN );
            } catch( JSONException je ) {
                if( MyLog.DEBUG )
                    MyLog.d( TAG, ":Failed to find pinlen in JSON Response:" + je.toString() );
            }
            try {
                m_cnum = m_joSuccess.getString( VR_CNUM );
            } catch( JSONException je ) {
                if( MyLog.DEBUG )
                    MyLog.d( TAG, ":Failed to find cnum in JSON Response:" + je.toString() );
            }

        }

    }

    public String getPinLen() {
        return m_pinlen;
    }

    public String getCnum() {
        return m_cnum;
    }

}
