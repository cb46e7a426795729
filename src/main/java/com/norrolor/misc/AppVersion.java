/*
 * Parses a dotted version string into three ints (major, minor and revision) and compares two
 * versions field by field, major first. A part that is absent stays 0, and each part goes through
 * MyUtils.INT with 0 as its fallback, so "2" reads as 2.0.0. toString and getVersion always
 * rebuild the text with three parts.
 */
package com.norrolor.misc;

import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

//represents an android app version
public class AppVersion
{
	private static final String TAG = "AppVer";

	// 3 version numbers
	private int m_nMajor = 0;
	private int m_nMinor = 0;
	private int m_nRevision = 0;

	public AppVersion(String sVersion)
	{
		parse(sVersion);
	}

	/**
	 * Fields are not cleared first, so parsing a string with fewer parts into an existing object
	 * keeps the earlier values of the parts it does not set. An empty string only logs and changes
	 * nothing.
	 */
	public boolean parse(String sVersion)
	{
		if (MyUtils.isEmpty(sVersion))
		{
			if (MyLog.DEBUG)
				MyLog.d(TAG, "AppVersion:version string is empty");
		}
		else
		{
			if (MyLog.DEBUG)
				MyLog.d(TAG, "AppVersion:Parsing version string=" + sVersion);

			// split takes a regular expression, so the dot is escaped; trailing empty parts are
			// dropped, so "1.2." yields two parts.
			String[] asVersions = sVersion.split("\\.");
			int nNum = asVersions.length;
			switch (nNum)
			{
				case 1:
					m_nMajor = MyUtils.INT(asVersions[0], 0);
					break;
				case 2:
					m_nMajor = MyUtils.INT(asVersions[0], 0);
					m_nMinor = MyUtils.INT(asVersions[1], 0);
					break;
				case 3:
					m_nMajor = MyUtils.INT(asVersions[0], 0);
					m_nMinor = MyUtils.INT(asVersions[1], 0);
					m_nRevision = MyUtils.INT(asVersions[2], 0);
					break;
				default:
					break;
			}

		}

		return false;
	}

	int getMajor()
	{
		return m_nMajor;
	}

	int getMinor()
	{
		return m_nMinor;
	}

	int getRevision()
	{
		return m_nRevision;
	}

	@Override
	public String toString()
	{
		return getVersion();
	}

	String getVersion()
	{
		return m_nMajor + "." + m_nMinor + "." + m_nRevision;
	}

	// comparison

	// return true if current version is greater than specified version
	//   i.e. returns false if they are same version
	public boolean isGreater(AppVersion vCompare)
	{
		// Starts true and is cleared once a field is found smaller, or when all three fields are
		// equal. Example: 1.3.0 against 1.2.9 has equal majors, then minor 3 is not <= 2, so it
		// stays true; 1.2.3 against 1.2.3 reaches the revision test and becomes false.
		boolean bGreater = true;

		if (m_nMajor <= vCompare.getMajor())
		{
			if (m_nMajor < vCompare.getMajor())
			{
				bGreater = false;
			}
			else if (m_nMinor <= vCompare.getMinor())
			{
				if (m_nMinor < vCompare.getMinor())
					bGreater = false;
				else if (m_nRevision <= vCompare.getRevision())
					bGreater = false;
			}
		}

		return bGreater;
	}

	// return true if current version is lesser than specified version
	public boolean isLessThan(AppVersion vCompare)
	{
		// Mirror of isGreater with the comparisons reversed, so equal versions give false. Fields
		// compare as numbers: 1.2.3 against 1.10.0 finds minor 2 not >= 10 and returns true, where
		// a text comparison would not.
		boolean bLess = true;

		if (m_nMajor >= vCompare.getMajor())
		{
			if (m_nMajor > vCompare.getMajor())
			{
				bLess = false;
			}
			else if (m_nMinor >= vCompare.getMinor())
			{
				if (m_nMinor > vCompare.getMinor())
					bLess = false;
				else if (m_nRevision >= vCompare.getRevision())
					bLess = false;
			}
		}

		return bLess;
	}

}
