/*
 * Parses the single JSON object of a successful response into one ScCreateUpdatePost through Gson,
 * keeping the object's text in m_dir; getResponse returns that post, or null on failure or a parse
 * exception.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class ScCreateUpdatePostResponse extends ScResponse {
	@SuppressWarnings("unused")
	private static final String TAG = "ScTeamCreateUpdateResponse";

	public String  				m_dir 			= "";
	public ScCreateUpdatePost 	m_dirlist;

	public ScCreateUpdatePostResponse( JSONObject joResp ) {
		super(joResp);

		if (MyLog.DEBUG) MyLog.d( TAG, "success=" + m_bSuccess );

		if( m_bSuccess ) {
			try {
				m_dir     = m_joSuccess.toString();

				if( !MyUtils.isEmpty( m_dir ) ) {
					Gson g = new Gson();
					// A class literal is enough here because the target type is not generic,
					// unlike the list responses, which need a TypeToken.
					m_dirlist = g.fromJson(m_dir, ScCreateUpdatePost.class);
				}
			}
			catch (Exception e) {
				if (MyLog.ERROR) MyLog.e( TAG, ":Failed to parse JSON Response" + ":" + e.toString() );
			}
		}
	}

	public ScCreateUpdatePost getResponse() { return m_dirlist; }
}
