package com.norrolor.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrolor.utils.MyLog;

/**
 * The app log store MyLog writes to (type 1 error, 2 warning, 3 info), read back and cleared
 * by the log upload. Its own errors go to the local log only, never back into this store.
 */
public class UmLibDb extends SQLiteOpenHelper
{
	private static final String TAG = "UmLibDb";
	private static final String DATABASE_NAME = "umlib.db";
	/**
	 * Raising this runs onUpgrade, which leaves the table as it is.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String tblLOGS = "logs";
	private static final String DATABASE_CREATE_LOGS =
		"CREATE TABLE IF NOT EXISTS logs (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
		"created INTEGER," + // epoch ms
		"type INTEGER," + // 1 error, 2 warning, 3 info
		"tag TEXT," +
		"msg TEXT);";
	/**
	 * At most this many entries are read back at a time, as the upload sends them in one URL.
	 */
	private static final int MAX_ENTRIES_READ = 50;

	/**
	 * Held with the application context, so the single store never keeps an activity or service
	 * alive.
	 */
	private static UmLibDb m_instance = null;
	private SQLiteDatabase m_db = null;
	private long m_lLastReadId = 0;

	private UmLibDb(Context ctx)
	{
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** The one store, held with the application context. */
	public static synchronized UmLibDb getInstance(Context ctx)
	{
		if (m_instance == null)
			m_instance = new UmLibDb(ctx.getApplicationContext());
		return m_instance;
	}

	/** Opens the database once; false when it cannot be opened. */
	public synchronized boolean open()
	{
		if (m_db == null)
		{
			try
			{
				// The first open creates umlib.db and runs onCreate; later calls reuse the same
				// handle.
				m_db = getWritableDatabase();
			}
			catch (Exception e)
			{
				MyLog.le(TAG, "open:failed ex=" + e);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(DATABASE_CREATE_LOGS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int iOldVersion, int iNewVersion)
	{
	}

	/** Stores one log entry; dropped when the database is not open. */
	public synchronized void createLogEntry(int nType, String sTag, String sMsg)
	{
		if (m_db == null)
			return;
		ContentValues values = new ContentValues();
		values.put("created", System.currentTimeMillis());
		values.put("type", nType);
		values.put("tag", sTag);
		values.put("msg", sMsg);
		try
		{
			m_db.insert(tblLOGS, null, values);
		}
		catch (Exception e)
		{
			MyLog.le(TAG, "createLogEntry:failed ex=" + e);
		}
	}

	/**
	 * The oldest pending entries as text, one "created|type|tag|msg" line each, "" when there are
	 * none; deleteLogEntries then removes exactly these.
	 */
	public synchronized String getLogEntries()
	{
		StringBuilder sbLog = new StringBuilder();
		if (m_db == null)
			return "";
		Cursor cursor = m_db.query(tblLOGS, new String[] { "_id", "created", "type", "tag", "msg" },
				null, null, null, null, "_id", "" + MAX_ENTRIES_READ);
		while (cursor.moveToNext())
		{
			// Rows come in ascending _id, so this ends as the highest id returned; AUTOINCREMENT
			// never reuses ids, so rows added later always lie above it.
			m_lLastReadId = cursor.getLong(0);
			sbLog.append(cursor.getLong(1)).append('|').append(cursor.getInt(2)).append('|')
				.append(cursor.getString(3)).append('|').append(cursor.getString(4)).append('\n');
		}
		cursor.close();
		return sbLog.toString();
	}

	/** Deletes the entries the last getLogEntries returned (entries added since stay). */
	public synchronized void deleteLogEntries()
	{
		if (m_db != null)
			m_db.delete(tblLOGS, "_id<=?", new String[] { "" + m_lLastReadId });
	}
}
