/*
 * Holds one team directory entry, which Gson fills from the array that ScTeamDirectoryResponse
 * parses; the public fields map by name onto the reply's JSON keys.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

public class ScTeamDirectory
{
	public int dirid;
	public String firstname;
	public String lastname;
	public String name;
	public String ext;
	public String reachnum;
	public String email;
	public int uid;
	public boolean admin;
	public boolean premium;
	public int num_followed;
	public int num_followers;
	public String status;
	public String statusmsg;
	public String image;
	public String account;
	public boolean dialbyname;
	public long lastmobile;
	public long lastweb;
	public int affinity;
	public int pinid;
	public String sipnum;
	public boolean sipavailable;
	public String nickname;
	public long lastimage;
	public ArrayList<String> did;
	
	
	/**
	 * Sets sentinel defaults (-1 for numbers and times, empty strings for text, false for flags),
	 * which Gson keeps for any key the reply omits; did is not set here, so it stays null unless
	 * the JSON supplies it.
	 */
	public ScTeamDirectory()
	{
		dirid = -1;
		firstname = "";
		lastname = "";
		name = "";
		ext = "";
		reachnum = "";
		email = "";
		uid = -1;
		admin = false;
		premium = false;
		num_followed = -1;
		num_followers = -1;
		status = "";
		statusmsg = "";
		image = "";
		account = "";
		dialbyname = false;
		lastmobile = -1;
		lastweb = -1;
		affinity = -1;
		pinid = -1;
		sipnum = "";
		sipavailable = false;
		nickname = "";
		lastimage = -1;
	}
	
}
