/*
 * Holds one recorded message, audio or video, with caller details, timestamps, media links and a
 * speech-to-text status, and converts it to and from JSON. The static getMessage overloads and
 * getMessageList build instances by reading the JSON_MSG_* keys through JsonUtils, and
 * getJSONString writes those same keys back, so the constants are the shared contract for both
 * directions and a renamed key must change in both places. Two time fields are kept as strings: an
 * epoch-seconds value turned into a Date on every call, and a compact 14-digit timestamp parsed
 * once and cached by getDate3. setS2T keeps the transcript status text and its integer code in
 * step. The audio, video and thumbnail byte arrays live only in memory and are never written to
 * JSON.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VvmMessage
{

    private static final String TAG = "VvmMsg";

    public static final String JSON_MSG_ID = "id";
    public static final String JSON_MSG_STATE = "state";
    public static final String JSON_MSG_TYPE = "type";
    public static final String JSON_MSG_FLAG = "flag";
    public static final String JSON_MSG_COLOR = "color";
    public static final String JSON_MSG_SYSMSG = "sysmsg";
    public static final String JSON_MSG_DURATION = "duration";
    public static final String JSON_MSG_OURDATE = "ourdate";
    public static final String JSON_MSG_EPOCHDATE = "date";
    public static final String JSON_MSG_AUDIOURL = "audioURL";
    public static final String JSON_MSG_VIDEOURL = "videoURL";
    public static final String JSON_MSG_THUMBURL = "thumbURL";
    public static final String JSON_MSG_PRIORITY = "priority";
    public static final String JSON_MSG_PRIVATE = "private";
    public static final String JSON_MSG_ANNOTATION = "annotation";

    public static final String JSON_MSG_SIZE = "size";
    public static final String JSON_MSG = "mesg";
    public static final String JSON_MSG_SUBJECT = "subject";
    public static final String JSON_MSG_PAGES = "pages";
    public static final String JSON_MSG_SENDER = "sender";
    public static final String JSON_MSG_CALLER_NAME = "callerName";
    public static final String JSON_MSG_CALLER_ID = "callerid";
    public static final String JSON_MSG_S2T = "s2t";


    public static final String MSG_TYPE_AUDIO = "vm";
    public static final String MSG_TYPE_VIDEO = "video";

    public static final int INT_MSG_TYPE_AUDIO = 1;
    public static final int INT_MSG_TYPE_VIDEO = 2;

    /**
     * Each two-letter code below lines up with the integer constant of the same position further
     * down, and setS2T converts between them. For example, "PE" maps to S2T_PENDING, which is 6.
     */
    public static final String S2T_RESULT_OK = "OK";                    // "OK" - Transcript is Okay
    public static final String S2T_RESULT_HANG_UP = "HA";               // "HA" - Hang Up, Caller hungup before Transcript completed
    public static final String S2T_RESULT_TOO_SHORT = "LE";             // "LE" - Length, VVM message is too short to get a Transcript
    public static final String S2T_RESULT_BAD_INPUT = "CT";             // "CT" - Cant Transcript, VVM message you uploaded cant be transcribed
    public static final String S2T_RESULT_ERROR = "ER";                 // "ER" - Error, Transcript could be generated internal error
    public static final String S2T_RESULT_PENDING = "PE";               // "PE" - Pending, Transcript is pending, will be sent via notification

    /**
     * The value 0 is deliberately absent from this set: setS2T stores it when the status is empty
     * or matches none of the codes.
     */
    public static final int S2T_OK = 1;                    // 1 - "OK" - Transcript is Okay
    public static final int S2T_HANG_UP = 2;               // 2 - "HA" - Hang Up, Caller hungup before Transcript completed
    public static final int S2T_TOO_SHORT = 3;             // 3 - "LE" - Length, VVM message is too short to get a Transcript
    public static final int S2T_BAD_INPUT = 4;             // 4 - "CT" - Cant Transcript, VVM message you uploaded cant be transcribed
    public static final int S2T_ERROR = 5;                 // 5 - "ER" - Error, Transcript could be generated internal error
    public static final int S2T_PENDING = 6;               // 6 - "PE" - Pending, Transcript is pending, will be sent via notification

    private String m_sID = null;                    // aud-1277865948_14334.0-1000-0
    private String m_sState = null;                 // New Read
    private String m_sType = null;                  // vm
    private boolean m_bFlag = false;                // 0
    private int m_nColor = 0;                       // 0
    private boolean m_bSysMsg = false;              // true false
    private String m_sOurDate = null;               // Problem Format: 20100830155151
    private String m_sEpochDate = null;
    private int m_nDuration = 0;                    // 5
    private String m_sAudioUrl = null;              // http://www.v.com/
    private String m_sVideoUrl = null;
    private String m_sThumbUrl = null;
    private String m_sPriority = null;              // urgent - in audio record, video record
    private boolean m_bPrivate = false;
    private byte[] m_abAudio = null;
    private byte[] m_abVideo = null;
    private byte[] m_abThumb = null;
    private String m_sAnnotation = null;            // What we show in ListView if no Callername
    private String m_sS2T = null;
    private int m_nS2T = 0;

    private String m_sCallerID = null;
    private String m_sCallerName = null;

    /**
     * Cache used only by getDate3; it stays null until the first successful parse of m_sOurDate.
     */
    Date m_date = null;

    public VvmMessage() {
    }

    /**
     * Sets only the listed fields. State, flag, color, system-message marker, epoch date,
     * thumbnail link, priority, privacy and transcript status keep their defaults.
     */
    public VvmMessage(String sID, String sType, String sOurDate, int nDuration, String sAudioUrl,
                      String sVideoUrl, String sAnnotation, String sCallerID, String sCallerName) {
        m_sID = sID;
        m_sType = sType;
        m_sOurDate = sOurDate;
        m_nDuration = nDuration;
        m_sAudioUrl = sAudioUrl;
        m_sVideoUrl = sVideoUrl;
        m_sAnnotation = sAnnotation;
        m_sCallerID = sCallerID;
        m_sCallerName = sCallerName;
    }

    /**
     * Fills every field that getJSONString writes, using the same keys. Byte arrays are left null,
     * and the m_date cache is left unset.
     */
    public static VvmMessage getMessage(JSONObject joObj) {
        VvmMessage mesg = new VvmMessage();
        mesg.setID(JsonUtils.getString(joObj, JSON_MSG_ID));
        mesg.setState(JsonUtils.getString(joObj, JSON_MSG_STATE));
        mesg.setType(JsonUtils.getString(joObj, JSON_MSG_TYPE));
        mesg.setFlag(JsonUtils.getBoolean(joObj, JSON_MSG_FLAG, false));
        mesg.setColor(JsonUtils.getInt(joObj, JSON_MSG_COLOR));
        mesg.setSysMsg(JsonUtils.getBoolean(joObj, JSON_MSG_SYSMSG, false));
        mesg.setDuration(JsonUtils.getInt(joObj, JSON_MSG_DURATION));
        mesg.setOurDate(JsonUtils.getString(joObj, JSON_MSG_OURDATE));
        mesg.setEpochDate(JsonUtils.getString(joObj, JSON_MSG_EPOCHDATE));
        mesg.setCallerName(JsonUtils.getString(joObj, JSON_MSG_CALLER_NAME));
        mesg.setCallerID(JsonUtils.getString(joObj, JSON_MSG_CALLER_ID));
        mesg.setAudioUrl(JsonUtils.getString(joObj, JSON_MSG_AUDIOURL));
        mesg.setVideoUrl(JsonUtils.getString(joObj, JSON_MSG_VIDEOURL));
        mesg.setThumbUrl(JsonUtils.getString(joObj, JSON_MSG_THUMBURL));
        mesg.setPriority(JsonUtils.getString(joObj, JSON_MSG_PRIORITY));
        mesg.setPrivate(JsonUtils.getBoolean(joObj, JSON_MSG_PRIVATE, false));
        mesg.setAnnotation(JsonUtils.getString(joObj, JSON_MSG_ANNOTATION));
        // Going through setS2T rather than assigning the field means the integer code is derived
        // at parse time. For example, "ok" yields S2T_OK.
        mesg.setS2T(JsonUtils.getString(joObj, JSON_MSG_S2T));

        return mesg;
    }

    public static VvmMessage getMessage(String sJSON) {
        JSONObject joMesg = JsonUtils.getJSONObject(sJSON);
        // Returns null when JsonUtils cannot produce an object from the text; otherwise it
        // delegates to the JSONObject overload.
        return (joMesg != null ? getMessage(joMesg) : null);
    }

    /**
     * msgListJArray must not be null, because length() is called on it first. The list is presized
     * to the array length, and messages keep their array order.
     */
    public static ArrayList<VvmMessage> getMessageList(JSONArray msgListJArray) {
        VvmMessage mesg;
        int nMsgCnt = msgListJArray.length();
        ArrayList<VvmMessage> arListMesg = new ArrayList<VvmMessage>(nMsgCnt);

        // Stops at the first entry that is not a JSON object; keeps what was parsed so far
        try {
            JSONObject mesgJObject;
            for (int i = 0; i < nMsgCnt; i++) {
                mesgJObject = msgListJArray.getJSONObject(i);
                mesg = getMessage(mesgJObject);
                arListMesg.add(mesg);
            }
        } catch (JSONException je) {
        }

        return arListMesg;
    }

    public String getID() {
        return m_sID;
    }

    public String getState() {
        return m_sState;
    }

    public String getType() {
        return m_sType;
    }

    public boolean getFlag() {
        return m_bFlag;
    }

    /**
     * Encodes the flag as 1 or 0, which setFlagInt reads back.
     */
    public int getFlagInt() {
        return (m_bFlag ? 1 : 0);
    }

    public int getColor() {
        return m_nColor;
    }

    public boolean getSysMsg() {
        return m_bSysMsg;
    }

    public int getSysMsgInt() {
        return (m_bSysMsg ? 1 : 0);
    }

    /**
     * m_sEpochDate holds seconds since the epoch, which are multiplied by 1000 for Date. For
     * example, "1300000000" becomes 1300000000000 ms. Any value that does not parse as a long,
     * including null, falls back to the current time. The fallback is truncated to whole seconds
     * before scaling back up, so it loses its sub-second part. The local m_date declared below is
     * a separate variable and does not touch the cached field.
     */
    public Date getDate() {
        long lEpoch;
        try {
            lEpoch = Long.parseLong(MyUtils.STR(m_sEpochDate));
        } catch (NumberFormatException nfe) {
            lEpoch = System.currentTimeMillis() / 1000;
        }

        Date m_date = new Date(lEpoch * 1000);

        return m_date;
    }

    /**
     * Uses the same parse-or-now rule as getDate but returns seconds, not milliseconds. For
     * example, "1300000000" returns 1300000000, and an unparseable value returns
     * currentTimeMillis()/1000. Change both methods together so they stay consistent.
     */
    public long getDateEpochLong() {
        long lEpoch;
        try {
            lEpoch = Long.parseLong(MyUtils.STR(m_sEpochDate));
        } catch (NumberFormatException nfe) {
            lEpoch = System.currentTimeMillis() / 1000;
        }

        return lEpoch;
    }

    /**
     * A single formatter shared by all instances. The pattern reads 14 digits: four for the year,
     * then two each for month, day, hour, minute and second. It uses the default time zone and
     * locale.
     */
    private static final DateFormat m_parseFmt = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Parses m_sOurDate at most once per successful result and returns the cached Date afterwards.
     * setOurDate does not reset m_date, so a later change to the text is not reflected once a
     * parse has succeeded. A null source returns null without touching the cache.
     */
    public Date getDate3() {
        if (m_sOurDate == null) {
            return null;
        }

        if (m_date == null) {
            try {
                m_date = m_parseFmt.parse(m_sOurDate);
            } catch (Exception ex) {
                if (MyLog.DEBUG) MyLog.d(TAG, "getDate:trouble formating date:" + m_sOurDate + " ex:" + ex);
                // Leaving the cache null on failure means the next call tries the parse again
                // instead of remembering the error.
                m_date = null;
            }
        }

        return (m_date);
    }

    public String getOurDate() {
        return m_sOurDate;
    }

    public String getEpochDate() {
        return m_sEpochDate;
    }

    public int getDuration() {
        return m_nDuration;
    }

    public String getAudioUrl() {
        return m_sAudioUrl;
    }

    public String getVideoUrl() {
        return m_sVideoUrl;
    }

    public String getThumbUrl() {
        return m_sThumbUrl;
    }

    public String getPriority() {
        return m_sPriority;
    }

    public boolean getPrivate() {
        return m_bPrivate;
    }

    public int getPrivateInt() {
        return (m_bPrivate ? 1 : 0);
    }

    public boolean isUrgent() {
        // Matches "urgent" in any letter case. A null or empty priority counts as not urgent, and
        // the check guards against calling equalsIgnoreCase on null.
        return MyUtils.notEmpty(m_sPriority) ? m_sPriority.equalsIgnoreCase("urgent") : false;
    }

    public byte[] getAudio() {
        return m_abAudio;
    }

    public byte[] getVideo() {
        return m_abVideo;
    }

    public byte[] getThumb() {
        return m_abThumb;
    }

    public String getAnnotation() {
        return m_sAnnotation;
    }

    public String getS2T() {
        return m_sS2T;
    }

    public int getIntS2T() {
        return m_nS2T;
    }

    public String getCallerID() {
        return m_sCallerID;
    }

    public String getCallerName() {
        return m_sCallerName;
    }

    /**
     * Prefers the caller name and falls back to the caller ID when the name is null or empty. The
     * result is null only when the name is empty and the ID is null.
     */
    public String getNameNumber() {
        return (MyUtils.isEmpty(m_sCallerName) ? m_sCallerID : m_sCallerName);
    }


    public void setID(String sID) {
        m_sID = sID;
    }

    public void setState(String sState) {
        m_sState = sState;
    }

    public void setType(String sType) {
        m_sType = sType;
    }

    public void setFlag(boolean bFlag) {
        m_bFlag = bFlag;
    }

    /**
     * Only exactly 1 sets the flag. Every other value, such as 0, 2 or -1, clears it, which
     * mirrors getFlagInt.
     */
    public void setFlagInt(int nFlag) {
        if (nFlag == 1) {
            m_bFlag = true;
        } else {
            m_bFlag = false;
        }
    }

    public void setColor(int nColor) {
        m_nColor = nColor;
    }

    public void setSysMsg(boolean bSysMsg) {
        m_bSysMsg = bSysMsg;
    }

    public void setOurDate(String sOurDate) {
        m_sOurDate = sOurDate;
    }

    public void setEpochDate(String sEpochDate) {
        m_sEpochDate = sEpochDate;
    }

    /**
     * Stores the string unchanged, exactly as setEpochDate does.
     */
    public void setEpochDateInt(String sEpochDate) {
        m_sEpochDate = sEpochDate;
    }

    public void setDuration(int nDuration) {
        m_nDuration = nDuration;
    }

    public void setAudioUrl(String sAudioUrl) {
        m_sAudioUrl = sAudioUrl;
    }

    public void setVideoUrl(String sVideoUrl) {
        m_sVideoUrl = sVideoUrl;
    }

    public void setThumbUrl(String sThumbUrl) {
        m_sThumbUrl = sThumbUrl;
    }

    public void setPriority(String sPriority) {
        m_sPriority = sPriority;
    }

    public void setPrivate(boolean bPrivate) {
        m_bPrivate = bPrivate;
    }

    /**
     * Same rule as setPrivateInt's counterpart for the flag: only 1 means private, and any other
     * integer means not private.
     */
    public void setPrivateInt(int iPrivate) {
        if (iPrivate == 1) {
            m_bPrivate = true;
        } else {
            m_bPrivate = false;
        }
    }

    public void setAudio(byte[] abAudio) {
        m_abAudio = abAudio;
    }

    public void setVideo(byte[] abVideo) {
        m_abVideo = abVideo;
    }

    public void setThumb(byte[] abThumb) {
        m_abThumb = abThumb;
    }

    public void setAnnotation(String sAnnotation) {
        m_sAnnotation = sAnnotation;
    }

    /**
     * The integer code is reset to 0 first, so a null, empty or unrecognized status never leaves a
     * stale code from an earlier call. Matching ignores case, so "pe" and "PE" both give
     * S2T_PENDING (6), while "XY" gives 0.
     */
    public void setS2T(String sS2T) {
        m_sS2T = sS2T;
        m_nS2T = 0;

        if (!MyUtils.isEmpty(m_sS2T)) {
            if (m_sS2T.equalsIgnoreCase(S2T_RESULT_OK)) {
                m_nS2T = S2T_OK;
            } else if (m_sS2T.equalsIgnoreCase(S2T_RESULT_HANG_UP)) {
                m_nS2T = S2T_HANG_UP;
            } else if (m_sS2T.equalsIgnoreCase(S2T_RESULT_TOO_SHORT)) {
                m_nS2T = S2T_TOO_SHORT;
            } else if (m_sS2T.equalsIgnoreCase(S2T_RESULT_BAD_INPUT)) {
                m_nS2T = S2T_BAD_INPUT;
            } else if (m_sS2T.equalsIgnoreCase(S2T_RESULT_ERROR)) {
                m_nS2T = S2T_ERROR;
            } else if (m_sS2T.equalsIgnoreCase(S2T_RESULT_PENDING)) {
                m_nS2T = S2T_PENDING;
            }
        }
    }

    public void setCallerID(String sCallerID) {
        m_sCallerID = sCallerID;
    }

    public void setCallerName(String sCallerName) {
        m_sCallerName = sCallerName;
    }


    /**
     * This instance method returns the serialized JSON text; it is unrelated to the static
     * getMessage overloads, which parse.
     */
    public String getMessage() {
        return getJSONString();
    }

    /**
     * Writes the same keys that getMessage(JSONObject) reads, so the output can be fed back
     * through getMessage(String). The integer transcript code is not written, because it is
     * recomputed from the s2t text on parsing. Byte arrays and the cached Date are not written
     * either.
     */
    public String getJSONString() {
        JSONObject joMesg = new JSONObject();

        JsonUtils.putString(joMesg, JSON_MSG_ID, getID());
        JsonUtils.putString(joMesg, JSON_MSG_STATE, getState());
        JsonUtils.putString(joMesg, JSON_MSG_TYPE, getType());
        JsonUtils.putBoolean(joMesg, JSON_MSG_FLAG, getFlag());
        JsonUtils.putInt(joMesg, JSON_MSG_COLOR, getColor());
        JsonUtils.putBoolean(joMesg, JSON_MSG_SYSMSG, getSysMsg());
        JsonUtils.putInt(joMesg, JSON_MSG_DURATION, getDuration());
        JsonUtils.putString(joMesg, JSON_MSG_OURDATE, getOurDate());
        JsonUtils.putString(joMesg, JSON_MSG_EPOCHDATE, getEpochDate());
        JsonUtils.putString(joMesg, JSON_MSG_CALLER_NAME, getCallerName());
        JsonUtils.putString(joMesg, JSON_MSG_CALLER_ID, getCallerID());
        JsonUtils.putString(joMesg, JSON_MSG_AUDIOURL, getAudioUrl());
        JsonUtils.putString(joMesg, JSON_MSG_VIDEOURL, getVideoUrl());
        JsonUtils.putString(joMesg, JSON_MSG_THUMBURL, getThumbUrl());
        JsonUtils.putString(joMesg, JSON_MSG_PRIORITY, getPriority());
        JsonUtils.putBoolean(joMesg, JSON_MSG_PRIVATE, getPrivate());
        JsonUtils.putString(joMesg, JSON_MSG_ANNOTATION, getAnnotation());
        JsonUtils.putString(joMesg, JSON_MSG_S2T, getS2T());

        return joMesg.toString();
    }

    /**
     * A manual check that walks a sample server reply through success, then folderlist, then the
     * first folder's msglist, and prints each parsed message ID.
     */
    public static void main(String[] args) {
        String sJString2 = "{ \"success\": { \"folderlist\": [ { \"folder\":\"Inbox\",   \"msglist\": [   { \"id\":\"1234.5678\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey a\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5679\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey b\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5680\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey c\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5681\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey d\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5682\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey e\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5683\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey f\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5684\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey g\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5685\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey h\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5686\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey i\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5687\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey j\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},  ] }, { \"folder\":\"Trash\",   \"msglist\": [   { \"id\":\"5678.1234\",}   ] } ]}}";

        System.out.println("Testing Messages");
        try {
            System.out.println("Instantiate JSONObject");
            JSONObject VvmRespJObject = new JSONObject(sJString2);
            System.out.println("Find success");
            JSONObject successJObject = VvmRespJObject.getJSONObject("success");
            if (successJObject == null) {
                System.out.println("Failed to get success");
            } else {
                JSONArray fldListJArray = successJObject.getJSONArray("folderlist");
                int nArrayLength = fldListJArray.length();
                System.out.println("Array Length = " + nArrayLength);
                JSONObject folderJObject;
                JSONArray mesgListJArray;
                // Only the first folder is read; the second folder in the sample is never parsed.
                folderJObject = fldListJArray.getJSONObject(0);
                String sFolder = folderJObject.getString("folder");
                mesgListJArray = folderJObject.getJSONArray("msglist");
                ArrayList<VvmMessage> arListMesg = getMessageList(mesgListJArray);
                for (VvmMessage mesg : arListMesg) {
                    System.out.println("ID = " + mesg.getID());
                }
            }
        } catch (Exception ex) {
            // Any parse failure along the path, such as a missing key, ends the run here after
            // printing the exception.
            System.out.println("Exception:" + ex);
        }

    }

}
