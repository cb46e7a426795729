/*
 * Turns a JSON folder list into folder objects, each holding a folder name and that folder's
 * message array left as unparsed JSON. getFolderList and getFolderByName both pass every array
 * element through getFolder, which does the per-object reading. Messages are converted only when a
 * caller hands getMessageList's array to VvmMessage.getMessageList, as main does.
 */
package com.norrolor.api.vvm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VvmFolder {
	private static final String TAG = "VvmFld";
	/**
	 * Key names read from each folder object; JSON_FLD_FOLDER_LIST is the key of the array that
	 * the caller passes in.
	 */
	public static final String JSON_FLD_FOLDER = "folder";
	public static final String JSON_FLD_MSGLIST = "msglist";
	public static final String JSON_FLD_FOLDER_LIST = "folderlist";
	private String m_sFolderName = null;
	/**
	 * Kept as the raw array so that message parsing happens only when a caller asks for it.
	 */
	private JSONArray m_msgListJArray = null;
	/**
	 * Never returns null: any exception is swallowed and the folder keeps whatever was set before
	 * it. A missing "folder" key leaves both fields null, and a missing "msglist" leaves only the
	 * list null.
	 */
	public static VvmFolder getFolder(JSONObject fldJObject) {
		VvmFolder fld = new VvmFolder();
		try {
			String sFolderName = fldJObject.getString(JSON_FLD_FOLDER);
			fld.setFolderName(sFolderName);
			JSONArray msgListJArray = fldJObject.getJSONArray(JSON_FLD_MSGLIST); 
			fld.setMessageList(msgListJArray);
		} catch(Exception e) { 
		}

		return fld;
	}
	/**
	 * On a JSONException, such as an element that is not an object, the loop stops and the folders
	 * read so far are returned. An empty array gives an empty list.
	 */
	public static ArrayList<VvmFolder> getFolderList(JSONArray jaFldList) {
		int nFldCnt = jaFldList.length();
		ArrayList<VvmFolder> arListFld = new ArrayList<VvmFolder>(nFldCnt);
		try {
			for (int i = 0; i < nFldCnt; i++) {
				JSONObject fldJObject = jaFldList.getJSONObject(i);
				VvmFolder fld = getFolder(fldJObject);
				arListFld.add(fld);
			}
		} catch (JSONException e) {
			
		}
		return arListFld;
	}
	/**
	 * The match ignores case, so a folder named "Inbox" is found.
	 */
	public static VvmFolder getInboxFolder(JSONArray jaFldList) {
		return getFolderByName(jaFldList, "inbox");
	}
	/**
	 * Returns the first folder whose name equals sFldName ignoring case, or null when sFldName is
	 * null or nothing matches. If an element is not an object, the search ends there with null and
	 * does not try later elements.
	 */
	public static VvmFolder getFolderByName(JSONArray jaFldList, String sFldName) {
		if (sFldName != null) {
			int nFldCnt = jaFldList.length();
			for (int i = 0; i < nFldCnt; i++) {
				try {
					JSONObject fldJObject = jaFldList.getJSONObject(i);
					VvmFolder fld = getFolder(fldJObject);
					String sTmpFldName = fld.getFolderName();
					if (sTmpFldName.equalsIgnoreCase(sFldName)) {
						return fld;
					}
				} catch (JSONException e) {
					break;
				}
			}
		}
		return null;
	}
	public String getFolderName() {
		return m_sFolderName;
	}
	public JSONArray getMessageList() {
		return m_msgListJArray;
	}
	public void setFolderName(String sFolderName) {
		m_sFolderName = sFolderName;
	}
	public void setMessageList(JSONArray msgListJArray) {
		m_msgListJArray = msgListJArray;
	}
	/**
	 * Self-test: the sample has two folders, an inbox with ten messages and a second folder with
	 * one.
	 */
	public static void main(String args[]) {
		String sJString2 = "{ \"success\": { \"folderlist\": [ { \"folder\":\"Inbox\",   \"msglist\": [   { \"id\":\"1234.5678\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey a\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5679\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey b\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5680\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey c\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5681\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey d\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5682\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey e\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5683\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey f\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5684\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey g\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5685\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey h\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5686\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey i\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   { \"id\":\"1234.5687\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey j\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},  ] }, { \"folder\":\"Trash\",   \"msglist\": [   { \"id\":\"5678.1234\",}   ] } ]}}";
		System.out.println("Testing Folders");
		try {
			JSONObject jObject = new JSONObject(sJString2);
			JSONObject successJObject = jObject.getJSONObject("success");
			if (successJObject != null) {
				VvmFolder fld = null;
				JSONArray fldListJArray = successJObject.getJSONArray("folderlist");
				ArrayList<VvmFolder> arListFld = getFolderList(fldListJArray);
				// Index 0 is the inbox in the sample, so the ids printed here are printed again by
				// the inbox lookup below.
				fld = arListFld.get(0);

				ArrayList<VvmMessage> arListMsg = VvmMessage.getMessageList(fld.getMessageList());
				for (VvmMessage msg : arListMsg) {
					System.out.println("FOLDERTEST:ID = " + msg.getID());
				}
				VvmFolder inbox = getInboxFolder(fldListJArray);
				if (inbox != null) {
					arListMsg = VvmMessage.getMessageList(inbox.getMessageList());
					if (arListMsg != null) {
						for (VvmMessage msg : arListMsg) {
							System.out.println("INBOX:ID = " + msg.getID());
						}
					}
				}
			} else {
				System.out.println("Failed to get success");
			}
		} catch (Exception ex) {
			System.out.println("Exception:" + ex);
		}
	}
}
