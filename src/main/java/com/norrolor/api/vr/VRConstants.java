/*
 * Gathers the string constants for these calls on top of ApiConstants. It includes a debug flag,
 * canned success responses, REST paths for each operation, and key names for action requests.
 * Nothing here is computed; every member is a static final value. Changing a key or path changes
 * what every user of that constant sends or reads.
 */
package com.norrolor.api.vr;

import com.norrolor.api.ApiConstants;

public class VRConstants extends ApiConstants {
	private static final String TAG = "VRConsts";

	// Static response stuff for debug to refrain from creating new objects.
	public static final boolean DEBUG_STUB_OFF_API_WITH_STATIC_RESPONSES = false;
	/**
	 * Each canned string wraps sample records in a "success" array. The first activity record uses
	 * the keys that VRActivity reads.
	 */
	public static final String DEBUG_VR_ACTIVITY_RESPONSE_STRING =
			"{\"success\":["+
				"{\"aid\":\"M1XBXQ0002D01000\",\"type\":\"callin\",\"tnum\":\"5555550100\",\"start\":1333476206,\"starttime\":\"20120403180326\",\"duration\":26, \"abid\":\"15634547\"},"+
				"{\"name\":\"business\",\"msid\":\"msid2\",\"gid\":\"2020\",\"members\":\"950,926,876,950\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"}"+
			"]}";
	/**
	 * A canned notes response with one record in a "success" array.
	 */
	public static final String DEBUG_VR_NOTES_RESPONSE_STRING =
			"{\"success\":["+
				"{\"nid\":1572882,\"txt\":\"my note\",\"aid\":\"M1XBXQ0002D01000\",\"abid\":15322,\"color\":1,\"lastmod\":1333476206}"+
			"]}";
	/**
	 * A canned SMS thread list with one record in a "success" array.
	 */
	public static final String DEBUG_VR_SMS_THREADS_RESPONSE_STRING =
			"{\"success\":["+
				"{\"thread\":\"5555550101\",\"first\":133512936,\"last\":1335139046,\"lastsms\":\"please send me our best quote\",\"length\":1}"+
			"]}";
	
	// REST API URI
	public static final String REST_REGISTER_URI = "/urest1.0/vr/register";
	/**
	 * Every path starts with "/urest1.0/vr". REST_SMS_THREAD_URI and REST_DELETE_SMS_THREAD_URI
	 * end in a slash, so a segment joined to them needs no leading slash.
	 */
	public static final String REST_CODEVERIFY_URI = "/urest1.0/vr/checkcode";
	public static final String REST_STATUS_URI = "/urest1.0/vr/status";
	public static final String REST_EVENT_FEED_URI = "/urest1.0/vr/eventurl";
	public static final String REST_TESTCALL_URI = "/urest1.0/vr/testcall";
	public static final String REST_ACTIVITY_URI = "/urest1.0/vr/activity";
	public static final String REST_NOTES_URI = "/urest1.0/vr/notes";
	public static final String REST_SMS_THREADS_URI = "/urest1.0/vr/sms/threads";
	public static final String REST_SMS_THREAD_URI = "/urest1.0/vr/sms/thread/";
	public static final String REST_DELETE_SMS_THREAD_URI = "/urest1.0/vr/sms/delete/";
	public static final String REST_CUSTOMER_URI = "/urest1.0/vr/customer";
	public static final String REST_CUSTOMERS_URI = "/urest1.0/vr/customers";
	public static final String REST_SMS_SEND_URI = "/urest1.0/vr/sms/send";
	public static final String REST_CREATE_UPDATE_NOTE_URI = "/urest1.0/vr/note";
	public static final String REST_DELETE_ACT_URI = "/urest1.0/vr/activity/hide";
	public static final String REST_SETTINGS_URI = "/urest1.0/vr/settings";
	public static final String REST_OUTDIAL_URI = "/urest1.0/vr/outdialprep";
	public static final String REST_VERIFY_URI = "/urest1.0/vr/verify";
	public static final String REST_UPLOAD_URI = "/urest1.0/vr/upload";
	
	// Params for the action
	public static final String VR_ACTION = "action";
	/**
	 * Key names for an action object; the params keys share the VR_ACTION_PARAMS prefix in their
	 * constant names only, not in their string values.
	 */
	public static final String VR_ACTION_TYPE = "type";
	public static final String VR_ACTION_PARAMS = "params";		// array param list of variables
	public static final String VR_ACTION_PARAMS_TNUM = "tnum";
	public static final String VR_ACTION_PARAMS_NOANSWER = "noanswer";
	public static final String VR_ACTION_PARAMS_RINGTIME = "ringtime";
	
	/**
	 * Plain key strings, grouped apart from the action keys.
	 */
	public static final String VR_EXTENSIONS = "extensions";
	public static final String VR_MENUPLAY = "menuplays";
	public static final String VR_SCHEDULE = "schedule";
	public static final String VR_WHISPER = "whisper";
	public static final String VR_EMERGENCY = "emergency";
	
}
