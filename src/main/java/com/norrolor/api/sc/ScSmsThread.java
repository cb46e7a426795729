/*
 * Models a conversation thread summary: id, type, first and last epoch, last message text, length,
 * a last-pull value and a list of integer adteam members. getSmsThread fills one from a JSON
 * object through the setters, so id and type are trimmed, and it copies the adteam array element
 * by element. getSmsThreadList applies it across an array, and toJSONString writes back six of the
 * fields.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScSmsThread {
    private static final String TAG = "ScSMSTHR";

    public static final String JSON_THREAD = "thread";
    public static final String JSON_TYPE = "type";
    public static final String JSON_FIRSTEPOCH = "first";
    public static final String JSON_LASTEPOCH = "last";
    public static final String JSON_LASTSMS = "lastsms";
    public static final String JSON_LENGTH = "length";
    public static final String JSON_LASTPULL = "lastpull";
    public static final String JSON_ADTEAM = "adteam";

    private String m_sThreadId = null;
    private String m_sType = null;
    /**
     * Epochs are held as int here, unlike the long epoch kept by ScSms.
     */
    private int m_iFirstEpoch = 0;
    private int m_iLastEpoch = 0;
    private String m_sLastSms = null;
    private int m_iLength = 0;
    private int lastpull = 0;
    /**
     * Starts as an empty list; init can replace it with any list, including null.
     */
    private ArrayList<Integer> adteam = new ArrayList<Integer>();

    public ScSmsThread() {
    }

    public ScSmsThread(String sThreadId,
                       String sType,
                       int iFirstEpoch,
                       int iLastEpoch,
                       String sLastSms,
                       int iLength, ArrayList<Integer> adt, int lastp) {
        init(sThreadId,
                sType,
                iFirstEpoch,
                iLastEpoch,
                sLastSms,
                iLength,
                adt, lastp);
    }

    /**
     * Each scalar goes through its setter, so thread and type are trimmed exactly as when set
     * directly.
     */
    public static ScSmsThread getSmsThread(JSONObject joObj) {
        ScSmsThread oSmsThread = new ScSmsThread();
        oSmsThread.setThreadId(JsonUtils.getString(joObj, JSON_THREAD));
        oSmsThread.setType(JsonUtils.getString(joObj, JSON_TYPE));
        oSmsThread.setFirstEpoch(JsonUtils.getInt(joObj, JSON_FIRSTEPOCH));
        oSmsThread.setLastEpoch(JsonUtils.getInt(joObj, JSON_LASTEPOCH));
        oSmsThread.setLastSms(JsonUtils.getString(joObj, JSON_LASTSMS));
        oSmsThread.setLength(JsonUtils.getInt(joObj, JSON_LENGTH));
        oSmsThread.setLastpull(JsonUtils.getInt(joObj, JSON_LASTPULL));
        try {
            // On the fresh object built above, the list is the empty default, so this clear leaves
            // it empty before members are added.
            if (oSmsThread.adteam != null)
                oSmsThread.adteam.clear();
            else
                oSmsThread.adteam = new ArrayList<Integer>();
            JSONArray jad = JsonUtils.getJSONArray(joObj, JSON_ADTEAM);
            if (jad != null) {
                for (int i = 0; i < jad.length(); i++) {
                    // getInt throws on a non-numeric element; the catch logs it and keeps the
                    // members added before it, so [4, "x", 7] yields [4].
                    int tmem = jad.getInt(i);
                    oSmsThread.adteam.add(tmem);
                }
            }
        } catch (Exception e) {
            if (MyLog.ERROR)
                MyLog.w("Error parsing out adteam params: " + e.toString());
        }
        return oSmsThread;
    }

    public static ScSmsThread getSmsThread(String sJSON) {
        JSONObject joSmsThread = JsonUtils.getJSONObject(sJSON);
        return joSmsThread != null ? getSmsThread(joSmsThread) : null;
    }

    public static ArrayList<ScSmsThread> getSmsThreadList(JSONArray jaListSmsThread) {
        int nSmsThreadCnt = jaListSmsThread.length();
        ArrayList<ScSmsThread> arListSmsThread = new ArrayList<ScSmsThread>(nSmsThreadCnt);
        int i = 0;
        // Stops at the first element that is not a JSON object and returns only the threads parsed
        // before it.
        while (i < nSmsThreadCnt) {
            try {
                JSONObject joSmsThread = jaListSmsThread.getJSONObject(i);
                ScSmsThread oSmsThread = getSmsThread(joSmsThread);
                arListSmsThread.add(oSmsThread);
            } catch (JSONException ex) {
                if (MyLog.ERROR) MyLog.e(TAG, "Failed to parse sms thread list:" + ex);
                break;
            }
            i++;
        }
        return arListSmsThread;
    }

    public void init(String sThreadId,
                     String sType,
                     int iFirstEpoch,
                     int iLastEpoch,
                     String sLastSms,
                     int iLength, ArrayList<Integer> adt, int lastp) {
        m_sThreadId = sThreadId;
        m_sType = sType;
        m_iFirstEpoch = iFirstEpoch;
        m_iLastEpoch = iLastEpoch;
        m_sLastSms = sLastSms;
        m_iLength = iLength;
        // Stores adt by reference rather than copying it, so the caller and this thread share one
        // list.
        adteam = adt;
        lastpull = lastp;
    }

    public void setThreadId(String sThreadId) {
        // Leading and trailing whitespace is removed and null passes through unchanged; " 42 " is
        // stored as "42".
        m_sThreadId = sThreadId != null ? sThreadId.trim() : sThreadId;
    }

    public void setType(String sType) {
        m_sType = sType != null ? sType.trim() : sType;
    }

    public void setFirstEpoch(int iFirstEpoch) {
        m_iFirstEpoch = iFirstEpoch;
    }

    public void setLastEpoch(int iLastEpoch) {
        m_iLastEpoch = iLastEpoch;
    }

    public void setLastSms(String sLastSms) {
        m_sLastSms = sLastSms;
    }

    public void setLength(int iLength) {
        m_iLength = iLength;
    }

    public String getThreadId() {
        return m_sThreadId;
    }

    public String getType() {
        return m_sType;
    }

    public int getFirstEpoch() {
        return m_iFirstEpoch;
    }

    public int getLastEpoch() {
        return m_iLastEpoch;
    }

    public String getLastSms() {
        return m_sLastSms;
    }

    public int getLength() {
        return m_iLength;
    }

    /**
     * Writes thread, type, first, last, lastsms and length; lastpull and adteam are left out.
     */
    public String toJSONString() {
        JSONObject joSms = new JSONObject();
        JsonUtils.putString(joSms, JSON_THREAD, getThreadId());
        JsonUtils.putString(joSms, JSON_TYPE, getType());
        JsonUtils.putInt(joSms, JSON_FIRSTEPOCH, getFirstEpoch());
        JsonUtils.putInt(joSms, JSON_LASTEPOCH, getLastEpoch());
        JsonUtils.putString(joSms, JSON_LASTSMS, getLastSms());
        JsonUtils.putInt(joSms, JSON_LENGTH, getLength());
        return joSms.toString();
    }

    public int getLastpull() {
        return lastpull;
    }

    public ArrayList<Integer> getAdTeam() {
        return adteam;
    }

    public void setLastpull(int lastpull) {
        this.lastpull = lastpull;
    }
}
