/*
 * Shared constants for GCM messaging: a sender id, day-based expiration times, the extra key that
 * carries a message type, its known type values, and extra keys for debug and log levels.
 */
package com.norrolor.misc;

public class GcmConstants
{	
	private static final String TAG = "GcmConsts";
	
	public final static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	public final static int MS_IN_DAY = 24 * 60 * 60 * 1000;
	/**
	 * 2 * 86,400,000 = 172,800,000 ms, two days; both values fit in an int.
	 */
	public final static int GCM_REGISTRATION_ID_EXPIRATION_MS = 2 * MS_IN_DAY;
	public static final int GCM_NO_EXPIRATION = 0;

	public final static String MESSAGE_TYPE_EXTRA = "mt";
	public final static String C2DM_MESSAGE_TYPE_DEBUG = "debug";
	public final static String MESSAGE_TYPE_DEBUG = "debug";
	public final static String MESSAGE_TYPE_PING = "ping";
	public final static String MESSAGE_TYPE_STATUS_REPORT = "report";
	public final static String MESSAGE_TYPE_ERROR_REPORT = "errrpt";
	
	public final static String C2DM_DEBUG_LEVEL_EXTRA_INT = "level";
	public final static String LOG_LEVEL_EXTRA_INT = "loglevel";
}
