/*
 * Keeps the app's persistent settings in the SharedPreferences file named by KEY, opened in mode 0
 * (MODE_PRIVATE). Each setter here commits its change synchronously with commit() before
 * returning. Generic typed getters and setters sit under many per-key helpers for registration,
 * login, forwarding, greetings, status and app-config values, and several of those store JSON text
 * and parse it back on read. Offer lists written by setOffersInfo or the single-value setters are
 * read back by setAccountState(Context), which turns them into an integer code under
 * PREF_INT_ACCOUNT_STATE, so the offer prefs must be written before that recomputation runs. A
 * static Facebook instance is cached next to its stored token and expiry.
 */
package com.norrolor.android.cimvvm.persistance;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;
import com.norrolor.android.cimvvm.model.CSFGreetings;
import com.norrolor.android.cimvvm.model.TPSVMAppConfigsResponse;
import com.norrolor.android.cimvvm.util.MyGreetingSetting;
import com.norrolor.api.vvm.VvmStatusResponse;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers never create an instance; the only shared in-memory state is
 * m_facebook, and everything else lives in the preference file.
 */
public class TPSVMPreference {
	/**
	 * Log tag passed to every MyLog call in this class.
	 */
	private static final String TAG = "TPSVMPref";
	/**
	 * File name handed to getSharedPreferences by every accessor below; changing it points the app
	 * at a new, empty preference file.
	 */
	public final static String KEY = "TPSVM";
		
	public final static String PREF_STRING_NUMBER = "number";
	public final static String PREF_INT_PID = "pid";
	public final static String PREF_STRING_PIN = "pin"; 
	public final static String PREF_STRING_PIN_STATE = "pin_changed"; 
	public final static String PREF_STRING_CID_STATE = "badcid"; 
	public final static String PREF_STRING_FWD_DIGITS = "fwd_digits";
	public final static String PREF_STRING_UNFWD_DIGITS = "unfwd_digits";
	public final static String PREF_STRING_AVAILABLE_OFFERS = "availableoffers";
	public final static String PREF_STRING_HAD_OFFERS = "hadoffers";
	public final static String PREF_STRING_HAS_OFFERS = "hasoffers";
	public final static String PREF_STRING_PENDING_OFFERS = "pendingoffers";
	public final static String PREF_GET_OFFERS_TIME_STAMP = "getofferstimestamp";
	public final static String PREF_STRING_FEATURES = "features";
	public final static String PREF_STRING_CAPABILITIES = "capabilities";
	public final static String PREF_BOOLEAN_INJEOPARDY = "injeopardy";
	public final static String PREF_STRING_ACCOUNT_STATE = "stringAccountstate"; 
	public final static String PREF_INT_ACCOUNT_STATE = "intAccountstate"; 
	public final static String PREF_ALTERNATE_MOBILE_NUMBER = "alternatemobnum";
	public static final String PREF_GET_OFFERS_FORCE_REFRESH_DELAY = "gofrd";

	
	/**
	 * Read by getDebugLevel, which falls back to 1 when the key is absent.
	 */
	public final static String PREF_INT_DEBUG_LEVEL = "debug_level";


	// Hint bar counters.
	public final static String PREF_HB_MSG_LIST_ENABLED = "hb_ml_ena";
		public final static String PREF_HB_MSG_LIST_0_ENABLED = "hb_ml_0_ena";
		public final static String PREF_HB_MSG_LIST_0_COUNT = "hb_ml_0_cnt";
	public final static String PREF_HB_MSG_DET_ENABLED = "hb_md_ena";
		public final static String PREF_HB_MSG_DET_0_ENABLED = "hb_md_0_ena";
		public final static String PREF_HB_MSG_DET_0_COUNT = "hb_md_0_cnt";
	public final static String PREF_HB_GRP_LIST_ENABLED = "hb_gl_ena";
		public final static String PREF_HB_GRP_LIST_0_ENABLED = "hb_gl_0_ena";
		public final static String PREF_HB_GRP_LIST_0_COUNT = "hb_gl_0_cnt";
	public final static String PREF_HB_GRP_DET_ENABLED = "hb_gd_ena";
		/**
		 * The GRP_DET and GRP_FRI groups carry a next-index key plus three numbered enable/count
		 * pairs (0 to 2), while the other groups carry a single slot 0.
		 */
		public final static String PREF_HB_GRP_DET_NEXT_INDEX = "hb_gd_idx";
		public final static String PREF_HB_GRP_DET_0_ENABLED = "hb_gd_0_ena";
		public final static String PREF_HB_GRP_DET_0_COUNT = "hb_gd_0_cnt";

		public final static String PREF_HB_GRP_DET_1_ENABLED = "hb_gd_1_ena";
		public final static String PREF_HB_GRP_DET_1_COUNT = "hb_gd_1_cnt";

		public final static String PREF_HB_GRP_DET_2_ENABLED = "hb_gd_2_ena";
		public final static String PREF_HB_GRP_DET_2_COUNT = "hb_gd_2_cnt";


	public final static String PREF_HB_GRP_FRI_ENABLED = "hb_gf_ena";
		public final static String PREF_HB_GRP_FRI_NEXT_INDEX = "hb_gf_idx";
		public final static String PREF_HB_GRP_FRI_0_ENABLED = "hb_gf_0_ena";
		public final static String PREF_HB_GRP_FRI_0_COUNT = "hb_gf_0_cnt";

		public final static String PREF_HB_GRP_FRI_1_ENABLED = "hb_gf_1_ena";
		public final static String PREF_HB_GRP_FRI_1_COUNT = "hb_gf_1_cnt";

		public final static String PREF_HB_GRP_FRI_2_ENABLED = "hb_gf_2_ena";
		public final static String PREF_HB_GRP_FRI_2_COUNT = "hb_gf_2_cnt";


	public static final String PREF_STRING_USER_HANDLE = "uhand";
	public final static String PREF_INT_DAYS_LEFT = "daysleft";
	public final static String PREF_STRING_OFFER = "offer";
	public final static String PREF_STRING_PICKUP = "pickup";
	public final static String PREF_LONG_LAST_STATUS = "last_status_check";
	
	public final static String PREF_JSON_GREETINGS = "json_greetings";
	public final static String PREF_JSON_VVM_STATUS = "json_vvm_status";
	
	public final static String PREF_STRING_APPSTORE_REFERRER = "appstore_referrer";

	public final static String PREF_BOOL_SPEAKER_ON = "spk_on";
	public final static String PREF_STR_AUDIO_OUT = "audioout";
	
	public final static String PREF_JSON_GREETINGSETTING = "json_greeting_settings";
			

	// Web server config variables
	public final static String PREF_STR_NUMBER_WELCOME = "ap_welnum";	
	public final static String PREF_STR_URL_AVATAR = "ap_avurl";
	public final static String PREF_STR_PRICE = "ap_price";
	public final static String PREF_STR_VERSION_MINIMUM = "ap_minver";
	public final static String PREF_STR_VERSION_SUPPORTED = "ap_supver";
	public final static String PREF_STR_VERSION_NEW = "ap_newver";
	public final static String PREF_STR_URL_NEW = "ap_newurl";

	
	public final static String PREF_BOOL_IGNORE_WELCOME = "ign_wel";
	
	public final static String PREF_BOOL_REGISTERED = "registered";
	
	public final static String PREF_BOOL_ACCEPTED_TOS = "accepted_tos";
	
	public final static String PREF_BOOL_SERVICE_ENABLED = "service_enabled";

	public final static String PREF_STR_GREETING_FOLDER = "greetingfolder";

	public final static String PREF_BOOL_TRANSCRIPTION = "transcription";
	
	public final static String PREF_STRING_GREETING = "greeting";
	
	public final static String PREF_BOOL_FOUND_LOCAL_STATUS = "local_status";

	public final static String PREF_BOOL_FETCHED_GROUPS = "fetched_groups";
	
	public final static String PREF_BOOL_FETCHED_STATUS = "fetched_status";

	public final static String PREF_BOOL_SYNCED_PERSONAL_GREETING = "synced_per_greeting";	
	
	public final static String PREF_BOOL_NEED_REFRESH = "refresh";
	public final static String PREF_BOOL_FORCE_CHANGE_FORWARD_CALL = "force_forward";
	 
	public final static String PREF_BOOL_FORWARDING_ENABLED = "forwarding_enabled";
	
	// Facebook
	public final static String PREF_STRING_FACEBOOK_ACCESS_TOKEN = "access_token";
	/**
	 * Written by setFacebook and read by getFacebook as a long; getLongPref yields 0 when it is
	 * absent.
	 */
	public final static String PREF_LONG_FACEBOOK_EXPIRES = "expires_in";
	public final static String PREF_BOOL_FACEBOOK_INITIALIZED = "fb_init";
	
	public final static String PREF_STRING_REGISTRATION_ID = "registration_id";
	
	public final static String PREF_STRING_EMAIL = "email";
	public final static String PREF_STRING_EMAIL_ADDRESS = "emailaddr";
	public final static String PREF_STRING_SMS_SRC_NUM = "src";

	public final static String PREF_BOOL_CFBNA_CONFIRMED = "cfbna_conf";
	
	public final static String PREF_STRING_REACHME = "reachme";

	
	/**
	 * Lazily built by getFacebook and replaced or cleared by setFacebook and clearFacebook; it
	 * lives for the process, separate from the stored token and expiry.
	 */
	private static Facebook m_facebook = null;
	

	/**
	 * Stores a string under sName; a null sValue goes to putString unchanged, with no
	 * substitution.
	 */
	public static void setPref(Context context, String sName, String sValue){
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setPref:" + MyUtils.STR(sName) + "=" + MyUtils.STR(sValue));
		
		// Mode 0 is MODE_PRIVATE, the same mode every other accessor here uses, so they all share
		// one file.
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(sName, sValue);
		// commit() writes synchronously and blocks the calling thread until the file is written;
		// apply() would return before the write.
		editor.commit();
		
	}
	
	/**
	 * Same write pattern as setPref, for an int; read it back with getIntPref, since the typed
	 * getters do not convert between types.
	 */
	public static void setIntPref(Context context, String sName, int nValue){
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setIntPref:" + sName + "=" + nValue);
		
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(sName, nValue);
		editor.commit();
		
	}
	
	/**
	 * Stores a long, used here for the Facebook expiry; getLongPref reads it back with 0 as the
	 * default.
	 */
	public static void setLongPref(Context context, String sName, long lValue){
		
		if (MyLog.DEBUG) MyLog.d(TAG, "setLongPref:" + sName + "=" + lValue);
		
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(sName, lValue);
		editor.commit();
		
	}

	/**
	 * 
	 * @param context
	 * @param sName
	 * @return String: may be null if not set
	 */
	public static String getPrefAllowNull(Context context, String sName){
		
		 // A null default lets callers tell an absent key apart from a stored empty string, which
		 // getPref(Context, String) cannot do because it defaults to "".
		 String sValue = context.getSharedPreferences(KEY, 0).getString(sName, null);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "getPref:" + sValue);
		
		return sValue;
	}
	
	/**
	 * Absent keys come back as "", never null, so the JSON getters below fail to parse and return
	 * null for a key that was never set.
	 */
	public static String getPref(Context context,  String sName){
		return getPref(context.getSharedPreferences(KEY, 0), sName, "");
	}
	
	/**
	 * Delegates to the SharedPreferences overload so the catch-and-default handling lives in one
	 * place.
	 */
	public static String getPref(Context context, String sName, String sDefault){
	
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		return getPref(settings, sName, sDefault);
		
	}
	
	/**
	 * Returns sDefault when the key is absent or when reading it throws, so a caller always gets
	 * either the stored string or the default.
	 */
	public static String getPref(SharedPreferences settings, String sName, String sDefault){
	
		String sValue = sDefault;
	
		try {
			// SharedPreferences.getString throws ClassCastException when the key holds a
			// non-string value, such as a boolean; the catch below turns that into the default.
			sValue = settings.getString(sName, sDefault);
		} catch (Exception e) {
			// Only the failure is logged; sValue still holds sDefault from the assignment above.
			if (MyLog.ERROR) MyLog.e(TAG, "getPref:" + MyUtils.STR(sName) + " FAILED!!!");
		}
		if (MyLog.DEBUG) MyLog.d(TAG, "getPref:" + MyUtils.STR(sValue) + " default=" + MyUtils.STR(sDefault));
		
		return sValue;
		
	}
	
	/**
	 * Missing keys read as 0. Unlike getPref, nothing is caught here, so a key holding another
	 * type makes the call throw.
	 */
	public static int getIntPref(Context context, String sName){
			
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);

		int nDefault = 0;
		
		// getInt returns nDefault only when the key is absent; a stored 0 and a missing key look
		// the same to callers.
		int nValue = settings.getInt(sName, nDefault);
		if (MyLog.DEBUG) MyLog.d(TAG, "getIntPref(" + sName + ")=" + nValue + " default=" + nDefault);
		
		return nValue;
		
	}
	
	/**
	 * Same as the two-argument form, but the caller picks the value returned for an absent key, as
	 * getDebugLevel does with 1.
	 */
	public static int getIntPref(Context context, String sName, int iDefault){
			
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);

		int nValue = settings.getInt(sName, iDefault);
		if (MyLog.DEBUG) MyLog.d(TAG, "getIntPref(" + sName + ")=" + nValue + " default=" + iDefault);
		
		return nValue;
		
	}
	
	/**
	 * Missing keys read as 0; getEstimatedDaysLeft relies on that 0 to skip its date adjustment
	 * when no offer timestamp has been stored.
	 */
	public static long getLongPref(Context context, String sName){
		
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		long lDefault = 0;
		
		long lValue = settings.getLong(sName, lDefault);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "getLongPref(" + sName + ")=" + lValue + " default=" + lDefault);
		
		return lValue;
		
	}
	
	/**
	 * The caller supplies the default; the wrappers below pass false, except getSpeakerPhoneState,
	 * which passes its own argument through.
	 */
	public static boolean getBoolPref(Context context, String sName, boolean bDefault){
		
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		boolean bValue = settings.getBoolean(sName, bDefault);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "getBoolPref(" + sName + ")=" + bValue + " default=" + bDefault );
		
		return bValue;
				
	}
	
	/**
	 * Boolean counterpart of setPref, committed synchronously; most boolean flag helpers below use
	 * it or repeat the same pattern inline.
	 */
	public static void setBoolPref(Context context, String sName, boolean bValue){
		
		if (MyLog.DEBUG) MyLog.d(TAG, "setBoolPref(" + sName + ")=" + bValue);
		
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(sName, bValue);
		editor.commit();
		
	}
		
	/**
	 * Reads the same key that setAcceptedTos writes; false until acceptance has been stored.
	 */
	public static boolean hasAcceptedTos(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		boolean bAcceptedTos = settings.getBoolean(PREF_BOOL_ACCEPTED_TOS, false);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling hasAcceptedTerms:" + bAcceptedTos);
		
		return bAcceptedTos;
	}
	
	/**
	 * Writes PREF_BOOL_ACCEPTED_TOS directly instead of through setBoolPref, with the same commit
	 * behaviour.
	 */
	public static void setAcceptedTos(Context context, boolean bTrueOrFalse) {
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setAcceptedTOS:" + bTrueOrFalse);

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_BOOL_ACCEPTED_TOS, bTrueOrFalse);
		editor.commit();
		
	}
	
	/**
	 * Stored as a plain string through setPref; a null sRegId is passed straight to putString.
	 */
	public static void setRegistrationId(Context context, String sRegId) {
		
		setPref(context, PREF_STRING_REGISTRATION_ID, sRegId);
		
	}
	
	/**
	 * Returns "" rather than null when no registration id has been stored.
	 */
	public static String getRegistrationId(Context context) {
		
		return getPref(context, PREF_STRING_REGISTRATION_ID);
		
	}

	/**
	 * False until setRegistered or setLoginInfo has written PREF_BOOL_REGISTERED.
	 */
	public static boolean isRegistered(Context context) {
		
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		boolean bRegistered = settings.getBoolean(PREF_BOOL_REGISTERED, false);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling isRegistered:" + bRegistered);
		
		return bRegistered;
		
	}
	
	/**
	 * setLoginInfo writes this same key as part of a larger commit; whichever call commits last
	 * wins.
	 */
	public static void setRegistered(Context context, boolean bTrueOrFalse) {
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setRegistered:" + bTrueOrFalse);

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_BOOL_REGISTERED, bTrueOrFalse);
		editor.commit();
		
	}
	
	/**
	 * The flag is written only by setLoginInfo in this class; an absent key reads as false.
	 */
	public static boolean hasTranscription(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		boolean bHasTranscription = settings.getBoolean(PREF_BOOL_TRANSCRIPTION, false);
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling hasTranscription:" + bHasTranscription);
		
		return bHasTranscription;
	}
	

	/**
	 * Paired with getServiceEnabled, which reads the same key with a false default.
	 */
	public static void setServiceEnabled(Context context, boolean bEnabled) {
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setServiceEnabled:" + bEnabled);

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_BOOL_SERVICE_ENABLED, bEnabled);
		editor.commit();
		
	}
	
	/**
	 * An absent key means the service is reported as disabled.
	 */
	public static boolean getServiceEnabled(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		boolean bEnabled = settings.getBoolean(PREF_BOOL_SERVICE_ENABLED, false);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setServiceEnabled:" + bEnabled);
		
		return bEnabled;
	}
	
	/**
	 * Null is stored as "" so that getReachMe, which also defaults to "", gives callers the same
	 * value whether the key was cleared or never set.
	 */
	public static void setReachMe(Context context, String sReachMe) {
		
		// Without this, putString(null) would go into the file and later reads would fall back to
		// the "" default anyway; normalising here keeps the stored value explicit.
		if(sReachMe == null){
			sReachMe = "";
		}
		
		if(MyLog.DEBUG) MyLog.d(TAG, "Calling setReachMe:" + sReachMe);

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putString( PREF_STRING_REACHME, sReachMe);
		editor.commit();
		
	}
	
	public static String getReachMe(Context context) {
		return TPSVMPreference.getPref(context,  PREF_STRING_REACHME);			
	}

	
	/**
	 * Same null-to-"" normalisation as setReachMe, so getEmailAddr never returns null.
	 */
	public static void setEmailAddr(Context context, String sEmailAddr) {
		
		if(sEmailAddr == null){
			sEmailAddr = "";
		}
		
		if(MyLog.DEBUG) MyLog.d(TAG, "Calling setEmailAddr:" + sEmailAddr);

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putString( PREF_STRING_EMAIL_ADDRESS, sEmailAddr);
		editor.commit();
		
	}
	
	public static String getEmailAddr(Context context) {
		
		return TPSVMPreference.getPref(context, PREF_STRING_EMAIL_ADDRESS);
	
	}
	
	/**
	 * Unlike setEmailAddr, a null sNumber is not replaced, so it goes to putString unchanged.
	 */
	public static void setSMSFromNumber(Context context, String sNumber){
		if (MyLog.DEBUG) MyLog.d(TAG, "setSMSFromNumber:" + sNumber);

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_STRING_SMS_SRC_NUM, sNumber);
		editor.commit();
		
	}
	
	public static String getSMSFromNumber(Context context){
		
		return TPSVMPreference.getPref(context, PREF_STRING_SMS_SRC_NUM);
		
	}


	/**
	 * Read back by getForwardingEnabled with a false default.
	 */
	public static void setForwardingEnabled(Context context, boolean bEnabled) {
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setForwardingEnabled:" + bEnabled);

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_BOOL_FORWARDING_ENABLED, bEnabled);
		editor.commit();
		
	}
	
	public static boolean getForwardingEnabled(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		boolean bEnabled = settings.getBoolean(PREF_BOOL_FORWARDING_ENABLED, false);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling getForwardingEnabled:" + bEnabled);
		
		return bEnabled;
	}

	
	/**
	 * Stores the has and pending offers from a getoffersinfo response
	 * @param context
	 * @param sNumber
	 * @param sPIN
	 * @param iPersonID
	 * @param jaHasOffers
	 * @param jaPendingOffers
	 */
	public static void acceptOfferInfo(Context context, String sNumber, String sPIN, 
			int iPersonID, JSONArray jaHasOffers, JSONArray jaPendingOffers){
		
		// Writes only the has and pending lists, both in one commit, so a reader never sees one
		// list updated without the other.
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling acceptOfferInfo");

		// Both arrays are dereferenced, so neither may be null; toString() stores compact JSON
		// text that getHasOffers and getPendingOffers parse back.
		String sHasOffers = jaHasOffers.toString();
		String sPendingOffers = jaPendingOffers.toString();

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_STRING_HAS_OFFERS, sHasOffers);
		editor.putString(PREF_STRING_PENDING_OFFERS, sPendingOffers);
	
		editor.commit();
		
	}
	
	/**
	 * Writes the same two keys in the same way as acceptOfferInfo, also in a single commit.
	 */
	public static void removePendingOfferInfo(Context context, String sNumber, String sPIN, 
			int iPersonID, JSONArray jaHasOffers, JSONArray jaPendingOffers){
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling acceptOfferInfo");

		String sHasOffers = jaHasOffers.toString();
		String sPendingOffers = jaPendingOffers.toString();

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_STRING_HAS_OFFERS, sHasOffers);
		editor.putString(PREF_STRING_PENDING_OFFERS, sPendingOffers);
	
		editor.commit();
		
	}

	
	/**
	 * Sets the personal information prefs based on getofferinfo response info
	 * 
	 * @param context
	 * @param sNumber
	 * @param sPIN
	 * @param iPersonalId
	 * @param jaHasOffers
	 * @param jaHadOffers
	 * @param jaAvailableOffers
	 * @param jaPendingOffers
	 * @param jaFeatures
	 * @param jaCapabilities
	 * @param iDaysLeft
	 * @param bInJeopardy
	 * @param sAccount
	 */
	public static void setOffersInfo(Context context, String sNumber, String sPIN, int iPersonalId, JSONArray jaHasOffers,
			JSONArray jaHadOffers, JSONArray jaAvailableOffers, 
			JSONArray jaPendingOffers, JSONArray jaFeatures, JSONArray jaCapabilities, int iDaysLeft, 
			boolean bInJeopardy, String sAccount){
		
		// Writes account number, PIN, person id, the four offer lists, the optional features and
		// capabilities, days left, the jeopardy flag and the raw account state string in one
		// commit.
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setOffersInfo");
		
		// The four offer arrays are dereferenced and must be non-null; only jaFeatures and
		// jaCapabilities are checked.
		String sHasOffers = jaHasOffers.toString();
		String sHadOffers = jaHadOffers.toString();
		String sAvailableOffers = jaAvailableOffers.toString();
		String sPendingOffers = jaPendingOffers.toString();
		// A null features or capabilities array leaves the stored value in place instead of
		// clearing it, because nothing is put for that key.
		String sFeatures = null;
		if (jaFeatures != null){
			sFeatures = jaFeatures.toString();
		}
		String sCapabilities = null;
		if (jaCapabilities != null){
			sCapabilities = jaCapabilities.toString();
		}
		
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_STRING_NUMBER, sNumber);
		editor.putString(PREF_STRING_PIN, sPIN);
		editor.putInt(PREF_INT_PID, iPersonalId);
		editor.putString(PREF_STRING_HAS_OFFERS, sHasOffers);
		editor.putString(PREF_STRING_HAD_OFFERS, sHadOffers);
		editor.putString(PREF_STRING_AVAILABLE_OFFERS, sAvailableOffers);
		editor.putString(PREF_STRING_PENDING_OFFERS, sPendingOffers);
		if (sFeatures != null){
			editor.putString(PREF_STRING_FEATURES, sFeatures);

		}
		if (sCapabilities != null){
			editor.putString(PREF_STRING_CAPABILITIES, sCapabilities);

		}
		editor.putInt(PREF_INT_DAYS_LEFT, iDaysLeft);
		editor.putBoolean(PREF_BOOLEAN_INJEOPARDY, bInJeopardy);
		editor.putString(PREF_STRING_ACCOUNT_STATE, sAccount);

		// setAccountState is not called here; the integer account state only changes when a caller
		// runs setAccountState afterwards.
		editor.commit();
		
	}

	/**
	 * Each setter below commits on its own, so this can cause up to seven separate writes;
	 * setFeatures and setCapabilities skip theirs when given null. bInJeopardy must not be null,
	 * because setBoolPref takes a primitive and unboxing null throws.
	 */
	public static void setOffersInfo(Context context, String sHasOffers,
			String sHadOffers, String sAvailableOffers, String sFeatures, String sCapabilities, 
			Boolean bInJeopardy, String sAccountState) {
		
		// Each string becomes a one-element JSON array, for example "paid" becomes ["paid"], which
		// the JSON getters later parse back.
		setHasOffers(context, sHasOffers);
		setHadOffers(context, sHadOffers);
		setAvailableOffers(context, sAvailableOffers);
		setFeatures(context, sFeatures);
		setCapabilities(context, sCapabilities);
		setInJeopardyOffers(context, bInJeopardy);
		setAccountStateOffers(context, sAccountState);
		
	}

	/**
	 * Recomputes the account state from the stored offer prefs
	 */
	public static void setAccountState(Context context) {
		
		// Uses getEstimatedDaysLeft rather than the raw stored count, so the trial branches see
		// days already reduced by the time since the offer timestamp.
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		JSONArray jaHasOffers = TPSVMPreference.getHasOffers(context);
		JSONArray jaHadOffers = TPSVMPreference.getHadOffers(context);
		JSONArray jaAvailableOffers = TPSVMPreference.getAvailableOffers(context);
		JSONArray jaFeatures = TPSVMPreference.getFeatures(context);
		JSONArray jaCapabilities = TPSVMPreference.getCapabilities(context);
		int iDaysLeft = TPSVMPreference.getEstimatedDaysLeft(context);
		boolean bInJeopardy = TPSVMPreference.getInJeopardy(context);
		String sAccountState = TPSVMPreference.getAccountState(context);
		// A list that was never stored reads as "", fails to parse and comes back null, and an
		// empty account state also skips the call, so PREF_INT_ACCOUNT_STATE keeps its previous
		// value.
		if (jaHasOffers != null && jaHadOffers != null && jaAvailableOffers != null && !MyUtils.isEmpty(sAccountState)){
			setAccountState(context, jaHasOffers, jaHadOffers, jaAvailableOffers, jaFeatures, jaCapabilities, iDaysLeft, bInJeopardy, sAccountState);
		}

		
	}
	/**
	 * @param context
	 * @param jaHasOffers
	 * @param jaHadOffers
	 * @param jaAvailableOffers
	 * @param jaFeatures
	 * @param jaCapabilities
	 * @param iDaysLeft
	 * @param bInJeopardy
	 * @param sAccountState
	 */
	public static void setAccountState(Context context, JSONArray jaHasOffers, JSONArray jaHadOffers,
			JSONArray jaAvailableOffers, JSONArray jaFeatures, JSONArray jaCapabilities,
			int iDaysLeft, boolean bInJeopardy, String sAccountState) {

		// Example: "active,grace" gives sub-state "grace" and first token "active". With plain
		// "active" the split yields one element, index 1 throws, the catch logs it and
		// sAccountSubState stays "", while aAccountSubState still holds ["active"].
		String sAccountSubState = "";
		String[] aAccountSubState = null;
		try{
		// split(",") runs before the index access, so aAccountSubState is set even when the index
		// lookup below throws.
		aAccountSubState = sAccountState.split(",");
			sAccountSubState = aAccountSubState[1];
			if (MyLog.DEBUG) MyLog.d(TAG, "account sub-state: "+sAccountSubState);
		} catch (Exception e) {
			if (MyLog.ERROR) MyLog.e(TAG, "account sub-state doesn't exist.  Account State = "+sAccountState);
		}

		// Each flag starts false and becomes true only when some element equals the exact
		// lowercase literal; case and whitespace differences do not match.
		boolean bHasOfferTPSVM = false;		
		boolean bHasOfferTrial = false;
		boolean bHasOfferPaid = false;
		boolean bHasOfferOnHold = false;

		boolean bHadOfferTrial = false;
		boolean bHadOfferPaid = false;
		boolean bHadOfferOnHold = false;

		// The trial branches below need bHasOfferTrial, bAvailableOfferPaid and
		// bAvailableOfferOnHold together, then split on iDaysLeft: 15 gives 0, 45 gives 11, and 0
		// or -3 gives 1.
		boolean bAvailableOfferTrial = false;
		boolean bAvailableOfferPaid = false;
		boolean bAvailableOfferOnHold = false;
		boolean bAvailableOfferBlank = false;
		
		// Compile Has Offers
		for(int i = 0; i < jaHasOffers.length(); i++){
			try {
				// The has list is the only one checked for "tpsvm", which feeds the near-last
				// branch that writes 10.
				String sVal = MyUtils.STR(jaHasOffers.getString(i));
				MyLog.i(TAG, "iterating jaHasOffers: "+sVal);

				if (sVal.equals("trial"))
					bHasOfferTrial = true;
				if (sVal.equals("paid"))
					bHasOfferPaid = true;					
				if (sVal.equals("onhold"))
					bHasOfferOnHold = true;
				if (sVal.equals("tpsvm"))
					bHasOfferTPSVM = true;

			} catch (JSONException e) {
				// A failure reading one element skips only that element; the loop continues with
				// the next index.
				if (MyLog.ERROR) MyLog.e(TAG, "iterating jaHasOffers: found no matches");
			}
		}
	
		// Compile Had Offers
		for(int i = 0; i < jaHadOffers.length(); i++){
			try {

				// The had list is walked the same way, calling getString again for each
				// comparison.
				MyLog.i(TAG, "iterating jaHadOffers: "+jaHadOffers.getString(i));
				
				if (jaHadOffers.getString(i).equals(MyUtils.STR("trial")))
					bHadOfferTrial = true;
				if (jaHadOffers.getString(i).equals(MyUtils.STR("paid")))
					bHadOfferPaid = true;					
				if (jaHadOffers.getString(i).equals(MyUtils.STR("onhold")))
					bHadOfferOnHold = true;			

			} catch (JSONException e) {
				if (MyLog.ERROR) MyLog.e(TAG, "iterating jaHadOffers: found no matches");
			}
		}
		
		// Compile Available Offers
		for(int i = 0; i < jaAvailableOffers.length(); i++){
			try {
				
				// Example: ["paid","onhold"] sets both bAvailableOfferPaid and
				// bAvailableOfferOnHold, which every trial branch requires.
				MyLog.i(TAG, "iterating jaAvailableOffers: "+jaAvailableOffers.getString(i));
				
				if (jaAvailableOffers.getString(i).equals(MyUtils.STR("trial")))
					bAvailableOfferTrial = true;
				if (jaAvailableOffers.getString(i).equals(MyUtils.STR("paid")))
					bAvailableOfferPaid = true;					
				if (jaAvailableOffers.getString(i).equals(MyUtils.STR("onhold")))
					bAvailableOfferOnHold = true;
				

			
			} catch (JSONException e) {
				if (MyLog.ERROR) MyLog.e(TAG, "iterating jaAvailableOffers: found no matches");
			}
		}
		
		// Blank means zero elements only; a list with entries that match none of the literals
		// leaves bAvailableOfferBlank false.
		if (MyLog.INFO) MyLog.i(TAG, "jaAvailableOffers.length = "+jaAvailableOffers.length());
		if(jaAvailableOffers.length() == 0)
			bAvailableOfferBlank = true;			
		
		
		// The first matching branch wins and exactly one setIntPref runs. Examples: has onhold,
		// available paid, not in jeopardy gives 2. Has paid, available onhold, not in jeopardy,
		// with state "active" or a first token of "active" such as "active,grace", gives 4. State
		// exactly "suspended" gives 6. The same offer pairs while in jeopardy give 7 or 8. Has
		// onhold with an empty available list gives 9. "tpsvm" in has gives 10. Anything else
		// gives -1.
		if(bHasOfferTrial && bAvailableOfferPaid && bAvailableOfferOnHold && 
				(iDaysLeft > 0 && iDaysLeft <= 30)){
			// Trial offer with paid available and days remaining
				
			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 0);
			
		} else if(bHasOfferTrial && bAvailableOfferPaid && bAvailableOfferOnHold && iDaysLeft > 30){
			// Trial offer with more than 30 days remaining
				
			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 11);
			
		} else if(bHasOfferTrial && bAvailableOfferPaid && bAvailableOfferOnHold && iDaysLeft <= 0){
			// Else our trial has expired
			
			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 1);

		} else if(bHasOfferOnHold && bAvailableOfferPaid && !bInJeopardy){
			// Else if we have onhold offer and paid are available 
			// and we are not in jeopardy

			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 2);

		} else if(bHasOfferOnHold && bAvailableOfferPaid && !bInJeopardy){
			// Same condition as the previous branch

			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 3);

		} else if(bHasOfferPaid && bAvailableOfferOnHold && !bInJeopardy &&
				(sAccountState.equals("active") || aAccountSubState[0].equals("active"))){
			// Else if we have paid offer and onhold are available 
			// and we are not in jeopardy and the account is active

			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 4);

		} else if(bHasOfferOnHold && bAvailableOfferPaid && !bInJeopardy){
			// Same condition as an earlier branch

			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 5);
	
		} else if(sAccountState.equals("suspended")){
			// Else if account state is suspended
			
			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 6);
		} else if(bHasOfferPaid && bAvailableOfferOnHold && bInJeopardy){
			// Paid offer and in jeopardy
			
			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 7);
			
		} else if(bHasOfferOnHold && bAvailableOfferPaid && bInJeopardy){
			// Onhold offer and in jeopardy
			
			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 8);
			
		} else if (bHasOfferOnHold && bAvailableOfferBlank){
			// Onhold offer with no available offers
			
			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 9);
		} else if (bHasOfferTPSVM) {
			// if we have tpsvm offer
			
			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, 10);
			
		} else{
			// Else we don't know what to do
			setIntPref(context, TPSVMPreference.PREF_INT_ACCOUNT_STATE, -1);
		}			

	}
	
	/**
	 * Trace: has ["paid"], had ["trial"], available ["onhold"], not in jeopardy, state "active";
	 * the trial and onhold branches fail and the paid branch writes 4.
	 */
	public static void setAccountStateToPaid(Context context) {
		
		// Features and capabilities are passed as null, so their stored values stay untouched.
		setOffersInfo(context, "paid", "trial", "onhold", null, null, false, "active");
		
		// This must follow the write above, because the recomputation reads the offer lists back
		// from the file.
		setAccountState(context);
		
	}
	
	/**
	 * Trace: has ["onhold"], available ["paid"], not in jeopardy; the trial branches fail and the
	 * first onhold branch writes 2.
	 */
	public static void setAccountStateToOnHold(Context context) {
		
		setOffersInfo(context, "onhold", "trial", "paid", null, null, false, "active");
		
		setAccountState(context);
		
	}

	/**
	 * The value is placed between quotes with no escaping, so it should hold a plain token; a
	 * quote inside it would make getHasOffers fail to parse and return null.
	 */
	public static void setHasOffers(Context context, String sHasOffer){
		
		setPref(context, PREF_STRING_HAS_OFFERS, "[\"" + sHasOffer + "\"]");
		
	}

	
	public static void setHadOffers(Context context, String sHadOffer){
		
		setPref(context, PREF_STRING_HAD_OFFERS, "[\"" + sHadOffer + "\"]");
		
	}
	
	public static void setAvailableOffers(Context context, String sAvailableOffer){
		
		setPref(context, PREF_STRING_AVAILABLE_OFFERS, "[\"" + sAvailableOffer + "\"]");
		
	}
	
	/**
	 * Null leaves the stored features unchanged rather than writing ["null"].
	 */
	public static void setFeatures(Context context, String sFeatures){
		
		if (sFeatures != null){
			
			setPref(context, PREF_STRING_FEATURES, "[\"" + sFeatures + "\"]");
			
		}
		
	}

	public static void setCapabilities(Context context, String sCapabilities){
		
		if (sCapabilities != null){
			
			setPref(context, PREF_STRING_CAPABILITIES, "[\"" + sCapabilities + "\"]");
			
		}
		
	}

	/**
	 * Unboxes the Boolean when calling setBoolPref, so null here throws.
	 */
	public static void setInJeopardyOffers(Context context, Boolean bInJeopardyOffer){
		
		setBoolPref(context, PREF_BOOLEAN_INJEOPARDY, bInJeopardyOffer);
		
	}

	/**
	 * Stores the raw account state string, which setAccountState later splits on commas and
	 * compares with "active" and "suspended".
	 */
	public static void setAccountStateOffers(Context context, String sAccountStateOffer){
		
		setPref(context, TPSVMPreference.PREF_STRING_ACCOUNT_STATE, sAccountStateOffer);
		
	}

	
	/**
	 * Returns null when the key is absent, because the "" default is not a valid JSON array, or
	 * when the stored text fails to parse.
	 */
	public static JSONArray getHasOffers(Context context){
		JSONArray jaHasOffer = null;
		try {
			// The other list getters below use this same parse-or-null pattern on their own keys.
			jaHasOffer  = new JSONArray(TPSVMPreference.getPref(context, PREF_STRING_HAS_OFFERS));
		} catch (JSONException e) {
			if (MyLog.DEBUG) MyLog.d(TAG, "getHasOffers(): Failed to convert string to JSONArray");
		}
		
		return jaHasOffer;
	}

	public static JSONArray getHadOffers(Context context){
		JSONArray jaHadOffer = null;
		try {
			jaHadOffer  = new JSONArray(TPSVMPreference.getPref(context, PREF_STRING_HAD_OFFERS));
		} catch (JSONException e) {
			if (MyLog.DEBUG) MyLog.d(TAG, "getHadOffers(): Failed to convert string to JSONArray");
		}
		
		return jaHadOffer;
	}

	public static JSONArray getAvailableOffers(Context context){
		JSONArray jaAvailableOffer = null;
		try {
			jaAvailableOffer  = new JSONArray(TPSVMPreference.getPref(context, PREF_STRING_AVAILABLE_OFFERS));
		} catch (JSONException e) {
			if (MyLog.DEBUG) MyLog.d(TAG, "getAvailableOffers(): Failed to convert string to JSONArray");
		}
		
		return jaAvailableOffer;
	}
	
	public static JSONArray getPendingOffers(Context context){
		JSONArray jaPendingOffer = null;
		try {
			jaPendingOffer  = new JSONArray(TPSVMPreference.getPref(context, PREF_STRING_PENDING_OFFERS));
		} catch (JSONException e) {
			if (MyLog.DEBUG) MyLog.d(TAG, "getPendingOffers(): Failed to convert string to JSONArray");
		}
		
		return jaPendingOffer;
	}

	public static JSONArray getFeatures(Context context){
		JSONArray jaFeatures = null;
		try {
			jaFeatures  = new JSONArray(TPSVMPreference.getPref(context, PREF_STRING_FEATURES));
		} catch (JSONException e) {
			if (MyLog.DEBUG) MyLog.d(TAG, "getFeatures(): Failed to convert string to JSONArray");
		}
		
		return jaFeatures;
	}

	public static JSONArray getCapabilities(Context context){
		JSONArray jaCapabilities = null;
		try {
			jaCapabilities  = new JSONArray(TPSVMPreference.getPref(context, PREF_STRING_CAPABILITIES));
		} catch (JSONException e) {
			if (MyLog.DEBUG) MyLog.d(TAG, "getCapabilities(): Failed to convert string to JSONArray");
		}
		
		return jaCapabilities;
	}

	/**
	 * Ages the stored days-left count by whole days elapsed since the stored offer timestamp; the
	 * result is returned but never written back.
	 */
	public static int getEstimatedDaysLeft(Context context){
		int nDaysLeft = TPSVMPreference.getIntPref(context, PREF_INT_DAYS_LEFT);
		
		// 0 when no timestamp is stored, which skips the adjustment below and returns the raw
		// count.
		long lOfferTimeStamp = TPSVMPreference.getLongPref(context, PREF_GET_OFFERS_TIME_STAMP);
		long lCurrTimeStamp = System.currentTimeMillis();
		
		if (MyLog.INFO) MyLog.i(TAG, "getEstDaysLeft daysLeft=" + nDaysLeft + " OfferTimeStamp=" + lOfferTimeStamp + " CurrTimeStamp=" + lCurrTimeStamp);

		// Only modify it if both timestamps are valid
		if (lOfferTimeStamp > 0 && lCurrTimeStamp > 0){
						
			// Integer division by 86400000, the milliseconds in a day, truncates: 1.9 days counts
			// as 1. Example: 30 days stored, timestamp 3 days old, delta 3, result 27.
			long lDeltaInDays = ((lCurrTimeStamp - lOfferTimeStamp) / 86400000L);
			
			// Only modify if the delta does not exceed the original days so the result never goes negative
			if (lDeltaInDays <= nDaysLeft){
				
				if (MyLog.INFO) MyLog.i(TAG, "getEstDaysLeft Modifying DaysLeft daysLeft=" + nDaysLeft + " lDelta=" + lDeltaInDays);
				// When the delta exceeds the stored count, for example 40 against 30, this is
				// skipped and 30 is returned unchanged.
				nDaysLeft = (int)(nDaysLeft - lDeltaInDays);
				
			}
		
		}
		
		// Return whatever we have left now
		return nDaysLeft;
		
	}
	/**
	 * The raw stored count with no ageing; compare getEstimatedDaysLeft.
	 */
	public static int getDaysLeft(Context context){
		return TPSVMPreference.getIntPref(context, PREF_INT_DAYS_LEFT);
	}
	
	/**
	 * False when the flag was never stored.
	 */
	public static boolean getInJeopardy(Context context){
		return TPSVMPreference.getBoolPref(context, PREF_BOOLEAN_INJEOPARDY, false);
	}
	
	/**
	 * Returns "" when unset, and setAccountState(Context) treats that as a reason to skip
	 * recomputation.
	 */
	public static String getAccountState(Context context){
		return TPSVMPreference.getPref(context, TPSVMPreference.PREF_STRING_ACCOUNT_STATE );		
	}
	
	/**
	 * Sets personal information prefs for the first time
	 * 
	 * @param context
	 * @param sNumber
	 * @param sPersonId
	 * @param sPIN
	 * @param sFwdDigits
	 * @param sUnFwdDigits
	 * @param bAlreadyRegistered
	 * @param sOffer
	 */
	public static void setRegInfo(
			Context context, 
			String sNumber, 
			int sPersonId,
			String sPIN, 
			String sFwdDigits, 
			String sUnFwdDigits, 
			boolean bAlreadyRegistered,
			String sOffer){
		
		// Number, person id, PIN, both digit strings, the pickup flag and the offer are written in
		// one commit.
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setRegInfo");

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_STRING_NUMBER, sNumber);
		editor.putInt(PREF_INT_PID, sPersonId);
		editor.putString(PREF_STRING_PIN, sPIN);
		editor.putString(PREF_STRING_FWD_DIGITS, sFwdDigits);
		editor.putString(PREF_STRING_UNFWD_DIGITS, sUnFwdDigits);
		// Stored with putBoolean, so read this key with getBoolPref; getPref would hit the
		// ClassCastException path and return its default.
		editor.putBoolean(TPSVMPreference.PREF_STRING_PICKUP, bAlreadyRegistered);
		editor.putString(PREF_STRING_OFFER, sOffer);
	
		editor.commit();
		
	}
	
	/**
	 * All seven config strings from oCfg are written in one commit; oCfg must be non-null.
	 */
	public static void setAppRes(
			Context context, 
			TPSVMAppConfigsResponse oCfg){
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setAppRes");
		
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_STR_NUMBER_WELCOME, oCfg.getWelcomeNumber());
		
		editor.putString(PREF_STR_URL_AVATAR, oCfg.getAppAvatarUrl());

		editor.putString(PREF_STR_PRICE, oCfg.getAppPrice());
	
		editor.putString(PREF_STR_VERSION_MINIMUM, oCfg.getMinVerString());
		editor.putString(PREF_STR_VERSION_SUPPORTED, oCfg.getSupVerString());
		editor.putString(PREF_STR_VERSION_NEW, oCfg.getNewVerString());
		editor.putString(PREF_STR_URL_NEW, oCfg.getNewUrl());
	
		editor.commit();
	}
		
	/**
	 * Any key missing from the file falls back to the built-in default passed to getPref, so a
	 * fresh install still gets a full config object.
	 */
	public static TPSVMAppConfigsResponse getAppRes(Context context){
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling getAppRes");
		
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);

		// Uses the SharedPreferences overload so the file is opened once for all seven reads.
		String sWelcomeNumber = TPSVMPreference.getPref(settings, TPSVMPreference.PREF_STR_NUMBER_WELCOME, "5555550100");
		String sAppAvatarUrl = TPSVMPreference.getPref(settings, TPSVMPreference.PREF_STR_URL_AVATAR, "http://m.labs.example/images/splash_logo.png");
		String sAppPrice = TPSVMPreference.getPref(settings, TPSVMPreference.PREF_STR_PRICE, "3.99");
		String sMinVer = TPSVMPreference.getPref(settings, TPSVMPreference.PREF_STR_VERSION_MINIMUM, "1.0.1");
		String sSupVer = TPSVMPreference.getPref(settings, TPSVMPreference.PREF_STR_VERSION_SUPPORTED, "1.0.1");
		String sNewVer = TPSVMPreference.getPref(settings, TPSVMPreference.PREF_STR_VERSION_NEW, "1.0.1");
		String sNewUrl = TPSVMPreference.getPref(settings, TPSVMPreference.PREF_STR_URL_NEW, "");
		
		// Stays null if the constructor throws; callers must handle a null result.
		TPSVMAppConfigsResponse cfgs = null;
		try{
			cfgs = new TPSVMAppConfigsResponse(sWelcomeNumber, sAppAvatarUrl, sAppPrice, sMinVer, sSupVer, sNewVer, sNewUrl);
		} catch (Exception e) {
			if (MyLog.ERROR) MyLog.e(TAG, "TPPREF:getAppRes:failed to construct response object");
		}
			
		return cfgs;
		
	}
	
	/**
	 * Writes the same key that setAppRes fills, so the last writer wins.
	 */
	public static void setAppPrice(Context context, String sAppPrice){
		setPref(context, TPSVMPreference.PREF_STR_PRICE, sAppPrice);
	}
	
	/**
	 * Uses the same fallback price as getAppRes, so both report one value when the key is unset.
	 */
	public static String getAppPrice(Context context){
		return TPSVMPreference.getPref(context, TPSVMPreference.PREF_STR_PRICE, "3.99");
	}
	
	 /**
	  * Same key as the person id written by setOffersInfo and setRegInfo.
	  */
	 public static void setPersonId(Context context, int nPersonId){
		 setIntPref(context, PREF_INT_PID, nPersonId);
	 }
	
	 /**
	  * Returns 0 when no person id has been stored.
	  */
	 public static int getPersonId(Context context){
		 return getIntPref(context, PREF_INT_PID);
	 }
	
	/**
	 * Reads the offer string written by setRegInfo; "" when never set.
	 */
	public static String getRegOffer(Context context){

		return getPref(context, PREF_STRING_OFFER);
		
	}
	
	/**
	 * setLoginInfo and setOffersInfo write this key too; whichever commits last wins.
	 */
	public static void setPIN(Context context, String sPIN){
		setPref(context, PREF_STRING_PIN, sPIN);
	}
	
	public static String getPIN(Context context){
		
		return getPref(context, PREF_STRING_PIN);
	}

	 /**
	  * Stored as a string, and getPINstate returns "" when unset.
	  */
	 public static void setPINstate(Context context, String sPINstate){
		 setPref(context, PREF_STRING_PIN_STATE, sPINstate);
	 }
	
	 public static String getPINstate(Context context){
		 return getPref(context, PREF_STRING_PIN_STATE);
	 }
	
	 /**
	  * Stored as a string, and getCIDstate returns "" when unset.
	  */
	 public static void setCIDstate(Context context, String sCIDstate){
		 setPref(context, PREF_STRING_CID_STATE, sCIDstate);
	 }
	
	 public static String getCIDstate(Context context){
		 return getPref(context, PREF_STRING_CID_STATE);
	 }
	
	/**
	 * Also written by setRegInfo; both store a plain string.
	 */
	public static void setFwdDigits(Context context, String sFwdDigits){
		
		setPref(context, PREF_STRING_FWD_DIGITS, sFwdDigits);
		
	}
	
	public static String getFwdDigits(Context context){
		
		return getPref(context, PREF_STRING_FWD_DIGITS);
	}

	public static void setUnFwdDigits(Context context, String sUnFwdDigits){
		
		setPref(context, PREF_STRING_UNFWD_DIGITS, sUnFwdDigits);
		
	}
	
	public static String getUnFwdDigits(Context context){
		
		return getPref(context, PREF_STRING_UNFWD_DIGITS);
	}

	/**
	 * getSpeakerPhoneState reads it back with a caller-supplied default.
	 */
	public static void setSpeakerPhoneState(Context context, boolean bOn){
		setBoolPref(context, PREF_BOOL_SPEAKER_ON, bOn);
	}
	
	/**
	 * bDefault is returned only when the flag was never stored.
	 */
	public static boolean getSpeakerPhoneState(Context context, boolean bDefault){
		return getBoolPref(context, PREF_BOOL_SPEAKER_ON, bDefault);
	}
		
	/**
	 * getAudioOut returns "" when nothing has been stored.
	 */
	public static void setAudioOut(Context context, String sAudioOut){
		setPref(context, PREF_STR_AUDIO_OUT, sAudioOut);
	}
	
	public static String getAudioOut(Context context){
		return getPref(context, PREF_STR_AUDIO_OUT);
	}
		
	/**
	 * False until setFetchedGroups(true) has run.
	 */
	public static boolean hasFetchedGroups(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		boolean bHasFetchedGroups = settings.getBoolean(TPSVMPreference.PREF_BOOL_FETCHED_GROUPS, false);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling hasFetchGroups:" + bHasFetchedGroups);
		
		return bHasFetchedGroups;
	}
	
	public static void setFetchedGroups(Context context, boolean bTrueOrFalse) {
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setFetchGroups:" + bTrueOrFalse);
	
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TPSVMPreference.PREF_BOOL_FETCHED_GROUPS, bTrueOrFalse);
		editor.commit();
		
	}

	/**
	 * False until setFetchedStatus(true) has run.
	 */
	public static boolean hasFetchedStatus(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		boolean bFetchedStatus = settings.getBoolean(TPSVMPreference.PREF_BOOL_FETCHED_STATUS, false);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling hasFetchedStatus:" + bFetchedStatus);
		
		return bFetchedStatus;
	}
	
	public static void setFetchedStatus(Context context, boolean bTrueOrFalse) {
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setFetchedStatus:" + bTrueOrFalse);
		
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TPSVMPreference.PREF_BOOL_FETCHED_STATUS, bTrueOrFalse);
		editor.commit();
		
	}
	
	/**
	 * False until setHasSyncedPersonalGreeting(true) has run.
	 */
	public static boolean hasSyncedPersonalGreeting(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
		
		boolean bSynced = settings.getBoolean(TPSVMPreference.PREF_BOOL_SYNCED_PERSONAL_GREETING, false);
				
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling hasSyncedPerGreet:" + bSynced);
		
		return bSynced;
	}
	
	public static void setHasSyncedPersonalGreeting(Context context, boolean bTrueOrFalse) {
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setSyncedPerGreet:" + bTrueOrFalse);

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TPSVMPreference.PREF_BOOL_SYNCED_PERSONAL_GREETING, bTrueOrFalse);
		editor.commit();
		
	}

	/**
	 * Removing an absent key is allowed and leaves the file as it was; later typed reads return
	 * their defaults.
	 */
	public static void removePref(Context context, String sName) {
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling remove");

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(sName);
		editor.commit();
		
	}

	/**
	 * clear() drops every key in this file, and the typed getters then return their defaults.
	 * m_facebook is not reset, so a cached Facebook object stays in memory.
	 */
	public static void removeAll(Context context) {
		
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling removeAll");

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
		
	}
	
	/**
	 * Builds the cached instance only on first use; later token changes in the file reach it only
	 * through setFacebook or clearFacebook.
	 */
	public static Facebook getFacebook(Context context) {
		
		if(m_facebook == null){
			m_facebook = new Facebook("YOUR_FACEBOOK_APP_ID"); 
			// null when no token is stored, since getPrefAllowNull is used rather than getPref
			// with its "" default.
			String sAccessToken = getPrefAllowNull(context, PREF_STRING_FACEBOOK_ACCESS_TOKEN);
			// 0 when no expiry is stored.
			long lExpires = getLongPref(context, PREF_LONG_FACEBOOK_EXPIRES);
			m_facebook.setAccessToken(sAccessToken);
			m_facebook.setAccessExpires(lExpires);	
		}
		
		return m_facebook;
		
	}
	
	/**
	 * Replaces the cache first; passing null only drops the cache and leaves the stored token and
	 * expiry in the file.
	 */
	public static void setFacebook(Context context, Facebook fb){

		m_facebook = fb;
		
		if (m_facebook != null){
			
			// Token and expiry go in two separate commits, so a failure between them can leave
			// only the token updated.
			setPref(context, PREF_STRING_FACEBOOK_ACCESS_TOKEN, fb.getAccessToken());
			setLongPref(context, PREF_LONG_FACEBOOK_EXPIRES, fb.getAccessExpires());
			
		}
		
	}
	
	/**
	 * Clears the cache and both stored keys, so the next getFacebook builds a fresh instance with
	 * a null token and 0 expiry.
	 */
	public static void clearFacebook(Context context) {

		m_facebook = null;
		
		removePref(context, PREF_STRING_FACEBOOK_ACCESS_TOKEN);
		removePref(context, PREF_LONG_FACEBOOK_EXPIRES);
	
	 }
	
	/**
	 * False when the flag was never set.
	 */
	public static boolean getNeedRefresh(Context context){
		return TPSVMPreference.getBoolPref(context, TPSVMPreference.PREF_BOOL_NEED_REFRESH, false);
	}
	
	public static void setNeedRefresh(Context context, boolean bValue){
		setBoolPref(context, TPSVMPreference.PREF_BOOL_NEED_REFRESH, bValue);
	}
		
	

	/**
	 * False when the flag was never set.
	 */
	public static boolean getForceChangeForwardCall(Context context){
		return TPSVMPreference.getBoolPref(context, TPSVMPreference.PREF_BOOL_FORCE_CHANGE_FORWARD_CALL, false);
	}
	
	public static void setForceChangeForwardCall(Context context, boolean bValue){
		setBoolPref(context, TPSVMPreference.PREF_BOOL_FORCE_CHANGE_FORWARD_CALL, bValue);
	}
	
	
	/**
	 * Stored as a string with no null handling, so null goes to putString unchanged.
	 */
	public static void setAlternateMobileNumber(Context context, String state){
		
		if(MyLog.DEBUG) MyLog.d(TAG, "sETTING setAlternateMobileNumber IN PREF: "+state);
		setPref(context, PREF_ALTERNATE_MOBILE_NUMBER, state);
	}

	/**
	 * Returns "" when the key is absent or when reading it throws.
	 */
	public static String getAlternateMobileNumber(Context context){
		String json = "";
		try{
			json = getPref(context, PREF_ALTERNATE_MOBILE_NUMBER);
		} catch(Exception e){
			if (MyLog.DEBUG) MyLog.d(TAG, "getAlternateMobileNumber: Failed "+e.toString());
		}

		return json;
	}		
	
	public static void setAppStoreReferrer(Context context, String sAppStoreReferrer) {
		
		setPref(context, PREF_STRING_APPSTORE_REFERRER, sAppStoreReferrer);
		
	}
	
	public static String getAppStoreReferrer(Context context) {
		
		return getPref(context, PREF_STRING_APPSTORE_REFERRER);
		
	 }

	/**
	 * The handle is written or removed by setLoginInfo; "" when absent.
	 */
	public static String getUserHandle(Context context) {

		return getPref(context, PREF_STRING_USER_HANDLE);
		
	}

	/**
	 * 
	 * @param context
	 * @param bRegistered 
	 * @param bHasTranscription 
	 * @param sUserHandle
	 * @param sPin
	 */
	public static void setLoginInfo(
			Context context, 
			boolean bRegistered, 
			boolean bHasTranscription, 
			String sUserHandle, 
			String sPin
			){
		
		// The PIN is logged only as null or ****, never as its value.
		if (MyLog.DEBUG) MyLog.d(TAG, "Calling setRegistered:" + bRegistered + " Handle:" + MyUtils.STR(sUserHandle) + " Pin:" + (sPin == null ? "null" : "****"));

		SharedPreferences settings = context.getSharedPreferences(KEY, 0);
				
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_BOOL_REGISTERED, bRegistered);
		editor.putBoolean(PREF_BOOL_TRANSCRIPTION, bHasTranscription);
		// A null handle removes the key instead of storing null, so getUserHandle then returns "".
		if (sUserHandle == null){
			editor.remove(PREF_STRING_USER_HANDLE);
		} else{
			editor.putString(PREF_STRING_USER_HANDLE, sUserHandle);
		}
		// Same for the PIN: null removes PREF_STRING_PIN, and getPIN then returns "".
		if (sPin == null){
			editor.remove(PREF_STRING_PIN);
		} else{
			editor.putString(PREF_STRING_PIN, sPin);		
		}
		
		// Both flags and both strings land in one commit.
		editor.commit();
		
	}

	/**
	 * joSettings must be non-null; its compact JSON text is stored and parsed back by
	 * getGreetings.
	 */
	public static void setGreetings(Context context, JSONObject joSettings){
		
		String sJSONSettings = joSettings.toString();
		
		if(MyLog.DEBUG) MyLog.d(TAG, "sETTING GREETINGS IN PREF: "+sJSONSettings);
		
		setPref(context, PREF_JSON_GREETINGS, sJSONSettings);
		
	}

	/**
	 * Returns null when the key is unset, because "" is not a JSON object, or when the text fails
	 * to parse; otherwise it wraps the parsed object in a CSFGreetings.
	 */
	public static CSFGreetings getGreetings(Context context){
		
		JSONObject jaSettings = null;
		try {
			
			jaSettings = new JSONObject(TPSVMPreference.getPref(context, PREF_JSON_GREETINGS));
		
		} catch (JSONException e) {
			
			if (MyLog.DEBUG) MyLog.d(TAG, "getGreetings(): Failed to convert string to JSONObject");
			
			return null;
			
		}
		
		// The context is passed along with the parsed object to the CSFGreetings constructor.
		return new CSFGreetings(context, jaSettings);
	}

	/**
	 * The string is stored as given, without being parsed or checked as JSON.
	 */
	public static void setGreetingSetting(Context context, String sJSONSettings) {
		
		if(MyLog.DEBUG) MyLog.d(TAG, "sETTING GREETING setting IN PREF: "+sJSONSettings);
		
		setPref(context, PREF_JSON_GREETINGSETTING, sJSONSettings);
		// Runs only after setPref has committed, so the new setting is already in the file when
		// refresh is called.
		MyGreetingSetting.refresh(context);
		
	}

	public static String getGreetingSetting(Context context){
		
		return TPSVMPreference.getPref(context, PREF_JSON_GREETINGSETTING);

	}
	
	/**
	 * Stores the JSON object held by the response as text; both the response and its JSON must be
	 * non-null.
	 */
	public static void setVvmStatus(Context context, VvmStatusResponse vvmStatusResponse) {
		JSONObject jsonResp = vvmStatusResponse.getJsonResponse();
		String sJsonResp = jsonResp.toString();
		setPref(context, TPSVMPreference.PREF_JSON_VVM_STATUS, sJsonResp);
	}

	/**
	 * Returns null when no status is stored or the text fails to parse; otherwise it rebuilds a
	 * VvmStatusResponse from the parsed object.
	 */
	public static VvmStatusResponse getVvmStatus(Context context){
		JSONObject jsonResp = null;
		try {
			
			jsonResp = new JSONObject(TPSVMPreference.getPref(context, PREF_JSON_VVM_STATUS));
		
		} catch (JSONException e) {		
			if (MyLog.DEBUG) MyLog.d(TAG, "getVvmStatus: Failed to convert string to JSONObject");
			return null;
		}
		
		return new VvmStatusResponse(jsonResp);
	}

	
	/**
	 * Stored as an int; getDebugLevel reads it with a default of 1.
	 */
	public static void setDebugLevel(Context context, int iLevel) {
		
		if (MyLog.DEBUG) MyLog.d(TAG, "setDebugLevel:" + iLevel);
		
		setIntPref(context, PREF_INT_DEBUG_LEVEL, iLevel);		
	}

	public static int getDebugLevel(Context context) {
		// Returned only when no level has been stored; a stored 0 is returned as 0.
		int iDefaultDebugLevel = 1;
		return getIntPref(context, PREF_INT_DEBUG_LEVEL, iDefaultDebugLevel);
	}
	
}
