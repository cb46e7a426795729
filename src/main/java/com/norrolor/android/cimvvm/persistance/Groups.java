/*
 * Supplies the groups table name, its projection, selection strings and a default sort that orders
 * rows by name without regard to case by way of LOWER; getColumns turns the projection into a list
 * of column references prefixed with a given name.
 */
package com.norrolor.android.cimvvm.persistance;

public class Groups implements BaseColumns, GroupsColumns {
	public static final String DEFAULT_SORT_ORDER = "LOWER(" + Groups.NAME + ") ASC";
	public static final String FILTER_BY_ID = Groups._ID + " = ?";
	public static final String FILTER_BY_GID = Groups.GID + " = ?";
	public static final String FILTER_BY_GROUP_NAME = Groups.NAME + " = ?";
	public static final String DATABASE_TABLE = "groups";
	
	private Groups()	{}
	
	static final String[] ALL_COLUMNS = {
		_ID,					
		GID,
		NAME,
		REACHME,
		GREETING_ID,
		GREETING_URL,
		GREETING,
		AVATAR_ID,
		AVATAR_URL,
		AVATAR,
		RINGTONE_ID,
		RINGTONE_URL,
		RINGTONE,
		RINGBACK_ID,
		RINGBACK_URL,
		RINGBACK
		};

	
	/**
	 * Prefixes each ALL_COLUMNS entry with sBase and a dot and joins the results with commas, e.g.
	 * getColumns("g") gives "g._id,g.gid,g.name,...,g.ringback" with no trailing comma.
	 */
	public static String getColumns (String sBase)
	{
		StringBuffer sColumns = new StringBuffer("");
		String s = sBase + ".";
		int nIdx = 0; int nLen = Groups.ALL_COLUMNS.length;
		
		for (String sCol : Groups.ALL_COLUMNS)
		{
			sColumns.append(s).append(sCol);
			
			if (nIdx != (nLen - 1))
			{
				sColumns.append(",");
			}
			nIdx++;
		}
				
		return sColumns.toString();
	}
}
