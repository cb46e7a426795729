package com.norrolor.android.cimvvm.model;

import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a friends reply whose entries sit in a "data" array. It keeps the raw array and an
 * FBFriend list built by FBFriend.getFriendList, and marks the response failed if that list is
 * null.
 */
public class FBFriendsResponse extends FBResponse {
    private static final String TAG = "FBFriendsResp"; // local TAG

    private JSONArray m_jaFriends = null;
    private ArrayList<FBFriend> m_arFriends = null;

    //------------------------------------------------------------------
    /**
     * Class to parse/store Friends JSON Response.
     *
     */
    public FBFriendsResponse( JSONObject joResp ) {
        super( joResp, RESPONSE_TYPE_ARRAY, "data" );
        if( m_bSuccess ) {
            printJSONObjects( joResp );
            // The raw array is kept even if parsing is later marked failed.
            m_jaFriends = m_jaSuccess;
            // getFriendList returns null only for a null array. Otherwise it stops at the first
            // element that is not a JSON object and returns what it has, so [obj, 5, obj] yields
            // one friend and still counts as success.
            m_arFriends = FBFriend.getFriendList( m_jaSuccess );
            int nLength = m_jaSuccess.length();
            if( MyLog.DEBUG )
                MyLog.d( TAG, ":Friend cnt="+nLength );
            // A friend missing "name" or "id" is still added, with that field left null. For
            // example, {"name":"A"} gives name A and a null ID.
            if( m_arFriends == null ) {
                if( MyLog.ERROR )
                    MyLog.e( TAG, ":Failed to parse JSON Response:" + m_jaSuccess );
                m_bSuccess = false;
                m_nErrCode = RESPONSE_PARSE_ERROR_CODE;
                m_sErrMsg = "Failed to Parse JSON Response";
            }
        }
    }

    public ArrayList<FBFriend> getFriends() {
        return m_arFriends;
    }

    public JSONArray getJSONFriends () {
        return m_jaFriends;
    }
}
