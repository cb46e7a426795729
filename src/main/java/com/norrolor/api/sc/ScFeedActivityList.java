/*
 * Wraps a list of ScActivityList entries in one field named activity.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

public class ScFeedActivityList {

	public ArrayList<ScActivityList> activity;

}
