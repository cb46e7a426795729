package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Deserialises the success payload directly into ScCustomer fields with Gson, so the field names,
 * not the JSON keys above, must match.
 */
public class ScCustomerListResponse extends ScResponse{
	private final static String TAG = "ScCustomerListResponse";
	public String m_dir ="";
	public ArrayList<ScCustomer> m_dirlist;

	public ScCustomerListResponse(JSONObject joResp) {
		super(joResp);

		// super should have parsed success/errcode
		if(MyLog.DEBUG) {MyLog.d(TAG, "success="+m_bSuccess);}
		if (m_bSuccess) {
			try {
				m_dir = m_joSuccess.toString();
				if (!MyUtils.isEmpty(m_dir)) {
					Gson g = new Gson();
					// Left null when the payload is empty or fails to parse; m_bSuccess stays true
					// in both cases.
					m_dirlist = g.fromJson(m_dir,new TypeToken<ArrayList<ScCustomer>>() {}.getType());
				}
			} catch (Exception je) {
				if(MyLog.ERROR){MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());}
			}
		} 
	}


	public ArrayList<ScCustomer> getList(){
		return this.m_dirlist;
	}
}
