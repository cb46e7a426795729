/*
 * Sends Graph API requests for a friend's status, a friend's picture, the friends list and a feed,
 * wrapping JSON replies in response objects. getStatus goes through the Facebook client and
 * FBPostsResponse, returning the first non-empty post message. friends and feed call
 * graph.facebook.com on port 443 through RestClient. Each of those two records its HTTP code in
 * one static field, which getLastHttpResponseCode reads. getStatus, friends and feed signal
 * failure by returning null instead of throwing.
 */
package com.norrolor.android.cimvvm.model;

import android.content.Context;

import com.facebook.android.Facebook;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.api.ApiConfig;
import com.norrolor.net.NetworkUtils;
import com.norrolor.net.RestClient;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class FBRequest
{
	private static  final String TAG = "FBReq";

	/**
	 * Static and shared by all callers; friends and feed overwrite it, while getStatus and
	 * getPicture leave it unchanged.
	 */
	private static int nLastHttpResponseCode = 0;				//last http response code

	//Get status for a friend, null for not found
	public static String getStatus(Context context, Facebook oFacebook, String sFriendID)
	{
		// A null or empty id returns null without any request.
		if ( MyUtils.isEmpty(sFriendID))
			return null;
			
		//request the posts of this ID, first non empty message is the status
		String sGraphRequest = sFriendID + "/posts";
		if ( MyLog.DEBUG) MyLog.d(TAG,"getStatus GraphRequest:" + sGraphRequest);
		
		try
		{
			// The reply is parsed to a JSONObject and handed to FBPostsResponse, which looks for
			// its "data" array.
			String sResponse = oFacebook.request(sGraphRequest);	
			JSONObject joResponse = new JSONObject(sResponse);	
			FBPostsResponse fbPostsResp = new FBPostsResponse(joResponse);
	
			if ( fbPostsResp ==  null)
			{
				if ( MyLog.ERROR) MyLog.e(TAG,"getStatus failed fbposgtsresp = null " + " graphrequest=" + sGraphRequest);
				return null;
			}
			else
			if ( fbPostsResp.isSuccess())
			{
				// Takes the first post, in reply order, whose message is non-empty; posts without
				// a message hold "" and are passed over.
				String sStatus = fbPostsResp.getStatus();
				if ( MyUtils.isEmpty(sStatus) == false )
					return sStatus ;
				else				//no status found on facebook
					return null;
			}
			else
			{
				String sError = MyUtils.STR(fbPostsResp.getErrorType());
				// An OAuthException error type clears the stored Facebook settings for this
				// context; other errors just return null.
				if (sError.equals("OAuthException"))
				{
					TPSVMPreference.clearFacebook(context);
				}
		
				return null;
			}
		}	
		catch (Exception e )
		{
			// Network and JSON parse errors land here, are logged, and give null.
			if ( MyLog.ERROR) MyLog.e(TAG,"getStatus failed to retrieve graphrequest=" + sGraphRequest + " e:" + e);
			return null;
		}
	}

	//Get picture for a friend, null for not found
	public static byte[] getPicture(Context context, Facebook oFacebook, String sFriendID)
	{
		byte[] baPict = null;
		
		if ( MyUtils.isEmpty(sFriendID) == true )
			return baPict;
		
		String sGraphRequest = sFriendID + "/picture";

		//fetch the large picture directly from the graph url
		String sToken = oFacebook.getAccessToken();
		// The token is URL-encoded into the query and type=large asks for the large image; the raw
		// bytes from the network are returned as is.
		String sURI = "https://graph.facebook.com//" + sFriendID + "/picture?access_token=" + URLEncoder.encode(sToken ) + "&type=large";
		baPict = NetworkUtils.readBytesFromNetwork(null, null, sURI);
		
		return baPict;
	}

	
	
	//friends of the user owning the access token
	public static FBFriendsResponse friends(String sAccessToken )
	{
		// Encoding keeps characters such as & or = in the token from breaking the query string.
		String sQuery= "?access_token=" + URLEncoder.encode(sAccessToken);
		String sURI = "/me/friends" + sQuery;

		// Strips the query before logging so the token is not written out;
		// "/me/friends?access_token=abc" logs as "/me/friends".
		if ( MyLog.VERBOSE ) MyLog.v(TAG,"URI:" + sURI.substring(0, sURI.length() - sQuery.length()));
		RestClient oRest = new RestClient("graph.facebook.com", 443,true, true, sURI);
		JSONObject oJsonResp = oRest.execute();
		// Stored before the status check, so getLastHttpResponseCode also reports failed calls.
		nLastHttpResponseCode = oRest.getResponseCode();
	
		// 200 indicates success
		if ( oRest.getResponseCode() != 200	)
		{
			// Any non-200 code returns null; a 400 logs the HTTP code, and other codes log only
			// the exception text.
			if ( oRest.getResponseCode() == 400 )
			{
				if ( MyLog.ERROR) MyLog.e(TAG,"Register:HTTP_ERROR:("+
					oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if ( MyLog.ERROR) MyLog.e(TAG,"Register:ERROR:" + oRest.getExceptionString());
			}
			
			return null;
		}
		
		// Only a 200 body is wrapped; the wrapper can still report an error found inside the JSON.
		FBFriendsResponse oFBResp = new FBFriendsResponse(oJsonResp);
		return oFBResp;
	}

	
	//default feed
	public static FBFeedResponse feed()
	{
		// A null user selects the "/feed" path with no user segment.
		return feed(null);
	}	

	//user specific feed
	public static FBFeedResponse feed(String sUser)
	{
		String sQuery= "?access_token=" + URLEncoder.encode("YOUR_FACEBOOK_ACCESS_TOKEN");
		String sURI;
		
		if ( sUser != null )
		{
			// For user 1000000001 the path becomes "/1000000001/feed?access_token=...".
			sURI = "/" + sUser + "/feed" + sQuery;
		}
		else
		{
			sURI = "/feed" + sQuery;
		}
		
		if ( MyLog.VERBOSE ) MyLog.v(TAG,"URI:" + sURI.substring(0, sURI.length() - sQuery.length()));
		
		RestClient oRest = new RestClient( "graph.facebook.com", 443, true, true, sURI);
		
		JSONObject oJsonResp = oRest.execute();
		nLastHttpResponseCode = oRest.getResponseCode();
	
		// 200 indicates success
		if ( oRest.getResponseCode() != 200)
		{
			if ( oRest.getResponseCode() == 400 )
			{
				if ( MyLog.ERROR) MyLog.e(TAG,"Register:HTTP_ERROR:("+
					oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if ( MyLog.ERROR) MyLog.e(TAG,"Register:ERROR:" + oRest.getExceptionString());
			}

			return null;
		}
		
		FBFeedResponse oFBResp = new FBFeedResponse(oJsonResp);
		return oFBResp;
	}	
	
	
	/**
	 * Returns 0 until friends or feed has run at least once.
	 */
	public static int getLastHttpResponseCode()
	{
		return nLastHttpResponseCode;
	}

	//TODO Move out of this class
	//Read given file as a string
	public static String readFileAsString(String filePath) throws IOException
	{
		// Reads in 1024-char chunks through FileReader, which uses the platform default charset.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead=0;
		while((numRead=reader.read(buf)) != -1)
		{
			fileData.append(buf, 0, numRead);
		}
		
		reader.close();
		return fileData.toString();
	}

	// ClassUnitTest
	public static void main(String[] args)
	{
		String sAccessToken = "YOUR_FACEBOOK_ACCESS_TOKEN";
		String sDomain = ApiConfig.getAppDomain();

		String sFile = "friends_response.json";
		try
		{
			// Exits with status 1 if the file is missing or not valid JSON.
			String sJsonResp = readFileAsString(sFile);
			JSONObject joResponse = new JSONObject(sJsonResp);	
		}
		catch( Exception e )
		{
			System.out.println("Error reading file:" + sFile + " exp=" + e);
			System.exit(1);
		}

        // Makes a live friends request, prints each friend, then fetches and prints the feed of a
        // fixed user id.
        FBFriendsResponse oFriendResp = friends(sAccessToken);
		if ( oFriendResp != null )
		{
			System.out.println("friends:Success:" + oFriendResp.isSuccess() + 
				" errcode:" + oFriendResp.getErrorCode() + " errmsg:" + oFriendResp.getErrorMessage() );
		
			ArrayList<FBFriend> arFriends = oFriendResp.getFriends();
			int i=0;
			for( FBFriend oFriend : arFriends )
			{
				i++;
				System.out.println("Friend:" + i + "/" + arFriends.size() + ":" +  oFriend.toString());
			}

			FBFeedResponse oFeedResp = feed("1000000001");		//retrieve users posts
			if ( oFeedResp == null)
			{
				// A null feed means a non-200 reply, so the stored HTTP code is printed.
				System.out.println("Failed to submit message list request http error code:" + getLastHttpResponseCode());
				return;
			}	
			else
			{
				System.out.println("feedResult:Success:" + oFeedResp.isSuccess() + 
							" errcode:" + oFeedResp.getErrorCode() + " errmsg:" + oFeedResp.getErrorMessage()
				);
			}
		
			ArrayList<FBPost> arPosts = oFeedResp.getPosts();
			int ii=0;
			for( FBPost oPost : arPosts )
			{
				ii++;
				System.out.println("Post:" + ii + "/" + arPosts.size() + ":" +  oPost.toString());
			}
		}
		else
		{
			System.out.println("Failed to submit message list request http error code:" + getLastHttpResponseCode());
		}

	}

}
