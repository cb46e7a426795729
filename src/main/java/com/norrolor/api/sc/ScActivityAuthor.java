/*
 * Public author fields; uid starts at -1, name and avatar at empty strings.
 */
package com.norrolor.api.sc;

public class ScActivityAuthor {

	public int 		uid    	   		= -1;
	public String 	name   			= "";
	public String 	avatar 			= "";
}
