/*
 * Wraps a message update reply with no parsing beyond the base class; getMSID and getABID return
 * public static fields that this class never assigns.
 */
package com.norrolor.api.csf;

import org.json.JSONObject;

public class CSFUpdateMessageResponse extends CSFResponse {

	private static final String TAG = "CSFUpdMsgResp";
	
	/**
	 * Shared by all instances; they read "" and 0 unless other code writes them.
	 */
	public static String m_sMSID = "";
	public static int m_nABID = 0;


	public CSFUpdateMessageResponse(JSONObject joResp) {
		super(joResp);
	}
	
	public String getMSID(){
		return(m_sMSID);
	}
	public int getABID(){
		return(m_nABID);
	}
}
