package com.norrolor.android.cimvvm.model;

import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//handles response for fbposts = { data : [ {post1}, {post2}, ...   ]}
public class FBPostsResponse extends FBResponse
{
	private static  final String TAG = "FBPostResp";

	private JSONArray 	m_jaPosts = null;
	private ArrayList<FBPost>  	m_arPosts = null;

	public FBPostsResponse(JSONObject joResp )
	{
		//json array posts called data
		super(joResp , RESPONSE_TYPE_ARRAY,  "data" );
		
		//success is json array
		if ( m_bSuccess == true )
		{
			printJSONObjects(joResp);			//print contents of post response for debugging
			
			// The base constructor sets m_jaSuccess whenever m_bSuccess is true, so it is not null
			// here.
			m_jaPosts = m_jaSuccess;
			m_arPosts = FBPost.getPostList(m_jaSuccess);
			int nLength = m_jaSuccess.length();
			if ( MyLog.DEBUG) MyLog.d(TAG, ":Post cnt=" + nLength);
	
			// getPostList returns null only for a null array. Bad entries are dropped instead, so
			// a partly unparsable list still counts as success.
			if ( m_arPosts == null )
			{
				if ( MyLog.ERROR ) MyLog.e(TAG,":Failed to parse JSON Response:" + m_jaSuccess);
				m_bSuccess = false;
				m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
				m_sErrMsg = RESPONSE_PARSE_ERROR_MSG;
			}
		}
	}

	public ArrayList<FBPost> getPosts()
	{
		return m_arPosts;
	}

	public JSONArray getJSONPosts()
	{
		return m_jaPosts;
	}
	
	//look for status
	public String getStatus()
	{
		//check all posts for non empty sMessage
		for(FBPost oPost: m_arPosts)
		{
			// Call this only after isSuccess(), since m_arPosts stays null otherwise. The first
			// post in array order with a non-empty message wins, and the result is null if none
			// has one.
			String sMessage = oPost.getMessage();
			if ( MyUtils.isEmpty(sMessage) == false )
				return sMessage;
		}
	
		return null;
	}
}
