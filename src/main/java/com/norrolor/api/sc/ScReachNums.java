/*
 * Serializable holder for work, home and mobile numbers, each empty by default.
 */
package com.norrolor.api.sc;

import java.io.Serializable;

public class ScReachNums implements Serializable {
	private static final long serialVersionUID = -7729319251979395529L;
	
	public String work = "";
	public String home = "";
	public String mobile = "";
}
