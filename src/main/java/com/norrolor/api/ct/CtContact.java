/*
 * Models one address-book contact: an id, first and last names, nine phone fields, an avatar tag
 * and URL, and three epoch integers. getContact builds one from a JSON object or string,
 * getContacts maps a JSON array to a list, and toJSONString writes the fields back under the same
 * keys. Apart from the default constructor's sentinels, every write goes through the setters.
 * These trim names and pass each phone through MyUtils.cleanPhoneNumber, so stored values are what
 * those steps return rather than the raw input.
 */
package com.norrolor.api.ct;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtContact {
	private static final String TAG = "CtCont";

	/**
	 * -1 means no address-book id; the default constructor sets it that way.
	 */
	private int		m_iAbId;
	private String	m_sFirstName;
	private String 	m_sLastName;
	private String 	m_sCompanyPhone;
	private String 	m_sHomePhone;
	private String 	m_sHomePhone2;
	private String 	m_sBizPhone;
	private String 	m_sBizPhone2;
	private String 	m_sCarPhone;
	private String 	m_sCellPhone;
	private String 	m_sOtherPhone;
	private String 	m_sPrimaryPhone;
	private String 	m_sAvatarTag;
	private String 	m_sAvatarUrl;
	/**
	 * Epoch values are stored as int, with -1 as the unset default.
	 */
	private int		m_iCreatedEpoch;
	private int		m_iUpdatedEpoch;
	private int		m_iTouchedEpoch;

	/**
	 * getContact and toJSONString both use these keys, so renaming one changes what is read and
	 * what is written alike.
	 */
	public static final String JSON_ABID		= "abid";
	public static final String JSON_MSID		= "msid";
	public static final String JSON_FIRST_NAME 	= "firstname";
	public static final String JSON_LAST_NAME 	= "lastname";
	public static final String JSON_COMPANY_PHONE = "companyphone";
	public static final String JSON_HOME_PHONE 	= "homephone";
	public static final String JSON_HOME_PHONE2 = "homephone2";
	public static final String JSON_BIZ_PHONE 	= "bizphone";
	public static final String JSON_BIZ_PHONE2 	= "bizphone2";
	public static final String JSON_CAR_PHONE 	= "carphone";
	public static final String JSON_CELL_PHONE 	= "cellphone";
	public static final String JSON_OTHER_PHONE = "otherphone";
	public static final String JSON_PRIMARY_PHONE = "primaryphone";
	public static final String JSON_AVATAR 		= "avatar";
	public static final String JSON_AVURL 		= "avurl";
	public static final String JSON_CREATED_EPOCH = "created";
	public static final String JSON_UPDATED_EPOCH = "updated";
	public static final String JSON_TOUCHED_EPOCH = "touched";
	
	/**
	 * Sets every field to a sentinel directly, bypassing the setters: -1 for the id and epochs,
	 * null for every string.
	 */
	public CtContact() {
		m_iAbId = -1;
		  	
		m_sFirstName = null;
		m_sLastName = null;
		m_sCompanyPhone = null;
		m_sHomePhone = null;
		m_sHomePhone2 = null;
		m_sBizPhone = null;
		m_sBizPhone2 = null;
		m_sCarPhone = null;
		m_sCellPhone = null;
		m_sOtherPhone = null;
		m_sPrimaryPhone = null;
		m_sAvatarTag = null;
		m_sAvatarUrl = null;
		m_iCreatedEpoch = -1;
		m_iUpdatedEpoch = -1;
		m_iTouchedEpoch = -1;
	}
	
	/**
	 * Delegates to init, so the same trimming and phone cleaning apply as for parsed contacts.
	 */
	public CtContact(int iAddrBkId, 
						String sFirstName, String sLastName,
						String sCompanyPhone, String sHomePhone, String sHomePhone2,
						String sBizPhone, String sBizPhone2,
						String sCarPhone, String sCellPhone,
						String sOtherPhone, String sPrimaryPhone,
						String sAvatarTag, String sAvatarUrl,
						int iCreatedEpoch, int iUpdatedEpoch, int iTouchedEpoch) {
		init(iAddrBkId, sFirstName, sLastName,
				sCompanyPhone, sHomePhone, sHomePhone2,
				sBizPhone, sBizPhone2,
				sCarPhone, sCellPhone,
				sOtherPhone, sPrimaryPhone,
				sAvatarTag, sAvatarUrl,
				iCreatedEpoch, iUpdatedEpoch, iTouchedEpoch);	
	}
	
	/**
	 * Copies only the id, both names and the three epochs; the phone and avatar fields stay null.
	 * A null argument throws NullPointerException.
	 */
	public CtContact(CtContact vc) {
		this.setAddrBkId(vc.getAddrBkId());
		this.setFirstName(vc.getFirstName());
		this.setLastName(vc.getLastName());
		this.setCreatedEpoch(vc.getCreatedEpoch());
		this.setUpdatedEpoch(vc.getUpdatedEpoch());
		this.setTouchedEpoch(vc.getTouchedEpoch());
	}

    /**
     * Starts from the default constructor's sentinels and overwrites each field with JsonUtils'
     * value for its key. Because each value goes through a setter, names are trimmed and phones
     * cleaned on the way in.
     */
    public static CtContact getContact(JSONObject joObj) {
        CtContact oContact = new CtContact();
        oContact.setAddrBkId(JsonUtils.getInt(joObj,	JSON_ABID));
        oContact.setFirstName(JsonUtils.getString(joObj, JSON_FIRST_NAME));
        oContact.setLastName(JsonUtils.getString(joObj,	JSON_LAST_NAME));
        oContact.setCompanyPhone(JsonUtils.getString(joObj, JSON_COMPANY_PHONE));
        oContact.setHomePhone(JsonUtils.getString(joObj, JSON_HOME_PHONE));
        oContact.setHomePhone2(JsonUtils.getString(joObj, JSON_HOME_PHONE2));
        oContact.setBizPhone(JsonUtils.getString(joObj, JSON_BIZ_PHONE));
        oContact.setBizPhone2(JsonUtils.getString(joObj, JSON_BIZ_PHONE2));
        oContact.setCarPhone(JsonUtils.getString(joObj, JSON_CAR_PHONE));
        oContact.setCellPhone(JsonUtils.getString(joObj, JSON_CELL_PHONE));
        oContact.setOtherPhone(JsonUtils.getString(joObj, JSON_OTHER_PHONE));
        oContact.setPrimaryPhone(JsonUtils.getString(joObj, JSON_PRIMARY_PHONE));
        oContact.setAvatarTag(JsonUtils.getString(joObj, JSON_AVATAR));
        oContact.setAvatarUrl(JsonUtils.getString(joObj, JSON_AVURL));
        oContact.setCreatedEpoch(JsonUtils.getInt(joObj, JSON_CREATED_EPOCH));
        oContact.setUpdatedEpoch(JsonUtils.getInt(joObj, JSON_UPDATED_EPOCH));
        oContact.setTouchedEpoch(JsonUtils.getInt(joObj, JSON_TOUCHED_EPOCH));
        return oContact;
    }
    
    /**
     * Returns null when JsonUtils.getJSONObject yields null for the string; otherwise it delegates
     * to the object overload.
     */
    public static CtContact getContact(String sJSON) {
    	CtContact oContact = null;
        JSONObject joContact = JsonUtils.getJSONObject(sJSON);
        if (joContact != null) 
        	oContact = CtContact.getContact(joContact);
        return oContact;
    }

    public static ArrayList<CtContact> getContacts(JSONArray jaContacts) {
        // A null array throws NullPointerException here, before the try is entered.
        int iContactCnt = jaContacts.length();
        ArrayList<CtContact> arContacts = new ArrayList<CtContact>(iContactCnt);
        // One try wraps the whole loop, so the first element that is not a JSON object ends
        // parsing and the list keeps only the contacts before it. For example, [c0, 5, c2] yields
        // just c0. The list is still returned, not null.
        try {
            for (int i=0; i<iContactCnt; i++) {
                JSONObject joContact = jaContacts.getJSONObject(i);
                CtContact oContact = CtContact.getContact(joContact);
                arContacts.add(oContact);
            }
        } catch (JSONException ex) {
            if (MyLog.ERROR) MyLog.e(TAG,"Failed to parse contacts:"+ex);
        }
        return arContacts;
    }

	/**
	 * Routes every argument through its setter, so init and the full constructor store the same
	 * trimmed and cleaned values a parse would.
	 */
	public void init(int iAddrBkId,
					String sFirstName, String sLastName,
					String sCompanyPhone, String sHomePhone,  String sHomePhone2,
					String sBizPhone, String sBizPhone2,
					String sCarPhone, String sCellPhone,
					String sOtherPhone, String sPrimaryPhone,
					String sAvatarTag, String sAvatarUrl,
					int iCreatedEpoch, int iUpdatedEpoch, int iTouchedEpoch) {
		setAddrBkId(iAddrBkId);
		setFirstName(sFirstName);
		setLastName(sLastName);
		setCompanyPhone(sCompanyPhone);
		setHomePhone(sHomePhone);
		setHomePhone2(sHomePhone2);
		setBizPhone(sBizPhone);
		setBizPhone2(sBizPhone2);
		setCarPhone(sCarPhone);
		setCellPhone(sCellPhone);
		setOtherPhone(sOtherPhone);
		setPrimaryPhone(sPrimaryPhone);
		setAvatarTag(sAvatarTag);
		setAvatarUrl(sAvatarUrl);
		setCreatedEpoch(iCreatedEpoch);
		setUpdatedEpoch(iUpdatedEpoch);
		setTouchedEpoch(iTouchedEpoch);
	}

	public void setAddrBkId(int iAbId)
	{
		m_iAbId = iAbId;
	}

	public void setFirstName(String sFirstName)
	{
		// Trims surrounding whitespace, so "  Ann " is stored as "Ann"; null stays null rather
		// than becoming empty. The last-name setter below does the same.
		m_sFirstName = sFirstName!=null?sFirstName.trim():sFirstName;
	}
	
	public void setLastName(String sLastName)
	{
		m_sLastName = sLastName!=null?sLastName.trim():sLastName;
	}
	
	public void setCompanyPhone(String sCompanyPhone)
	{
		// Each phone setter stores what MyUtils.cleanPhoneNumber returns, so the getters hand back
		// the cleaned form rather than the caller's input.
		m_sCompanyPhone = MyUtils.cleanPhoneNumber(sCompanyPhone);
	}

	public void setHomePhone(String sHomePhone)
	{
		m_sHomePhone = MyUtils.cleanPhoneNumber(sHomePhone);
	}
	
	public void setHomePhone2(String sHomePhone2)
	{
		m_sHomePhone2 = MyUtils.cleanPhoneNumber(sHomePhone2);
	}
	
	public void setBizPhone(String sBizPhone)
	{
		m_sBizPhone = MyUtils.cleanPhoneNumber(sBizPhone);
	}

	public void setBizPhone2(String sBizPhone2)
	{
		m_sBizPhone2 = MyUtils.cleanPhoneNumber(sBizPhone2);
	}
	
	public void setCarPhone(String sCarPhone)
	{
		m_sCarPhone = MyUtils.cleanPhoneNumber(sCarPhone);
	}
	
	public void setCellPhone(String sCellPhone)
	{
		m_sCellPhone = MyUtils.cleanPhoneNumber(sCellPhone);
	}

	public void setOtherPhone(String sOtherPhone)
	{
		m_sOtherPhone = MyUtils.cleanPhoneNumber(sOtherPhone);
	}
	
	public void setPrimaryPhone(String sPrimaryPhone)
	{
		m_sPrimaryPhone = MyUtils.cleanPhoneNumber(sPrimaryPhone);
	}
	
	/**
	 * The avatar tag and URL are stored exactly as given, without trimming or cleaning.
	 */
	public void setAvatarTag(String sAvatarTag)
	{
		m_sAvatarTag = sAvatarTag;
	}
	
	public void setAvatarUrl(String sAvatarUrl)
	{
		m_sAvatarUrl = sAvatarUrl;
	}
	
	/**
	 * The epoch setters take any int, negative values included, without range checks.
	 */
	public void setCreatedEpoch(int iCreatedEpoch)
	{
		m_iCreatedEpoch = iCreatedEpoch;
	}

	public void setUpdatedEpoch(int iUpdatedEpoch)
	{
		m_iUpdatedEpoch = iUpdatedEpoch;
	}
	
	public void setTouchedEpoch(int iTouchedEpoch)
	{
		m_iTouchedEpoch = iTouchedEpoch;
	}
	
	/**
	 * Getters return stored values as they are; names and phones have already passed through the
	 * setters.
	 */
	public int getAddrBkId() {
		return m_iAbId;
	}

	public String getFirstName() {
		return m_sFirstName;
	}
	
	public String getLastName() {
		return m_sLastName;
	}
	
	public String getCompanyPhone() {
		return m_sCompanyPhone;
	}

	public String getHomePhone() {
		return m_sHomePhone;
	}
	
	public String getHomePhone2() {
		return m_sHomePhone2;
	}
	
	public String getBizPhone() {
		return m_sBizPhone;
	}
	
	public String getBizPhone2() {
		return m_sBizPhone2;
	}

	public String getCarPhone() {
		return m_sCarPhone;
	}
	
	public String getCellPhone() {
		return m_sCellPhone;
	}
	
	public String getOtherPhone() {
		return m_sOtherPhone;
	}
	
	public String getPrimaryPhone() {
		return m_sPrimaryPhone;
	}
	
	public String getAvatarTag() {
		return m_sAvatarTag;
	}
	
	public String getAvatarUrl() {
		return m_sAvatarUrl;
	}
	
	public int getCreatedEpoch() {
		return m_iCreatedEpoch;
	}
	
	public int getUpdatedEpoch() {
		return m_iUpdatedEpoch;
	}
	
	public int getTouchedEpoch() {
		return m_iTouchedEpoch;
	}
	
	public void removeAllNumbers() {
	}
	
	/**
	 * Builds a new JSONObject on each call and writes all seventeen fields under the same keys
	 * getContact reads, then returns its string form.
	 */
	public String toJSONString() {
		JSONObject joContact = new JSONObject();
		JsonUtils.putInt(joContact, JSON_ABID, this.getAddrBkId());
		JsonUtils.putString(joContact, JSON_FIRST_NAME, this.getFirstName());
		JsonUtils.putString(joContact, JSON_LAST_NAME, this.getLastName());
		JsonUtils.putString(joContact, JSON_COMPANY_PHONE, this.getCompanyPhone());
		JsonUtils.putString(joContact, JSON_HOME_PHONE, this.getHomePhone());
		JsonUtils.putString(joContact, JSON_HOME_PHONE2, this.getHomePhone2());
		JsonUtils.putString(joContact, JSON_BIZ_PHONE, this.getBizPhone());
		JsonUtils.putString(joContact, JSON_BIZ_PHONE2, this.getBizPhone2());
		JsonUtils.putString(joContact, JSON_CAR_PHONE, this.getCarPhone());
		JsonUtils.putString(joContact, JSON_CELL_PHONE, this.getCellPhone());
		JsonUtils.putString(joContact, JSON_OTHER_PHONE, this.getOtherPhone());
		JsonUtils.putString(joContact, JSON_PRIMARY_PHONE, this.getPrimaryPhone());
		JsonUtils.putString(joContact, JSON_AVATAR, this.getAvatarTag());
		JsonUtils.putString(joContact, JSON_AVURL, this.getAvatarUrl());
		JsonUtils.putInt(joContact, JSON_CREATED_EPOCH, this.getCreatedEpoch());
		JsonUtils.putInt(joContact, JSON_UPDATED_EPOCH, this.getUpdatedEpoch());
		JsonUtils.putInt(joContact, JSON_TOUCHED_EPOCH, this.getTouchedEpoch());
		return joContact.toString();
	}
	
}
