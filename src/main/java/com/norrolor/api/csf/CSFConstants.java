/*
 * Holds the endpoint settings, request paths, JSON key names and canned debug replies that the CSF
 * response classes share. The response classes look up fields by these key names, such as
 * personid, has, pending, gid and msglist. The debug strings show the reply shapes those keys are
 * read from. There is no state and there are no methods: every field is a compile-time constant.
 */
package com.norrolor.api.csf;

import com.norrolor.api.ApiConstants;

/**
 * Extends ApiConstants, so constants declared there can also be reached through this class.
 */
public class CSFConstants extends ApiConstants
{
	private static final String TAG = "CSFConsts";

	/**
	 * Host, SSL flag and port belong together: 443 is the standard HTTPS port, which fits
	 * REST_USE_SSL being true.
	 */
	public static final String REST_SERVER = "api.sample-service.example";
	public static final boolean REST_USE_SSL = true;
	public static final int REST_PORT = 443;

	/**
	 * These paths are relative to REST_SERVER and all share the /urest1.0/csf prefix, so a prefix
	 * change has to be made on every line.
	 */
	public static final String REST_REGISTRATION_ID_URI				 = "/urest1.0/csf/android/regid"; 
	public static final String REST_LOG_URI							 = "/urest1.0/csf/log"; 
	public static final String REST_GREETING_LIST_URI				 = "/urest1.0/csf/greetings/list";
	public static final String REST_GREETING_SETTINGS_URI			 = "/urest1.0/csf/greetings/settings";
	/**
	 * The paths ending in a slash take a greeting name after them. REST_PLAY_GREETING_URI followed
	 * by CSF_GREETING_PERSONAL gives exactly REST_PLAY_PERSONAL_GREETING_URI, and the two upload
	 * paths match in the same way.
	 */
	public static final String REST_PLAY_GREETING_URI				 = "/urest1.0/csf/play/greetings/"; 
	public static final String REST_PLAY_PERSONAL_GREETING_URI  	 = "/urest1.0/csf/play/greetings/personal1"; 
	public static final String REST_FETCH_FREENUMBERS				 = "/urest1.0/csf/freenumbers";
	public static final String REST_FETCH_POOLNUMBERS				 = "/urest1.0/csf/poolnumbers";
	public static final String REST_INJECT_EVENT_URI                 = "/urest1.0/csf/inject";
	public static final String REST_SET_PREF_URI                     = "/urest1.0/csf/store";
	public static final String REST_GET_PREF_URI                     = "/urest1.0/csf/retrieve";
	public static final String REST_CREATE_UPLOAD_GREETING_URI		 = "/urest1.0/csf/upload/greetings/"; 
	public static final String REST_CREATE_UPDATE_PERSONAL_GREETING_URI  = "/urest1.0/csf/upload/greetings/personal1";
	
	// json response types
	public static final String CSF_REQ_SUCCESS = "success";
	/**
	 * Besides success, the top-level error key and the two keys read inside it: the code under
	 * code and the text under human.
	 */
	public static final String CSF_REQ_ERROR = "error";
	public static final String CSF_ERROR_CODE = "code";
	public static final String CSF_ERROR_MSG = "human";
	public static final String CSF_PLAY_URL = "url";
	/**
	 * regid is the key inside the success object of the debug registration-id reply.
	 */
	public static final String CSF_REGID_ID = "regid";
	
	// offers
	public static final String CSF_AVAILABLE_OFFER = "available";
	/**
	 * CSFAcceptOfferResponse reads has and pending as arrays. The debug get-offers reply also
	 * carries available, had, daysleft and injeopardy, and it gives daysleft and injeopardy as
	 * strings.
	 */
	public static final String CSF_HAS_OFFER = "has";
	public static final String CSF_HAD_OFFER = "had";
	public static final String CSF_PENDING_OFFER = "pending";
	public static final String CSF_ALACARTE_OFFER = "alacarte";
	public static final String CSF_SERVICE_DAYS_LEFT = "daysleft";
	public static final String CSF_SERVICE_INJEOPARDY = "injeopardy";

	// share
	public static final String CSF_SHARE_MESSAGE_ID = "id";
	public static final String CSF_SHARE_URL = "turl";
	
	// contacts
	public static final String CSF_GRP_MSID = "msid"; 
	public static final String CSF_GRP_GID = "gid";
	public static final String CSF_CONTACT_ABID = "abid";
	/**
	 * CSF_GRP_MSID and CSF_CONTACT_MSID are both msid, so group and contact replies use the same
	 * key, but changing one constant does not change the other.
	 */
	public static final String CSF_CONTACT_MSID = "msid";

	// messages
	public static final String CSF_MSGLIST = "msglist";
	public static final String CSF_MSGLIST_FOLDERLIST = "folderlist";
	public static final String CSF_MSGLIST_INBOX = "inbox";

	// greeting
	public static final String CSF_GREETING_PERSONAL = "personal1";
	public static final String CSF_GREETING_SYSTEM = "system";
	public static final String CSF_GREETING_DEFAULT = "default";
	public static final String CSF_GREETING_LENGTH = "greeting_length";
	
	
	//	pref
	public static final String CSF_PREF_NAME = "name";
	/**
	 * CSF_PREF_NAME and CSF_SETTINGS_NAME have the same value, name.
	 */
	public static final String CSF_PREF_DATA = "data";

	// register
	public static final String CSF_REG_PERSON_ID = "personid";
	/**
	 * The fwd and unfwd values here equal CSF_SETTINGS_FWD and CSF_SETTINGS_UNFWD.
	 * CSF_REG_REGISTERED is read from the key pickup.
	 */
	public static final String CSF_REG_VMAIL_ACCESS_NUM = "access";
	public static final String CSF_REG_PIN = "pin";
	public static final String CSF_REG_FWD = "fwd";
	public static final String CSF_REG_AANUM = "aanum";
	public static final String CSF_REG_UNFWD = "unfwd";
	public static final String CSF_REG_REGISTERED = "pickup";
	public static final String CSF_REG_OFFER = "offer";

	// user status
	public static final String CSF_ACCOUNT_STATE = "account";

	// settings
	public static final String CSF_SETTINGS_NAME = "name";
	public static final String CSF_SETTINGS_EMAIL_ADDRESS = "emailaddr";
	public static final String CSF_SETTINGS_FWD = "fwd";
	public static final String CSF_SETTINGS_UNFWD = "unfwd";
	public static final String CSF_SETTINGS_REACHME = "reachme";
	public static final String CSF_SETTINGS_VVM = "vvm";
	public static final String CSF_SETTINGS_TRANSCRIBE = "transcribe";
	public static final String CSF_SETTINGS_SMS = "sms";
	public static final String CSF_SETTINGS_EMAIL = "email";
	
	// misc
	public static final String CSF_HARDWARE_CID = "cid";
	public static final String CSF_EMAILNOTIF = "emailnotif";									
	public static final String CSF_SMSNOTIF = "smsnotif";									
	public static final String CSF_MSG_READ = "Read";								// default read state string
	public static final String CSF_VERIFY_FORWARDING_JOBID = "jobid";
	public static final String CSF_VERIFY_FORWARDING_CHECK_JOB_STATUS = "status";
	public static final String CSF_SENDING_PIN_SRC = "src";
	public static final String CSF_CREDITS = "credits";
	
	/**
	 * Given in seconds, so 60 is one minute; multiply by 1000 wherever milliseconds are needed.
	 */
	public static final int CSF_DEFAULT_GREETING_LENGTH_SECS = 60;
	
	/**
	 * Set to true to hardcode REST responses 
	 */
	public static final boolean DEBUG_STUB_OFF_API_WITH_STATIC_RESPONSES = false;
	
    /**
     * Each canned reply below is JSON text with a top-level success key. Its value is an object,
     * except in the personal greeting, groups and group list replies, where it is an array.
     */
    public static final String DEBUG_CSF_REGISTRATION_ID_RESPONSE_STRING = 
    	"{\"success\":{\"regid\":" +
    	"\"REGISTRATION_ID_PLACEHOLDER\"" +
    	"}}";

    /**
     * Here the success value is an array holding one object, which maps personal1 to the string
     * "15"; it is not a bare object.
     */
    public static final String DEBUG_CSF_CREATE_UPDATE_PERSONAL_GREETING_RESPONSE_STRING = 
    	"{\"success\":" +
    	"[{\"personal1\":\"15\"}]" +
    	"}";
    
    /**
     * personid is the quoted string "123", which org.json getInt parses to 123. The has and
     * pending arrays each hold one entry.
     */
    public static final String DEBUG_CSF_ACCEPT_OFFER_RESPONSE_STRING =
    	"{\"success\":{" +
    	"\"personid\":\"" +  "123" + "\"," +
    	"\"has\":[\"" + "Some Offer" + "\"]," + 
    	"\"pending\":[\"" + "Some Offer" + "\"]" +
    	"}}";
    
    /**
     * Character for character the same text as the accept-offer reply above.
     */
    public static final String DEBUG_CSF_REMOVE_PENDING_OFFER_RESPONSE_STRING =
    	"{\"success\":{" +
    	"\"personid\":\"" +  "123" + "\"," +
    	"\"has\":[\"" + "Some Offer" + "\"]," + 
    	"\"pending\":[\"" + "Some Offer" + "\"]" +
    	"}}";
    
    /**
     * Types are mixed: access is the number 1, while every other value is a string. That includes
     * pickup, which holds "false" as text; org.json getBoolean accepts that string as false.
     */
    public static final String DEBUG_CSF_REGISTER_RESPONSE_STRING =
    	"{\"success\":{" +
    	"\"personid\":\"" +  "123" + "\"," +
    	"\"pin\":\"" +  "1234" + "\"," +
    	"\"fwd\":\"" +  "*45456565" + "\"," +
    	"\"unfwd\":\"" +  "*33333" + "\"," +
    	"\"access\":1," + 
    	"\"pickup\":\"" +  "false" + "\"" + 
    	"}}";
    
    /**
     * Each group gives members as one comma-separated string rather than a JSON array. gid is a
     * string that getInt turns into a number, for example "1010" into 1010, while greetver is
     * already a number.
     */
    public static final String DEBUG_CSF_GROUPS_RESPONSE_STRING =
    	"{\"success\":" +
    	"[" +
    	"{\"name\":\"friends\",\"msid\":\"msid1\",\"gid\":\"1010\",\"members\":\"950,556,926,950\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"}," +
    	"{\"name\":\"business\",\"msid\":\"msid2\",\"gid\":\"2020\",\"members\":\"950,926,876,950\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"}" +
    	"]" +
    	"}";
    
    /**
     * had and pending are arrays holding one empty string each, so their length is 1, not 0.
     */
    public static final String DEBUG_CSF_GETOFFERS_RESPONSE_STRING =
    	"{\"success\":{" +
    	"\"personid\":\"" +  "123456" + "\"," +
    	"\"has\":[\"trial\"],\"had\":[\"\"]," +
    	"\"available\":[\"paid\", \"onhold\"]," +
    	"\"pending\":[\"\"]," + 
    	"\"daysleft\":\"25\", " +
    	"\"injeopardy\":\"false\", " + 
    	"\"account\":\"active\"" +
    	"}}";
    
    /**
     * Same shape as DEBUG_CSF_GROUPS_RESPONSE_STRING; only the members lists differ.
     */
    public static final String DEBUG_CSF_GROUP_LIST_RESPONE_STRING =
        "{\"success\":" +
        "[" +
        "{\"name\":\"friends\",\"msid\":\"msid1\",\"gid\":\"1010\",\"members\":\"12,34,56,78\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"}," +
        "{\"name\":\"business\",\"msid\":\"msid2\",\"gid\":\"2020\",\"members\":\"12,34,56,78\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"}" +
        "]" +
        "}";

    /**
     * The success object is a single message with the same fields as each full entry of the
     * message list below.
     */
    public static final String DEBUG_CSF_MESSAGE_RESPONSE_STRING =
        "{ \"success\": " +
        "  { \"id\":\"1234.5678\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey a\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\"}" +
		"}";
    
    /**
     * success holds folderlist, an array of folders, each with a folder name and a msglist array.
     * Inbox holds ten messages. The Trash entry carries only an id, so a message entry may lack
     * every other field.
     */
    public static final String DEBUG_CSF_MESSAGE_LIST_RESPONSE_STRING =
        "{ \"success\": " + 
        " { \"folderlist\": [ " +
        " { \"folder\":\"Inbox\", " +
        "   \"msglist\": [ " +
        "   { \"id\":\"1234.5678\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey This is the first message I am going to make it a little longer this time to show the wrapping\",\"callerid\":\"Sample Company Incorporated\",\"callerName\":\"Sample Company\"}, " +
        "   { \"id\":\"5555550101\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey b\",\"callerid\":\"1234441212\",\"callerName\":\"Home\"}, " +
        "   { \"id\":\"5555550102\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey c\",\"callerid\":\"5555550103\",\"callerName\":\"\"}, " +
        "   { \"id\":\"1234.5681\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey d\",\"callerid\":\"1234441212\",\"callerName\":\"\"}, " +
        "   { \"id\":\"1234.5682\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey e\",\"callerid\":\"5555551212\",\"callerName\":\"\"}, " +
        "   { \"id\":\"1234.5683\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey let's make this one a little longer too so that the wrapping can be shown here too.  Is this long enough? I sure hope so.\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\"}, " +
        "   { \"id\":\"1234.5684\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey g\",\"callerid\":\"1234441212\",\"callerName\":\"Jane Doe\"}, " +
        "   { \"id\":\"1234.5685\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey h\",\"callerid\":\"1234441212\",\"callerName\":\"Teacher's Pet\"}, " +
        "   { \"id\":\"1234.5686\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey i\",\"callerid\":\"1234441212\",\"callerName\":\"Flounder\"}, " +
        "   { \"id\":\"1234.5687\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey j\",\"callerid\":\"1234441212\",\"callerName\":\"Bit Post\"} " +
        " ] }, " +
        " { \"folder\":\"Trash\", " +
        "   \"msglist\": [ " +
        "   { \"id\":\"5678.1234\"} " +
        "   ] } " +
        " ]}}";

}
