package com.norrolor.persistance;

import android.content.Context;

/**
 * What the push registration keeps: the GCM registration id, when the server's copy of it
 * expires, the app version it was registered with and the CSF credentials it was sent with.
 */
public class GcmPreferences extends PersistentPreference
{
	/**
	 * These names are the stored keys; renaming one loses the value saved under the old name.
	 */
	public final static String PREF_LONG_SERVER_REGID_EXP_TIME_MS = "gcm_server_regid_exp_ms";
	public final static String PREF_INT_APP_VERSION = "gcm_app_version";
	public final static String PREF_STRING_CSF_LOGIN = "gcm_csf_login";
	public final static String PREF_STRING_CSF_PASSWORD = "gcm_csf_password";

	/** The stored registration id, "" when none. */
	public static String getGcmRegId(Context context)
	{
		// Kept through the base class's getRegistrationId, not under one of the keys above.
		return getRegistrationId(context);
	}

	/** Stores the registration id the server accepted. */
	public static void setGcmRegId(Context context, String sRegId)
	{
		setRegistrationId(context, sRegId);
	}

	/** When the server's registration expires (ms since the epoch), 0 when never stored. */
	public static long getServerRegIdExpTimeMs(Context context)
	{
		return getLongPref(context, PREF_LONG_SERVER_REGID_EXP_TIME_MS);
	}

	/** Stores when the server's registration expires (ms since the epoch). */
	public static void setServerRegIdExpTimeMs(Context context, long lExpTimeMs)
	{
		setLongPref(context, PREF_LONG_SERVER_REGID_EXP_TIME_MS, lExpTimeMs);
	}

	/** The app version code the id was registered with, 0 when never stored. */
	public static int getAppVersion(Context context)
	{
		return getIntPref(context, PREF_INT_APP_VERSION);
	}

	/** Stores the app version code the id was registered with. */
	public static void setAppVersion(Context context, int iAppVersion)
	{
		setIntPref(context, PREF_INT_APP_VERSION, iAppVersion);
	}

	/** Stores the CSF login the registration was sent with. */
	public static void setCsfLogin(Context context, String sCsfLogin)
	{
		setPref(context, PREF_STRING_CSF_LOGIN, sCsfLogin);
	}

	/** Stores the CSF password the registration was sent with. */
	public static void setCsfPassword(Context context, String sCsfPassword)
	{
		setPref(context, PREF_STRING_CSF_PASSWORD, sCsfPassword);
	}
}
