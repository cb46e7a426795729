/*
 * Shared names and values for syncing data with a server: broadcast action strings, enums for the
 * operation, kind of data and priority, intent extra keys, integer item states, and timing limits.
 * SyncState and the helpers around it read and write a sync state kept as a "state" entry inside a
 * parameter string, which MyUtils.parsePrefs turns into a map. Writing uses the state's text, and
 * reading maps that text back through SyncState.getEnum.
 */
package com.norrolor.misc;

import com.norrolor.utils.MyUtils;

import java.util.Map;

public class SyncConstants
{
	public final static String BROADCAST_ACTION = "DATASET CHANGED INTENT";
	public final static String BROADCAST_ACTION_START_CONTACTS = "DATASET CHANGING INTENT CONTACTS";
	public final static String BROADCAST_ACTION_START_NOTES = "DATASET CHANGING INTENT NOTES";
	public final static String BROADCAST_ACTION_START_RECENT = "DATASET CHANGING INTENT RECENT";
	public final static String BROADCAST_REFRESH_START = "REFRESH STARTED";
	public final static String BROADCAST_REFRESH_END = "REFRESH ENDED";
	public final static String BROADCAST_ELEMENT = "ELEMENT";
	public final static String BROADCAST_ACTION_NEW_ITEM = "com.norrolor.NEW_ITEM";
	public final static String BROADCAST_LOGIN_ERROR = "LOGIN_ERROR";

	// CRUD on server
	public enum SyncOperation { CREATE, UPDATE, DELETE, FETCH, FETCH_RECENT};

	public enum SyncElement
	{
		CALLS,
		ACTIVITIES,
		ACTIVITIESLITE,
		CONTACTS,
		NOTES,
		SMS,
		SETTINGS,
		GREETINGS,
		ALL,
		OFFERS,
		APP_CONFIGS,
		POSTS,
		STATUS,
		PROFILE,
		FEEDS,
		LIKE,
		COMMENT,
		ATTACH,
		TAGS,
		ADHOC
	};

	static public enum SyncPriority { REALTIME, HIGH, MED, BACKGROUND };
	/**
	 * Extra keys for passing a sync element, its caller and the operation inside a service intent.
	 */
	public static final String SERVICE_INTENT_ELEMENT = "ServiceElement";
	public static final String SERVICE_INTENT_CALLER = "ServiceCaller";
	public static final String SERVICE_INTENT_OPERATION = "ServiceOperation";
	public static final int CHOICE_DELETE = 0;
	public static final int CHOICE_EDIT = 1;
	public static final int CHOICE_CREATE = 1;
	/**
	 * Item states numbered 0 to 15 without gaps.
	 */
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_READ = 1;
	public static final int STATE_UNREAD = 2;
	public static final int STATE_NEW = 3;
	public static final int STATE_HIDDEN = 4;
	public static final int STATE_DELETED = 5;
	public static final int STATE_RECENT_DEFAULT = 6;
	public static final int STATE_LOCAL = 7;
	public static final int STATE_LOCAL_UPLOADED = 8;
	public static final int STATE_LOCAL_FAILED = 9;
	public static final int STATE_DOWNLOAD = 10;
	public static final int STATE_DOWNLOADING = 11;
	public static final int STATE_DOWNLOADED = 12;
	public static final int STATE_THUMBED = 13;
	public static final int STATE_THUMBED_GENERIC = 14;
	public static final int STATE_FLOATING = 15;
	public static final String SYNCPARAM_SYNC_STATE = "state";
	
	/**
	 * Builds the "state=" entry from the state's toString text; SYNCED has empty text, so it gives
	 * "state=" with nothing after the sign.
	 */
	public static String getSyncState(SyncState syncState)
	{
		return SYNCPARAM_SYNC_STATE + "=" + syncState.toString();
	}
	
	public static Map<String, String> getSyncParams(String sSyncParams)
	{
		Map<String, String> mapSyncParams = MyUtils.parsePrefs(sSyncParams);
		return mapSyncParams;
	}
	
	/**
	 * An empty parameter string means SYNCED; otherwise the "state" entry of the parsed map is
	 * passed to SyncState.getEnum. If the map holds "state" as "partial", the result is PARTIAL,
	 * while a value naming no state, such as "abc", gives INVALID.
	 */
	public static SyncState getSyncState(String sSyncParams)
	{
		SyncState state; 
		if (MyUtils.isEmpty(sSyncParams))
			state = SyncState.SYNCED;
		else
		{
			String sSyncState = MyUtils.parsePrefs(sSyncParams).get(SYNCPARAM_SYNC_STATE);
			state = SyncState.getEnum(sSyncState);
		}
			
		return state;
	}
	
	/**
	 * Each state carries the text stored in parameter strings and an int code. SYNCED's text is
	 * empty, so having no state text reads back as SYNCED.
	 */
	public enum SyncState
	{
		INVALID("invalid", 0),
		SYNCED("", 1),
		LOCAL("local", 2),
		PARTIAL("partial", 3),
		LOCAL_FAILED("local_failed", 4);

		private String m_sValue;
		private int m_iValue;

		SyncState(String sValue, int iValue)
		{
			m_sValue = sValue;
			m_iValue = iValue;
		}

		public String toString() { return m_sValue; }
		/**
		 * Tests the text against LOCAL, PARTIAL and LOCAL_FAILED in turn. Empty text gives SYNCED,
		 * and anything else, including "invalid" itself, falls through to INVALID.
		 */
		public static SyncState getEnum(String sValue)
		{
			return MyUtils.isEmpty(sValue) ? SYNCED
					: sValue.equals(LOCAL.toString()) ? LOCAL 
					: sValue.equals(PARTIAL.toString()) ? PARTIAL 
					: sValue.equals(LOCAL_FAILED.toString()) ? LOCAL_FAILED
					: INVALID;
		}
	}
	
	/**
	 * One day: 24 * 60 * 60 * 1000 = 86,400,000 ms, within int range.
	 */
	public final static int MAX_TIME_RECENT_MILLISECONDS = 24 * 60 * 60 * 1000;

	public static final int SMS_MAX_RETRY_SECONDS = 5 * 60; // up to 5 minutes
	public static final int SMS_MAX_WARNING_DELAY_SECONDS = 60; // 1 minute

	/**
	 * Int codes for the same five states, numbered 100 to 104, separate from the codes 0 to 4 held
	 * inside SyncState.
	 */
	public static final int SYNC_STATE_INVALID = 100;
	public static final int SYNC_STATE_SYNCED = 101;
	public static final int SYNC_STATE_LOCAL = 102;
	public static final int SYNC_STATE_PARTIAL = 103;
	public static final int SYNC_STATE_FAILED = 104;
}
