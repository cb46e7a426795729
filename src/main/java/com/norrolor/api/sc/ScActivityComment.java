/*
 * Holds one comment as public fields: the number and string fields start at -1 or empty, while
 * author, hot, uids, teamids and attachments have no initializer and stay null until assigned.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

public class ScActivityComment {

	public int 						commentid   	= -1;
	public int 						color            = -1;
	public String 					text             = "";
	public long   					createtime       = -1;
	public long     				lastupdated      = -1;
		                                     		 
	/**
	 * Nested author record; null unless filled, so check it before reading uid or name.
	 */
	public ScActivityAuthor			author;		                                 		 	
	public long 					timeday          = -1;
	public int		 				daysago          = -1;
	public int 						dofw             = -1;
	public ArrayList<ScHot>			hot;                         
		                                     		 
	public int 						feedid           = -1;
	public String 	commenton        = "";
		                                 		 	    
	public ArrayList<String>		uids;
	public ArrayList<String>		teamids;
	public ArrayList<ScActivityAttachment>	attachments; 
		                                 		       
	public String 	txt              = "";
	public String 	scanned          = "";
}
