package com.norrolor.api;

/**
 * Public API Constants for communicating with the REST Server and for
 * parsing JSON responses.
 */

public class ApiConstants {
    	
	
	/** Default REST server settings */
    public static final String REST_SERVER = "api.service.example"; 
    /**
     * Used as the initial REST values before init runs; the annotation defaults hold the same
     * values.
     */
    public static final boolean REST_USE_SSL = true; 
    public static final int REST_PORT = 443; 
	

    /** This is the name of the collection describing the user account settings */
	public static final String ACCOUNT_STATE = "account";  	
	
  	/** Pending offer */
  	public static final String PENDING_OFFER = "pending";
  	
  	
  	
    /** This is the name of the registration ID property in the REST response JSON object */	
	public static final String REGID_ID = "regid";      
    	
  	/** Possible greetings that correspond to the ones offered when chosing which greeting to play */
  	public static final String GREETING_PERSONAL = "personal1";
  	/**
  	 * Together with GREETING_PERSONAL, these are the greeting choices sent or compared as plain
  	 * strings.
  	 */
  	public static final String GREETING_DEFAULT = "default";
  	public static final String GREETING_SYSTEM = "system";
  	
    /** Message list */
  	public static final String MSGLIST = "msglist";
  	  	
  	/** Folder list */
  	public static final String MSGLIST_FOLDERLIST = "folderlist";  	

  	/** Inbox */
  	public static final String MSGLIST_INBOX = "inbox";  	

    /** This is the name of the credits property in the REST response JSON object */
    public static final String CREDITS = "credits";      
    
    /** This is the name of the service properties in the REST response JSON object */
    public static final String SERVICE_DAYS_LEFT = "daysleft";      
    /**
     * Read together with SERVICE_DAYS_LEFT from the service properties.
     */
    public static final String SERVICE_INJEOPARDY = "injeopardy";      
	
    /** Address book id of a contact */	
	public static final String CONTACT_ABID = "abid";      
	
	/**
	 * This key is "ab", unlike CONTACT_ABID and CSF_ABID_ID, which are "abid".
	 */
	public static final String ADDRESS_BOOK_ID = "ab";      
	
	/** MessageStatus field value */
	public static final String MSG_READ = "Read";
	
	/** The User Response strings */
	public static final String REQ_SUCCESS = "success";
	/**
	 * Top-level keys of every response. ApiResponse looks for REQ_SUCCESS first and reads
	 * REQ_ERROR only when no success value was found.
	 */
	public static final String REQ_ERROR = "error";
	
	/** The User Error Message string */
	public static final String ERROR_MSG = "human";
	
	/** The User Error Code string */
	public static final String ERROR_CODE = "code";
	
	/** Registration keys */
	public static final String REG_PERSON_ID = "personid";
	/**
	 * REG_FWD and REG_UNFWD hold the same strings as SETTINGS_FWD and SETTINGS_UNFWD; they are
	 * kept as separate constants for the registration and settings contexts.
	 */
	public static final String REG_FWD = "fwd";
	public static final String REG_UNFWD = "unfwd";
	public static final String REG_PIN = "pin";
	public static final String REG_AANUM = "aanum";
	public static final String REG_PICKUP = "pickup";
	public static final String REG_OFFER = "offer";
	public static final String REG_FEATURES = "features";
	public static final String REG_VMAIL_ACCESS_NUM = "access";
	
	/** Share MessageId */
	public static final String SHARE_MESSAGE_ID = "id";
	
	/** Share URL */
	public static final String SHARE_URL = "turl";
	
	/** Play MessageId */
	public static final String PLAY_URL = "url";
	
	/** Event Feed URL */
	public static final String EVENT_FEED_URL = "url";
	/**
	 * The host, port and path parts of the event feed location, plus the separate URL and path
	 * used for reconnecting.
	 */
	public static final String EVENT_FEED_PREFIX = "feedprefix";
	public static final String EVENT_FEED_HOST = "host";
	public static final String EVENT_FEED_PORT = "port";
	public static final String EVENT_FEED_PATH = "path";
	public static final String EVENT_FEED_RECONNECT_URL = "rurl";
	public static final String EVENT_FEED_RECONNECT_PATH = "rpath";

	
	/** ADDRESSBOOK PROPERTY KEYS */
    public static final String CSF_ABID_ID = "abid";
    /**
     * Several keys share a string with constants in other groups, for example "abid", "msid" and
     * "dial"; changing one value does not change the others.
     */
    public static final String CSF_NOTE_ID = "nid";
    public static final String CSF_ACTIVITY_ID = "aid";
	public static final String CSF_LAST_NAME = "lastname";
	public static final String CSF_FIRST_NAME = "firstname";
	public static final String CSF_FILE_AS = "fileas";
	public static final String CSF_MOBILE = "mobile";
	public static final String CSF_MOBILE_2 = "mobile2";
	public static final String CSF_OTHER = "other";
	public static final String CSF_TOUCHED = "touched";
	public static final String CSF_CREATED = "created";
	public static final String CSF_UPDATED = "updated";
	public static final String CSF_FAVORITE = "favorite";
	public static final String CSF_OUTDIAL_DIAL = "dial";
	
    /**
     * The job id returned when forwarding verification starts, and the status key read when
     * polling that job.
     */
    public static final String VERIFY_FORWARDING_JOBID = "jobid";      
    public static final String VERIFY_FORWARDING_CHECK_JOB_STATUS = "status";      
	
    /** Group related keys */
    public static final String GRP_GID = "gid";      
    public static final String GRP_MSID = "msid";      
    
    /** Group member related keys */
    public static final String CONTACT_MSID = "msid";      
  	  	
  	public static final String OUTDIAL_DIAL = "dial";
  	  	
    /** HARDWARE ID */
	public static final String HARDWARE_CID = "cid";
	
	/** INVALID ID */
	public static final int INVALID_INT_ID = -1;
	/**
	 * Sentinel for ids that were not found or not set, for both int and long ids.
	 */
	public static final long INVALID_LONG_ID = -1L;
	

	/** USER SETTINGS */
	public static final String SETTINGS_NAME = "name";
	public static final String SETTINGS_EMAIL = "email";
	public static final String SETTINGS_EMAIL_ADDRESS = "emailaddr";
	public static final String SETTINGS_SMS = "sms";
	public static final String SETTINGS_FWD = "fwd";
	public static final String SETTINGS_UNFWD = "unfwd";
	public static final String SETTINGS_TRANSCRIBE = "transcribe";
	public static final String SETTINGS_REACHME = "reachme";
	public static final String SETTINGS_VVM = "vvm";

	/** Offer constants */
	public static final String HAS_OFFER = "has";
	/**
	 * Offer-state keys; CUSTOMER_ADDRESS_BOOK_ID reuses "abid".
	 */
	public static final String HAD_OFFER = "had";
	public static final String AVAILABLE_OFFER = "available";
	public static final String CUSTOMER_ADDRESS_BOOK_ID = "abid";
	
	/** A la carte constants */
	public static final String ALACARTE_OFFER = "alacarte";

	public static final String SENDING_PIN_SRC = "src";
	
	/**
	 * The key for the phone number type.
	 */
	public final static String PHONE_NUMBER_TYPE = "ptype";
	
	/** Private attributes */
	private final static String TAG = "APIConsts";
	
}
