/*
 * Plain attachment record that Gson fills from each element of an SMS's attachments JSON.
 */
package com.norrolor.api.sc;

public class ScSmsAttachment
{
	public String name = "";
	public long size = -1;
	public String mime = "";
	public String	url = "";
	public String thumbnail = "";
}
