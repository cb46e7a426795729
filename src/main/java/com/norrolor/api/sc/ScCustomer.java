/*
 * Holds one address-book customer: ids, trimmed names, a favorite flag kept as 1 or 0, four lists
 * of cleaned phone numbers, three epoch stamps, a company flag and a local state. A customer can
 * be built from JSON through getCustomer, from ready-made lists through init, or by copying
 * another customer. getCustomer reads up to five numbered keys per phone type into the lists.
 * toJSONString writes the same key names back, and getCustomers turns a JSON array into a list.
 * The number lists are live objects shared with callers of the getters and of init.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScCustomer{

	/**
	 * Five matches the numbered keys per phone type, such as mobile to mobile5, that getCustomer
	 * reads.
	 */
	public static int MAX_NUMBERS_PER_TYPE = 5;
	
	/**
	 * Local row id; it is set only through init, so getCustomer and the copy constructor leave it
	 * at 0, and toJSONString does not write it.
	 */
	private int m_iId;
	private int m_iAbId;
	private String m_sFileAs;
	private String m_sFirstName;
	private String m_sLastName;
	/**
	 * 1 means favorite; getCustomer stores 1 or 0, and toJSONString writes true only for exactly
	 * 1, so a stored 2 is written as false.
	 */
	private int m_iFavorite;
	/**
	 * Each phone list starts empty and never becomes null, because the list setters ignore null;
	 * numbers added through addMobile and its peers are cleaned first, while lists passed to init
	 * are stored as given.
	 */
	private ArrayList<String> m_alMobile;
	private ArrayList<String> m_alHome;
	private ArrayList<String> m_alWork;
	private ArrayList<String> m_alOther;
	private int m_iCreatedEpoch;
	private int m_iUpdatedEpoch;
	private int m_iTouchedEpoch;
	/**
	 * Default 0 and changed only through setState; it is not part of the JSON form, and the copy
	 * constructor leaves it at 0.
	 */
	private int m_iState;
	private String pbookindex;
	private boolean company;
	private final static String TAG = "ScCust";

	/**
	 * Key names shared by getCustomer and toJSONString, so renaming one changes both the read and
	 * the written form.
	 */
	public final static String JSON_ABID		= "abid";
	public final static String JSON_FILEAS		= "fileas";
	public final static String JSON_FIRST_NAME	= "firstname";
	public final static String JSON_LAST_NAME	= "lastname";
	public final static String JSON_FAVORITE	= "favorite";
	public final static String JSON_MOBILE		= "mobile";
	public final static String JSON_MOBILE2	= "mobile2";
	public final static String JSON_MOBILE3	= "mobile3";
	public final static String JSON_MOBILE4	= "mobile4";
	public final static String JSON_MOBILE5	= "mobile5";
	public final static String JSON_HOME		= "home";
	public final static String JSON_HOME2		= "home2";
	public final static String JSON_HOME3		= "home3";
	public final static String JSON_HOME4		= "home4";
	public final static String JSON_HOME5		= "home5";
	public final static String JSON_WORK		= "work";
	public final static String JSON_WORK2		= "work2";
	public final static String JSON_WORK3		= "work3";
	public final static String JSON_WORK4		= "work4";
	public final static String JSON_WORK5		= "work5";
	public final static String JSON_OTHER		= "other";
	public final static String JSON_OTHER2		= "other2";
	public final static String JSON_OTHER3		= "other3";
	public final static String JSON_OTHER4		= "other4";
	public final static String JSON_OTHER5		= "other5";
	public final static String JSON_CREATED_EPOCH	= "created";
	public final static String JSON_UPDATED_EPOCH	= "updated";
	public final static String JSON_TOUCHED_EPOCH	= "touched";
	public final static String JSON_COMPANY			= "company";

	/**
	 * Gives each phone list its own empty ArrayList, so the add methods and getAllNumbers never
	 * meet a null list.
	 */
	public ScCustomer() {
		m_iId 			= 0;
		m_iAbId 		= 0;
		m_sFileAs 		= null;
		m_sFirstName 	= null;
		m_sLastName 	= null;
		m_iFavorite		= 0;
		m_alMobile 		= new ArrayList<String>();
		m_alHome 		= new ArrayList<String>();
		m_alWork 		= new ArrayList<String>();
		m_alOther 		= new ArrayList<String>();
		m_iCreatedEpoch = 0;
		m_iUpdatedEpoch = 0;
		m_iTouchedEpoch = 0;
		m_iState		= 0;
		pbookindex = "";
		company = false;
	}
	
	/**
	 * Runs the no-arg constructor first so that a null list argument, which the list setters skip,
	 * leaves an empty list in place.
	 */
	public ScCustomer(int iId, int iAbId, String sFileAs, String sFirstName, String sLastName, int iFavorite, ArrayList<String> sMobile, ArrayList<String> sHome,  
			ArrayList<String> sWork, ArrayList<String> sOther, int iCreatedEpoch, int iUpdatedEpoch, int iTouchedEpoch,boolean iscompany) {
		this();
		init(iId, iAbId, sFileAs, sFirstName, sLastName, iFavorite, sMobile, sHome, sWork, sOther, iCreatedEpoch, iUpdatedEpoch, iTouchedEpoch,iscompany);
	}
	
	/**
	 * Copies the four number lists into fresh ArrayLists, so changing one customer's lists does
	 * not touch the other's; the id, state and pbookindex are not copied and keep 0, 0 and an
	 * empty string.
	 */
	public ScCustomer(ScCustomer vc) {
		this();
		setAbId(vc.getAbId());
		setFileAs(vc.getFileAs());
		setFirstName(vc.getFirstName());
		setLastName(vc.getLastName());
		setFavorite(vc.getFavorite());
		setMobile(new ArrayList<String>(vc.getMobile()));
		setHome(new ArrayList<String>(vc.getHome()));
		setWork(new ArrayList<String>(vc.getWork()));
		setOther(new ArrayList<String>(vc.getOther()));
		setCreatedEpoch(vc.getCreatedEpoch());
		setUpdatedEpoch(vc.getUpdatedEpoch());
		setTouchedEpoch(vc.getTouchedEpoch());
		setCompany(vc.isCompany());
	}

	/**
	 * Each of the twenty number keys goes through an add method, which skips empty values; if
	 * mobile2 yields an empty value while mobile and mobile3 have numbers, the list holds two
	 * entries with mobile3's number second, and toJSONString writes that number under mobile2.
	 */
	public static ScCustomer getCustomer(JSONObject joObj) {
		ScCustomer oCustomer = new ScCustomer();
		
		oCustomer.setAbId(JsonUtils.getInt(joObj, JSON_ABID));
		oCustomer.setFileAs(JsonUtils.getString(joObj, JSON_FILEAS));
		oCustomer.setFirstName(JsonUtils.getString(joObj, JSON_FIRST_NAME));
		oCustomer.setLastName(JsonUtils.getString(joObj, JSON_LAST_NAME));
		// Favorite arrives as a JSON boolean, with false as the fallback, and is kept as 1 or 0.
		boolean fav = JsonUtils.getBoolean(joObj, JSON_FAVORITE, false);
		oCustomer.setFavorite(fav ? 1 : 0);
		oCustomer.addMobile(JsonUtils.getString(joObj, JSON_MOBILE));
		oCustomer.addMobile(JsonUtils.getString(joObj, JSON_MOBILE2));
		oCustomer.addMobile(JsonUtils.getString(joObj, JSON_MOBILE3));
		oCustomer.addMobile(JsonUtils.getString(joObj, JSON_MOBILE4));
		oCustomer.addMobile(JsonUtils.getString(joObj, JSON_MOBILE5));
		oCustomer.addHome(JsonUtils.getString(joObj, JSON_HOME));
		oCustomer.addHome(JsonUtils.getString(joObj, JSON_HOME2));
		oCustomer.addHome(JsonUtils.getString(joObj, JSON_HOME3));
		oCustomer.addHome(JsonUtils.getString(joObj, JSON_HOME4));
		oCustomer.addHome(JsonUtils.getString(joObj, JSON_HOME5));
		oCustomer.addWork(JsonUtils.getString(joObj, JSON_WORK));
		oCustomer.addWork(JsonUtils.getString(joObj, JSON_WORK2));
		oCustomer.addWork(JsonUtils.getString(joObj, JSON_WORK3));
		oCustomer.addWork(JsonUtils.getString(joObj, JSON_WORK4));
		oCustomer.addWork(JsonUtils.getString(joObj, JSON_WORK5));
		oCustomer.addOther(JsonUtils.getString(joObj, JSON_OTHER));
		oCustomer.addOther(JsonUtils.getString(joObj, JSON_OTHER2));
		oCustomer.addOther(JsonUtils.getString(joObj, JSON_OTHER3));
		oCustomer.addOther(JsonUtils.getString(joObj, JSON_OTHER4));
		oCustomer.addOther(JsonUtils.getString(joObj, JSON_OTHER5));
		oCustomer.setCreatedEpoch(JsonUtils.getInt(joObj, JSON_CREATED_EPOCH));
		oCustomer.setUpdatedEpoch(JsonUtils.getInt(joObj, JSON_UPDATED_EPOCH));
		oCustomer.setTouchedEpoch(JsonUtils.getInt(joObj, JSON_TOUCHED_EPOCH));
		oCustomer.setCompany(JsonUtils.getBoolean(joObj, JSON_COMPANY, false));
		return oCustomer;
	}
	
	/**
	 * Returns null when JsonUtils gives no JSONObject for the text; otherwise it delegates to the
	 * object overload.
	 */
	public static ScCustomer getCustomer(String sJSON) {
		JSONObject joCustomer = JsonUtils.getJSONObject(sJSON);
		return (joCustomer != null ? getCustomer(joCustomer) : null);
	}
	
	/**
	 * Reads entries in order and stops at the first one getJSONObject rejects, logging it and
	 * returning the customers read so far; for an array of object, number, object the result holds
	 * one customer.
	 */
	public static ArrayList<ScCustomer> getCustomers(JSONArray jaCustomers) {
		int iCustomerCnt = jaCustomers.length();
		ArrayList<ScCustomer> arCustomers = new ArrayList<ScCustomer>(iCustomerCnt);
		for (int i = 0; i < iCustomerCnt; i++) {
			try {
				JSONObject joCustomer = jaCustomers.getJSONObject(i);
				ScCustomer oCustomer = getCustomer(joCustomer);
				arCustomers.add(oCustomer);
				// A parsed entry jumps past the break below; only the catch path reaches it.
				continue;
			}
			catch (JSONException ex) {
				if (MyLog.ERROR) {MyLog.e(TAG, "Failed to parse customers:"+ex);}
			}
			break;
		}
		return arCustomers;
	}

    /**
     * Sets every field except state and pbookindex; the lists are stored by reference, so later
     * changes the caller makes to them show up here, and a null list keeps the current one.
     */
    public void init(int iId, int iAbId, String sFileAs, String sFirstName, String sLastName, int iFavorite, ArrayList<String> sMobile, ArrayList<String> sHome,  
    		ArrayList<String> sWork, ArrayList<String> sOther, int iCreatedEpoch, int iUpdatedEpoch, int iTouchedEpoch,boolean iscompany) {
    	
    	setColId(iId);
		setAbId(iAbId);
		setFileAs(sFileAs);
		setFirstName(sFirstName);
		setLastName(sLastName);
		setFavorite(iFavorite);
		setMobile(sMobile);
		setHome(sHome);
		setWork(sWork);
		setOther(sOther);
		setCreatedEpoch(iCreatedEpoch);
		setUpdatedEpoch(iUpdatedEpoch);
		setTouchedEpoch(iTouchedEpoch);
		setCompany(iscompany);
    }
    
	private void setColId(int iId) {
		m_iId = iId;
	}

	private void setOther(ArrayList<String> sPhoneList) {
		if(sPhoneList != null)
			m_alOther = sPhoneList;
	}

	private void setWork(ArrayList<String> sPhoneList) {
		if(sPhoneList != null)
			m_alWork = sPhoneList;
	}

	private void setHome(ArrayList<String> sPhoneList) {
		if(sPhoneList != null)
			m_alHome = sPhoneList;
	}

	private void setMobile(ArrayList<String> sPhoneList) {
		if(sPhoneList != null)
			m_alMobile = sPhoneList;
	}

	public void setAbId(int iAbId) {
		m_iAbId = iAbId;
	}

	public void setFileAs(String sFileAs) {
		// Removes surrounding whitespace and keeps null as null; the two name setters below do the
		// same.
		m_sFileAs = (sFileAs != null ? sFileAs.trim() : sFileAs);
	}

	public void setFirstName(String sFirstName) {
		m_sFirstName = (sFirstName != null ? sFirstName.trim() : sFirstName);
	}

	public void setLastName(String sLastName) {
		m_sLastName = (sLastName != null ? sLastName.trim() : sLastName);
	}

	public void setFavorite(int iFavorite) {
		m_iFavorite = iFavorite;
	}

	/**
	 * Skips values MyUtils.isEmpty rejects and stores the cleaned number rather than the raw text;
	 * the three add methods below follow the same rule.
	 */
	public void addMobile(String sMobile) {
		if(!MyUtils.isEmpty(sMobile))
			m_alMobile.add(MyUtils.cleanPhoneNumber(sMobile));
	}

	public void addHome(String sHome) {
		if(!MyUtils.isEmpty(sHome))
			m_alHome.add(MyUtils.cleanPhoneNumber(sHome));
	}

	public void addWork(String sWork) {
		if(!MyUtils.isEmpty(sWork))
			m_alWork.add(MyUtils.cleanPhoneNumber(sWork));
	}

	public void addOther(String sOther) {
		if(!MyUtils.isEmpty(sOther))
			m_alOther.add(MyUtils.cleanPhoneNumber(sOther));
	}

	public void setCreatedEpoch(int iCreatedEpoch) {
		m_iCreatedEpoch = iCreatedEpoch;
	}

	public void setUpdatedEpoch(int iUpdatedEpoch) {
		m_iUpdatedEpoch = iUpdatedEpoch;
	}

	public void setTouchedEpoch(int iTouchedEpoch) {
		m_iTouchedEpoch = iTouchedEpoch;
	}

	public void setState(int state) {
		m_iState = state;
	}

	public int getiId() {
		return m_iId;
	}

	public int getAbId() {
		return m_iAbId;
	}

	public String getFileAs() {
		return m_sFileAs;
	}

	public String getFirstName() {
		return m_sFirstName;
	}

	public String getLastName() {
		return m_sLastName;
	}

	public int getFavorite() {
		return m_iFavorite;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes entries changes this
	 * customer; the other three list getters behave the same.
	 */
	public ArrayList<String> getMobile() {
		return m_alMobile;
	}

	public ArrayList<String> getHome() {
		return m_alHome;
	}

	public ArrayList<String> getWork() {
		return m_alWork;
	}

	public ArrayList<String> getOther() {
		return m_alOther;
	}

	/**
	 * Builds a new list in the order mobile, home, work, other; one mobile and two work numbers
	 * give three entries, the mobile first.
	 */
	public ArrayList<String> getAllNumbers() {
		ArrayList<String> arNumbers = new ArrayList<String>();
		if (m_alMobile != null) { arNumbers.addAll(m_alMobile); }
		if (m_alHome != null) { arNumbers.addAll(m_alHome); }
		if (m_alWork != null) { arNumbers.addAll(m_alWork); }
		if (m_alOther != null) { arNumbers.addAll(m_alOther); }
		return arNumbers;
	}
	
	/**
	 * Clears the lists in place, so any list obtained from a getter or passed to init is emptied
	 * as well.
	 */
	public void removeAllNumbers() {
		if (m_alMobile != null) { m_alMobile.clear(); }
		if (m_alHome != null) { m_alHome.clear(); }
		if (m_alWork != null) { m_alWork.clear(); }
		if (m_alOther != null) { m_alOther.clear(); }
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

	public int getState() {
		return m_iState;
	}

	/**
	 * Writes only the fields getCustomer reads, so the id, state and pbookindex are left out.
	 */
	public String toJSONString() {
		JSONObject joCustomer = new JSONObject();
		JsonUtils.putInt(joCustomer, JSON_ABID, getAbId());
		JsonUtils.putString(joCustomer, JSON_FILEAS, getFileAs());
		JsonUtils.putString(joCustomer, JSON_FIRST_NAME, getFirstName());
		JsonUtils.putString(joCustomer, JSON_LAST_NAME, getLastName());
		JsonUtils.putBoolean(joCustomer, JSON_FAVORITE, getFavorite() == 1);
		// second and later numbers use the keys "mobile2".."mobile5" etc., matching getCustomer
		ArrayList<String> nums = getMobile();
		// Writes only as many keys as the list has entries; an empty list writes no mobile key at
		// all.
		for (int i=0;i<nums.size();i++) {
			JsonUtils.putString(joCustomer, (i == 0 ? JSON_MOBILE : JSON_MOBILE+(i+1)), nums.get(i));
		}
		nums = getHome();
		for (int i=0;i<nums.size();i++) {
			JsonUtils.putString(joCustomer, (i == 0 ? JSON_HOME : JSON_HOME+(i+1)), nums.get(i));
		}
		nums = getWork();
		for (int i=0;i<nums.size();i++) {
			JsonUtils.putString(joCustomer, (i == 0 ? JSON_WORK : JSON_WORK+(i+1)), nums.get(i));
		}
		nums = getOther();
		for (int i=0;i<nums.size();i++) {
			JsonUtils.putString(joCustomer, (i == 0 ? JSON_OTHER : JSON_OTHER+(i+1)), nums.get(i));
		}
		JsonUtils.putInt(joCustomer, JSON_CREATED_EPOCH, getCreatedEpoch());
		JsonUtils.putInt(joCustomer, JSON_UPDATED_EPOCH, getUpdatedEpoch());
		JsonUtils.putInt(joCustomer, JSON_TOUCHED_EPOCH, getTouchedEpoch());
		JsonUtils.putBoolean(joCustomer, JSON_COMPANY, isCompany());
		return joCustomer.toString();
	}

	public String getPbookindex() {
		return pbookindex;
	}

	public void setPbookindex(String pbookindex) {
		this.pbookindex = pbookindex;
	}

	public boolean isCompany() {
		return company;
	}

	public void setCompany(boolean company) {
		this.company = company;
	}
}
