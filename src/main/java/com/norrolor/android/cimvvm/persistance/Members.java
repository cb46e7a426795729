/*
 * Gathers the members table name, its eight-column projection, selection strings and a
 * comma-separated list of its four phone columns; it holds only constants and cannot be
 * instantiated.
 */
package com.norrolor.android.cimvvm.persistance;

public class Members implements BaseColumns, MembersColumns {
	public static final String MEMBER_NUMBER_EMPTY = "";
	public static final String DEFAULT_SORT_ORDER = Members._ID + " ASC";
	public static final String FILTER_BY_MEMBER_ID = Members._ID + " = ?";
	public static final String FILTER_BY_GROUP_ID = Members.GROUP_ID + " = ?";
	public static final String FILTER_BY_CONTACT_ID = Members.CONTACT_ID + " = ?";
	public static final String DATABASE_TABLE = "members";
	/**
	 * Produces "mobile_phone,home_phone,work_phone,other_phone", ready to use as a column list in
	 * a query.
	 */
	public static final String PHONE_COLUMNS = Members.MOBILE_PHONE + "," + Members.HOME_PHONE + ","  + Members.WORK_PHONE + "," + Members.OTHER_PHONE;
	
	static final String[] ALL_COLUMNS = {
		_ID,
		CONTACT_ID,
		LOOKUP_KEY,
		GROUP_ID,
		MOBILE_PHONE,
		HOME_PHONE,
		WORK_PHONE,
		OTHER_PHONE
		};
	
	private Members() {}
}
