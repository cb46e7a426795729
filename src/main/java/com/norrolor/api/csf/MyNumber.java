/*
 * Holds one phone number with its contact id, type code and label, filled through the
 * constructors, init or setters and read back through getters.
 */
package com.norrolor.api.csf;

public class MyNumber {

	/**
	 * Type codes for m_iNumberType; the one-argument constructor uses UNKNOWN_NUMBER, and
	 * setNumberType accepts any int without checking it against these.
	 */
	public static final int UNKNOWN_NUMBER 	= 0;
	public static final int HOME_NUMBER 	= 1;
	public static final int MOBILE_NUMBER 	= 2;	
	public static final int WORK_NUMBER 	= 3;	
	public static final int CUSTOM_NUMBER 	= 4;	
	
	private static final String TAG = "Number" ;
	/**
	 * -1 marks a contact id or type not yet set; the no-argument constructor leaves both at -1 and
	 * every string null.
	 */
	private int m_iContactId = -1;
	private int m_iNumberType = -1;
	private String m_sNumberLabel = null;
	private String m_sNumber = null;
	private String m_sLastMod = null;
	
	public MyNumber () {
		;
	}
	
	public MyNumber(int iNumberType, String sNumber) {
		init(-1, iNumberType, null, sNumber);
	}

	public MyNumber(String sNumber) {
		init(-1, UNKNOWN_NUMBER, null, sNumber);
	}

	/**
	 * Overwrites all four fields in one call; the last-mod value is left as it was.
	 */
	public void init(int iContactId, int iNumberType, String sNumberLabel, String sNumber) {
		m_iContactId = iContactId;
		m_iNumberType = iNumberType;
		m_sNumberLabel = sNumberLabel;
		m_sNumber = sNumber;
	}

	public void setContactId(int iContactId) {
		m_iContactId = iContactId;
	}

	public void setNumberType(int iNumberType) {
		m_iNumberType = iNumberType;
	}

	public void setNumberLabel(String sNumberLabel) {
		m_sNumberLabel = sNumberLabel;
	}

	public void setNumber(String sNumber) {
		m_sNumber = sNumber;
	}

	public int getContactId() {
		return m_iContactId;
	}

	public int getNumberType() {
		return m_iNumberType;
	}

	public String getNumberLabel() {
		return m_sNumberLabel;
	}

	public String getNumber() {
		return m_sNumber;
	}

	public String getLastMod() {
		return m_sLastMod;
	}

}
