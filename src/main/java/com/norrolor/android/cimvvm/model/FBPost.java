/*
 * Turns Graph API post JSON into plain value objects holding eight string fields. getPost reads
 * the required keys (id, type, from.name, from.id, created_time, updated_time) and the optional
 * message and picture. If any required key is missing, it drops the whole post. getPostList runs
 * getPost over each array element and collects the posts that parse. Fields start as empty
 * strings, so an optional key that is absent reads back as "" rather than null.
 */
package com.norrolor.android.cimvvm.model;

import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBPost
{
	private static  final String TAG = "FBPost";

	/**
	 * JSON key names read by getPost; FB_ID and FB_NAME are also used inside the nested from
	 * object.
	 */
	public static final String FB_ID = "id";
	public static final String FB_MESSAGE = "message";
	public static final String FB_PICTURE = "picture";
	public static final String FB_CREATE_TIME = "created_time";
	public static final String FB_UPDATE_TIME = "updated_time";
	public static final String FB_FROM = "from";
	public static final String FB_NAME = "name";
	public static final String FB_TYPE = "type";	

	//member vars
	private String 				m_sID =  "";
	/**
	 * The "" defaults are what a caller sees for message or picture when the JSON lacks them.
	 */
	private String 				m_sMesg = "";
	private	String 				m_sPict =  "";
	private	String 				m_sFromName = "";
	private	String 				m_sFromID =  "";
	private	String 				m_sType = "";
	private	String 				m_sCreateTime = "";
	private	String 				m_sUpdateTime = "";
	
	//constructor
	public FBPost()
	{
	}	
	//static factory, null if the post can't be parsed
	static public FBPost getPost(JSONObject joPost)
	{
		// A null input returns null, the same result as a parse failure, so callers cannot tell
		// the two apart.
		if ( joPost == null )
			return null;

		FBPost oPost = new FBPost();
		String sTmp = "";
		// Holds the key being read when an exception hits, so the error log names it; a post
		// missing updated_time logs "updated_time".
		String sJsonName = "";
		
		// Any missing required key throws out of this block, and the partly filled oPost is
		// discarded.
		try
		{
			sJsonName = FB_ID;
			sTmp = joPost.getString(FB_ID);
			oPost.setID(sTmp);
			
			sJsonName = FB_TYPE;
			sTmp = joPost.getString(FB_TYPE);
			oPost.setType(sTmp);

			//message is optional
			try
			{	
				// Each optional key has its own try, so its absence leaves the default "" and
				// parsing goes on to the next key.
				sJsonName = FB_MESSAGE;
				sTmp = joPost.getString(FB_MESSAGE);
				oPost.setMessage(sTmp);
			}
			catch ( Exception je )
			{
				if ( MyLog.DEBUG ) MyLog.d(TAG,"missing optional Message:" + joPost + " je=" + je);
			}

			//picture is optional
			try
			{	
				sJsonName = FB_PICTURE;
				sTmp = joPost.getString(FB_PICTURE);
				oPost.setPicture(sTmp);
			}
			catch ( Exception je )
			{
				if ( MyLog.DEBUG ) MyLog.d(TAG,"missing optional Message:" + joPost + " je=" + je);
			}

			//from name and fromID
			sJsonName = FB_FROM;
			// From is a nested object whose name and id become fromName and fromID; a post without
			// from fails entirely.
			JSONObject joFrom = joPost.getJSONObject(FB_FROM);
			sJsonName = FB_NAME;
			sTmp = joFrom.getString(FB_NAME);
			oPost.setFromName(sTmp);
			sJsonName = FB_ID;
			sTmp = joFrom.getString(FB_ID);
			oPost.setFromID(sTmp);

			//create/update times
			sJsonName = FB_CREATE_TIME;
			// Times are kept as the raw strings from the JSON, not parsed.
			sTmp = joPost.getString(FB_CREATE_TIME);
			oPost.setCreateTime(sTmp);
			sJsonName = FB_UPDATE_TIME;
			sTmp = joPost.getString(FB_UPDATE_TIME);
			oPost.setUpdateTime(sTmp);	

			// Reached only when every required key was present.
			return oPost;
		}
		catch ( JSONException je )
		{
			if ( MyLog.ERROR ) MyLog.e(TAG,":parse Post err:" + sJsonName + ":" + joPost + " je=" + je);
			return null;
		}
		catch ( Exception e )
		{
			if ( MyLog.ERROR ) MyLog.e(TAG,":parse Post err:" + sJsonName + ":" + joPost + " e=" + e);
			return null;
		}
	}
	
	//convert jason array of posts(j) back into list of local fbpost(s)
	static public ArrayList<FBPost> getPostList(JSONArray jaPosts)
	{	
		// A null array returns null, but an empty array returns an empty list.
		if ( jaPosts == null )
			return null;
		
		int nCnt = jaPosts.length();
		// Sized to the array length, though skipped elements can leave the list shorter.
		ArrayList<FBPost> arListPosts = new ArrayList<FBPost>(nCnt);
		
		for ( int i = 0 ; i < nCnt; i++ )
		{
			try 
			{	
				// An element that is not a JSON object stops the whole loop through break,
				// returning only the posts before it; for [post, 5, post] the result holds one
				// post.
				JSONObject joPost = jaPosts.getJSONObject(i);
				FBPost oPost = getPost(joPost);
			
				// An object missing a required key is only logged and skipped, and the loop
				// continues.
				if ( oPost != null )
					arListPosts.add(oPost);
				else
					if ( MyLog.ERROR ) MyLog.e(TAG,":failed to parse" + joPost);
			}
			catch ( JSONException e)
			{
				if ( MyLog.ERROR ) MyLog.e(TAG,":to add post to array jsonex:" + e);
				break;
			}
			catch ( Exception e)
			{
				if ( MyLog.ERROR ) MyLog.e(TAG,":to add post to array ex:" + e);
				break;
			}
		}

		return arListPosts;
	}
	
	

	public void setID(String  sID)
	{
		m_sID = sID;
	}	
	public void setMessage(String  sMesg)
	{
		m_sMesg = sMesg;
	}	
	public void setPicture(String  sPict)
	{
		m_sPict = sPict;
	}	
	public void setFromName(String  sFromName)
	{
		m_sFromName = sFromName;
	}	
	public void setFromID(String  sFromID)
	{
		m_sFromID = sFromID;
	}	
	public void setType(String  sType)
	{
		m_sType = sType;
	}	
	public void setCreateTime(String  sCreateTime)
	{
		m_sCreateTime = sCreateTime;
	}	
	public void setUpdateTime(String  sUpdateTime)
	{
		m_sUpdateTime = sUpdateTime;
	}	

	public String  getID()
	{
		return m_sID;
	}	
    public String  getMessage()
	{
		return m_sMesg;
	}	
    public String  getPicture()
	{
		return m_sPict;
	}	
    public String  getFromName()
	{
		return m_sFromName;
	}	
    public String  getFromID()
	{
		return m_sFromID;
	}	
    public String  getType()
	{
		return m_sType;
	}	
    public String  getCreateTime()
	{
		return m_sCreateTime;
	}	
    public String  getUpdateTime()
	{
		return m_sUpdateTime;
	}	

	/**
	 * Maps null to "" so toString never prints "null".
	 */
	public static String STR(String s)
	{
		return s == null ? "" : s;
	}
	
	@Override 
	public String  toString()
	{
		// The create and update times are left out of this text.
		String sValue = "feed_id:" + STR(m_sID) +
						": message:" + STR(m_sMesg) + 
						": picture:" + STR(m_sPict) + 
						": from_name:" + STR(m_sFromName) + 
						": from_id:" + STR(m_sFromID) + 
						": type:" + STR(m_sType);
		return sValue;
	}
	
	// ClassUnitTest
	public static void main(String[] args)
	{
		// Path is relative to the working directory; the file is parsed and wrapped in a feed
		// response whose posts are then walked.
		String sFile = "feed_response.json"; 				//post response
		JSONObject joPosts = null;
		
		System.out.println("Parsing posts from file:" + sFile);
		try
		{
			String sJsonResp = FBRequest.readFileAsString(sFile);
			joPosts = new JSONObject(sJsonResp);
		}
		catch( Exception e )
		{
			System.out.println("Error reading file:" + sFile + " exp=" + e);
			// Exits with status 1 if the file cannot be read or is not valid JSON.
			System.exit(1);
		}

		FBFeedResponse oFeedResp = new FBFeedResponse(joPosts);
		ArrayList<FBPost> arPosts = oFeedResp.getPosts();
	
		//count posts
		int i=0;
		for( FBPost oPost : arPosts )
		{
			i++;
		}
	 }
}
