/*
 * Static routines that pull data from remote services into the local database and preferences and
 * push local contacts back, plus two AsyncTasks that run greeting operations off the UI thread.
 * fetchAll_NO_UI brackets the contact, app config and offer fetches with start and end broadcasts,
 * then syncs app logs. fetchContacts reconciles the server contact list with local rows keyed by
 * address-book id, then downloads avatars. The greeting methods store the server's list and
 * settings in preferences and refresh CSFGreetings.
 */
package com.norrolor.android.cimvvm.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.norrolor.android.cimvvm.model.CSFGreetings;
import com.norrolor.android.cimvvm.model.MyContact;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.csf.CSFCreateUpdateGreetingResponse;
import com.norrolor.api.csf.CSFGreetingListResponse;
import com.norrolor.api.csf.CSFGreetingSettingsResponse;
import com.norrolor.api.csf.CSFRequest;
import com.norrolor.api.ct.CtContact;
import com.norrolor.api.ct.CtContactsResponse;
import com.norrolor.api.ct.CtCreateUpdateContactResponse;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.api.ct.CtResponse;
import com.norrolor.api.vr.VRRequest;
import com.norrolor.misc.SyncConstants;
import com.norrolor.net.NetworkUtils;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.ElapsedTime;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;
import com.norrolor.utils.SyncUtils;

import org.apache.http.HttpStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

public class CvSyncUtils extends SyncUtils
{
	private static final String TAG = "CvSyncUtils";
	
	/**
	 * File name attached to every avatar upload in pushContact, alongside the fixed form name
	 * "avatar".
	 */
	public final static String CT_AVATAR_FILE_NAME = "avatar.jpg";
	/**
	 * Delegates to the two-argument form with bSendBroadcast set to false.
	 */
	public static boolean fetchAll_NO_UI(Context ctx)
	{
		
		boolean bSendBroadcast = false;
		
		return fetchAll_NO_UI(ctx, bSendBroadcast);
	}

	/**
	 * Each fetch result is combined with &=, which always evaluates its right side, so every fetch
	 * runs even after an earlier one fails. For example, contacts false, configs true and offers
	 * true still runs all three and returns false.
	 */
	public static boolean fetchAll_NO_UI(Context ctx, boolean bSendBroadcast)
	{
		ElapsedTime timerFdc = new ElapsedTime();
		boolean retval = true;
		
		// The true and false broadcasts under the ALL element name bracket the three fetches.
		Broadcast(ctx, true, SyncConstants.SyncElement.ALL.name());
		
		MyUtils.TimeStamp2(MyUtils.INIT);

		retval &= fetchContacts(ctx);
		retval &= fetchAppConfigs_NO_UI(ctx);
		retval &= fetchOffers_NO_UI(ctx);
		
		Broadcast(ctx, false, SyncConstants.SyncElement.ALL.name());
		
		// Log sync runs after the closing broadcast, whether or not the fetches succeeded.
		VmUtils.syncAppLogs(ctx);
		
		return retval;
	}
	
	public static boolean fetchAppConfigs_NO_UI(Context ctx)
	{
		return VmUtils.getAppConfigs(ctx);
	}
	
	/**
	 * The outcome is only logged, at debug level, and the VmUtils result is returned as is.
	 */
	public static boolean fetchOffers_NO_UI(Context ctx)
	{
		boolean bFetchOffersResult = VmUtils.getOffers(ctx);
		
		if (bFetchOffersResult)
		{
			if (MyLog.DEBUG)
			{
				MyLog.d(TAG, "SyncUitls:fetchOffers_NO_UI:Offers Fetched Successsfully!");
			}
		}
		else
		{
			if (MyLog.DEBUG)
			{
				MyLog.d(TAG, "SyncUitls:fetchOffers_NO_UI:Failed to fetch offers...");
			}
		}

		return bFetchOffersResult;
	}
		
	/**
	 * Returns true only when no response object was received and CtRequest's last recorded
	 * response code is 401; any non-null response gives false, whatever its content. Because the
	 * code is read from static state, call this right after the CtRequest call being judged.
	 */
	public static boolean checkForAuthError(Context ctx, CtResponse ctResp)
	{
 		int nLastResponseCode = 0;
 		boolean bLoginError = false;

 		if (ctResp == null)
 		{
 			nLastResponseCode = CtRequest.getLastResponseCode();
 		
 			// If we had a problem related to authentication/login than we should return
 			if (nLastResponseCode == HttpStatus.SC_UNAUTHORIZED)
 			{
 				bLoginError = true;
 			}
 		}
 		
 		return bLoginError;
	}
	
	
	/**
	 * Returns false when the request yields nothing, the server reports failure, or the contact
	 * list is null, and in these cases no local contact is changed. Otherwise it returns true,
	 * even if some avatar downloads fail.
	 */
	public static boolean fetchContacts(Context ctx)
	{
 		boolean result = true;
 		
		DBHelper dbHelper = null;
		String sNumber = null;
		String sPin = null;
 		CtContactsResponse oContactsResp = null;
 		CtContact ctContact = null;
 		MyContact myContact = null;
 		MyContact myTmpContact = null;
 		SparseArray<MyContact> saContactsWithAddrBkId = null;
 		byte[] abAvatar;
 		ArrayList<CtContact> arContacts;
		ArrayList<MyContact> arContactsWithNewAvatars;
 	        

if (MyLog.ERROR_LOCAL) {MyLog.le(TAG, "fetchContacts"); }

 		// Credentials here come from TPSVMPreference, whereas the greeting methods below use
 		// VmUtils.getLogin and getPassword.
 		sNumber = TPSVMPreference.getUserHandle(ctx);
 		sPin = TPSVMPreference.getPIN(ctx);

 		oContactsResp = CtRequest.getContacts(sNumber, sPin);

 		if (oContactsResp == null)
 		{
 			if (MyLog.INFO)
 			{
 				MyLog.i(TAG, "Failed to fetch customers http error code:" + CtRequest.getLastHttpResponseCode());
 			}

 			checkForAuthError(ctx, oContactsResp);
 			
 			result = false;
 		}
 		else if (oContactsResp.isSuccess())
		{
			arContacts = oContactsResp.getContacts();

 			// After obtaining a list of contacts open the database and 
 			// perform the following on each contact...
 			//   a. If this contact does not have an entry within our local contact list (by AddrBkId)
 			//       i. Create new contact locally
 			// If this contact does already exist, then
 			//  a. update the local copy

 			// After all update/insert operations take place remove any contact we contained locally
 			// but were not in the web services list
 			
 			dbHelper = DBHelper.getInstance(ctx);
 			dbHelper.open();
 			// Local contacts keyed by address-book id. Entries matched by the server list are
 			// removed in the loop below, so whatever remains afterwards is deleted.
 			saContactsWithAddrBkId = dbHelper.fetchContactsWithAddrBkIds();

 			if (arContacts != null)
 			{
	 			for (ListIterator<CtContact> iter = arContacts.listIterator(); iter.hasNext();)
	 			{
	 				ctContact = iter.next();
	
	 				// Without a local map, every server contact is created and the deletion loop
	 				// further down does nothing.
	 				if (saContactsWithAddrBkId != null)
	 				{
		 				myContact = saContactsWithAddrBkId.get(ctContact.getAddrBkId());
		 			
		 				if (myContact == null)
		 				{
							if (MyLog.ERROR_LOCAL){MyLog.le(TAG, "fetchContacts:Creating addrbkid=" + ctContact.getAddrBkId() + " first=" + MyUtils.STR(ctContact.getFirstName()) + " last=" + MyUtils.STR(ctContact.getLastName())); }
			
							dbHelper.createContact(ctContact);
		 				}
		 				else
		 				{
			 				// Contact existis locally so lets update
							if (MyLog.ERROR_LOCAL){MyLog.le(TAG, "fetchContacts:updating addrbkid=" + ctContact.getAddrBkId() + " first=" + MyUtils.STR(ctContact.getFirstName()) + " last=" + MyUtils.STR(ctContact.getLastName())); }

							dbHelper.updateContactUsingAddrBkId(ctContact, ctContact.getAddrBkId(), 0, SyncConstants.SYNC_STATE_SYNCED);
			 				// Removing the matched entry is what spares this contact from
			 				// deletion. Example: local ids are 5 and 7 and server ids are 5 and 9.
			 				// Contact 5 is updated and removed from the map, 9 is created, and 7
			 				// stays in the map and is deleted.
			 				saContactsWithAddrBkId.remove(ctContact.getAddrBkId());
		 				}
	 				}
	 				else
	 				{
						if (MyLog.ERROR_LOCAL){MyLog.le(TAG, "fetchContacts:Creating2 addrbkid=" + ctContact.getAddrBkId() + " first=" + MyUtils.STR(ctContact.getFirstName()) + " last=" + MyUtils.STR(ctContact.getLastName())); }

 						// Insert the contact into the the database
 						dbHelper.createContact(ctContact);
	 				}
	 			}
	 			
	 			// Now remove all local contacts that didn't come from the web services
	 			for (int iIdx = 0;saContactsWithAddrBkId != null && iIdx < saContactsWithAddrBkId.size(); iIdx++)
	 			{
	 				// Deletions go only to the database, so the map's size and keyAt indexes stay
	 				// stable during this loop.
	 				myContact = saContactsWithAddrBkId.get(saContactsWithAddrBkId.keyAt(iIdx));

	 				if (myContact != null)
					{
						if (MyLog.ERROR_LOCAL){MyLog.le(TAG, "fetchContacts:Deleting[" + iIdx + "] addrbkid=" + myContact.getAddrBkId() + " first=" + MyUtils.STR(myContact.getFirstName()) + " last=" + MyUtils.STR(myContact.getLastName())); }
						
						dbHelper.deleteContact(myContact.getAddrBkId());
					}
	 				else
	 				{
						if (MyLog.ERROR_LOCAL){MyLog.le(TAG, "fetchContacts:can't find contact to delete skipping[" + iIdx + "]"); }
	 				}
	 			}

	 			// Download the pictures of all contacts with new avatars
	 			arContactsWithNewAvatars = dbHelper.fetchContactsWithNewAvatars();

	 			// So loop through each and look up the image by their AddrBkId and update
	 			
				abAvatar = null;
				// Avatars are fetched only after the create, update and delete passes have written
				// the contact table. Each URL that passes isValidUrl is downloaded with the
				// VmUtils login and password.
				for (ListIterator<MyContact> iter = arContactsWithNewAvatars.listIterator(); iter.hasNext();)
				{
					myTmpContact = iter.next();
					
					if (NetworkUtils.isValidUrl(myTmpContact.getAvatarUrl()))
					{
						abAvatar = NetworkUtils.readBytesFromNetwork(
								VmUtils.getLogin(ctx),
								VmUtils.getPassword(ctx),
								myTmpContact.getAvatarUrl());
						
						// A null result counts as a failed download; the stored avatar is not
						// updated and the method's result is unaffected.
						if (abAvatar != null)
						{
							if (MyLog.ERROR_LOCAL){MyLog.le(TAG, "fetchContacts:Saving Avatar AddrBkId=" + myTmpContact.getAddrBkId() + " bytes=" +abAvatar.length  + " url=" + MyUtils.STR(myTmpContact.getAvatarUrl())); }

							// Now that we have the pic bytes save them locally
							dbHelper.updateContactsAvatar(myTmpContact.getAddrBkId(),
									abAvatar, myTmpContact.getAvatarTag(), 0, SyncConstants.SYNC_STATE_SYNCED);
						}
						else
						{
							if (MyLog.ERROR_LOCAL){MyLog.le(TAG, "fetchContacts:Failed to retrieve Avatar AddrBkId=" + myTmpContact.getAddrBkId() + " url=" + MyUtils.STR(myTmpContact.getAvatarUrl())); }
						}
					}
					else
					{
						if (MyLog.ERROR_LOCAL){MyLog.le(TAG, "fetchContacts:invalid avatar url AddrBkId=" + myTmpContact.getAddrBkId() + " url=" + MyUtils.STR(myTmpContact.getAvatarUrl())); }
					}
				}

				if (MyLog.ERROR_LOCAL)
				{
					MyLog.le(TAG, "fetchContacts:DEBUGGING and TESTING REMOVE THIS LATER");
					arContactsWithNewAvatars = dbHelper.fetchContactsWithNewAvatars();
				}
 			}
 			else
 			{
 				if (MyLog.INFO)
 				{
 					MyLog.i(TAG, "fetchContacts:empty list");
 				}
 				
 				// A success response with a null list is still reported as failure. Because the
 				// deletion loop sits inside the non-null branch, no local contact is removed.
 				result = false;
 			}
 		}
 		else
		{
 			result = false;
		}

		return result;
	}
	
	/**
	 * Pushes each contact returned by fetchLocalContacts and combines the outcomes with &=, so
	 * every contact is attempted even after a failure. With three contacts where the second fails,
	 * the third is still pushed and false is returned. A null list returns true.
	 */
	public static boolean pushLocalContacts(Context ctx)
	{
 		boolean bResult = true;
 		MyContact myContact = null;
		DBHelper dbHelper = null;
		ArrayList<MyContact> alMyContacts = null;
 	
 		dbHelper = DBHelper.getInstance(ctx);
 		dbHelper.open();
 		alMyContacts = dbHelper.fetchLocalContacts();
 			
 		if (alMyContacts != null)
 		{
 			int i = 0;
 			for (java.util.ListIterator<MyContact> iterMyContact = alMyContacts.listIterator(); iterMyContact.hasNext();)
 			{
 				myContact=iterMyContact.next();
 				
 				if (MyLog.ERROR_LOCAL){MyLog.le(TAG, "pushLocalContact:[" + i++ + "] addrbkid=" + myContact.getAddrBkId() + " first=" + MyUtils.STR(myContact.getFirstName()) + " last=" + MyUtils.STR(myContact.getLastName())); }
 				
 				bResult &= pushContact(ctx, dbHelper, myContact);
 			}
 		}

		return bResult;
	}
	
	/**
	 * Returns false for a null contact, a missing or unsuccessful server response, or when no
	 * local row was updated. It returns true only after the server accepted the contact and its id
	 * was written back locally.
	 */
	public static boolean pushContact(Context ctx, DBHelper dbHelper, MyContact myContact)
	{
		boolean result = false;
		
 		String sNumber = null;
 		String sPin = null;
 		int iAddrBkId = 0;
 		int iNumUpdated = 0;
 		CtCreateUpdateContactResponse updateResp = null;

 		if (myContact == null)
 		{
 			return result;
 		}
 		
 		sNumber = TPSVMPreference.getUserHandle(ctx);
 		sPin = TPSVMPreference.getPIN(ctx);
 		iAddrBkId = myContact.getAddrBkId();
 	
 		// Negative ids are sent as 0, so for example -3 goes out as 0.
 		if (iAddrBkId < 0)
 		{
 			iAddrBkId = 0;
 		}
 		
 		// First update the contact via the Internet 
 		updateResp = CtRequest.createUpdateContact(
 				sNumber, sPin,
 				null, iAddrBkId,
 				MyUtils.nullOnEmpty(myContact.getFirstName()),
 				MyUtils.nullOnEmpty(myContact.getLastName()),
 				MyUtils.nullOnEmpty(myContact.getHomePhone()),
 				MyUtils.nullOnEmpty(myContact.getBizPhone()),
 				MyUtils.nullOnEmpty(myContact.getCellPhone()),
 				MyUtils.nullOnEmpty(myContact.getOtherPhone()),
 				"avatar", // hard coded res's 
 				CT_AVATAR_FILE_NAME,  // hard coded res's
 				myContact.getAvatar()
 		);

 		if (updateResp != null && updateResp.isSuccess())
 		{
 			
 			// The id returned by the server replaces the one that was sent, and the local row is
 			// updated to carry it with state SYNCED.
 			iAddrBkId = updateResp.getABID();
 			
 			iNumUpdated = dbHelper.updateContactsAddrBkId(myContact, iAddrBkId, 0, SyncConstants.SYNC_STATE_SYNCED);
 			
 			if (MyLog.ERROR_LOCAL){MyLog.le(TAG, "pushContact:updating local copy iNumUpdated = " + iNumUpdated);}
 			
 			if (iNumUpdated > 0)
 			{
 				result = true;
 			}
 		}
 		
 		return result;
	}
	
/**
 * Returns true once a greeting list with a non-null joResp has been stored, even if the settings
 * request fails. Settings are written only when that response succeeds with a non-null value.
 */
public static boolean fetchGreetings_NO_UI(Context ctx, boolean bForce)
	{
	if (MyLog.DEBUG) {MyLog.d(TAG, "Fetch greeting cALLED"); }

	boolean result = false;
	
	
	String sNumber = VmUtils.getLogin(ctx);
	String sPIN = VmUtils.getPassword(ctx);
	
    CSFGreetingListResponse oGreetingsResp = CSFRequest.greetings(sNumber, sPIN);
	
    if (oGreetingsResp != null && oGreetingsResp.joResp != null)
    {
    	TPSVMPreference.setGreetings(ctx, oGreetingsResp.joResp);
    	
    	CSFGreetingSettingsResponse oSettingsResp = CSFRequest.getGreetingSettings(sNumber, sPIN);
    	if (oSettingsResp != null)
    	{
	    	if (oSettingsResp.isSuccess())
	    	{
	    		if (oSettingsResp.getSuccessVal() != null)
	    		{
	    			TPSVMPreference.setGreetingSetting(ctx, oSettingsResp.getSuccessVal());
	    		}
	    	}
    	}
    	//update global greetings object
    	CSFGreetings.refresh(ctx);
    	    	
		result = true;
    }
    return result;
	}

	/**
	 * Reads the whole file into a byte array sized by available() and uploads it under the given
	 * id. Returns false when no response comes back; otherwise returns the response's success
	 * flag.
	 */
	public static boolean saveGreetingOnServer(Context ctx, File file, String id)
	{
			byte[] abAudio = null;

			String sNumber = VmUtils.getLogin(ctx);
			String sPIN = VmUtils.getPassword(ctx);
			try
			{
				FileInputStream fileInputStream=null;
				 
			    fileInputStream = new FileInputStream (file) ;
			    BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
			    try
			    {
			    	abAudio = new byte[bufferedInputStream.available()];
			    	bufferedInputStream.read(abAudio);
			    }
			    finally
			    {
			    	// Closing the buffered stream also closes the FileInputStream it wraps, and
			    	// finally does so even when reading throws.
			    	bufferedInputStream.close();
			    }
			}
			catch (IOException e)
			{
				// After a read error, abAudio is still null when it is passed to
				// createUpdateGreeting below.
				if (MyLog.ERROR){MyLog.e("CvSyncUtils","exception uploading greeting: " + id + " exc: " + e.getMessage());}
			}
	        CSFCreateUpdateGreetingResponse resp = CSFRequest.createUpdateGreeting(sNumber, sPIN, abAudio, id);
	        return (resp!=null)?resp.getSuccess():false; 
	}
	

	/**
	 * Runs fetchGreetings_NO_UI on a background thread and shows an indeterminate progress dialog
	 * only when isBlocking is set. The dialog is created in onPreExecute and dismissed in
	 * onPostExecute, both on the UI thread, and the fetch result is only logged.
	 */
	public static class FetchGreetingTask extends AsyncTask<Void, Void, Boolean>
	{
		ProgressDialog m_dialogProgress = null;
		Context mCtx = null;
		boolean isBlocking = false;
	
		public FetchGreetingTask(Context ctx, boolean isBlocking)
		{
			super();
			this.mCtx = ctx;
			this.isBlocking = isBlocking;
		}
		
		@Override
		protected void onPreExecute()
		{
			// If showing the dialog throws, the assignment never happens, so m_dialogProgress
			// stays null and onPostExecute skips dismissal.
			try
			{
				if (MyLog.DEBUG) MyLog.d(TAG, "showing progress");
				if (isBlocking)
					m_dialogProgress = ProgressDialog.show(mCtx, null, "Please wait...", true);
			}
			catch (Exception e)
			{
				if (MyLog.ERROR) {MyLog.e(TAG, "Couldn't create dialog e:" + e); }
			}
		}
	
		@Override
		protected void onPostExecute(Boolean bResult)
		{
			if (MyLog.DEBUG) {MyLog.e(TAG, "ending progress" + bResult); }
			
			if (m_dialogProgress != null)
			{
				try
				{
					m_dialogProgress.dismiss();
				}
				catch (Exception ex)
				{
					if (MyLog.ERROR) {MyLog.e("FetchGreetingTask", "Couldn't dismiss dialog e:" + ex); }
				}
			}
		}
	
		@Override
		protected Boolean doInBackground(Void... params)
		{
			if (MyLog.DEBUG) {MyLog.e(TAG, "start progress"); }
			
			return CvSyncUtils.fetchGreetings_NO_UI(mCtx, true);
		}
	}
	
	/**
	 *  Uploads a greeting, optionally sets the other greeting as default,
	 *  then refreshes the greetings.
	 * */ 
	public static class SaveGreetingTask extends AsyncTask<Void, Void, Boolean>
	{
		private static final String TAG = "SaveGreetingTask";
		boolean closeAfter = false;
		File file = null; 
		String id = ""; 
		/**
		 * Must be an Activity, because onPostExecute casts it both to show the error dialog and to
		 * finish.
		 */
		Context context;
		ProgressDialog m_dialogProgress = null;
		/**
		 * Version written into the renamed file after a successful save; it stays -1 unless
		 * setAnticipatedVersion is called before execution.
		 */
		int anticipatedVersion = -1;
		/**
		 * When non-empty, this greeting is made the default after the upload.
		 */
		String other = "";
		
		public SaveGreetingTask(Context c, boolean doClose, File file, String id, String other)
		{
			context = c;
			this.closeAfter = doClose;
			this.file=file;
			this.id=id;
			this.other = other;
		}
		
    	public void setAnticipatedVersion(int ver)
    	{
    		anticipatedVersion = ver;
    	}
		
		@Override
		protected void onPreExecute()
		{
			if (MyLog.INFO){MyLog.i(TAG, "onPreExecute");}
			// Unlike in FetchGreetingTask, the dialog is always shown here and its creation is not
			// guarded.
			m_dialogProgress = ProgressDialog.show(context, "", "Saving ...", true);
		}

		@Override
		protected void onPostExecute(Boolean bResult)
		{
			if (MyLog.DEBUG){MyLog.d(TAG, "onPostExecute: result" + bResult);}
			if (m_dialogProgress != null)
			{
				try
				{
					m_dialogProgress.dismiss();
				}
				catch (Exception ex)
				{
					if (MyLog.DEBUG){MyLog.d(TAG, "Couldn't dismiss dialog e:" + ex);}
				}
			}
			
			if (!bResult)
			{
				if (MyLog.ERROR) {MyLog.e(TAG, "failed save"); }
				// The error text is derived from VRRequest's last response code.
				VmUtils.showErrorDialog((Activity) context,
				     	AndroidUtils.interpretLastResponseCode(VRRequest.getLastResponseCode()));
			}
			
		    else
		    {
		    	String existingfilename = file.getAbsolutePath();
		    	if (!MyUtils.isEmpty(existingfilename))
		    	{
		    		// Example: a path ending in "greet*3" with anticipatedVersion 4 splits into
		    		// "...greet" and "3", and the file is renamed to "...greet*4".
		    		String[] split = existingfilename.split("\\*");
		    		// file names have the form "name*version";
		    		// if this has no * then there is no version to update
			    	if (split.length > 1)
			    	{
		    			existingfilename = split[0];
				    	existingfilename = existingfilename + "*" + anticipatedVersion;
				    	boolean infoWorked = file.renameTo(new File(existingfilename));
				    	if (MyLog.DEBUG) {MyLog.d(TAG, "MyLog filerename swap: " + existingfilename);}
			    	}
		    	}
		    }
			
			// The activity is finished only on success and only when closeAfter was set.
			if (bResult && closeAfter && context!=null)
			{
		    	((Activity)context).finish();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			//SaveGreetingOnServer on worker thread (long operation)
			if (MyLog.DEBUG){MyLog.d(TAG, "doInBack");}
			// Results are combined with the non-short-circuit &, so the greeting refresh always
			// runs. For example, upload true, default false and refresh true returns false.
			boolean state = saveGreetingOnServer(context, file, id);
			if (!MyUtils.isEmpty(other))
				state = state & VmUtils.setGreetingDefault(context, "", other);
			
			return (state & fetchGreetings_NO_UI(context,true));
		}
	}	
	

}
