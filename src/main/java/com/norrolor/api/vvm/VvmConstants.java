/*
 * Collects the JSON keys, REST endpoint paths, server settings and canned debug responses shared
 * by the vvm request and response classes. Several keys appear twice under different names with
 * the same text, such as PERSON_ID and VVM_REG_PERSON_ID, or HAS_OFFER and VVM_HAS_OFFER. Response
 * classes read keys from here; for example, VvmAcceptOfferResponse uses PERSON_ID, HAS_OFFER and
 * PENDING_OFFER. A few responses, such as VvmCheckCodeResponse and VRVerifyNumberResponse, keep
 * their own keys locally instead.
 */
package com.norrolor.api.vvm;

import com.norrolor.api.ApiConstants;

/**
 * Extends ApiConstants, so that class's static members can also be reached through the
 * VvmConstants name.
 */
public class VvmConstants extends ApiConstants
{
	private static final String TAG 					  = "VVMConsts";
	
//TODO: INVESTIGATE VISIBILITIES FOR CONSTANTS.
	public static final String VVM_REQ_SUCCESS            = "success";
	public static final String VVM_REQ_ERROR              = "error";
	
	/**
	 * The text "code" is also read as VR_CODE by VvmCheckCodeResponse, so the same key string
	 * serves two different fields.
	 */
	public static final String VVM_ERROR_CODE             = "code"; 
	public static final String VVM_ERROR_MSG              = "human";
	/**
	 * In the sample offers response, each offer key maps to a JSON array of offer names, while
	 * VVM_ACCOUNT_STATE maps to a plain string.
	 */
	public static final String VVM_AVAILABLE_OFFER        = "available";
	public static final String VVM_HAS_OFFER              = "has";
	public static final String VVM_HAD_OFFER              = "had";
	public static final String VVM_PENDING_OFFER          = "pending";
	public static final String VVM_ACCOUNT_STATE          = "account";

	public static final String VVM_HARDWARE_CID           = "cid";
	
	/**
	 * In the sample offers response, both values are quoted strings ("25" and "false"), not a
	 * number and a boolean.
	 */
	public static final String VVM_SERVICE_DAYS_LEFT      = "daysleft";
	public static final String VVM_SERVICE_INJEOPARDY     = "injeopardy";

	public static final String VVM_REGID_ID		          = "regid";
	
	/**
	 * VvmCancelServiceResponse reads VVM_REG_PERSON_ID with getInt and VVM_REG_UNFWD with
	 * getString. Note that the registered flag is sent under the text "pickup".
	 */
	public static final String VVM_REG_PERSON_ID		  = "personid";
	public static final String VVM_REG_PIN		          = "pin";
	public static final String VVM_REG_AANUM		      = "aanum";
	public static final String VVM_REG_FWD		          = "fwd";
	public static final String VVM_REG_UNFWD		      = "unfwd";
	public static final String VVM_REG_REGISTERED	      = "pickup";
	public static final String VVM_REG_VMAIL_ACCESS_NUM   = "access";
	public static final String VVM_REG_OFFER	          = "offer";
	
	// Sample responses used when DEBUG_STUB_OFF_API_WITH_STATIC_RESPONSES is set
	public static final String DEBUG_CSF_REGISTER_RESPONSE_STRING    = "{\"" + VVM_REQ_SUCCESS + "\":{\"" + VvmConstants.VVM_REG_PERSON_ID + "\":\"123\",\""
																														+ VvmConstants.VVM_REG_PIN + "\":\"1234\",\""
																														+ VvmConstants.VVM_REG_FWD + "\":\"*45456565\",\""
																														+ VvmConstants.VVM_REG_UNFWD + "\":\"*33333\",\""
									       																				+ VvmConstants.VVM_REG_VMAIL_ACCESS_NUM + "\":1,\""
									       																				+ VvmConstants.VVM_REG_REGISTERED + "\":\"false\"}}";

	/**
	 * Sample offers payload: one success object with personid "123456", has ["trial"], available
	 * ["paid", "onhold"], and days left, jeopardy and account state as strings. The had and
	 * pending arrays each hold a single empty entry rather than being empty, so a length check
	 * sees one element.
	 */
	public static final String DEBUG_CSF_GETOFFERS_RESPONSE_STRING   = "{\"" + VVM_REQ_SUCCESS + "\":{\"" + VvmConstants.VVM_REG_PERSON_ID + "\":\"123456\",\""
																														+ VVM_HAS_OFFER + "\":[\"trial\"],\""
																														+ VVM_HAD_OFFER + "\":[\"\"],\""
																														+ VvmConstants.VVM_AVAILABLE_OFFER + "\":[\"paid\", \"onhold\"],\""
																														+ VvmConstants.VVM_PENDING_OFFER + "\":[\"\"],\""
																														+ VvmConstants.VVM_SERVICE_DAYS_LEFT + "\":\"25\", \""
																														+ VvmConstants.VVM_SERVICE_INJEOPARDY + "\":\"false\", \""
																														+ VvmConstants.VVM_ACCOUNT_STATE + "\":\"active\"}}";

	// If described as true will stub out requests and respond with sample responses.
	public static final boolean   DEBUG_STUB_OFF_API_WITH_STATIC_RESPONSES = false;

	public static final String VVM_CSF_ALACARTE_OFFER	  = "alacarte";
	public static final String VVM_CSF_CREDITS			  = "credits";

	public static final String VVM_SENDING_PIN_SRC		  = "src";
	
    public static final String VVM_VERIFY_FORWARDING_JOBID = "jobid";
    
    public static final String VVM_VERIFY_FORWARDING_CHECK_JOB_STATUS = "status";

	/**
	 * Host, port and SSL flag for REST requests. Port 443 is the standard HTTPS port, matching
	 * REST_USE_SSL being true.
	 */
	public static final String REST_SERVER                  = "api.voicemail-service.example";
	public static final int 	 REST_PORT                    =  443 ;
	public static final boolean  REST_USE_SSL                 =  true;  
	/**
	 * All paths share the /urest1.0 prefix. Most use lowercase vvm, but REST_LOG_URI and
	 * REST_REGISTRATION_ID_URI use uppercase VVM, and the four group and contact paths sit under
	 * contacts instead.
	 */
	public static final String REST_REGISTER_URI            = "/urest1.0/vvm/register";
	public static final String REST_VERIFY_URI              = "/urest1.0/vvm/verify";
	public static final String REST_CODEVERIFY_URI			= "/urest1.0/vvm/checkcode";
	public static final String APP_DOMAIN                   = "appdomain";
	public static final String CAPABILITIES		   		    = "capabilities";
	public static final String FEATURES                     = "features";
	public static final String EMAILNOTIF					= "emailnotif";
	public static final String SMSNOTIF                  	= "smsnotif";
	/**
	 * These keys have the same text as the VVM_-prefixed constants above, so either name reads the
	 * same field of a response.
	 */
	public static final String PERSON_ID                    = "personid";
	public static final String HAS_OFFER                    = "has";
	public static final String HAD_OFFER                    = "had";
	public static final String AVAILABLE_OFFER              = "available";
	public static final String PENDING_OFFER                = "pending";
	public static final String ACCOUNT_STATE                = "account";
    public static final String SERVICE_DAYS_LEFT            = "daysleft";
    public static final String SERVICE_INJEOPARDY           = "injeopardy";
	public static final String REST_OFFERS_URI              = "/urest1.0/vvm/offers";
	public static final String REST_ACCEPT_OFFER_URI        = "/urest1.0/vvm/acceptoffer";
	public static final String REST_SET_CLIENT_ID           = "/urest1.0/vvm/setcid";
	public static final String REST_MESSAGE_LIST_URI        = "/urest1.0/vvm/messages";
	public static final String REST_UPDATE_MESSAGE_URI        = "/urest1.0/vvm/updatemsg";
	public static final String REST_SHARE_URL_URI           = "/urest1.0/vvm/share";
	public static final String REST_SETTINGS_URI            = "/urest1.0/vvm/settings";
	public static final String REST_MESSAGE_URI             = "/urest1.0/vvm/message";
	public static final String REST_LOG_URI                 = "/urest1.0/VVM/log";
	public static final String REST_STATUS_URI              = "/urest1.0/vvm/status";
	public static final String REST_REMOVE_PENDING_OFFER_URI= "/urest1.0/vvm/removepending";
	public static final String REST_SEND_PIN                = "/urest1.0/vvm/sendpin";
	public static final String REST_REGISTRATION_ID_URI     = "/urest1.0/VVM/android/regid";
	public static final String REST_DELETE_MESSAGE_LIST_URI = "/urest1.0/vvm/delmsg";
	public static final String REST_CANCEL_SERVICE_URI      = "/urest1.0/vvm/quit";
	public static final String REST_CHECK_FORWARDING_STATUS = "/urest1.0/vvm/checkjob";
    public static final String REST_VERIFY_PROPER_FORWARDING = "/urest1.0/vvm/verifyforward";
    public static final String REST_GROUP_LIST_URI          = "/urest1.0/contacts/groups";
    public static final String REST_CREATE_UPDATE_GROUP_URI = "/urest1.0/contacts/replace/group";
    public static final String REST_DELETE_GROUP_URI        = "/urest1.0/contacts/delete/group";
    public static final String REST_ADD_CONTACT_URI 		= "/urest1.0/contacts/replace/contact";

}
