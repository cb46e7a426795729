/*
 * Collects constants for the contact service: REST paths, the JSON keys the add and update contact
 * replies read, reach-me flag values, and names for an audio part and files.
 */
package com.norrolor.api.ct;

import com.norrolor.api.ApiConstants;

public class CtConstants extends ApiConstants {

	private static final String TAG = "ScConsts";
	
	/**
	 * Compile-time constant false, so any code guarded by it is skipped.
	 */
	public static final boolean DEBUG_STUB_OFF_API_WITH_STATIC_RESPONSES = false;
	
	public static final String REST_CONTACTS_URI			= "/urest1.0/contacts/contacts";		// GET
	public static final String REST_CONTACT_URI				= "/urest1.0/contacts/contact";			// GET
	public static final String REST_ADD_CONTACT_URI			= "/urest1.0/contacts/replace/contact";	// POST
	public static final String REST_TEST_CGI_LOG_OUTPUT		= "/cgi-bin/test-cgi";					// POST

	public static final String REST_DELETE_GROUP_URI				= "/urest1.0/contacts/delete/group";	// GET
	public static final String REST_CREATE_UPDATE_GROUP_URI			= "/urest1.0/contacts/replace/group";	// POST
	public static final String REST_GROUP_LIST_URI					= "/urest1.0/contacts/groups";	
	
	/**
	 * Keys read by CtAddContactResponse and CtCreateUpdateContactResponse, msid as a string and
	 * abid as an int.
	 */
	public static final String CONTACT_MSID = "msid";
	public static final String CONTACT_ABID = "abid";

	/**
	 * Single-letter string values, not booleans.
	 */
	public static final String REACHME_NO = "n";
	public static final String REACHME_YES = "y";

	public static final String AUDIO_PART_NAME = "audio";
	public static final String GREETING_FILE_NAME = "greeting.3gp";
	public static final String AVATAR_FILE_NAME = "avatar.png";
}
