/*
 * Pairs a tag string with its activity entries; Gson fills it in ScTagActivityListResponse.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

public class ScTagActivityList
{
	public String tag = "";
	public ArrayList<ScTagActivityStack> activity;
}
