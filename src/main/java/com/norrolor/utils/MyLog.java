/*
 * Static logger that writes to android.util.Log under one shared LOGTAG, with a level letter and
 * the caller's own tag at the front of each message, and stores some errors, warnings and infos in
 * a UmLibDb. init turns a level threshold into the VERBOSE to ERROR flags. When app logs are
 * enabled, init opens the database at once; otherwise createLogEntry opens it on first need with
 * the Context that init saved. The ld, li, lw, le and la variants also need local logs to be
 * enabled, and logAlways ignores the level flags.
 */
package com.norrolor.utils;

import android.content.Context;
import android.util.Log;

import com.norrolor.persistance.UmLibDb;

public class MyLog
{
	// v = Verbose
	// d = Debug
	// i = Info
	// w = Warning
	// e = Error
	// init(...) sets the lowest level that is logged, using the android.util.Log level values
	public static String LOGTAG = "UMOB";

	/**
	 * Before init runs, only WARNING and ERROR are on, so warnings and errors log while the lower
	 * levels stay silent.
	 */
	public static boolean VERBOSE = false;
	public static boolean DEBUG = false;
	public static boolean INFO = false;
	public static boolean WARNING = true;
	public static boolean ERROR = true;

	private static boolean m_bEnableAppLogs = true;
	private static boolean m_bEnableLocalLogs = false;
	/**
	 * These copies are refreshed by init and setEnableLocalLogs; the methods of this class test
	 * m_bEnableLocalLogs directly. INFO_LOCAL is always false.
	 */
	public static boolean ERROR_LOCAL = m_bEnableLocalLogs;
	public static boolean  WARNING_LOCAL = m_bEnableLocalLogs;
	public static boolean INFO_LOCAL = false;
	
	public static final int nLogLevel = 5;
	public static final String	LOG_ERROR_TAG                       = "E"; //error
	public static final String	LOG_WARNING_TAG                     = "W"; //warning
	public static final String	LOG_INFO_TAG                        = "I"; //info
	public static final String	LOG_DEBUG_TAG                       = "D"; //debug
	public static final String	LOG_VERBOSE_TAG                     = "V"; //verbose

	/**
	 * Stays null until init_umlib opens it; createLogEntry then reuses it.
	 */
	static UmLibDb m_umLibDb = null;
	static Context m_context = null;

	public static void init(Context context, int logLevel, String sLogTag,	boolean bEnableAppLogs)
	{
		boolean bEnableLocalLogs = false; 
		init(context, logLevel, sLogTag, bEnableAppLogs, bEnableLocalLogs);
	}

	/**
	 * Replaces the shared LOGTAG, so every later message, from any caller, appears under sLogTag.
	 */
	public static void init(Context context, int logLevel, String sLogTag, boolean bEnableAppLogs, boolean bEnableLocalLogs)
	{
		LOGTAG = sLogTag;
		init(context, logLevel, bEnableAppLogs, bEnableLocalLogs);
	}
	
	public static void init(Context context, int logLevel, boolean bEnableAppLogs)
	{
		boolean bEnableLocalLogs = false; 
		init(context, logLevel, bEnableAppLogs, bEnableLocalLogs);
	}
	
	public static void init(Context context, int logLevel, boolean bEnableAppLogs, boolean bEnableLocalLogs)
	{
		m_context = context;
		
		m_bEnableAppLogs = bEnableAppLogs;
		m_bEnableLocalLogs = bEnableLocalLogs;
		
		// A flag is on when the threshold is at or below its level, using Android's ordering from
		// VERBOSE 2 to ERROR 6. E.g. logLevel Log.INFO (4) turns on INFO, WARNING and ERROR and
		// turns off VERBOSE and DEBUG, while Log.ASSERT (7) turns all five off.
		VERBOSE = logLevel <= Log.VERBOSE;
		DEBUG = logLevel <= Log.DEBUG;
		INFO = logLevel <= Log.INFO;
		WARNING = logLevel <= Log.WARN;
		ERROR = logLevel <= Log.ERROR;
		ERROR_LOCAL = m_bEnableLocalLogs;
		WARNING_LOCAL = m_bEnableLocalLogs;
		INFO_LOCAL = false;
		
		//if app logs are enabled then proceed with the initialization of the sqllitedbs etc.
		if(m_bEnableAppLogs) init_umlib(); //ignore the local logs enabled argument here
	}
	
	/**
	 * Only createLogEntry reads this flag. If it is turned on after an init without app logs, the
	 * database is opened at the next stored entry.
	 */
	public static void enableAppLogs()
	{
		m_bEnableAppLogs = true;
	}
	
	public static void disableAppLogs()
	{
		m_bEnableAppLogs = false;
	}
	
	public static void setEnableLocalLogs(boolean bValue)
	{
		m_bEnableLocalLogs = bValue;
		
		//now that this value has been set -> push it into the usual places where this value is examined
		ERROR_LOCAL = m_bEnableLocalLogs;
		WARNING_LOCAL = m_bEnableLocalLogs;
		INFO_LOCAL = false;
	}
	
	public static boolean getEnableLocalLogs()
	{
		return(m_bEnableLocalLogs);
	}
	
	public static void init_umlib()
	{
		m_umLibDb = UmLibDb.getInstance(m_context);
		m_umLibDb.open();
	}

	public static void v(Object tClass, Exception ex)
	{
		if (VERBOSE) Log.v(LOGTAG, LOG_VERBOSE_TAG + "|" + tClass.toString() + "|" + ex.toString());
	}

	public static void v(String sClass)
	{
		if (VERBOSE) Log.v(LOGTAG, LOG_VERBOSE_TAG + "|" + sClass);
	}

	public static void v(String sLogTag, String sMsg)
	{
		if (VERBOSE) Log.v(LOGTAG, LOG_VERBOSE_TAG + "|" + sLogTag + "|" + sMsg);
	}

	/**
	 * Gated only by VERBOSE, not by the local-log flag, though its tag carries the "l" mark.
	 */
	public static void lv(String sLogTag, String sMsg)
	{
		if (VERBOSE) Log.v(LOGTAG, LOG_VERBOSE_TAG+"l" + "|" + sLogTag + "|" + sMsg);
	}
	
	public static void d(String sClass)
	{
		if (DEBUG) Log.d(LOGTAG, LOG_DEBUG_TAG + "|" + sClass);
	}

	public static void d(String sLogTag, String sMsg)
	{
		if (DEBUG) Log.d(LOGTAG, LOG_DEBUG_TAG + "|" + sLogTag + "|" + sMsg);
	}

	public static void ld(String sLogTag, String sMsg)
	{
		if (DEBUG && m_bEnableLocalLogs) Log.d(LOGTAG, LOG_DEBUG_TAG+"l" + "|" + sLogTag + "|" + sMsg);
	}
	
	/**
	 * Unlike the two-argument ld, this keeps the plain "D" tag without the "l" mark.
	 */
	public static void ld(String sLogTag, String sMsg,SrcLoc oSrcLoc)
	{
		if (DEBUG && m_bEnableLocalLogs) Log.d(LOGTAG, LOG_DEBUG_TAG + "|" + sLogTag + "|" + sMsg+":["+oSrcLoc.getInfo()+"]");
	}
	
	public static void d(String sLogTag, String sMsg,SrcLoc oSrcLoc)
	{
		if (DEBUG) Log.d(LOGTAG, LOG_DEBUG_TAG + "|" + sLogTag + "|" + sMsg+":["+oSrcLoc.getInfo()+"]");
	}
	
	public static void i(String sClass)
	{
		if (INFO) Log.i(LOGTAG, LOG_INFO_TAG + "|" + sClass);
	}

	public static void i(String sLogTag, String sMsg)
	{
		if (INFO) Log.i(LOGTAG, LOG_INFO_TAG + "|" + sLogTag + "|" + sMsg);
	}

	public static void li(String sLogTag, String sMsg)
	{
		if (INFO && m_bEnableLocalLogs) Log.i(LOGTAG, LOG_INFO_TAG+"l" + "|" + sLogTag + "|" + sMsg);
	}
	
	public static void w(String sClass)
	{
		if (WARNING)
		{
			Log.w(LOGTAG, LOG_WARNING_TAG + "|" + sClass);
		}
	}

	public static void lw(String sLogTag, String sMsg)
	{
		if (WARNING && m_bEnableLocalLogs) Log.w(LOGTAG, LOG_WARNING_TAG+"l" + "|" + sLogTag + "|" + sMsg);
	}
	
	/**
	 * Besides going to logcat, each warning is passed to createLogEntry as type 2, so it is stored
	 * when app logs are enabled. The one-argument w is never stored.
	 */
	public static void w(String sLogTag, String sLogMsg)
	{
		if (WARNING)
		{
			Log.w(LOGTAG, LOG_WARNING_TAG + "|" + sLogTag + "|" + sLogMsg);
			createLogEntry(2, sLogTag, sLogMsg);
		}
	}

	public static void e(String sClass)
	{
		if (ERROR)
		{
			Log.e(LOGTAG, LOG_ERROR_TAG + "|" + sClass);
		}
	}
	public static void e(String sLogTag, String sLogMsg)
	{
		if (ERROR)
		{
    		Log.e(LOGTAG, LOG_ERROR_TAG + "|" + sLogTag + "|" + sLogMsg);
    		// Errors are stored as type 1 in the same way; the SrcLoc variant below is not stored.
    		createLogEntry(1, sLogTag, sLogMsg);
		}		
	}
	
	public static void le(String sLogTag, String sLogMsg)
	{
		if (ERROR && m_bEnableLocalLogs) 
		{
			Log.e(LOGTAG, LOG_ERROR_TAG+"l" + "|" + sLogTag + "|" + sLogMsg);
		}		
	}

	public static void e(String sLogTag, String sLogMsg,SrcLoc oSrcLoc)
	{
		if (ERROR)
		{
    		Log.e(LOGTAG, LOG_ERROR_TAG + "|" + sLogTag + "|" + sLogMsg+":["+oSrcLoc.getInfo()+"]");
		}		
	}
	
	public static void le(String sLogTag, String sLogMsg,SrcLoc oSrcLoc)
	{
		if (ERROR && m_bEnableLocalLogs) 
		{
			Log.e(LOGTAG, LOG_ERROR_TAG + "|" + sLogTag + "|" + sLogMsg+":["+oSrcLoc.getInfo()+"]");
		}		
	}
	
	public static class SrcLoc
	{
		public String sFile;
		public String sClass;
		public String sMethod;
		public int iLine;
		/**
		 * The parent fields are static and shared by every SrcLoc, so each new instance overwrites
		 * them, and getInfo on an older instance reports the newest caller's parent.
		 */
		public static String sParentFile;
		public static String sParentClass;
		public static String sParentMethod;
		public static int iParentLine;
		public SrcLoc()
		{
	    	try
	    	{
	    	    // Frame 0 is this constructor, frame 1 the method that ran new SrcLoc(), and frame
	    	    // 2 that method's caller. The length checks leave fields unset when the stack is
	    	    // shorter.
	    	    StackTraceElement[] ste = new Throwable().getStackTrace();
	    	    if(ste != null && ste.length > 1)
	    	    {
		    	    sFile = ste[1].getFileName();
		    	    sClass = ste[1].getClassName();
		    	    sMethod = ste[1].getMethodName();
		    	    iLine = ste[1].getLineNumber();
	    	    }
	    	    if(ste != null && ste.length > 2)
	    	    {
	    	    	sParentFile = ste[2].getFileName();
	    	    	sParentClass = ste[2].getClassName();
	    	    	sParentMethod = ste[2].getMethodName();
	    	    	iParentLine = ste[2].getLineNumber();
	    	    }
	    	 }
	    	 catch(Exception ex)
	    	 {}
		}
		public String getInfo()
		{
			return("f:"+MyUtils.STR(sFile)+" m:"+MyUtils.STR(sMethod)+" l:"+iLine+" pf:"+MyUtils.STR(sParentFile)+" pm:"+MyUtils.STR(sParentMethod)+" pl:"+iParentLine);
		}
	}

	/**
	 * Unlike the other methods, this uses sLogTag as the Android tag instead of LOGTAG, and it
	 * does not store the error.
	 */
	public static void e(String sLogTag, String sMsg,Exception ex)
	{
		if (ERROR)
		{
    		Log.e(sLogTag, LOG_ERROR_TAG + "|" + sLogTag + "|" + sMsg+":"+ex.toString());
		}		
	}

	public static void la(int iLogType, String sLogTag, String sMsg)
	{
		final boolean bLocal = true;
		logAlways(bLocal,sLogTag,iLogType,sMsg);
	}
	
	public static void a(int iLogType, String sLogTag, String sMsg)
	{
		final boolean bLocal = false;
		logAlways(bLocal,sLogTag,iLogType,sMsg);
	}
	
	public static void logAlways(boolean bLocal,String sAppLogTag, int iLogType, String sLogMsg)
	{
		// No level flag is checked here: a non-local call always logs, and a local one needs only
		// m_bEnableLocalLogs. E.g. a(Log.WARN, "X", "m") writes "W|X|m" and stores type 2, while
		// la(Log.ERROR, "X", "m") with local logs on writes "El|X|m" and stores nothing.
		if(bLocal == false || m_bEnableLocalLogs)
		{
			String sLogLevelTag = "";
			switch (iLogType)
			{
    			case Log.ERROR:
    				sLogLevelTag = LOG_ERROR_TAG;
    			break;
    			case Log.WARN:
    				sLogLevelTag = LOG_WARNING_TAG;
    			break;
    			case Log.INFO:
    				sLogLevelTag = LOG_INFO_TAG;
    			break;
    			case Log.DEBUG:
    				sLogLevelTag = LOG_DEBUG_TAG;
    			break;
    			case Log.VERBOSE:
    				sLogLevelTag = LOG_VERBOSE_TAG;
    			break;
			}
			
    		if(bLocal)
    		{
    			sLogLevelTag += "l";
    		}
    		
			// Only ERROR, WARN and INFO are stored, as types 1, 2 and 3, and only for non-local
			// calls. A type outside the five levels, such as Log.ASSERT, takes the default branch
			// and is neither tagged nor stored.
			switch (iLogType)
			{
    			case Log.ERROR:
    				Log.e(LOGTAG,sLogLevelTag+"|"+sAppLogTag+"|"+sLogMsg);
    				if(bLocal == false) createLogEntry(1,sAppLogTag,sLogMsg);
    			break;
    			case Log.WARN:
    				Log.w(LOGTAG,sLogLevelTag+"|"+sAppLogTag+"|"+sLogMsg);
    				if(bLocal == false) createLogEntry(2,sAppLogTag,sLogMsg);
    			break;
    			case Log.INFO:
    				Log.i(LOGTAG,sLogLevelTag+"|"+sAppLogTag+"|"+sLogMsg);
    				if(bLocal == false) createLogEntry(3,sAppLogTag,sLogMsg);
    			break;
    			case Log.DEBUG:
    				Log.d(LOGTAG,sLogLevelTag+"|"+sAppLogTag+"|"+sLogMsg);
    			break;
    			case Log.VERBOSE:
    				Log.v(LOGTAG,sLogLevelTag+"|"+sAppLogTag+"|"+sLogMsg);
    			break;
    			default:
    				//unknown levels are logged without a level tag
    				Log.i(LOGTAG,sAppLogTag+"|"+sLogMsg);
    			break;
			}
		}
	}
	
	public static void createLogEntry(int nType,String sLogTag, String sLogMsg)
	{
		// Nothing is stored while app logs are disabled; otherwise the database is opened on first
		// use with the Context saved by init.
		if(m_bEnableAppLogs)
		{
			if(m_umLibDb == null) init_umlib();
			if(m_umLibDb != null) m_umLibDb.createLogEntry(nType,sLogTag,sLogMsg);			
		}
	}
}
