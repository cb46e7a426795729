package com.norrolor.android.cimvvm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.norrolor.android.cimvvm.CimVvm;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.Member;
import com.norrolor.android.cimvvm.model.MyContact;
import com.norrolor.android.cimvvm.model.TPSVMRequest;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.ui.screen.ShareVoicemailActivity;
import com.norrolor.android.cimvvm.ui.screen.StartupActivity;
import com.norrolor.api.csf.CSFGreetingSettingsResponse;
import com.norrolor.api.csf.CSFPlayPersonalGreetingResponse;
import com.norrolor.api.csf.CSFRequest;
import com.norrolor.api.csf.CsfLogResponse;
import com.norrolor.api.ct.CtGroup;
import com.norrolor.api.vvm.VvmAcceptOfferResponse;
import com.norrolor.api.vvm.VvmMessage;
import com.norrolor.api.vvm.VvmMessageListResponse;
import com.norrolor.api.vvm.VvmMessageResponse;
import com.norrolor.api.vvm.VvmOfferResponse;
import com.norrolor.api.vvm.VvmRequest;
import com.norrolor.api.vvm.VvmSendPinResponse;
import com.norrolor.api.vvm.VvmSetClientIdResponse;
import com.norrolor.api.vvm.VvmStatusResponse;
import com.norrolor.api.vvm.VvmVerifyForwardingCheckJobResponse;
import com.norrolor.api.vvm.VvmVerifyForwardingResponse;
import com.norrolor.misc.SyncConstants;
import com.norrolor.persistance.UmLibDb;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.ContactManager;
import com.norrolor.utils.DbUtils;
import com.norrolor.utils.GcmUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;
import com.norrolor.utils.SyncUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * App logic shared by the screens and services: reads the local store, fetches messages and
 * account data through the request classes, and the common dialogs.
 */
public class VmUtils {

	private static final String TAG = "VmUtils";

	/** Source id and labels of the device contact that holds the forwarding numbers. */
	private static final String TP_CONTACT_SOURCE_ID = "cimvvm_tpcontact";
	private static final String TP_CONTACT_LABEL_FWD = "Forward";
	private static final String TP_CONTACT_LABEL_UNFWD = "Unforward";

	/** Screens registered under a key so that another screen can finish them. */
	private static HashMap<String, WeakReference<Activity>> m_mapHistory = new HashMap<String, WeakReference<Activity>>();

	/**
	 * Kept public so that the inner RunAsyncTask can be created through an instance.
	 */
	public VmUtils() {
	}

	/**
	 * Names, photo and number type shown for a caller number.
	 */
	public static class ContactDisplayInfo {
		public enum NUMBER_TYPE { MOBILE, HOME, WORK, OTHER }

		public String m_sFirstName = null;
		public String m_sLastName = null;
		public Bitmap m_bmPhoto = null;
		/**
		 * The type stays MOBILE when the number matches none of a contact's numbers.
		 */
		public NUMBER_TYPE m_numberType = NUMBER_TYPE.MOBILE;
		/** True when the number belongs to a contact of the network address book. */
		public boolean m_bContactFound = false;
	}

	/**
	 * Runs the owner's runAsync on a worker thread and hands its result to done on the UI
	 * thread, behind a progress dialog when blocking.
	 */
	public class RunAsyncTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Being an inner class, this task needs a VmUtils instance to be created, as in new
		 * VmUtils().new RunAsyncTask(owner, true, false), which is why VmUtils keeps a public
		 * constructor.
		 */
		IRunAsync m_owner;
		boolean m_bBlocking;
		boolean m_bCancelable;
		ProgressDialog m_dialogProgress = null;

		public RunAsyncTask(IRunAsync owner, boolean bBlocking, boolean bCancelable) {
			m_owner = owner;
			m_bBlocking = bBlocking;
			m_bCancelable = bCancelable;
		}

		@Override
		protected void onPreExecute() {
			try {
				// The progress dialog is shown only when the owner is a Context. Any other owner
				// runs without a dialog, even when blocking.
				if (m_bBlocking && (m_owner instanceof Context))
					m_dialogProgress = ProgressDialog.show((Context) m_owner, null, "Please wait...", true, m_bCancelable);
			} catch (Exception e) {
				// A failure to show the dialog is only logged, and the task still runs.
				if (MyLog.ERROR) MyLog.e(TAG, "RunAsyncTask:Couldn't create dialog e:" + e);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// This runs on the worker thread, so runAsync must not touch views.
			return Boolean.valueOf(m_owner.runAsync());
		}

		@Override
		protected void onPostExecute(Boolean bResult) {
			try {
				// A dismiss failure is caught so that done is still reached.
				if (m_dialogProgress != null)
					m_dialogProgress.dismiss();
			} catch (Exception e) {
				if (MyLog.ERROR) MyLog.e(TAG, "RunAsyncTask:Couldn't dismiss dialog e:" + e);
			}
			// done runs on the UI thread after the dialog is gone. Cancelling the dialog does not
			// cancel the task, so done still follows.
			m_owner.done(bResult.booleanValue());
		}
	}

	// ------------------------------------------------------------------
	// Cursor columns
	// ------------------------------------------------------------------

	/** The named column of the current row as a string, null when missing. */
	public static String getString(Cursor c, String sColName) {
		return DbUtils.getString(c, sColName);
	}

	/** The named column of the current row as an int. */
	public static int getInt(Cursor c, String sColName) {
		return DbUtils.getInt(c, sColName);
	}

	/** The named column of the current row as a long. */
	public static long getLong(Cursor c, String sColName) {
		return DbUtils.getLong(c, sColName);
	}

	// ------------------------------------------------------------------
	// Groups and members
	// ------------------------------------------------------------------

	/** Builds the group of the current groups row, with its members read from the members table. */
	public static CtGroup getGroup(DBHelper oDBHelper, Cursor cGroup) {
		// The cursor must already be on the row. This does not move it.
		if (cGroup == null) return null;
		int nRowID = getInt(cGroup, "_id");
		// Members are found through the group's row id (_id), not its gid.
		String sMembers = getMemberList(oDBHelper, nRowID);
		return new CtGroup(getString(cGroup, "name"), null, getInt(cGroup, "gid"), sMembers,
				getInt(cGroup, "reachme"),
				getString(cGroup, "greeting_id"), getString(cGroup, "greeting_url"),
				getString(cGroup, "avatar_id"), getString(cGroup, "avatar_url"));
	}

	/** The group stored in the given groups row, null if there is none. */
	public static CtGroup getGroupByRowId(DBHelper oDBHelper, int nRowID) {
		return getFirstGroup(oDBHelper, oDBHelper.fetchGroupById(nRowID));
	}

	/** The group with the given name, null if there is none. */
	public static CtGroup getGroupByName(DBHelper oDBHelper, String sGroupName) {
		return getFirstGroup(oDBHelper, oDBHelper.fetchGroupByName(sGroupName));
	}

	private static CtGroup getFirstGroup(DBHelper oDBHelper, Cursor cGroup) {
		CtGroup group = null;
		if (cGroup != null) {
			// Only the first row is used, and the cursor is closed whether or not a row was found.
			if (cGroup.moveToFirst())
				group = getGroup(oDBHelper, cGroup);
			cGroup.close();
		}
		return group;
	}

	/** The stored avatar of the current groups row, null when there is none. */
	public static Bitmap getGroupAvatar(Cursor cGroup) {
		return decodeBitmap(DbUtils.getByteArray(cGroup, "avatar"));
	}

	/** Writes the stored greeting of the current groups row to fGreeting; false when there is none. */
	public static boolean getGroupGreeting(Cursor cGroup, File fGreeting) {
		byte[] abGreeting = DbUtils.getByteArray(cGroup, "greeting");
		// An empty greeting counts as none, and the file is left untouched.
		if (abGreeting == null || abGreeting.length == 0) return false;
		return MyUtils.toFile(abGreeting, fGreeting);
	}

	/** Stores the recorded greeting file in the given groups row. */
	public static boolean updateGroupGreeting(DBHelper oDBHelper, int nGroupRowID, File fGreeting) {
		byte[] abGreeting = MyUtils.toByteArray(fGreeting);
		// Null means the file could not be read, and nothing is stored.
		if (abGreeting == null) {
			if (MyLog.ERROR) MyLog.e(TAG, "updateGroupGreeting:can't read greeting file row=" + nGroupRowID);
			return false;
		}
		return oDBHelper.updateGroupGreeting(nGroupRowID, abGreeting);
	}

	/** Clears the greeting stored in the given groups row. */
	public static boolean removeGroupGreeting(DBHelper oDBHelper, int nGroupRowID) {
		// Storing null is what clears the greeting.
		return oDBHelper.updateGroupGreeting(nGroupRowID, null);
	}

	/** The contact ids of the group's members, comma separated ("" for none, null if unreadable). */
	public static String getMemberList(DBHelper oDBHelper, int nGroupRowID) {
		Cursor cMembers = oDBHelper.fetchMembersByGroupRowId(nGroupRowID);
		// Null here tells an unreadable members table apart from a group with no members, which
		// gives "".
		if (cMembers == null) return null;
		StringBuilder sbMembers = new StringBuilder();
		while (cMembers.moveToNext()) {
			// Ids are joined without spaces, for example contact ids 12 and 57 give "12,57".
			if (sbMembers.length() > 0) sbMembers.append(',');
			sbMembers.append(getLong(cMembers, "contact_id"));
		}
		cMembers.close();
		return sbMembers.toString();
	}

	/** Deletes one members row. */
	public static void deleteMember(DBHelper oDBHelper, Integer IMemberRowId) {
		// The row id must not be null, or unboxing it throws.
		oDBHelper.deleteMember(IMemberRowId.longValue());
	}

	// ------------------------------------------------------------------
	// Messages
	// ------------------------------------------------------------------

	/** The message of the current messages row (its media stay in the row). */
	public static VvmMessage getMessage(Cursor cMesg) {
		if (cMesg == null) return null;
		VvmMessage mesg = new VvmMessage();
		mesg.setID(getString(cMesg, "mid"));
		mesg.setState(getString(cMesg, "state"));
		mesg.setType(getString(cMesg, "type"));
		mesg.setFlagInt(getInt(cMesg, "flag"));
		mesg.setColor(getInt(cMesg, "color"));
		mesg.setDuration(getInt(cMesg, "duration"));
		mesg.setOurDate(getString(cMesg, "ourdate"));
		mesg.setEpochDate(getString(cMesg, "date_epoch"));
		mesg.setCallerID(getString(cMesg, "caller_id"));
		mesg.setCallerName(getString(cMesg, "caller_name"));
		mesg.setAudioUrl(getString(cMesg, "audio_url"));
		mesg.setVideoUrl(getString(cMesg, "video_url"));
		mesg.setThumbUrl(getString(cMesg, "thumb_url"));
		mesg.setAnnotation(getString(cMesg, "annotation"));
		mesg.setPriority(getString(cMesg, "priority"));
		mesg.setPrivateInt(getInt(cMesg, "private"));
		mesg.setS2T(getString(cMesg, "s2t"));
		// Only the value 1 marks a system message. Any other value reads as false.
		mesg.setSysMsg(getInt(cMesg, "sysmsg") == 1);
		return mesg;
	}

	/** The stored message with the server id sMsgID, null if it is not stored. */
	public static VvmMessage getMsgByMsgId(DBHelper oDBHelper, String sMsgID) {
		VvmMessage mesg = null;
		Cursor cMesg = oDBHelper.fetchMsgByMsgId(sMsgID);
		if (cMesg != null) {
			if (cMesg.moveToFirst())
				mesg = getMessage(cMesg);
			cMesg.close();
		}
		return mesg;
	}

	/** Writes the stored audio of the current messages row to fAudio; false when there is none. */
	public static boolean getMessageAudio(Cursor cMesg, File fAudio) {
		byte[] abAudio = DbUtils.getByteArray(cMesg, "audio");
		if (abAudio == null || abAudio.length == 0) return false;
		return MyUtils.toFile(abAudio, fAudio);
	}

	/** The stored video thumbnail of the current messages row, null when there is none. */
	public static Bitmap getMessageVideoThumb(Cursor cMesg) {
		return decodeBitmap(DbUtils.getByteArray(cMesg, "thumb"));
	}

	/** Fetches one message from the server and stores it; false when it could not be fetched. */
	public static boolean fetchMessage_NO_UI(Context context, DBHelper oDBHelper, String sMsgID) {
		if (MyLog.DEBUG) MyLog.d(TAG, "fetchMessage:id=" + MyUtils.STR(sMsgID));
		VvmMessageResponse resp = VvmRequest.getMessage(getLogin(context), getPassword(context), sMsgID);
		// A missing response or a response without a message both count as failure.
		if (resp == null || resp.getMessage() == null) {
			if (MyLog.WARNING) MyLog.w(TAG, "fetchMessage:failed id=" + MyUtils.STR(sMsgID) + " http=" + VvmRequest.getLastHttpResponseCode());
			checkLoginError(context);
			return false;
		}
		return storeMessage(oDBHelper, resp.getMessage());
	}

	/**
	 * Fetches the inbox (only the most recent messages when bRecentOnly) and stores every message,
	 * creating or updating it by its id; a full fetch also removes the stored messages the server
	 * no longer lists. False when the list could not be fetched.
	 */
	public static boolean fetchMsgList_NO_UI(Context context, DBHelper oDBHelper, boolean bRecentOnly) {
		// A full fetch passes -1 instead of the recent count.
		int iMaxCnt = bRecentOnly ? CvConstants.REFRESH_MSG_LIST_RECENT_COUNT : -1;
		boolean bResult = false;
		// This is paired with the closing broadcast below. No path returns in between, so
		// listeners always get both.
		SyncUtils.Broadcast(context, true, SyncConstants.SyncElement.ACTIVITIES.name());
		VvmMessageListResponse resp = VvmRequest.getMessageList(getLogin(context), getPassword(context), null, null, null, iMaxCnt);
		// A null list means the fetch failed. An empty list is a success, and a full fetch then
		// deletes every stored message.
		ArrayList<VvmMessage> listMesg = (resp != null) ? resp.getMsgList(null) : null;
		if (listMesg == null) {
			if (MyLog.WARNING) MyLog.w(TAG, "fetchMsgList:failed http=" + VvmRequest.getLastHttpResponseCode());
			checkLoginError(context);
		} else {
			bResult = true;
			ArrayList<String> listIds = new ArrayList<String>();
			// A failed store does not stop the loop, so every message is still tried. Its id is
			// still recorded, so its stored row is not deleted below.
			for (VvmMessage mesg : listMesg) {
				bResult &= storeMessage(oDBHelper, mesg);
				listIds.add(mesg.getID());
			}
			if (!bRecentOnly) {
				// A full list names every message the server keeps: the others were deleted there
				Cursor cMesgs = oDBHelper.fetchMessages(CvConstants.SORT_BY_DATE);
				// This is skipped when the messages cursor is null, which leaves every stored row
				// in place.
				while (cMesgs != null && cMesgs.moveToNext()) {
					if (!listIds.contains(getString(cMesgs, "mid"))) {
						oDBHelper.deleteMessage(getLong(cMesgs, "_id"));
					}
				}
				if (cMesgs != null) cMesgs.close();
			}
			if (MyLog.DEBUG) MyLog.d(TAG, "fetchMsgList:stored " + listMesg.size() + " messages result=" + bResult);
		}
		SyncUtils.Broadcast(context, false, SyncConstants.SyncElement.ACTIVITIES.name());
		return bResult;
	}

	/** Downloads the message's audio into its row, unless it is already there and not bForce. */
	public static boolean fetchMsgAudio_NO_UI(Context context, DBHelper oDBHelper, String sMsgID, boolean bForce) {
		VvmMessage mesg = getMsgByMsgId(oDBHelper, sMsgID);
		if (mesg == null) return false;
		// Media that is already stored is not downloaded again unless bForce is set. This returns
		// true without any network call.
		if (!bForce && hasMedia(oDBHelper, sMsgID, "audio")) return true;
		byte[] abAudio = AndroidUtils.saveUrlAsBytes(getLogin(context), getPassword(context), mesg.getAudioUrl());
		// An empty download counts as a failure and leaves the row untouched.
		if (abAudio == null || abAudio.length == 0) return false;
		return oDBHelper.updateMessageAudioByMsgID(sMsgID, abAudio);
	}

	/** Downloads the message's video into its row, unless it is already there and not bForce. */
	public static boolean fetchMsgVideo_NO_UI(Context context, DBHelper oDBHelper, String sMsgID, boolean bForce) {
		VvmMessage mesg = getMsgByMsgId(oDBHelper, sMsgID);
		if (mesg == null) return false;
		// A video that is already stored is reused unless bForce is set.
		if (!bForce && hasMedia(oDBHelper, sMsgID, "video")) return true;
		byte[] abVideo = AndroidUtils.saveUrlAsBytes(getLogin(context), getPassword(context), mesg.getVideoUrl());
		if (abVideo == null || abVideo.length == 0) return false;
		return oDBHelper.updateMessageVideoByMsgID(sMsgID, abVideo);
	}

	/** Updates the stored message with this id, or adds it when it is not stored yet. */
	private static boolean storeMessage(DBHelper oDBHelper, VvmMessage mesg) {
		// An empty state or type is stored as "New" or audio, for updates and inserts alike.
		String sState = MyUtils.isEmpty(mesg.getState()) ? "New" : mesg.getState();
		String sType = MyUtils.isEmpty(mesg.getType()) ? VvmMessage.MSG_TYPE_AUDIO : mesg.getType();
		// The media columns are left as they are (null blobs), so a refetch keeps downloaded media
		if (oDBHelper.updateMessage(mesg.getID(), sState, sType, mesg.getFlagInt(), mesg.getColor(), mesg.getDuration(),
				mesg.getOurDate(), mesg.getDateEpochLong(), mesg.getCallerID(), mesg.getCallerName(), mesg.getAudioUrl(),
				mesg.getVideoUrl(), mesg.getThumbUrl(), mesg.getAnnotation(), mesg.getPriority(), mesg.getPrivateInt(),
				null, null, null, mesg.getS2T(), mesg.getSysMsgInt())) {
			// A successful update means the id was already stored, so no second row is created.
			return true;
		}
		long lRowId = oDBHelper.createMessage(mesg.getID(), sState, sType, mesg.getFlagInt(), mesg.getColor(), mesg.getDuration(),
				mesg.getOurDate(), mesg.getDateEpochLong(), mesg.getCallerID(), mesg.getCallerName(), mesg.getAudioUrl(),
				mesg.getVideoUrl(), mesg.getThumbUrl(), mesg.getAnnotation(), mesg.getPriority(), mesg.getPrivateInt(),
				mesg.getS2T(), mesg.getSysMsgInt());
		// A negative row id from createMessage counts as a failure.
		if (lRowId < 0 && MyLog.ERROR) MyLog.e(TAG, "storeMessage:failed id=" + MyUtils.STR(mesg.getID()));
		return lRowId >= 0;
	}

	private static boolean hasMedia(DBHelper oDBHelper, String sMsgID, String sColName) {
		boolean bHasMedia = false;
		Cursor cMesg = oDBHelper.fetchMsgByMsgId(sMsgID);
		if (cMesg != null) {
			if (cMesg.moveToFirst()) {
				byte[] abMedia = DbUtils.getByteArray(cMesg, sColName);
				bHasMedia = (abMedia != null && abMedia.length > 0);
			}
			cMesg.close();
		}
		return bHasMedia;
	}

	/** Tells the screens when the server refused the stored login (HTTP 401). */
	private static void checkLoginError(Context context) {
		// This reads the code of the most recent VvmRequest call, so it must follow the failing
		// request before any other request is made.
		if (VvmRequest.getLastHttpResponseCode() == 401) {
			if (MyLog.WARNING) MyLog.w(TAG, "login refused for " + MyUtils.STR(getLogin(context)));
			context.sendBroadcast(new Intent(SyncConstants.BROADCAST_LOGIN_ERROR));
		}
	}

	private static Bitmap decodeBitmap(byte[] abImage) {
		if (abImage == null || abImage.length == 0) return null;
		try {
			// An undecodable image gives null, the same as no image.
			return BitmapFactory.decodeByteArray(abImage, 0, abImage.length);
		} catch (Exception e) {
			if (MyLog.ERROR) MyLog.e(TAG, "decodeBitmap:e=" + e);
			return null;
		}
	}

	// ------------------------------------------------------------------
	// Contacts
	// ------------------------------------------------------------------

	/** The phone contact behind a contact uri with its numbers, null when it can't be read. */
	public static Member getMember(ContentResolver cr, Uri uriContact) {
		Member member = null;
		Cursor cContact = null;
		try {
			// The column order here matches the indexes 0 to 3 read below, so the two must change
			// together.
			cContact = cr.query(uriContact, new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID }, null, null, null);
			if (cContact != null && cContact.moveToFirst()) {
				member = new Member();
				member.setContactId(cContact.getLong(0));
				member.setLookupKey(cContact.getString(1));
				member.setDisplayName(cContact.getString(2));
				member.setPhotoId(cContact.getLong(3));
			}
		} catch (Exception e) {
			if (MyLog.ERROR) MyLog.e(TAG, "getMember:uri=" + uriContact + " e=" + e);
			// On a read failure no numbers are queried and null is returned.
			member = null;
		} finally {
			if (cContact != null) cContact.close();
		}
		if (member == null) return null;

		Cursor cPhone = null;
		try {
			cPhone = cr.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER, Phone.TYPE },
					Phone.CONTACT_ID + "=?", new String[] { String.valueOf(member.getContactId()) }, null);
			while (cPhone != null && cPhone.moveToNext()) {
				String sNumber = MyUtils.cleanPhoneNumber(cPhone.getString(0));
				// Numbers of the same type overwrite each other, so for a contact with two mobile
				// numbers the last one listed wins. Any type other than mobile, home or work goes
				// to the other number.
				switch (cPhone.getInt(1)) {
				case Phone.TYPE_MOBILE:
					member.setMobilePhone(sNumber);
					break;
				case Phone.TYPE_HOME:
					member.setHomePhone(sNumber);
					break;
				case Phone.TYPE_WORK:
					member.setWorkPhone(sNumber);
					break;
				default:
					member.setOtherPhone(sNumber);
					break;
				}
			}
		} catch (Exception e) {
			// A failure while reading numbers still returns the member, with whatever numbers were
			// read before it.
			if (MyLog.ERROR) MyLog.e(TAG, "getMember:numbers e=" + e);
		} finally {
			if (cPhone != null) cPhone.close();
		}
		return member;
	}

	/** The phone contact with this number (and its friend status when oDBHelper is given), null if none. */
	public static Member getMemberFromNumber(Context context, DBHelper oDBHelper, String sNumber) {
		if (MyUtils.isEmpty(sNumber)) return null;
		long lContactId = AndroidUtils.getContactIdFromNumber(context, sNumber);
		// A non-positive id means no phone contact has this number.
		if (lContactId <= 0) return null;
		Member member = getMember(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, lContactId));
		if (member != null && oDBHelper != null) {
			// The friend status is looked up by the cleaned number.
			member.setSocialStatus(oDBHelper.fetchFriendStatusByNumber(MyUtils.cleanPhoneNumber(sNumber)));
		}
		return member;
	}

	/** The contact photo of a member, null when it has none. */
	public static Bitmap getPhotoFromMember(Context context, Member member) {
		if (member == null) return null;
		return AndroidUtils.getPhotoFromMember(context, member.getContactId());
	}

	/**
	 * What to show for a caller: the network address book contact with this number when there is
	 * one, else the phone contact.
	 */
	public static ContactDisplayInfo findContact(Context context, String sNumber, DBHelper oDBHelper) {
		ContactDisplayInfo cdi = new ContactDisplayInfo();
		// An empty number returns the defaults: no contact found, no name or photo, and type
		// MOBILE.
		if (MyUtils.isEmpty(sNumber)) return cdi;
		String sCleanNumber = MyUtils.cleanPhoneNumber(sNumber);

		ArrayList<MyContact> listContacts = (oDBHelper != null) ? oDBHelper.fetchContactByNumber(sCleanNumber) : null;
		if (listContacts != null && !listContacts.isEmpty()) {
			// Only the first network contact with this number is used.
			MyContact contact = listContacts.get(0);
			cdi.m_bContactFound = true;
			cdi.m_sFirstName = contact.getFirstName();
			cdi.m_sLastName = contact.getLastName();
			cdi.m_bmPhoto = contact.getBitmap();
			// Comparisons use the cleaned number. A stored number in any other form matches
			// nothing and yields OTHER.
			if (MyUtils.isEqual(sCleanNumber, contact.getCellPhone())) {
				cdi.m_numberType = ContactDisplayInfo.NUMBER_TYPE.MOBILE;
			} else if (MyUtils.isEqual(sCleanNumber, contact.getHomePhone()) || MyUtils.isEqual(sCleanNumber, contact.getHomePhone2())) {
				cdi.m_numberType = ContactDisplayInfo.NUMBER_TYPE.HOME;
			} else if (MyUtils.isEqual(sCleanNumber, contact.getBizPhone()) || MyUtils.isEqual(sCleanNumber, contact.getBizPhone2())
					|| MyUtils.isEqual(sCleanNumber, contact.getCompanyPhone())) {
				cdi.m_numberType = ContactDisplayInfo.NUMBER_TYPE.WORK;
			} else {
				cdi.m_numberType = ContactDisplayInfo.NUMBER_TYPE.OTHER;
			}
		}

		// The phone contact is consulted only for a missing photo or a missing name.
		if (cdi.m_bmPhoto == null || (MyUtils.isEmpty(cdi.m_sFirstName) && MyUtils.isEmpty(cdi.m_sLastName))) {
			Member member = getMemberFromNumber(context, oDBHelper, sNumber);
			if (member != null) {
				// Names are taken only when both are empty, so a partial name from the network
				// contact is never mixed with the phone one.
				if (MyUtils.isEmpty(cdi.m_sFirstName) && MyUtils.isEmpty(cdi.m_sLastName)) {
					cdi.m_sFirstName = member.getFirstName();
					cdi.m_sLastName = member.getLastName();
				}
				if (cdi.m_bmPhoto == null)
					cdi.m_bmPhoto = getPhotoFromMember(context, member);
				// The number type comes from the phone contact only without a network contact.
				// Mobile is not tested because MOBILE is already the default.
				if (!cdi.m_bContactFound) {
					if (MyUtils.isEqual(sCleanNumber, member.getHomePhone()))
						cdi.m_numberType = ContactDisplayInfo.NUMBER_TYPE.HOME;
					else if (MyUtils.isEqual(sCleanNumber, member.getWorkPhone()))
						cdi.m_numberType = ContactDisplayInfo.NUMBER_TYPE.WORK;
					else if (MyUtils.isEqual(sCleanNumber, member.getOtherPhone()))
						cdi.m_numberType = ContactDisplayInfo.NUMBER_TYPE.OTHER;
				}
			}
		}
		return cdi;
	}

	/** The phone contact name for a number (never the app's own forwarding contact), null if none. */
	public static String getNameFromNumber(Context context, String sNumber) {
		return ContactManager.getAddressBookContactName(context, sNumber, context.getString(R.string.app_name));
	}

	/** Adds the device contact that holds the forwarding numbers, if it is not there yet. */
	public static void createTPContact(Context context) {
		// The source id is what identifies the forwarding contact. A positive raw contact id means
		// it exists, so it is created at most once.
		if (ContactManager.getRawContactIDBySourceID(context, TP_CONTACT_SOURCE_ID) > 0) return;
		boolean bCreated = ContactManager.createContact(context, null, null, TP_CONTACT_SOURCE_ID, context.getString(R.string.app_name),
				null, null, null, null, null, null,
				TP_CONTACT_LABEL_FWD, TPSVMPreference.getFwdDigits(context),
				TP_CONTACT_LABEL_UNFWD, TPSVMPreference.getUnFwdDigits(context), null, null);
		if (MyLog.INFO) MyLog.i(TAG, "createTPContact:created=" + bCreated);
	}

	/** Puts these forwarding and unforwarding numbers in the forwarding contact, creating it if needed. */
	public static boolean updateTPContact(Context context, String sFwdNum, String sUnFwdNum) {
		long lRawContactID = ContactManager.getRawContactIDBySourceID(context, TP_CONTACT_SOURCE_ID);
		if (lRawContactID <= 0) {
			return ContactManager.createContact(context, null, null, TP_CONTACT_SOURCE_ID, context.getString(R.string.app_name),
					null, null, null, null, null, null,
					TP_CONTACT_LABEL_FWD, sFwdNum, TP_CONTACT_LABEL_UNFWD, sUnFwdNum, null, null);
		}
		boolean bFwd = updateTPContactNumber(context, lRawContactID, TP_CONTACT_LABEL_FWD, sFwdNum);
		boolean bUnFwd = updateTPContactNumber(context, lRawContactID, TP_CONTACT_LABEL_UNFWD, sUnFwdNum);
		// Both labels are updated before the results are combined, so a failed forward update does
		// not skip the unforward one.
		return bFwd && bUnFwd;
	}

	private static boolean updateTPContactNumber(Context context, long lRawContactID, String sLabel, String sNumber) {
		// An empty number leaves the label as it is and counts as success.
		if (MyUtils.isEmpty(sNumber)) return true;
		String sCleanNumber = MyUtils.cleanPhoneNumber(sNumber);
		// A number that is already present means no change is made.
		if (ContactManager.hasNumber(context, lRawContactID, sLabel, sCleanNumber)) return true;
		HashSet<String> hsOld = ContactManager.getNumbers(context, lRawContactID, sLabel);
		if (hsOld != null) {
			// Old numbers under this label are removed first, so the label ends up with the new
			// number only.
			for (String sOld : hsOld) {
				ContactManager.removeCustomNumber(context, lRawContactID, sLabel, sOld);
			}
		}
		return ContactManager.addCustomNumber(context, lRawContactID, sLabel, sNumber);
	}

	// ------------------------------------------------------------------
	// Account and server requests
	// ------------------------------------------------------------------

	/** The stored login (user handle). */
	public static String getLogin(Context context) {
		return TPSVMPreference.getUserHandle(context);
	}

	/** The stored password (PIN). */
	public static String getPassword(Context context) {
		return TPSVMPreference.getPIN(context);
	}

	/** Fetches the offers; TPSVMRequest stores them with the account state. */
	public static boolean getOffers(Context context) {
		VvmOfferResponse resp = TPSVMRequest.getOffers(context);
		return resp != null && resp.isSuccess();
	}

	/** Fetches and stores the app resources. */
	public static boolean getAppConfigs(Context context) {
		return TPSVMRequest.getAppConfigs(context) != null;
	}

	/** Accepts an offer ("paid", "onhold"); the new offers are stored on success. */
	public static boolean acceptOffer(Context context, String sOfferName) {
		VvmAcceptOfferResponse resp = TPSVMRequest.acceptOffer(context, sOfferName);
		return resp != null && resp.isSuccess();
	}

	/** Asks the server to text the PIN to this device. */
	public static boolean sendPIN(Context context) {
		VvmSendPinResponse resp = TPSVMRequest.sendPIN(context);
		return resp != null && resp.isSuccess();
	}

	/** Sends this device's client id with the stored PIN. */
	public static boolean setCID(Context context) {
		VvmSetClientIdResponse resp = TPSVMRequest.setCID(context);
		return resp != null && resp.isSuccess();
	}

	/** Starts the forwarding check; the job id to poll, or null. */
	public static String verifyForwarding(Context context) {
		VvmVerifyForwardingResponse resp = TPSVMRequest.verifyForwarding(context);
		// A job id is returned only when the server reports success.
		return (resp != null && resp.isSuccess()) ? resp.getJobID() : null;
	}

	/** Waits up to sWaitTime seconds for the forwarding check job; its status ("ok", "fail"...) or null. */
	public static String checkJob(Context context, String sJobID, String sWaitTime) {
		VvmVerifyForwardingCheckJobResponse resp = TPSVMRequest.checkJob(context, sJobID, sWaitTime);
		return (resp != null && resp.isSuccess()) ? resp.getStatus() : null;
	}

	/** Fetches the service status and stores it, with its email address and Find Me number. */
	public static boolean fetchStatus_NO_UI_THREAD(Context context) {
		if (!TPSVMRequest.status(context)) {
			AndroidUtils.setLastError(0, "Error Code:" + VvmRequest.getLastHttpResponseCode() + ":" + VvmRequest.getLastResponseCode());
			checkLoginError(context);
			return false;
		}
		// TPSVMRequest.status has stored the status, so it is read back from the preferences here.
		VvmStatusResponse status = TPSVMPreference.getVvmStatus(context);
		if (status != null) {
			// Empty values never overwrite a stored email address or Find Me number.
			if (MyUtils.notEmpty(status.getEmailAddr())) TPSVMPreference.setEmailAddr(context, status.getEmailAddr());
			if (MyUtils.notEmpty(status.getReachMe())) TPSVMPreference.setReachMe(context, status.getReachMe());
		}
		AndroidUtils.setLastError(0, "No Error");
		return true;
	}

	/** fetchStatus_NO_UI_THREAD in the background; marks the status fetched when it succeeds. */
	public static void fetchStatus(final Activity activity) {
		// The application context keeps the background task from holding on to the activity.
		final Context context = activity.getApplicationContext();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean bResult = fetchStatus_NO_UI_THREAD(context);
				// The fetched flag is set only on success, still on the worker thread.
				if (bResult) TPSVMPreference.setFetchedStatus(context, true);
				return Boolean.valueOf(bResult);
			}
		}.execute();
	}

	/** Sets the default greeting (sGreetingId, skipped when empty) plus the "&name=value" settings in sOther. */
	public static boolean setGreetingDefault(Context context, String sGreetingId, String sOther) {
		CSFGreetingSettingsResponse resp = CSFRequest.updateGreetingSettings(getLogin(context), getPassword(context), sGreetingId, sOther);
		return resp != null && resp.isSuccess();
	}

	/** The play url of a greeting, null when the server gives none. */
	public static String getGreetingUrl(Context context, String sGreetingId) {
		CSFPlayPersonalGreetingResponse resp = CSFRequest.getGreetingUrl(getLogin(context), getPassword(context), sGreetingId);
		return (resp != null && resp.isSuccess()) ? resp.getPlayUrl() : null;
	}

	/** Sends the pending app log entries to the server, and drops them once it has them. */
	public static void syncAppLogs(Context context) {
		String sLogin = getLogin(context);
		// Without a login nothing is sent and the entries stay pending.
		if (MyUtils.isEmpty(sLogin)) return;
		UmLibDb umLibDb = UmLibDb.getInstance(context);
		if (!umLibDb.open()) return;
		String sLog = umLibDb.getLogEntries();
		// An empty log means no request is made.
		if (MyUtils.isEmpty(sLog)) return;
		CsfLogResponse resp = CSFRequest.log(sLogin, getPassword(context), sLog);
		if (resp != null && resp.isSuccess()) {
			// Entries are dropped only after the server accepts them, so a failed send is retried
			// on the next call.
			umLibDb.deleteLogEntries();
		} else if (MyLog.ERROR_LOCAL) {
			MyLog.le(TAG, "syncAppLogs:failed http=" + CSFRequest.getLastHttpResponseCode());
		}
	}

	/** Registers with the push service and sends the id to the server, with the stored login. */
	public static void initPush(Context context, boolean bForce) {
		GcmUtils.initPush(context, bForce, getLogin(context), getPassword(context));
	}

	/** Wipes the stored preferences, messages and groups (logout). */
	public static void clearApplicationData(Context context) {
		if (MyLog.INFO) MyLog.i(TAG, "clearApplicationData");
		TPSVMPreference.removeAll(context);
		DBHelper oDBHelper = DBHelper.getInstance(context);
		// The store is opened before deleting. Messages and groups go, but not the members table.
		oDBHelper.open();
		oDBHelper.deleteMessages();
		oDBHelper.deleteGroups();
	}

	// ------------------------------------------------------------------
	// Dialing, sharing and dialogs
	// ------------------------------------------------------------------

	/** Dials the unforward digits (the stored ones when sNumber is empty). */
	public static void dialUnFwdDigits(Activity activity, String sNumber, int nRequestCode) {
		// An empty number falls back to the stored unforward digits.
		if (MyUtils.isEmpty(sNumber)) sNumber = TPSVMPreference.getUnFwdDigits(activity);
		AndroidUtils.dialNumber(activity, sNumber, nRequestCode);
	}

	/** Dials the stored forward digits. */
	public static void dialFwdDigits(Activity activity, int nRequestCode) {
		AndroidUtils.dialNumber(activity, TPSVMPreference.getFwdDigits(activity), nRequestCode);
	}

	/** Opens the share screen for a message. */
	public static void share(Activity activity, String sCallerId, String sSubject, String sText, File fMedia, String sUrl,
			String sMsgId, int iMsgType) {
		Intent intent = new Intent(activity, ShareVoicemailActivity.class);
		intent.setAction(Intent.ACTION_SEND);
		// Video messages are shared as 3GPP video, and everything else as AMR audio.
		intent.setType(iMsgType == VvmMessage.INT_MSG_TYPE_VIDEO ? "video/3gpp" : "audio/amr");
		intent.putExtra(Intent.EXTRA_PHONE_NUMBER, sCallerId);
		intent.putExtra(Intent.EXTRA_SUBJECT, sSubject);
		intent.putExtra(Intent.EXTRA_TEXT, sText);
		// A stream is attached only when there is a media file. The url and message id extras go
		// along in any case.
		if (fMedia != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fMedia));
		intent.putExtra("tpsvm.content.intent.extra_url", sUrl);
		intent.putExtra("tpsvm.content.intent.extra_id", sMsgId);
		intent.putExtra("tpsvm.content.intent.extra_msgtype", iMsgType);
		activity.startActivity(intent);
	}

	/** Shows the generic "try again later" error, with the last error text when there is one. */
	public static void showErrorMsg(Activity activity) {
		String sMsg = "There was a problem communicating with the server. Please try again later.";
		// The last error text is appended only when its code is not 0.
		if (AndroidUtils.getLastErrorCode() != 0) sMsg += " (" + AndroidUtils.getLastErrorMsg() + ")";
		AndroidUtils.showGenericDialog(activity, "Error", sMsg, false);
	}

	/** Shows the error dialog of the type (AndroidUtils.ERROR_TYPE_NETWORK or _SYSTEM) with an OK button. */
	public static void showErrorDialog(Activity activity, int iErrorType) {
		final AlertDialog alertDialog = getErrorDialog(activity, iErrorType);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
			}
		});
		alertDialog.show();
	}

	/** Builds, without showing or buttons, the error dialog of the type (1 network, else system). */
	public static AlertDialog getErrorDialog(Activity activity, int iErrorType) {
		// The dialog is created without buttons. showErrorDialog adds OK, and other callers add
		// their own.
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		if (iErrorType == AndroidUtils.ERROR_TYPE_NETWORK) {
			alertDialog.setTitle(activity.getString(R.string.error_network_title));
			alertDialog.setMessage(activity.getString(R.string.error_network_text));
		} else {
			alertDialog.setTitle("Error");
			alertDialog.setMessage("There was a problem processing your request. Please try again later.");
		}
		return alertDialog;
	}

	/** Tells the user the server refused the stored login; OK clears the data and restarts at the start screen. */
	public static void showReloginDialog(final Context context) {
		//-- Inform the User
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

		builder.setTitle("Re-login");

		int iNotifBarLogo = R.drawable.ic_notifbar_logo;
		// A brand's logo replaces the default notification bar logo.
		if (CimVvm.BRAND != CimVvm.Brand.NONE) iNotifBarLogo = CimVvm.BRAND.getNotifBarLogoDrawableResourceId();
		builder.setIcon(iNotifBarLogo);

		builder.setMessage("Your login credentials may have changed. Please re-login.");

		// OK is the only button. Dismissing the dialog any other way keeps the data and stays on
		// the current screen.
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				// Data is cleared before the restart, so the start screen finds no stored login.
				VmUtils.clearApplicationData(context);
				MyUtils.restart(context, StartupActivity.class);
			}
		});
		builder.show();
	}

	/** Same as AndroidUtils.showGenericDialog. */
	public static void showGenericDialog(Activity activity, String sTitle, String sMessage, boolean bClose) {
		AndroidUtils.showGenericDialog(activity, sTitle, sMessage, bClose);
	}

	/** Registers a screen under a key so that finishActivity(key) can close it later. */
	public static void addToHistory(String sKey, Activity activity) {
		// A weak reference keeps the registry from holding a finished screen in memory.
		// Registering under the same key replaces the earlier screen.
		m_mapHistory.put(sKey, new WeakReference<Activity>(activity));
	}

	/** Finishes the screen registered under the key, if it is still there. */
	public static void finishActivity(String sKey) {
		// The key is removed, so a registered screen is finished at most once. A screen that has
		// already been collected is skipped.
		WeakReference<Activity> refActivity = m_mapHistory.remove(sKey);
		Activity activity = (refActivity != null) ? refActivity.get() : null;
		if (activity != null) {
			if (MyLog.DEBUG) MyLog.d(TAG, "finishActivity:" + sKey);
			activity.finish();
		}
	}
}
