/*
 * Pairs an extension number with a name and an enabled flag; only the constructor sets them, and
 * the getters return them unchanged.
 */
package com.norrolor.api.vr;

public class Extension
{
	private int m_iExt = -1;
	private String m_sName = null;
	private boolean m_bIsEnabled = false;
	
	public Extension(int iExt, String sName, boolean bIsEnabled)
	{
		m_iExt = iExt;
		m_sName = sName;
		m_bIsEnabled = bIsEnabled;
	}
	
	public int getExtension()
	{
		return m_iExt;
	}
	
	public String getName()
	{
		return m_sName;
	}
	
	public boolean isEnabled()
	{
		return m_bIsEnabled;
	}
	
}
