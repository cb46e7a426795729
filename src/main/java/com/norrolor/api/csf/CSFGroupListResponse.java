/*
 * Turns an array-type response into groups: on success it keeps the success array, and
 * getGroupList returns null on failure or otherwise parses a fresh list on each call.
 */
package com.norrolor.api.csf;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSFGroupListResponse extends CSFResponse {

  private static final String TAG = "CSFMsgListResp";

  private JSONArray   m_jaGroupList = null;

  CSFGroupListResponse( JSONObject joResp ) {
    super( joResp, RESPONSE_TYPE_ARRAY );

    if ( m_bSuccess ) {
      m_jaGroupList = m_jaSuccess;
    }
  }

  public ArrayList<CSFGroup> getGroupList() {
    return ( ! m_bSuccess ) ? null : CSFGroup.getGroupList( m_jaGroupList );
  }

}
