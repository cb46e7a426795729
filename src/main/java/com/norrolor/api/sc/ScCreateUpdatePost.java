/*
 * Post fields; postid and color start at -1, the two strings at empty, and the three lists at
 * null.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

public class ScCreateUpdatePost {
	public int 					postid  		= -1;
	public String 				txt   			= "";
	public String 				scanned 		= "";
	public int 					color  			= -1;	
	
	public ArrayList<Integer> 		feedid;
	public ArrayList<String> 		teamids;
	public ArrayList<String> 		uids;
}
