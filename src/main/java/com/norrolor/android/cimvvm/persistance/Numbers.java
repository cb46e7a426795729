/*
 * Manages the numbers table, where each row ties a phone number string to a contact id with a type
 * and a label. Static helpers create and drop the table, build a prefixed column list, and run
 * inserts, lookups, label updates and deletes on a database the caller passes in. Reads use select
 * * and take the number from NUMBER_COLUMN_INDEX. That works because the create statement lays the
 * columns out in the same order as ALL_COLUMNS.
 */
package com.norrolor.android.cimvvm.persistance;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.norrolor.api.csf.MyNumber;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

public class Numbers implements BaseColumns, NumbersColumns {

	private Numbers() {
	}

	/**
	 * Each type pairs a display label, which toString returns, with a fixed integer code.
	 */
	public static enum NUMBER_TYPE {
		UNKNOWN("Unknown", 0), HOME("Home", 1), MOBILE("Mobile", 2), WORK(
				"Work", 3), CUSTOM("Custom", 4);

		private String m_sValue;
		private int m_iValue;

		private NUMBER_TYPE(String sValue, int iValue) {
			this.m_sValue = sValue;
			this.m_iValue = iValue;
		}

		@Override
		public String toString() {
			return m_sValue;
		}
	}

	public static final String DATABASE_TABLE = "numbers";

	public static final String DEFAULT_SORT_ORDER = "";

	/**
	 * UNIQUE(number, contactId) lets one number belong to several contacts, but only once per
	 * contact. lastMod gets the insert time when no value is supplied.
	 */
	static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ DATABASE_TABLE + " (" + "_id" + " INTEGER PRIMARY KEY,"
			+ CONTACTID + " INTEGER REFERENCES " + "contacts"
			+ "(" + "_id" + ")," 
			+ NUMBERTYPE + " INTEGER DEFAULT 0," 
			+ NUMBERLABEL
			+ " TEXT," 
			+ NUMBER + " TEXT," 
			+ LOCATION
			+ " TEXT," 
			+ LASTMOD + " DATE DEFAULT CURRENT_TIMESTAMP," + SYNCHPARAMS
			+ " TEXT,"
			+ "UNIQUE(" + NUMBER + "," + CONTACTID + "));";

	private static final String DATABASE_DROP = "DROP TABLE IF EXISTS "
			+ DATABASE_TABLE;

	static final String[] ALL_COLUMNS = new String[] { "_id", CONTACTID,
			NUMBERTYPE, NUMBERLABEL, NUMBER, LOCATION, LASTMOD, SYNCHPARAMS };

	private static final String TAG = "Nmbrs";
	private static final String GET_NUMBERS_FOR_ID = "select * from "
			+ DATABASE_TABLE + " where " + CONTACTID + "=?";
	private static final String GET_NUMBERS_FOR_ID_AND_TYPE = "select * from "
			+ DATABASE_TABLE + " where " + CONTACTID + "=? and " + NUMBERTYPE
			+ "=?";
	private static final String IF_NUMBER_EXISTS_FOR_ID = "select * from "
			+ DATABASE_TABLE + " where " + CONTACTID + "=? AND " + NUMBER
			+ "=?";
	private static final String DELETE_NUMBER_FOR_ID = "delete from "
			+ DATABASE_TABLE + " where " + CONTACTID + "=? AND " + NUMBER
			+ "=?";
	
	private static final String GET_NUMBERS = "select * from "
			+ DATABASE_TABLE;

	/**
	 * Matches any row with this number whose label is personal, the label that markPersonal
	 * writes, whatever contact the row belongs to.
	 */
	private static final String GET_BY_NUMBER_IS_PERSONAL = "select * from "
			+ DATABASE_TABLE + " where " + NUMBERLABEL+ "=\"personal\" and " + NUMBER
			+ "=?";

	/**
	 * Runs the given statement as is. An error is logged and dropped, so the caller cannot tell
	 * whether the trigger exists.
	 */
	public static void createTrigger(SQLiteDatabase db, String sTrigger) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "createTrigger:" + sTrigger);
		try {
			db.execSQL(sTrigger);
		} catch (Exception ex) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "createTrigger failed:" + sTrigger);
		}
	}

	/**
	 * Works like createTrigger, except that a failure is logged as a warning. The caller supplies
	 * the full drop statement.
	 */
	public static void dropTrigger(SQLiteDatabase db, String sTrigger) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "dropTrigger:" + sTrigger);
		try {
			db.execSQL(sTrigger);
		} catch (Exception ex) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "dropTrigger:" + sTrigger);
		}
	}

	public static void createTriggers(SQLiteDatabase db) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "createTrigger:Nothing to create");
	}

	/**
	 * Prefixes every name in ALL_COLUMNS with the given alias and joins them with commas, with no
	 * comma after the last. For example, getColumns("n") gives
	 * "n._id,n.contactId,...,n.synchparams".
	 */
	public static String getColumns(String sBase) {
		StringBuffer sColumns = new StringBuffer("");
		sBase += ".";
		int nIdx = 0;
		int nLen = ALL_COLUMNS.length;
		for (String sCol : ALL_COLUMNS) {
			sColumns.append(sBase).append(sCol);
			if (nIdx != nLen - 1)
				sColumns.append(",");
			nIdx++;
		}

		return sColumns.toString();
	}

	/**
	 * CREATE TABLE IF NOT EXISTS makes repeat calls harmless, and an error is logged, not thrown.
	 */
	public static void createTable(SQLiteDatabase db) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "createTable");
		try {
			db.execSQL(DATABASE_CREATE);
		} catch (Exception ex) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "createTable failed:" + DATABASE_CREATE);
		}
	}

	public static void dropTable(SQLiteDatabase db) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "dropTable");
		try {
			db.execSQL(DATABASE_DROP);
		} catch (Exception ex) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "dropTable failed:" + DATABASE_DROP);
		}
	}

	public static void dropTriggers(SQLiteDatabase db) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "dropTrigger:Nothing to drop");
	}

	/**
	 * The number must not be null, because its fields are read directly. With CONFLICT_REPLACE,
	 * adding a pair that already exists deletes the old row and inserts a new one. Location and
	 * synchparams then fall back to null and lastMod is reset. Returns true only for a positive
	 * row id, since insertWithOnConflict reports errors as -1.
	 */
	protected static boolean addNumber(SQLiteDatabase db, MyNumber number) {
		boolean bRet = false;
		if (MyLog.DEBUG)
			MyLog.d(TAG, "addNumber");
		if (db != null && db.isOpen()) {
			ContentValues initialValues = new ContentValues();
			initialValues.clear();
			int iContactId = number.getContactId();
			initialValues.put(CONTACTID, iContactId);
			initialValues.put(NUMBERTYPE, number.getNumberType());
			String sNumberLabel = number.getNumberLabel();
			initialValues.put(NUMBERLABEL, sNumberLabel);
			String sNumber = number.getNumber();
			initialValues.put(NUMBER, sNumber);
			if (MyLog.DEBUG)
				MyLog.d(TAG, "createNumber:Creating number: Number="
						+ MyUtils.STR(sNumber) + " ContactId=" + iContactId);
			long rowId;
			rowId = db.insertWithOnConflict(DATABASE_TABLE, null,
					initialValues, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowId > 0) {
				bRet = true;
			}
		} else {
			if (MyLog.WARNING)
				MyLog.w(TAG, "addNumber:DB isn't open");
		}
		return bRet;
	}

	protected static Cursor fetchPerson(SQLiteDatabase db, String sNoteCallId) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "fetchNote:NoteId=" + MyUtils.STR(sNoteCallId));
		return null;
	}

	/**
	 * Collects the non-empty numbers stored for one contact id, in cursor order. Returns an empty
	 * list, never null, when nothing matches.
	 */
	protected static ArrayList<String> getNumbersForID(SQLiteDatabase db,
			long id) {

		ArrayList<String> retval = new ArrayList<String>();
		ContentValues initialValues = new ContentValues();
		initialValues.clear();
		if (MyLog.DEBUG)
			MyLog.d(TAG, "GetAllNumbersforID: ContactId=" + id);

		String[] selectionArgs = { Long.toString(id) };
		Cursor c = db.rawQuery(GET_NUMBERS_FOR_ID, selectionArgs);

		// filling in
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String number = c.getString(NUMBER_COLUMN_INDEX);
					if (!MyUtils.isEmpty(number))
						retval.add(number);
					c.moveToNext();
				}// while
			}
		}

		// Closing here releases the cursor whether or not any rows were read; a close error is
		// only logged.
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "exception closing cursor: " + e.toString());
			}
		}
		return retval;
	}

	
	
	/**
	 * Returns true if the query finds at least one row. Only the count is checked; no column is
	 * read.
	 */
	protected static boolean isNumberPersonal(SQLiteDatabase db,
			String num) {

		if (MyLog.DEBUG)
			MyLog.d(TAG, "isperosnal: num="+num);

		String[] selectionArgs = { num };
		Cursor c = db.rawQuery(GET_BY_NUMBER_IS_PERSONAL, selectionArgs);
		boolean rv=false;
		if (c != null && c.getCount() > 0) {
			rv=true;
		}
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "exception closing cursor: " + e.toString());
			}
		}
		return rv;
	}	
	
	
	// get all numbers in general
	protected static ArrayList<String> getAllNumbers(SQLiteDatabase db) {

		// Reads every row of the table, so a number stored under two contacts appears twice in the
		// result.
		ArrayList<String> retval = new ArrayList<String>();
		if (MyLog.DEBUG)
			MyLog.d(TAG, "GetAllNumbers");

		String[] selectionArgs = null;
		Cursor c = db.rawQuery(GET_NUMBERS, selectionArgs);

		// filling in
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String number = c.getString(NUMBER_COLUMN_INDEX);
					if (!MyUtils.isEmpty(number))
						retval.add(number);
					c.moveToNext();
				}// while
			}
		}

		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "exception closing cursor: " + e.toString());
			}
		}
		return retval;
	}	
	
	/**
	 * Sets the label to personal on every row that carries each non-empty number, across all
	 * contacts. The result starts as true and ANDs in whether each update touched a row, so one
	 * unknown number makes it false. For two numbers where only the first exists, true & true &
	 * false gives false. A null or empty list, or blank entries, leave the result true.
	 */
	protected static boolean markPersonal(SQLiteDatabase db, ArrayList<String>nums)
	{
		if (MyLog.DEBUG)
			MyLog.d(TAG, "markPersonal.. len: "+((nums!=null)?(""+nums.size()):"null"));
		boolean rv=true;
		if (nums!=null && !nums.isEmpty()){
			for(String sNum: nums){
				if (!MyUtils.isEmpty(sNum)) {
					ContentValues initialValues = new ContentValues();
					initialValues.clear();
					initialValues.put(NUMBERLABEL, "personal");
					// sqlEscapeString wraps the number in single quotes and doubles any quote
					// inside it, so it can go straight into the where clause.
					String whereClause = " " + NUMBER + "=" + DatabaseUtils.sqlEscapeString(sNum);

					int res = db.updateWithOnConflict(DATABASE_TABLE, initialValues,
							whereClause, null, SQLiteDatabase.CONFLICT_REPLACE);

					rv &= (res > 0);
				}
			}
		}
		
		return rv;
	}
	
	/**
	 * Single-number form: returns false for a blank number, otherwise true when at least one row
	 * got the personal label.
	 */
	protected static boolean markPersonal(SQLiteDatabase db, String sNum){
		if (MyLog.DEBUG)
			MyLog.d(TAG, "markPersonal:"+MyUtils.STR(sNum));	
		
		boolean rv=false;
		if (!MyUtils.isEmpty(sNum)) {
			ContentValues initialValues = new ContentValues();
			initialValues.clear();
			initialValues.put(NUMBERLABEL, "personal");
			String whereClause = " " + NUMBER + "=" + DatabaseUtils.sqlEscapeString(sNum);

			int res = db.updateWithOnConflict(DATABASE_TABLE, initialValues,
					whereClause, null, SQLiteDatabase.CONFLICT_REPLACE);

			rv = (res > 0);
		}
		
		return rv;
	}

	/**
	 * Works like getNumbersForID but also requires numberType to equal type. Both values are bound
	 * as strings to the two placeholders.
	 */
	protected static ArrayList<String> getNumbersForIDandType(SQLiteDatabase db,
			long id, int type) {

		ArrayList<String> retval = new ArrayList<String>();
		ContentValues initialValues = new ContentValues();
		initialValues.clear();
		if (MyLog.DEBUG)
			MyLog.d(TAG, "GetAllNumbersforID: ContactId=" + id);

		String[] selectionArgs = { Long.toString(id), Integer.toString(type) };
		Cursor c = db.rawQuery(GET_NUMBERS_FOR_ID_AND_TYPE, selectionArgs);

		// filling in
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String number = c.getString(NUMBER_COLUMN_INDEX);
					if (!MyUtils.isEmpty(number))
						retval.add(number);
					c.moveToNext();
				}// while
			}
		}

		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "exception closing cursor: " + e.toString());
			}
		}
		return retval;
	}

	/**
	 * A blank number is refused with a warning and no query is run. Otherwise the (contactId,
	 * number) pair is deleted. The UNIQUE constraint means at most one row matches, and true means
	 * it was found.
	 */
	protected static boolean deleteNumberForID(SQLiteDatabase db, long id,
			String sNum) {
		boolean bRet = false;
		if (MyLog.DEBUG)
			MyLog.d(TAG, "DeleteNumberforID: ContactId=" + id + " Number: "
					+ sNum);
		if (MyUtils.isEmpty(sNum)) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "DeleteNumberforID:missing number("
						+ MyUtils.STR(sNum) + ") contactId=" + id);
		} else {
			String whereClause = CONTACTID + "=? AND " + NUMBER + "=?";
			String[] whereArgs = { Long.toString(id), sNum };

			int res = db.delete(DATABASE_TABLE, whereClause, whereArgs);
			if (res > 0)
				bRet = true;
		}
		return bRet;

	}

	/**
	 * Inserts nothing and only logs. If error logging is on, it reports not seeding when debug
	 * logging is on and done seeding otherwise.
	 */
	public static void dbgSeedTestData(SQLiteDatabase db) {
		if (MyLog.ERROR)
			MyLog.e(TAG, "dbgSeedTestData");
		if (MyLog.DEBUG) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "dbgSeedTestData:Not Seeding");
		} else if (MyLog.ERROR) {
			MyLog.e(TAG, "dbgSeedTestData:Done Seeding");
		}
	}

}
