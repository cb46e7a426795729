/*
 * Turns a successful array response into a list of ScFeedActivityList: the JSON array is kept as
 * text in m_dir, then Gson parses that text into m_dirlist for getResponse. On a failed response
 * or any parse exception, the list stays null.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScActivityListResponse extends ScResponse {
	@SuppressWarnings("unused")
	private static final String TAG = "ScTeamCreateUpdateResponse";

	public String  m_dir      = "";
	public ArrayList<ScFeedActivityList> m_dirlist;

	public ScActivityListResponse(JSONObject joResp) {
		super(joResp, RESPONSE_TYPE_ARRAY);

		if (MyLog.DEBUG) MyLog.d( TAG, "success=" + m_bSuccess );

		if( m_bSuccess ) {
			try {
				m_dir     = m_jaSuccess.toString();

				if( !MyUtils.isEmpty( m_dir ) ) {
					Gson g = new Gson();
					// The anonymous TypeToken keeps the element type at runtime, so Gson builds
					// ScFeedActivityList items rather than maps.
					m_dirlist = g.fromJson(m_dir, new TypeToken<ArrayList<ScFeedActivityList>>(){}.getType());
				}
			}
			catch (Exception e) {
				if (MyLog.ERROR) MyLog.e( TAG, ":Failed to parse JSON Response" + ":" + e.toString() );
			}
		}
	}

	public ArrayList<ScFeedActivityList> getResponse() { return m_dirlist; }
}
