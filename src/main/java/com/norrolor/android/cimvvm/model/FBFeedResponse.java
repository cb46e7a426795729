package com.norrolor.android.cimvvm.model;

import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a feed reply whose posts sit in a "data" array, keeping both the raw array and a list of
 * FBPost objects built from it. If the list cannot be built, the response is switched to a parse
 * failure.
 */
public class FBFeedResponse extends FBResponse {
    private static final String TAG = "FBFeedResp"; // local TAG

    private JSONArray m_jaPosts = null;
    private ArrayList<FBPost> m_arPosts = null;

    //------------------------------------------------------------------
    /**
     * Class to parse/store Friend Feed JSON Response.
     *
     */
    FBFeedResponse( JSONObject joResp ) {
        // The base class reads the "data" entry as an array into m_jaSuccess and sets m_bSuccess.
        super( joResp, RESPONSE_TYPE_ARRAY, "data" );
        if( m_bSuccess ) {
            printJSONObjects( joResp );
            // The raw array is stored before the parse check, so getJSONPosts still returns it
            // even when the response is later marked failed.
            m_jaPosts = m_jaSuccess;
            m_arPosts = FBPost.getPostList( m_jaSuccess );
            int nLength = m_jaSuccess.length();
            if( MyLog.DEBUG )
                MyLog.d( TAG, ":Post cnt="+nLength );
            // A null list from FBPost.getPostList turns a successful reply into a failure carrying
            // RESPONSE_PARSE_ERROR_CODE and a fixed message.
            if( m_arPosts == null ) {
                if( MyLog.ERROR )
                    MyLog.e( TAG, ":Failed to parse JSON Response:" + m_jaSuccess );
                m_bSuccess = false;
                m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
                m_sErrMsg = "Failed to Parse JSON Response";
            }
        }
    }

    public ArrayList<FBPost> getPosts() {
        return m_arPosts;
    }

    public JSONArray getJSONPosts () {
        return m_jaPosts;
    }
}
