/*
 * Static helpers that read typed values from a Cursor by column name or index, fill ContentValues
 * while skipping empty values, and dump a cursor's columns and rows to the log. The readers never
 * throw: a missing column or a failing cursor call is logged, and the method returns a fallback
 * (null for strings and byte arrays, -1 for numbers, the given default for booleans). The writers
 * put a value only when it is non-empty or positive, unless the caller sets the allow flag. All
 * logging is gated by the static level flags on MyLog.
 */
package com.norrolor.utils;

import android.content.ContentValues;
import android.database.Cursor;

public class DbUtils
{
	private static final String	TAG = "DBUtils";

	/**
	 * Logs each column name at verbose level. If the cursor throws, i still holds the index that
	 * failed, and that index is logged; a null cursor is caught the same way and logs i=0.
	 */
	public static void dbgLogCursorColumns(Cursor c) 
	{
		int i = 0;
		try
		{
			int columnCount = c.getColumnCount();
			for(i = 0; i < columnCount; i++)
			{
				String colName = c.getColumnName(i);
				if (MyLog.VERBOSE)
					MyLog.v(TAG, "dbgColumnName(" + colName + ")");
			}
		}
		catch(Exception e)
		{
			if (MyLog.VERBOSE)
				MyLog.v(TAG, "dbgColumnName() error getting index i=" + i);
		}
	}
	
    /**
     * Walks the rows from the first one, so the cursor is left past the last row afterwards. A
     * null or empty cursor logs nothing.
     */
    public static void dbgLogRows(Cursor c)
    {
        if ((c != null) && c.moveToFirst()) 
        {
            do 
            {
                dbgLogRow(c);
            } while (c.moveToNext());
        }
    }

    /**
     * Logs one row at the cursor's current position between BEGIN and END lines. END is written
     * even when the outer try fails, with the counts gathered so far, which are zeros if
     * getColumnCount itself threw.
     */
    public static void dbgLogRow(Cursor c)
    {
    	int i = 0;
    	int columnCount = 0;
    	int row = 0;
    	
    	try
    	{
    		columnCount = c.getColumnCount();    	
    		row = c.getPosition();
    		
    		if (MyLog.DEBUG)
    			MyLog.ld(TAG, "dbgLogRow:BEGIN:##### ROW " + row + " Columns=" + columnCount + " #####");
    		
    		for(i = 0; i < columnCount; i++)
    		{
    			String colName = c.getColumnName(i);
    			// The per-column try means a column whose getString throws only loses its value,
    			// and the loop moves on to the next column.
    			try
    			{
    				String value = c.getString(i);			
    				if (MyLog.DEBUG)
    					MyLog.ld(TAG, "dbglogRow:" + i + ":" + colName + "[" + value + "]");
    			}
    			catch(Exception e)
    			{
    				if (MyLog.DEBUG)
    					MyLog.ld(TAG, "dbgLogRow:" + i + ":" + colName);
    			}
    		}
    	}
    	catch(Exception e)
    	{
			if (MyLog.VERBOSE)
				MyLog.lv(TAG, "dbgLogRow:ColumnName() error getting index i=" + i);
    	}

    	if (MyLog.DEBUG)
    		MyLog.ld(TAG, "dbgLogRow:END:##### ROW " + row + " Columns=" + columnCount + " #####");
    }	

	/**
	 * getColumnIndex returns -1 for an unknown column. That case is logged at info level and
	 * returns null, as does any exception.
	 */
	public static String getString(Cursor c, String colName)
	{
		int colIdx = 0;
		String nameStr = null;
		
		try
		{
			colIdx = c.getColumnIndex(colName);
			if (colIdx >= 0)
			{
				nameStr = c.getString(colIdx);
				
				if (MyLog.VERBOSE)
					MyLog.v(TAG, "getString(" + colName + ")[colIdx=" + colIdx + "]=" + MyUtils.STR(nameStr));				
			}
			else if (MyLog.INFO)
				MyLog.i(TAG, "getString(" + colName + ") failed to find column index");				
		}
		catch(Exception e)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "getString(" + colName + ")[colIdx=" + colIdx + "] failed");			
		}
		return nameStr;
	}
	
	/**
	 * The index is not bounds-checked here. An invalid index, or a cursor not positioned on a row,
	 * throws inside the try and yields null.
	 */
	public static String getString(Cursor c, int colIndex)
	{
		String nameStr = null;
		
		try
		{
			nameStr = c.getString(colIndex);				

			if (MyLog.VERBOSE)
				MyLog.v(TAG, "getString(" + colIndex + ")=" +  MyUtils.STR(nameStr));
		}
		catch(Exception e)
		{
			if (MyLog.WARNING)
				MyLog.w(TAG, "getString(" + colIndex + ") failed");			
		}
		return nameStr;		
	}
	
	/**
	 * -1 is the fallback both for a missing column and for a failed read, so a caller cannot tell
	 * either case from a stored -1.
	 */
	public static int getInt(Cursor c, String colName)
	{
		int colIdx = 0;
		int nameInt = -1;
		
		try
		{
			colIdx = c.getColumnIndex(colName);
			if (colIdx >= 0)
			{
				nameInt = c.getInt(colIdx);
				
				if (MyLog.VERBOSE)
					MyLog.v(TAG, "getInt(" + colName + ")[colIdx=" + colIdx + "]=" + nameInt);				
			}
			else if (MyLog.INFO)
				MyLog.i(TAG, "getInt(" + colName + ") failed to find column index");				
		}
		catch(Exception e)
		{
			if (MyLog.WARNING)
				MyLog.w(TAG, "getInt(" + colName + ")[colIdx=" + colIdx + "] failed");			
		}
		return nameInt;
	}
	
	/**
	 * Returns -1 when reading fails, the same value a stored -1 would give.
	 */
	public static int getInt(Cursor c, int colIndex)
	{
		int value = -1;
		
		try
		{
			value = c.getInt(colIndex);				

			if (MyLog.VERBOSE)
				MyLog.v(TAG, "getInt(" + colIndex + ")=" + value);
		}
		catch(Exception e)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "getInt(" + colIndex + ") failed");			
		}
		return value;		
	}

	/**
	 * Reads the column as a boolean with a default of false.
	 */
	public static boolean getBoolean(Cursor c, int colIndex)
	{
		boolean flag = false;
		return getBoolean(c,colIndex,flag);	
	}

	/**
	 * Booleans are stored as integers, and any value above zero counts as true: 1 and 5 give true,
	 * while 0 and -1 give false. A failed read keeps defaultValue.
	 */
	public static boolean getBoolean(Cursor c, int colIndex, boolean defaultValue)
	{
		boolean flag = defaultValue;
		
		try
		{
			int value = c.getInt(colIndex);				

			if (MyLog.VERBOSE)
				MyLog.v(TAG, "getBool(" + colIndex + ")=" + value);
			flag = (value > 0);
		}
		catch(Exception e)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "getBool(" + colIndex + ") failed");			
		}
		return flag;		
	}
	
	/**
	 * The result is -1 unless colIdx is non-negative and the read succeeds; only then is nameLong
	 * taken from value.
	 */
	public static long getLong(Cursor c, String colName)
	{
		int colIdx = 0;
		long nameLong = -1;
		long value = 0;
		
		try
		{
			colIdx = c.getColumnIndex(colName);
			value = c.getLong(colIdx);
			
			if (colIdx >= 0)
			{				
				nameLong = value;
				
				if (MyLog.VERBOSE)
					MyLog.v(TAG, "getLong(" + colName + ")[colIdx=" + colIdx + "]=" + nameLong);				
			}
			else if (MyLog.INFO)
				MyLog.i(TAG, "getLong(" + colName + ") failed to find column index");				
		}
		catch(Exception e)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "getLong(" + colName + ")[colIdx=" + colIdx + "] failed");			
		}
		return nameLong;
	}
	
	public static long getLong(Cursor c, int colIndex)
	{
		long value = -1;
		
		try
		{
			value = c.getLong(colIndex);				

			if (MyLog.VERBOSE)
				MyLog.v(TAG, "getLong(" + colIndex + ")=" + value);
		}
		catch(Exception e)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "getLong(" + colIndex + ") failed");			
		}
		return value;		
	}
	
	/**
	 * Returns null when the column is missing or when reading fails.
	 */
	public static byte[] getByteArray(Cursor c, String colName)
	{
		int colIdx = 0;
		byte[] value = null;
				
		try
		{
			colIdx = c.getColumnIndex(colName);
			value = c.getBlob(colIdx);
			
			if (colIdx >= 0)
			{	
				if (MyLog.VERBOSE)
					MyLog.v(TAG, "getByteArray(" + colName + ")[colIdx=" + colIdx + "]");				
			}
			else
			{
				if (MyLog.INFO)
					MyLog.i(TAG, "getLong(" + colName + ") failed to find column index");				
				value = null;
			}
		}
		catch(Exception e)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "getLong(" + colName + ")[colIdx=" + colIdx + "] failed");			
			value = null;
		}
		return value;
	}
		
	/**
	 * Returns null when the blob cannot be read at colIndex.
	 */
	public static byte[] getByteArray(Cursor c, int colIndex)
	{
		byte[] value = null;
		
		try
		{
			value = c.getBlob(colIndex);				

			if (MyLog.VERBOSE)
				MyLog.v(TAG, "getLong(" + colIndex + ")");
		}
		catch(Exception e)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "getLong(" + colIndex + ") failed");			
			value = null;
		}
		return value;		
	}
	
	/**
	 * By default, values that fail MyUtils.notEmpty are not put.
	 */
	public static void putValue(ContentValues cValues, String name, String value)
	{
		boolean allowEmpty = false;
		putValue(cValues, name, value, allowEmpty);
	}
	
	/**
	 * A name that fails MyUtils.isEmpty puts nothing. A value that passes notEmpty is always put.
	 * With allowEmpty, a failing value is put only when it is not null, so a null leaves the key
	 * absent rather than putting one.
	 */
	public static void putValue(ContentValues cValues, String name, String value, boolean allowEmpty)
	{
		if (MyUtils.isEmpty(name))
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "putValue invalid Name value=" +  MyUtils.STR(value));
		}
		else
		{
			if (MyLog.VERBOSE)
				MyLog.v(TAG, "putValue name=" +  MyUtils.STR(name) + " value=" + MyUtils.STR(value));
			
			if (MyUtils.notEmpty(value))
			{
				cValues.put(name, value);
			}
			else if (allowEmpty)
			{
				if (value != null)
					cValues.put(name, value);				
			}
		}
	}	
	
	/**
	 * By default, zero is not put.
	 */
	public static void putValue(ContentValues cValues, String name, int value)
	{
		boolean allowZero = false;
		putValue(cValues, name, value, allowZero);
	}
	
	/**
	 * Positive values are always put, and 0 is put only with allowZero; negatives are never put.
	 * For example, 5 is put, 0 needs allowZero, and -1 is dropped.
	 */
	public static void putValue(ContentValues cValues, String name, int value, boolean allowZero)
	{
		if (MyUtils.isEmpty(name))
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "putValue invalid Name iValue=" + value);
		}
		else
		{
			if (MyLog.VERBOSE)
				MyLog.v(TAG, "putValue name=" +  MyUtils.STR(name) + " iValue="  + value);
			
			if (value > 0)
			{
				cValues.put(name, value);
			}
			else if (allowZero)
			{
				if (value == 0)
					cValues.put(name, value);				
			}
		}
	}		
	
	public static void putValue(ContentValues cValues, String name, long value)
	{
		boolean allowZero = false;
		putValue(cValues, name, value, allowZero);
	}
	
	/**
	 * Follows the same rule as the int version: positive values are put, 0 only with allowZero,
	 * and negatives never.
	 */
	public static void putValue(ContentValues cValues, String name, long value, boolean allowZero)
	{
		if (MyUtils.isEmpty(name))
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "putValue invalid Name iValue=" + value);
		}
		else
		{
			if (MyLog.VERBOSE)
				MyLog.v(TAG, "putValue name=" +  MyUtils.STR(name) + " lValue="  + value);
			
			if (value > 0)
			{
				cValues.put(name, value);
			}
			else if (allowZero)
			{
				if (value == 0)
					cValues.put(name, value);				
			}
		}
	}		
}
