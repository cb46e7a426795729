/*
 * Models one group: its name, msid and gid, a comma-separated member list with its split id array
 * and count, a reach-me flag, and greeting, avatar, ring tone and ring back names with their URLs.
 * The static getGroup and getGroupList methods build groups from JSON using the JSON_ key
 * constants, and toJSONString writes a subset back under the same keys. The full constructor and
 * every member change go through setMembers, which keeps the member string and the id array in
 * step.
 */
package com.norrolor.api.ct;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtGroup {

	private static final String TAG =  "CtGrp";
	
	/**Fields as External Keys in JSON Response	*/
	public static final String JSON_NAME 	   = "name";
	public static final String JSON_MSID       = "msid";
	public static final String JSON_GID        = "gid";
	public static final String JSON_MEMBERS    = "members";
	public static final String JSON_REACHME	   = "reachme";
	public static final String JSON_RINGTONE   = "ringtone";
	public static final String JSON_RINGBACK   = "ringback";
	public static final String JSON_GREETING   = "greeting";
	public static final String JSON_AVATAR     = "avatar";
	public static final String JSON_RINGTONEURL   = "rturl";
	public static final String JSON_RINGBACKURL    = "rburl";
	public static final String JSON_GREETINGURL    = "grurl";
	public static final String JSON_AVATARURL     = "avurl";
	
	public static final String JSON_GRP         = "group";
	public static final String JSON_REMOVE_ORPHANS = "rmorphans";
	
	/** Group Fields	*/
	private String  m_sName     = null;
	private String  m_sMSID		= null;
	private int     m_nGID		= 0;
	private String  m_sMembers  = null;	//comma separated list of MIDs
	private String  m_asMemberIds[] = null;	// Members extracted from m_sMembers string		
	/**
	 * setMembers sets this from the length of the split array, and setMemberCount can overwrite it
	 * on its own.
	 */
	private int     m_nMemberCount  = 0;
	/**
	 * Stored as an int although JSON carries a boolean: getGroup maps true to 1 and false to 0,
	 * and hasReachMe treats any positive value as on.
	 */
	private int     m_nReachMe     = 0; 
	private String  m_sGreeting    = null;
	private String  m_sGreetingUrl = null;
	private String  m_sAvatar      = null;
	private String  m_sAvatarUrl   = null;
	private String  m_sRingTone    = null;
	private String  m_sRingToneUrl = null;
	private String  m_sRingBack    = null;
	private String  m_sRingBackUrl = null;

	public CtGroup() {
		
	}
	
	/**
	 * Ring tone and ring back are not parameters here and stay null until their setters are
	 * called. Members go through setMembers so that the id array and count follow the string.
	 */
	public CtGroup(String sName, String sMSID, int nGID, String sMembers,
					 int nReachMe, 
					 String sGreeting, String sGreetingUrl,
					 String sAvatar, String sAvatarUrl) {
		m_sName    = sName;
		m_sMSID    = sMSID;
		m_nGID     = nGID;
		setMembers(sMembers);		// will populate m_asMemberIds

		m_nReachMe = nReachMe;
		m_sGreeting = sGreeting;
		m_sGreetingUrl = sGreetingUrl;
		m_sAvatar = sAvatar;
		m_sAvatarUrl = sAvatarUrl;
	}
	
	/**
	 * Copies each known key through JsonUtils into a new group. Reachme is read as a boolean and
	 * stored as 1 or 0 by setReachMe(boolean).
	 */
	public static CtGroup getGroup(JSONObject joObj) {
		CtGroup grp = new CtGroup();
		grp.setName(JsonUtils.getString(joObj,  JSON_NAME));
		grp.setMSID(JsonUtils.getString(joObj,  JSON_MSID));
		grp.setGID(JsonUtils.getInt(joObj,     JSON_GID));
		grp.setMembers(JsonUtils.getString(joObj,JSON_MEMBERS));
		grp.setReachMe(JsonUtils.getBoolean(joObj,  JSON_REACHME, false));
		grp.setGreeting(JsonUtils.getString(joObj,JSON_GREETING));
		grp.setGreetingUrl(JsonUtils.getString(joObj,JSON_GREETINGURL));
		grp.setAvatar(JsonUtils.getString(joObj,JSON_AVATAR));		
		grp.setAvatarUrl(JsonUtils.getString(joObj,JSON_AVATARURL));
		grp.setRingTone(JsonUtils.getString(joObj,JSON_RINGTONE));
		grp.setRingToneUrl(JsonUtils.getString(joObj,JSON_RINGTONEURL));
		grp.setRingBack(JsonUtils.getString(joObj,JSON_RINGBACK));
		grp.setRingBackUrl(JsonUtils.getString(joObj,JSON_RINGBACKURL));
		
		return grp;
	}
	
	/**
	 * Returns null when JsonUtils gives no object for sJSON, and otherwise the group parsed from
	 * it.
	 */
	public static CtGroup getGroup(String sJSON) {
		CtGroup grp = null;
		JSONObject joGroup = JsonUtils.getJSONObject(sJSON);
		
		if(joGroup != null) {
			grp = getGroup(joGroup);
		}
		return grp;
	}
	
	/**
	 * jaListGroup must not be null. If element i is not a JSON object, parsing stops there and the
	 * groups before it are returned, so a bad third entry yields a list of two.
	 */
	public static ArrayList<CtGroup> getGroupList(JSONArray jaListGroup) {
		int nGroupCnt = jaListGroup.length();;
		ArrayList<CtGroup> arListGroup = new ArrayList<CtGroup>(nGroupCnt);
		
		for(int i = 0; i < nGroupCnt; i++) {
			try {
				JSONObject joGroup = jaListGroup.getJSONObject(i);
				CtGroup group = getGroup(joGroup);
				arListGroup.add(group);
			} catch(JSONException ex) {
				if(MyLog.ERROR)MyLog.e(TAG, "Failed to parse group:"+ex);
				break;
			}
		}
		return arListGroup;
	}	
	
	public String getName() {
		return m_sName;
	}
	
	public String getMSID() {
		return m_sMSID;
	}
	
	public int getGID() {
		return m_nGID;
	}
	
	public String getMembers() {
		return m_sMembers;
	}
	
	/**
	 * Returns the internal array itself, so changes made by the caller alter this group's ids. It
	 * is null when members are null or empty.
	 */
	public String[] getMemberIds() {
		return m_asMemberIds;
	}
	
	public void setMemberCount(int nMemberCount) {
		m_nMemberCount = nMemberCount;
	}
	
	public int getMemberCount() {
		return m_nMemberCount;
	}
	
	/**
	 * Exact, case-sensitive match against the split ids; returns false when either side is null.
	 */
	public boolean hasMember(String sNewMSID) {
		if(m_asMemberIds == null || sNewMSID == null) {
			return false;
		}
		for(String sMSID : m_asMemberIds) {
			if(sMSID.equals(sNewMSID)) {
				return true;
			}
		}
		return false;
	}
	
	public int getReachMe() {
		return m_nReachMe;
	}

	public boolean hasReachMe() {
		if(m_nReachMe > 0) {
			return true;
		}
		return false;
	}
		
	public String getGreeting() { 
		return m_sGreeting;
	}

	public String getRingTone() { 
		return m_sRingTone;
	}	
	
	public String getRingToneUrl() { 
		return m_sRingToneUrl;
	}	

	public String getRingBack() { 
		return m_sRingBack;
	}
	
	public String getRingBackUrl() { 
		return m_sRingBackUrl;
	}
	
	public boolean hasNetworkGreeting() {
		// True only when the greeting and its URL are both non-empty as judged by MyUtils.isEmpty.
		if(MyUtils.isEmpty(m_sGreeting) || MyUtils.isEmpty(m_sGreetingUrl)) {
			return false;
		}
		return true;
	}
	
	public String getGreetingUrl() {
		return m_sGreetingUrl;
	}

	public String getAvatar() {
		return m_sAvatar;
	}	

	public boolean hasNetworkAvatar() {
		// The same rule applies to the avatar: its name and URL must both be non-empty.
		if(MyUtils.isEmpty(m_sAvatar) || MyUtils.isEmpty(m_sAvatarUrl)) {
			return false;
		}
		return true;
	}	

	public String getAvatarUrl() {
		return m_sAvatarUrl;
	}
	
	// Setter Functions
	public void setName(String sName) {
		m_sName = sName;
	}
	
	public void setMSID(String sMSID) {
		m_sMSID = sMSID;
	}
	
	public void setGID(int nGID) {
		m_nGID = nGID;
	}
	
	/**
	 * Appends with a comma and re-splits, so members "12,34" plus "56" become "12,34,56" with
	 * three ids. Duplicates are not filtered, so check hasMember first when that matters.
	 */
	public void addMember(String sMID) {
		if(MyUtils.isEmpty(m_sMembers)) {
			m_sMembers = sMID;
		} else {
			m_sMembers = m_sMembers + "," + sMID;
		}
		setMembers(m_sMembers);		// will populate m_asMemberIds
	}
	
	/**
	 * Clears the id array before splitting. String.split drops trailing empty strings, so "12,34,"
	 * gives two ids, while "12,,34" gives three with an empty middle one.
	 */
	public void setMembers(String sMembers) {
		m_sMembers = sMembers;
		m_asMemberIds = null;
		if(m_sMembers != null) {
			try {
				if(!MyUtils.isEmpty(m_sMembers)) {
					m_asMemberIds = sMembers.split(",");
					if(m_asMemberIds != null) {
						setMemberCount(m_asMemberIds.length);
					}
				}
			} catch(Exception ex) {
				if(MyLog.ERROR)MyLog.e(TAG, "Failed to parse members:"+m_sMembers+":"+ex);
				m_asMemberIds = null;	
			}
		}
	}	
	
	public void setReachMe(int nReachMe) {
		m_nReachMe = nReachMe;
	}
	
	/**
	 * Maps the JSON boolean onto the int field: true stores 1 and false stores 0.
	 */
	public void setReachMe(boolean bReachMe) {
		if(bReachMe) {
			m_nReachMe = 1;
		} else {
			m_nReachMe = 0;
		}
	}
	
	public void setGreeting(String sGreeting) {
		m_sGreeting = sGreeting;
	}

	public void setGreetingUrl(String sGreetingUrl) {
		m_sGreetingUrl = sGreetingUrl;
	}

	public void setAvatar(String sAvatar) {
		m_sAvatar = sAvatar;
	}
	
	public void setAvatarUrl(String sAvatarUrl) {
		m_sAvatarUrl = sAvatarUrl;
	}
	
	public void setRingTone(String sRingTone) {
		m_sRingTone = sRingTone;
	}

	public void setRingToneUrl(String sRingToneUrl) {
		m_sRingToneUrl = sRingToneUrl;
	}
	
	public void setRingBack(String sRingBack) {
		m_sRingBack = sRingBack;
	}

	public void setRingBackUrl(String sRingBackUrl) {
		m_sRingBackUrl = sRingBackUrl;
	}
	
	/**
	 * Same result as toJSONString.
	 */
	public String getGroup() {
		return toJSONString();
	}
	
	/**
	 * Writes name, msid, gid, members, reachme as an int, and the greeting and avatar names and
	 * URLs. Ring tone, ring back and the member count are not written.
	 */
	public String toJSONString() {
		JSONObject joGroup = new JSONObject();
		JsonUtils.putString(joGroup, JSON_NAME, getName());
		JsonUtils.putString(joGroup, JSON_MSID, getMSID());
		JsonUtils.putInt(joGroup, JSON_GID, getGID());
		JsonUtils.putString(joGroup, JSON_MEMBERS, getMembers());
		JsonUtils.putInt(joGroup, JSON_REACHME, getReachMe());
		JsonUtils.putString(joGroup, JSON_GREETING, getGreeting());
		JsonUtils.putString(joGroup, JSON_GREETINGURL, getGreetingUrl());
		JsonUtils.putString(joGroup, JSON_AVATAR, getAvatar());
		JsonUtils.putString(joGroup, JSON_AVATARURL, getAvatarUrl());
	
		return joGroup.toString();
	}
	
	/**
	 * Standalone check that parses a two-group sample wrapped in a success array, runs
	 * getGroupList on it and prints each group. Any exception is printed rather than thrown.
	 */
	public static void main(String[] args) {
		String sJString = "{\"success\":[{\"name\":\"friends\"," +
									  "\"msid\":\"msid1\"," +
									  "\"gid\":\"1010\"," +
									  "\"members\":\"12,34,56,78\"," +
									  "\"greetver\":1,"+
									  "\"greeturl\":\"http://www.domain.com/get_greeting\"},"+
									"{\"name\":\"business\"," +
									  "\"msid\":\"msid2\"," +
									  "\"gid\":\"2020\"," +
									  "\"members\":\"12,34,56,78\"," +
									  "\"greetver\":1,"+
									  "\"greeturl\":\"http://www.domain.com/get_greeting\"}"+
						 			"]"+
						   "}";
		System.out.println("Testing Group");
		try {
			System.out.println("Instantiate JSONObject");
			JSONObject joGroupList 	= new JSONObject(sJString);
			System.out.println("Find success");		
			JSONArray jaSuccess     = joGroupList.getJSONArray("success");
			if(jaSuccess == null) {
				System.out.println("Failed to get success");	
			} else {
				int nArrayLength = jaSuccess.length();
				System.out.println("Array Length = "+nArrayLength);
				
				ArrayList<CtGroup> arListGroup = getGroupList(jaSuccess);
			
				for(CtGroup group : arListGroup) {
					System.out.println("name="+group.getName()+
									   " MSID="+group.getMSID()+
									   " GID"+group.getGID()+
									   " Members="+group.getMembers()+
									   " Greeting="+group.getGreeting()+
									   " GreetUrl="+group.getGreetingUrl()+
									   " Avatar="+group.getAvatar()+
									   " AvatarUrl="+group.getAvatarUrl());
				}
		
			}
		} catch(Exception ex) {
			System.out.println("Exception:"+ex);
		}
	}
};
