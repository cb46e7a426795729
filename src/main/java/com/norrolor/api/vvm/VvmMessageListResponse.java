package com.norrolor.api.vvm;

import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response holding the folder list from the "success" object, which is needed to pull out the
 * messages.
 */
public class VvmMessageListResponse extends VvmResponse
{
    private static final String TAG = "VvmMsgListResp";

    private JSONArray m_jaFldList = null;

    /**
     * These statics are shared by every instance and are not set by this class.
     */
    public static int m_nPersonId = 0;               // msisdn, email address, device ID
    public static String m_sPIN = "";                   // PIN, still unknown if we need one
    public static String m_sFwdNum = "";                // Forwarding Number
    public static String m_sUnFwdNum = "";              // UnForwarding Number
    public static String m_sVMailAccessNum = "";        // VoiceMail Access Number
    public static boolean m_bRegistered = false;        // Registered with Voicemail system

    /**
     * A success response without "folderlist" is turned into a failure with error code 2, so
     * getMsgList later returns null.
     */
    VvmMessageListResponse(JSONObject joResp) {
        super(joResp);
        if (m_bSuccess) {
            try {
                JSONArray jaFldList = m_joSuccess.getJSONArray("folderlist");
                m_jaFldList = jaFldList;
            } catch(JSONException je) {
                if (MyLog.ERROR) MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString());
                m_bSuccess = false;
                m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
                m_sErrMsg = "Failed to Parse MessageList Response";
            }
        }
    }

    /**
     * The named folder's messages; a null folder name maps to the "inbox" folder. An unsuccessful
     * response or a missing folder gives null.
     */
    public ArrayList<VvmMessage> getMsgList(String sFolderName) {
        if (!m_bSuccess) {
            return null;
        }
        String sName = (sFolderName == null) ? "inbox" : sFolderName;
        VvmFolder fld = VvmFolder.getFolderByName(m_jaFldList, sName) ;
        if (fld != null) {
            return VvmMessage.getMessageList(fld.getMessageList());
        }

        return null;
    }
}
