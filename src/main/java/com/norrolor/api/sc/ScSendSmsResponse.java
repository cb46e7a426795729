/*
 * Reads the message id and an adteam number from a successful send-SMS reply. The id is required:
 * if it is missing, getString throws before adteam is read, so m_sSmsId stays null and m_adteam
 * stays -1. When id is present, optInt sets adteam to 0 if its key is missing. So -1 means the
 * reply failed or lacked an id, and 0 means it had an id but no adteam.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ScSendSmsResponse extends ScResponse {

    private static final String TAG = "ScSndSmsResp";

    private String m_sSmsId = null;
    private int m_adteam = -1;

    public final static String JSON_ID="id";
    public final static String JSON_ADID="adteam";

    public ScSendSmsResponse(JSONObject joResp) {
        super(joResp);

        if (m_bSuccess) {
            if (MyLog.DEBUG) {
                MyLog.d(TAG, "...about to debugPringJSONObjects...");
                // Here the full dump is gated by the debug flag together with the message.
                JsonUtils.debugPrintJSONObjects(joResp);
            }

            try {
                m_sSmsId = m_joSuccess.getString(JSON_ID);
                setM_adteam(m_joSuccess.optInt(JSON_ADID));
            } catch (JSONException je) {
                if (MyLog.DEBUG) {
                    MyLog.d(TAG,
                            ":Failed to find id in JSON Response:"
                                    + je.toString());
                }
            }
        }
    }

    public String getSmsId() {
        return m_sSmsId;
    }

	public int getM_adteam() {
		return m_adteam;
	}

	public void setM_adteam(int m_adteam) {
		this.m_adteam = m_adteam;
	}
}
