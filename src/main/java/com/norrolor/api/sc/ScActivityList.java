/*
 * Holds one activity entry as public fields: each number starts at -1, each string at empty,
 * recent at false, and the author and all six lists at null until assigned.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

public class ScActivityList {
	public String 	aid  			= "";
	public String 	tnum   			= "";
	public int 		postid  		= -1;
	public String 	type   			= "";
	public String 	result 			= "";
	public int 		color  			= -1;
	public String 	text   			= "";
	public String 	lasttxt 		= "";
	public long  	start 			= -1;
	/**
	 * Both start and starttime are long here, whereas ScCallList declares starttime as a String,
	 * so the value does not copy between the two types unchanged.
	 */
	public long  	starttime 		= -1;
	public long  	createtime		= -1;
	public long  	lastupdated 	= -1;
	public long  	sorttime  		= -1;
	public long  	timeday  		= -1;
	public int  	daysago  		= -1;
	public int  	dofw 			= -1;
	public int 		duration		= -1;
	public String 	loc  			= "";
	public int  	dir 			= -1;
	public int  	stack 			= -1;
	public int  	stacksize 		= -1;
	public String 	audioURL 		= "";
	public String 	msgid  			= "";
	public int 		abid			= -1;
	public long 	uid        		= -1;      

	public String 	answeredby 			= "";
	public boolean 	recent  			= false;
	public int 			pinned				= -1;
	public ScActivityAuthor  	author;
	public ArrayList<Integer> 	feedids;
	public ArrayList<Integer> 	ext;
	public ArrayList<ScHot>    hot;
	public ArrayList<ScActivityComment>  comments;
	public ArrayList<ScActivityAttachment>  attachments;
	public ArrayList<ScActivityLike>    likes;
}
