package com.norrolor.api.sc;

import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads the success array into customers by their JSON keys, as ScCustomer.getCustomers does.
 */
public class ScCustomerListResponse extends ScResponse{
	private final static String TAG = "ScCustomerListResponse";
	public String m_dir ="";
	public ArrayList<ScCustomer> m_dirlist;

	public ScCustomerListResponse(JSONObject joResp) {
		super(joResp, RESPONSE_TYPE_ARRAY);

		// super should have parsed success/errcode
		if(MyLog.DEBUG) {MyLog.d(TAG, "success="+m_bSuccess);}
		if (m_bSuccess) {
			try {
				m_dir = m_jaSuccess.toString();
				if (!MyUtils.isEmpty(m_dir)) {
					// Stops at the first entry that is not an object; m_bSuccess stays true.
					m_dirlist = ScCustomer.getCustomers(m_jaSuccess);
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
