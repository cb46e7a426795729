package com.norrolor.api.csf;

import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSFMessageListResponse extends CSFResponse 
{
	private static final String TAG = "CSFMsgListResp";
   
   public static int m_nPersonId = 0;
   public static String m_sPIN = "";
   public static String m_sFwdNum = "";
   public static String m_sUnFwdNum = "";
   public static String m_sVMailAccessNum = "";
   public static boolean m_bRegistered = false;
    
   private JSONArray m_jaFldList = null;
   
   //**************************************************************************
   CSFMessageListResponse( JSONObject joResp )
   {
      // parse response
      super(joResp);
      
      // success vs failure is parsed by parent
      if (m_bSuccess)
      {
        // success only
         try
         {
            // Only the folder list is kept. Messages are pulled from it on demand by getMsgList,
            // so a folder list that is present but malformed is only detected there.
            JSONArray jaFldList = m_joSuccess.getJSONArray("folderlist");
            m_jaFldList = jaFldList;
         }
         catch (JSONException je)
         {
            if (MyLog.ERROR)  MyLog.e(TAG, ":Failed to parse JSON Response:" + je.toString());
            m_bSuccess = false;
            // JSON parse error
            m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
            m_sErrMsg = "Failed to Parse MessageList Response";
         }
      }
   }
   
   //**************************************************************************
   public ArrayList<CSFMessage> getMsgList(String sFolderName )
   {
      ArrayList<CSFMessage> arListMesg = null;
           
      // make sure success before using any fields
      if (m_bSuccess) 
      {
         // get named folder, inbox when no name is given; a failed response or a missing
         // folder returns null.
         String sName = (sFolderName == null) ? "inbox" : sFolderName;
         CSFFolder fld = CSFFolder.getFolderByName(m_jaFldList, sName); 
         if (fld != null)
         {
            arListMesg = CSFMessage.getMessageList(fld.getMessageList());
         }
      }
      return arListMesg;   
   }
}
