package com.norrolor.api.sc;

import java.io.Serializable;

/**
 * Serializable as part of ScNorrolorMe; its serialVersionUID must stay stable.
 */
public class ScNorrolorTime implements Serializable
{
	private static final long serialVersionUID = -550701777053095391L;
	public long unix;
	public int hour;
	public int minute;
	public String display;
	
	public ScNorrolorTime()
	{
		// -1 marks an unset time.
		unix = -1;
		hour = -1;
		minute = -1;
		display = "";
	}
	
}
