/*
 * Collects the friends table name, its full projection and ready-made selection strings with ?
 * placeholders for bound arguments; it holds only constants and cannot be instantiated.
 */
package com.norrolor.android.cimvvm.persistance;

public class Friends implements BaseColumns, FriendsColumns {
	public static final String MEMBER_NUMBER_EMPTY = "";
	public static final String DEFAULT_SORT_ORDER = Friends._ID + " ASC";
	public static final String FILTER_BY_ID = Friends._ID + " = ?";
	public static final String FILTER_BY_NAME = Friends.NAME + " = ?";
	public static final String FILTER_BY_NAME_LIKE = Friends.NAME + " like ?";
	public static final String FILTER_BY_MOBILE_NUMBER = Friends.MOBILE_PHONE
			+ " = ?";
	public static final String FILTER_BY_FACEBOOK_ID = Friends.FACEBOOK_ID
			+ " = ?";
	/**
	 * Holds four placeholders, so callers must bind four arguments; for example, binding one
	 * number four times matches it against all four phone columns.
	 */
	public static final String FILTER_BY_NUMBER = Friends.MOBILE_PHONE
			+ " = ? or " + Friends.HOME_PHONE + " = ? or "
			+ Friends.WORK_PHONE + " = ? or " + Friends.OTHER_PHONE + " = ?";
	public static final String DATABASE_TABLE = "friends";

	static final String[] ALL_COLUMNS = { _ID, MOBILE_PHONE, HOME_PHONE,
			WORK_PHONE, OTHER_PHONE, NAME, FACEBOOK_ID, STATUS,
			AVATAR
			};

	private Friends() {}
}
