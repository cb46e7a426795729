/*
 * Field holder for one feed, filled by Gson in ScFeedListResponse; fields absent from the JSON
 * keep the defaults set here, and members and invited stay null.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

public class ScFeed {
	
	public static final String tag = "ScFeedResponse";

	public String type ="";
	public int id = -1;
	public String name="";
	public String description="";
	public int owner = -1;
	public String ownername = "";
	public int num_members = -1;
	public ArrayList<ScMember> members;
	public String image = "";
	public String teamtype = "";
	public String hunt = "";
	public ArrayList<ScMember> invited;

}
