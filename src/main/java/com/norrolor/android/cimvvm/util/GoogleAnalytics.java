/*
 * Defines slash-separated event path strings for the Facebook share, Facebook authorization and
 * settings reconnect screens.
 */
package com.norrolor.android.cimvvm.util;

public class GoogleAnalytics {
	public static final String FACEBOOK_SHARE_AUDIO = "/facebook/share";
	public static final String FACEBOOK_SHARE_VIDEO = "/facebook/share_video";
	
	/**
	 * Authorization can start from three places (settings, learn and share), each with its own
	 * path.
	 */
	public static final String SETTINGS_FACEBOOK_AUTHORIZE = "/facebook/settings/authorize";
	public static final String SETTINGS_RECONNECT = "/settings/reconnect";
	public static final String LEARN_FACEBOOK_AUTHORIZE = "/facebook/learn/authorize";
	
	public static final String FACEBOOK_SHARE_AUTHORIZE = "/facebook/share/authorize";
	
	/**
	 * The four authorization results differ only in their last path segment.
	 */
	public static final String FACEBOOK_AUTHORIZE_SUCCESS = "/facebook/authorize/success";
	public static final String FACEBOOK_AUTHORIZE_CANCEL = "/facebook/authorize/cancel";
	public static final String FACEBOOK_AUTHORIZE_ERROR = "/facebook/authorize/error";
	public static final String FACEBOOK_AUTHORIZE_FBERROR = "/facebook/authorize/fberror";
}
