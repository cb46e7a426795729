/*
 * Models one SMS message, built from JSON by getSms and getSmsList or from arguments by init, and
 * written back by toJSONString. Attachments cross JSON as a string holding a Gson-encoded list,
 * which getSms decodes with a TypeToken, so the two sides match. Sync state and the int state
 * exist only in memory and are never read from or written to JSON.
 */
package com.norrolor.api.vr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrolor.misc.SyncConstants;
import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRSms {

	private final static String TAG = "VRSMS";

	public static final int DIRECTION_IN = 0;
	public static final int DIRECTION_OUT = 1;

	public static final String JSON_ID = "id";
	public static final String JSON_WHEN = "when";
	public static final String JSON_DIR = "dir";
	public static final String JSON_TXT = "txt";
	public static final String JSON_THREADID = "thread";
	public static final String JSON_LOCATION = "loc";

	public static final String JSON_SYNCPARAMS = "syncparams";
	public static final String JSON_TYPE = "type";

	public static final String JSON_ATTACHMENTS = "attachments";
	public static final String JSON_ATTACHMENT = "attachments";
	public static final String JSON_ATTACHMENT_URL = "url";
	public static final String JSON_ATTACHMENT_NAME = "name";
	public static final String JSON_ATTACHMENT_MIME = "mime";
	public static final String JSON_ATTACHMENT_SIZE = "size";


	public VRSms() {
}

	public VRSms(String sId, long lDateEpoch, int iDir, String sTxt, String sThreadId, String sLocation, int state, SyncConstants.SyncState syncState) {
		init(sId, lDateEpoch, iDir, sTxt, sThreadId, sLocation, state, syncState);
	}

	/**
	 * Id, time, direction and text are read without a guard. Thread, location and attachments are
	 * each wrapped, so a failure leaves that field at its default, and the attachment list stays
	 * empty when the key is missing or does not decode.
	 */
	public static VRSms getSms(JSONObject joObj) {
		VRSms oSms = new VRSms();

		oSms.setId(JsonUtils.getString(joObj, JSON_ID));
		oSms.setDateEpoch(JsonUtils.getLong(joObj, JSON_WHEN));
		oSms.setDirection(JsonUtils.getInt(joObj, JSON_DIR));
		oSms.setTxt(JsonUtils.getString(joObj, JSON_TXT));
		try {
			oSms.setThreadId(JsonUtils.getString(joObj, JSON_THREADID));
		} catch(Exception ignored)	{}

		try {
			oSms.setLocation(JsonUtils.getString(joObj, JSON_LOCATION));
		} catch(Exception ignored)	{}

		try {
			Gson gs = new Gson();
			oSms.setAttachments(gs.fromJson(joObj.getString(JSON_ATTACHMENTS), new TypeToken<ArrayList<VRAttachment>>(){}.getType()));
		} catch(Exception ignored) {}

		return oSms;
	}

	/**
	 * Returns null when the text is not a JSON object.
	 */
	public static VRSms getSms(String sJSON) {
		VRSms oSms = null;

		JSONObject joSms = JsonUtils.getJSONObject(sJSON);
		if (joSms != null) {
			oSms = getSms(joSms);
		}

		return oSms;
	}

	/**
	 * A JSONException stops the loop and returns the messages already parsed, so a failure at
	 * index 2 of 4 yields 2 entries.
	 */
	public static ArrayList<VRSms> getSmsList(JSONArray jaListSms) {
		JSONObject joSms;
		VRSms oSms;
		int nSmsCnt = jaListSms.length();
		ArrayList<VRSms> arListSms = new ArrayList<VRSms>(nSmsCnt);
		try {
			for (int nPos = 0; nPos < nSmsCnt; nPos++) {
				joSms = jaListSms.getJSONObject(nPos);

				oSms = VRSms.getSms(joSms);
				arListSms.add(oSms);
			}
		} catch (JSONException ex) {
			if (MyLog.ERROR) {
				MyLog.e(TAG, "Failed to parse sms list:" + ex);
			}
		}
		return arListSms;
	}

	/**
	 * Resets every init field to an empty marker: null strings, -1 for time and direction, state 0
	 * and sync state INVALID. Attachments are left in place.
	 */
	public void clear() {
		init(null, -1, -1, null,null,null, 0,SyncConstants.SyncState.INVALID);
	}

	public void init(String sId, long lDateEpoch,int iDir, String sTxt, String sThreadId, String sLocation, int state, SyncConstants.SyncState syncState) {
		m_sId = sId;
		m_lDateEpoch = lDateEpoch;
		m_iDir = iDir;
		m_sTxt = sTxt;
		m_sThreadId = sThreadId;
		m_sLocation = sLocation;
		this.state = state;
		m_syncState = syncState;
	}

	public void setId(String sId) {
		m_sId = sId;
	}

	public void setDateEpoch(long lDateEpoch) {
		m_lDateEpoch = lDateEpoch;
	}

	public void setDateEpoch(String sDateEpoch) {
		m_lDateEpoch = MyUtils.getLong(sDateEpoch);
	}


	public void setDirection(int iDir) {
		m_iDir = iDir;
	}

	/**
	 * The default direction -1, and any value other than 0, counts as not incoming.
	 */
	public boolean isIncoming() {
		return (m_iDir == VRSms.DIRECTION_IN);
	}

	public void setTxt(String sTxt) {
		m_sTxt= sTxt;
	}

	public void setThreadId(String sThreadId) {
		m_sThreadId = sThreadId;
	}

	public void setLocation(String sLocation) {
		m_sLocation = sLocation;
	}

	public void setSyncState(SyncConstants.SyncState syncState) {
		m_syncState = syncState;
	}

	/**
	 * A null list is ignored, so the attachment list never becomes null through this setter.
	 */
	public void setAttachments(ArrayList<VRAttachment> alAttachments) {
		if (alAttachments !=  null) {
			m_alAttachments = alAttachments;
		}
	}

	public ArrayList<VRAttachment>  getAttachments() {
		return m_alAttachments;
	}

	public boolean hasAttachments() {
		return  (m_alAttachments != null && m_alAttachments.size() > 0);
	}

	public int numAttachments() {
		return (m_alAttachments != null ? m_alAttachments.size() : 0);
	}


	public String getId() {
		return m_sId;
	}

	public long getDateEpoch() {
		return m_lDateEpoch;
	}

	public int getDirection() {
		return m_iDir;
	}

	public String getTxt() {
		return m_sTxt;
	}

	public String getThreadId() {
		return m_sThreadId;
	}

	public String getLocation() {
		return m_sLocation;
	}

	public SyncConstants.SyncState getSyncState() {
		return m_syncState;
	}
	public boolean hasSyncState(SyncConstants.SyncState syncState) {
		// Returns false when the held state is null, even if the argument is null too.
		return ((m_syncState != null)&&(m_syncState == syncState));
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	private String	m_sId = null;
	private long m_lDateEpoch = -1;
	private int 	m_iDir = -1;
	private String m_sTxt = null;
	/**
	 * Defaults to 3, while clear sets it to 0.
	 */
	private int state = 3;

	private String m_sThreadId = null;
	private String m_sLocation = null;
	private SyncConstants.SyncState m_syncState = SyncConstants.SyncState.INVALID;

	/**
	 * Starts empty rather than null, so numAttachments returns 0 and hasAttachments returns false
	 * until attachments are set.
	 */
	private ArrayList<VRAttachment> m_alAttachments = new ArrayList<>();

	/*
	 * Serializes the SMS as a JSON object with the keys
	 * id, when, dir, txt, attachments, thread and loc.
	 */

	public String toJSONString() {

		JSONObject joSms = new JSONObject();

		JsonUtils.putString(joSms,JSON_ID,getId());
		JsonUtils.putLong(joSms,JSON_WHEN,getDateEpoch());
		JsonUtils.putInt(joSms,JSON_DIR,getDirection());
		JsonUtils.putString(joSms,JSON_TXT,getTxt());

		Gson gs = new Gson();
		// Attachments are stored as a string of Gson JSON, not as a nested array, which is the
		// form getSms reads back with getString.
		JsonUtils.putString(joSms,JSON_ATTACHMENTS,gs.toJson(getAttachments()));

		JsonUtils.putString(joSms,JSON_THREADID,getThreadId());
		JsonUtils.putString(joSms,JSON_LOCATION,getLocation());

		return (joSms.toString());
	}

}
