/*
 * Holds one phone-book contact as an id, lookup key, display name, four phone slots, a photo id
 * and a status string, all set through setters. Read helpers derive first and last names from the
 * display name or pick the first non-empty value in a fixed order. The provider helpers turn the
 * id and lookup key into Contacts content URIs.
 */
package com.norrolor.android.cimvvm.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;

import com.norrolor.utils.MyUtils;

public class Member {
	/**
	 * Stays 0 until setContactId is called, and getContactUri and getMSID use it as is.
	 */
	private long m_lContactId = 0;
	private String m_sLookupKey = null;
	private String m_sDisplayName = null;
	private String m_sHomePhone = null;
	private String m_sWorkPhone = null;
	private String m_sMobilePhone = null;
	private String m_sOtherPhone = null;
	private long m_lPhotoId = 0;	// id into phone contact photos..
	private String m_sSocialStatus = null;

	public Member() {
	}

	
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//	Setters - Getters
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void setContactId(long lContactId) {
		m_lContactId = lContactId;
	}
	
	public long getContactId() {
		return m_lContactId;
	}
	
	public String getContactIdString() {
		return "" + m_lContactId;
	}
	
	public void setLookupKey(String sLookupKey) {
		m_sLookupKey = sLookupKey;
	}
	
	public String getLookupKey() {
		return m_sLookupKey;
	}

	public void setDisplayName(String sDisplayName) {
		m_sDisplayName = sDisplayName;
	}
	
	public String getDisplayName() {
		return m_sDisplayName;
	}

	/**
	 * Returns the text before the first space, e.g. "Ann Marie Lee" gives "Ann" and "Cher" gives
	 * "Cher"; returns null when MyUtils.isEmpty reports the name empty.
	 */
	public String getFirstName() {
		String sFirstName = null;
		if (!MyUtils.isEmpty(m_sDisplayName)) {
			String[] arrNames = m_sDisplayName.split(" ");
			if ((arrNames != null) && (arrNames.length > 0)) {
				sFirstName = arrNames[0];
			}
		}
		return sFirstName;
	}

	/**
	 * Needs at least two space-separated parts and returns the last: "Ann Marie Lee" gives "Lee",
	 * but "Cher" gives null even though getFirstName returns "Cher".
	 */
	public String getLastName() {
		String sLastName = null;
		if (!MyUtils.isEmpty(m_sDisplayName)) {
			String[] arrNames = m_sDisplayName.split(" ");
			if ((arrNames != null) && (arrNames.length > 1)) {
				sLastName = arrNames[arrNames.length-1];
			}
		}
		return sLastName;
	}

	public void setHomePhone(String sHomePhone) {
		m_sHomePhone = sHomePhone;
	}
	
	public String getHomePhone() {
		return m_sHomePhone;
	}
	
	public void setWorkPhone(String sWorkPhone) {
		m_sWorkPhone = sWorkPhone;
	}
	
	public String getWorkPhone() {
		return m_sWorkPhone;
	}

	public void setMobilePhone(String sMobilePhone) {
		m_sMobilePhone = sMobilePhone;
	}
	
	public String getMobilePhone() {
		return m_sMobilePhone;
	}

	public void setOtherPhone(String sOtherPhone) {
		m_sOtherPhone = sOtherPhone;
	}
	
	public String getOtherPhone() {
		return m_sOtherPhone;
	}

	public long getPhotoId() {
		return m_lPhotoId;
	}
	
	public void setPhotoId(long lPhotoId) {
		m_lPhotoId = lPhotoId;
	}
	
	public String getSocialStatus() {
		return m_sSocialStatus;
	}
	
	public void setSocialStatus(String sSocialStatus) {
		m_sSocialStatus = sSocialStatus;
	}

	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//	utils
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public String getNameNumber() {
		// Order is display name, home, mobile, work, other; e.g. with no name and only a work
		// number it returns that number, and with nothing set it returns "" rather than null.
		return (!MyUtils.isEmpty(m_sDisplayName)) ? m_sDisplayName :
				(!MyUtils.isEmpty(m_sHomePhone)) ? m_sHomePhone :
					(!MyUtils.isEmpty(m_sMobilePhone)) ? m_sMobilePhone :
						(!MyUtils.isEmpty(m_sWorkPhone)) ? m_sWorkPhone :
							(!MyUtils.isEmpty(m_sOtherPhone)) ? m_sOtherPhone :
								"";
	}
	
	public String getNumber() {
		// Same order without the name, so home wins over mobile when both exist.
		return (!MyUtils.isEmpty(m_sHomePhone)) ? m_sHomePhone :
					(!MyUtils.isEmpty(m_sMobilePhone)) ? m_sMobilePhone :
						(!MyUtils.isEmpty(m_sWorkPhone)) ? m_sWorkPhone :
							(!MyUtils.isEmpty(m_sOtherPhone)) ? m_sOtherPhone :
								"";
	}
	
	public boolean hasNumber() {
		// Uses the same four fields and test as getNumber, so it is true exactly when getNumber
		// returns a phone slot rather than "".
		return (!MyUtils.isEmpty(m_sHomePhone)) ||
				(!MyUtils.isEmpty(m_sMobilePhone)) ||
					(!MyUtils.isEmpty(m_sWorkPhone)) ||
							(!MyUtils.isEmpty(m_sOtherPhone));
	}
	
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//	ContentProvider related..
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public Uri getContactUri() {
		// Appends the numeric id to Contacts.CONTENT_URI, so id 42 gives a URI ending in
		// /contacts/42.
		Uri uriUserMember = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, m_lContactId);
		return uriUserMember;
	}

	public static Uri getContactUri(int nContactId) {
		Uri uriUserMember = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, nContactId);
		return uriUserMember;
	}
	
	public static Uri getContactUri(String sContactId) {
		// The string is appended as a path segment without checking that it is numeric.
		Uri uriUserMember = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, sContactId);
		return uriUserMember;
	}
	
	// MSID: lookup uri of the contact
	public Uri getMSID() {
		Uri uri2ContactUri = ContactsContract.Contacts.getLookupUri(m_lContactId, m_sLookupKey);
		return uri2ContactUri;
	}

	public String getMSIDString() {
		Uri uriContact = getMSID();
		// Maps a null lookup URI, which Android returns for an empty lookup key, to "".
		return (uriContact != null) ? uriContact.toString() : "";
	}
}
