package com.norrolor.api.sc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so changing fields breaks reading of saved instances unless serialVersionUID is
 * kept in step.
 */
public class ScNorrolorMe implements Serializable
{
	private static final long serialVersionUID = 3224771967669471589L;
	
	public String reachnum;
	public boolean dnd;					//do not disturb on/off. true for on, false for off.
	public ScNorrolorTime dndexpires;		// Date and time when do not disturb is going to expire.
	public ScReachNums reachnums;
	/**
	 * A list of rows of strings, empty until filled.
	 */
	public ArrayList<ArrayList<String>> schedule;
	public int whisper;
	public String home;
	public String work;
	public String mobile;
	public String dndfor;
	
	public ScNorrolorMe()
	{
		reachnum = "";;
		dnd = false;					//do not disturb on/off. true for on, false for off.
		// Nested objects are created up front so callers can read them without a null check.
		dndexpires = new ScNorrolorTime();	// Date and time when do not disturb is going to expire.
		reachnums = new ScReachNums();
		schedule = new ArrayList<ArrayList<String>>();
		// -1 marks whisper as unset.
		whisper = -1;
		home = "";
		work = "";
		mobile = "";
		dndfor = ""; 
	}
	
}
