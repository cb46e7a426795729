/*
 * Defines the column names of a contacts table and a fixed cursor position for each, kept as two
 * parallel lists, so a projection must use the same order for the indexes to be valid. The
 * interface is package-private, so only types in this package can inherit these constants.
 */
package com.norrolor.android.cimvvm.persistance;

interface ContactsColumns {
	public static final String COL_ADDRBKID = "addrBkId";
	public static final String COL_FIRSTNAME = "firstName";
	public static final String COL_LASTNAME = "lastName";
	public static final String COL_COMPANYPHONE = "companyPhone";
	public static final String COL_HOMEPHONE = "homePhone";
	public static final String COL_HOMEPHONE2 = "homePhone2";
	public static final String COL_BIZPHONE = "bizPhone";
	public static final String COL_BIZPHONE2 = "bizPhone2";
	public static final String COL_CARPHONE = "carPhone";
	public static final String COL_CELLPHONE = "CellPhone";
	public static final String COL_OTHERPHONE = "otherPhone";
	public static final String COL_PRIMARYPHONE = "primaryPhone";
	public static final String COL_AVATAR = "avatar";
	public static final String COL_AVATARPREVTAG = "avatarprevtag";
	public static final String COL_AVATARTAG = "avatartag";
	public static final String COL_AVATARURL = "avatarurl";
	/**
	 * The three timestamp columns are stored under short names that differ from their constant
	 * names, so queries must go through the constants rather than guess the stored names.
	 */
	public static final String COL_CREATEDEPOCH = "created";
	public static final String COL_UPDATEDEPOCH = "updated";
	public static final String COL_TOUCHEDEPOCH = "touched";
	public static final String COL_STATE = "state";
	public static final String COL_SYNCSTATE = "syncState";
	
	//Relative column index.
		public static final int ID_COLUMN_INDEX = 0;
		/**
		 * Each index counts from _id at 0 and then follows the order of the names above, so
		 * COL_ADDRBKID is 1 and COL_SYNCSTATE is 21; adding or reordering a column means
		 * renumbering every later index.
		 */
		public static final int ADDRBKID_COLUMN_INDEX = 1;
		public static final int FIRSTNAME_COLUMN_INDEX = 2;
		public static final int LASTNAME_COLUMN_INDEX = 3;
		public static final int COMPANYPHONE_COLUMN_INDEX = 4;
		public static final int HOMEPHONE_COLUMN_INDEX = 5;
		public static final int HOMEPHONE2_COLUMN_INDEX = 6;
		public static final int BIZPHONE_COLUMN_INDEX = 7;
		public static final int BIZPHONE2_COLUMN_INDEX = 8;
		public static final int CARPHONE_COLUMN_INDEX = 9;
		public static final int CELLPHONE_COLUMN_INDEX = 10;
		public static final int OTHERPHONE_COLUMN_INDEX = 11;
		public static final int PRIMARYPHONE_COLUMN_INDEX = 12;
		public static final int AVATAR_COLUMN_INDEX = 13;
		public static final int AVATARPREVTAG_COLUMN_INDEX = 14;
		public static final int AVATARTAG_COLUMN_INDEX = 15;
		public static final int AVATARURL_COLUMN_INDEX = 16;
		public static final int CREATEDEPOCH_COLUMN_INDEX = 17;
		public static final int UPDATEDEPOCH_COLUMN_INDEX = 18;
		public static final int TOUCHEDEPOCH_COLUMN_INDEX = 19;
		public static final int STATE_COLUMN_INDEX = 20;
		public static final int SYNCSTATE_COLUMN_INDEX = 21;
}
