/*
 * Plain holder for a follow reply; feedid defaults to -1.
 */
package com.norrolor.api.sc;

public class ScFollow {
	public int feedid = -1;
}
