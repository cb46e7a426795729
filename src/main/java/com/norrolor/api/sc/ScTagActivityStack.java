/*
 * Gson target for one tag activity entry: Gson matches JSON keys to these field names. With the
 * no-arg constructor the initial values shown here remain for absent keys, and the list and object
 * fields stay null unless present.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

public class ScTagActivityStack
{
	public String aid = "";
	public String tnum = "";
	public int postid = -1;
	public String type = "";
	public String result = "";
	public int color = -1;
	public String text = "";
	public String lasttxt = "";
	public int feedid = -1;
	public long start = -1;
	public long starttime = -1;
	public long createtime = -1;
	public long lastupdated = -1;
	public long sorttime = -1;
	public long timeday = -1;
	public int daysago = -1;
	public int dofw = -1;
	public int duration = -1;
	public ArrayList<ScHot> hot;
	public ArrayList<Integer> ext;
	public ScActivityAuthor author;
	public ArrayList<ScActivityComment> comments;
	public ArrayList<ScActivityLike> likes;
	public ArrayList<ScActivityAttachment> attachments;
	public String loc = "";
	public int dir = -1;
	public int stack = -1;
	public int stacksize = -1;
	public String audioURL = "";
	public String msgid = "";
	public int abid = -1;
	public long uid = -1;
	public boolean recent = false;
	public int pinned = -1;
}
