/*
 * Wraps an inject-event reply handled as a boolean response, and on success passes the reply to
 * JsonUtils' debug printer.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;

import org.json.JSONObject;

public class CSFInjectEventResponse extends CSFResponse {

  private static final String TAG = "CSFInjectEvtResp";

  CSFInjectEventResponse( JSONObject joResp ) {
    super( joResp, RESPONSE_TYPE_BOOL );

    if ( m_bSuccess ) {
      JsonUtils.debugPrintJSONObjects( joResp );
    }

  }

}
