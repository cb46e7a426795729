/*
 * Holds a single src string, which starts empty rather than null.
 */
package com.norrolor.api.sc;

public class SendPin {
	public String src;
	
	public SendPin()
	{
		src = "";
	}
}
