package com.norrolor.api.sc;

/**
 * Position and len appear to mark a tag span in text; all default to -1.
 */
public class ScActivityTags {
	public int position	= -1; 
	public int	len		= -1; 
	public int tagid	= -1; 
}
