/*
 * Holds one group's name, MSID, GID, member list, reach-me flag, and greeting, avatar, ring tone
 * and ring back values with their URLs, and converts that state to and from JSON. A group is built
 * either through the setters or from a JSON object by getGroup, and getGroupList turns a JSON
 * array into a list of groups. The member string is the source of truth: setMembers and addMember
 * reparse it into the id array and count that hasMember and getMemberIds read. toJSONString writes
 * back the name, MSID, GID, members, reach-me, greeting and avatar fields, but not the ring tone
 * or ring back fields.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSFGroup {

  private static final String TAG = "CSFGrp";

  public static final String JSON_NAME = "name";
  public static final String JSON_MSID = "msid";
  public static final String JSON_GID = "gid";
  public static final String JSON_MEMBERS = "members";
  public static final String JSON_GREETING = "greeting";
  public static final String JSON_GREETINGURL = "grurl";
  public static final String JSON_AVATAR = "avatar";
  public static final String JSON_AVATARURL = "avurl";
  public static final String JSON_REACHME = "reachme";

  public static final String JSON_RINGTONE = "ringtone";
  public static final String JSON_RINGTONEURL = "rturl";
  public static final String JSON_RINGBACK = "ringback";
  public static final String JSON_RINGBACKURL = "rburl";

  public static final String JSON_GRP = "group";
  public static final String JSON_REMOVE_ORPHANS = "rmorphans";

  private String  m_sName = null;
  private String  m_sMSID = null;
  private int     m_nGID  = 0;

  /**
   * Comma-separated member ids as given; m_asMemberIds and m_nMemberCount are derived from it by
   * setMembers.
   */
  private String  m_sMembers = null;
  private String  m_asMemberIds[] = null;
  private int     m_nMemberCount = 0;

  /**
   * Kept as an int, read from JSON as a boolean (true becomes 1) and written back as an int; any
   * value above zero counts as set.
   */
  private int     m_nReachMe = 0;

  private String  m_sGreeting = null;
  private String  m_sGreetingUrl = null;

  private String  m_sAvatar = null;
  private String  m_sAvatarUrl = null;

  private String  m_sRingTone = null;
  private String  m_sRingToneUrl = null;

  private String  m_sRingBack = null;
  private String  m_sRingBackUrl = null;

  public CSFGroup() {
  }

  /**
   * Ring tone and ring back fields stay null here. Members go through setMembers so that the id
   * array and count are derived too.
   */
  public CSFGroup( String sName,
                   String sMSID,
                   int    nGID,
                   String sMembers,
                   int    nReachMe,
                   String sGreeting,
                   String sGreetingUrl,
                   String sAvatar,
                   String sAvatarUrl ) {
    m_sName = sName;
    m_sMSID = sMSID;
    m_nGID  = nGID;
    setMembers( sMembers );
    m_nReachMe = nReachMe;
    m_sGreeting = sGreeting;
    m_sGreetingUrl = sGreetingUrl;
    m_sAvatar = sAvatar;
    m_sAvatarUrl = sAvatarUrl;

  }

  /**
   * Reads each known key through JsonUtils and always returns a new group. A missing reachme key
   * falls back to false and is stored as 0.
   */
  public static CSFGroup getGroup( JSONObject joObj ) {
    CSFGroup grp = new CSFGroup();
    grp.setName        ( JsonUtils.getString( joObj, JSON_NAME ));
    grp.setMSID        ( JsonUtils.getString( joObj, JSON_MSID ));
    grp.setGID         ( JsonUtils.getInt   ( joObj, JSON_GID  ));
    grp.setMembers     ( JsonUtils.getString( joObj, JSON_MEMBERS ));

    grp.setReachMe     ( JsonUtils.getBoolean( joObj, JSON_REACHME, false ));

    grp.setGreeting    ( JsonUtils.getString( joObj, JSON_GREETING ));
    grp.setGreetingUrl ( JsonUtils.getString( joObj, JSON_GREETINGURL ));

    grp.setAvatar      ( JsonUtils.getString( joObj, JSON_AVATAR ));
    grp.setAvatarUrl   ( JsonUtils.getString( joObj, JSON_AVATARURL ));

    grp.setRingTone    ( JsonUtils.getString( joObj, JSON_RINGTONE ));
    grp.setRingToneUrl ( JsonUtils.getString( joObj, JSON_RINGTONEURL ));

    grp.setRingBack    ( JsonUtils.getString( joObj, JSON_RINGBACK ));
    grp.setRingBackUrl ( JsonUtils.getString( joObj, JSON_RINGBACKURL ));

    return grp;
  }

  /**
   * Returns null when the string yields no JSON object, otherwise hands the object to the overload
   * above.
   */
  public static CSFGroup getGroup( String sJSON ) {
    CSFGroup grpRet = null;
    JSONObject joGroup = JsonUtils.getJSONObject( sJSON );
    if ( joGroup != null ) {
      grpRet = CSFGroup.getGroup( joGroup );
    }
    return grpRet;
  }


  /**
   * A JSONException from any element ends the loop and is only logged, so the list keeps just the
   * groups before it. For example, a three-element array whose second element is not an object
   * yields one group.
   */
  public static ArrayList<CSFGroup> getGroupList( JSONArray jaListGroup ) {
    int nGroupCnt = jaListGroup.length();

    ArrayList<CSFGroup> arListGroup = new ArrayList<CSFGroup>( nGroupCnt );

    try {
      for ( int i = 0; i < nGroupCnt; ++ i ) {
        JSONObject joGroup = jaListGroup.getJSONObject( i );
        CSFGroup group = CSFGroup.getGroup( joGroup );
        arListGroup.add( group );
      }
    } catch ( JSONException ex ) {
      if ( MyLog.ERROR ) {
        MyLog.e( TAG, "Failed to parse group:" + ex );
      }
    }

    return arListGroup;
  }

  public String getName() {
    return m_sName;
  }

  public String getMSID() {
    return m_sMSID;
  }

  public int getGID() {
    return m_nGID;
  }

  public String getMembers() {
    return m_sMembers;
  }

  /**
   * Returns the field itself, which is null when the member string is null or empty.
   */
  public String[] getMemberIds() {
    return m_asMemberIds;
  }

  public void setMemberCount( int nMemberCount ) {
    m_nMemberCount = nMemberCount;
  }

  public int getMemberCount() {
    return m_nMemberCount;
  }

  /**
   * Linear scan with exact, case-sensitive matching and no trimming. With members "12, 34" the ids
   * are "12" and " 34", so hasMember("34") is false. A null id or no members gives false.
   */
  public boolean hasMember( String sNewMSID ) {
    boolean bFound = false;

    if ( m_asMemberIds != null && sNewMSID != null ) {
      for ( String sMSID:  m_asMemberIds ) {
        if ( sMSID.equals( sNewMSID )) {
          bFound = true;
          break;
        }
      }
    }

    return bFound;
  }

  public int getReachMe() {
    return m_nReachMe;
  }


  /**
   * Any positive value counts, so a reach-me of 1 from setReachMe(true) or a larger int from
   * setReachMe(int) both give true.
   */
  public boolean hasReachMe() {
    return ( m_nReachMe > 0 );
  }

  public String getGreeting() {
    return m_sGreeting;
  }

  public String getRingTone() {
    return m_sRingTone;
  }

  public String getRingToneUrl() {
    return m_sRingToneUrl;
  }

  public String getRingBack() {
    return m_sRingBack;
  }

  public String getRingBackUrl() {
    return m_sRingBackUrl;
  }

  /**
   * True only when both the greeting and its URL are non-empty. hasNetworkAvatar applies the same
   * rule to the avatar and its URL.
   */
  public boolean hasNetworkGreeting() {
    return ( !MyUtils.isEmpty( m_sGreeting ) && !MyUtils.isEmpty( m_sGreetingUrl ));
  }

  public String getGreetingUrl() {
    return m_sGreetingUrl;
  }

  public String getAvatar() {
    return m_sAvatar;
  }

  public boolean hasNetworkAvatar() {
    return ( !MyUtils.isEmpty( m_sAvatar ) && !MyUtils.isEmpty( m_sAvatarUrl ));
  }

  public String getAvatarUrl() {
    return m_sAvatarUrl;
  }


  public void setName( String sName ) {
    m_sName = sName;
  }

  public void setMSID( String sMSID ) {
    m_sMSID = sMSID;
  }

  public void setGID( int id ) {
    m_nGID = id;
  }

  /**
   * Appends with a comma, or starts the string when it is empty, then reparses the whole string.
   * For example, members "12" plus "34" gives "12,34" and a count of 2.
   */
  public void addMember( String sMID ) {
    if ( MyUtils.isEmpty( m_sMembers )) {
      m_sMembers = sMID;
    } else {
      m_sMembers += ( "," + sMID );
    }

    setMembers( m_sMembers );
  }

  /**
   * The id array is cleared before parsing, so null or empty input leaves it null. String.split
   * drops trailing empty strings but keeps inner ones: "12,34," gives 2 ids, while "12,,34" gives
   * 3, the middle one empty.
   */
  public void setMembers( String sMembers ) {
    m_sMembers = sMembers;
    m_asMemberIds = null;

    if (( m_sMembers != null ) && ( !MyUtils.isEmpty( m_sMembers ))) {
      try {
        m_asMemberIds = sMembers.split(",");

        if ( m_asMemberIds != null ) {
          setMemberCount( m_asMemberIds.length );
        }
      } catch ( Exception ex ) {
        if ( MyLog.ERROR ) {
          MyLog.e( TAG, "Failed to parse members:" + m_sMembers + ":" + ex );
        }
        m_asMemberIds = null;
      }
    }
  }

  public void setReachMe( int nReachMe ) {
    m_nReachMe = nReachMe;
  }

  /**
   * Maps true to 1 and false to 0, matching how hasReachMe tests for a positive value.
   */
  public void setReachMe( boolean bReachMe ) {
    if ( bReachMe ) {
      m_nReachMe = 1;
    } else {
      m_nReachMe = 0;
    }
  }

  public void setGreeting( String sGreeting ) {
    m_sGreeting = sGreeting;
  }

  public void setGreetingUrl( String sGreetingUrl ) {
    m_sGreetingUrl = sGreetingUrl;
  }

  public void setAvatar( String sAvatar ) {
    m_sAvatar = sAvatar;
  }

  public void setAvatarUrl( String sAvatarUrl ) {
    m_sAvatarUrl = sAvatarUrl;
  }

  public void setRingTone ( String sRingTone ) {
    m_sRingTone = sRingTone;
  }


  public void setRingToneUrl( String sRingToneUrl ) {
    m_sRingToneUrl = sRingToneUrl;
  }

  public void setRingBack ( String sRingBack ) {
    m_sRingBack = sRingBack;
  }


  public void setRingBackUrl( String sRingBackUrl ) {
    m_sRingBackUrl = sRingBackUrl;
  }

  /**
   * Despite its name, this does not look up a group; it returns the same JSON text as
   * toJSONString.
   */
  public String getGroup() {
    return toJSONString();
  }

  /**
   * Reach-me goes out as its int value, so a group read with "reachme":true is written back with
   * 1.
   */
  public String toJSONString() {
    JSONObject joGroup = new JSONObject();

    JsonUtils.putString( joGroup, JSON_NAME,     getName() );
    JsonUtils.putString( joGroup, JSON_MSID,     getMSID() );
    JsonUtils.putInt   ( joGroup, JSON_GID,      getGID() );
    JsonUtils.putString( joGroup, JSON_MEMBERS,  getMembers() );
    JsonUtils.putInt   ( joGroup, JSON_REACHME,  getReachMe() );

    JsonUtils.putString( joGroup, JSON_GREETING, getGreeting() );
    JsonUtils.putString( joGroup, JSON_GREETINGURL, getGreetingUrl() );

    JsonUtils.putString( joGroup, JSON_AVATAR,   getAvatar() );
    JsonUtils.putString( joGroup, JSON_AVATARURL, getAvatarUrl() );

    return joGroup.toString();
  }

  /**
   * Standalone check that parses a sample reply holding a "success" array and prints each parsed
   * group. Any exception is printed rather than thrown.
   */
  public static void main(String args[]) {
    String sJString = "{\"success\":[{\"name\":\"friends\",\"msid\":\"msid1\",\"gid\":\"1010\",\"members\":\"12,34,56,78\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"},{\"name\":\"business\",\"msid\":\"msid2\",\"gid\":\"2020\",\"members\":\"12,34,56,78\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"}]}";

    System.out.println( "Testing Group" );

    try {

      System.out.println( "Instantiate JSONObject");
      JSONObject joGroupList = new JSONObject( sJString );

      System.out.println( "Find success");
      JSONArray jaSuccess = joGroupList.getJSONArray( "success" );

      if ( jaSuccess == null ) {
        System.out.println( "Failed to get success");
      } else {
        int nArrayLength = jaSuccess.length();
        System.out.println( "Array Length = " + nArrayLength );

        // Each array element is parsed by getGroup(JSONObject). Keys the sample has but the class
        // does not read are ignored.
        ArrayList<CSFGroup> arListGroup = CSFGroup.getGroupList( jaSuccess );

        for ( CSFGroup group : arListGroup ) {
          System.out.println( "name=" + group.getName() +
                              " MSID=" + group.getMSID() +
                              " GID" + group.getGID() +
                              " Members=" + group.getMembers() +
                              " Greeting=" + group.getGreeting() +
                              " GreetUrl=" + group.getGreetingUrl() +
                              " Avatar=" + group.getAvatar() +
                              " AvatarUrl=" + group.getAvatarUrl()
                              );
        }

      }

    } catch ( Exception ex ) {
      System.out.println( "Exception:" + ex );
    }

  }


}
