/*
 * Names each column of the messages table and gives its position in a cursor built from
 * Messages.ALL_COLUMNS, so rows can be read by index without looking names up.
 */
package com.norrolor.android.cimvvm.persistance;

interface MessagesColumns {

	public static final String MID = "mid";

	public static final String STATE = "state";

	public static final String TYPE = "type";

	/**
	 * Messages uses this for both the flag filter and the flagged-first sort order.
	 */
	public static final String FLAG = "flag";

	public static final String COLOR = "color";

	public static final String DURATION = "duration";

	public static final String OURDATE = "ourdate";

	/**
	 * Messages.SORT_BY_DATE sorts on this key in descending order, so larger values come first.
	 */
	public static final String DATE_EPOCH = "date_epoch";

	public static final String CALLER_ID = "caller_id";

	public static final String CALLER_NAME = "caller_name";

	public static final String AUDIO_URL = "audio_url";	

	public static final String VIDEO_URL = "video_url";	

	public static final String THUMB_URL = "thumb_url";	
	
	public static final String ANNOTATION = "annotation";

	public static final String PRIORITY = "priority";

	public static final String PRIVATE = "private";

	public static final String AUDIO = "audio";

	public static final String VIDEO = "video";	

	public static final String THUMB = "thumb";

	public static final String S2T = "s2t";
	
	public static final String SYSMSG = "sysmsg";

	/**
	 * These indices follow the order of Messages.ALL_COLUMNS, so moving a column there means
	 * renumbering here. The group select in Messages matches them only up to PRIVATE: it leaves
	 * out audio, video and thumb, so in that select s2t sits at 17 and sysmsg at 18.
	 */
	public static final int ID_COLUMN_INDEX = 0;
	public static final int MID_COLUMN_INDEX = 1;
	
	public static final int STATE_COLUMN_INDEX = 2;	
	public static final int TYPE_COLUMN_INDEX = 3;
	public static final int FLAG_COLUMN_INDEX = 4;
	public static final int COLOR_COLUMN_INDEX = 5;
	public static final int DURATION_COLUMN_INDEX = 6;
	public static final int OURDATE_COLUMN_INDEX = 7;
	public static final int DATE_EPOCH_COLUMN_INDEX = 8;
	public static final int CALLER_ID_COLUMN_INDEX = 9;
	public static final int CALLER_NAME_COLUMN_INDEX = 10;
	public static final int AUDIO_URL_COLUMN_INDEX = 11;
	public static final int VIDEO_URL_COLUMN_INDEX = 12;	
	public static final int THUMB_URL_COLUMN_INDEX = 13;
	public static final int ANNOTATION_COLUMN_INDEX = 14;
	public static final int PRIORITY_COLUMN_INDEX = 15;
	public static final int PRIVATE_COLUMN_INDEX = 16;
	public static final int AUDIO_COLUMN_INDEX = 17;
	public static final int VIDEO_COLUMN_INDEX = 18;	
	public static final int THUMB_COLUMN_INDEX = 19;
	public static final int S2T_COLUMN_INDEX = 20;	
	public static final int SYSMSG_COLUMN_INDEX = 21;

}
