/*
 * Gson target for team create or update data; invite and members start empty and are replaced when
 * present.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

public class ScTeamCreateUpdate
{
	public int teamid = -1;
	public String name = "";
	public String desc = "";
	public String type = "";
	public String company = "";
	public String image = "";
	public ArrayList<Integer> invite = new ArrayList<Integer>();
	public ArrayList<Integer> members = new ArrayList<Integer>();
}
