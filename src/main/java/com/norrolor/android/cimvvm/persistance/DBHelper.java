/*
 * Stores the app's messages with their media, friends, groups, group members and contact entries
 * in one SQLite database, reached through a single DBHelper per process. Callers get the instance
 * with getInstance and must then call open(), which builds the nested DatabaseHelper; its
 * getWritableDatabase call creates or rebuilds the schema and yields the handle mDb that every
 * other method shares. Inserts and updates build ContentValues and return a row id or whether any
 * row changed. Queries return cursors the caller must close, while count, name, status and avatar
 * lookups read one value, close their own cursor and report a closed database or failed query as
 * -1 or null. Contact rows are handed to the Contacts class together with mDb.
 */
package com.norrolor.android.cimvvm.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.norrolor.android.cimvvm.model.MyContact;
import com.norrolor.android.cimvvm.util.CvConstants;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtContact;
import com.norrolor.misc.SyncConstants;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

public class DBHelper
{
   private static final String TAG = "DBHelper";
   /**
    * Writable handle set by open(); it is null until the first successful open and is shared by
    * every query and update below. Fetch methods check that it is non-null and open, but the
    * insert, update and delete methods use it directly, so they require a prior successful open().
    */
   private SQLiteDatabase mDb;
   /**
    * SQLiteOpenHelper compares this with the version stored in the database file. An older file
    * triggers onUpgrade, which drops and rebuilds tables, so raising this number discards the
    * stored message and friend data.
    */
   private static final int DATABASE_VERSION = 2;
   private static final String DATABASE_NAME = "cimvvm.db";
   /**
    * UNIQUE(mid) makes an insert with an existing mid fail, so createMessage returns -1 instead of
    * adding a duplicate. Sorting uses date_epoch, and ourdate is only a stored text copy. state
    * and type are NOT NULL, so an explicit null for either is rejected; a row that leaves them out
    * gets 'New' and 'vm'.
    */
   private static final String DATABASE_CREATE_MESSAGES =
      "CREATE TABLE IF NOT EXISTS messages " +
      "(_id INTEGER PRIMARY KEY," +      // android database key
      "mid TEXT NOT NULL," + // message id
      "state TEXT DEFAULT 'New' NOT NULL," + // msg state
      "type TEXT DEFAULT 'vm' NOT NULL," + // msg type
      "flag INTEGER DEFAULT 0," + //whether the message is flagged
      "color INTEGER DEFAULT 0," + // msg color code
      "duration INTEGER DEFAULT 0," + // msg duration
      "ourdate TEXT," + // msg date as text
      "date_epoch INTEGER," + // msg date as epoch time
      "caller_id TEXT," + // msg sender phone number
      "caller_name TEXT," + // msg sender name, may be null
      "audio_url TEXT," + //url for the audio msg
      "video_url TEXT," + //url for the video msg
      "thumb_url TEXT," + //url for the thumbnail
      "annotation TEXT," + //annotation associated with the msg
      "priority TEXT," + // msg priority
      "private INTEGER DEFAULT 0," + //whether the message is private
      "audio BLOB," + // Audio data as blob
      "video BLOB," + // Video data as blob
      "thumb BLOB," + // Thumbnail data as blob
      "s2t INTEGER DEFAULT 0," + // speech to text
      "sysmsg TEXT," + //system message
      "UNIQUE(mid)" +
      ");";
   /**
    * facebook_id is the key used by updateFriend and the by-ID fetches. UNIQUE(facebook_id)
    * rejects a second row with the same id, though SQLite still allows several rows whose id is
    * NULL. The four phone columns are what the by-number fetches search.
    */
   private static final String DATABASE_CREATE_FRIENDS =
      "CREATE TABLE IF NOT EXISTS friends (_id INTEGER PRIMARY KEY," +      // android database key
      "mobile_phone TEXT," +
      "home_phone TEXT," +
      "work_phone TEXT," +
      "other_phone TEXT," +
      "name TEXT," +
      "facebook_id TEXT," +
      "status TEXT," +
      "avatar BLOB," + // FB Avatar
      "UNIQUE(facebook_id)" +
      ");";
   /**
    * gid is the external group id, used by updateGroup and fetchGroupByGroupId, and is unique. _id
    * is the local row id that members.group_id points at. Each media item (greeting, avatar,
    * ringtone, ringback) has an id, a URL and an optional blob.
    */
   private static final String DATABASE_CREATE_GROUPS =
      "CREATE TABLE IF NOT EXISTS groups (_id INTEGER PRIMARY KEY," + // android DB key
      "gid INTEGER," + // Group uid
      "name TEXT NOT NULL," + // Group name
      "reachme INTEGER DEFAULT 0," + // Reach Me On? 1=true 0=false
      "greeting_id TEXT," + // Greeting msg id
      "greeting_url TEXT," + // greeting URL
      "greeting BLOB," + // greeting in Blob form
      "avatar_id TEXT," + // avatar msg id
      "avatar_url TEXT," + // avatar URL
      "avatar BLOB," + // avatar in Blob form
      "ringtone_id TEXT," + // ringtone msg id
      "ringtone_url TEXT," + // ringtone URL
      "ringtone BLOB," + // ringtone in Blob form
      "ringback_id TEXT," + // ringback msg id
      "ringback_url TEXT," + // ringback URL
      "ringback BLOB," + // ringback in Blob form
      "UNIQUE(gid)" +
      ");";
   /**
    * Holds one row per contact per group: UNIQUE(group_id, contact_id) is what lets replaceMember
    * overwrite a membership instead of duplicating it. group_id holds groups._id, not gid. The
    * phone columns are matched against messages.caller_id in the group-sorted message query and
    * the caller count.
    */
   private static final String DATABASE_CREATE_MEMBERS =
      "CREATE TABLE IF NOT EXISTS members " +
      "(_id INTEGER PRIMARY KEY," + // android DB key
      "contact_id INTEGER," + // Contact Id in Android Contact DB
      "lookup_key TEXT," + // Lookup key for long lived references in Contact DB
      "group_id INTEGER REFERENCES groups(_id), " + // Groups id 
      "mobile_phone TEXT," + // Mobile phone number
      "home_phone TEXT," + // Home phone number
      "work_phone TEXT," + // Work phone number
      "other_phone TEXT," + // Other phone number
      "UNIQUE(group_id,contact_id)" +
      ");";
   private static final String TRIGGER_DELETE_MEMBERS_ON_DELETE_GROUP = "delete_members_on_delete_group";
   private static final String DATABASE_DROP_MESSAGES = "DROP TABLE IF EXISTS messages";
   private static final String tblMESSAGES = "messages";
   private static final String DATABASE_DROP_FRIENDS = "DROP TABLE IF EXISTS friends";
   private static final String tblFRIENDS = "friends";
   private static final String tblGROUPS = "groups";
   private static final String tblMEMBERS = "members";
   /**
    * Runs before each deleted groups row and removes the members whose group_id equals that row's
    * _id, so deleteGroup and deleteGroups also clear membership without extra code.
    */
   private static final String DATABASE_CREATE_TRIGGER_DELETE_MEMBERS_ON_DELETE_GROUP = "CREATE TRIGGER IF NOT EXISTS delete_members_on_delete_group BEFORE DELETE ON groups FOR EACH ROW BEGIN   DELETE from members where group_id=old._id; END ;";
   private static final String DATABASE_DROP_TRIGGER_DELETE_MEMBERS_ON_DELETE_GROUP = "DROP TRIGGER IF EXISTS delete_members_on_delete_group";
   private static final String DATABASE_ALTER_MEMBERS_VERSION_3_1 = "ALTER TABLE members ADD mobile_phone TEXT;";
   private static final String DATABASE_ALTER_MEMBERS_VERSION_3_2 = "ALTER TABLE members ADD home_phone TEXT;";
   private static final String DATABASE_ALTER_MEMBERS_VERSION_3_3 = "ALTER TABLE members ADD work_phone TEXT;";
   private static final String DATABASE_ALTER_MEMBERS_VERSION_3_4 = "ALTER TABLE members ADD other_phone TEXT;";
   private static final String DATABASE_ALTER_MESSAGES_VERSION_4_1 = "ALTER TABLE messages ADD s2t TEXT;";
   private static final String DATABASE_ALTER_MESSAGES_VERSION_4_2 = "ALTER TABLE messages ADD sysmsg INT DEFAULT 0;";
   private static final String DATABASE_ALTER_MESSAGES_VERSION_5_1 = "ALTER TABLE messages ADD video_url TEXT;";
   private static final String DATABASE_ALTER_MESSAGES_VERSION_5_2 = "ALTER TABLE messages ADD video BLOB;";
   private static final String DATABASE_ALTER_MESSAGES_VERSION_6_1 = "ALTER TABLE messages ADD thumb_url TEXT;";
   private static final String DATABASE_ALTER_MESSAGES_VERSION_6_2 = "ALTER TABLE messages ADD thumb BLOB;";
   /**
    * Created lazily by getInstance and kept for the life of the process.
    */
   private static DBHelper mInstance = null;
   private final Context mCtx;   // Context
   /**
    * Non-null only after open() succeeds. open() treats a non-null value as already open, and the
    * dbg methods call through it without checking.
    */
   private DatabaseHelper mDbHelper = null;

   // Constructor
   private DBHelper(Context ctx) {
      if (MyLog.DEBUG) MyLog.d(TAG, "DBHelper");
      mCtx = ctx;
   }

   /**
    * Returns the same object on every call. The first caller's context is reduced to its
    * application context, so the long-lived singleton does not hold an Activity or Service;
    * contexts passed on later calls are ignored.
    */
   public static DBHelper getInstance(Context ctx) {
      if (mInstance == null) {
         mInstance = new DBHelper(ctx.getApplicationContext());
      }
      return mInstance;
   }

   // Open the database
   public boolean open() {
      boolean bForce = false;
      return open(bForce);
   }

   // Open the database
   public boolean open(boolean bForce) {
      if (MyLog.VERBOSE) MyLog.v(TAG, "open:get a writeable DB");
      // The first call builds DatabaseHelper and asks for a writable database, which makes
      // SQLiteOpenHelper run onCreate for a new file, or onUpgrade for an older version, before it
      // returns. Later calls return true without touching the handle.
      if (mDbHelper == null) {
         try {
            if (MyLog.VERBOSE) MyLog.v(TAG, "open:Opening");
            mDbHelper = new DatabaseHelper(mCtx);
            mDb = mDbHelper.getWritableDatabase();
         } catch (Exception e) {
            // On failure mDbHelper is cleared, so a later call tries to open the database again.
            mDbHelper = null;
            if (MyLog.ERROR) MyLog.d(TAG, "open:failed to open db:ex=" + e);
            return false;
         }
      } else if (MyLog.VERBOSE) {
         MyLog.v(TAG, "open:Already Open");
      }
      return true;
   }

   // The shared database stays open; nothing to do here.
   public void close() {
   }


   /**
    * This and the other dbg methods call straight into DatabaseHelper with mDb, so open() must
    * have succeeded first; otherwise mDbHelper is null.
    */
   public void dbgDropTables() {
      if (MyLog.DEBUG) MyLog.d(TAG, "dbgDropTables");
      mDbHelper.dropTables(mDb);
   }

   public void dbgDropTriggers() {
      if (MyLog.DEBUG) MyLog.d(TAG, "dbgDropTriggers");
      mDbHelper.dropTriggers(mDb);
   }


   public void dbgCreateTables() {
      if (MyLog.DEBUG) MyLog.d(TAG, "dbgCreateTables");
      mDbHelper.createTables(mDb);
   }

   public void dbgSeedTestData() {
      if (MyLog.DEBUG) MyLog.d(TAG, "dbgSeedTestData");
      mDbHelper.dbgSeedTestData(mDb);
   }

   /**
    * Re-runs schema creation on the open database. The statements defined in this class use IF NOT
    * EXISTS, so existing tables and their rows are kept.
    */
   public void dbgOnCreate() {
      if (MyLog.DEBUG) MyLog.d(TAG, "dbgOnCreate");
      mDbHelper.onCreate(mDb);
   }

   /**
    * Inserts one message without media blobs, so audio, video and thumb stay NULL. Returns the new
    * _id, or -1 when SQLite rejects the row, for example because mid already exists. caller_id is
    * stored as returned by MyUtils.cleanPhoneNumber, which is the form the group joins compare
    * against member phones.
    */
   public long createMessage(String nID, String sState, String sType, int nFlag, int nColor, int nDuration, String sOurDate, long lDate, String sCallerId, String sCallerName, String sAudioUrl, String sVideoUrl, String sThumbUrl, String sAnnotation, String sPriority, int iPrivate,
                             String sS2T, int nSysMsg) {
      ContentValues initialValues = new ContentValues();
      initialValues.clear();
      initialValues.put("mid", nID);
      initialValues.put("state", sState);
      initialValues.put("type", sType);
      initialValues.put("flag", nFlag);
      initialValues.put("color", nColor);
      initialValues.put("duration", nDuration);
      initialValues.put("ourdate", sOurDate);
      initialValues.put("date_epoch", lDate);
      initialValues.put("caller_id", MyUtils.cleanPhoneNumber(sCallerId));
      initialValues.put("caller_name", sCallerName);
      initialValues.put("audio_url", sAudioUrl);
      initialValues.put("video_url", sVideoUrl);
      initialValues.put("thumb_url", sThumbUrl);
      initialValues.put("annotation", sAnnotation);
      initialValues.put("priority", sPriority);
      initialValues.put("private", iPrivate);
      initialValues.put("s2t", sS2T);
      initialValues.put("sysmsg", nSysMsg);
      return mDb.insert(tblMESSAGES, null, initialValues);
   }


   /**
    * Does the same insert as the overload above plus the three media blobs; a null array stores
    * NULL in its column.
    */
   public long createMessage(String nMsgID, String sState, String sType, int nFlag, int nColor, int nDuration, String sOurDate, long lDate, String sCallerId, String sCallerName, String sAudioUrl, String sVideoUrl, String sThumbUrl, String sAnnotation, String sPriority, int iPrivate,
                             byte[] abAudio, byte[] abVideo, byte[] abThumb, String sS2T, int nSysMsg) {
      ContentValues initialValues = new ContentValues();
      initialValues.clear();
      initialValues.put("mid", nMsgID);
      initialValues.put("state", sState);
      initialValues.put("type", sType);
      initialValues.put("flag", nFlag);
      initialValues.put("color", nColor);
      initialValues.put("duration", nDuration);
      initialValues.put("ourdate", sOurDate);
      initialValues.put("date_epoch", lDate);
      initialValues.put("caller_id", MyUtils.cleanPhoneNumber(sCallerId));
      initialValues.put("caller_name", sCallerName);
      initialValues.put("audio_url", sAudioUrl);
      initialValues.put("video_url", sVideoUrl);
      initialValues.put("thumb_url", sThumbUrl);
      initialValues.put("annotation", sAnnotation);
      initialValues.put("priority", sPriority);
      initialValues.put("private", iPrivate);
      initialValues.put("audio", abAudio);
      initialValues.put("video", abVideo);
      initialValues.put("thumb", abThumb);
      initialValues.put("s2t", sS2T);
      initialValues.put("sysmsg", nSysMsg);
      return mDb.insert(tblMESSAGES, null, initialValues);
   }

   /**
    * Deletes by local row id and returns true only if a row with that _id existed.
    */
   public boolean deleteMessage(long rowId) {
      if (MyLog.DEBUG) MyLog.d(TAG, "deleteMessage");
      return mDb.delete(tblMESSAGES, "_id=" + rowId, null) > 0;
   }

   //
   // Delete all messages
   // 
   public boolean deleteMessages() {
      if (MyLog.VERBOSE) MyLog.v(TAG, "deleteMessages");
      // A null where clause deletes every row. The result is false when the table was already
      // empty, so false does not mean the delete failed.
      int nCnt = mDb.delete(tblMESSAGES, null, null);
      if (MyLog.DEBUG) MyLog.d(TAG, "deleteMessages:Deleted " + nCnt + " messages");
      return nCnt > 0;
   }

   public boolean deleteFriends() {
      if (MyLog.VERBOSE) MyLog.v(TAG, "deleteFriends");
      // As with deleteMessages, an already empty table gives false.
      int nCnt = mDb.delete(tblFRIENDS, null, null);
      if (MyLog.DEBUG) MyLog.d(TAG, "deleteFriends:Deleted " + nCnt + " friends");
      return nCnt > 0;
   }

   /**
    * Null arguments are left out of the insert, so those columns stay NULL. Phones go through
    * MyUtils.cleanPhoneNumber, so the by-number fetches only match numbers passed in that same
    * cleaned form. Returns -1 when facebook_id already exists.
    */
   public long createFriend(String sFriendID, String sName, String sStatus, byte[] abAvatar, String sMobileNumber, String sHomeNumber, String sWorkNumber, String sOtherNumber) {
      ContentValues initialValues = new ContentValues();
      initialValues.clear();
      initialValues.put("facebook_id", sFriendID);
      initialValues.put("name", sName);
      initialValues.put("status", sStatus);
      if (abAvatar != null) {
         initialValues.put("avatar", abAvatar);
      }
      if (sMobileNumber != null) {
         initialValues.put("mobile_phone", MyUtils.cleanPhoneNumber(sMobileNumber));
      }
      if (sHomeNumber != null) {
         initialValues.put("home_phone", MyUtils.cleanPhoneNumber(sHomeNumber));
      }
      if (sWorkNumber != null) {
         initialValues.put("work_phone", MyUtils.cleanPhoneNumber(sWorkNumber));
      }
      if (sOtherNumber != null) {
         initialValues.put("other_phone", MyUtils.cleanPhoneNumber(sOtherNumber));
      }
      return mDb.insert(tblFRIENDS, null, initialValues);
   }


   //
   // Create a Group
   //
   public long createGroup(int nGID, String sName, int nReachMe, String sGreetingID, String sGreetingUrl, byte[] abGreeting, String sAvatarID, String sAvatarUrl, byte[] abAvatar, String sRingToneID, String sRingToneUrl, byte[] abRingTone, String sRingBackID, String sRingBackUrl, byte[] abRingBack) {
      // Inserts a group keyed by gid; a repeated gid makes the insert fail and -1 is returned.
      // Blobs are stored only when non-null, but the id and URL strings are stored even when null.
      // The returned _id is the group row id that replaceMember and the member fetches expect.
      ContentValues initialValues = new ContentValues();
      initialValues.clear();
      initialValues.put("gid", nGID);
      initialValues.put("name", sName);
      initialValues.put("reachme", nReachMe);
      initialValues.put("greeting_id", sGreetingID);
      initialValues.put("greeting_url", sGreetingUrl);
      if (abGreeting != null) {
         initialValues.put("greeting", abGreeting);
      }
      initialValues.put("avatar_id", sAvatarID);
      initialValues.put("avatar_url", sAvatarUrl);
      if (abAvatar != null) {
         initialValues.put("avatar", abAvatar);
      }
      initialValues.put("ringtone_id", sRingToneID);
      initialValues.put("ringtone_url", sRingToneUrl);
      if (abRingTone != null) {
         initialValues.put("ringtone", abRingTone);
      }
      initialValues.put("ringback_id", sRingBackID);
      initialValues.put("ringback_url", sRingBackUrl);
      if (abRingBack != null) {
         initialValues.put("ringback", abRingBack);
      }
      return mDb.insert("groups", null, initialValues);
   }

   /**
    * Matches by gid, not _id, and leaves gid itself unchanged. A null blob argument keeps the
    * stored blob, but null id and URL strings overwrite their columns with NULL: passing
    * abAvatar=null and sAvatarUrl=null keeps the avatar image while clearing its URL. Returns true
    * if any row matched.
    */
   public boolean updateGroup(int nGID, String sName, int nReachMe, String sGreetingID, String sGreetingUrl, byte[] abGreeting, String sAvatarID, String sAvatarUrl, byte[] abAvatar, String sRingToneID, String sRingToneUrl, byte[] abRingTone, String sRingBackID, String sRingBackUrl, byte[] abRingBack) {
      ContentValues args;
      if (MyLog.DEBUG) MyLog.d(TAG, "updateGroup:grpId=" + nGID);
      args = new ContentValues();
      args.clear();
      args.put("name", sName);
      args.put("reachme", nReachMe);
      args.put("greeting_id", sGreetingID);
      args.put("greeting_url", sGreetingUrl);
      if (abGreeting != null) {
         args.put("greeting", abGreeting);
      }
      args.put("avatar_id", sAvatarID);
      args.put("avatar_url", sAvatarUrl);
      if (abAvatar != null) {
         args.put("avatar", abAvatar);
      }
      args.put("ringtone_id", sRingToneID);
      args.put("ringtone_url", sRingToneUrl);
      if (abRingTone != null) {
         args.put("ringtone", abRingTone);
      }
      args.put("ringback_id", sRingBackID);
      args.put("ringback_url", sRingBackUrl);
      if (abRingBack != null) {
         args.put("ringback", abRingBack);
      }
      int nRowsChanged = mDb.update(tblGROUPS, args, "gid=" + nGID, null);
      if (MyLog.DEBUG) MyLog.d(TAG, "updateGroup:grpId=" + nGID + " changed=" + nRowsChanged);
      return nRowsChanged > 0;
   }

   //
   // Update/Edit an existing group
   //
   public boolean updateGroupName(long rowId, String sName) {
      // Works on the local _id, unlike updateGroup, which selects on gid.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateGroupName");
      ContentValues args = new ContentValues();
      args.put("name", sName);
      return mDb.update(tblGROUPS, args, "_id=" + rowId, null) > 0;
   }

   public boolean updateGroupGreeting(long rowId, byte[] abGreeting) {
      int nResult;
      if (MyLog.DEBUG) MyLog.d(TAG, "updateGroupGreeting rowId=" + rowId);
      ContentValues args = new ContentValues();
      // A null greeting clears both greeting_id and the blob. A non-null greeting sets greeting_id
      // to the fixed marker "new_greeting", which replaces any id the group had.
      if (abGreeting == null) {
         args.putNull("greeting_id");
      } else {
         args.put("greeting_id", "new_greeting");
      }
      args.put("greeting", abGreeting);
      nResult = mDb.update(tblGROUPS, args, "_id=" + rowId, null);
      if (MyLog.DEBUG) MyLog.d(TAG, "updateGroupGreeting rowId=" + rowId + " result=" + nResult);
      return nResult > 0;
   }


   //
   // Update/Edit an existing groups reachme
   //
   public boolean updateGroupReachMe(long rowId, boolean bReachMe) {
      if (MyLog.DEBUG) MyLog.d(TAG, "updateGroupReachMe");
      ContentValues args = new ContentValues();
      // Stored as 1 or 0, the integer convention the reachme column uses.
      if (bReachMe) {
         args.put("reachme", 1);
      } else {
         args.put("reachme", 0);
      }
      return mDb.update(tblGROUPS, args, "_id=" + rowId, null) > 0;
   }


   //
   // Update/Edit an existing group avatar
   //
   public boolean updateGroupAvatar(long rowId, byte[] abPhoto) {
      if (MyLog.DEBUG) MyLog.d(TAG, "updateGroupAvatar");
      ContentValues args = new ContentValues();
      // The key is written even when abPhoto is null, so a null array clears the stored avatar.
      args.put("avatar", abPhoto);
      return mDb.update(tblGROUPS, args, "_id=" + rowId, null) > 0;
   }


   //
   // Update/Edit an existing friend status
   //
   public boolean updateFriendStatus(String sFacebookID, String sStatus) {
      // Passes null for every other field, and updateFriend skips nulls, so only status changes.
      return updateFriend(sFacebookID, null, null, null, null, sStatus, null);
   }

   //
   // Update/Edit an existing friend's phone numbers, status and photo
   //
   public boolean updateFriend(String sFacebookID, String sMobileNumber, String sHomeNumber, String sWorkNumber, String sOtherNumber, String sStatus, byte[] abPhoto) {
      if (MyLog.DEBUG) MyLog.d(TAG, "updateFriendStatus");
      if (MyLog.VERBOSE) MyLog.v(TAG, "updateFriendStatus:FBID:" + MyUtils.STR(sFacebookID) + " mnum:" + MyUtils.STR(sMobileNumber) + " hnum:" + MyUtils.STR(sHomeNumber) + " wnum:" + MyUtils.STR(sWorkNumber) + " onum:" + MyUtils.STR(sOtherNumber) + " stat:" + MyUtils.STR(sStatus) + " photo:" + (abPhoto != null));
      // Only non-null arguments are written, so an argument left null keeps its stored value. At
      // least one must be non-null, because SQLiteDatabase.update throws IllegalArgumentException
      // when given no values.
      ContentValues args = new ContentValues();
      if (sMobileNumber != null) {
         // As in createFriend, these numbers are stored in the form given by cleanPhoneNumber.
         args.put("mobile_phone", MyUtils.cleanPhoneNumber(sMobileNumber));
      }
      if (sHomeNumber != null) {
         args.put("home_phone", MyUtils.cleanPhoneNumber(sHomeNumber));
      }
      if (sWorkNumber != null) {
         args.put("work_phone", MyUtils.cleanPhoneNumber(sWorkNumber));
      }
      if (sOtherNumber != null) {
         args.put("other_phone", MyUtils.cleanPhoneNumber(sOtherNumber));
      }
      if (sStatus != null) {
         args.put("status", sStatus);
      }
      if (abPhoto != null) {
         args.put("avatar", abPhoto);
      }
      // String.valueOf turns a null id into the text "null", so a null id never matches a row
      // whose facebook_id is NULL. Returns true if a friend with that id existed.
      return mDb.update(tblFRIENDS, args, "facebook_id=?", new String[]{String.valueOf(sFacebookID)}) > 0;
   }


   //
   // Create or replace a Group member
   //
   public long replaceMember(int nContactID, String sLookupKey, int nGroupRowID, String sMobilePhone, String sHomePhone, String sWorkPhone, String sOtherPhone) {
      // All four phones are stored through MyUtils.cleanPhoneNumber, the form that the caller_id
      // joins in fetchMessages and fetchMessageCallerInGroupCount compare against. nGroupRowID
      // must be a groups._id, not a gid.
      long lMemberRowId;
      ContentValues initialValues = new ContentValues();
      initialValues.clear();
      initialValues.put("contact_id", nContactID);
      if (sLookupKey != null)
         initialValues.put("lookup_key", sLookupKey);
      initialValues.put("group_id", nGroupRowID);
      initialValues.put("mobile_phone", MyUtils.cleanPhoneNumber(sMobilePhone));
      initialValues.put("home_phone", MyUtils.cleanPhoneNumber(sHomePhone));
      initialValues.put("work_phone", MyUtils.cleanPhoneNumber(sWorkPhone));
      initialValues.put("other_phone", MyUtils.cleanPhoneNumber(sOtherPhone));
      /* Replace avoids duplicate rows for the unique key (group_id, contact_id)
      */
      lMemberRowId = mDb.replace(tblMEMBERS, null, initialValues);
      // replace deletes any conflicting row and inserts a fresh one. The returned _id can
      // therefore differ from the old member's, and a column not put here, such as lookup_key when
      // sLookupKey is null, ends up NULL instead of keeping its earlier value. It returns -1 on
      // error.
      if (lMemberRowId > 0) {
         if (MyLog.DEBUG) MyLog.d(TAG, "replaceMember success rowId=" + lMemberRowId + " contactId=" + nContactID + " mobile=" + MyUtils.STR(sMobilePhone));
      } else {
         if (MyLog.ERROR) MyLog.e(TAG, "replaceMember failed rowId=" + lMemberRowId + " contactId=" + nContactID + " mobile=" + MyUtils.STR(sMobilePhone));
      }
      return lMemberRowId;
   }


   //
   // Return the SQLite type of a column
   //
   public String getType(String sTableName, String sColumnName) {
      // Runs typeof(column) over the whole table but reads only the first row, so the answer is
      // the storage class of that one value, such as "integer", "text" or "null". The table must
      // hold at least one row.
      Cursor cType = mDb.rawQuery("select typeof (" + sColumnName + ") from " + sTableName, null);
      cType.moveToFirst();
      String sType;
      sType = cType.getString(0);
      if (MyLog.DEBUG) MyLog.d(TAG, "isPrintable: table:" + sTableName + " column" + sColumnName + " type=" + sType);
      return sType;
   }

   //
   // Return a cursor containing all members we know about
   //
   public Cursor fetchMembers() {
      // Returns every member row ordered by _id, or null when the database is not open or the
      // query throws. The caller owns the cursor and must close it; the count below is read only
      // for logging.
      Cursor cMembers = null;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchMembers");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchMembers:DB isn't open");
         return cMembers;
      }
      try {
         cMembers = mDb.query(tblMEMBERS, Members.ALL_COLUMNS, null, null, null, null, "_id ASC");
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchMembers:Trouble with Query" + ex);
      }
      if (MyLog.DEBUG) {
         int nCount;
         try {
            nCount = cMembers.getCount();
            MyLog.d(TAG, "fetchMembers:Count=" + nCount);
         } catch (Exception ex1) {}
      }
      return cMembers;
   }

   //
   // Return a cursor containing all the members of a group
   //
   public Cursor fetchMembersByGroupRowId(int nGroupId) {
      // nGroupId is compared with members.group_id, which holds groups._id, so passing a gid finds
      // the wrong group or none. Returns null when the database is closed or the query throws;
      // otherwise the caller closes the cursor.
      Cursor memberCursor = null;
      int nCount;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchMembersByGroupRowId");
      String asArgs[] = {String.valueOf(nGroupId)};
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchAllMembers:DB isn't open");
         return memberCursor;
      }
      try {
         memberCursor = mDb.query(tblMEMBERS, Members.ALL_COLUMNS, "group_id = ?", asArgs, null, null, "_id ASC");
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchMembersByGroupRowId:Trouble with Query" + ex);
      }
      nCount = (memberCursor != null) ? memberCursor.getCount() : 0;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchAllMembers:Group=" + nGroupId + " Count=" + nCount);
      return memberCursor;
   }

   /**
    * Deletes one membership by the member row's own _id.
    */
   public boolean deleteMember(long rowId) {
      int nNumDeleted = mDb.delete(tblMEMBERS, "_id=" + rowId, null);
      if (MyLog.DEBUG) MyLog.d(TAG, "deleteMember:rowId=" + rowId + " NumDeleted=" + nNumDeleted);
      return nNumDeleted > 0;
   }

   /**
    * Removes the contact from every group at once, since all rows with that contact_id match.
    */
   public boolean deleteMemberByContactId(long lContactId) {
      int nNumDeleted = mDb.delete(tblMEMBERS, "contact_id=" + lContactId, null);
      if (MyLog.DEBUG) MyLog.d(TAG, "deleteMemberByContactId:contactId=" + lContactId + " NumDeleted=" + nNumDeleted);
      return nNumDeleted > 0;
   }


   //
   // Return the number of members in a group
   //
   public int fetchMemberCountByGroupRowId(int nGroupId) {
      // Returns -1 when the database is closed or the query fails, so -1 must not be read as a
      // count. An empty group gives 0, because COUNT(*) always returns one row. The cursor is
      // closed here.
      int nCount;
      Cursor cMembers = null;
      if (MyLog.VERBOSE) MyLog.v(TAG, "fetchMemberCountByGroupRowId");
      String asArgs[] = {String.valueOf(nGroupId)};
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchMemberCountByGroupRowId:DB isn't open");
         return -1;
      }
      try {
         cMembers = mDb.query(tblMEMBERS, new String[]{"COUNT(*)"}, "group_id = ?", asArgs, null, null, "_id ASC");
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchMemCntByGroupId:Trouble with Query" + ex);
      }
      nCount = -1;
      if (cMembers != null) {
         if (cMembers.moveToFirst()) {
            int nCntColIndx = cMembers.getColumnIndex("COUNT(*)");
            nCount = cMembers.getInt(nCntColIndx);
         }
         cMembers.close();
      }
      if (MyLog.VERBOSE) MyLog.v(TAG, "fethMemCntByGroupId:Group=" + nGroupId + " Count=" + nCount);
      return nCount;
   }


   //
   // Return a the count of all member rows with the same contact id.
   //		- Note - this is indicative of the number of groups this contact is a member of
   //
   public int fetchGroupCountByContactId(long lContactId) {
      // Because (group_id, contact_id) is unique, each group adds at most one row for a contact
      // whose group_id is non-null, so the count equals the number of groups the contact is in. -1
      // means a closed database or a failed query.
      Cursor cMembers;
      int nCount = -1;
      if (MyLog.VERBOSE) MyLog.v(TAG, "fetchGrpCntByContId");
      String asArgs[] = {String.valueOf(lContactId)};
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGrpCntByContId:DB isn't open");
         return -1;
      }
      try {
         cMembers = mDb.query(tblMEMBERS, new String[]{"COUNT(*)"}, "contact_id = ?", asArgs, null, null, "_id ASC");
         if (cMembers != null) {
            if (cMembers.moveToFirst()) {
               int nCntColIndx = cMembers.getColumnIndex("COUNT(*)");
               nCount = cMembers.getInt(nCntColIndx);
            }
            cMembers.close();
         }
         if (MyLog.VERBOSE) MyLog.v(TAG, "fethMemCntByContId:Group=" + lContactId + " Count=" + nCount);
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGrpCntByContId:Trouble with Query" + ex);
      }
      return nCount;
   }


   //
   // Delete a specific group
   //
   public boolean deleteGroup(long rowId) {
      // The delete trigger removes the group's member rows first, so membership is deleted
      // together with the group.
      if (MyLog.DEBUG) MyLog.d(TAG, "deleteGroup");
      return mDb.delete(tblGROUPS, "_id=" + rowId, null) > 0;
   }

   //
   // Delete all the groups
   // 
   public boolean deleteGroups() {
      if (MyLog.DEBUG) MyLog.d(TAG, "deleteGroups");
      // Deletes all groups. The trigger fires once per row, so every members row that points at a
      // group is removed too. False means there were no groups to delete.
      int nCnt = mDb.delete(tblGROUPS, null, null);
      if (MyLog.DEBUG) MyLog.d(TAG, "deleteGroups:Deleted " + nCnt + " messages");
      return nCnt > 0;
   }


   //
   // Return the number of groups
   //
   public int fetchGroupCount() {
      // -1 means a closed database or a failed query. Otherwise the single count row is read and
      // the cursor is closed.
      Cursor cGroups = null;
      int nCount = -1;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupCount");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchSessionsByGroupId:DB isn't open");
         return -1;
      }
      try {
         cGroups = mDb.rawQuery("select count(*) from groups", null);
      } catch (Exception ex) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchGroupCnt:Trouble with Query" + ex);
      }
      if (cGroups != null) {
         if (cGroups.moveToFirst()) {
            int nCntColIndx = cGroups.getColumnIndex("COUNT(*)");
            nCount = cGroups.getInt(nCntColIndx);
         }
         cGroups.close();
      }
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupCount Count=" + nCount);
      return nCount;
   }

   //
   // Return a cursor containing all the groups in the database by ID
   //
   public Cursor fetchGroupById(int nRowID) {
      // _id is unique, so the cursor has at most one row and the ORDER BY has no effect. Null
      // comes back when the database is closed or the query throws; otherwise the caller closes
      // the cursor.
      Cursor cursor = null;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupById");
      String asArgs[] = {String.valueOf(nRowID)};
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGroupById:DB isn't open");
         return cursor;
      }
      try {
         cursor = mDb.query(tblGROUPS, Groups.ALL_COLUMNS, "_id = ?", asArgs, null, null, "LOWER(name) ASC");
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGroupById:Trouble with Query" + ex);
      }
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupById:ID=" + nRowID);
      return cursor;
   }


   //
   // Return a cursor containing all the groups in the database by name
   //
   public Cursor fetchGroupByName(String sGroupName) {
      // Matches the name exactly and, under SQLite's default collation, case-sensitively. Names
      // are not unique, so several rows may come back, ordered case-insensitively.
      Cursor cursor = null;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupByName");
      String asArgs[] = {sGroupName};
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGroupByName:DB isn't open");
         return cursor;
      }
      try {
         cursor = mDb.query(tblGROUPS, Groups.ALL_COLUMNS, "name = ?", asArgs, null, null, "LOWER(name) ASC");
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGroupByName:Trouble with Query" + ex);
      }
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupById:Name=" + MyUtils.STR(sGroupName));
      return cursor;
   }


   //
   // Return a cursor containing all the groups in the database by group id
   //
   public Cursor fetchGroupByGroupId(int nGroupID) {
      // gid is unique, so there is at most one row. This looks up the external group id, while
      // fetchGroupById takes the local row id.
      Cursor cursor = null;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupByGroupId");
      String asArgs[] = {String.valueOf(nGroupID)};
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGroupByGroupId:DB isn't open");
         return cursor;
      }
      try {
         cursor = mDb.query(tblGROUPS, Groups.ALL_COLUMNS, "gid = ?", asArgs, null, null, "LOWER(name) ASC");
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGroupByGroupId:Trouble with Query" + ex);
      }
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupByGroupId:ID=" + nGroupID);
      return cursor;
   }


   //
   // Return the name of the group a contact is a member of
   //
   public String fetchGroupNameByContactId(long lContactId) {
      // Joins members to groups and returns the name from the first joined row. The query has no
      // ORDER BY, so for a contact in several groups which name comes back is not fixed. Null
      // means no membership, a closed database, a failed query or a failure reading the column.
      Cursor cGroups;
      String sGroupName = null;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroupNameByContactId:" + lContactId);
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGroupById:DB isn't open");
         return sGroupName;
      }
      String sQuery = "";
      try {
         sQuery = "select * from groups, members where members.group_id=groups._id and members.contact_id=" + lContactId;
         cGroups = mDb.rawQuery(sQuery, null);
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGroupByContactId:Trouble with Query:" + sQuery + " ex=" + ex);
         return null;
      }
      // Every branch closes the cursor, including the one where reading the name throws.
      if (cGroups != null) {
         if (cGroups.moveToFirst()) {
            try {
               int nColIndx = cGroups.getColumnIndex("name");
               sGroupName = cGroups.getString(nColIndx);
               cGroups.close();
            } catch (Exception ex1) {
               if (MyLog.ERROR) MyLog.e(TAG, "fetchGroupByContactId:Error finding columnname");
               sGroupName = null;
               try {
                  cGroups.close();
               } catch (Exception ex0) {}
            }
         } else {
            try {
               cGroups.close();
            } catch (Exception ex0) {}
         }
      }
      return sGroupName;
   }


   //
   // Return a cursor containing all the groups in the database
   //
   public Cursor fetchGroups() {
      // Sorting on LOWER(name) keeps case from splitting the list: "apple", "Banana", "cherry"
      // come back in that order, where a plain name sort would put "Banana" first.
      Cursor cGroups = null;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchGroups");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchGroups:DB isn't open");
         return cGroups;
      }
      try {
         cGroups = mDb.query(tblGROUPS, Groups.ALL_COLUMNS, null, null, null, null, "LOWER(name) ASC");
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchGroups:Trouble with Query" + ex);
      }
      if (MyLog.DEBUG) {
         int nCount = cGroups.getCount();
         MyLog.d(TAG, "fetchGroups:Count=" + nCount);
      }
      return cGroups;
   }


   /**
    * nSortOrder picks the ordering, and any value other than the three known constants falls back
    * to newest first by date_epoch. Returns null when the database is closed or the query throws;
    * otherwise the caller closes the cursor.
    */
   public Cursor fetchMessages(int nSortOrder) {
      Cursor cursor = null;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchMessages");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchMessages:DB isn't open");
         return cursor;
      }
      // Only the group branch sets sQuery, so for the other branches the failure log shows an
      // empty query.
      String sQuery = "";
      try {
         switch (nSortOrder) {
            case CvConstants.SORT_BY_DATE: {
               cursor = mDb.query(tblMESSAGES, Messages.ALL_COLUMNS, null, null, null, null, "date_epoch DESC");
               break;
            }
            case CvConstants.SORT_BY_FLAGGED: {
               // flag DESC puts flagged messages (1) ahead of unflagged ones (0), and each of
               // those sets is newest first.
               cursor = mDb.query(tblMESSAGES, Messages.ALL_COLUMNS, null, null, null, null, "flag DESC,date_epoch DESC");

               break;
            }
            case CvConstants.SORT_BY_GROUPS: {
               // Message columns plus the caller's group name; callers without a group get a placeholder name
               sQuery = "select msg._id '_id',mid,state,type,flag,color,duration,ourdate,date_epoch,caller_id,caller_name,audio_url,video_url,thumb_url,annotation,priority,private,s2t,sysmsg," +
                  "case when name is null then 'ZZZ_TPSVM_NO_GROUP_ZZZ' else name end as 'name'" +
                  " from Messages as msg LEFT JOIN members ON caller_id in (mobile_phone,home_phone,work_phone,other_phone) LEFT JOIN groups on group_id=groups._id order by name ASC,date_epoch DESC";
               // msg._id is aliased to _id because the joins also bring in members._id and
               // groups._id. A message appears once for every member row whose phones contain its
               // caller_id, and only caller ids stored in the same cleaned form as those phones
               // match. Rows are ordered by the output name, then newest first, and no blob
               // columns are selected.
               cursor = mDb.rawQuery(sQuery, null);
               if (MyLog.INFO) MyLog.i(TAG, "fetchMesgs:GROUP_SORT:query=" + sQuery);
               break;
            }
            default: {
               cursor = mDb.query(tblMESSAGES, Messages.ALL_COLUMNS, null, null, null, null, "date_epoch DESC");
               break;
            }
         }
      } catch (Exception ex) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchMesgs:Trouble with Query" + ex);
         if (MyLog.ERROR) MyLog.e(TAG, "fetchMesgs:FailedQuery:" + sQuery);
      }
      return cursor;
   }

   //
   // Return a cursor containing a specific message
   //
   public Cursor fetchMessage(long lRowId) {
      // Looks up by local _id, so the cursor holds at most one row.
      Cursor cursor = null;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchMessage");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchMessage:DB isn't open");
         return cursor;
      }
      try {
         cursor = mDb.query(tblMESSAGES, Messages.ALL_COLUMNS, "_id=" + lRowId,
                            null, null, null, null, null);
      } catch (Exception ex) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchMsg:Trouble with Query" + ex);
      }
      return cursor;
   }

   //
   // Return a cursor containing a specific message
   //	- search database for existance of a message with this msg id
   //
   public Cursor fetchMsgByMsgId(String sMsgID) {
      // Because mid is unique, the cursor holds zero or one row, and a count of zero means no
      // message with that mid is stored.
      String asArgs[];
      Cursor cursor = null;
      if (MyLog.VERBOSE) MyLog.v(TAG, "fetchMsgByMsgId");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchMsgByMsgId:DB isn't open");
         return cursor;
      }
      asArgs = new String[]{sMsgID};
      try {
         cursor = mDb.query(tblMESSAGES, Messages.ALL_COLUMNS, "mid = ?", asArgs, null, null, null);
      } catch (Exception ex) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchMsgByMsgId:Trouble with Query" + ex);
      }
      return cursor;
   }

   //
   // Update/Edit an existing message
   //
   public boolean updateMessage(String sMsgId, String sState, String sType, int nFlag, int nColor, int nDuration, String sOurDate, long lDate, String sCallerId, String sCallerName, String sAudioUrl, String sVideoUrl, String sThumbUrl, String sAnnotation, String sPriority, int iPrivate, byte[] abAudio, byte[] abVideo, byte[] abThumb, String sS2T, int nSysMsg) {
      // Selects by mid and leaves mid itself unchanged. Null blob arguments keep the stored media,
      // but every other argument is written even when null, so a null sAnnotation clears the
      // annotation. Returns true if a message with that mid was found.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessage:msgid=" + MyUtils.STR(sMsgId));
      ContentValues args = new ContentValues();
      args.put("state", sState);
      args.put("type", sType);
      args.put("flag", nFlag);
      args.put("color", nColor);
      args.put("duration", nDuration);
      args.put("ourdate", sOurDate);
      args.put("date_epoch", lDate);
      args.put("caller_id", MyUtils.cleanPhoneNumber(sCallerId));
      args.put("caller_name", sCallerName);
      args.put("audio_url", sAudioUrl);
      args.put("video_url", sVideoUrl);
      args.put("thumb_url", sThumbUrl);
      args.put("annotation", sAnnotation);
      args.put("priority", sPriority);
      args.put("private", iPrivate);
      if (abAudio != null) {
         if (MyLog.DEBUG) MyLog.d(TAG, "updateMessage:audio != null");
         args.put("audio", abAudio);
      } else {
         if (MyLog.DEBUG) MyLog.d(TAG, "updateMessage:audio == null mid=" + sMsgId);
      }
      if (abVideo != null) {
         if (MyLog.DEBUG) MyLog.d(TAG, "updateMessage:video != null");
         args.put("video", abVideo);
      } else {
         if (MyLog.DEBUG) MyLog.d(TAG, "updateMessage:video == null mid=" + sMsgId);
      }
      if (abThumb != null) {
         if (MyLog.DEBUG) MyLog.d(TAG, "updateMessage:thumb != null");
         args.put("thumb", abThumb);
      } else {
         if (MyLog.DEBUG) MyLog.d(TAG, "updateMessage:thumb == null mid=" + sMsgId);
      }
      args.put("s2t", sS2T);
      args.put("sysmsg", nSysMsg);
      return mDb.update(tblMESSAGES, args, "mid=?", new String[]{MyUtils.STR(sMsgId)}) > 0;
   }


   //
   // Update/Edit an existing message, just update the state
   //
   public boolean updateMessageState(long rowId, String sState) {
      // Changes only state, selected by local _id. The column is NOT NULL, so sState must not be
      // null.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageState");
      ContentValues args = new ContentValues();
      args.put("state", sState);
      return mDb.update(tblMESSAGES, args, "_id=" + rowId, null) > 0;
   }


   //
   // Update/Edit an existing message, just update the audio
   //
   public boolean updateMessageAudio(long rowId, byte[] abAudio) {
      // The blob is written even when null, so a null array clears the stored audio. The
      // single-media updates below behave the same way.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageAudio");
      ContentValues args = new ContentValues();
      args.put("audio", abAudio);
      return mDb.update(tblMESSAGES, args, "_id=" + rowId, null) > 0;
   }


   //
   // Update/Edit an existing message, just update the video
   //
   public boolean updateMessageVideo(long rowId, byte[] abVideo) {
      // Replaces only the video blob, selected by local _id.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageVideo");
      ContentValues args = new ContentValues();
      args.put("video", abVideo);
      return mDb.update(tblMESSAGES, args, "_id=" + rowId, null) > 0;
   }


   //
   // Update/Edit an existing message, just update the video and thumbnail
   //
   public boolean updateMessageVideo(long rowId, byte[] abVideo, byte[] abVideoThumb) {
      // Sets video and thumbnail in one UPDATE statement, so either both change or neither does.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageVideoThumb");
      ContentValues args = new ContentValues();
      args.put("video", abVideo);
      args.put("thumb", abVideoThumb);
      return mDb.update(tblMESSAGES, args, "_id=" + rowId, null) > 0;
   }

   //
   // Update/Edit an existing message, just update the video thumbnail
   //
   public boolean updateMessageVideoThumb(long rowId, byte[] abVideoThumb) {
      // Replaces only the thumbnail, selected by local _id.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageVideoThumb");
      ContentValues args = new ContentValues();
      args.put("thumb", abVideoThumb);
      return mDb.update(tblMESSAGES, args, "_id=" + rowId, null) > 0;
   }

   //
   // Update/Edit an existing message, just update the video thumbnail by msg id
   //
   public boolean updateMessageVideoThumb(String sMsgID, byte[] abVideoThumb) {
      // Same as the row-id overload, but the message is selected by mid.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageVideoThumb");
      ContentValues args = new ContentValues();
      args.put("thumb", abVideoThumb);
      return mDb.update(tblMESSAGES, args, "mid=?", new String[]{MyUtils.STR(sMsgID)}) > 0;
   }

   //
   // Update/Edit an existing message, just update the video/audio
   //
   public boolean updateMessageAudioVideo(long rowId, byte[] abAudio, byte[] abVideo) {
      // Writes both blobs in one statement, and a null array clears its column.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageAudio");
      ContentValues args = new ContentValues();
      args.put("audio", abAudio);
      args.put("video", abVideo);
      return mDb.update(tblMESSAGES, args, "_id=" + rowId, null) > 0;
   }


   //
   // Update/Edit an existing message, just update the audio; by msg id
   //
   public boolean updateMessageAudioByMsgID(String sMsgID, byte[] abAudio) {
      // Same as updateMessageAudio, but the message is selected by mid; false means no message has
      // that mid.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageAudioByMsgID");
      ContentValues args = new ContentValues();
      args.put("audio", abAudio);
      return mDb.update(tblMESSAGES, args, "mid=?", new String[]{MyUtils.STR(sMsgID)}) > 0;
   }


   //
   // Update/Edit an existing message, just update the video; by msg id
   //
   public boolean updateMessageVideoByMsgID(String sMsgID, byte[] abVideo) {
      // Replaces only the video blob of the message with this mid.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageVideoByMsgID");
      ContentValues args = new ContentValues();
      args.put("video", abVideo);
      return mDb.update(tblMESSAGES, args, "mid=?", new String[]{MyUtils.STR(sMsgID)}) > 0;
   }


   //
   // Update/Edit an existing message, just update the video/audio; by msg id
   //
   public boolean updateMessageAudioVideoByMsgID(String sMsgID, byte[] abAudio, byte[] abVideo) {
      // Writes audio and video for the message with this mid in one statement.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageAudioVideoByMsgID");
      ContentValues args = new ContentValues();
      args.put("audio", abAudio);
      args.put("video", abVideo);
      return mDb.update(tblMESSAGES, args, "mid=?", new String[]{MyUtils.STR(sMsgID)}) > 0;
   }


   //
   // Update/Edit an existing message, just update the flag
   //
   public boolean updateMessageFlag(long rowId, boolean bFlag) {
      // Stores true as 1 and false as 0. fetchFavoriteMessageCount counts the rows with 1, and
      // SORT_BY_FLAGGED lists them first.
      if (MyLog.DEBUG) MyLog.d(TAG, "updateMessageAudio");
      ContentValues args = new ContentValues();
      int nFlag = 0;
      if (bFlag) {
         nFlag = 1;
      }
      args.put("flag", nFlag);
      return mDb.update(tblMESSAGES, args, "_id=" + rowId, null) > 0;
   }


   //
   // Get the number of favorites
   //
   public int fetchFavoriteMessageCount() {
      // The argument is bound as the text "1". Because flag has INTEGER affinity, SQLite converts
      // that text before comparing, so rows with flag 1 match. Returns -1 for a closed database or
      // a failed query.
      Cursor cMsgs;
      int nCount = -1;
      if (MyLog.VERBOSE) MyLog.v(TAG, "fetchFavoriteMessageCount");
      String asArgs[] = {String.valueOf(1)};
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchFavoriteMessageCount:DB isn't open");
         return -1;
      }
      try {
         cMsgs = mDb.query(tblMESSAGES, new String[]{"COUNT(*)"}, "flag = ?", asArgs, null, null, null);
         if (cMsgs != null) {
            if (cMsgs.moveToFirst()) {
               int nCntColIndx = cMsgs.getColumnIndex("COUNT(*)");
               nCount = cMsgs.getInt(nCntColIndx);
            }
            cMsgs.close();
         }
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchFavoriteMessageCount:Trouble with Query" + ex);
      }
      if (MyLog.VERBOSE) MyLog.v(TAG, "fethFavMsgCnt:Count=" + nCount);
      return nCount;
   }


   //
   // Return the number of Messages that match the callerID of a group
   //
   public int fetchMessageCallerInGroupCount() {
      // Counts joined rows, not distinct messages. The inner joins drop messages whose caller
      // matches no member or whose member points at no group, and a message whose caller matches
      // members in two groups counts twice. Returns -1 when the query fails.
      Cursor cMsgs;
      int nCount = -1;
      String sQuery = "select COUNT(*) from Messages as msg JOIN members ON caller_id in (mobile_phone,home_phone,work_phone,other_phone) JOIN groups on group_id=groups._id";
      if (MyLog.VERBOSE) MyLog.v(TAG, "fetchMsgCallerInGrpCnt");
      if (MyLog.INFO) MyLog.i(TAG, "fetchMsgCallerInGrpCnt:query=" + sQuery);
      try {
         cMsgs = mDb.rawQuery(sQuery, null);
         if (cMsgs != null) {
            if (cMsgs.moveToFirst()) {
               int nCntColIndx = cMsgs.getColumnIndex("COUNT(*)");
               nCount = cMsgs.getInt(nCntColIndx);
            }
            cMsgs.close();
         }
      } catch (Exception ex) {
         if (MyLog.WARNING) MyLog.w(TAG, "fetchMsgCallerInGrpCnt:Trouble with Query" + ex);
      }
      if (MyLog.VERBOSE) MyLog.v(TAG, "fetchMsgCallerInGrpCnt:Count=" + nCount);
      return nCount;
   }


   //
   // find a friend by facebook ID
   //
   public Cursor fetchFriendByFacebookID(String sFacebookID) {
      // Gives zero or one row because facebook_id is unique. Null on a closed database or a query
      // failure; otherwise the caller closes the cursor.
      String asArgs[];
      Cursor cursor = null;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchFriendByFacebookID:" + MyUtils.STR(sFacebookID));
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendByFacebookID:DB isn't open");
         return cursor;
      }
      asArgs = new String[]{sFacebookID};
      try {
         cursor = mDb.query(tblFRIENDS, Friends.ALL_COLUMNS, "facebook_id = ?", asArgs, null, null, null);
      } catch (Exception ex) {
         if (MyLog.ERROR) MyLog.e(TAG, "Trouble fetchFriendByFacebooID:with Query" + ex);
      }
      return cursor;
   }


   //
   // find a friends facebook ID by name
   //
   public String fetchFacebookIDByName(String sName) {
      // Tries an exact name match first, then falls back to LIKE patterns built from sName split
      // on single spaces. Two parts use both; three or more use the first and third. "Ann Marie
      // Lee" gives "%Ann%Lee%", and "Ann  Lee" with two spaces splits into three parts with an
      // empty middle, giving the same pattern. A single word gets no fallback, and an empty result
      // is returned as null.
      String sFacebookID = null;
      sFacebookID = fetchFriendIDByName(sName);
      if (MyUtils.isEmpty(sFacebookID)) {
         int nNum;
         String[] asNames = sName.split(" ");
         nNum = asNames.length;
         if (nNum > 1 && nNum < 3) {
            String sFirstName = asNames[0];
            String sLastName = asNames[1];
            sFacebookID = fetchFriendIDByName(sFirstName, sLastName);
         }
         if (MyUtils.isEmpty(sFacebookID)) { // for three part names try the first and third part
            String sFirstName, sLastName;
            if (nNum > 2) {
               sFirstName = asNames[0];
               sLastName = asNames[2];
               sFacebookID = fetchFriendIDByName(sFirstName, sLastName);
            }
         }
         if (MyUtils.isEmpty(sFacebookID)) {
            sFacebookID = null;
         }
      }
      return sFacebookID;
   }

   /**
    * Exact, case-sensitive match on name. Returns the facebook_id of the first row found, with no
    * ordering, or null, and closes the cursor on both branches.
    */
   private String fetchFriendIDByName(String sName) {
      String[] asArgs;
      String sFriendID = null;
      int nColIndx;
      Cursor cFriend;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchFriendByName:" + MyUtils.STR(sName));
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendByName:DB isn't open");
         return sFriendID;
      }
      asArgs = new String[]{sName};
      try {
         cFriend = mDb.query(tblFRIENDS, Friends.ALL_COLUMNS, "name = ?", asArgs, null, null, null);
         if (cFriend == null) {
            return sFriendID;
         }
      } catch (Exception ex) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendIDByName: name=" + sName + " Trouble with Query:" + ex);
         return sFriendID;
      }
      if (cFriend.moveToFirst()) {
         nColIndx = cFriend.getColumnIndex("facebook_id");
         sFriendID = cFriend.getString(nColIndx);
         cFriend.close();
         if (MyLog.VERBOSE) MyLog.v(TAG, "fetchFriendByName:" + sName + " fbid=" + MyUtils.STR(sFriendID));
      } else {
         cFriend.close();
      }
      return sFriendID;
   }

   private String fetchFriendIDByName(String sFirstName, String sLastName) {
      Cursor cFriend;
      String[] asArgs;
      String sFriendID = null;
      int nColIndx;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchFriendByName:" + MyUtils.STR(sFirstName) + ":" + MyUtils.STR(sLastName));
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendByName:DB isn't open");
         return sFriendID;
      }
      // An empty part is replaced by a literal marker so the pattern still needs real text there;
      // without it, "%Ann%%" would match every name containing Ann.
      if (MyUtils.isEmpty(sFirstName)) {
         sFirstName = "__EMPTY__";
      }
      if (MyUtils.isEmpty(sLastName)) {
         sLastName = "__EMPTY__";
      }
      // For first "Ann" and last "Lee" the pattern is "%Ann%Lee%": Ann must appear somewhere
      // before Lee. SQLite LIKE ignores ASCII case, so "Joanne Leeds" also matches.
      asArgs = new String[]{"%" + sFirstName + "%" + sLastName + "%"};
      try {
         cFriend = mDb.query(tblFRIENDS, Friends.ALL_COLUMNS, "name like ?", asArgs, null, null, null);
         if (cFriend == null) {
            return sFriendID;
         }
      } catch (Exception ex) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendIDByName:" + sFirstName + ":" + sLastName + ": ex:" + ex);
         return sFriendID;
      }
      if (cFriend.moveToFirst()) {
         nColIndx = cFriend.getColumnIndex("facebook_id");
         sFriendID = cFriend.getString(nColIndx);
         cFriend.close();
         if (MyLog.VERBOSE)
            MyLog.v(TAG, "fetchFriendByName:" + sFirstName + ":" + sLastName + " fbid=" + MyUtils.STR(sFriendID));
      } else {
         cFriend.close();
      }
      return sFriendID;
   }


   //
   // find a friend status by number
   //
   public String fetchFriendStatusByNumber(String sNumber) {
      // sNumber is compared as given against all four phone columns, which were stored through
      // MyUtils.cleanPhoneNumber, so the caller must pass the number in that same form. Returns
      // null for an empty number, a closed database, a failed query or no match; if several
      // friends match, the first row wins.
      String[] asArgs;
      String sStatus = null;
      Cursor cFriend;
      int nColIndx;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchFriendStatusByNumber:" + MyUtils.STR(sNumber));
      if (MyUtils.isEmpty(sNumber)) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendStatusByNumber missing number:" + MyUtils.STR(sNumber));
         return sStatus;
      }
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendStatusByNumber:DB isn't open");
         return sStatus;
      }
      // The same number is bound once for each of the four placeholders.
      asArgs = new String[]{sNumber, sNumber, sNumber, sNumber};
      try {
         cFriend = mDb.query(tblFRIENDS, Friends.ALL_COLUMNS,
                             "mobile_phone = ? or " +
                             "home_phone = ? or " +
                             "work_phone = ? or " +
                             "other_phone = ?",
                             asArgs, null, null, null);
      } catch (Exception ex) {
         if (MyLog.ERROR) MyLog.e(TAG, "FetchFriendStatus:num=" + sNumber + " Trouble with Query" + ex);
         return sStatus;
      }
      if ((cFriend != null) && cFriend.moveToFirst()) {
         nColIndx = cFriend.getColumnIndex("status");
         sStatus = cFriend.getString(nColIndx);
         cFriend.close();
      } else {
         if (cFriend != null) {
            cFriend.close();
         }
      }
      return sStatus;
   }

   //
   // find a friend Avatar by number
   //
   public byte[] fetchFriendAvatarByNumber(String sNumber) {
      // Uses the same number match as fetchFriendStatusByNumber but returns the avatar blob, which
      // is null for a matching friend without one. facebook_id is read only for the log line.
      String[] asArgs;
      byte[] abAvatar = null;
      String sFacebookID;
      Cursor cFriend;
      int nColIndx;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchFriendAvatarByNumber:" + MyUtils.STR(sNumber));
      if (MyUtils.isEmpty(sNumber)) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendAvatarByNumber missing number:" + MyUtils.STR(sNumber));
         return abAvatar;
      }
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendAvatarByNumber:DB isn't open");
         return abAvatar;
      }
      asArgs = new String[]{sNumber, sNumber, sNumber, sNumber};
      try {
         cFriend = mDb.query(tblFRIENDS, Friends.ALL_COLUMNS,
                             "mobile_phone = ? or " +
                             "home_phone = ? or " +
                             "work_phone = ? or " +
                             "other_phone = ?",
                             asArgs, null, null, null);
      } catch (Exception ex) {
         if (MyLog.ERROR) MyLog.e(TAG, "FetchFriendAvatar:num=" + sNumber + " Trouble with Query" + ex);
         return abAvatar;
      }
      if (cFriend != null) {
         if (cFriend.moveToFirst()) {
            nColIndx = cFriend.getColumnIndex("avatar");
            abAvatar = cFriend.getBlob(nColIndx);
            sFacebookID = VmUtils.getString(cFriend, "facebook_id");
            cFriend.close();
            if (MyLog.DEBUG)
               MyLog.d(TAG, "FetchFriendAvatar:Found:Friend number=" + MyUtils.STR(sNumber) + " FacebookID=" + MyUtils.STR(sFacebookID) + " hasAvatar=" + (abAvatar != null));
         } else {
            if (MyLog.DEBUG)
               MyLog.d(TAG, "FetchFriendAvatar:Not Found:Friend number=" + MyUtils.STR(sNumber));
            cFriend.close();
         }
      }
      return abAvatar;
   }

   //
   // fetch friends avatar by name
   //
   public byte[] fetchFriendAvatarByName(String sName) {
      // Exact name match; returns the first row's avatar, or null.
      String[] asArgs;
      byte[] abAvatar = null;
      Cursor cFriend;
      int nColIndx;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchFriendByName:" + MyUtils.STR(sName));
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendByName:DB isn't open");
         return abAvatar;
      }
      asArgs = new String[]{sName};
      try {
         cFriend = mDb.query(tblFRIENDS, Friends.ALL_COLUMNS, "name = ?", asArgs, null, null, null);
         if (cFriend == null) {
            return abAvatar;
         }
      } catch (Exception ex) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendIDByName: name=" + sName + " Trouble with Query:" + ex);
         return abAvatar;
      }
      if (cFriend.moveToFirst()) {
         nColIndx = cFriend.getColumnIndex("avatar");
         abAvatar = cFriend.getBlob(nColIndx);
         cFriend.close();
      } else {
         cFriend.close();
      }
      return abAvatar;
   }

   //
   // find a friend avatar by facebook ID
   //
   public byte[] fetchFriendAvatarByFacebookID(String sFacebookID) {
      // Exceptions while reading the row are caught and give null, as do a closed database and a
      // failed query.
      byte[] abBlob = null;
      String[] asArgs;
      Cursor cFriend;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchFriendAvatarByFBId:" + MyUtils.STR(sFacebookID));
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.ERROR) MyLog.e(TAG, "fetchFriendAvatarByFBID:DB isn't open");
         return abBlob;
      }
      asArgs = new String[]{sFacebookID};
      try {
         cFriend = mDb.query(tblFRIENDS, Friends.ALL_COLUMNS, "facebook_id = ?", asArgs, null, null, null);
      } catch (Exception ex) {
         if (MyLog.ERROR)
            MyLog.e(TAG, "fetchFriendAvatarByFBID: FBID=" + sFacebookID + " Trouble with Query:" + ex);
         return abBlob;
      }
      if (cFriend != null) {
         try {
            if (cFriend.moveToFirst()) {
               int nColIndx = cFriend.getColumnIndex("avatar");
               abBlob = cFriend.getBlob(nColIndx);
               cFriend.close();
            } else {
               cFriend.close();
            }
         } catch (Exception ex) {
            if (MyLog.ERROR)
               MyLog.e(TAG, "fetchFriendAvatarByFBID: FBID=" + sFacebookID + " Trouble:" + ex);
            return null;
         }
      }
      return abBlob;
   }

   public boolean createContact(CtContact ctContact) {
      return (createContact(ctContact, 0, SyncConstants.SYNC_STATE_SYNCED));
   }

   //
   // create a Contacts list entry
   //
   public boolean createContact(CtContact ctContact, int iState, int iSyncState) {
      // Delegates to Contacts with the open handle. false covers both a closed database and
      // whatever Contacts.createContact reports.
      boolean bSuccess = false;
      if (MyLog.DEBUG) MyLog.d(TAG, "createContact");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "createContact:DB isn't open");
         return false;
      }
      bSuccess = Contacts.createContact(mDb, ctContact, iState, iSyncState);
      return bSuccess;
   }

   //
   // create a Contacts list entry
   //
   public boolean createContact(CtContact ctContact, byte[] abAvatar, int iState, int iSyncState) {
      // Same as the overload above, with an avatar blob passed through to Contacts.
      boolean bSuccess = false;
      if (MyLog.DEBUG) MyLog.d(TAG, "createContact");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "createContact:DB isn't open");
         return false;
      }
      bSuccess = Contacts.createContact(mDb, ctContact, abAvatar, iState, iSyncState);
      return bSuccess;
   }


   //
   // Delete a contact based on the addrbk id
   //
   public boolean deleteContact(int iAddrBkId) {
      // Returns false for a closed database; otherwise the result of Contacts.deleteByAddrBkId.
      boolean bSuccess = false;
      if (MyLog.DEBUG) MyLog.d(TAG, "deleteContact");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "deleteContact:DB isn't open");
         return false;
      }
      bSuccess = Contacts.deleteByAddrBkId(mDb, iAddrBkId);
      return bSuccess;
   }

   //
   // Update a contact using its addrbk id
   //
   public boolean updateContactUsingAddrBkId(CtContact ctContact, int iAddrBkId, int iState, int iSyncState) {
      // Returns false for a closed database; otherwise the result of Contacts.updateUsingAddrBkId.
      boolean bSuccess = false;
      if (MyLog.DEBUG) MyLog.d(TAG, "updateContactsAddrBkId");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "createContactsAddrBkId:DB isn't open");
         return false;
      }
      bSuccess = Contacts.updateUsingAddrBkId(mDb, ctContact, iAddrBkId, iState, iSyncState);
      return bSuccess;
   }

   //
   // update a contact's addrbk id
   //
   public int updateContactsAddrBkId(MyContact myContact, int iAddrBkId, int iState, int iSyncState) {
      // Returns -1 for a closed database, so callers can tell that case from a count of 0 rows
      // updated.
      int iNumUpdated = 0;
      if (MyLog.DEBUG) MyLog.d(TAG, "updateContactsAddrBkId");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "createContactsAddrBkId:DB isn't open");
         return -1;
      }
      iNumUpdated = Contacts.updateAddrBkId(mDb, myContact, iAddrBkId, iState, iSyncState);
      return iNumUpdated;
   }

   //
   // update a contact's Avatar
   //
   public int updateContactsAvatar(int iAddrBkId, byte[] abAvatar, String sAvatarTag, int iState, int iSyncState) {
      // Like updateContactsAddrBkId, -1 marks a closed database rather than a row count.
      int iNumUpdated = 0;
      if (MyLog.DEBUG) MyLog.d(TAG, "updateContactsAddrBkId");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.WARNING) MyLog.w(TAG, "createContactsAddrBkId:DB isn't open");
         return -1;
      }
      iNumUpdated = Contacts.updateAvatar(mDb, iAddrBkId, abAvatar, sAvatarTag, iState, iSyncState);
      return iNumUpdated;
   }

   //
   // find contacts by number
   //
   public ArrayList<MyContact> fetchContactByNumber(String sNumber) {
      // Null means the database is not open; otherwise the list comes from
      // Contacts.fetchContactByNumber.
      ArrayList<MyContact> listContact = null;
      if (MyLog.DEBUG) MyLog.d(TAG, "fetchContact");
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchContactByNum:DB isn't open");
         return null;
      }
      listContact = Contacts.fetchContactByNumber(mDb, sNumber);
      return listContact;
   }

   //
   // find contacts with an addrbook id
   //
   public SparseArray<MyContact> fetchContactsWithAddrBkIds() {
      // Null means the database is not open; otherwise the array comes from Contacts.
      SparseArray<MyContact> listContactBkId = null;
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchContactwithAbids:DB isn't open");
         return null;
      }
      listContactBkId = Contacts.fetchContactsWithAddrBkIds(mDb);
      return listContactBkId;
   }

   //
   // find contacts with no addrbook id's
   //
   public ArrayList<MyContact> fetchContactsWithoutAddrBkIds() {
      ArrayList<MyContact> listContactNoBkId = null;
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchContactwithoutAbids:DB isn't open");
         return null;
      }
      listContactNoBkId = Contacts.fetchContactsWithoutAddrBkIds(mDb);
      return listContactNoBkId;
   }


   //
   // find local contacts
   //
   public ArrayList<MyContact> fetchLocalContacts() {
      ArrayList<MyContact> listLocalContact = null;
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchlocalContact:DB isn't open");
         return null;
      }
      listLocalContact = Contacts.fetchLocalContacts(mDb);
      return listLocalContact;
   }

   //
   // find contacts with new avatars
   //
   public ArrayList<MyContact> fetchContactsWithNewAvatars() {
      ArrayList<MyContact> listLocalContactNewAvatars = null;
      if ((mDb == null) || (!mDb.isOpen())) {
         if (MyLog.DEBUG) MyLog.w(TAG, "fetchContactWithNewAvatars:DB isn't open");
         return null;
      }
      listLocalContactNewAvatars = Contacts.fetchContactsWithNewAvatars(mDb);
      return listLocalContactNewAvatars;
   }


   /**
    * Opens or creates the database file with this name and version. SQLiteOpenHelper calls
    * onCreate for a new file and onUpgrade when the stored version is lower; both run inside the
    * getWritableDatabase call made by open().
    */
   private static class DatabaseHelper extends SQLiteOpenHelper
   {
      private static final String TAG = "DBHelpr:DH";

      DatabaseHelper(Context context) {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
         if (MyLog.DEBUG) MyLog.d(TAG, "DatabaseHelper");
      }

      /**
       * Drops messages, friends and the Contacts table. groups and members are left in place, and
       * because createTables uses IF NOT EXISTS they keep their rows across onUpgrade.
       */
      protected void dropTables(SQLiteDatabase db) {
         if (MyLog.DEBUG) MyLog.d(TAG, "dropTables");
         db.execSQL(DATABASE_DROP_MESSAGES);
         db.execSQL(DATABASE_DROP_FRIENDS);
         Contacts.dropTable(db);
      }

      /**
       * Removes the group-delete trigger; createTables creates it again.
       */
      protected void dropTriggers(SQLiteDatabase db) {
         if (MyLog.DEBUG) MyLog.d(TAG, "dropTriggers");
         db.execSQL(DATABASE_DROP_TRIGGER_DELETE_MEMBERS_ON_DELETE_GROUP);
         Contacts.dropTriggers(db);
      }

      /**
       * Creates the messages, friends, groups and members tables, the group trigger and the
       * Contacts table and triggers.
       */
      protected void createTables(SQLiteDatabase db) {
         // The trigger is created after groups, the table it is attached to. Any exception is
         // logged here and not rethrown, so statements that ran earlier stay applied and the
         // failure does not propagate to onCreate.
         try {
            if (MyLog.DEBUG) MyLog.d(TAG, "createTables");
            if (MyLog.INFO) MyLog.i(TAG, DATABASE_CREATE_MESSAGES);
            db.execSQL(DATABASE_CREATE_MESSAGES);
            if (MyLog.INFO) MyLog.i(TAG, DATABASE_CREATE_FRIENDS);
            db.execSQL(DATABASE_CREATE_FRIENDS);
            db.execSQL(DATABASE_CREATE_GROUPS);
            db.execSQL(DATABASE_CREATE_MEMBERS);
            db.execSQL(DATABASE_CREATE_TRIGGER_DELETE_MEMBERS_ON_DELETE_GROUP);
            Contacts.createTable(db);
            Contacts.createTriggers(db);
         } catch (Exception e) {
            if (MyLog.ERROR) MyLog.e(TAG, "createTables failed e=" + e.toString());
         }
      }


      /**
       * Leaves ourdate and priority NULL and private at its default 0. Like createMessage, it
       * returns -1 when mid already exists.
       */
      protected long dbgCreateMessage(SQLiteDatabase db, String nID, String sState, String sType, int nFlag, int nColor, int nDuration, long lDate, String sCallerId, String sCallerName, String sAudioUrl, String sVideoUrl, String sThumbUrl, String sAnnotation, String sS2T, int nSysMsg) {
         ContentValues initialValues = new ContentValues();
         initialValues.clear();
         initialValues.put("mid", nID);
         initialValues.put("state", sState);
         initialValues.put("type", sType);
         initialValues.put("flag", nFlag);
         initialValues.put("color", nColor);
         initialValues.put("duration", nDuration);
         initialValues.put("date_epoch", lDate);
         initialValues.put("caller_id", MyUtils.cleanPhoneNumber(sCallerId));
         initialValues.put("caller_name", sCallerName);
         initialValues.put("audio_url", sAudioUrl);
         initialValues.put("video_url", sVideoUrl);
         initialValues.put("thumb_url", sThumbUrl);
         initialValues.put("annotation", sAnnotation);
         initialValues.put("s2t", sS2T);
         initialValues.put("sysmsg", nSysMsg);
         long nMessageId = db.insert(tblMESSAGES, null, initialValues);
         return nMessageId;
      }


      /**
       * Inserts nine messages with mids "1.1" through "1.9", all from the same caller with the
       * same date_epoch, cycling through three audio URLs and annotations. mid is unique, so
       * seeding a second time adds no rows.
       */
      protected void dbgSeedTestData(SQLiteDatabase db) {
         MyLog.d(TAG, "dbgSeedTestData");

         String sAudioUrl1, sAudioUrl2, sAudioUrl3, sVideoUrl1, sThumbUrl1, sAnnotation1, sAnnotation2, sAnnotation3;
         long lDate = 1300162136L;
         sAnnotation1 = "This is a test message";
         sAnnotation2 = "Please leave a message";
         sAnnotation3 = "Hey highly inventive mystery begins when 16 unlikely people gathered for the reading of the very strange. We'll have a very rich Samuel W West. They could become millionaires depending on how they play the game. All they have to do is find out the answer the answer to what";
         sAudioUrl1 = "http://media.example/vm/test_message.mp3";
         sAudioUrl2 = "http://media.example/vm/please_leave_message.mp3";
         sAudioUrl3 = "http://media.example/vm/long_message.mp3";
         sVideoUrl1 = "http://media.example/vm/samplevideo.3gp";
         sThumbUrl1 = "";
         dbgCreateMessage(db, "1.1", "New", "vm", 0, 0, 10, lDate, "5555550100", "", sAudioUrl1, sVideoUrl1, sThumbUrl1, sAnnotation1, "OK", 0);
         dbgCreateMessage(db, "1.2", "New", "vm", 0, 0, 10, lDate, "5555550100", "", sAudioUrl2, sVideoUrl1, sThumbUrl1, sAnnotation2, "OK", 0);
         dbgCreateMessage(db, "1.3", "New", "vm", 0, 0, 10, lDate, "5555550100", "", sAudioUrl3, sVideoUrl1, sThumbUrl1, sAnnotation3, "OK", 0);
         dbgCreateMessage(db, "1.4", "New", "vm", 0, 0, 10, lDate, "5555550100", "", sAudioUrl1, sVideoUrl1, sThumbUrl1, sAnnotation1, "OK", 0);
         dbgCreateMessage(db, "1.5", "New", "vm", 0, 0, 10, lDate, "5555550100", "", sAudioUrl2, sVideoUrl1, sThumbUrl1, sAnnotation2, "OK", 0);
         dbgCreateMessage(db, "1.6", "New", "vm", 0, 0, 10, lDate, "5555550100", "", sAudioUrl3, sVideoUrl1, sThumbUrl1, sAnnotation3, "OK", 0);
         dbgCreateMessage(db, "1.7", "New", "vm", 0, 0, 10, lDate, "5555550100", "", sAudioUrl1, sVideoUrl1, sThumbUrl1, sAnnotation1, "OK", 0);
         dbgCreateMessage(db, "1.8", "New", "vm", 0, 0, 10, lDate, "5555550100", "", sAudioUrl2, sVideoUrl1, sThumbUrl1, sAnnotation2, "OK", 0);
         dbgCreateMessage(db, "1.9", "New", "vm", 0, 0, 10, lDate, "5555550100", "", sAudioUrl3, sVideoUrl1, sThumbUrl1, sAnnotation3, "OK", 0);

      }


      /**
       * Runs only when the database file is new. A read-only database raises SQLException, so
       * open() reports failure. An SQLiteException from table creation drops the tables again and
       * is rethrown.
       */
      @Override
      public void onCreate(SQLiteDatabase db) {
         if (MyLog.DEBUG) MyLog.d(TAG, "Begin onCreate");
         if (!db.isReadOnly()) {
            try {
               createTables(db);
            } catch (SQLiteException e) {
               if (MyLog.ERROR) MyLog.e(TAG, "Error creating tables:" + e);
               dropTables(db);
               throw e;
            }
            if (MyLog.DEBUG) MyLog.d(TAG, "End onCreate");
         } else {
            if (MyLog.DEBUG) MyLog.e(TAG, "Database is READ ONLY");
            throw new SQLException("Database is READ ONLY");
         }
      }

      //
      // Upgrade the database
      //
      @Override
      public void onUpgrade(SQLiteDatabase db, int iOldVersion, int iNewVersion) {
         // Treats every version change the same way: it drops the trigger and tables and then runs
         // onCreate, so message, friend and Contacts data is lost. Exceptions are logged and not
         // rethrown, so open() still succeeds after a partial rebuild.
         if (MyLog.DEBUG) MyLog.w(TAG, "Upgrading database from version " + iOldVersion + " to " + iNewVersion + ", which may destroy all old data");

         if (MyLog.INFO) MyLog.i(TAG, "Dropping and re-creating tables");
         // Drop and re-create the tables
         try {
            dropTriggers(db);
            dropTables(db);
            onCreate(db);
         } catch (Exception e) {
            if (MyLog.ERROR) MyLog.e(TAG, "onUpgrade version:" + iNewVersion + " error:" + e);
         }
      }
   }

}
