/*
 * Wraps each call to the contacts REST service in one static method. Each method builds a path
 * under /urest1.0/contacts, creates a RestClient from the server, port, SSL and gzip settings in
 * ApiConfig, and then does one of two things: a plain execute with the login and password, or a
 * multipart post that carries string fields and an optional binary part. A reply is wrapped in its
 * typed response object only when the client's response code is 200; otherwise the method logs and
 * returns null. The group helpers all go through createUpdateGroup and pass null for every field
 * they do not send.
 */
package com.norrolor.api.ct;

import com.norrolor.api.ApiConfig;
import com.norrolor.net.RestClient;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class contains methods to access all of the REST URLs for the Contacts Module.
 * 
 * <p>Usage:
 *   CtGroupListResponse oResp = CtRequest.getGroupList(sLogin, sPwd);
 */

public class CtRequest
{
	private static final String TAG = "CtReq"; 

	/**
	 * These two codes are overwritten by every method that reaches its execute call, and this
	 * happens before the 200 check, so they also describe failed calls; they start at 0 and are
	 * shared by every caller of the class.
	 */
	private static int m_nLastHttpResponseCode = 0;
	private static int m_nLastResponseCode = 0;

	/**
	 * Creates or updates a contact by posting its fields and an optional photo as a multipart request.
	 * 
	 * @param sLogin
	 * @param sPwd
	 * @param sMsid
	 * @param iAbid
	 * @param sFirstName
	 * @param sLastName
	 * @param sHomePhone
	 * @param sBizPhone
	 * @param sCellPhone
	 * @param sOtherPhone
	 * @param sPartName
	 * @param sFileName
	 * @param abPhoto
	 * @return
	 */
	public static CtCreateUpdateContactResponse createUpdateContact(final String sLogin, final String sPwd, final String sMsid, final int iAbid, final String sFirstName, final String sLastName, final String sHomePhone, final String sBizPhone, final String sCellPhone, final String sOtherPhone, final String sPartName, final String sFileName, final byte[] abPhoto)
	{
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:addContact");

		String sURI = "/urest1.0/contacts/replace/contact";

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) 
		{
			if (MyLog.ERROR) MyLog.e(TAG, "addContact:null RestClient");
			return(null);
		}

		// Collects the sent values for the local error log only; none of it goes into the request.
		String sDbgInfo = "";

		HashMap<String, String> hmStrings = new HashMap<String, String>();

		// The msid is sent only when MyUtils.notEmpty accepts it, while the text fields below are
		// sent whenever they are non-null, so an empty first name is still posted as an empty
		// field; abid is always sent, whatever its value.
		if(MyUtils.notEmpty(sMsid))
		{
			hmStrings.put("msid", sMsid);
			sDbgInfo += ":smid:" + sMsid;
		}	
		hmStrings.put("abid", "" + iAbid);
		sDbgInfo += ":abid:" + iAbid;

		if(sFirstName != null)
		{
			hmStrings.put("firstname", sFirstName);
			sDbgInfo += ":F:" + sFirstName;
		}

		if(sLastName != null)
		{
			hmStrings.put("lastname", sLastName);
			sDbgInfo += ":L:" + sLastName;
		}

		if(sHomePhone != null)
		{
			hmStrings.put("homephone", sHomePhone);
			sDbgInfo += ":H:" + sHomePhone;
		}

		if(sBizPhone != null)
		{
			hmStrings.put("bizphone", sBizPhone);
			sDbgInfo += ":B:" + sBizPhone;
		}

		if(sCellPhone != null)
		{
			hmStrings.put("cellphone", sCellPhone);
			sDbgInfo += ":M:" + sCellPhone;
		}

		if(sOtherPhone != null)
		{
			hmStrings.put("otherphone", sOtherPhone);
			sDbgInfo += ":M:" + sOtherPhone;
		}

		// The part name and file name are not put into the string map; they reach the server only
		// as arguments to executeMultiPartPost, together with the photo bytes.
		if(sPartName != null)
		{
			sDbgInfo += ":PN=" + sPartName;
		}
		
		if(sFileName != null)
		{
			sDbgInfo += ":FN=" + sFileName;
		}		

		if(abPhoto != null)
		{
			sDbgInfo += "PHOTO_NULL=false";
		}
		else
		{
			sDbgInfo += ":PHOTO_NULL=true";		
		}

		if(MyLog.ERROR_LOCAL) MyLog.le(TAG, "createUpdateCt:" + sDbgInfo);

		// Posts the string map as form fields and the photo as a named part in one multipart
		// request, authenticated with the login and password.
		JSONObject oJsonResp = oRest.executeMultiPartPost(sLogin, sPwd, sPartName, sFileName, abPhoto, hmStrings);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();
		// Success is judged by the client's response code, not by the HTTP code; the HTTP code is
		// logged only in the 400 case.
		if(oRest.getResponseCode() != 200 )
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "RegistrationId:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR) MyLog.e(TAG, "RegistrationId:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:addContact:err");
			return(null);
		}

		// Built from the JSON exactly as the client returned it; this method does not check it.
		CtCreateUpdateContactResponse oResponse = new CtCreateUpdateContactResponse(oJsonResp);
		
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:addContact");

		return oResponse;
	}	
	
	/**
	 * Gets contacts. There are no parameters to the call.
	 * 
	 * @param sLogin
	 * @param sPassword
	 * @return
	 */
	public static CtContactsResponse getContacts(final String sLogin, final String sPassword)
	{
		// -1 for both the maximum and the modified-since time means no limit, so neither value is
		// added to the request.
		int iMax = -1;
		int iModSinceEpoch = -1;

		return(getContacts(sLogin, sPassword, iMax, iModSinceEpoch));
	}
	
	/**
	 * Gets contacts. 
	 * 
	 * @param sLogin
	 * @param sPassword
	 * @param iMax
	 * @param iModSinceEpoch
	 * @return
	 */
	public static CtContactsResponse getContacts(final String sLogin, final String sPassword, final int iMax, final int iModSinceEpoch)
	{
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getContacts");

		String sURI = "/urest1.0/contacts/contacts";
		// Negative values leave max and the modified-since time out.
		if (iMax >= 0)
			sURI += "?max=" + iMax;
		// When max is left out, updated becomes the first parameter and so takes "?": for example,
		// iMax 50 and iModSinceEpoch 1000 give "?max=50&updated=1000", while iMax -1 with the same
		// time gives "?updated=1000". Zero counts as a real value, so iMax 0 sends max=0.
		if (iModSinceEpoch >= 0)
			sURI += (iMax >= 0 ? "&" : "?") + "updated=" + iModSinceEpoch;

		if(MyLog.VERBOSE) MyLog.v(TAG, "getContacts:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);

		if (oRest == null) 
		{
			if (MyLog.ERROR) MyLog.e(TAG, "getContacts:null RestClient");
			return(null);
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();
		if(oRest.getResponseCode() != 200 )
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "getContacts:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR) MyLog.e(TAG, "getContacts:ERROR:" + oRest.getExceptionString() + " Login=" + MyUtils.STR(sLogin));
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getContacts:err");
			return(null);
		}

		CtContactsResponse oResponse = new CtContactsResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getContacts");

		return oResponse;
	}
	
	/**
	 * HTTP status of the most recent call made by any method of this class, not just the last one
	 * this caller made.
	 */
	public static int getLastHttpResponseCode()
	{
		return(m_nLastHttpResponseCode);
	}
	
	/**
	 * The client's response code from the most recent call; this is the value every method
	 * compares with 200.
	 */
	public static int getLastResponseCode()
	{
		return(m_nLastResponseCode);
	}
	
	public static CtDeleteGroupResponse deleteGroup(final String sLogin, final String sPwd, final int nGID)
	{
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:delGrp");

		// The id is appended as a plain integer, so any value, including -1, is sent unchanged.
		String sQuery = "?gid=" + nGID;
		String sURI = "/urest1.0/contacts/delete/group" + sQuery;

		if(MyLog.VERBOSE) MyLog.v(TAG, "delgrp:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) 
		{
			if (MyLog.ERROR) MyLog.e(TAG, "deleteGroup:null RestClient");
			return(null);
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPwd);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();
		if(oRest.getResponseCode() != 200 )
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "RegistrationId:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR) MyLog.e(TAG, "RegistrationId:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:delGrp:err");
			return(null);
		}

		CtDeleteGroupResponse oResponse = new CtDeleteGroupResponse(oJsonResp);
		
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:delGrp");

		return oResponse;
	}	

	/**
	 * Adds a single contact to the address book.
	 * 
	 * @param sLogin
	 * @param sPwd
	 * @param sMSID
	 * @param sFirstName
	 * @param sLastName
	 * @param sHomePhone
	 * @param sBizPhone
	 * @param sCellPhone
	 * @param sOtherPhone
	 * 
	 * @return
	 */
	public static CtAddContactResponse addContact(final String sLogin, final String sPwd, final String sMSID, final String sFirstName, final String sLastName, final String sHomePhone, final String sBizPhone, final String sCellPhone, final String sOtherPhone)
	{
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:addContact");

		// The msid always comes first in the query, so the delimiter is "&" from the start and
		// every optional field after it is joined with "&".
		String sQuery = "?msid=" + MyUtils.encode(sMSID);
		String sDelim = "&";
		// These strings feed only the verbose log line below.
		String sDbgName = "";
		String sDbgNum = "";
		if(sFirstName != null)
		{
			sQuery += sDelim + "firstname=" + URLEncoder.encode(sFirstName);
			sDelim = "&";
			sDbgName += ":F:" + sFirstName;
		}
		
		if(sLastName != null)
		{
			sQuery += sDelim + "lastname=" + MyUtils.encode(sLastName);
			sDelim = "&";
			sDbgName += ":L:" + sLastName;
		}
		
		if(sHomePhone != null)
		{
			sQuery += sDelim + "homephone=" + MyUtils.encode(sHomePhone);
			sDelim = "&";
			sDbgNum += ":H:" + sHomePhone;
		}
		
		if(sBizPhone != null)
		{
			sQuery += sDelim + "bizphone=" + MyUtils.encode(sBizPhone);
			sDelim = "&";
			sDbgNum += ":B:" + sBizPhone;
		}
		
		if(sCellPhone != null)
		{
			sQuery += sDelim + "cellphone=" + MyUtils.encode(sCellPhone);
			sDelim = "&";
			sDbgNum += ":M:" + sCellPhone;
		}
		
		if(sOtherPhone != null)
		{
			sQuery += sDelim + "otherphone=" + MyUtils.encode(sOtherPhone);
			sDbgNum += ":M:" + sOtherPhone;
		}		
		
		

		// The same replace/contact path that createUpdateContact uses, but here the fields travel
		// in the query string of a plain request; for example, msid "a", first name "Bo" and cell
		// "5" give "?msid=a&firstname=Bo&cellphone=5".
		String sURI = "/urest1.0/contacts/replace/contact" + sQuery;

		if(MyLog.VERBOSE) MyLog.v(TAG, "addCon:URI:" + sURI);
		if(MyLog.VERBOSE) MyLog.v(TAG, "MSID=" + sMSID + " NAME= " + sDbgName + " PHONE=" + sDbgNum);

		
		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) 
		{
			if (MyLog.ERROR) MyLog.e(TAG, "addContact:null RestClient");
			return(null);
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPwd);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();
		if(oRest.getResponseCode() != 200 )
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "RegistrationId:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR) MyLog.e(TAG, "RegistrationId:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:addContact:err");
			return(null);
		}

		CtAddContactResponse oResponse = new CtAddContactResponse(oJsonResp);
		
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:addContact");

		return oResponse;
	}
	
	/**
	 * Gets the list of norrolor groups.
	 * 
	 * @param sLogin
	 * @param sPassword
	 * @return
	 */
	public static CtGroupListResponse getGroupList(String sLogin, String sPassword)
	{
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getGrpList");

		String sURI = "/urest1.0/contacts/groups";

		if(MyLog.VERBOSE) MyLog.v(TAG, "GetGrpLst:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);

		if (oRest == null) 
		{
			if (MyLog.ERROR) MyLog.e(TAG, "getGrpList:null RestClient");
			return(null);
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();
		if(oRest.getResponseCode() != 200 )
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR) MyLog.e(TAG, "GroupList:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR) MyLog.e(TAG, "GroupList:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getGrpList:err");
			return(null);
		}

		// getGroupList follows the same sequence as the other calls: build the path, execute with
		// the login, record both codes, and wrap the JSON only on 200.
		CtGroupListResponse oResponse = new CtGroupListResponse(oJsonResp);
		
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getGrpList");

		return oResponse;
	}
	
	/**
	 * Creates or updates a norrolor group. If the GID is not passed then the MSID must be set.
	 * 
	 * @param sLogin
	 * @param sPassword
	 * @param sMSID
	 * @param nGID
	 * @param sName
	 * @param sMembers
	 * @param bReachMe
	 * @param bRemoveOrphans
	 * @param sPartName
	 * @param sFileName
	 * @param abPhoto
	 * @return
	 */
	public static CtCreateUpdateGroupResponse createUpdateGroup(String sLogin, String sPassword, String sMSID, int nGID, String sName, String sMembers, Boolean bReachMe, Boolean bRemoveOrphans, String sPartName, String sFileName, byte[] abPhoto)
	{
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:createUpdateGroup");

		String sURI = "/urest1.0/contacts/replace/group";
		String sQuery = "";

		// With debug logging on, copies of the main values are added to the URI as dbg-prefixed
		// query parameters, for example gid 7 and name "A" with nothing else give
		// "?dbgGID=7&dbgFN=A&dbgRM=0&dbgPHOTO=false"; the values the server acts on still go in
		// the multipart body below. A null bReachMe also yields dbgRM=0.
		if(MyLog.DEBUG)
		{
			if(MyLog.VERBOSE) MyLog.v(TAG, "UpdateGrp:URI:" + sURI 
					+ " msid=" + MyUtils.STR(sMSID) 
					+ " gid=" + nGID
					+ " name=" + MyUtils.STR(sName)
					+ " mems=" + MyUtils.STR(sMembers));

			sQuery += "?dbgGID=" + nGID;
			String sDelim = "&";
			if(sName != null)
			{
				sQuery += sDelim + "dbgFN=" + MyUtils.encode(sName);
			}

			if(sMembers != null)
			{
				sQuery += sDelim + "dbgMBRS=" + MyUtils.encode(sMembers);
			}

			if (bReachMe != null && bReachMe) 
			{
				sQuery += sDelim + "dbgRM=1";
			} 
			else 
			{
				sQuery += sDelim + "dbgRM=0";
			}
			
			if(sPartName != null)
			{
				sQuery += sDelim + "dbgPN=" + MyUtils.encode(sPartName);
			}
			
			if(abPhoto != null)
			{
				sQuery += sDelim + "dbgPHOTO=true";
			}
			else
			{
				sQuery += sDelim + "dbgPHOTO=false";
			}

			sURI = sURI + sQuery;
		}
		
		if(MyLog.VERBOSE) MyLog.v(TAG, "UpdateGrp:URI:" + sURI);
		String sDbgInfo = "";

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) 
		{
			if (MyLog.ERROR) MyLog.e(TAG, "updateGrp:null RestClient");
			return(null);
		}

		HashMap<String, String> hmStrings = new HashMap<String, String>();
				
		// A group must be named by an MSID or by a GID other than -1; otherwise no request is
		// made, null is returned and the last-response codes keep their earlier values.
		if (sMSID == null && nGID == -1) 
		{
			if (MyLog.ERROR) MyLog.e(TAG, "createUpdateGrp: missing ID");
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createUpdateGroup:err");
			return(null);
		} 
		else 
		{			
			if (sMSID != null) 
			{
				sDbgInfo += ":MSID=" + sMSID;
				hmStrings.put("msid", sMSID);
			}

			// The gid is always posted, even -1 when only the MSID identifies the group.
			sDbgInfo += ":GID=" + nGID;			
			hmStrings.put("gid", "" + nGID);

			if (sName != null) 
			{
				sDbgInfo += ":Name=" + sName;
				hmStrings.put("name", sName);
			}

			if (sMembers != null) 
			{
				sDbgInfo += ":Mem=" + sMembers;
				hmStrings.put("members", sMembers);
			}

			// The Boolean works as three states: null leaves reachme out of the post, true sends
			// "y" and false sends "n".
			if (bReachMe != null) 
			{
				if (bReachMe) 
				{
					hmStrings.put("reachme", "y");
				} 
				else 
				{
					hmStrings.put("reachme", "n");
				}
			}

			if (sPartName != null) 
			{
				sDbgInfo += ":PN=" + sPartName;
			}
			
			if (sFileName != null) 
			{
				sDbgInfo += ":FN=" + sFileName;
			}
			
			if(abPhoto != null)
			{
				sDbgInfo += ":PHOTO_NULL=false";
			}
			else
			{
				sDbgInfo += ":PHOTO_NULL=true";				
			}

			if(MyLog.VERBOSE) MyLog.v(TAG, "createUpdateGrp:" + sDbgInfo);

			// The rmorphans field follows the same rule: null omits it, true sends "y" and false
			// sends "n".
			if (bRemoveOrphans != null) 
			{
				if (bRemoveOrphans) 
				{
					hmStrings.put("rmorphans", "y");
				} 
				else 
				{
					hmStrings.put("rmorphans", "n");
				}
			}
			
			// Sends the collected fields and the optional part in one multipart post, like
			// createUpdateContact does.
			JSONObject oJsonResp = oRest.executeMultiPartPost(sLogin, sPassword, sPartName, sFileName, abPhoto, hmStrings);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if(oRest.getResponseCode() != 200 )
			{
				if (oRest.getResponseCode() == 400)
				{
					if (MyLog.ERROR) MyLog.e(TAG, "createUpdateGrp:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
				}
				else
				{
					if (MyLog.ERROR) MyLog.e(TAG, "createUpdateGrp:ERROR:" + oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createUpdateGroup:err");
				return(null);
			}

			CtCreateUpdateGroupResponse oResponse = new CtCreateUpdateGroupResponse(oJsonResp);
			
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createUpdateGroup");
			
			return oResponse;
		}

	}
	
	
	/**
	 * Updates the ReachMe value.
	 * 
	 * @param sLogin
	 * @param sPassword
	 * @param GID
	 * @param bReachMe
	 * @return
	 */
	public static CtCreateUpdateGroupResponse updateReachMe(String sLogin, String sPassword, int GID, boolean bReachMe)
	{
		// Only gid and reachme are sent; because the MSID is null, GID must not be -1 or the
		// request is refused before it is made.
		String sMSID = null;
		String sName = null;
		String sMembers = null;
		Boolean bReachMe2 = bReachMe;
		Boolean bRemoveOrphans = null;
		String sPartName = null;
		String sFileName = null;
		byte[] abData = null;
		
		return(createUpdateGroup(sLogin, sPassword, sMSID, GID, sName, sMembers, bReachMe2, bRemoveOrphans, sPartName, sFileName, abData));
	}
	
	/**
	 * Removes the ReachMe greeting.
	 * 
	 * @param sLogin
	 * @param sPassword
	 * @param GID
	 * @return
	 */
	public static CtCreateUpdateGroupResponse removeGreeting(String sLogin, String sPassword, int GID)
	{
		String sMSID = null;
		String sName = null;
		String sMembers = null;
		Boolean bReachMe = null;
		Boolean bRemoveOrphans = null;
		// Names the greeting part and its file but passes no bytes, so the post carries the gid
		// with an empty greeting part.
		String sPartName = "greeting";
		String sFileName = "greeting.3gp";
		byte[] abData = null;
		
		return(createUpdateGroup(sLogin, sPassword, sMSID, GID, sName, sMembers, bReachMe, bRemoveOrphans, sPartName, sFileName, abData));
	}
	
	/**
	 * Updates the ReachMe Greeting.
	 * 
	 * @param sLogin
	 * @param sPassword
	 * @param GID
	 * @param sFileName
	 * @return
	 */
	public static CtCreateUpdateGroupResponse updateGreeting(String sLogin, String sPassword, int GID, String sFileName)
	{
		String sMSID = null;
		String sName = null;
		String sMembers = null;
		Boolean bReachMe = null;
		Boolean bRemoveOrphans = null;
		String sPartName = "greeting";
		String sPartFileName = "greeting.3gp";
		byte[] abData = null;
		File oFile = null;
		
		// The file is read only when a name is given; the uploaded part is always called
		// greeting.3gp, whatever the local file is named. With a null name, the request is the
		// same one removeGreeting makes.
		if(sFileName != null)
		{
			oFile = new File(sFileName);
		}
		
		if(oFile != null)
		{
			abData = MyUtils.toByteArray(oFile);
		}
		
		return(createUpdateGroup(sLogin, sPassword, sMSID, GID, sName, sMembers, bReachMe, bRemoveOrphans, sPartName, sPartFileName, abData));
	}
	
	/**
	 * Updates the ReachMe Greeting.
	 * 
	 * @param sLogin
	 * @param sPassword
	 * @param GID
	 * @param oFile
	 * @return
	 */
	public static CtCreateUpdateGroupResponse updateGreeting(String sLogin, String sPassword, int GID, File oFile)
	{
		String sMSID = null;
		String sName = null;
		String sMembers = null;
		Boolean bReachMe = null;
		Boolean bRemoveOrphans = null;
		String sPartName = "greeting";
		String sFileName = "greeting.3gp";
		byte[] abData = null;
		
		// A null file leaves the data null, which gives the same request as removeGreeting.
		if(oFile != null)
		{
			abData = MyUtils.toByteArray(oFile);
		}
		
		return(createUpdateGroup(sLogin, sPassword, sMSID, GID, sName, sMembers, bReachMe, bRemoveOrphans, sPartName, sFileName, abData));
	}
	
	/**
	 * Sends only gid and members, which are passed through MyUtils.STR first; with no MSID, GID
	 * must not be -1.
	 */
	public static CtCreateUpdateGroupResponse updateMembers(String sLogin, String sPassword, int GID, String sMembers)
	{
		String sMSID = null;
		String sName = null;
		Boolean bReachMe = null;
		Boolean bRemoveOrphans = null;
		String sPartName = null;
		String sFileName = null;
		byte[] abData = null;
		
		return(createUpdateGroup(sLogin, sPassword, sMSID, GID, sName, MyUtils.STR(sMembers), bReachMe, bRemoveOrphans, sPartName, sFileName, abData));		
	}
	
	/**
	 * Sends msid and gid with no part name, no file name and no photo; because the MSID is set,
	 * the call goes ahead even when GID is -1.
	 */
	public static CtCreateUpdateGroupResponse updateMSID(String sLogin, String sPassword, String sMSID, int GID, String sFileName)
	{
		String sName = null;
		String sMembers = null;
		Boolean bReachMe = null;
		Boolean bRemoveOrphans = null;
		String sPartName = null;
		File oFile = new File(sFileName);
		byte[] abData = null;
		
		return(createUpdateGroup(sLogin, sPassword, sMSID, GID, sName, sMembers, bReachMe, bRemoveOrphans, sPartName, null, abData));		
	}	
}
