/*
 * Holds one customer: name fields, a favorite flag, four lists of phone numbers and three epoch
 * stamps, and converts it to and from JSON. getCustomer reads an object key by key through
 * JsonUtils and fills each number list from a base key plus numbered keys 2 to 5 via the add
 * methods. Those methods drop empty values and clean the rest. getCustomers applies getCustomer to
 * each array element, and toJSONString writes the same keys back out. The number lists start empty
 * and their setters ignore null, so they never become null.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRCustomer {
    private static final String TAG = "VRCust";

    public static final String JSON_ABID = "abid";
    public static final String JSON_FILEAS = "fileas";
    public static final String JSON_FIRST_NAME = "firstname";
    public static final String JSON_LAST_NAME = "lastname";
    public static final String JSON_FAVORITE = "favorite";
    public static final String JSON_MOBILE = "mobile";
    public static final String JSON_MOBILE2 = "mobile2";
    public static final String JSON_MOBILE3 = "mobile3";
    public static final String JSON_MOBILE4 = "mobile4";
    public static final String JSON_MOBILE5 = "mobile5";
    public static final String JSON_OTHER = "other";
    public static final String JSON_OTHER2 = "other2";
    public static final String JSON_OTHER3 = "other3";
    public static final String JSON_OTHER4 = "other4";
    public static final String JSON_OTHER5 = "other5";
    public static final String JSON_HOME = "home";
    public static final String JSON_HOME2 = "home2";
    public static final String JSON_HOME3 = "home3";
    public static final String JSON_HOME4 = "home4";
    public static final String JSON_HOME5 = "home5";
    public static final String JSON_WORK = "work";
    public static final String JSON_WORK2 = "work2";
    public static final String JSON_WORK3 = "work3";
    public static final String JSON_WORK4 = "work4";
    public static final String JSON_WORK5 = "work5";
    public static final String JSON_CREATED_EPOCH = "created";
    public static final String JSON_UPDATED_EPOCH = "updated";
    public static final String JSON_TOUCHED_EPOCH = "touched";
    /**
     * getCustomer reads only the first five keys of each type, but toJSONString writes one key per
     * list entry. A sixth number would be written as mobile6 and would not be read back.
     */
    public static int MAX_NUMBERS_PER_TYPE = 5;

    /**
     * Set only through init and its constructor. getCustomer and the copy constructor leave it 0.
     */
    private int    m_iId = 0;
    private int    m_iAbId = 0;
    private String m_sFileAs = null;
    private String m_sFirstName = null;
    private String m_sLastName = null;
    /**
     * getCustomer stores 1 or 0. toJSONString writes true only for exactly 1, so a value of 2
     * would go out as false.
     */
    private int    m_iFavorite = 0;
    /**
     * The setters store the caller's list itself. A list passed to init or to the full constructor
     * is therefore shared with that caller.
     */
    private ArrayList<String> m_sMobile = new ArrayList<String>();
    private ArrayList<String> m_sHome = new ArrayList<String>();
    private ArrayList<String> m_sWork = new ArrayList<String>();
    private ArrayList<String> m_sOther = new ArrayList<String>();
    private int    m_iCreatedEpoch = 0;
    private int    m_iUpdatedEpoch = 0;
    private int    m_iTouchedEpoch = 0;

    /**
     * Not part of the JSON form, and not copied by the copy constructor.
     */
    private int    m_iState = 0;

    /**
     * Starts as an empty string rather than null. It is not copied by the copy constructor and not
     * written to JSON.
     */
    private String pbookindex = "";

    public VRCustomer() {}

    /**
     * Every value goes through init and its setters. The names are trimmed, and a null list leaves
     * the matching empty list in place.
     */
    public VRCustomer(
            int iId,
            int iAbId, String sFileAs, String sFirstName, String sLastName, int iFavorite,
            ArrayList<String> sMobile, ArrayList<String> sHome, ArrayList<String> sWork,
            ArrayList<String> sOther, int iCreatedEpoch, int iUpdatedEpoch, int iTouchedEpoch) {
        init(iId, iAbId, sFileAs, sFirstName, sLastName, iFavorite,
                sMobile, sHome, sWork, sOther, iCreatedEpoch, iUpdatedEpoch, iTouchedEpoch);
    }

    /**
     * The four number lists are copied into new lists, so changes to one customer's numbers do not
     * reach the other. The column id, state and pbookindex are not copied and keep their defaults.
     */
    public VRCustomer(VRCustomer vc) {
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
    }

    /**
     * How a missing key is returned depends on JsonUtils. Number values that MyUtils.isEmpty
     * rejects are skipped, so each list holds only the numbers present, in key order. For example,
     * with mobile and mobile3 set and mobile2 absent, the list has two entries, which toJSONString
     * writes back as mobile and mobile2.
     */
    public static VRCustomer getCustomer(JSONObject joObj) {
        int fav = 0;
        VRCustomer oCustomer = new VRCustomer();

        oCustomer.setAbId(JsonUtils.getInt(joObj, JSON_ABID));
        oCustomer.setFileAs(JsonUtils.getString(joObj, JSON_FILEAS));
        oCustomer.setFirstName(JsonUtils.getString(joObj, JSON_FIRST_NAME));
        oCustomer.setLastName(JsonUtils.getString(joObj, JSON_LAST_NAME));
        // A missing favorite counts as false and is stored as 0.
        fav = JsonUtils.getBoolean(joObj, JSON_FAVORITE, false) ? 1 : 0;
        oCustomer.setFavorite(fav);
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

        return oCustomer;
    }

    /**
     * Returns null when JsonUtils cannot turn the string into an object.
     */
    public static VRCustomer getCustomer(String sJSON) {
        VRCustomer oCustomer = null;
        JSONObject joCustomer = JsonUtils.getJSONObject(sJSON);
        if (joCustomer != null)
            oCustomer = getCustomer(joCustomer);
        return oCustomer;
    }

    /**
     * jaCustomers must not be null. One try block wraps the whole loop, so an element that is not
     * an object ends parsing there. The customers built before it are still returned. For example,
     * with three elements where the second is a plain string, the list holds one customer.
     */
    public static ArrayList<VRCustomer> getCustomers(JSONArray jaCustomers) {
        int iCustomerCnt = jaCustomers.length();
        ArrayList<VRCustomer> arCustomers = new ArrayList<VRCustomer>(iCustomerCnt);
        JSONObject joCustomer = null;
        VRCustomer oCustomer = null;
        try {
            for(int i = 0; i < iCustomerCnt; i++) {
                joCustomer = jaCustomers.getJSONObject(i);
                oCustomer = getCustomer(joCustomer);
                arCustomers.add(oCustomer);
            }
        } catch (JSONException ex) {
            if (MyLog.ERROR) MyLog.e(TAG, "Failed to parse customers:" + ex);
        }
        return arCustomers;
    }

    /**
     * Public and overwrites every field, the column id included. A null list argument keeps the
     * current list rather than clearing it.
     */
    public void init(int iId,
            int iAbId, String sFileAs, String sFirstName, String sLastName, int iFavorite,
            ArrayList<String> sMobile, ArrayList<String> sHome, ArrayList<String> sWork,
            ArrayList<String> sOther, int iCreatedEpoch, int iUpdatedEpoch, int iTouchedEpoch) {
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
    }

    private void setColId(int iId) {
        m_iId = iId;
    }

    /**
     * Keeps the given list by reference. A null argument is ignored, so the field stays non-null.
     */
    private void setOther(ArrayList<String> sOther) {
        if (sOther != null)
            m_sOther = sOther;
    }

    private void setWork(ArrayList<String> sWork) {
        if (sWork != null)
            m_sWork = sWork;
    }

    private void setHome(ArrayList<String> sHome) {
        if (sHome != null)
            m_sHome = sHome;
    }

    private void setMobile(ArrayList<String> sMobile) {
        if (sMobile != null)
            m_sMobile = sMobile;
    }

    public void setAbId(int iAbId) {
        m_iAbId = iAbId;
    }

    /**
     * Surrounding spaces are removed, so "  Smith " becomes "Smith". A null value stays null.
     */
    public void setFileAs(String sFileAs) {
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
     * Appends with no duplicate check and no limit on count. Empty input is dropped, and anything
     * else is stored in its cleaned form.
     */
    public void addMobile(String sMobile) {
        if (!MyUtils.isEmpty(sMobile))
            m_sMobile.add(MyUtils.cleanPhoneNumber(sMobile));
    }

    public void addHome(String sHome) {
        if (!MyUtils.isEmpty(sHome))
            m_sHome.add(MyUtils.cleanPhoneNumber(sHome));
    }

    public void addWork(String sWork) {
        if (!MyUtils.isEmpty(sWork))
            m_sWork.add(MyUtils.cleanPhoneNumber(sWork));
    }

    public void addOther(String sOther) {
        if (!MyUtils.isEmpty(sOther))
            m_sOther.add(MyUtils.cleanPhoneNumber(sOther));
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
     * Returns the live list, so changes by the caller alter this customer.
     */
    public ArrayList<String> getMobile() {
        return m_sMobile;
    }

    public ArrayList<String> getHome() {
        return m_sHome;
    }

    public ArrayList<String> getWork() {
        return m_sWork;
    }

    public ArrayList<String> getOther() {
        return m_sOther;
    }

    /**
     * Builds a new list in the order mobile, home, work, other, keeping duplicates. Changing the
     * result does not touch the customer. Two mobiles and one work number give three entries.
     */
    public ArrayList<String> getAllNumbers() {
        ArrayList<String> arNumbers = new ArrayList<String>();
        if (m_sMobile != null)
            arNumbers.addAll(m_sMobile);
        if (m_sHome != null)
            arNumbers.addAll(m_sHome);
        if (m_sWork != null)
            arNumbers.addAll(m_sWork);
        if (m_sOther != null)
            arNumbers.addAll(m_sOther);
        return arNumbers;
    }

    /**
     * Clears the lists in place. Any list shared through init or a getter is emptied as well.
     */
    public void removeAllNumbers() {
        if (m_sMobile != null)
            m_sMobile.clear();
        if (m_sHome != null)
            m_sHome.clear();
        if (m_sWork != null)
            m_sWork.clear();
        if (m_sOther != null)
            m_sOther.clear();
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
     * Builds a new object on each call. Scalar fields come first, then each number list, then the
     * epochs.
     */
    public String toJSONString() {
        JSONObject joCustomer = new JSONObject();
        ArrayList<String> nums = null;
        int i;

        JsonUtils.putInt(joCustomer, JSON_ABID, getAbId());
        JsonUtils.putString(joCustomer, JSON_FILEAS, getFileAs());
        JsonUtils.putString(joCustomer, JSON_FIRST_NAME, getFirstName());
        JsonUtils.putString(joCustomer, JSON_LAST_NAME, getLastName());
        JsonUtils.putBoolean(joCustomer, JSON_FAVORITE, (getFavorite() == 1));

        // Keys follow the "mobile", "mobile2", ... "mobile5" scheme read by getCustomer
        nums = getMobile();
        // Index 0 gives the bare key. Index 1 gives "mobile" + 2, that is mobile2, and so on. The
        // home, work and other loops below follow the same pattern.
        for(i = 0; i < nums.size(); i++)
            JsonUtils.putString(joCustomer, i == 0 ? JSON_MOBILE : JSON_MOBILE + (i + 1), nums.get(i));
        nums = getHome();
        for(i = 0; i < nums.size(); i++)
            JsonUtils.putString(joCustomer, i == 0 ? JSON_HOME : JSON_HOME + (i + 1), nums.get(i));
        nums = getWork();
        for(i = 0; i < nums.size(); i++)
            JsonUtils.putString(joCustomer, i == 0 ? JSON_WORK : JSON_WORK + (i + 1), nums.get(i));
        nums = getOther();
        for(i = 0; i < nums.size(); i++)
            JsonUtils.putString(joCustomer, i == 0 ? JSON_OTHER : JSON_OTHER + (i + 1), nums.get(i));

        JsonUtils.putInt(joCustomer, JSON_CREATED_EPOCH, getCreatedEpoch());
        JsonUtils.putInt(joCustomer, JSON_UPDATED_EPOCH, getUpdatedEpoch());
        JsonUtils.putInt(joCustomer, JSON_TOUCHED_EPOCH, getTouchedEpoch());
        return joCustomer.toString();
    }

    public String getPbookindex() {
        return pbookindex;
    }

    public void setPbookindex(String pbookindex) {
        this.pbookindex = pbookindex;
    }
}
