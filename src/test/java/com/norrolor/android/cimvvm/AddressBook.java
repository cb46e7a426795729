package com.norrolor.android.cimvvm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The phone's address book for tests, as the contacts provider answers: it holds Alex Sample
 * (contact 41) with the mobile number 5555550111. Register it with
 * Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts").
 */
public class AddressBook extends ContentProvider
{
	public static final String NUMBER = "5555550111";
	public static final long CONTACT_ID = 41;

	public boolean onCreate() { return true; }
	/**
	 * Rows are filled by position, so the caller's projection must list its columns in the row's
	 * order and with its count. Any other path gives an empty cursor.
	 */
	public Cursor query(Uri uri, String[] asCols, String sSel, String[] asArgs, String sOrder)
	{
		MatrixCursor c = new MatrixCursor(asCols);
		// Paths are compared exactly, so the number must be looked up unformatted.
		String sPath = uri.getPath();
		if (sPath.equals("/phone_lookup/" + NUMBER)) c.addRow(new Object[] {CONTACT_ID, 2, "", "lk41", "Alex Sample", 0L});
		else if (sPath.equals("/contacts/" + CONTACT_ID)) c.addRow(new Object[] {CONTACT_ID, "lk41", "Alex Sample", 0L});
		else if (sPath.equals("/data/phones")) c.addRow(new Object[] {NUMBER, 2});
		return c;
	}
	public String getType(Uri uri) { return null; }
	public Uri insert(Uri uri, ContentValues cv) { return null; }
	public int delete(Uri uri, String sSel, String[] asArgs) { return 0; }
	public int update(Uri uri, ContentValues cv, String sSel, String[] asArgs) { return 0; }
}
