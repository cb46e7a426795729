/*
 * Serializable value holder for account status fields: strings default to empty, ints and recent
 * to -1, booleans to false, and the two number lists stay null until assigned.
 */
package com.norrolor.api.sc;

import java.io.Serializable;
import java.util.ArrayList;

public class ScStatus implements Serializable
{
	public String vmemail = "";
	public String vmsms = "";
	public String tz = "";
	public boolean dst = false;
	public String email = "";
	public boolean transcribe = false;

	// Account stuff
	public String account = "";
	public int btgrpid = -1;

	public int uid = -1;
	public int dirid = -1;
	public boolean admin = false;

	public String firstname = "";
	public String lastname = "";
	public String image = "";
	public long recent = -1;
	public ArrayList<String> aanums;
	public ArrayList<String> btnums;
	public String covmemail = "";
	public String company = "";
}
