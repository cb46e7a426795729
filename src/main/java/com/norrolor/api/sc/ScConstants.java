/*
 * Collects relative REST paths, response key names, registration error codes and type strings as
 * static final constants, adding to those of ApiConstants. Because they are compile-time
 * constants, the Java compiler copies their values into the classes that use them, so a changed
 * value only takes effect after those classes are recompiled as well.
 */
package com.norrolor.api.sc;

import com.norrolor.api.ApiConstants;

public class ScConstants extends ApiConstants {

	@SuppressWarnings("unused")
	private static final String TAG = "ScConsts";
	
	// When true, API calls are answered with static responses instead of the live API.
	public final static boolean DEBUG_STUB_OFF_API_WITH_STATIC_RESPONSES = false;

	/**
	 * Each path is relative, beginning with a slash and the urest1.0 prefix, with no scheme or
	 * host.
	 */
	public final static String REST_REGISTER_URI							= "/urest1.0/sc/register";
	public final static String REST_SEND_PIN_URI							= "/urest1.0/sc/sendpin";

	public final static String REST_DIRECTORY_URI							= "/urest1.0/sc/directory";
	public final static String REST_SETTINGS_URI							= "/urest1.0/sc/settings";
	public final static String REST_TAGGED_URI								= "/urest1.0/sc/tagged";
	public final static String REST_POST_URI								= "/urest1.0/sc/post";
	public final static String REST_SET_CLIENT_ID							= "/urest1.0/sc/setcid";

	/**
	 * REST_SMS_THREADS_URI and REST_THREADS_URI hold the same path, so changing one does not
	 * change the other.
	 */
	public final static String REST_SMS_THREADS_URI							= "/urest1.0/sc/sms/threads";
	public final static String REST_THREADS_URI								= "/urest1.0/sc/sms/threads";
	public final static String REST_THREAD_URI 								= "/urest1.0/sc/sms/thread";
	public final static String REST_SMS_SEND_URI							= "/urest1.0/sc/sms/send";
	
	/**
	 * Same path as REST_THREAD_URI plus a trailing slash.
	 */
	public final static String REST_SMS_THREAD_URI							= "/urest1.0/sc/sms/thread/";
	
	public final static String REST_ACTIVITY_URI							= "/urest1.0/sc/activity";
	public final static String REST_CALLS_URI								= "/urest1.0/sc/calls";
	public final static String REST_FEEDS_URI								= "/urest1.0/sc/feeds";
	public final static String REST_CUSTOMER_URI							= "/urest1.0/sc/customer";
	public final static String REST_CUSTOMERS_URI							= "/urest1.0/sc/customers";
	public final static String REST_TEAM_URI								= "/urest1.0/sc/team";
	public final static String REST_VOIP_URI								= "/urest1.0/sc/voip";
	public final static String REST_OUTDIAL_URI								= "/urest1.0/sc/outdialprep";
	public final static String REST_LIKE_URI								= "/urest1.0/sc/like";
	public final static String REST_COMMENT_URI								= "/urest1.0/sc/comment";

	public final static String REST_UPLOAD_URI								= "/urest1.0/sc/upload";
	public final static String REST_REACHME_URI								= "/urest1.0/sc/reachme";
	public final static String REST_STATUS_URI								= "/urest1.0/sc/status";
	/**
	 * The follow and unfollow constants point at the join and unjoin paths, not at paths named
	 * follow.
	 */
	public final static String REST_FOLLOW_URI								= "/urest1.0/sc/join";
	public final static String REST_UNFOLLOW_URI							= "/urest1.0/sc/unjoin";
	public final static String REST_PIN_URI									= "/urest1.0/sc/pin";
	public final static String REST_UNPIN_URI								= "/urest1.0/sc/unpin";
	public final static String REST_OFFERS_URI								= "/urest1.0/sc/offers";
	public final static String REST_TAG_URI									= "/urest1.0/sc/tags";
	public final static String REST_EVENT_FEED_URI							= "/urest1.0/sc/eventurl";
	public final static String REST_CHANGE_PIN_URI							= "/urest1.0/sc/changepin";
	
	
	/**
	 * Lies outside the urest1.0 tree, under a cgi-bin path.
	 */
	public final static String REST_TEST_CGI_LOG_OUTPUT 					= "/cgi-bin/test-cgi";

	// API responses
	public final static String DIR_LIST_RESP								= "directory";
	public final static String FEED_LIST_FEEDS								= "feeds";
	public final static String FEED_LIST_AVAIL								= "available";
	public final static String FEED_LIST_EDIT								= "canedit";
	
	public final static String REG_ERROR_DUPREG								= "dupreg";

	/**
	 * Registration error codes run consecutively from 201 to 206, with 403 set apart for access.
	 */
	public final static int REG_ECODE_GENERAL								= 201;
	public final static int REG_ECODE_INTERNAL								= 202;	
	public final static int REG_ECODE_DUPREG								= 203;
	public final static int REG_ECODE_DUPREG_INVALID_HWID					= 204;
	public final static int REG_ECODE_INVALID_NUMBER						= 205;
	public final static int REG_ECODE_INVALID_HANDLE						= 206;
	
	/**
	 * 403 matches the HTTP Forbidden status code, unlike the 20x registration codes above.
	 */
	public final static int   REG_ECODE_INVALID_ACCESS						= 403;
	
	/**
	 * The four type values; the string of TYPE_ADHOC is adteam, not adhoc, so compare against the
	 * constant rather than guessing from its name.
	 */
	public final static String TYPE_INTERNAL							= "internal";
	public final static String TYPE_COMPANY								= "company";
	public final static String TYPE_PRIVATE								= "private";
	public final static String TYPE_ADHOC								= "adteam";
	
}
