/*
 * Supplies ready-made SQL text for the messages table: filters that each bind one value to a ?
 * placeholder, sort orders, a raw select that returns a fixed placeholder name when name is null,
 * and the full projection.
 */
package com.norrolor.android.cimvvm.persistance;

public class Messages implements BaseColumns, MessagesColumns {

	private Messages() {
	}

//MID mid = ?
	public static final String FILTER_BY_MSG_ID = "mid = ?";
	
//FLAG flag = ?
	public static final String FILTER_BY_FLAG = "flag = ?";	

	public static final String DEFAULT_SORT_ORDER = "_id ASC";
	public static final String SORT_BY_DATE = DATE_EPOCH + " DESC";
	/**
	 * Flagged rows come first by descending flag, and ties are ordered by descending date_epoch.
	 */
	public static final String SORT_BY_FLAGGED = FLAG + " DESC," + DATE_EPOCH	+ " DESC";	
	
	public static final String DATABASE_TABLE = "messages";
	
	public static final String SORT_BY_GROUP_COLUMNS_SELECT = 
			"select msg._id '_id',mid,state,type,flag,color,duration,ourdate,date_epoch,caller_id,caller_name,audio_url,video_url,thumb_url,annotation,priority,private,s2t,sysmsg," +
			"case when name is null then 'ZZZ_TPSVM_NO_GROUP_ZZZ' else name end as 'name' from Messages as msg";


	/**
	 * The order must match the *_COLUMN_INDEX constants in MessagesColumns, for example SYSMSG at
	 * 21.
	 */
	static final String[] ALL_COLUMNS = new String[] { "_id", MID, STATE, TYPE,
			FLAG, COLOR, DURATION, OURDATE, DATE_EPOCH, CALLER_ID, CALLER_NAME,
			AUDIO_URL, VIDEO_URL, THUMB_URL, ANNOTATION, PRIORITY, PRIVATE,
			AUDIO, VIDEO, THUMB, S2T, SYSMSG };

}
