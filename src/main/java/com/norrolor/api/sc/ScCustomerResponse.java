/*
 * Turns the success object of a response into one ScCustomer through ScCustomer.getCustomer,
 * returned by getResponse.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScCustomerResponse extends ScResponse{
	private final static String TAG = "ScCustomerResponse";
	public String m_dir ="";
	public ScCustomer m_dirlist;

	public ScCustomerResponse(JSONObject joResp) {
		super(joResp);

		// super should have parsed success/errcode
		if(MyLog.DEBUG) {MyLog.d(TAG, "success="+m_bSuccess);}
		if (m_bSuccess) {
			try {
				// Any exception here, a null success object included, is logged and leaves
				// m_dirlist null while m_bSuccess stays true, so getResponse can return null on a
				// successful response.
				m_dir = m_joSuccess.toString();
				if (!MyUtils.isEmpty(m_dir)) {
					m_dirlist = ScCustomer.getCustomer(m_joSuccess);
				}
			} catch (Exception je) {
				if(MyLog.ERROR){MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());}
			}
		} 
	}

	public ScCustomer getResponse(){
		return this.m_dirlist;
	}
}
