/*
 * Public fields for one attachment; size starts at -1 and each string at empty, not null.
 */
package com.norrolor.api.sc;

public class ScActivityAttachment {
	public String 	name 		= "";
	public long 	size  		= -1;
	public String 	mime 		= "";
	public String 	url 		= "";
	public String 	id 			= "";
	public String 	thumbnail 	= "";
	public String 	handle 		= "";
}
