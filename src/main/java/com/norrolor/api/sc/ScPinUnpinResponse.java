/*
 * Reads the integer pinid from a successful pin or unpin reply. getResponse returns -1 when the
 * reply failed or pinid was missing or not numeric, because the parse error is only logged.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class ScPinUnpinResponse extends ScResponse {

	    private static final String PINID="pinid";
	    private static final String TAG = "ScPinUnpinResponse";

	    /**
	     * Public, so callers can also read it directly.
	     */
	    public int pinid = -1; 

	    public ScPinUnpinResponse(JSONObject joResp) {
	        super(joResp);

	        if (MyLog.DEBUG) {
	            MyLog.d(TAG, "success=" + m_bSuccess);
	        }
	        
	        if (m_bSuccess) {
	            try {
	                pinid = m_joSuccess.getInt(PINID);

	            } catch (Exception e){
	                if (MyLog.ERROR) {
	                    MyLog.e(TAG, ":Failed to parse JSON Response:" + e.toString());
	                }
	            }             
	        }
	    }

	    public int getResponse() {
	        return pinid;
	    }
	}
