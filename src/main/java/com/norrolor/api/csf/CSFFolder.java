/*
 * Wraps one mailbox folder from a JSON folder list as a name and its raw message array. The static
 * helpers read a JSONArray of folder objects and build CSFFolder instances through getFolder,
 * either for the whole list or up to the first folder whose name matches. Message arrays are kept
 * unparsed here and are turned into CSFMessage objects by the caller. main is a console check that
 * parses a sample response and prints the message IDs of the first folder, then those of the
 * folder found as inbox.
 */
package com.norrolor.api.csf;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSFFolder
{
	private static final String TAG = "CSFFld";
	
	private String m_sFolderName = null;
	/**
	 * Stores the array reference given to setMessageList, and messages stay unparsed until a
	 * caller passes it to CSFMessage.
	 */
	private JSONArray  m_msgListJArray = null;
	
	public static final String JSON_FLD_FOLDER = "folder";  //there is a folder object that is a name
	public static final String JSON_FLD_MSGLIST = "msglist";  //Message List
	public static final String JSON_FLD_FOLDER_LIST = "folderlist";  // Name of the JArray containing folders
	
	
	/**
	 * Never returns null, because any exception is swallowed and the folder keeps whatever was set
	 * before it. A missing "folder" key leaves both fields null, while a missing "msglist" leaves
	 * the name set and the list null.
	 */
	public static CSFFolder getFolder(JSONObject fldJObject)
	{	
		CSFFolder fld = new CSFFolder();
		
		try
		{
			String sFolderName = fldJObject.getString(JSON_FLD_FOLDER);
			fld.setFolderName(sFolderName);
			
			JSONArray msgListJArray = fldJObject.getJSONArray(JSON_FLD_MSGLIST);
			fld.setMessageList(msgListJArray);
		}
		catch (Exception e)
		{
		}
		
		return fld;
	}
	
	public static ArrayList<CSFFolder> getFolderList(JSONArray jaFldList)
	{
		// Preallocates to the element count, but the result may be shorter.
		int nFldCnt = jaFldList.length();
		
		ArrayList<CSFFolder> arListFld = new ArrayList<CSFFolder>(nFldCnt);
		
		for ( int i = 0; i < nFldCnt; i++)
		{
			try
			{
				JSONObject fldJObject = jaFldList.getJSONObject(i);
				CSFFolder fld = getFolder(fldJObject); 
				arListFld.add(fld);
			}
			catch (JSONException je)
			{
				// Stops at the first element that is not a JSON object and returns only the
				// folders before it, so [obj, 5, obj] yields one folder.
				break;
			}
		}
		
		return arListFld;
	}
	
	public static CSFFolder getInboxFolder(JSONArray jaFldList)
	{
		// Matching ignores case, so a folder named "Inbox" is found.
		return getFolderByName(jaFldList, "inbox");
	}
	
	/**
	 * Returns the first folder whose name equals sFldName ignoring case. Returns null when
	 * sFldName is null, when nothing matches, or when the scan stops early.
	 */
	public static CSFFolder getFolderByName(JSONArray jaFldList, String sFldName)
	{
		if(sFldName == null)
		{
			return null;
		}
		
		int nFldCnt = jaFldList.length();
		
		for ( int i = 0; i < nFldCnt; i++)
		{
			try
			{
				JSONObject fldJObject = jaFldList.getJSONObject(i);
				CSFFolder fld = getFolder(fldJObject);
				
				String sTmpFldName = fld.getFolderName();
				if(sTmpFldName.equalsIgnoreCase(sFldName))
				{
					return fld;
				}
			}
			catch (JSONException je)
			{
				// A non-object element ends the search, so folders after it are never checked.
				break;
			}
		}
		
		return null;
	}
	
	
	public String getFolderName()
	{
		return m_sFolderName;
	}
	
	public JSONArray getMessageList()
	{
		return m_msgListJArray;
	}
	
	public void setFolderName(String sFolderName)
	{
		m_sFolderName = sFolderName;
	}
	
	public void setMessageList(JSONArray msgListJArray)
	{
		m_msgListJArray = msgListJArray;
	}
	
	
	/**
	 * Console check with a sample response of two folders: Inbox with ten voicemail entries and
	 * Trash with one. Any exception, including an empty folder list at get(0), is printed instead
	 * of thrown.
	 */
	public static void main(String args[])
	{
		String sJString2 = 
			"{"+
	   			" \"success\": {"+
					"\"folderlist\": [ "+
						"{ "+
							  "\"folder\":\"Inbox\","+
							  "\"msglist\": [ "+
							  	"{ \"id\":\"1234.5678\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey a\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\","+
								  "}, "+
								  "{ \"id\":\"1234.5679\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey b\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\","+
								  "}, "+
								  "{ \"id\":\"1234.5680\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey c\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\","+
								  "}, "+
								  "{ \"id\":\"1234.5681\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey d\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\","+
								  "}, "+
								  "{ \"id\":\"1234.5682\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey e\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\","+
								  "}, "+
								  "{ \"id\":\"1234.5683\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey f\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\","+
								  "}, "+
								  "{ \"id\":\"1234.5684\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey g\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\","+
								  "}, "+
								  "{ \"id\":\"1234.5685\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey h\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\","+
								  "}, "+
								  "{ \"id\":\"1234.5686\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey i\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\","+
								  "}, "+
								  "{ \"id\":\"1234.5687\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey j\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\","+
							  "}, "+
						"] },"+
						"{ "+
							"\"folder\":\"Trash\","+
							"\"msglist\": [ "+
								"{ \"id\":\"5678.1234\","+
							"}, "+
						"] } "+
	  				"] "+
	  			"}"+
  			"}";
				
		System.out.println("Testing Folders");
		
		try
		{
			JSONObject successJObject = new JSONObject(sJString2).getJSONObject("success");
			if(successJObject != null)
			{
				JSONArray fldListJArray = successJObject.getJSONArray(JSON_FLD_FOLDER_LIST);
				ArrayList<CSFFolder> arListFld = CSFFolder.getFolderList(fldListJArray);

				// The first folder in list order, which is Inbox in this sample.
				CSFFolder fld = arListFld.get(0);
				
				ArrayList<CSFMessage> arListMsg = CSFMessage.getMessageList(fld.getMessageList());
				Iterator<CSFMessage>msgIt = arListMsg.iterator();
				while(msgIt.hasNext())
				{
					CSFMessage msg = msgIt.next();					
					System.out.println("FOLDERTEST:ID = "+msg.getID());		
				}
				
				
				// Looked up again by name from the raw array, so the folders are parsed a second
				// time instead of reusing arListFld.
				CSFFolder inbox = CSFFolder.getInboxFolder(fldListJArray);
				if(inbox!=null)
				{
					arListMsg = CSFMessage.getMessageList(inbox.getMessageList());
					if(arListMsg!=null)
					{
						msgIt = arListMsg.iterator();
						while(msgIt.hasNext())
						{
							CSFMessage msg = msgIt.next();					
							System.out.println("INBOX:ID = "+msg.getID());		
						}
					}
				}	
			}
			else
			{
				System.out.println("Failed to get success");
			}
			
		}
		catch (Exception e)
		{
			System.out.println("Exception:"+e);
		}
	}
}
