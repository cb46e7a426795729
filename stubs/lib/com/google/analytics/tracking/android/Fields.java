// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.Fields: the field names
// the app sets.
package com.google.analytics.tracking.android;

public class Fields {
	/** Screen name of screen-view hits. */
	public static final String SCREEN_NAME = "&cd";
}
