/*
 * Plain holder for one attachment, with size defaulting to -1.
 */
package com.norrolor.api.vr;

public class VRAttachment {
	public String name = "";
	public long size = -1;
	public String mime = "";
	public String url = "";
	public String thumbnail = "";
}
