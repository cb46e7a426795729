/*
 * Models a note that is built from JSON, from positional constructor and init arguments, or field
 * by field through setters, and is written back to JSON by toJSONString. The JSON path carries
 * only note id, text, activity id, address-book id, color and last-modified. The nine-argument
 * init derives call type and tnum by parsing a synch-params string, while the ten-argument init
 * and the constructors set them directly.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRNote {
	private static final String	TAG	= "VRNote";

	public VRNote() {

	}

	/**
	 * The argument order differs from init: iAddrBkId comes before sTxt here, and init receives it
	 * after sActivityId; color, last-modified and state start at 0, and call type and tnum start
	 * at null.
	 */
	public  VRNote(int i_id, int iNoteId, int iAddrBkId, String sTxt, String sActivityId) {
		int iColor = 0;
		int iLastMod = 0;
		int iState = 0;
		String sCallType = null;
		String sTNum = null;

		init(i_id, iNoteId, sTxt, sActivityId, iAddrBkId, iColor, iLastMod, iState, sCallType, sTNum);
	}

	/**
	 * Same as above, but takes a color and sets the address-book id to 0.
	 */
	public  VRNote(int i_id, int iNoteId, String sTxt, String sActivityId, int iColor) {
		int iAddrBkId = 0;
		int iLastMod = 0;
		int iState = 0;
		String sCallType = null;
		String sTNum = null;

		init(i_id, iNoteId, sTxt, sActivityId, iAddrBkId, iColor, iLastMod, iState, sCallType, sTNum);
	}

	/**
	 * Takes both address-book id and color; last-modified and state are 0, and call type and tnum
	 * are null.
	 */
	public  VRNote(int i_id, int iNoteId, int iAddrBkId, String sTxt, String sActivityId, int iColor) {
		int iLastMod = 0;
		int iState = 0;
		String sCallType = null;
		String sTNum = null;

		init(i_id, iNoteId, sTxt, sActivityId, iAddrBkId, iColor, iLastMod, iState, sCallType, sTNum);
	}

	public static final String JSON_NOTEID = "nid";
	public static final String JSON_TXT = "txt";
	public static final String JSON_ACTID = "aid";
	public static final String JSON_ADDRBKID = "abid";
	public static final String JSON_COLOR = "color";
	public static final String JSON_LASTMOD = "lastmod";

	public static final String SYNCHPARAM_TYPE = "type";
	public static final String SYNCHPARAM_TNUM = "tnum";

	public static final String SYNCHPARAMS = "synchparams";

	/**
	 * All other fields keep their defaults (0, "" or null); how a missing key is handled depends
	 * on JsonUtils.
	 */
	public static VRNote getNote(JSONObject joObj) {
		VRNote oNote = new VRNote();

		oNote.setNoteId(JsonUtils.getInt(joObj,JSON_NOTEID));
		oNote.setTxt(JsonUtils.getString(joObj, JSON_TXT));
		oNote.setActivityId(JsonUtils.getString(joObj, JSON_ACTID));
		oNote.setAddrBkId(JsonUtils.getInt(joObj, JSON_ADDRBKID));
		oNote.setColor(JsonUtils.getInt(joObj, JSON_COLOR));
		oNote.setLastMod(JsonUtils.getInt(joObj,JSON_LASTMOD));
		return oNote;
	}

	/**
	 * Returns null when the text does not parse into a JSON object, otherwise the note built from
	 * it.
	 */
	public static VRNote getNote(String sJSON) {
		VRNote oNote = null;

		JSONObject joNote = JsonUtils.getJSONObject(sJSON);
		if (joNote != null) {
			oNote = getNote(joNote);
		}

		return oNote;
	}

	/**
	 * Builds one note per array element, in order. A JSONException, such as an element that is not
	 * an object, stops the loop and returns the notes parsed before it, so a list of 5 that fails
	 * at index 3 yields 3 notes.
	 */
	public static ArrayList<VRNote> getNoteList(JSONArray jaListNote) {
		JSONObject joNote;
		VRNote oNote;
		int nNoteCnt = jaListNote.length();
		ArrayList<VRNote> arListNote = new ArrayList<VRNote>(nNoteCnt);
		try {
			for (int nPos = 0; nPos < nNoteCnt; nPos++) {
				joNote = jaListNote.getJSONObject(nPos);
				oNote = VRNote.getNote(joNote);
				arListNote.add(oNote);
			}
		} catch (JSONException ex) {
			if (MyLog.ERROR) {
				MyLog.e(TAG, "Failed to parse activity:" + ex);
			}
		}
		return arListNote;
	}

	public void init(int id, int iNoteId, String sTxt, String sActivityId, int iAddrBkId, int iColor, int iLastMod, int iState) {
		String sSynchParams = null;
		// A null synch-params string is ignored by setSynchParams, so call type and tnum keep
		// whatever they held before.
		init(id,iNoteId,sTxt,sActivityId,iAddrBkId,iColor,iLastMod,iState,sSynchParams);
	}

	public void init(int id, int iNoteId, String sTxt, String sActivityId, int iAddrBkId, int iColor, int iLastMod, int iState, String sSynchParams) {
		m_colid = id;
		m_iNoteId = iNoteId;
		m_sTxt = sTxt;
		m_sActivityId = sActivityId;
		m_iAddrBkId = iAddrBkId;
		m_iColor = iColor;
		m_iLastMod = iLastMod;
		m_iState = iState;
		// Runs after the other fields are set; an empty or null string leaves the existing call
		// type and tnum unchanged.
		setSynchParams(sSynchParams);
	}

	/**
	 * Unlike the nine-argument overload, this one overwrites call type and tnum directly,
	 * including with null.
	 */
	public void init(int id, int iNoteId, String sTxt, String sActivityId, int iAddrBkId, int iColor, int iLastMod, int iState, String sCallType, String sTNum) {
		m_colid = id;
		m_iNoteId = iNoteId;
		m_sTxt = sTxt;
		m_sActivityId = sActivityId;
		m_iAddrBkId = iAddrBkId;
		m_iColor = iColor;
		m_iLastMod = iLastMod;
		m_iState = iState;
		m_sCallType = sCallType;
		m_sTNum = sTNum;
	}

	/**
	 * Fills the note fields plus the contact and call fields; call type and tnum are left as they
	 * were.
	 */
	public void initJoinContactCall(
			int iId, int iNoteId, String sTxt, String sActivityId,
			int iAddrBkId, int iColor, int iLastMod, int iState,
			int iContactId, String sDisplayName, String sFirstName, String sLastName,
			String sCallId, String sNumber, String sNumberNum) {

		m_colid = iId;
		m_iNoteId = iNoteId;
		m_sTxt = sTxt;
		m_sActivityId = sActivityId;
		m_iAddrBkId = iAddrBkId;
		m_iColor = iColor;
		m_iLastMod = iLastMod;
		m_iState = iState;

		m_iContactId = iContactId;
		m_sContactDisplayName = sDisplayName;
		m_sContactFirstName = sFirstName;
		m_sContactLastName = sLastName;

		m_sCallId = sCallId;
		m_sCallNumber = sNumber;
		m_sNumberNumber = sNumberNum;
	}

	public void setNoteId(int iNoteId) {
		m_iNoteId = iNoteId;
	}

	public void setColId(int id) {
		m_colid = id;
	}

	public void setTxt(String sTxt) {
		m_sTxt = sTxt;
	}

	public void setActivityId(String sActivityId) {
		m_sActivityId = sActivityId;
	}

	public void setAddrBkId(int iAddrBkId) {
		m_iAddrBkId = iAddrBkId;
	}

	public void setColor(int iColor) {
		m_iColor = iColor;
	}

	public void setLastMod(int iLastMod) {
		m_iLastMod = iLastMod;
	}

	public void setState(int iState) {
		m_iState = iState;
	}

	/**
	 * Parses the string into a key/value map and reads its type and tnum entries. Both setters run
	 * whenever the string is not empty, so a key absent from the map sets its field to null, while
	 * an empty input changes nothing.
	 */
	public void setSynchParams(String sSynchParams) {
		if (MyUtils.notEmpty(sSynchParams)) {
			Map<String,String> mapSyncParams = MyUtils.parsePrefs(sSynchParams);
			String sCallType = mapSyncParams.get(SYNCHPARAM_TYPE);
			String sTNum = mapSyncParams.get(SYNCHPARAM_TNUM);

			setCallType(sCallType);
			setTNum(sTNum);

			if (MyLog.ERROR) {
				MyLog.e(TAG, "setSynchParams ct="+ MyUtils.STR(sCallType) + " tn=" + MyUtils.STR(sTNum));
			}
		}
	}

	public void setCallType(String sCallType) {
		m_sCallType = sCallType;
	}

	public void setTNum(String sTNum) {
		m_sTNum = sTNum;
	}

	public int getNoteId() {
		return m_iNoteId;
	}

	public String getTxt() {
		return m_sTxt;
	}

	public String getActivityId() {
		return m_sActivityId;
	}

	public int getAddrBkId() {
		return m_iAddrBkId;
	}

	public int getColor() {
		return m_iColor;
	}

	public int getLastMod() {
		return m_iLastMod;
	}

	public int getState() {
		return m_iState;
	}

	public int getContactId() {
		return m_iContactId;
	}

	public String getContactDisplayName() {
		return m_sContactDisplayName;
	}

	public String getContactFirstName() {
		return m_sContactFirstName;
	}

	public String getContactLastName() {
		return m_sContactLastName;
	}

	public String getCallId() {
		return m_sCallId;
	}

	public String getCallNumber() {
		return m_sCallNumber;
	}

	public String getNumberNumber() {
		return m_sNumberNumber;
	}

	public int getColId() {
		return m_colid;
	}

	public String getCallType() {
		return m_sCallType;
	}

	public String getTNum() {
		return m_sTNum;
	}

	/**
	 * Column id, set by the constructors, the init overloads and setColId, but never by getNote.
	 */
	private int m_colid = 0;

	private int m_iNoteId = 0;
	private String m_sTxt = "";
	private String m_sActivityId = "";
	private int m_iAddrBkId = 0;
	private int m_iColor = 0;
	private int m_iLastMod = 0;
	private int m_iState = 0;

	private String m_sCallType = null;
	private String m_sTNum = null;

	/**
	 * Contact and call fields are filled only by initJoinContactCall; no setter or JSON path
	 * writes them.
	 */
	private int m_iContactId = 0;
	private String m_sContactDisplayName = "";
	private String m_sContactFirstName = "";
	private String m_sContactLastName = "";
	private String m_sCallId = "";
	private String m_sCallNumber = "";
	private String m_sNumberNumber = "";

	/*
	 * Serializes the note as a JSON object with the keys
	 * nid, txt, aid, abid, color and lastmod.
	 */
	public String toJSONString() {
		JSONObject joNote = new JSONObject();

		// A round trip through toJSONString and getNote keeps only these six values; colid, state
		// and every other field fall back to defaults.
		JsonUtils.putInt(joNote,JSON_NOTEID,getNoteId());
		JsonUtils.putString(joNote,JSON_TXT,getTxt());
		JsonUtils.putString(joNote,JSON_ACTID,getActivityId());
		JsonUtils.putInt(joNote,JSON_ADDRBKID,getAddrBkId());
		JsonUtils.putInt(joNote,JSON_COLOR,getColor());
		JsonUtils.putInt(joNote,JSON_LASTMOD,getLastMod());
		return (joNote.toString());
	}
}
