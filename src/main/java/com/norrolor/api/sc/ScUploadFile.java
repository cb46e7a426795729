/*
 * Describes one uploaded file; Gson fills it, with size -1 and empty strings as defaults.
 */
package com.norrolor.api.sc;

import android.net.Uri;

public class ScUploadFile
{
	public String handle;
	public String name;
	public int size;
	public String type;
	public Uri uri;
	public String partname;

	public ScUploadFile()
	{
		handle = "";
		name = "";
		size = -1;
		type = "";
		partname = "";
		
	}
	
}
