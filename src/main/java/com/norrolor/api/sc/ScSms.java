/*
 * Models one SMS message and converts it to and from org.json objects. getSms reads a JSON object
 * field by field. It rebuilds the tags array into ScHot entries and decodes the attachments string
 * into ScSmsAttachment objects through Gson. getSmsList applies getSms across an array, and
 * toJSONString writes a subset of the fields back. The constructors and clear all go through one
 * of the two init overloads, which overwrite the scalar fields in place.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrolor.misc.SyncConstants.SyncState;
import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScSms
{
	private static final String TAG = "ScSMS";

	public static final String JSON_ID = "id";
	public static final String JSON_DIR = "dir";
	public static final String JSON_TXT = "txt";
	public static final String JSON_WHEN = "when";
	public static final String JSON_THREADID = "thread";
	public static final String JSON_LOCATION = "loc";
	public static final String JSON_SYNCPARAMS = "syncparams";
	public static final String JSON_PINID = "pinned";
	public static final String JSON_HOT = "tags";
	public static final String JSON_SENDER = "sender";

	// Attachments
	public static final String JSON_ATTACHMENTS = "attachments";
	public static final String JSON_ATTACHMENT = "attachments";
	public static final String JSON_ATTACHMENT_MIME = "mime";
	public static final String JSON_ATTACHMENT_NAME = "name";
	public static final String JSON_ATTACHMENT_SIZE = "size";
	public static final String JSON_ATTACHMENT_URL = "url";

	public static final String JSON_TYPE = "type";

	public static final String JSON_ADTEAM = "adteam";
	public static final String JSON_LASTPULL = "lastpull";


	/**
	 * Direction codes stored in m_iDir; the -1 default matches neither, so isIncoming is false
	 * until a direction is set.
	 */
	public static final int DIRECTION_IN = 0;
	public static final int DIRECTION_OUT = 1;

	private String m_sId = null;
	private String m_sType = null;

	private long m_lDateEpoch = -1;
	private int m_iDir = -1;
	private String m_sTxt = null;
	/**
	 * Objects built with the no-arg constructor start with 3, while clear sets this to 0.
	 */
	private int state = 3;
	private String m_sThreadId = null;
	private String m_sLocation = null;
	private SyncState m_syncState = SyncState.INVALID;
	private int pinid = -1;
	private long lastpull = -1;
	private ArrayList<Integer> adteam = new ArrayList<Integer>();
	private int sender = -1;

	/**
	 * Stays null until setAttachments gets a non-null list; hasAttachments and numAttachments
	 * treat null as having no attachments.
	 */
	ArrayList<ScSmsAttachment> m_alAttachments = null;
	private ArrayList<ScHot> hot = new ArrayList<ScHot>();

	public ArrayList<ScHot> getHot()
	{
		return hot;
	}

	public void setHot(ArrayList<ScHot> hot)
	{
		this.hot = hot;
	}

	public ScSms()
	{
	}

	public ScSms(
		String sId,
		String sType,
		long lDateEpoch,
		int iDir,
		String sTxt,
		String _sThreadId,
		String _sLocation,
		int _state,
		SyncState _syncState)
	{
		// pinid and sender get -1, the same value those fields hold by default.
		init(sId, sType, lDateEpoch, iDir, sTxt, _sThreadId, _sLocation, _state, _syncState, -1, -1);
	}

	public ScSms(
		String sId,
		String sType,
		long lDateEpoch,
		int iDir,
		String sTxt,
		String _sThreadId,
		String _sLocation,
		int _state,
		SyncState _syncState,
		int pinid_parameter,
		int sender_parameter)
	{
		init(sId, sType, lDateEpoch, iDir, sTxt, _sThreadId, _sLocation, _state, _syncState, pinid_parameter,
			 sender_parameter);
	}

	public ScSms(
		String sId,
		String sType,
		long lDateEpoch,
		int iDir,
		String sTxt,
		String _sThreadId,
		String _sLocation,
		int _state,
		SyncState _syncState,
		ArrayList<Integer> adt)
	{
		init(sId, sType, lDateEpoch, iDir, sTxt, _sThreadId, _sLocation, _state, _syncState, adt);
	}

	/**
	 * Only id, when, dir, txt, pinned, sender, tags, thread, loc and attachments are read. Type,
	 * state and sync state keep their defaults of null, 3 and INVALID.
	 */
	public static ScSms getSms(JSONObject joObj)
	{
		ScSms oSms = new ScSms();
		oSms.setId(JsonUtils.getString(joObj, JSON_ID));
		oSms.setDateEpoch(JsonUtils.getLong(joObj, JSON_WHEN));
		oSms.setDirection(JsonUtils.getInt(joObj, JSON_DIR));
		oSms.setTxt(JsonUtils.getString(joObj, JSON_TXT));
		oSms.setPinid(JsonUtils.getOptInt(joObj, JSON_PINID));
		// A pinned value of 0 is stored as -1, so it reads the same as the default; toJSONString
		// likewise writes pinned only when it is above 0.
		oSms.setPinid(oSms.getPinid() == 0 ? -1 : oSms.getPinid());
		oSms.setSender(JsonUtils.getOptInt(joObj, JSON_SENDER));
		try
		{
			// "tags":[{"tagid":xxxxxx,"position":xx,"len":xx},{"tagid":xxxxxx,"position":xx,"len":xx}]
			JSONArray arr = JsonUtils.getJSONArray(joObj, JSON_HOT);
			// The list is replaced before parsing. A bad element, for example one missing
			// "position", makes getInt throw, so hot holds only the entries before it, and the
			// swallowed exception lets parsing go on with thread.
			oSms.hot = new ArrayList<ScHot>();
			if (arr != null && arr.length() > 0)
			{
				for (int i = 0; i < arr.length(); i++)
				{
					ScHot sh = new ScHot();
					JSONObject jh = arr.getJSONObject(i);
					sh.id = jh.getInt("tagid");
					sh.type = "tag";
					sh.pos = jh.getInt("position");
					sh.len = jh.getInt("len");
					oSms.hot.add(sh);
				}
			}
		}
		catch (Exception e)
		{
		}
		// Thread id, location and attachments each sit in their own try block, so one failing
		// field does not stop the others being read.
		try
		{
			oSms.setThreadId(JsonUtils.getString(joObj, JSON_THREADID));
		}
		catch (Exception e)
		{
		}
		try
		{
			oSms.setLocation(JsonUtils.getString(joObj, JSON_LOCATION));
		}
		catch (Exception e)
		{
		}
		try
		{
			Gson gs = new Gson();
			// Attachments arrive as a JSON-encoded string, matching what toJSONString writes;
			// getString throws when the key is absent, which skips setAttachments.
			String sAttachments = joObj.getString(JSON_ATTACHMENTS);
			ArrayList<ScSmsAttachment> alAttachments =
				gs.fromJson(sAttachments, new TypeToken<ArrayList<ScSmsAttachment>>()
			{
			}.getType());
			oSms.setAttachments(alAttachments);
		}
		catch (Exception e)
		{
		}
		return oSms;
	}

	public static ScSms getSms(String sJSON)
	{
		JSONObject joSms = JsonUtils.getJSONObject(sJSON);
		// Returns null whenever JsonUtils.getJSONObject gives null for the text.
		return joSms != null ? getSms(joSms) : null;
	}

	public static ArrayList<ScSms> getSmsList(JSONArray jaListSms)
	{
		// Parsing stops at the first element that is not a JSON object. For [a, 5, b] only a is
		// returned, and the failure is logged when MyLog.ERROR is set.
		int nSmsCnt = jaListSms.length();
		ArrayList<ScSms> arListSms = new ArrayList<ScSms>(nSmsCnt);
		int i = 0;
		while (i < nSmsCnt)
		{
			try
			{
				JSONObject joSms = jaListSms.getJSONObject(i);
				ScSms oSms = getSms(joSms);
				arListSms.add(oSms);
			}
			catch (JSONException ex)
			{
				if (MyLog.ERROR)
					MyLog.e(TAG, "Failed to parse sms list:" + ex);
				break;
			}
			i++;
		}
		return arListSms;
	}

	public void clear()
	{
		// Goes through the eleven-argument init, so hot, adteam, attachments and lastpull keep
		// their current values.
		init(null, null, -1, -1, null, null, null, 0, SyncState.INVALID, -1, -1);
	}

	public void init(
		String sId,
		String sType,
		long lDateEpoch,
		int iDir,
		String sTxt,
		String _sThreadId,
		String _sLocation,
		int _state,
		SyncState _syncState,
		int pinid_parameter,
		int sender_parameter)
	{
		m_sId = sId;
		m_sType = sType;
		m_lDateEpoch = lDateEpoch;
		m_iDir = iDir;
		m_sTxt = sTxt;
		m_sThreadId = _sThreadId;
		m_sLocation = _sLocation;
		state = _state;
		m_syncState = _syncState;
		pinid = pinid_parameter;
		sender = sender_parameter;
	}

	public void init(
		String sId,
		String sType,
		long lDateEpoch,
		int iDir,
		String sTxt,
		String _sThreadId,
		String _sLocation,
		int _state,
		SyncState _syncState,
		ArrayList<Integer> adt)
	{
		m_sId = sId;
		m_sType = sType;
		m_lDateEpoch = lDateEpoch;
		m_iDir = iDir;
		m_sTxt = sTxt;
		m_sThreadId = _sThreadId;
		m_sLocation = _sLocation;
		state = _state;
		m_syncState = _syncState;
		// This overload resets pinid and sender to -1 and stores adt by reference, so later
		// changes to the caller's list show here; a null adt makes getAdteam return null.
		pinid = -1;
		sender = -1;
		adteam = adt;
	}

	public void setId(
		String sId)
	{
		m_sId = sId;
	}

	public void setType(
		String sType)
	{
		m_sType = sType;
	}

	public void setDateEpoch(
		long lDateEpoch)
	{
		m_lDateEpoch = lDateEpoch;
	}

	public void setDateEpoch(
		String sDateEpoch)
	{
		m_lDateEpoch = MyUtils.getLong(sDateEpoch);
	}

	public void setDirection(
		int iDir)
	{
		m_iDir = iDir;
	}

	public boolean isIncoming()
	{
		return m_iDir == DIRECTION_IN;
	}

	public void setTxt(
		String sTxt)
	{
		m_sTxt = sTxt;
	}

	public void setThreadId(
		String sThreadId)
	{
		m_sThreadId = sThreadId;
	}

	public void setLocation(
		String sLocation)
	{
		m_sLocation = sLocation;
	}

	public void setSyncState(
		SyncState syncState)
	{
		m_syncState = syncState;
	}

	public void setAttachments(
		ArrayList<ScSmsAttachment> alAttachments)
	{
		// A null list is ignored and existing attachments are kept; getSms reaches this when the
		// stored attachments string is "null".
		if (alAttachments != null)
			m_alAttachments = alAttachments;
	}

	public ArrayList<ScSmsAttachment> getAttachments()
	{
		return m_alAttachments;
	}

	public boolean hasAttachments()
	{
		return m_alAttachments != null && m_alAttachments.size() > 0;
	}

	public int numAttachments()
	{
		return m_alAttachments != null ? m_alAttachments.size() : 0;
	}

	public String getId()
	{
		return m_sId;
	}

	public String getType()
	{
		return m_sType;
	}

	public long getDateEpoch()
	{
		return m_lDateEpoch;
	}

	public int getDirection()
	{
		return m_iDir;
	}

	public String getTxt()
	{
		return m_sTxt;
	}

	public String getThreadId()
	{
		return m_sThreadId;
	}

	public String getLocation()
	{
		return m_sLocation;
	}

	public SyncState getSyncState()
	{
		return m_syncState;
	}

	public boolean hasSyncState(
		SyncState syncState)
	{
		// Passing null always gives false, even when m_syncState is null.
		return m_syncState != null && m_syncState == syncState;
	}

	public int getState()
	{
		return state;
	}

	public void setState(
		int state)
	{
		this.state = state;
	}

	public String toJSONString()
	{
		// Writes id, when, dir, txt, attachments, thread and loc, plus pinned when positive; type,
		// state, sync state, sender, tags, adteam and lastpull are not written.
		JSONObject joSms = new JSONObject();

		JsonUtils.putString(joSms, JSON_ID, getId());
		JsonUtils.putLong(joSms, JSON_WHEN, getDateEpoch());
		JsonUtils.putInt(joSms, JSON_DIR, getDirection());
		JsonUtils.putString(joSms, JSON_TXT, getTxt());
		Gson gs = new Gson();
		// Gson encodes the list to text, and a null list becomes "null", which getSms decodes back
		// to null and then ignores.
		JsonUtils.putString(joSms, JSON_ATTACHMENTS, gs.toJson(getAttachments()));
		JsonUtils.putString(joSms, JSON_THREADID, getThreadId());
		JsonUtils.putString(joSms, JSON_LOCATION, getLocation());
		if (getPinid() > 0)
		{
			JsonUtils.putInt(joSms, JSON_PINID, getPinid());
		}
		return joSms.toString();
	}

	public int getPinid()
	{
		return pinid;
	}

	public void setPinid(
		int pinid)
	{
		this.pinid = pinid;
	}

	public ArrayList<Integer> getAdteam()
	{
		return adteam;
	}

	public void setAdteam(
		ArrayList<Integer> adteam)
	{
		this.adteam = adteam;
	}

	public long getLastpull()
	{
		return lastpull;
	}

	public void setLastpull(
		long lastpull)
	{
		this.lastpull = lastpull;
	}

	public int getSender()
	{
		return sender;
	}

	public void setSender(
		int sender)
	{
		this.sender = sender;
	}
}
