/*
 * Wraps a server reply whose success body is a single message. The parent constructor decides
 * whether the reply succeeded, then the success object is turned into a CSFMessage, and a null
 * result marks the reply as a parse error with its code and text.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.MyLog;

import org.json.JSONObject;

public class CSFMessageResponse extends CSFResponse 
{
	private static final String TAG = "CSFMsgResp";
   
   CSFMessage m_oMesg;
    
   //**************************************************************************
   CSFMessageResponse( JSONObject joResp )
   {
      // parse response
      super(joResp);
      
      // success vs failure is parsed by parent
      if (m_bSuccess)
      {
         // The success object itself carries the message tags; they are not wrapped in a nested
         // array.
         m_oMesg = CSFMessage.getMessage(m_joSuccess);
         if (m_oMesg == null)
         {
            if (MyLog.ERROR) MyLog.e(TAG, ":Failed to parse JSON Response");
            m_bSuccess = false;
            // JSON parse error
            m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
            m_sErrMsg = "Failed to Parse Message Response";
         }
      }
   }
   
   //**************************************************************************
   public CSFMessage getMessage()
   {
      // Returns null for a failed reply, so callers get no message without a separate success
      // check.
      return (!m_bSuccess) ? null : m_oMesg;   
   }
}
