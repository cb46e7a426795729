/*
 * Collects the app's shared constants in one class: debug and feature switches, default version
 * and account values, greeting type names, account state and error codes, refresh timings, Intent
 * action and extra keys, network timeouts, server paths and dialog text. Every field except two is
 * a static final primitive or String with a constant value, so that value is fixed at compile time
 * in each class that refers to it, and changing it means rebuilding those classes. The two
 * exceptions are UsefulGreetings, which the static block fills when the class loads, and
 * CHANGE_WAS_MADE, a writable flag shared by the whole process.
 */
package com.norrolor.android.cimvvm.util;

import java.util.ArrayList;

public class CvConstants {
	public static final String TEMP_FILE_PREFIX = "cimvvm";
	public static final String NULL_GROUP_NAME_OVERRIDE = "ZZZ_TPSVM_NO_GROUP_ZZZ";
	/**
	 * The DEBUG_ and USE_ switches are constant booleans, so an if on one of them is settled when
	 * the code is built, not at run time.
	 */
	public static final boolean DEBUG_TRUST_ALL_CERTIFICATES = false; 
	public static final String WEB_LOGIN_DOMAIN = "unumber";
	public static final boolean DEBUG_SEED_DATA = false;
	public	static final boolean DEBUG_TRACK_CURSORS = false;
	public static final boolean USE_BUGSENSE_REPORTING = false;
	public static final boolean USE_ACRA_REPORTING = true;
	public static final boolean USE_GCM_PUSH = false;
	public static final boolean DEBUG_OVERRIDE_ACCOUNT = false;

	/**
	 * The supported, newest and minimum version defaults are the same string, so comparing the
	 * defaults alone always finds them equal.
	 */
	public static final String DEFAULT_VERSION_SUPPORTED = "1.0.1";
	public static final String DEFAULT_VERSION_NEW = "1.0.1";
	public static final String DEFAULT_URL_AVATAR = "http://media.example/images/splash_logo.png";
	public static final String DEFAULT_URL_NEW = "";
	public static final String DEFAULT_VERSION_MINIMUM = "1.0.1";  
	/**
	 * Held as a String, so any arithmetic on the charge has to parse it first.
	 */
	public static final String DEFAULT_ACCOUNT_MONTHLY_CHARGE = "3.99";

	public static final String DEBUG_PHONE_NUMBER = "5555550100";
	public static final String DEBUG_PHONE_PIN = "YOUR_DEBUG_PIN";
	public static final String DEBUG_CLIENT_ID = "YOUR_DEBUG_CLIENT_ID";


	/**
	 * Greeting type keys; matching on them is case-sensitive, and PERSONAL_GREET is the only one
	 * whose value carries a digit.
	 */
	public static final String PERSONAL_GREET = "personal1";
	public static final String NAME_GREET = "name";
	public static final String NUM_GREET = "system";	
	public static final String EXTENDED_GREET = "extended";
	public static final String BUSY_GREET = "busy"; 
	
	
	/**
	 * The block below adds the five keys in the order name, personal, extended, busy, system, not
	 * in declaration order; final fixes only the list reference, so its contents can still be
	 * changed by any caller.
	 */
	public static final ArrayList<String> UsefulGreetings = new ArrayList<String>();
	static {
		UsefulGreetings.add(NAME_GREET);
		UsefulGreetings.add(PERSONAL_GREET);
		UsefulGreetings.add(EXTENDED_GREET);
		UsefulGreetings.add(BUSY_GREET);
		UsefulGreetings.add(NUM_GREET);
	}

	public static final int NOTIFICATION_ID = 1;

	public static final String CUSTOMER_SERVICE_NUMBER = "1-800-555-0100";
	public static final String ACCOUNT_SERVICE_ENABLE = "enableservice";
	public static final String ACCOUNT_STATE_CHANGED = "accountstatechanged";
	/**
	 * String forms of the account state; the int ACCOUNT_STATE_ codes further down are a separate
	 * scheme, so a string state is never compared with one of those numbers.
	 */
	public static final String ACCOUNT_STATE_ACTIVE = "active";
	public static final String ACCOUNT_STATE_SUSPENDED = "suspended";
	public static final String ACCOUNT_STATE_DELETED = "deleted";

	public static final int ACCOUNT_TRIAL_UNLIMITED_DAYS_LEFT = 30;
	public static final int ACCOUNT_TRIAL_EXPIRY_DAYS_LEFT = 0;
	public static final String ACCOUNT_SUBSTATE_EXPIRED = "expired";
	public static final String ACCOUNT_SUBTATE_NONPAYMENT = "nonpayment";
	public static final String ACCOUNT_SUBSTATE_UNSUBSCRIBED = "unsubscribed";

	/**
	 * Codes run from -1 (unknown) through 11 with no gaps; SERVICE_TPSVM = 10 and TRIAL_UNLIMITED
	 * = 11 come after DISABLED = 9, so a range check such as 0 to 3 for trial states does not
	 * include TRIAL_UNLIMITED.
	 */
	public static final int ACCOUNT_STATE_UNKNOWN = -1;
	public static final int ACCOUNT_STATE_TRIAL_ACTIVE = 0;
	public static final int ACCOUNT_STATE_TRIAL_IN_GRACE_PERIOD = 1;
	public static final int ACCOUNT_STATE_TRIAL_CANCELED = 2;
	public static final int ACCOUNT_STATE_TRIAL_EXPIRED = 3;
	public static final int ACCOUNT_STATE_SUBSCRIPTION_ACTIVE = 4;
	public static final int ACCOUNT_STATE_SUBSCRIPTION_CANCELED = 5;
	public static final int ACCOUNT_STATE_SUBSCRIPTION_SUSPENDED = 6;
	public static final int ACCOUNT_STATE_SUBSCRIPTION_IN_JEOPARDY = 7;
	public static final int ACCOUNT_STATE_SUBSCRIPTION_SUSPENDED_IN_JEOPARDY = 8;
	public static final int ACCOUNT_STATE_DISABLED = 9;

	public static final int ACCOUNT_STATE_SERVICE_TPSVM = 10;
	public static final int ACCOUNT_STATE_TRIAL_UNLIMITED = 11;
	/**
	 * Error types count down from UNKNOWN = 3 to NETWORK = 1; UNKNOWN is private, so code outside
	 * this class sees only 1 and 2.
	 */
	private static final int ERROR_TYPE_UNKNOWN = 3;
	public static final int ERROR_TYPE_SYSTEM = 2;
	public static final int ERROR_TYPE_NETWORK = 1;
	public static final String NOTIFICATION_NEWFWD_TAG = "newfwd";

	/**
	 * Values 12 and 13 follow the account state codes -1 through 11, so they never clash with one
	 * of those.
	 */
	public static final int ACCOUNT_PIN_HAS_CHANGED = 13;
	public static final int ACCOUNT_DEVICE_ID_NO_MATCH = 12;	

	/**
	 * The refresh values mix units: FAILED is a plain code, POST_PAY and GET_OFFERS_INTERVAL are
	 * milliseconds (POST_PAY is 1000 * 60 * 5 = 300,000), and the two polling values are seconds;
	 * check the unit before passing one to a timer.
	 */
	public static final int REFRESH_GET_OFFER_FAILED = 1;
	public static final int REFRESH_GET_OFFER_POST_PAY = 1000 * 60 * 5; // 5 mins
	/**
	 * 60 * 30 = 1,800 seconds.
	 */
	public static final int REFRESH_POLLING_INTERVAL_SECONDS = 60 * 30; // 30 minutes
	public static final int REFRESH_POLLING_INITIAL_DELAY_SECONDS = 10; // seconds
	/**
	 * 12 * 60 * 60 * 1000 = 43,200,000 ms, which fits in an int (max 2,147,483,647); a period of
	 * 25 days or more written the same way would overflow unless one factor is a long.
	 */
	public static final int REFRESH_GET_OFFERS_INTERVAL_MILLISECONDS = 12 * 60 * 60 * 1000;
	public static final int REFRESH_MSG_LIST_RECENT_COUNT = 7; // Items

	/**
	 * TP_ACCEPT_OFFER shares the value 1 with REFRESH_GET_OFFER_FAILED and ERROR_TYPE_NETWORK, so
	 * each of these codes means something only inside its own group.
	 */
	public static final int TP_GET_OFFER = 0;
	public static final int TP_ACCEPT_OFFER = 1;

	public static final String TP_OFFER_PAID = "paid";
	public static final String TP_OFFER_TRIAL = "trial";
	public static final String TP_OFFER_TPSVM = "tpsvm";
	public static final String TP_OFFER_ONHOLD = "onhold";

	public static final String INTENT_EXTRA_LICENSE_ERROR_NO_CONNECTION = "noconnection";
	public static final String INTENT_EXTRA_LICENSE_ERROR_SERVICE_NOT_AVAILABLE = "servicenotavailable";
	public static final String INTENT_EXTRA_LICENSE_ERROR_GENERAL = "general";
	public static final String INTENT_EXTRA_WIZARD = "wizard";
	public static final String INTENT_EXTRA_PIN_CHANGED = "pinchanged";
	public static final String INTENT_EXTRA_CID_CHANGED = "cidchanged";

	// Intent actions for push data
	public static final String INTENT_ACTION_NEW_MESSAGE = "com.norrolor.android.cimvvm.NEW_MESSAGE";
	/**
	 * Receivers must match this action exactly, including its tpsvm package part, which differs
	 * from the cimvvm part of the actions around it.
	 */
	public static final String INTENT_ACTION_SERVICE_RESPONSE = "com.norrolor.android.tpsvm.SERVICE_RESPONSE";
	public static final String INTENT_ACTION_PUSH_LOCAL = "com.norrolor.android.cimvvm.PUSH_LOCAL";

	public static final String INTENT_EXTRA_TYPE_SERVICE_RESPONSE = "service_response";

	/**
	 * Each fetch action is its own string, so a receiver that handles the combined ones (ALL,
	 * OFFERS_APP_RES, CONTACTS_OFFERS_APP_RES) has to list each action separately.
	 */
	public static final String INTENT_ACTION_FETCH_STARTUP = "com.norrolor.android.cimvvm.FETCH_STARTUP";
	public static final String INTENT_ACTION_FETCH_FRIENDS = "com.norrolor.android.cimvvm.FETCH_FRIENDS";
	public static final String INTENT_ACTION_FETCH_GREETINGS= "com.norrolor.android.cimvvm.FETCH_GREETINGS";
	public static final String INTENT_ACTION_FETCH_GRP_LIST = "com.norrolor.android.cimvvm.FETCH_GRP_LIST";
	public static final String INTENT_ACTION_FETCH_CONTACTS = "com.norrolor.android.cimvvm.FETCH_CONTACTS";
	public static final String INTENT_ACTION_FETCH_MSG_LIST = "com.norrolor.android.cimvvm.FETCH_MSG_LIST";
	public static final String INTENT_ACTION_FETCH_ALL = "com.norrolor.android.cimvvm.FETCH_ALL";
	public static final String INTENT_ACTION_FETCH_APP_RES = "com.norrolor.android.cimvvm.FETCH_APP_RES";
	public static final String INTENT_ACTION_FETCH_OFFERS = "com.norrolor.android.cimvvm.FETCH_OFFERS";
	public static final String INTENT_ACTION_FETCH_OFFERS_APP_RES = "com.norrolor.android.cimvvm.FETCH_OFFERS_APP_RES";
	public static final String INTENT_ACTION_FETCH_CONTACTS_OFFERS_APP_RES = "com.norrolor.android.cimvvm.FETCH_CONTACTS_OFFERS_APP_RES";

	public static final String INTENT_EXTRA_HELPER_BUBBLE_GROUP_GREETING = "groupgreeting";
	public static final String INTENT_EXTRA_HELPER_BUBBLE_FIND_ME = "findme";
	public static final String INTENT_EXTRA_HELPER_BUBBLE_SOCIAL_SHARE = "socialshare";
	public static final String INTENT_EXTRA_HELPER_BUBBLE_ADD_CONTACT_TO_GROUP = "addcontacttogroup";

	/**
	 * Extra keys are case-sensitive; GID is upper case while the keys around it are lower case.
	 */
	public static final String INTENT_EXTRA_GID = "GID";
	public static final String INTENT_EXTRA_MEMBERS = "members";
	public static final String INTENT_EXTRA_GROUPNAME = "groupname";

	public static final String INTENT_EXTRA_SHARE_MESSAGE_ID = "tpsvm.content.intent.extra_id";
	public static final String INTENT_EXTRA_SHARE_AUDIO_URL = "tpsvm.content.intent.extra_url";
	public static final String INTENT_EXTRA_SHARE_MESSAGE_TYPE = "tpsvm.content.intent.extra_msgtype";

	public static final String INTENT_EXTRA_GREETING_URL = "greetingurl";
	public static final String INTENT_EXTRA_GREETING_MODE = "mode";
	public static final String INTENT_EXTRA_GREETING_ID = "greetingid";
	public static final String INTENT_EXTRA_GREETING_VERSION = "greetingversion";
	public static final String INTENT_EXTRA_GREETING_FORCED = "greetingforced";
	public static final String INTENT_EXTRA_GREETING_EXT = "greetingext";
	public static final String INTENT_EXTRA_CREATED = "created";
	public static final String INTENT_EXTRA_UPDATED = "updated";
	public static final String INTENT_EXTRA_DELETED = "deleted";
	public static final String INTENT_EXTRA_STORED = "stored";
	public static final String INTENT_EXTRA_FRIENDS_GROUP = "friendsgroup";
	public static final String INTENT_EXTRA_CUSTOMER_ADDRBKID = "addrbkid";

	public static final String INTENT_EXTRA_SET_REACHME_SETTINGS = "findmesettings";

	public static final String SERVICE_RESPONSE_DONE_APP_RES = "app_res";
	public static final String SERVICE_RESPONSE_DONE_OFFERS = "offers";


	public static final int GESTURES_MESSAGE_DETAIL_ACTIVITY = 1;
	public static final int GESTURES_GROUP_DETAIL_ACTIVITY = 2;

	/**
	 * DELETE_GREETING = 33 stays apart from SAVE_GREETING = 3 and from the gesture codes 1 and 2.
	 */
	public static final int SAVE_GREETING = 3;
	public static final int DELETE_GREETING = 33;

	public static final int Personal_Greeting = -6;
	public static final String NO_GROUP_NAME = "";

	public static final String VOICEMAIL_DIR = "voicemails";
	public static final String GENERAL_GREETING_FILE_NAME = "general_greeting";
	public static final String GENERAL_GREETING_TMP_FILE_NAME = "gen_gr_tmp";

	public static final int GROUP_NAME_LENGTH = 30;
	public static final int MAX_GREETING_DURATION_MS = 60000;
	public static final int UPDATE_SEEK_SLEEP_DURATION = 100; 
	public static final String SAVE_CODE = "save_code";

	// Mode of operation, i-e whether group or general
	public static final int GREETING_MODE_GROUP = 1;
	public static final int GREETING_MODE_GENERAL = 2;

	/**
	 * Milliseconds: ordinary requests wait up to 5 s to connect and 15 s for data, while the
	 * VERIFY pair below allows 50 s for each.
	 */
	public static final int NETWORK_SOCKET_TIMEOUT_MS = 15000;
	public static final int NETWORK_CONNECTION_TIMEOUT_MS = 5000;

	public static final int VERIFY_NETWORK_SOCKET_TIMEOUT_MS = 50000;
	public static final int VERIFY_NETWORK_CONNECTION_TIMEOUT_MS = 50000;

	public static final int SORT_BY_DATE = 1;
	public static final int SORT_BY_FLAGGED = 2;
	public static final int SORT_BY_GROUPS = 3;

	public static final int ERROR_VIDEO_NOTAVAILABLE = 5;
	
	/**
	 * These paths start with a slash and carry no scheme or host, so they have to be joined to a
	 * server base before use.
	 */
	public static final String WEB_LOGIN_CGI_URI = "/cgi-bin/login";
	
	public static final String APP_CONFIGS_URI = "/m/cimvvm/android/res.json";
	/**
	 * This path already carries a query string, so any further parameter must be appended with an
	 * ampersand, not a question mark.
	 */
	public static final String WEB_VIEW_FAQ_URI = "/m/cimvvm/android/faq.html?device=android";
	
	public static final String WEB_VIEW_TWITTER_FOLLOW_URL = "http://twitter.com/#!/Example_App";
	public static final String WEB_VIEW_FACEBOOK_LIKE_URL = "http://www.facebook.com/pages/ExamplePage/100000000000000";
	public static final String WEB_VIEW_GOOGLE_PLUS_URL = "https://plus.google.com/100000000000000000000/";
	
	public static final String ALERT_DIALOG_NO_FINDME_NUMBER = "Deleting your Find Me number will temporarily turn forwarding off for groups that have it turned on. If you enter a Find Me number again, your group settings will be restored.";
	public static final String ALERT_DIALOG_CHANGES_MADE = "You've made changes, do you want to save them?";
	public static final String ALERT_DIALOG_TWITTER_FOLLOW_TITLE = "Twitter";
	public static final String ALERT_DIALOG_FAQ_TITLE = "FAQ";
	public static final String ALERT_DIALOG_FACEBOOK_LIKE_TITLE = "Facebook";
	public static final String ALERT_DIALOG_TERMS_TITLE = "Terms of Service";
	
	public static final int FACEBOOK_ACTIVITY_CODE = 1000;
	
	public static final String ENABLE_SERVICE_PHONE_NUMBER_LABEL = "Enable";
	public static final String DISABLE_SERVICE_PHONE_NUMBER_LABEL = "Disable";
	
	public static final String DEFAULT_NUMBER_WELCOME = "5555550199";
	
	public static final String WEB_VIEW_REGISTRATION_COMPLETE = "Back in the app...";
	
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String ISNUMBERVERIFYWALLED = "isrequestwalled";
	public static final String NUMBERVERIFYCLAIMEDNUMBER = "claimednumber";
	public static final String NUMBER_VERIFICATION_BLOCK_HISTORY = "numverifyblockhist";
	
	/**
	 * The only non-final field; it starts false, and every reader and writer shares the one static
	 * value, so setting it in one place is visible everywhere in the process.
	 */
	public static boolean CHANGE_WAS_MADE = false;
	
	public static final int CFBNA_CONFIRM_DURATION = 4000;
	
	public static final int SPLASH_DISPLAY_DURATION_USECS = 2000;
	public static final int SPLASH_SHORT_DISPLAY_DURATION_USECS = 1000;
	public static final int HELPER_BUBBLE_DURATION_MS = 9000;
	
	public static final int ERROR_ACCESS_NOT_ALLOWED = 410;
	public static final int ERROR_VIDEO_PLAYBACK = 4;
}
