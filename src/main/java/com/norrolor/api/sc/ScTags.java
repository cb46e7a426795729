/*
 * Plain holder for a tag with its score and feed ids.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

public class ScTags
{
	public String tid = "";
	public String tag = "";
	public int score = -1;
	public ArrayList<Integer> feeds;
}
