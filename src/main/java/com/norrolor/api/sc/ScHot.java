/*
 * Plain holder for a type string, an id and a pos/len pair, with the numbers defaulting to -1.
 */
package com.norrolor.api.sc;

public class ScHot {
	public String type = "";
	public int id = -1, pos = -1, len = -1;
}
