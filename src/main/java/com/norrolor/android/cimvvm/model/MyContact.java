/*
 * Holds one stored address-book contact row: ids, first and last name, nine phone slots, avatar
 * bytes with two tags and a URL, three epoch values and two state integers. getContact builds an
 * instance from the current row of a Cursor by column position, routing each value through the
 * setters. As a result, names get trimmed and phone numbers pass through MyUtils.cleanPhoneNumber
 * before storage. Getters return the stored values, and getBitmap decodes the avatar bytes on each
 * call.
 */
package com.norrolor.android.cimvvm.model;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrolor.utils.DbUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

public class MyContact {
	private static final String TAG = "MyCntct";
	/**
	 * Row id, address-book id and the three epochs stay -1 until set, while m_iState and
	 * m_iSyncState start at 0.
	 */
	private int m_iRowId = -1;
	private int m_iAddrBkId = -1;
	
	private String m_sFirstName = null;
	private String m_sLastName = null;
	
	private String m_sCompanyPhone = null;
	private String m_sHomePhone = null;
	private String m_sHomePhone2 = null;
	private String m_sBizPhone = null;
	private String m_sBizPhone2 = null;
	private String m_sCarPhone = null;
	private String m_sCellPhone = null;
	private String m_sOtherPhone = null;
	private String m_sPrimaryPhone = null;
	
	/**
	 * Kept by reference: setAvatar stores the caller's array and getAvatar hands that same array
	 * back, so changes made to it through either side show up in getBitmap.
	 */
	private byte[] m_abAvatar = null;
	private String m_sAvatarPrevTag = null;
	private String m_sAvatarTag = null;
	private String m_sAvatarUrl = null;
	
	private int m_iCreatedEpoch = -1;
	private int m_iUpdatedEpoch = -1;
	private int m_iTouchedEpoch = -1;
		
	private int m_iState;
	private int m_iSyncState;

	
	public MyContact() {
	}
	
	
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//	Setters
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void setRowId(int iRowId) {
		this.m_iRowId = iRowId;
	}
	
	public void setAddrBkId(int iAddrBkId) {
		this.m_iAddrBkId = iAddrBkId;
	}
	
	public void setFirstName(String sFirstName) {
		// Trims surrounding whitespace, so " Ann " is stored as "Ann"; null is kept as null rather
		// than becoming "". setLastName does the same.
		this.m_sFirstName = (sFirstName != null) ? sFirstName.trim() : sFirstName;
	}
	
	public void setLastName(String sLastName) {
		this.m_sLastName = (sLastName != null) ? sLastName.trim() : sLastName;
	}
	
	public void setCompanyPhone(String sCompanyPhone) {
		// Every phone setter stores what MyUtils.cleanPhoneNumber returns, not the raw input, so a
		// getter may return a different string from the one passed in.
		this.m_sCompanyPhone = MyUtils.cleanPhoneNumber(sCompanyPhone);
	}
	
	public void setHomePhone(String sHomePhone) {
		this.m_sHomePhone = MyUtils.cleanPhoneNumber(sHomePhone);
	}
	
	public void setHomePhone2(String sHomePhone2) {
		this.m_sHomePhone2 = MyUtils.cleanPhoneNumber(sHomePhone2);
	}
	
	public void setBizPhone(String sBizPhone) {
		this.m_sBizPhone = MyUtils.cleanPhoneNumber(sBizPhone);
	}

	public void setBizPhone2(String sBizPhone2) {
		this.m_sBizPhone2 = MyUtils.cleanPhoneNumber(sBizPhone2);
	}

	public void setCarPhone(String sCarPhone) {
		this.m_sCarPhone = MyUtils.cleanPhoneNumber(sCarPhone);
	}

	public void setCellPhone(String sCellPhone) {
		this.m_sCellPhone = MyUtils.cleanPhoneNumber(sCellPhone);
	}

	public void setOtherPhone(String sOtherPhone) {
		this.m_sOtherPhone = MyUtils.cleanPhoneNumber(sOtherPhone);
	}

	public void setPrimaryPhone(String sPrimaryPhone) {
		this.m_sPrimaryPhone = MyUtils.cleanPhoneNumber(sPrimaryPhone);
	}
	
	public void setAvatar(byte[] abAvatar) {
		this.m_abAvatar = abAvatar;
	}
	
	public void setAvatarPrevTag(String sAvatarPrevTag) {
		this.m_sAvatarPrevTag = sAvatarPrevTag;
	}
	
	public void setAvatarTag(String sAvatarTag) {
		this.m_sAvatarTag = sAvatarTag;
	}
	
	public void setAvatarUrl(String sAvatarUrl) {
		this.m_sAvatarUrl = sAvatarUrl;
	}
	
	public void setCreatedEpoch(int iCreatedEpoch) {
		this.m_iCreatedEpoch = iCreatedEpoch;
	}
	
	public void setUpdatedEpoch(int iUpdatedEpoch) {
		this.m_iUpdatedEpoch = iUpdatedEpoch;
	}
	
	public void setTouchedEpoch(int iTouchedEpoch) {
		this.m_iTouchedEpoch = iTouchedEpoch;
	}

	public void setState(int iState) {
		this.m_iState = iState;
	}
	
	public void setSyncState(int iSyncState) {
		this.m_iSyncState = iSyncState;
	}
	
	
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//	Getters
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public int getRowId() {
		return this.m_iRowId;
	}
	
	public int getAddrBkId() {
		return this.m_iAddrBkId;
	}
	
	public String getFirstName() {
		return this.m_sFirstName;
	}
	
	public String getLastName() {
		return this.m_sLastName;
	}
	
	public String getCompanyPhone() {
		return this.m_sCompanyPhone;
	}
	
	public String getHomePhone() {
		return this.m_sHomePhone;
	}
	
	public String getHomePhone2() {
		return this.m_sHomePhone2;
	}
	
	public String getBizPhone() {
		return this.m_sBizPhone;
	}
	
	public String getBizPhone2() {
		return this.m_sBizPhone2;
	}
	
	public String getCarPhone() {
		return this.m_sCarPhone;
	}

	public String getCellPhone() {
		return this.m_sCellPhone;
	}

	public String getOtherPhone() {
		return this.m_sOtherPhone;
	}
	
	public String getPrimaryPhone() {
		return this.m_sPrimaryPhone;
	}
	
	public byte[] getAvatar() {
		return this.m_abAvatar;
	}
	
	public String getAvatarPrevTag() {
		return this.m_sAvatarPrevTag;
	}
	
	public String getAvatarTag() {
		return this.m_sAvatarTag;
	}
	
	public String getAvatarUrl() {
		return this.m_sAvatarUrl;
	}
	
	/**
	 * Decodes afresh on every call with no caching. Returns null when there are no avatar bytes,
	 * when BitmapFactory cannot decode them (it returns null for unreadable data), or when
	 * decoding throws, which is logged at error level.
	 */
	public Bitmap getBitmap() {
		Bitmap bmpAvatar = null;
		if (m_abAvatar != null) {
			try {
				bmpAvatar = BitmapFactory.decodeByteArray(m_abAvatar, 0, m_abAvatar.length);
			} catch (Exception e) {
				if (MyLog.ERROR) MyLog.e(TAG, "getBitmap:error converting byte array e=" + e.toString());
			}
		}
		return bmpAvatar;
	}
	
	public int getCreatedEpoch() {
		return this.m_iCreatedEpoch;
	}
	
	public int getUpdatedEpoch() {
		return this.m_iUpdatedEpoch;
	}
	
	public int getTouchedEpoch() {
		return this.m_iTouchedEpoch;
	}

	public int getState() {
		return this.m_iState;
	}
	
	public int getSyncState() {
		return this.m_iSyncState;
	}
	
	
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//	Utils
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public static MyContact getContact(Cursor cContact) {
		MyContact mcContact = null;
		if (cContact != null) {
			mcContact = new MyContact();
			// Going through the setters instead of writing fields directly makes the name trimming
			// and phone cleaning apply to loaded rows too.
			mcContact.setRowId(DbUtils.getInt(cContact,0));
			mcContact.setAddrBkId(DbUtils.getInt(cContact,1));
			mcContact.setFirstName(DbUtils.getString(cContact,2));
			mcContact.setLastName(DbUtils.getString(cContact,3));
			mcContact.setCompanyPhone(DbUtils.getString(cContact,4));
			mcContact.setHomePhone(DbUtils.getString(cContact,5));
			mcContact.setHomePhone2(DbUtils.getString(cContact,6));
			mcContact.setBizPhone(DbUtils.getString(cContact,7));
			mcContact.setBizPhone2(DbUtils.getString(cContact,8));
			mcContact.setCarPhone(DbUtils.getString(cContact,9));
			mcContact.setCellPhone(DbUtils.getString(cContact,10));
			mcContact.setOtherPhone(DbUtils.getString(cContact,11));
			mcContact.setPrimaryPhone(DbUtils.getString(cContact,12));
			// Column 13 is the only one read as bytes; all others are int or String.
			mcContact.setAvatar(DbUtils.getByteArray(cContact,13));
			mcContact.setAvatarPrevTag(DbUtils.getString(cContact,14));
			mcContact.setAvatarTag(DbUtils.getString(cContact,15));
			mcContact.setAvatarUrl(DbUtils.getString(cContact,16));
			// Epochs are read as int like the ids, so they are limited to the int range.
			mcContact.setCreatedEpoch(DbUtils.getInt(cContact,17));
			mcContact.setUpdatedEpoch(DbUtils.getInt(cContact,18));
			mcContact.setTouchedEpoch(DbUtils.getInt(cContact,19));
			mcContact.setState(DbUtils.getInt(cContact,20));
			mcContact.setSyncState(DbUtils.getInt(cContact,21));
		}
		return mcContact;
	}
}
