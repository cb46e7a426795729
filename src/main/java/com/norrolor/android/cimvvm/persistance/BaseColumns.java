package com.norrolor.android.cimvvm.persistance;

public interface BaseColumns {
	public static final String COUNT = "COUNT(*)";
	
	// SQL expression for the current date and time
	public static final String DATETIME_NOW = "datetime('now')";

	/**
	 * Key column name shared by every table class that implements this interface.
	 */
	public static final String _ID = "_id";
}
