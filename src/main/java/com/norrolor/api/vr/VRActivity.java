/*
 * Holds one activity record read from a JSON object and turns it back into a JSON string under the
 * same keys. The static getActivity methods read each key through JsonUtils into the setters, and
 * processAudioState then adjusts the message state. The string setters ignore empty input, so a
 * missing key leaves the field's default of "" or -1. Extension numbers are kept in three forms: a
 * JSONArray, an int array and a comma-joined string. The two setExtension overloads keep those
 * forms in step. Note color, SMS direction and text, uid, recent and itype are never taken from
 * JSON and never written to it.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRActivity {
	private static final String TAG = "VRActivity";

	/**
	 * Each key is read by getActivity and written by toJSONString, so changing one changes both
	 * the parsed and the produced format.
	 */
	public static final String JSON_AID = "aid";
	public static final String JSON_TYPE = "type";
	public static final String JSON_TNUM = "tnum";
	public static final String JSON_START = "start";
	public static final String JSON_STARTTIME = "starttime";
	public static final String JSON_DURATION = "duration";
	public static final String JSON_ABID = "abid";
	public static final String JSON_DAYSAGO = "daysago";
	public static final String JSON_DOFW = "dofw";
	public static final String JSON_RESULT = "result";
	public static final String JSON_EXT = "ext";
	public static final String JSON_MSGID = "msgid";
	public static final String JSON_AUDIOURL = "audioURL";
	public static final String JSON_NAME = "name";
	public static final String JSON_LOC = "loc";
	public static final String JSON_FAVORITE = "favorite";
	public static final String JSON_NID = "nid";
	public static final String JSON_NOTE = "note";
	public static final String JSON_STACK = "stack";

	public static final String JSON_STATE = "state";

	/**
	 * The parser stores the type and result strings as they arrive and does not check them against
	 * these values.
	 */
	public static final String TYPE_SMS = "sms";
	public static final String TYPE_CALLIN = "callin";
	public static final String TYPE_CALLOUT = "callout";
	public static final String TYPE_VMAIL = "vmail";
	public static final String TYPE_SMSIN = "smsin";
	public static final String TYPE_SMSOUT = "smsout";

	public static final String RECENT = "recent";
	public static final String RESULT_MISSED = "missed";
	public static final String RESULT_VMAIL = "vmail";

	// required
	private String m_sAid = "";
	/**
	 * The required fields start empty or at -1, and their string setters skip empty input, so a
	 * key missing from the JSON leaves the default in place.
	 */
	private String m_sType = "";
	private String m_sTnum = "";
	private long m_lStart = -1;
	private String m_sStartTime = "";

	// optional
	private int m_iDuration = -1;
	private int m_iAddrBkId = -1;
	private int m_iDaysAgo = -1;
	private int m_iDayOfWeek = -1;
	private String m_sResult = "";
	/**
	 * These three fields are one extension list in three forms; each setExtension overload
	 * rewrites them together.
	 */
	private JSONArray m_jaExtension = null;
	private int[] m_aiExtension = null;
	private String m_sExtension = "";
	private String m_sMsgId = "";
	private String m_sAudioURL = "";
	private String m_sName = "";
	private String m_sLocation = "";
	private boolean m_bFavorite = false;
	private int m_iNId = -1;
	private String m_sNote = "";
	private int m_iStack = 0;
	/**
	 * A value of 0 is what processAudioState treats as having no state yet.
	 */
	private int m_messageState = 0;

	// Local DB vars
	private int m_iNoteColor = -1;
	private String m_sSmsTxt = "";
	private int m_iSmsDirection = -1;
	/**
	 * uid and recent change only through their own setters.
	 */
	private int uid = -1;
	private boolean recent = false;

	/**
	 * This public field is set only by init.
	 */
	public int itype = -1;

	// default ctor
	public VRActivity() {
	}

	/**
	 * Delegates to init, which stores every argument directly, so empty strings here overwrite
	 * defaults, unlike the guarded setters.
	 */
	public VRActivity(String sAID, int aitype, String sType, String sTNUM, long lStart, String sStartTime,
			int iDuration, int iABID, int iDaysAgo, int iDayOfWeek, String sResult, String sExtension, String sMsgId,
			String sAudioURL, String sName, String sLocation, boolean bFavorite, int iNID, String sNote,
			int messageState, int iStack) {

		init(sAID, aitype, sType, sTNUM, lStart, sStartTime, iDuration, iABID, iDaysAgo, iDayOfWeek, sResult,
				sExtension, sMsgId, sAudioURL, sName, sLocation, bFavorite, iNID, sNote, messageState, iStack);
	}

	// Local DB setters/getters
	public void setNoteColor(int iNoteColor) {
		m_iNoteColor = iNoteColor;
	}

	public int getNoteColor() {
		return m_iNoteColor;
	}

	public void setSmsDirection(int iSmsDirection) {
		m_iSmsDirection = iSmsDirection;
	}

	public int getSmsDirection() {
		return m_iSmsDirection;
	}

	public void setSmsText(String sSmsTxt) {
		// Empty text is ignored, so this setter cannot clear the SMS text back to "".
		if (!MyUtils.isEmpty(sSmsTxt)) {
			m_sSmsTxt = sSmsTxt;
		}
	}

	public String getSmsText() {
		return m_sSmsTxt;
	}

	/**
	 * The three setters are independent, so their order does not matter; empty text keeps the
	 * earlier text.
	 */
	public void initLocalVars(int iNoteColor, int iSmsDirection, String sSmsText) {
		setNoteColor(iNoteColor);
		setSmsDirection(iSmsDirection);
		setSmsText(sSmsText);
	}

	/**
	 * Fills a new object key by key through the setters, so absent or empty keys keep their
	 * defaults; the message state is set before processAudioState runs.
	 */
	public static VRActivity getActivity(JSONObject joObj) {
		VRActivity oActivity = new VRActivity();

		// set the required fields
		oActivity.setAID(JsonUtils.getString(joObj, JSON_AID));
		oActivity.setType(JsonUtils.getString(joObj, JSON_TYPE));
		// The number is passed through cleanPhoneNumber before storing; if cleaning yields an
		// empty string, setTNUM keeps the default.
		oActivity.setTNUM(MyUtils.cleanPhoneNumber(JsonUtils.getString(joObj, JSON_TNUM)));
		oActivity.setStart(JsonUtils.getLong(joObj, JSON_START));
		oActivity.setStartTime(JsonUtils.getString(joObj, JSON_STARTTIME));

		// set the optional fields
		oActivity.setDuration(JsonUtils.getInt(joObj, JSON_DURATION));
		oActivity.setAddrBkId(JsonUtils.getInt(joObj, JSON_ABID));
		oActivity.setDaysAgo(JsonUtils.getInt(joObj, JSON_DAYSAGO));
		oActivity.setDayOfWeek(JsonUtils.getInt(joObj, JSON_DOFW));
		oActivity.setResult(JsonUtils.getString(joObj, JSON_RESULT));
		// getJSONArray throws when "ext" is missing or not an array; the exception is swallowed so
		// the three extension forms stay as they were.
		try {
			oActivity.setExtension(joObj.getJSONArray(JSON_EXT));
		} catch (JSONException je) {
		}
		oActivity.setMsgId(JsonUtils.getString(joObj, JSON_MSGID));
		oActivity.setAudioURL(JsonUtils.getString(joObj, JSON_AUDIOURL));
		oActivity.setCustomerName(JsonUtils.getString(joObj, JSON_NAME));
		oActivity.setCallerLocation(JsonUtils.getString(joObj, JSON_LOC));
		oActivity.setFavorite(JsonUtils.getBoolean(joObj, JSON_FAVORITE, false));
		oActivity.setNoteId(JsonUtils.getInt(joObj, JSON_NID));
		oActivity.setNote(JsonUtils.getString(joObj, JSON_NOTE));
		oActivity.setStack(JsonUtils.getInt(joObj, JSON_STACK));
		// Any exception is caught here so that processAudioState still runs and the object is
		// still returned.
		try {
			oActivity.setMessageState(JsonUtils.getInt(joObj, JSON_STATE));
		} catch (Exception e) {
		}
		// This must run after both the state and the audio URL have been set, because it reads
		// both.
		processAudioState(oActivity);

		return oActivity;

	}
	/**
	 * Reads the same keys in the same order as the single-argument version.
	 */
	public static VRActivity getActivity(JSONObject joObj, int feedid) {
		VRActivity oActivity = new VRActivity();

		// set the required fields
		oActivity.setAID(JsonUtils.getString(joObj, JSON_AID));
		oActivity.setType(JsonUtils.getString(joObj, JSON_TYPE));
		oActivity.setTNUM(MyUtils.cleanPhoneNumber(JsonUtils.getString(joObj, JSON_TNUM)));
		oActivity.setStart(JsonUtils.getLong(joObj, JSON_START));
		oActivity.setStartTime(JsonUtils.getString(joObj, JSON_STARTTIME));

		// set the optional fields
		oActivity.setDuration(JsonUtils.getInt(joObj, JSON_DURATION));
		oActivity.setAddrBkId(JsonUtils.getInt(joObj, JSON_ABID));
		oActivity.setDaysAgo(JsonUtils.getInt(joObj, JSON_DAYSAGO));
		oActivity.setDayOfWeek(JsonUtils.getInt(joObj, JSON_DOFW));
		oActivity.setResult(JsonUtils.getString(joObj, JSON_RESULT));
		try {
			oActivity.setExtension(joObj.getJSONArray(JSON_EXT));
		} catch (JSONException je) {
		}
		oActivity.setMsgId(JsonUtils.getString(joObj, JSON_MSGID));
		oActivity.setAudioURL(JsonUtils.getString(joObj, JSON_AUDIOURL));
		oActivity.setCustomerName(JsonUtils.getString(joObj, JSON_NAME));
		oActivity.setCallerLocation(JsonUtils.getString(joObj, JSON_LOC));
		oActivity.setFavorite(JsonUtils.getBoolean(joObj, JSON_FAVORITE, false));
		oActivity.setNoteId(JsonUtils.getInt(joObj, JSON_NID));
		oActivity.setNote(JsonUtils.getString(joObj, JSON_NOTE));
		oActivity.setStack(JsonUtils.getInt(joObj, JSON_STACK));
		try {
			oActivity.setMessageState(JsonUtils.getInt(joObj, JSON_STATE));
		} catch (Exception e) {
		}
		processAudioState(oActivity);

		return oActivity;

	}

	// an activity with audio but no message state gets state 3
	private static void processAudioState(VRActivity oActivity) {
		// Only a state of 0 is raised. For example, state 0 with an audio URL becomes 3, while
		// state 2 with an audio URL stays 2, so a state given in the JSON wins.
		if (oActivity.getMessageState() == 0 && !MyUtils.isEmpty(oActivity.getAudioURL())) {
			oActivity.setMessageState(3);
		}
	}

	public static VRActivity getActivity(String sJSON) {
		VRActivity oActivity = null;
		// Returns null when JsonUtils.getJSONObject yields null, so callers must check the result.
		JSONObject joActivity = JsonUtils.getJSONObject(sJSON);
		if (joActivity != null) {
			oActivity = getActivity(joActivity);
		}
		return oActivity;
	}

	public static VRActivity getActivity(String sJSON, int feedid) {
		VRActivity oActivity = null;
		JSONObject joActivity = JsonUtils.getJSONObject(sJSON);
		if (joActivity != null) {
			oActivity = getActivity(joActivity, feedid);
		}
		return oActivity;
	}

	/**
	 * Builds one VRActivity per array element, in array order.
	 */
	public static ArrayList<VRActivity> getActivityList(JSONArray jaListActivity) {
		// create array of norrolor objects to return
		ArrayList<VRActivity> arListActivity;
		// The array must not be null, because length() is called on it directly.
		int nActivityCnt = jaListActivity.length();
		arListActivity = new ArrayList<VRActivity>(nActivityCnt);

		// Create the objects from the arraylist and create.
		int i;
		for (i = 0; i < nActivityCnt; i++) {
			JSONObject joActivity;
			try {
				joActivity = jaListActivity.getJSONObject(i);
				VRActivity activity = getActivity(joActivity);

				arListActivity.add(activity);
			} catch (JSONException ex) {
				if (MyLog.ERROR) {
					MyLog.e(TAG, "Failed to parse activity:" + ex);
				}
				// The first element that is not a JSON object ends the whole loop, and the
				// activities parsed before it are returned.
				break;
			}
		}
		return arListActivity;
	}

	/**
	 * Overwrites every field except the local DB ones, with no empty checks except for the
	 * extension.
	 */
	public void init(String sAID, int aitype, String sType, String sTNUM, long lStart, String sStartTime, int iDuration,
			int iAddrBkId, int iDaysAgo, int iDayOfWeek, String sResult, String sExtension, String sMsgId,
			String sAudioURL, String sName, String sLocation, boolean bFavorite, int iNId, String sNote,
			int messageState, int iStack) {
		// required
		itype = aitype;
		m_sAid = sAID;
		m_sType = sType;
		m_sTnum = sTNUM;
		m_lStart = lStart;
		m_sStartTime = sStartTime;

		// optional
		m_iDuration = iDuration;
		m_iAddrBkId = iAddrBkId;
		m_iDaysAgo = iDaysAgo;
		m_iDayOfWeek = iDayOfWeek;
		m_sResult = sResult;
		// The extension goes through setExtension(String), so an empty value keeps the existing
		// extension forms.
		setExtension(sExtension);
		m_sMsgId = sMsgId;
		m_sAudioURL = sAudioURL;
		m_sName = sName;
		m_sLocation = sLocation;
		m_bFavorite = bFavorite;
		m_iNId = iNId;
		m_sNote = sNote;
		m_messageState = messageState;
		m_iStack = iStack;

	}

	// required
	public void setAID(String sAid) {
		// This setter, like the other string setters below, keeps the current value when given
		// empty input.
		if (!MyUtils.isEmpty(sAid)) {
			m_sAid = sAid;
		}
	}

	public void setType(String sType) {
		if (!MyUtils.isEmpty(sType)) {
			m_sType = sType;
		}
	}

	public void setTNUM(String sTnum) {
		if (!MyUtils.isEmpty(sTnum)) {
			m_sTnum = sTnum;
		}
	}

	/**
	 * Any value is stored, including whatever JsonUtils.getLong returns for a missing key.
	 */
	public void setStart(long lStart) {
		m_lStart = lStart;
	}

	public void setStartTime(String sStartTime) {
		if (!MyUtils.isEmpty(sStartTime)) {
			m_sStartTime = sStartTime;
		}
	}

	// optional
	public void setDuration(int lDuration) {
		m_iDuration = lDuration;
	}

	public void setAddrBkId(int iAddrBkId) {
		m_iAddrBkId = iAddrBkId;
	}

	public void setDaysAgo(int iDaysAgo) {
		m_iDaysAgo = iDaysAgo;
	}

	public void setDayOfWeek(int iDayOfWeek) {
		m_iDayOfWeek = iDayOfWeek;
	}

	public void setResult(String sResult) {
		if (!MyUtils.isEmpty(sResult)) {
			m_sResult = sResult;
		}
	}

	/**
	 * Rebuilds the int array from the given JSON array and appends each number to the extension
	 * string.
	 */
	public void setExtension(JSONArray jaExt) {
		// immediately set the json array
		m_jaExtension = jaExt;

		// undefine the int array
		m_aiExtension = null;
		if (null != m_jaExtension) {
			m_aiExtension = new int[m_jaExtension.length()];

			// arbitrary number of extensions.
			for (int i = 0; i < m_jaExtension.length(); i++) {
				// Each element is read through JsonUtils.getInt, so a non-number element gives
				// whatever that helper returns.
				int iExt = JsonUtils.getInt(m_jaExtension, i);
				// On a new object the string starts empty. For example, [101,102] gives "101" and
				// then "101,102".
				if (MyUtils.isEmpty(m_sExtension)) {
					m_sExtension = "" + iExt;
				} else {
					m_sExtension += "," + iExt;
				}

				m_aiExtension[i] = iExt;
			}

		}
	}

	/**
	 * Splits a comma list into the int array and clears the JSONArray form; empty input changes
	 * nothing.
	 */
	public void setExtension(String sExtension) {
		if (!MyUtils.isEmpty(sExtension)) {
			String[] asExt = sExtension.split(",");
			if (null != asExt) {
				m_aiExtension = new int[asExt.length];

				// arbitrary number of extensions.
				for (int i = 0; i < asExt.length; i++) {
					// Each piece is parsed as a long and narrowed to int, so a value above
					// Integer.MAX_VALUE wraps on the cast.
					m_aiExtension[i] = (int) MyUtils.getLong(asExt[i]);
				}
			}
			// After this the JSONArray form is null, so toJSONString has no array to write for
			// "ext".
			m_jaExtension = null;
			m_sExtension = sExtension;
		}
	}

	public void setMsgId(String sMsgId) {
		if (!MyUtils.isEmpty(sMsgId)) {
			m_sMsgId = sMsgId;
		}
	}

	public void setAudioURL(String sAudioURL) {
		if (!MyUtils.isEmpty(sAudioURL)) {
			m_sAudioURL = sAudioURL;
		}
	}

	public int getMessageState() {
		return m_messageState;
	}

	/**
	 * Any int is accepted; processAudioState treats only 0 as unset.
	 */
	public void setMessageState(int m_state) {
		this.m_messageState = m_state;
	}

	public void setCustomerName(String sCustomerName) {
		if (!MyUtils.isEmpty(sCustomerName)) {
			m_sName = sCustomerName;
		}
	}

	public void setCallerLocation(String sLocation) {
		if (!MyUtils.isEmpty(sLocation)) {
			m_sLocation = sLocation;
		}
	}

	public void setFavorite(boolean bFavorite) {
		m_bFavorite = bFavorite;
	}

	public void setNoteId(int iNId) {
		m_iNId = iNId;
	}

	public void setNote(String sNote) {
		if (!MyUtils.isEmpty(sNote)) {
			m_sNote = sNote;
		}
	}

	public void setStack(int iStack) {
		m_iStack = iStack;
	}

	public int getStack() {
		return m_iStack;
	}

	public String getNote() {
		return m_sNote;
	}

	public int getNoteId() {
		return m_iNId;
	}

	public boolean getFavorite() {
		return m_bFavorite;
	}

	public String getCallerLocation() {
		return m_sLocation;
	}

	public String getCustomerName() {
		return m_sName;
	}

	public String getAudioURL() {
		return m_sAudioURL;
	}

	public String getMsgId() {
		return m_sMsgId;
	}

	public JSONArray getJAExtension() {
		return m_jaExtension;
	}

	/**
	 * Returns the internal array itself, so a caller that changes it changes this object.
	 */
	public int[] getExtension() {
		return m_aiExtension;
	}

	public String getStringExtension() {
		return m_sExtension;
	}

	public String getResult() {
		return m_sResult;
	}

	public int getDayOfWeek() {
		return m_iDayOfWeek;
	}

	public int getDaysAgo() {
		return m_iDaysAgo;
	}

	public String getActId() {
		return m_sAid;
	}

	public String getType() {
		return m_sType;
	}

	public String getTNum() {
		return m_sTnum;
	}

	public long getStart() {
		return m_lStart;
	}

	public String getStartTime() {
		return m_sStartTime;
	}

	public int getDuration() {
		return m_iDuration;
	}

	public int getAddrBkId() {
		return m_iAddrBkId;
	}

	/**
	 * Gives the same string as toJSONString.
	 */
	public String getActivity() {
		return toJSONString();
	}

	/**
	 * Writes each field under the key that getActivity reads, so the result can be parsed back
	 * with getActivity(String).
	 */
	public String toJSONString() {
		JSONObject joActivity = new JSONObject();

		// put the variables in
		JsonUtils.putString(joActivity, JSON_AID, getActId());
		JsonUtils.putString(joActivity, JSON_TYPE, getType());
		JsonUtils.putString(joActivity, JSON_TNUM, getTNum());
		JsonUtils.putLong(joActivity, JSON_START, getStart());
		JsonUtils.putString(joActivity, JSON_STARTTIME, getStartTime());
		JsonUtils.putInt(joActivity, JSON_DURATION, getDuration());
		JsonUtils.putInt(joActivity, JSON_ABID, getAddrBkId());
		JsonUtils.putInt(joActivity, JSON_DAYSAGO, getDaysAgo());
		JsonUtils.putInt(joActivity, JSON_DOFW, getDayOfWeek());
		JsonUtils.putString(joActivity, JSON_RESULT, getResult());
		// Only the JSONArray form of the extension is written; the int and string forms are left
		// out.
		JsonUtils.putJSONArray(joActivity, JSON_EXT, getJAExtension());
		JsonUtils.putString(joActivity, JSON_MSGID, getMsgId());
		JsonUtils.putString(joActivity, JSON_AUDIOURL, getAudioURL());
		JsonUtils.putString(joActivity, JSON_NAME, getCustomerName());
		JsonUtils.putString(joActivity, JSON_LOC, getCallerLocation());
		JsonUtils.putBoolean(joActivity, JSON_FAVORITE, getFavorite());
		JsonUtils.putInt(joActivity, JSON_NID, getNoteId());
		JsonUtils.putInt(joActivity, JSON_NID, getNoteId());
		JsonUtils.putString(joActivity, JSON_NOTE, getNote());
		JsonUtils.putInt(joActivity, JSON_STACK, getStack());
		// The state is written after any change by processAudioState, so a round trip keeps a
		// raised state of 3.
		JsonUtils.putInt(joActivity, JSON_STATE, getMessageState());

		return joActivity.toString();
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public boolean isRecent() {
		return recent;
	}

	public void setRecent(boolean recent) {
		this.recent = recent;
	}

}
