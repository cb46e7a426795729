/*
 * Plain holder for a uid, a name and an image, defaulting to -1 and empty strings.
 */
package com.norrolor.api.sc;

public class ScMember {
	public int uid = -1;
	public String name = "";
	public String image="";
}
