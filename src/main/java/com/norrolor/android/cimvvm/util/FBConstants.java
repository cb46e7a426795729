/*
 * Holds the Facebook Graph host and base address, request paths, the JSON field names read from
 * responses and the permission list, plus a REST setup of message paths, SSL, compression and port
 * 443.
 */
package com.norrolor.android.cimvvm.util;

/**
 * The Class for the Facebook constants.
 * 
 */

public class FBConstants {

	// Facebook specific URLs and server
	public static final String GRAPH_BASE_URL = "https://graph.facebook.com/";

	public static final String GRAPH_REST_SERVER = "graph.facebook.com";

	public static final String FRIENDS_URI = "/me/friends";

	/**
	 * The REST paths hold no host; they go with REST_PORT 443 and REST_USE_SSL true.
	 */
	public static final String REST_MESSAGE_URI = "/urest1.0/vvm/message";

	public static final String REST_MESSAGE_LIST_URI = "/urest1.0/vvm/messages";

	public static final boolean REST_USE_SSL = true;

	public static final boolean REST_USE_ZIP = true;

	public static final int REST_PORT = 443;

	// Facebook specific constants
	public static final String FB_ME = "me";

	/**
	 * Evaluates to me/friends, the same path as FRIENDS_URI minus its leading slash.
	 */
	public static final String FB_FRIENDS = FB_ME + "/friends";

	public static final String FB_REQ_ERROR = "error";

	/**
	 * FB_REQ_SUCCESS and FB_DATA hold the same key, so checking for success and reading the data
	 * look up one field.
	 */
	public static final String FB_REQ_SUCCESS = "data";

	public static final String FB_DATA = "data";

	public static final String FB_ERROR_TYPE = "type";

	public static final String FB_ERROR_MESSAGE = "message";

	public static final String FB_ERROR_CODE = "code";

	public static final String FB_NAME = "name";

	public static final String FB_ID = "id";

	public static final String TOKEN = "access_token";

	public static final String FB_ERROR_TYPE_AUTH = "OAuthException";

	// Facebook permissions
	public static final String[] FB_PERMISSIONS = new String[] {
			"publish_stream", "read_stream", "offline_access" };

	// Logging
	private static final String TAG = "FBConsts";
}
