// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.Logger: keeps the log
// level the app sets.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Logger {
	private static final String TAG = "GALogger";

	/** Analytics log levels. */
	public enum LogLevel { VERBOSE, INFO, WARNING, ERROR }

	private LogLevel m_logLevel = LogLevel.WARNING;

	Logger() {
	}

	/** Sets the analytics log level. */
	public synchronized void setLogLevel(LogLevel logLevel) {
		m_logLevel = logLevel;
		Log.i(TAG, "setLogLevel:" + m_logLevel);
	}
}
