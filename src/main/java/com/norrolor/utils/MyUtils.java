package com.norrolor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;

/**
 * Static string, number, date, file and phone-number helpers shared by the whole app.
 */
public class MyUtils
{
	private static final String TAG = "MyUtils";

	/** Switch for the timing marks written by TimeStamp. */
	public static final boolean TIMESTAMP = true;

	/** Action for TimeStamp2: restart the timing marks from now. */
	public static final int INIT = 0;

	/**
	 * One timer for the whole process; TimeStamp and TimeStamp2 lock on it, as marks may come from
	 * several threads.
	 */
	private static ElapsedTime m_elapsedTime = new ElapsedTime();

	/** Logs a timing mark: the time since the last INIT and since the previous mark. */
	public static void TimeStamp(boolean bTimeStamp, String sLabel)
	{
		if (bTimeStamp)
		{
			synchronized (m_elapsedTime)
			{
				if (MyLog.DEBUG) MyLog.d(TAG, "TimeStamp:" + STR(sLabel) + " total=" + m_elapsedTime.getElapsedTime() + " delta=" + m_elapsedTime.getDeltaElapsedTime());
				m_elapsedTime.touch();
			}
		}
	}

	/** With INIT, restarts the timer the timing marks measure from. */
	public static void TimeStamp2(int iAction)
	{
		if (iAction == INIT)
		{
			synchronized (m_elapsedTime)
			{
				m_elapsedTime.init();
			}
			if (MyLog.DEBUG) MyLog.d(TAG, "TimeStamp2:INIT");
		}
	}

	/** Returns the string, or "" for null. */
	public static String STR(String s)
	{
		return (s == null) ? "" : s;
	}

	/** Returns STR(s) cut to at most iMax characters. */
	public static String STR(String s, int iMax)
	{
		String sRet = STR(s);
		// A negative iMax keeps the whole string; STR("abcdef", 3) gives "abc".
		if (iMax >= 0 && sRet.length() > iMax)
			sRet = sRet.substring(0, iMax);
		return sRet;
	}

	/** True for null or "". */
	public static boolean isEmpty(String s)
	{
		return (s == null) || (s.length() == 0);
	}

	/** True for a string with at least one character. */
	public static boolean notEmpty(String s)
	{
		return !isEmpty(s);
	}

	/** Returns null for "" (and null), else the string. */
	public static String nullOnEmpty(String s)
	{
		return isEmpty(s) ? null : s;
	}

	/** Case-sensitive equality; false when either is null. */
	public static boolean isEqual(String s1, String s2)
	{
		return (s1 != null) && (s2 != null) && s1.equals(s2);
	}

	/** Equality ignoring case; false when either is null. */
	public static boolean isEqualIgnoreCase(String s1, String s2)
	{
		return (s1 != null) && (s2 != null) && s1.equalsIgnoreCase(s2);
	}

	/** Equality where null and "" count as the same value. */
	public static boolean isEqualEmptyOrNull(String s1, String s2)
	{
		return STR(s1).equals(STR(s2));
	}

	/** True when both are null or both are non-null. */
	public static boolean isNullParity(Object o1, Object o2)
	{
		return (o1 == null) == (o2 == null);
	}

	/** URL-encodes a query value (UTF-8); null gives "". */
	public static String encode(String s)
	{
		String sRet = "";
		if (s != null)
		{
			try
			{
				sRet = URLEncoder.encode(s, "UTF-8");
			}
			catch (Exception ex)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "encode:ex=" + ex.toString());
			}
		}
		return sRet;
	}

	/**
	 * Canonical form of a phone number for storing and comparing: only digits, '*' and '#' are
	 * kept, and the leading country code 1 of an 11-digit number is dropped. null gives "".
	 */
	public static String cleanPhoneNumber(String sNumber)
	{
		String sClean = STR(cleanUp(sNumber, "0123456789*#", true));
		// Only an all-digit 11-digit number loses its 1: "+1 (555) 123-4567" becomes
		// "15551234567", then "5551234567"; "1555123456*" stays as it is.
		if (sClean.length() == 11 && sClean.charAt(0) == '1' && isNumeric(sClean))
			sClean = sClean.substring(1);
		return sClean;
	}

	/** Formats a number for display and storage: a 10-digit number as "555-123-4567" (without dashes when bDashes is false); other numbers cleaned. */
	public static String formatPhoneNumber(String sNumber, boolean bDashes)
	{
		String sClean = cleanPhoneNumber(sNumber);
		// Without bDashes the number is returned cleaned, as "5551234567".
		if (sClean.length() == 10 && isNumeric(sClean) && bDashes)
			sClean = sClean.substring(0, 3) + "-" + sClean.substring(3, 6) + "-" + sClean.substring(6);
		return sClean;
	}

	/** Formats a number for display: a 10-digit number as "(555) 123-4567" (as "555 123 4567" when bParens is false); other numbers cleaned. */
	public static String formatPhoneNumber2(String sNumber, boolean bParens)
	{
		String sClean = cleanPhoneNumber(sNumber);
		if (sClean.length() == 10 && isNumeric(sClean))
		{
			if (bParens)
				sClean = "(" + sClean.substring(0, 3) + ") " + sClean.substring(3, 6) + "-" + sClean.substring(6);
			else
				sClean = sClean.substring(0, 3) + " " + sClean.substring(3, 6) + " " + sClean.substring(6);
		}
		return sClean;
	}

	/** True for a 10-digit number (punctuation and a leading country code 1 allowed). */
	public static boolean isValidPhoneNumber(String sNumber)
	{
		if (isEmpty(sNumber))
			return false;
		// Only digits and the usual separators may be typed
		String sRest = cleanUp(sNumber, "0123456789+-(). ", false);
		if (notEmpty(sRest))
			return false;
		String sClean = cleanPhoneNumber(sNumber);
		return sClean.length() == 10 && isNumeric(sClean);
	}

	/** True for a dial code or service number: one holding '*' or '#', or with fewer than 7 digits. */
	public static boolean isSpecialNumber(String sNumber)
	{
		if (isEmpty(sNumber))
			return false;
		if (sNumber.indexOf('*') >= 0 || sNumber.indexOf('#') >= 0)
			return true;
		// Counts digits only: "911" has 3 and is special, "555-1234" has 7 and is not.
		return STR(cleanUp(sNumber, "0123456789", true)).length() < 7;
	}

	/** True for a non-empty string of digits only. */
	public static boolean isNumeric(String s)
	{
		if (isEmpty(s))
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			// Character.isDigit also accepts non-ASCII digits, so such a string counts as numeric
			// too.
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return true;
	}

	/** True for an address of the form name@domain.tld. */
	public static boolean isValidEmail(String sEmail)
	{
		if (isEmpty(sEmail))
			return false;
		// Surrounding spaces are ignored; the part after the last dot must be two or more letters.
		return sEmail.trim().matches("[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
	}

	/** With bKeep, keeps only the characters in sChars; else removes them. null gives null. */
	public static String cleanUp(String s, String sChars, boolean bKeep)
	{
		if (s == null)
			return null;
		String sSet = STR(sChars);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Keeps a character when its membership in sChars matches bKeep; an empty or null
			// sChars keeps nothing with bKeep, everything without.
			if ((sSet.indexOf(c) >= 0) == bKeep)
				sb.append(c);
		}
		return sb.toString();
	}

	/** Strips every leading c. null gives null. */
	public static String removeLeadingChar(String s, char c)
	{
		if (s == null)
			return null;
		int i = 0;
		while (i < s.length() && s.charAt(i) == c)
			i++;
		return s.substring(i);
	}

	/** Keeps letters, digits and the characters of sExtra. null gives null. */
	public static String cleanAlphaNumString(String s, String sExtra)
	{
		if (s == null)
			return null;
		String sSet = STR(sExtra);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || sSet.indexOf(c) >= 0)
				sb.append(c);
		}
		return sb.toString();
	}

	/** Parses an int, giving iDefault when s is not a number. */
	public static int INT(String s, int iDefault)
	{
		try
		{
			// Spaces around the number are allowed; values outside the int range fail to parse and
			// give iDefault.
			return Integer.parseInt(STR(s).trim());
		}
		catch (NumberFormatException ex)
		{
			return iDefault;
		}
	}

	/** Parses an int, 0 when s is not a number. */
	public static int getInt(String s)
	{
		return INT(s, 0);
	}

	/** Parses a long, 0 when s is not a number. */
	public static long getLong(String s)
	{
		try
		{
			return Long.parseLong(STR(s).trim());
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
	}

	/** Milliseconds as "m:ss". */
	public static String getTimeStringMinSec(int iMillis)
	{
		// Negative times show as "0:00"; 125000 ms gives "2:05", and minutes do not wrap at an
		// hour.
		int iSecs = Math.max(iMillis, 0) / 1000;
		int iMins = iSecs / 60;
		iSecs = iSecs % 60;
		return iMins + ":" + (iSecs < 10 ? "0" : "") + iSecs;
	}

	/** Short date and time of a Date; null gives "". */
	public static String getShortDate(Date date)
	{
		if (date == null)
			return "";
		// Formatted in the device's default locale and time zone.
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
	}

	/** Short date and time of an epoch in seconds (date_epoch). */
	public static String getShortDate(long lEpochSecs)
	{
		// Seconds are multiplied in long arithmetic, so large epochs do not overflow.
		return getShortDate(new Date(lEpochSecs * 1000));
	}

	/** Short date of a Date, no time; null gives "". */
	public static String getShortDateNoTime(Date date)
	{
		if (date == null)
			return "";
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	/** Short date, no time, of an epoch in seconds (date_epoch). */
	public static String getShortDateNoTime(long lEpochSecs)
	{
		return getShortDateNoTime(new Date(lEpochSecs * 1000));
	}

	/** Short time of an epoch in seconds (date_epoch). */
	public static String getShortTime(long lEpochSecs)
	{
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(lEpochSecs * 1000));
	}

	/** Parses "name=value&name=value" (as SyncConstants writes "state=local"). */
	public static Map<String, String> parsePrefs(String s)
	{
		return parseNVPairs("&", "=", s);
	}

	/** Splits s at sPairSep into pairs and each pair at the first sNVSep; a pair without it maps to "". */
	public static Map<String, String> parseNVPairs(String sPairSep, String sNVSep, String s)
	{
		Map<String, String> map = new HashMap<String, String>();
		if (isEmpty(s) || isEmpty(sPairSep) || isEmpty(sNVSep))
			return map;
		int iStart = 0;
		// <= lets a final pair end at the string's end; a trailing separator leaves an empty pair,
		// which is skipped. "a=1&b&c=x=y&" gives a→"1", b→"", c→"x=y".
		while (iStart <= s.length())
		{
			int iEnd = s.indexOf(sPairSep, iStart);
			if (iEnd < 0)
				iEnd = s.length();
			String sPair = s.substring(iStart, iEnd);
			if (sPair.length() > 0)
			{
				// Only the first sNVSep splits, so values may contain it; a repeated name keeps
				// its last value.
				int iSep = sPair.indexOf(sNVSep);
				if (iSep < 0)
					map.put(sPair, "");
				else
					map.put(sPair.substring(0, iSep), sPair.substring(iSep + sNVSep.length()));
			}
			iStart = iEnd + sPairSep.length();
		}
		return map;
	}

	/** Reads a whole file; null when it cannot be read. */
	public static byte[] toByteArray(File file)
	{
		if (file == null)
			return null;
		byte[] abData = null;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			// The buffer is sized from the file's length, and read is looped since one call may
			// return fewer bytes.
			abData = new byte[(int) file.length()];
			int iOff = 0;
			while (iOff < abData.length)
			{
				int iRead = fis.read(abData, iOff, abData.length - iOff);
				if (iRead < 0)
					break;
				iOff += iRead;
			}
		}
		catch (Exception ex)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "toByteArray:ex=" + ex.toString());
			abData = null;
		}
		finally
		{
			// A failing close does not change the result of the read.
			try { if (fis != null) fis.close(); } catch (Exception ex) {}
		}
		return abData;
	}

	/** Writes the bytes to the file, replacing it; true on success. */
	public static boolean toFile(byte[] abData, File file)
	{
		if (abData == null || file == null)
			return false;
		boolean bSuccess = false;
		FileOutputStream fos = null;
		try
		{
			// Opening the stream truncates an existing file before writing.
			fos = new FileOutputStream(file);
			fos.write(abData);
			fos.flush();
			bSuccess = true;
		}
		catch (Exception ex)
		{
			if (MyLog.ERROR) MyLog.e(TAG, "toFile:ex=" + ex.toString());
		}
		finally
		{
			try { if (fos != null) fos.close(); } catch (Exception ex) {}
		}
		return bSuccess;
	}

	/** Relaunches the app at the given activity as a new task, clearing the old one. */
	public static void restart(Context context, Class<?> cls)
	{
		if (MyLog.DEBUG) MyLog.d(TAG, "restart:" + cls.getName());
		Intent intent = new Intent(context, cls);
		// CLEAR_TASK only takes effect with NEW_TASK, which also lets a non-activity context start
		// the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
