/*
 * Measures wall-clock time since a start mark and formats durations as text. Two marks are kept:
 * m_lStartTimeMillis for the total, and m_lDeltaStartTimeMillis for a lap that touch() or a
 * bTouch=true call moves forward. Each reading records the current time in m_lEndTimeMillis.
 * calculateTimestamp splits a duration into days, hours, minutes, seconds and milliseconds, and
 * the static getElapsedTime(tag, Timestamp, bSingleField) turns that split into a string. The
 * instance formatters reuse two Timestamp fields that each call overwrites.
 */
package com.norrolor.utils;

public class ElapsedTime
{
	 public long m_lStartTimeMillis = 0;
	 public long m_lDeltaStartTimeMillis = 0;
	 public long m_lEndTimeMillis = 0;

	 /**
	  * Reused buffers holding the split for the total and for the lap; each formatted reading
	  * overwrites them.
	  */
	 Timestamp m_totalTimestamp = new Timestamp();
	 Timestamp m_deltaTimestamp  = new Timestamp();
	 
	 /**
	  * Holds one duration split into units. Each field keeps only the remainder below the next
	  * larger unit.
	  */
	 static class Timestamp
	 {
		 public long m_lDays = 0;
		 public long m_lHours = 0;
		 public long m_lMinutes = 0;
		 public long m_lSeconds = 0;
		 public long m_lMilliSeconds = 0;
		 
		 public void init()
		 {
			 m_lDays = 0;
			 m_lHours = 0;
			 m_lMinutes = 0;
			 m_lSeconds = 0;			 
			 m_lMilliSeconds = 0;
		 }
	 }
	 
	 /**
	  * Sets both the total mark and the lap mark to the current time.
	  */
	 public ElapsedTime()
	 {
		 init(); 
	 }
	 
	 /**
	  * Sets both marks from startTimeMillis and records endTimeMillis; the clock is not read.
	  */
	 public ElapsedTime(long startTimeMillis,long endTimeMillis)
	 {
		 init(startTimeMillis,endTimeMillis);		 
	 }
	 
	 public void init()
	 {
		 m_lStartTimeMillis = System.currentTimeMillis();
		 
		 m_lDeltaStartTimeMillis = m_lStartTimeMillis;
	 }
	 
	 public void init(long startTimeMillis, long endTimeMillis)
	 {
		 m_lStartTimeMillis = startTimeMillis;
		 
		 m_lDeltaStartTimeMillis = m_lStartTimeMillis;
		 
		 m_lEndTimeMillis = endTimeMillis;		 
	 }

	 public static Timestamp getTimestamp(long lStartTimeMillis, long lEndTimeMillis)
	 {
		 long lDeltaMillis = lEndTimeMillis - lStartTimeMillis;
		 Timestamp timestamp = new Timestamp();
		 calculateTimestamp(timestamp,lDeltaMillis);
		 return timestamp;
	 }
	 
	 public static Timestamp getTimestamp(long lDeltaMillis)
	 {
		 Timestamp timestamp = new Timestamp();
		 calculateTimestamp(timestamp,lDeltaMillis);
		 return timestamp;
	 }

	 /**
	  * Peels off units from largest to smallest, subtracting each so the next step sees only the
	  * remainder. For example, 90061001 ms gives 1 day, leaving 3661001; then 1 hour, leaving
	  * 61001; then 1 minute, leaving 1001; then 1 second, leaving 1 ms. A zero or negative delta
	  * leaves every field at 0.
	  */
	 public static void calculateTimestamp(Timestamp timestamp,long lDeltaMillis)
	 {
		 // Clears the fields first, because a reused Timestamp would otherwise keep units from the
		 // previous split.
		 timestamp.init();
				 
		 // Days
		 if (lDeltaMillis >= (24*60*60*1000))
		 {
			 timestamp.m_lDays = Math.round(lDeltaMillis/(24*60*60*1000));
			 lDeltaMillis -= (timestamp.m_lDays * (24*60*60*1000));
		 }

		 // Hours
		 if (lDeltaMillis >= (60*60*1000))
		 {
			 timestamp.m_lHours = Math.round(lDeltaMillis/(60*60*1000));
			 lDeltaMillis -= (timestamp.m_lHours * (60*60*1000));
		 }

		 // Minutes
		 if (lDeltaMillis >= (60*1000))
		 {
			 timestamp.m_lMinutes = Math.round(lDeltaMillis/(60*1000));
			 lDeltaMillis -= (timestamp.m_lMinutes * (60*1000));
		 }

		 // Seconds
		 if (lDeltaMillis >= (1000))
		 {
			 timestamp.m_lSeconds = Math.round(lDeltaMillis / 1000);
			 lDeltaMillis -= (timestamp.m_lSeconds * 1000);
		 }
	 
		 // Milliseconds
		 if (lDeltaMillis > 0)
		 {
			 timestamp.m_lMilliSeconds = lDeltaMillis;
		 }
	 }	 
	 
	 /**
	  * Updates the end mark and, through init, resets the lap mark to the start mark. Any lap
	  * measured after this call therefore counts from the original start.
	  */
	 public long getMilliseconds()
	 {
		 m_lEndTimeMillis = System.currentTimeMillis();
		 
		 init(m_lStartTimeMillis,m_lEndTimeMillis);
		 
		 long lDeltaMillis = m_lEndTimeMillis - m_lStartTimeMillis;
		 
		 return lDeltaMillis;
	 }
	 
	 /**
	  * Shares getMilliseconds' side effect of resetting the lap mark. Whole seconds are truncated,
	  * so 1999 ms gives 1.
	  */
	 public long getSeconds()
	 {
		 m_lEndTimeMillis = System.currentTimeMillis();
		 
		 init(m_lStartTimeMillis,m_lEndTimeMillis);
		 
		 long lDeltaSeconds = (m_lEndTimeMillis - m_lStartTimeMillis)/1000;
		 
		 return lDeltaSeconds;
	 }

	 public void touch()
	 {
		 m_lDeltaStartTimeMillis = System.currentTimeMillis();
	 }
	 
	 public long getDeltaMilliseconds()
	 {
		 boolean bTouch = false;
		 return getDeltaMilliseconds(bTouch);			 
	 }
	 
	 /**
	  * Measures the lap time since the lap mark. With bTouch, the lap mark moves to this reading's
	  * time, so the next lap starts exactly where this one ended, with no gap.
	  */
	 public long getDeltaMilliseconds(boolean bTouch)
	 {
		 m_lEndTimeMillis = System.currentTimeMillis();
		 
		 long lDeltaMillis = m_lEndTimeMillis - m_lDeltaStartTimeMillis;

		 if (bTouch)
			 m_lDeltaStartTimeMillis = m_lEndTimeMillis;		 

		 return lDeltaMillis;
	 }
	 
	 public long getDeltaSeconds()
	 {
		 boolean bTouch = false;
		 return getDeltaSeconds(bTouch);
	 }

	 /**
	  * Works like the millisecond version, but whole seconds are truncated, so 2500 ms gives 2.
	  */
	 public long getDeltaSeconds(boolean bTouch)
	 {
		 m_lEndTimeMillis = System.currentTimeMillis();
		 
		 long lDeltaSeconds = (m_lEndTimeMillis - m_lDeltaStartTimeMillis)/1000;

		 if (bTouch)
			 m_lDeltaStartTimeMillis = m_lEndTimeMillis;		 
		 
		 return lDeltaSeconds;
	 }
	 
	 public String getElapsedTime()
	 {
		 boolean bSingleField = false; 
		 return getElapsedTime(null,bSingleField);
	 }
	 
	 /**
	  * Formats the total since the start mark, listing every non-zero unit unless bSingleField is
	  * set.
	  */
	 public String getElapsedTime(String tag, boolean bSingleField)
	 {
		 m_lEndTimeMillis = System.currentTimeMillis();
		 calculateTimestamp(m_totalTimestamp,m_lEndTimeMillis - m_lStartTimeMillis);
		 return getElapsedTime(null, m_totalTimestamp, bSingleField);
	 }
	 
	 /**
	  * Single-field form: shows only the largest non-zero unit. For example, 3661000 ms gives
	  * "hours=1".
	  */
	 public static String getElapsedTime(String tag,long lStartTimeMillis, long lEndTimeMillis)
	 {
		 boolean bSingleField = true;
		 Timestamp timestamp = getTimestamp(lStartTimeMillis,lEndTimeMillis);
		 return getElapsedTime(tag,timestamp,bSingleField);
	 }
	 
     public static String getElapsedTime(String tag,long lStartTimeMillis, long lEndTimeMillis, boolean bSingleField)
     {
		 Timestamp timestamp = getTimestamp(lStartTimeMillis,lEndTimeMillis);
		 return getElapsedTime(tag,timestamp,bSingleField);
     }
     
     public static String getElapsedTime(String tag, long lDeltaMillis, boolean bSingleField)
     {
		 Timestamp timestamp = getTimestamp(lDeltaMillis);
		 return getElapsedTime(tag,timestamp,bSingleField);
     }
	 
	 /**
	  * The lap mark moves to the end time recorded by the formatting call, so the next lap starts
	  * from the same instant this one was measured to.
	  */
	 public String getDeltaElapsedTime(boolean bTouch)
	 {
		 boolean bSingleField = false;
		 String sElapsed = getDeltaElapsedTime(null,bSingleField);
		 if (bTouch)
			 m_lDeltaStartTimeMillis = m_lEndTimeMillis;
		 return sElapsed;
	 }
	 
	 public String getDeltaElapsedTime()
	 {
		 boolean bSingleField = false;
		 return getDeltaElapsedTime(null,bSingleField);		 
	 }
	 
	 public String getDeltaElapsedTime(String tag)
	 {
		 boolean bSingleField = false;
		 m_lEndTimeMillis = System.currentTimeMillis();
		 calculateTimestamp(m_deltaTimestamp,m_lEndTimeMillis - m_lDeltaStartTimeMillis);
		 return getElapsedTime(null, m_deltaTimestamp, bSingleField);			 		 
	 }
	 
	 public String getDeltaElapsedTime(String tag, boolean bSingleField)
	 {
		 m_lEndTimeMillis = System.currentTimeMillis();
		 calculateTimestamp(m_deltaTimestamp,m_lEndTimeMillis - m_lDeltaStartTimeMillis);
		 return getElapsedTime(null, m_deltaTimestamp, bSingleField);			 
	 }
	 
	 /**
	  * Appends the non-zero units largest first, separated by spaces, with a colon after a
	  * non-empty tag; bSingleField returns after the first unit. For example, 61001 ms gives
	  * "mins=1 secs=1 msecs=1", or "mins=1" with bSingleField.
	  */
	 public static String getElapsedTime(String tag, Timestamp timestamp, boolean bSingleField) 
	 {
		 int count = 0;
		 StringBuilder sbElapsed = new StringBuilder(MyUtils.STR(tag));
		 if (MyUtils.notEmpty(tag))
			 sbElapsed.append(":");		 
		 boolean bAppend = false;
		 		 
		 if (timestamp.m_lDays > 0)
		 {
			 bAppend = true;
			 sbElapsed.append("days=").append(timestamp.m_lDays);
			 count++;			 
			 if (bSingleField)
				 return sbElapsed.toString();
		 }
		 
		 if (timestamp.m_lHours > 0)
		 {
			 bAppend = true;
			 if (count > 0)
				 sbElapsed.append(" ");			 
			 sbElapsed.append("hours=").append(timestamp.m_lHours);
			 count++;
			 if (bSingleField)
				 return sbElapsed.toString();
		 }

		 if (timestamp.m_lMinutes > 0)
		 {
			 bAppend = true;			 
			 if (count > 0)
				 sbElapsed.append(" ");
			 sbElapsed.append("mins=").append(timestamp.m_lMinutes);
			 count++;			 
			 if (bSingleField)
				 return sbElapsed.toString();
		 }

		 if (timestamp.m_lSeconds > 0)
		 {
			 bAppend = true;			 
			 if (count > 0)
				 sbElapsed.append(" ");
			 sbElapsed.append("secs=").append(timestamp.m_lSeconds);
			 count++;			 
			 if (bSingleField)
				 return sbElapsed.toString();
		 }

		 if (timestamp.m_lMilliSeconds > 0)
		 {
			 bAppend = true;			 
			 if (count > 0)
				 sbElapsed.append(" ");
			 sbElapsed.append("msecs=").append(timestamp.m_lMilliSeconds);
			 count++;			 
			 if (bSingleField)
				 return sbElapsed.toString();			 
		 }
		 
		 // Every unit was zero, so "msecs=0" is written and the result never ends up with no unit
		 // at all.
		 if (bAppend == false)
		 {
			 sbElapsed.append("msecs=").append(timestamp.m_lMilliSeconds);
		 }
				 
		 return sbElapsed.toString();
	 }
}
