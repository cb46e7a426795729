/*
 * Holds the library's fixed version name and numeric version code, each returned by a static
 * getter.
 */
package com.norrolor.api;

/**
 * Library version constants.
 */

public class LibraryConstants {
    
	/** norrolor-library VERSION */
	public static final String m_sVersion = "uMobLib 1.0";
	public static String getVersion() { return (m_sVersion); }
	
	/** norrolor-library VERSION CODE */
	public static final int VERSION_1 = 1;
	public static final int m_iVersion = VERSION_1;
	public static int getVersionCode() { return (m_iVersion); }
	
}
