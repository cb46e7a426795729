/*
 * Turns a successful upload response into a VRUploadFile: it writes the success object back to
 * text and hands that text to Gson.
 */
package com.norrolor.api.vr;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class VRUploadFileResponse extends VRResponse {

	private static final String TAG = "ScUploadFileResponse";
	
	public String m_dir="";
	public VRUploadFile m_dirlist;
	
	
	public VRUploadFileResponse(JSONObject joResp)
	{
		super(joResp);
		
		if (MyLog.DEBUG) MyLog.d(TAG, "success="+m_bSuccess);
		

		if (m_bSuccess)
		{
			try
			{
				// Any exception here or from Gson is caught below and leaves m_dirlist null. m_dir
				// keeps the text if it was produced.
				m_dir= m_joSuccess.toString();
				if (!MyUtils.isEmpty(m_dir))
				{
					Gson g = new Gson();
					m_dirlist = g.fromJson(m_dir, VRUploadFile.class);
				}

			}catch(Exception e)
			{
				if (MyLog.ERROR) MyLog.e(TAG,":Failed to parse JSON Response:"+e.toString());
			}
		}
	}
	
		
	/**
	 * Null when the response failed, was empty or could not be parsed.
	 */
	public VRUploadFile getResponse()
	{
		return m_dirlist;
	}
}
