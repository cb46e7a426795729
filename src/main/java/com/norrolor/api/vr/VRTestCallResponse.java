/*
 * Pulls a job id and an ani string from a successful test-call response. Each key is read on its
 * own, and one that is missing stays null. Both stay null when the response failed.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VRTestCallResponse extends VRResponse {

	private static final String TAG = "VRTestCallResponse";
	
	private static final String VR_TESTCALL_JOBID = "jid";
	private static final String VR_TESTCALL_ANI = "ani";
	
	private String m_jJobId = null;
	private String m_sAni = null;
	
	
	
	public VRTestCallResponse(JSONObject joResp)
	{
		super(joResp);
		
		if (m_bSuccess==true)
		{
			//debug
			if (MyLog.DEBUG) MyLog.d(TAG,"...about to debugPringJSONObjects...");
			JsonUtils.debugPrintJSONObjects(joResp);
		
			try{
				// A JSONException here leaves the job id null but does not stop the ani read
				// below.
				m_jJobId = m_joSuccess.getString(VR_TESTCALL_JOBID);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_TESTCALL_JOBID+" in JSON Response:"+je.toString());
			}
			 
			try{
				m_sAni = m_joSuccess.getString(VR_TESTCALL_ANI);
			}catch(JSONException je)
			{
				if (MyLog.DEBUG) MyLog.d(TAG,":Failed to find "+VR_TESTCALL_ANI+" in JSON Response:"+je.toString());
			}
		}
	}
	
	public String getJobId()
	{
		// Null if the "jid" key was absent or the request failed.
		return m_jJobId;
	}
	public String getAni()
	{
		return m_sAni;
	}
	
	
}
