/*
 * Public fields for one like; numbers start at -1, aid at empty, author at null.
 */
package com.norrolor.api.sc;

public class ScActivityLike {
	public int 						likeid			= -1;
	public long 					createtime		= -1;
	public ScActivityAuthor			author;
	public long 					timeday			= -1;
	
	public int 						daysago			= -1;
	public int 						dofw			= -1;
	
	public String   				aid				= "";

	public int 						feedid			= -1;
}
