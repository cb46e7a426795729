/*
 * Stores and reads contact rows in the SQLite table named by DATABASE_TABLE, with a name, nine
 * phone columns, an avatar blob with two tags and a URL, three epoch timestamps, a state and a
 * sync state. Callers pass in an already open SQLiteDatabase and keep ownership of it. Writes copy
 * fields from a CtContact or MyContact into ContentValues and insert or update by address-book id
 * or row id. Reads share one pattern: query with a WHERE constant and the ALL_COLUMNS projection,
 * turn each row into a MyContact through MyContact.getContact, then close the cursor. Failures are
 * logged and not rethrown, and show up as false, -1, 0 or an empty collection. updateAvatar and
 * fetchContactsWithNewAvatars work as a pair through the two avatar tag columns.
 */
package com.norrolor.android.cimvvm.persistance;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.norrolor.android.cimvvm.model.MyContact;
import com.norrolor.api.ct.CtContact;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

/**
 * Implementing BaseColumns and ContactsColumns lets the code name _ID and the COL_ constants
 * unqualified in every SQL string below.
 */
public class Contacts implements BaseColumns, ContactsColumns {

	public static final String DATABASE_TABLE = "contacts";

	// Single bound number matched against every phone column
	public static String FILTER_BY_NUMBER = "? in (" + COL_COMPANYPHONE + ","
			+ COL_HOMEPHONE + "," + COL_HOMEPHONE2 + "," + COL_BIZPHONE + ","
			+ COL_BIZPHONE2 + "," + COL_CARPHONE + "," + COL_CELLPHONE + ","
			+ COL_OTHERPHONE + "," + COL_PRIMARYPHONE + ")";
	/**
	 * The same nine phone columns as FILTER_BY_NUMBER, joined with commas in the same order, for
	 * use as a plain column list.
	 */
	public static final String PHONE_COLUMNS = COL_COMPANYPHONE + ","
			+ COL_HOMEPHONE + "," + COL_HOMEPHONE2 + "," + COL_BIZPHONE + ","
			+ COL_BIZPHONE2 + "," + COL_CARPHONE + "," + COL_CELLPHONE + ","
			+ COL_OTHERPHONE + "," + COL_PRIMARYPHONE ;

	public static final String FILTER_BY_ID = _ID + "=?";
	public static final String FILTER_BY_ADDRBKID_ONLY = COL_ADDRBKID + "=?";
	/**
	 * Used by both update paths, so a row whose state is 5 is never changed through its
	 * address-book id; deleteByAddrBkId uses FILTER_BY_ADDRBKID_ONLY and does not skip such rows.
	 */
	public static final String FILTER_BY_ADDRBKID_NOT_DELETED = COL_ADDRBKID
			+ "=? and " + COL_STATE + "<>5";
	/**
	 * COALESCE turns a NULL tag into a comparable value; without it, a comparison with NULL gives
	 * NULL rather than true, so a freshly inserted row with a tag but no previous tag would never
	 * be picked.
	 */
	public static final String FILTER_NEW_AVATARS = "COALESCE(" + COL_AVATARPREVTAG + ", '')"
			+ " <> " + "COALESCE(" + COL_AVATARTAG + ", '')";
	public static final String FILTER_WITH_ADDRBKIDS = COL_ADDRBKID + " > 0";
	/**
	 * Needs no parentheses only because it is passed alone as a query selection; combining it with
	 * another condition using "and" would require wrapping it.
	 */
	public static final String FILTER_WITHOUT_ADDRBKIDS = "" + COL_ADDRBKID
			+ " is null or " + COL_ADDRBKID + " <= 0";
	public static final String FILTER_SYNCSTATE_LOCAL = COL_SYNCSTATE + "=102";

	public static final String DEFAULT_SORT_ORDER = COL_FIRSTNAME + " ASC";
	public static final String SORT_BY_FIRSTNAME_ASC = COL_FIRSTNAME + " ASC";
	public static final String SORT_BY_LASTNAME_ASC = COL_LASTNAME + " ASC";

	private static final String TAG = "Contcs";

	private Contacts() {
	};

	/**
	 * Projection used by every fetch method; its order must stay in step with COLUMN_INDEX below.
	 */
	final static String[] ALL_COLUMNS = { _ID, COL_ADDRBKID, COL_FIRSTNAME,
			COL_LASTNAME, COL_COMPANYPHONE, COL_HOMEPHONE, COL_HOMEPHONE2,
			COL_BIZPHONE, COL_BIZPHONE2, COL_CARPHONE, COL_CELLPHONE,
			COL_OTHERPHONE, COL_PRIMARYPHONE, COL_AVATAR, COL_AVATARPREVTAG, COL_AVATARTAG,
            COL_AVATARURL, COL_CREATEDEPOCH, COL_UPDATEDEPOCH,
			COL_TOUCHEDEPOCH, COL_STATE, COL_SYNCSTATE };

	/**
	 * Select-all statements filter only on the state column; the values 5 and 3 are compared as
	 * given.
	 */
	final static String ALL_CONTACTS = "select * from " + DATABASE_TABLE
			+ " where " + COL_STATE + "<>5";

	final static String ALL_NEW_CONTACTS = "select * from " + DATABASE_TABLE
			+ " where " + COL_STATE + "=3";

	final static String ALL_NEW_LOCAL_CONTACTS = "select * from "
			+ DATABASE_TABLE + " where " + COL_STATE + "=3";

	/**
	 * Bind the new state first and the address-book id second, matching the order of the two
	 * placeholders.
	 */
	final static String UPDATE_CONTACT_STATE = "update " + DATABASE_TABLE
			+ " set " + COL_STATE + "=? where " + COL_ADDRBKID + "=?";

	/**
	 * Same as UPDATE_CONTACT_STATE but keyed by the row _ID instead of the address-book id.
	 */
	final static String CONTACTS_NEW_PUSHED_STATE_CHANGE = "update "
			+ DATABASE_TABLE + " set " + COL_STATE + "=? where " + _ID + "=?";

	/**
	 * Prefixes each column with a table name or alias for joins. For example, sBase "c" with a
	 * two-column list {a, b} yields "c.a,c.b": nIdx counts entries so the comma is left off after
	 * the last one, and an empty list gives an empty string.
	 */
	public static String getColumns(final String sBase) {
		StringBuffer sColumns = new StringBuffer("");
		final String s = sBase + ".";
		int nIdx = 0, nLen = ALL_COLUMNS.length;
		for (String sCol : ALL_COLUMNS) {
			sColumns.append(s).append(sCol);
			if (nIdx != nLen - 1) {
				sColumns.append(",");
			}
			nIdx++;
		}

		return sColumns.toString();
	}

	/**
	 * Each constant's ordinal equals the position of the same column in ALL_COLUMNS (22 entries in
	 * both), so an ordinal can serve as a cursor column index for queries using that projection;
	 * any column added to one must be added at the same spot in the other.
	 */
	public static enum COLUMN_INDEX {
		_ID, ADDRBKID, FIRSTNAME, LASTNAME, COMPANYPHONE, HOMEPHONE, HOMEPHONE2, BIZPHONE, BIZPHONE2, CARPHONE, CELLPHONE, OTHERPHONE, PRIMARYPHONE, AVATAR, AVATARPREVTAG, AVATARTAG, AVATARURL, CREATEDEPOCH, UPDATEDEPOCH, TOUCHEDEPOCH, STATE, SYNCSTATE
	}

	 /**
	  * UNIQUE on the address-book id still permits many rows where it is NULL, since SQLite treats
	  * NULLs as distinct; createContact depends on this by leaving the id unset for contacts
	  * without a positive id. State defaults to 0 and sync state to 100.
	  */
	 static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ DATABASE_TABLE + " (" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + COL_ADDRBKID
			+ " INTEGER DEFAULT NULL" + "," + COL_FIRSTNAME + " TEXT" + ","
			+ COL_LASTNAME + " TEXT" + "," + COL_COMPANYPHONE + " TEXT" + ","
			+ COL_HOMEPHONE + " TEXT" + "," + COL_HOMEPHONE2 + " TEXT" + ","
			+ COL_BIZPHONE + " TEXT" + "," + COL_BIZPHONE2 + " TEXT" + ","
			+ COL_CARPHONE + " TEXT" + "," + COL_CELLPHONE + " TEXT" + ","
			+ COL_OTHERPHONE + " TEXT" + "," + COL_PRIMARYPHONE + " TEXT" + ","
			+ COL_AVATAR + " BLOB"
            + ","
            + COL_AVATARPREVTAG + " TEXT"
            + ","
            + COL_AVATARTAG + " TEXT"
            + ","
            + COL_AVATARURL + " TEXT" + ","
			+ COL_CREATEDEPOCH + " INTEGER DEFAULT 0" + "," + COL_UPDATEDEPOCH
			+ " INTEGER DEFAULT 0" + "," + COL_TOUCHEDEPOCH
			+ " INTEGER DEFAULT 0" + "," + COL_STATE
			+ " INTEGER DEFAULT 0, " + COL_SYNCSTATE + " INTEGER DEFAULT 100" + ", UNIQUE(" + COL_ADDRBKID
			+ "));";

	private static final String DATABASE_DROP = "DROP TABLE IF EXISTS "
			+ DATABASE_TABLE;


	 /**
	  * Because of IF NOT EXISTS, calling this on an existing table does nothing; any other SQL
	  * error is logged and swallowed, so the caller cannot detect failure.
	  */
	 public static void createTable(final SQLiteDatabase db) {
		if (MyLog.INFO)
			MyLog.i(TAG, DATABASE_CREATE);

		try {
			db.execSQL(DATABASE_CREATE);
		} catch (Exception e) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "createTable failed:" + DATABASE_CREATE + " ex="
						+ e.toString());

		}

	}

	 /**
	  * Runs whatever statement it is given, so the same helper can execute any trigger definition;
	  * errors are logged only.
	  */
	 public static void createTrigger(final SQLiteDatabase db,
			final String sTrigger) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "createTrigger:" + sTrigger);

		try {
			db.execSQL(sTrigger);
		} catch (Exception e) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "createTrigger failed:" + sTrigger);

		}

	}

	 /**
	  * Executes the supplied DROP statement text as is; a failure is logged at warning level
	  * rather than error.
	  */
	 public static void dropTrigger(final SQLiteDatabase db,
			final String sTrigger) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "dropTrigger:" + sTrigger);

		try {
			db.execSQL(sTrigger);
		} catch (Exception e) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "dropTrigger:" + sTrigger);

		}

	}

	 public static void createTriggers(final SQLiteDatabase db) {
	}

	 /**
	  * IF EXISTS makes dropping a missing table a no-op; this removes all stored contacts and
	  * avatar blobs.
	  */
	 public static void dropTable(final SQLiteDatabase db) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "dropTable");

		try {
			db.execSQL(DATABASE_DROP);
		} catch (Exception e) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "dropTable failed:" + DATABASE_DROP);

		}
	}

	 public static void dropTriggers(final SQLiteDatabase db) {
	}

	/**
	 * Delegates with a null avatar, so the avatar column is not written and the new row's avatar
	 * is NULL.
	 */
	protected static boolean createContact(final SQLiteDatabase db,
			final CtContact ctContact, final int iState, final int iSyncState) {
		byte[] abAvatar = null;

		return createContact(db, ctContact, abAvatar, iState, iSyncState);

	}

	/**
	 * Inserts one row and returns true only when SQLite reports a positive row id; a closed or
	 * null database returns false before any work.
	 */
	protected static boolean createContact(final SQLiteDatabase db,
			final CtContact ctContact, final byte[] abAvatar,
			final int iState, final int iSyncState) {
		boolean retval = false;
		if (MyLog.DEBUG)
			MyLog.d(TAG, "createContact");

		if (null == db || !db.isOpen()) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "createContact:DB isn't open");
			return retval;
		}

		ContentValues initialValues = new ContentValues();
		initialValues.clear();

		// The id is stored only when positive; otherwise the column stays NULL. A positive id
		// already in the table breaks the UNIQUE constraint, insert reports -1, and the method
		// returns false.
		final int iAddrBkId = ctContact.getAddrBkId();
		if (iAddrBkId > 0)
			initialValues.put(COL_ADDRBKID, iAddrBkId);
		initialValues.put(COL_FIRSTNAME, ctContact.getFirstName());
		initialValues.put(COL_LASTNAME, ctContact.getLastName());
		initialValues.put(COL_COMPANYPHONE, ctContact.getCompanyPhone());
		initialValues.put(COL_HOMEPHONE, ctContact.getHomePhone());
		initialValues.put(COL_HOMEPHONE2, ctContact.getHomePhone2());
		initialValues.put(COL_BIZPHONE, ctContact.getBizPhone());
		initialValues.put(COL_BIZPHONE2, ctContact.getBizPhone2());
		initialValues.put(COL_CARPHONE, ctContact.getCarPhone());
		initialValues.put(COL_CELLPHONE, ctContact.getCellPhone());
		initialValues.put(COL_OTHERPHONE, ctContact.getOtherPhone());
		initialValues.put(COL_PRIMARYPHONE, ctContact.getPrimaryPhone());
		initialValues.put(COL_PRIMARYPHONE, ctContact.getPrimaryPhone());
		// The previous avatar tag is never written here, so a new row with a non-empty avatar tag
		// matches FILTER_NEW_AVATARS until updateAvatar copies the tag across.
		if (null != abAvatar) {
			initialValues.put(COL_AVATAR, abAvatar);
		}
        initialValues.put(COL_AVATARTAG, ctContact.getAvatarTag());
        initialValues.put(COL_AVATARURL, ctContact.getAvatarUrl());
		int iUpdated = ctContact.getUpdatedEpoch();
		// Dividing milliseconds by 1000 gives whole seconds since the Unix epoch, narrowed to int
		// to match the int epochs on CtContact.
		final int iNowEpoch = (int) (System.currentTimeMillis() / 1000);
		// Any epoch of zero or below is treated as unset and replaced by the current second; for
		// example, a contact with updated epoch 0 is stored with the time of this call.
		if (iUpdated <= 0)
			iUpdated = iNowEpoch;
		initialValues.put(COL_UPDATEDEPOCH, iUpdated);
		int iTouched = ctContact.getTouchedEpoch();
		if (iTouched <= 0)
			iTouched = iNowEpoch;
		initialValues.put(COL_TOUCHEDEPOCH, iTouched);

		int iCreated = ctContact.getCreatedEpoch();
		if (iCreated <= 0)
			iCreated = iNowEpoch;
		initialValues.put(COL_CREATEDEPOCH, iCreated);

		initialValues.put(COL_STATE, iState);
		initialValues.put(COL_SYNCSTATE, iSyncState);
		// Starting at 0 means an exception during insert also ends in a false result, the same as
		// an insert that returns -1.
		long id = 0;
		try {
			id = db.insert(DATABASE_TABLE, null, initialValues);
		} catch (Exception e) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "create: error ex=" + e.toString());
		}

		if (MyLog.WARNING)
			MyLog.w(TAG,
					"create: id="
							+ id
							+ " abid="
							+ iAddrBkId
							+ " First="
							+ MyUtils.STR(ctContact.getFirstName())
							+ " Last="
							+ MyUtils.STR(ctContact.getLastName())
							+ " Home="
							+ MyUtils.STR(ctContact.getHomePhone())
							+ " Home2="
							+ MyUtils.STR(ctContact.getHomePhone2())
							+ " Biz="
							+ MyUtils.STR(ctContact.getBizPhone())
							+ " Biz2="
							+ MyUtils.STR(ctContact.getBizPhone2())
							+ " Car="
							+ MyUtils.STR(ctContact.getCarPhone())
							+ " Cell="
							+ MyUtils.STR(ctContact.getCellPhone())
							+ " Other="
							+ MyUtils.STR(ctContact.getOtherPhone())
							+ " Primary="
							+ MyUtils.STR(ctContact.getPrimaryPhone())
							+ " AvatarTag="
							+ MyUtils.STR(ctContact.getAvatarTag()) + " AvatarUrl="
							+ MyUtils.STR(ctContact.getAvatarUrl()) + " State="
							+ iState + " syncState=" + iSyncState);

		if (id > 0)
			retval = true;
		return retval;
	}

	/**
	 * Overwrites every name, phone, tag, URL and epoch column of the live row carrying iAddrBkId;
	 * the avatar blob and previous tag are left as they are. Returns true when at least one row
	 * changed.
	 */
	protected static boolean updateUsingAddrBkId(SQLiteDatabase db,
			CtContact ctContact, final int iAddrBkId, final int iState,
			final int iSyncState) {
		boolean retval = false;
		if (MyLog.DEBUG)
			MyLog.d(TAG, "updateContact");

		if (null == db || !db.isOpen()) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "updateContact:DB isn't open");
			return retval;
		}

		ContentValues initialValues = new ContentValues();
		initialValues.clear();

		// Only positive ids are accepted, since rows without an id hold NULL and could not be
		// matched by the equality filter.
		if (iAddrBkId <= 0) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "updateContact:only replace contacts with valid AddrBkId");
			return retval;
		}

		final String[] asArgs = { "" + iAddrBkId };

		// The id passed in is written back, not ctContact.getAddrBkId(), so the row keeps the id
		// it was found by.
		initialValues.put(COL_ADDRBKID, iAddrBkId);
		initialValues.put(COL_FIRSTNAME, ctContact.getFirstName());
		initialValues.put(COL_LASTNAME, ctContact.getLastName());
		initialValues.put(COL_COMPANYPHONE, ctContact.getCompanyPhone());
		initialValues.put(COL_HOMEPHONE, ctContact.getHomePhone());
		initialValues.put(COL_HOMEPHONE2, ctContact.getHomePhone2());
		initialValues.put(COL_BIZPHONE, ctContact.getBizPhone());
		initialValues.put(COL_BIZPHONE2, ctContact.getBizPhone2());
		initialValues.put(COL_CARPHONE, ctContact.getCarPhone());
		initialValues.put(COL_CELLPHONE, ctContact.getCellPhone());
		initialValues.put(COL_OTHERPHONE, ctContact.getOtherPhone());
		initialValues.put(COL_PRIMARYPHONE, ctContact.getPrimaryPhone());
        initialValues.put(COL_AVATARTAG, ctContact.getAvatarTag());
        initialValues.put(COL_AVATARURL, ctContact.getAvatarUrl());
		int iUpdated = ctContact.getUpdatedEpoch();
		final int iNowEpoch = (int) (System.currentTimeMillis() / 1000);
		if (iUpdated <= 0)
			iUpdated = iNowEpoch;
		initialValues.put(COL_UPDATEDEPOCH, iUpdated);
		int iTouched = ctContact.getTouchedEpoch();
		if (iTouched <= 0)
			iTouched = iNowEpoch;
		initialValues.put(COL_TOUCHEDEPOCH, iTouched);

		// Created epoch is replaced too: with the contact's value, or with the current second when
		// the contact reports zero or less.
		int iCreated = ctContact.getCreatedEpoch();
		if (iCreated <= 0)
			iCreated = iNowEpoch;
		initialValues.put(COL_CREATEDEPOCH, iCreated);

		initialValues.put(COL_STATE, iState);
		initialValues.put(COL_SYNCSTATE, iSyncState);

		long cnt = 0;
		try {
			cnt = db.update(DATABASE_TABLE, initialValues,
					FILTER_BY_ADDRBKID_NOT_DELETED, asArgs);
		} catch (Exception e) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "update: error ex=" + e.toString());
		}

		if (MyLog.WARNING)
			MyLog.w(TAG,
					"update:abid="
							+ iAddrBkId
							+ " First="
							+ MyUtils.STR(ctContact.getFirstName())
							+ " Last="
							+ MyUtils.STR(ctContact.getLastName())
							+ " Home="
							+ MyUtils.STR(ctContact.getHomePhone())
							+ " Home2="
							+ MyUtils.STR(ctContact.getHomePhone2())
							+ " Biz="
							+ MyUtils.STR(ctContact.getBizPhone())
							+ " Biz2="
							+ MyUtils.STR(ctContact.getBizPhone2())
							+ " Car="
							+ MyUtils.STR(ctContact.getCarPhone())
							+ " Cell="
							+ MyUtils.STR(ctContact.getCellPhone())
							+ " Other="
							+ MyUtils.STR(ctContact.getOtherPhone())
							+ " Primary="
							+ MyUtils.STR(ctContact.getPrimaryPhone())
							+ " AvatarTag="
							+ MyUtils.STR(ctContact.getAvatarTag()) + " AvatarUrl="
							+ MyUtils.STR(ctContact.getAvatarUrl()) + " State="
							+ iState + " syncState=" + iSyncState);

		if (cnt > 0)
			retval = true;

		return retval;
	}

	/**
	 * Assigns a new address-book id, state and sync state to the row whose _ID is
	 * myContact.getRowId(), and stamps the updated epoch with the current second. Returns -1 when
	 * the database or contact is unusable, 0 when the update throws, otherwise the number of rows
	 * changed (0 or 1, since _ID is the primary key).
	 */
	protected static int updateAddrBkId(final SQLiteDatabase db,
			final MyContact myContact, final int iAddrBkId, final int iState,
			final int iSyncState) {
		int retval = -1;

		if (null == db || !db.isOpen()) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "updateContactsAddrBkId:db isn't open");
			return retval;
		}

		if (null == myContact) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "updateContactsAddrBkId:invalid mycontact");
			return retval;
		} else {
			if (MyLog.DEBUG)
				MyLog.d(TAG, "updateContactsAddrBkId:ID="
						+ myContact.getRowId());
		}

		ContentValues initialValues = new ContentValues();
		initialValues.clear();

		// Because the column is UNIQUE, giving an id already held by another row raises a
		// constraint exception, which is caught below and leaves the result at 0.
		initialValues.put(COL_ADDRBKID, iAddrBkId);
		final int iNowEpoch = (int) (System.currentTimeMillis() / 1000);
		int iUpdated = iNowEpoch;
		initialValues.put(COL_UPDATEDEPOCH, iUpdated);

		initialValues.put(COL_STATE, iState);
		initialValues.put(COL_SYNCSTATE, iSyncState);
		retval = 0;
		try {
			final String[] asArgs = { "" + myContact.getRowId() };
			retval = db.update(DATABASE_TABLE, initialValues, FILTER_BY_ID,
					asArgs);
		} catch (Exception e) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "updateContactsAddrBkId: error ex=" + e.toString());
		}

		if (MyLog.WARNING)
			MyLog.w(TAG, "updateContactsAddrBkId:id=" + myContact.getRowId()
					+ " Abid=" + iAddrBkId + " State=" + iState + " syncState="
					+ iSyncState);

		return retval;
	}

	/**
	 * Removes the row with the given address-book id regardless of its state.
	 */
	protected static boolean deleteByAddrBkId(final SQLiteDatabase db,
			final int iAddrBkId) {
		if (MyLog.DEBUG)
			MyLog.d(TAG, "deleteContact");

		boolean retval = false;

		if (null == db || !db.isOpen()) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "deleteContact: DB isn't open");
			return retval;
		}

		final String[] asArgs = { "" + iAddrBkId };

		retval = true;
		try {
			// The result needs exactly one deleted row to stay true; the UNIQUE column means at
			// most one row can match.
			retval &= (1 == db.delete(DATABASE_TABLE, FILTER_BY_ADDRBKID_ONLY,
					asArgs));
		} catch (Exception ex) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "deleteContact: trouble with Query" + ex);
		}

		return retval;
	}

	/**
	 * Stores a downloaded avatar blob and copies sAvatarTag into the previous-tag column, so once
	 * the stored previous tag equals the row's avatar tag the row drops out of
	 * fetchContactsWithNewAvatars. Returns -1 for a closed database, a null blob or a non-positive
	 * id, 0 if the update throws, otherwise the rows changed.
	 */
	protected static int updateAvatar(final SQLiteDatabase db,
			final int iAddrBkId, final byte[] abAvatar, final String sAvatarTag, final int iState,
			final int iSyncState) {
		int retval = -1;
		if (MyLog.DEBUG)
			MyLog.d(TAG, "updateContactsAddrBkId");

		if (null == db || !db.isOpen()) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "updateContactsAddrBkId:db isn't open");
			return retval;
		}

		if (null == abAvatar || iAddrBkId <= 0) {
			return retval;
		}

		ContentValues initialValues = new ContentValues();
		initialValues.clear();

		initialValues.put(COL_ADDRBKID, iAddrBkId);
		initialValues.put(COL_AVATAR, abAvatar);
        initialValues.put(COL_AVATARPREVTAG, sAvatarTag);
		initialValues.put(COL_SYNCSTATE, iSyncState);

		retval = 0;
		try {
			final String[] asArgs = { "" + iAddrBkId };
			retval = db.update(DATABASE_TABLE, initialValues,
					FILTER_BY_ADDRBKID_NOT_DELETED, asArgs);
		} catch (Exception e) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "updateContactsAvatar: error ex=" + e.toString());
		}

		if (MyLog.WARNING)
			MyLog.w(TAG, "updateContactsAvatar: Abid=" + iAddrBkId + " State="
					+ iState + " syncState=" + iSyncState);

		return retval;
	}

	/**
	 * Returns every row where any of the nine phone columns equals sNumber exactly as text, so
	 * numbers differing only in formatting do not match; rows in state 5 are included. A query
	 * failure, including a null db, leaves the cursor null and yields an empty list.
	 */
	public static ArrayList<MyContact> fetchContactByNumber(
			final SQLiteDatabase db, final String sNumber) {

		final String[] asArgs = { sNumber };
		Cursor cContacts = null;
		try {
			cContacts = db.query(DATABASE_TABLE, ALL_COLUMNS, FILTER_BY_NUMBER,
					asArgs, null, null, null);
		} catch (Exception ex) {
			if (MyLog.WARNING)
				MyLog.w(TAG,
						"fetchContactByNumber:number=" + MyUtils.STR(sNumber) + " ex="
								+ ex.toString());
		}

		ArrayList<MyContact> alMyContacts = new ArrayList<MyContact>();
		// The count check and moveToFirst together skip the loop for an empty result, so an empty
		// list is returned rather than reading a cursor with no rows.
		if (cContacts != null && cContacts.getCount() > 0
				&& cContacts.moveToFirst()) {
			while (!cContacts.isAfterLast()) {
				// A row that fails to convert is logged and skipped, and the loop still advances
				// so the remaining rows are read.
				try {
					MyContact myContact = MyContact.getContact(cContacts);
					if (null != myContact) {
						alMyContacts.add(myContact);
					}
				} catch (Exception e) {
					if (MyLog.ERROR)
						MyLog.e(TAG, "fetchContactByNumber exception ex="
								+ e.toString());
				}

				cContacts.moveToNext();
			}
		}
		// Closing happens after the loop on every path that produced a cursor, including when rows
		// were skipped.
		if (cContacts != null) {
			try {
				cContacts.close();
			} catch (Exception e) {
				if (MyLog.WARNING)
					MyLog.w(TAG,
							"fetchContactByNumber:exception closing cursor: "
									+ e.toString());
			}
		}

		return alMyContacts;
	}

	/**
	 * Returns rows with a positive address-book id, keyed by that id for lookup without a linear
	 * scan.
	 */
	public static SparseArray<MyContact> fetchContactsWithAddrBkIds(
			final SQLiteDatabase db) {

		Cursor cContacts = null;
		try {
			cContacts = db.query(DATABASE_TABLE, ALL_COLUMNS,
					FILTER_WITH_ADDRBKIDS, null, null, null, null);
		} catch (Exception ex) {
			if (MyLog.WARNING)
				MyLog.w(TAG,
						"fetchContactWithAddrBkIds ex=" + ex.toString());
		}

		SparseArray<MyContact> saMyContacts = new SparseArray<MyContact>();
		if (cContacts != null && cContacts.getCount() > 0
				&& cContacts.moveToFirst()) {
			while (!cContacts.isAfterLast()) {
				try {
					MyContact myContact = MyContact.getContact(cContacts);
					if (null != myContact) {
						// SparseArray.put replaces an existing entry for the same key, but the
						// UNIQUE column keeps keys distinct among rows read from this table.
						saMyContacts.put(myContact.getAddrBkId(), myContact);
					}
				} catch (Exception e) {
					if (MyLog.ERROR)
						MyLog.e(TAG, "fetchContactWithAbids exception ex="
								+ e.toString());
				}

				cContacts.moveToNext();
			}
		}
		if (cContacts != null) {
			try {
				cContacts.close();
			} catch (Exception e) {
				if (MyLog.WARNING)
					MyLog.w(TAG,
							"fetchContactWithAbids:exception closing cursor: "
									+ e.toString());
			}
		}

		return saMyContacts;
	}

	/**
	 * Returns rows whose address-book id is NULL or not positive, which is the complement of
	 * fetchContactsWithAddrBkIds across the whole table.
	 */
	public static ArrayList<MyContact> fetchContactsWithoutAddrBkIds(
			final SQLiteDatabase db) {

		Cursor cContacts = null;
		try {
			cContacts = db.query(DATABASE_TABLE, ALL_COLUMNS,
					FILTER_WITHOUT_ADDRBKIDS, null, null, null, null);
		} catch (Exception ex) {
			if (MyLog.WARNING)
				MyLog.w(TAG,
						"fetchContactWithoutAddrBkIds ex=" + ex.toString());
		}

		ArrayList<MyContact> alMyContacts = new ArrayList<MyContact>();
		if (cContacts != null && cContacts.getCount() > 0
				&& cContacts.moveToFirst()) {
			while (!cContacts.isAfterLast()) {
				try {
					MyContact myContact = MyContact.getContact(cContacts);
					if (null != myContact) {
						alMyContacts.add(myContact);
					}
				} catch (Exception e) {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"fetchContactWithoutAddrBkIds exception ex="
										+ e.toString());
				}

				cContacts.moveToNext();
			}
		}
		if (cContacts != null) {
			try {
				cContacts.close();
			} catch (Exception e) {
				if (MyLog.WARNING)
					MyLog.w(TAG,
							"fetchContactWithoutAddrBkIds:exception closing cursor: "
									+ e.toString());
			}
		}

		return alMyContacts;
	}

	/**
	 * Selects rows by sync state 102 only, with no filter on state.
	 */
	public static ArrayList<MyContact> fetchLocalContacts(SQLiteDatabase db) {

		Cursor cContacts = null;
		try {
			cContacts = db.query(DATABASE_TABLE, ALL_COLUMNS,
					FILTER_SYNCSTATE_LOCAL, null, null, null, null);
		} catch (Exception ex) {
			if (MyLog.WARNING)
				MyLog.w(TAG,
						"fetchLocalContacts ex=" + ex.toString());
		}

		ArrayList<MyContact> alMyContacts = new ArrayList<MyContact>();
		if (cContacts != null && cContacts.getCount() > 0
				&& cContacts.moveToFirst()) {
			while (!cContacts.isAfterLast()) {
				try {
					MyContact myContact = MyContact.getContact(cContacts);
					if (null != myContact) {
						alMyContacts.add(myContact);
					}
				} catch (Exception e) {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"fetchLocalContacts exception ex="
										+ e.toString());
				}

				cContacts.moveToNext();
			}
		}
		if (cContacts != null) {
			try {
				cContacts.close();
			} catch (Exception e) {
				if (MyLog.WARNING)
					MyLog.w(TAG,
							"fetchLocalContacts:exception closing cursor: "
									+ e.toString());
			}
		}

		return alMyContacts;
	}

    /**
     * Lists rows whose avatar tag differs from the previous tag, treating NULL as equal to the
     * empty string; updateAvatar is what makes a row stop matching.
     */
    public static ArrayList<MyContact> fetchContactsWithNewAvatars(SQLiteDatabase db) {

        Cursor cContacts = null;
        try {
            cContacts = db.query(DATABASE_TABLE, ALL_COLUMNS,
                    FILTER_NEW_AVATARS, null, null, null, null);
        } catch (Exception ex) {
            if (MyLog.WARNING)
                MyLog.w(TAG,
                        "fetchContactsWithNewAvatars ex=" + ex.toString());
        }

        ArrayList<MyContact> alMyContacts = new ArrayList<MyContact>();
        if (cContacts != null && cContacts.getCount() > 0
                && cContacts.moveToFirst()) {
            while (!cContacts.isAfterLast()) {
                try {
                    // Each row is converted the same way as in the other fetch methods, so one bad
                    // row is logged and skipped without losing the rest of the list.
                    MyContact myContact = MyContact.getContact(cContacts);
                    if (null != myContact) {
                        alMyContacts.add(myContact);
                    }
                } catch (Exception e) {
                    if (MyLog.ERROR)
                        MyLog.e(TAG,
                                "fetchContactsWithNewAvatars exception ex="
                                        + e.toString());
                }

                cContacts.moveToNext();
            }
        }
        if (cContacts != null) {
            try {
                cContacts.close();
            } catch (Exception e) {
                if (MyLog.WARNING)
                    MyLog.w(TAG,
                            "fetchContactsWithNewAvatars:exception closing cursor: "
                                    + e.toString());
            }
        }

        return alMyContacts;
    }

}
