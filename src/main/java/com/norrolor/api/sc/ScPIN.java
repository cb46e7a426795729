/*
 * Plain holder for a single pin string, empty by default.
 */
package com.norrolor.api.sc;

public class ScPIN {
	public String pin = "";
	
}
