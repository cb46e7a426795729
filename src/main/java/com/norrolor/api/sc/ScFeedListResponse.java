/*
 * Reads three JSON texts from the success object, under feeds, available and canedit, and turns
 * each into a list of ScFeed with Gson. Each key is read in its own try, so a missing key only
 * leaves its text empty and its list as the empty list it starts with. A Gson failure for any list
 * marks the whole response as failed and skips the lists after it.
 */
package com.norrolor.api.sc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScFeedListResponse extends ScResponse {

	private final static String TAG = "ScFeedListResponse";
	public String m_feeds = "";
	public String m_avail = "";
	public String m_edit = "";
	/**
	 * The lists start empty so the getters return an empty list rather than null when a key is
	 * absent.
	 */
	public ArrayList<ScFeed> m_feedlist  = new ArrayList<ScFeed>();
	public ArrayList<ScFeed> m_availlist = new ArrayList<ScFeed>();
	public ArrayList<ScFeed> m_editlist  = new ArrayList<ScFeed>();

	public ScFeedListResponse(JSONObject joResp) {
		super(joResp);

		// super should have parsed success/errcode
		if(MyLog.DEBUG) {MyLog.d(TAG, "success="+m_bSuccess);}
		if (m_bSuccess) {
			try {
				m_feeds = m_joSuccess.getString("feeds");
			} catch (Exception je) {
				if(MyLog.ERROR){MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());}
			}
			// One try covers all three Gson calls, so malformed feeds text leaves available and
			// canedit unread, their lists empty, and the response failed.
			try{
				if(!MyUtils.isEmpty(m_feeds)){
					Gson g = new Gson();
					m_feedlist = g.fromJson(m_feeds, new TypeToken<ArrayList<ScFeed>>() {}.getType());
				}
				try{
					m_avail = m_joSuccess.getString("available");
				}catch (Exception je){
					if(MyLog.ERROR){MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());}
				}
				if(!MyUtils.isEmpty(m_avail)){
					Gson g = new Gson();
					m_availlist = g.fromJson(m_avail, new TypeToken<ArrayList<ScFeed>>() {}.getType());
				}
				try{
					m_edit = m_joSuccess.getString("canedit");
				}catch (Exception je){
					if(MyLog.INFO){MyLog.i(TAG,":Failed to parse JSON Response:"+je.toString());}
				}
				if(!MyUtils.isEmpty(m_edit)){
					Gson g = new Gson();
					m_editlist = g.fromJson(m_edit, new TypeToken<ArrayList<ScFeed>>() {}.getType());
				}

			}catch(Exception je) {
				if(MyLog.ERROR){MyLog.e(TAG,":Failed to parse JSON Response:"+je.toString());}
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = "Failed to Parse Registration ID Response";
			}
		} 
	}

	public String getFeedStr(){
		return this.m_feeds;
	}

	public String getAvailStr(){
		return this.m_avail;
	}

	public ArrayList<ScFeed> getFeeds(){
		return this.m_feedlist;
	}
	public ArrayList<ScFeed> getAvailable(){
		return this.m_availlist;
	}
	public ArrayList<ScFeed> getEdit(){
		return this.m_editlist;
	}
}
