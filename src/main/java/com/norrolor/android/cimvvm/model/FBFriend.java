package com.norrolor.android.cimvvm.model;

import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBFriend {
    public static final String FB_FRIEND_ID = "id";
    public static final String FB_FRIEND_NAME = "name";
    private static final String TAG = "FBFriend"; // local TAG

    private String m_sID = null;
    private String m_sName = null;
    private String m_sStatus = null;
    private byte [] m_abAvatar = null;
    private String m_sMobileNumber = null;
    private String m_sHomeNumber = null;
    private String m_sWorkNumber = null;
    private String m_sOtherNumber = null;

    //------------------------------------------------------------------
    /**
     * Gets a Friend from given JSON Object.
     *
     * @param joFriend The JSON Object representation of Friend.
     *
     * @return A Friend. Null if failed.
     */
    static public FBFriend getFriend( JSONObject joFriend ) {
        // A parse failure still returns a friend object, with whichever of name and ID were set
        // before the failure; only null input gives null.
        FBFriend friend = null;
        if( joFriend == null )
            return null;
        friend = new FBFriend();
        try {
            String sTmp = "";
            // Name is read before ID, so a missing ID leaves a friend with only a name.
            sTmp = joFriend.getString( FBFriend.FB_FRIEND_NAME );
            friend.setName( sTmp );
            sTmp = joFriend.getString( FBFriend.FB_FRIEND_ID );
            friend.setID( sTmp );
        } catch( Exception e ) {
            if( MyLog.ERROR )
                MyLog.e( TAG, ":failed to parse Friend:" + joFriend + " exp=" + e );
        }
        return friend;
    }

    //------------------------------------------------------------------
    /**
     * Gets a List of FBFriend Objects from given JSON Array.
     *
     * @param jaFriends The JSON Array representation of Friends.
     *
     * @return A Friend List. Null if failed. Exception parsing Friend not fatal.
     */
    static public ArrayList<FBFriend> getFriendList( JSONArray jaFriends ) {
        // Returns null only for null input; an empty array gives an empty list.
        if( jaFriends == null )
            return null;
        int nCnt = jaFriends.length();
        ArrayList<FBFriend> arListFriends = new ArrayList<FBFriend>( nCnt );
        for( int i = 0; i < nCnt; ++i ) {
            try {
                JSONObject joFriend = jaFriends.getJSONObject( i );
                FBFriend friend = FBFriend.getFriend( joFriend );
                // getFriend never returns null for an element that is present, so the list holds
                // no null entries.
                arListFriends.add( friend );
            } catch( JSONException e ) {
                if( MyLog.ERROR )
                    MyLog.e( TAG, ":to add friend to array jsonex:" + e );
                // The first bad element stops the loop and returns the friends parsed so far. With
                // elements [ok, bad, ok], only one friend comes back.
                return arListFriends;
            } catch( Exception e ) {
                if( MyLog.ERROR )
                    MyLog.e( TAG, ":to add friend to array ex:" + e );
                return arListFriends;
            }
        } // for
        return arListFriends;
    }

    //------------------------------------------------------------------
    /**
     * Default Constructor.
     */
    public FBFriend() {
    }

    //------------------------------------------------------------------
    /**
     * Getter for ID.
     *
     * @return ID
     */
    public String getID() {
        return m_sID;
    }

    //------------------------------------------------------------------
    /**
     * Getter for Name.
     *
     * @return Name.
     */
    public String getName() {
        return m_sName;
    }

    //------------------------------------------------------------------
    /**
     * Getter for Status.
     *
     * @return Status.
     */
    public String getStatus() {
        return m_sStatus;
    }

    //------------------------------------------------------------------
    /**
     * Getter for Byte Array Avatar.
     *
     * @return Byte Array Avatar. May be null.
     */
    public byte[] getAvatar() {
        return m_abAvatar;
    }

    //------------------------------------------------------------------
    /**
     * Does Friend have an Avatar?
     *
     * @return True if yes; False otherwise.
     */
    public boolean hasAvatar() {
        return m_abAvatar != null;
    }

    //------------------------------------------------------------------
    /**
     * Getter for Mobile Number.
     *
     * @return Mobile Number.
     */
    public String getMobileNumber() {
        return m_sMobileNumber;
    }

    //------------------------------------------------------------------
    /**
     * Getter for Home Number.
     *
     * @return Home Number.
     */
    public String getHomeNumber() {
        return m_sHomeNumber;
    }

    //------------------------------------------------------------------
    /**
     * Getter for Work Number.
     *
     * @return Work Number.
     */
    public String getWorkNumber() {
        return m_sWorkNumber;
    }

    //------------------------------------------------------------------
    /**
     * Getter for Other Number.
     *
     * @return Other Number.
     */
    public String getOtherNumber() {
        return m_sOtherNumber;
    }

    //------------------------------------------------------------------
    /**
     * Setter for ID.
     *
     * @param sID ID.
     */
    public void setID( String sID ) {
        m_sID = sID;
    }

    //------------------------------------------------------------------
    /**
     * Setter for Name.
     *
     * @param sName Name.
     */
    public void setName( String sName ) {
        m_sName = sName;
    }

    //------------------------------------------------------------------
    /**
     * Setter for Status.
     *
     * @param sStatus Status.
     */
    public void setStatus( String sStatus ) {
        m_sStatus = sStatus;
    }

    //------------------------------------------------------------------
    /**
     * Setter for avatar.
     *
     * @param abAvatar Avatar Image Data. May be null if none.
     */
    public void setAvatar( byte [] abAvatar ) {
        m_abAvatar = abAvatar;
    }

    //------------------------------------------------------------------
    /**
     * Setter for Mobile Number.
     *
     * @param sMobileNumber Mobile Number.
     */
    public void setMobileNumber( String sMobileNumber ) {
        m_sMobileNumber = sMobileNumber;
    }

    //------------------------------------------------------------------
    /**
     * Setter for Home Number.
     *
     * @param sHomeNumber Home Number.
     */
    public void setHomeNumber( String sHomeNumber ) {
        m_sHomeNumber = sHomeNumber;
    }

    //------------------------------------------------------------------
    /**
     * Setter for Work Number.
     *
     * @param sWorkNumber Work Number.
     */
    public void setWorkNumber( String sWorkNumber ) {
        m_sWorkNumber = sWorkNumber;
    }

    //------------------------------------------------------------------
    /**
     * Setter for Other Number.
     *
     * @param sOtherNumber Other Number.
     */
    public void setOtherNumber( String sOtherNumber ) {
        m_sOtherNumber = sOtherNumber;
    }

    //------------------------------------------------------------------
    public static String STR( String s ) {
        // Maps null to "" so that toString never prints the text "null".
        return s == null ? "" : s;
    }

    //------------------------------------------------------------------
    public String toString() {
        // The format is "id:[name]". For example ID "7" and name "Ann" give "7:[Ann]".
        String sValue = STR( m_sID ) + ":[" + STR( m_sName ) + "]";
        return sValue;
    }

    //------------------------------------------------------------------
    static public void main( String args[] ) {
        JSONObject joFriends = null;
        String sFile = "friends_response.json";
        System.out.println( "Parsing Friends from file:" + sFile );
        try {
            String sJsonResp = FBRequest.readFileAsString( sFile );
            joFriends = new JSONObject( sJsonResp );
        } catch( Exception e ) {
            System.out.println( "Error reading file:" + sFile + " exp=" + e );
            // Exits before the parse, so joFriends is never null below.
            System.exit(1);
        }
        FBFriendsResponse oFriendResp = new FBFriendsResponse( joFriends );
        ArrayList<FBFriend> arFriends = oFriendResp.getFriends();
        int i = 0;
        for( FBFriend friend : arFriends ) {
            ++i;
            System.out.println( "Friend:" + i + "/" + arFriends.size() + ":" + friend.toString() );
        }

    } // end of main


} // FBFriend
