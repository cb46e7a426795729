/*
 * Parses a successful array response into ScCallList items: the array is turned into JSON text in
 * m_dir, which Gson reads into m_dirlist for getResponse. If the response failed or any exception
 * occurs while parsing, the error is logged and getResponse returns null.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScCallsListResponse extends ScResponse {
	@SuppressWarnings("unused")
	private static final String TAG = "ScTeamCreateUpdateResponse";

	public String  m_dir      = "";
	public ArrayList<ScCallList> m_dirlist;

	public ScCallsListResponse(JSONObject joResp) {
		super(joResp, RESPONSE_TYPE_ARRAY);

		if (MyLog.DEBUG) MyLog.d( TAG, "success=" + m_bSuccess );

		if( m_bSuccess ) {
			try {
				m_dir     = m_jaSuccess.toString();

				if( !MyUtils.isEmpty( m_dir ) ) {
					Gson g = new Gson();
					m_dirlist = g.fromJson(m_dir, new TypeToken<ArrayList<ScCallList>>(){}.getType());
				}
			}
			catch (Exception e) {
				if (MyLog.ERROR) MyLog.e( TAG, ":Failed to parse JSON Response" + ":" + e.toString() );
			}
		}
	}

	public ArrayList<ScCallList> getResponse() { return m_dirlist; }
}
