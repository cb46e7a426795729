/*
 * Holds one message record from the server (its type string is "vm" or "video" in the constants
 * below) and converts it between JSON and Java fields. The static getMessage and getMessageList
 * factories read a JSON object, a JSON string or an array of objects, passing each tag through a
 * setter into the private fields. getJSONString writes the same tags back out through the getters.
 * Dates stay as the server's strings and become Date objects only on request: getDate and
 * getDateEpochLong read the epoch-seconds string, and getDate3 reads the fourteen-digit string and
 * caches the result. Downloaded media bytes are held only in memory and never enter the JSON, and
 * the S2T result is kept both as the server's code string and as a number that setS2T derives from
 * it.
 */
package com.norrolor.api.csf;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//==================================================================================
// Class for a Message, used by Response Object
//==================================================================================
// JSON name/value tags
//
//"mesg": [
//      {
//        "id": "FL5920000.594482",
//        "flag": 1,
//        "color": 0,
//        "sysmsg": 0,
//        "ourdate": "20110710124740",
//        "date": "1310305660",
//        "duration": "5240",
//        "callerid": "number",
//        "callerName": "callerName",
//        "audioURL": "url",
//        "thumbURL": "url",
//        "videoURL": "url",
//        "state": "New",
//        "type": "vm",
//        "priority": null,
//        "annotation": "Voicemail sent successfully.",
//        "s2t": ""
//      },
// 
//=====================================================================
public class CSFMessage 
{
	/**
	 * Log tag used by the debug output in getDate3.
	 */
	private static final String TAG = "CSFMsg";
	
// JSON name/value tags
   public static final String JSON_MSG = "mesg";
   /**
    * The same tag constants drive both reading in getMessage(JSONObject) and writing in
    * getJSONString, so renaming one changes both directions at once.
    */
   public static final String JSON_MSG_ID = "id";
   public static final String JSON_MSG_FLAG = "flag";
   public static final String JSON_MSG_COLOR = "color";
   public static final String JSON_MSG_SYSMSG = "sysmsg";
   public static final String JSON_MSG_OURDATE = "ourdate";
   public static final String JSON_MSG_EPOCHDATE = "date";
   public static final String JSON_MSG_DURATION = "duration";
   public static final String JSON_MSG_SENDER = "sender";
   public static final String JSON_MSG_CALLER_ID = "callerid";
   public static final String JSON_MSG_CALLER_NAME = "callerName";
   public static final String JSON_MSG_AUDIOURL = "audioURL";
   public static final String JSON_MSG_VIDEOURL = "videoURL";
   public static final String JSON_MSG_THUMBURL= "thumbURL";
   public static final String JSON_MSG_STATE = "state";
   public static final String JSON_MSG_TYPE = "type";
   public static final String JSON_MSG_PRIORITY = "priority";
   public static final String JSON_MSG_ANNOTATION = "annotation";
   public static final String JSON_MSG_SIZE = "size";
   public static final String JSON_MSG_SUBJECT = "subject";
   public static final String JSON_MSG_PAGES = "pages";
   public static final String JSON_MSG_S2T = "s2t";
   
// MSG Types
   public static final String MSG_TYPE_AUDIO = "vm";
   /**
    * Compared against the value of the "type" tag; the audio counterpart is the two-letter string
    * "vm", not "audio".
    */
   public static final String MSG_TYPE_VIDEO = "video";
   
   /**
    * Integer forms of the two message types, for callers that need a number rather than the type
    * string.
    */
   public final static int INT_MSG_TYPE_AUDIO = 1;
   public final static int INT_MSG_TYPE_VIDEO = 2;
   
// S2T Status Codes
   public final static int S2T_OK = 1;
   /**
    * Numeric S2T codes that setS2T assigns from the matching two-letter S2T_RESULT_* strings
    * below; 0, which is not listed here, means no code matched.
    */
   public final static int S2T_HANG_UP = 2;
   public final static int S2T_TOO_SHORT = 3;
   public final static int S2T_BAD_INPUT = 4;
   public final static int S2T_ERROR = 5;
   public final static int S2T_PENDING = 6;

   /**
    * Two-letter codes as the server sends them in the "s2t" tag; setS2T compares against them
    * ignoring case.
    */
   public final static String S2T_RESULT_OK = "OK";
   public final static String S2T_RESULT_HANG_UP = "HA";
   public final static String S2T_RESULT_TOO_SHORT = "LE";
   public final static String S2T_RESULT_BAD_INPUT = "CT";
   public final static String S2T_RESULT_ERROR = "ER";
   public final static String S2T_RESULT_PENDING = "PE";
   
// Message Fields

   // parsing the date
   private static final DateFormat m_parseFmt = new SimpleDateFormat("yyyyMMddHHmmss");   
   // message ID
   private String  m_sID = null;
   // message state:  New, Old, etc
   private String  m_sState = null;
   // message type:   audio, video
   private String  m_sType = null;
   // message flag
   private boolean m_bFlag = false;
   // flag color
   private int     m_nColor = 0;
   // system message flag
   private boolean m_bSysMsg = false;
   // date for this message (our format yyyyMMddHHmmss)
   private String  m_sOurDate = null;
   // date for this message (epoch seconds)
   private String  m_sEpochDate = null;
   // duration of message
   private int     m_nDuration = 0;
   // url to audio file on server
   private String  m_sAudioUrl = null;
   // url to video file on server
   private String  m_sVideoUrl = null;
   // url to thumb file on server
   private String  m_sThumbUrl = null;
   // callers ID
   private String  m_sCallerID = null;
   // callers name
   private String  m_sCallerName = null;
   // priority;  string = "urgent", null=normal priority
   private String  m_sPriority = null;
   // audio data for message (if downloaded from server)
   private byte[]  m_abAudio = null;
   // video data for message  (if downloaded from server)
   private byte[]  m_abVideo = null;
   // thumb data for message (if downloaded from server)
   private byte[]  m_abThumb = null;
   // the annotation (Voicemail sent successfully)
   private String m_sAnnotation = null;
   
   /**
    * Raw S2T string exactly as received, written back unchanged by getJSONString.
    */
   private String m_sS2T = null;
   /**
    * Numeric form of m_sS2T, set only inside setS2T, so it is correct only when the string is
    * assigned through that setter.
    */
   private int    m_nS2T = 0;
 
   // parsed date for message
   Date m_date = null;

 //***************************************************************************
   // Default constructor
   public CSFMessage()
   {
   }

//***************************************************************************
   // constructor
   public CSFMessage( String sID, String sType, String sOurDate, int nDuration,
               String sAudioUrl, String sVideoUrl, String sAnnotation,
               String sCallerID, String sCallerName)
   {
      // Fields not taken here (state, flag, color, system flag, epoch date, thumb URL, priority,
      // S2T and the media bytes) keep their defaults of null, false or 0.
      m_sID = sID;
      m_sType = sType;
      m_sOurDate = sOurDate;
      m_nDuration = nDuration;
      m_sAudioUrl = sAudioUrl;
      m_sVideoUrl = sVideoUrl;
      m_sAnnotation = sAnnotation;
      m_sCallerID = sCallerID;
      m_sCallerName = sCallerName;
   }

//***************************************************************************
   // create a message from a JSON Message object
   public static CSFMessage getMessage( JSONObject joObj )
   {
      // Always builds a new object; each tag's value is stored exactly as the JsonUtils helper
      // returns it, so a missing tag leaves whatever default that helper supplies.
      CSFMessage mesg = new CSFMessage();

     // grab values
     mesg.setID(JsonUtils.getString(joObj, JSON_MSG_ID));
     // The order of these setters does not matter, since each writes a separate field and none
     // reads another field.
     mesg.setState( JsonUtils.getString(joObj, JSON_MSG_STATE));
     mesg.setType( JsonUtils.getString(joObj, JSON_MSG_TYPE));
     mesg.setFlag( JsonUtils.getBoolean(joObj, JSON_MSG_FLAG, false));
     mesg.setColor(JsonUtils.getInt( joObj, JSON_MSG_COLOR));
     mesg.setSysMsg(JsonUtils.getBoolean(joObj, JSON_MSG_SYSMSG, false));
     mesg.setDuration(JsonUtils.getInt(joObj, JSON_MSG_DURATION));
     mesg.setOurDate(JsonUtils.getString(joObj, JSON_MSG_OURDATE));
     mesg.setEpochDate(JsonUtils.getString(joObj, JSON_MSG_EPOCHDATE));
     mesg.setCallerName(JsonUtils.getString(joObj, JSON_MSG_CALLER_NAME));
     mesg.setCallerID(JsonUtils.getString(joObj, JSON_MSG_CALLER_ID));
     mesg.setAudioUrl(JsonUtils.getString(joObj, JSON_MSG_AUDIOURL));
     mesg.setVideoUrl(JsonUtils.getString(joObj, JSON_MSG_VIDEOURL));
     mesg.setThumbUrl(JsonUtils.getString(joObj, JSON_MSG_THUMBURL));
     mesg.setPriority(JsonUtils.getString(joObj, JSON_MSG_PRIORITY));
     mesg.setAnnotation( JsonUtils.getString(joObj, JSON_MSG_ANNOTATION));
     // Must go through setS2T rather than a plain assignment so that the numeric code in m_nS2T is
     // derived at the same time.
     mesg.setS2T( JsonUtils.getString(joObj, JSON_MSG_S2T));
     
      return mesg;
   }
//***************************************************************************
     // create a message from the JSON string
   public static CSFMessage getMessage( String sJSON )
   {
      // Stays null when the string does not yield a JSON object, so callers must check the result.
      CSFMessage mesg = null;

      // JsonUtils does the string parsing; only a non-null object is passed on to the object-based
      // factory.
      JSONObject joMesg = JsonUtils.getJSONObject(sJSON);
      if (joMesg != null)
      {
         // Delegates so that string and object input share one mapping of tags to fields.
         mesg = getMessage(joMesg);
      }
      return mesg;
   }
   
//***************************************************************************
     // create a list  of message from JSON array of messages
   public static ArrayList<CSFMessage> getMessageList( JSONArray msgListJArray )
   {
     // get list size
     int nMsgCnt =  msgListJArray.length();
     // create array
     ArrayList<CSFMessage> arListMesg = new ArrayList<CSFMessage>(nMsgCnt);

     // The list is sized to the array length in advance, but it can end up shorter when the loop
     // exits early; the array itself must be non-null, because length() is called on it first.
     for (int k=0; k < nMsgCnt; k++)
     {
        // A JSONException from getJSONObject (an element that is not an object) stops the whole
        // loop, so the messages before it are kept and those after it are dropped, not skipped.
        try
        {
           // org.json throws here, rather than returning null, when element k is not a JSON
           // object.
           JSONObject mesgJObject = msgListJArray.getJSONObject(k);
           CSFMessage mesg = getMessage(mesgJObject);
           arListMesg.add(mesg);
        }
        catch (JSONException je)
        {
          // bail if can't parse
           break;
        }
     }
     
     // An empty input array yields an empty list, not null.
     return arListMesg;
   }


//*************************************************************************
   public String  getID()
   {
      return m_sID;
   }

//*************************************************************************
   public String  getState()
   {
      return m_sState;
   }

//*************************************************************************
   public String getType()
   {
      return m_sType;
   }

//*************************************************************************
   public boolean getFlag()
   {
      return m_bFlag;
   }

//*************************************************************************
   public int     getFlagInt()
   {
      // Integer form of the flag: 1 for set, 0 for clear; setFlagInt is its inverse.
      return (m_bFlag ? 1 : 0);
   }

//*************************************************************************
   public int     getColor()
   {
      return m_nColor;
   }

//*************************************************************************
   public boolean getSysMsg()
   {
      return m_bSysMsg;
   }

//*************************************************************************
   public int     getSysMsgInt()
   {
      return (m_bSysMsg ? 1 : 0);
   }

//*************************************************************************
   public Date getDate()
   {
      // Converts the epoch-seconds string into a Date; for example "125" becomes 125 seconds,
      // which is new Date(125000).
      long lEpoch;
      try
      {
         // Whatever MyUtils.STR yields for the stored string is parsed, and any text that is not a
         // whole number throws NumberFormatException.
         lEpoch = Long.parseLong(MyUtils.STR(m_sEpochDate));
      }
      catch (NumberFormatException ex)
      {
         // On a parse failure the current time, truncated to whole seconds, is used instead, so
         // this method never returns null.
         lEpoch = System.currentTimeMillis()/1000;
      }
      
      // This local variable has the same name as the field and hides it, so the cached field used
      // by getDate3 is neither read nor updated here.
      Date m_date = new Date(lEpoch*1000) ;
      return m_date;
   }

//*************************************************************************
   public long getDateEpochLong()
   {
      long lEpoch;
      try
      {
         // Same parse as getDate, but the result is returned as seconds rather than wrapped in a
         // Date.
         lEpoch = Long.parseLong(MyUtils.STR(m_sEpochDate));
      }
      catch (NumberFormatException ex)
      {
         // The fallback is the current time in seconds, so an unparsable or absent epoch string
         // still yields a usable, though current, value.
         lEpoch = System.currentTimeMillis()/1000;
      }
      
      return lEpoch;
   }

//*************************************************************************
   public Date getDate3()
   {
      // Parses the fourteen-digit string (year, month, day, hour, minute, second) instead of the
      // epoch string, and returns null when that string is missing or does not parse.
      Date date = null;
      // format out date
      if (m_sOurDate != null)
      {
         // The parsed Date is cached in m_date; setOurDate does not clear it, so changing the date
         // string after a successful call still returns the old Date.
         if (m_date == null )
         {
            // try to format
            try
            {
               // Uses the single static formatter shared by all instances, with the pattern
               // yyyyMMddHHmmss.
               date = m_parseFmt.parse(m_sOurDate);
               m_date = date;
            }
            catch ( Exception ex) 
            {
               // A parse failure is logged only when debug logging is on, and leaves the cache
               // empty, so the next call tries the parse again.
               if (MyLog.DEBUG)  MyLog.d(TAG, "getDate:trouble formating date:" + m_sOurDate + " ex:" + ex);
               m_date =null;
               date = null;
            }
         }
         else
         {
            // A repeat call returns the same cached Date instance, without parsing again.
            date = m_date;
         }
      }
      // Null when m_sOurDate is null, since the cache is then never consulted.
      return date;
   }

//*************************************************************************
   public String  getOurDate()
   {
      return m_sOurDate;
   }
   
//*************************************************************************
   public String  getEpochDate()
   {
      return m_sEpochDate;
   }
   
//*************************************************************************
   public int     getDuration()
   {
      return m_nDuration;
   }

 //*************************************************************************
   public String   getAudioUrl()
   {
      return m_sAudioUrl;
   }
   
 //*************************************************************************
   public String   getVideoUrl()
   {
      return m_sVideoUrl;
   }

 //*************************************************************************
   public String   getThumbUrl()
   {
      return m_sThumbUrl;
   }

 //*************************************************************************
   public String  getPriority()
   {
      return m_sPriority;
   }

 //*************************************************************************
   public boolean isUrgent()
   {
      // A case-insensitive match on "urgent", so "URGENT" counts too; a null or empty priority
      // counts as normal.
      return MyUtils.notEmpty(m_sPriority) ? m_sPriority.equalsIgnoreCase("urgent") : false;
   }
   
 //*************************************************************************
   public byte[]     getAudio()
   {
      return m_abAudio;
   }

 //*************************************************************************
   public byte[]     getVideo()
   {
      return m_abVideo;
   }

 //*************************************************************************
   public byte[]     getThumb()
   {
      return m_abThumb;
   }

 //*************************************************************************
   public String    getAnnotation()
   {
      return m_sAnnotation;
   }

 //*************************************************************************
   public String    getS2T()
   {
      return m_sS2T;
   }

 //*************************************************************************
   public int getIntS2T()
   {
      return m_nS2T;
   }
   
 //*************************************************************************
   public String    getCallerID()
   {
      return m_sCallerID;
   }

 //*************************************************************************
   public String    getCallerName()
   {
      return m_sCallerName;
   }
   
   //*************************************************************************
   public String    getNameNumber()
   {
      // Display label: the caller name when MyUtils.isEmpty says it has content, otherwise the
      // caller ID, which may itself be null.
      return MyUtils.isEmpty(m_sCallerName) ? m_sCallerID : m_sCallerName;
   }
   

//*************************************************************************
   public void setID( String sID)
   {
      m_sID = sID;
   }
   
//*************************************************************************
   public void setState( String sState )
   {
      m_sState = sState;
   }

//*************************************************************************
   public void setType( String sType )
   {
      m_sType = sType;
   }

//*************************************************************************
   public void setFlag( boolean bFlag)
   {
      m_bFlag = bFlag;
   }
   
//*************************************************************************
   public void setFlagInt(int nFlag )
   {
      // Only exactly 1 sets the flag; 0, 2, -1 or any other value clears it.
      if (nFlag == 1)
         m_bFlag = true;
      else
         m_bFlag = false;
   }
   
//*************************************************************************
   public void setColor( int nColor )
   {
      m_nColor = nColor;
   }
   
//*************************************************************************
   public void setSysMsg( boolean bSysMsg )
   {
      m_bSysMsg = bSysMsg;
   }
   
//*************************************************************************
   public void setOurDate( String sOurDate )
   {
      m_sOurDate = sOurDate;
   }

//*************************************************************************
   public void setEpochDate( String sEpochDate )
   {
      m_sEpochDate = sEpochDate;
   }
   
//*************************************************************************
   public void setEpochDateInt( String sEpochDate )
   {
      // Stores the string unchanged, exactly as setEpochDate does.
      m_sEpochDate = sEpochDate;
   }

//*************************************************************************
   public void setDuration( int nDuration )
   {
      m_nDuration = nDuration;
   }
   
 //*************************************************************************
   public void    setAudioUrl( String sAudioUrl )
   {
      m_sAudioUrl = sAudioUrl;
   }
   
 //*************************************************************************
   public void    setVideoUrl( String sVideoUrl )
   {
      m_sVideoUrl = sVideoUrl;
   }

 //*************************************************************************
   public void    setThumbUrl( String sThumbUrl )
   {
      m_sThumbUrl = sThumbUrl;
   }

 //*************************************************************************
   public void    setPriority( String sPriority )
   {
      m_sPriority = sPriority;
   }

 //*************************************************************************
   public void    setAudio( byte[] abAudio )
   {
      m_abAudio = abAudio;
   }

 //*************************************************************************
   public void    setVideo( byte[] abVideo )
   {
      m_abVideo = abVideo;
   }

 //*************************************************************************
   public void    setThumb( byte[] abThumb )
   {
      m_abThumb = abThumb;
   }

 //*************************************************************************
   public void    setAnnotation( String sAnnotation )
   {
      m_sAnnotation = sAnnotation;
   }
 
 //*************************************************************************
   public void    setS2T( String sS2T )
   {
      // The raw string is always stored, even when it matches no known code.
      m_sS2T = sS2T;
      // Reset first so that an empty string or an unknown code leaves 0 instead of a value from an
      // earlier call.
      m_nS2T = 0;
      // The comparisons below call equalsIgnoreCase on m_sS2T, so they run only after this check
      // has let a non-empty string through.
      if (!MyUtils.isEmpty(m_sS2T))
      {
         // Case-insensitive: "pe" gives S2T_PENDING (6) and "Ok" gives S2T_OK (1), while "XX"
         // leaves 0.
         if (m_sS2T.equalsIgnoreCase(CSFMessage.S2T_RESULT_OK))
         {
            m_nS2T = CSFMessage.S2T_OK;
         }
         else if (m_sS2T.equalsIgnoreCase(CSFMessage.S2T_RESULT_HANG_UP))
         {
            m_nS2T = CSFMessage.S2T_HANG_UP;
         }
         else if (m_sS2T.equalsIgnoreCase(CSFMessage.S2T_RESULT_TOO_SHORT))
         {
            m_nS2T = CSFMessage.S2T_TOO_SHORT;
         }
         else if (m_sS2T.equalsIgnoreCase(CSFMessage.S2T_RESULT_BAD_INPUT))
         {
            m_nS2T = CSFMessage.S2T_BAD_INPUT;
         }
         else if (m_sS2T.equalsIgnoreCase(CSFMessage.S2T_RESULT_ERROR))
         {
            m_nS2T = CSFMessage.S2T_ERROR;
         }
         else if (m_sS2T.equalsIgnoreCase(CSFMessage.S2T_RESULT_PENDING))
         {
            m_nS2T = CSFMessage.S2T_PENDING;
         }

      }
   }

 //*************************************************************************
   public void    setCallerID( String sCallerID )
   {
      m_sCallerID = sCallerID;
   }
   
 //*************************************************************************
   public void    setCallerName( String sCallerName )
   {
      m_sCallerName = sCallerName;
   }
   

   //*************************************************************************
   public String getMessage()
   {
      // The instance getMessage returns the JSON text, unlike the static getMessage overloads,
      // which build a message object.
      return getJSONString();
   }

   //*************************************************************************
   public String getJSONString()
   {
      
      // Writes the same tags that getMessage(JSONObject) reads; the media byte arrays and the
      // numeric S2T code are not written, and the numeric code is rebuilt by setS2T when the JSON
      // is read back.
      JSONObject joMesg = new JSONObject();
      
      JsonUtils.putString(joMesg, JSON_MSG_ID, getID());
      JsonUtils.putString(joMesg, JSON_MSG_STATE, getState());
      JsonUtils.putString(joMesg, JSON_MSG_TYPE, getType());
      JsonUtils.putBoolean(joMesg, JSON_MSG_FLAG, getFlag());
      JsonUtils.putInt(joMesg, JSON_MSG_COLOR, getColor());
      JsonUtils.putBoolean(joMesg, JSON_MSG_SYSMSG, getSysMsg());
      JsonUtils.putInt(joMesg, JSON_MSG_DURATION, getDuration());
      JsonUtils.putString(joMesg, JSON_MSG_OURDATE, getOurDate());
      JsonUtils.putString(joMesg, JSON_MSG_EPOCHDATE, getEpochDate());
      JsonUtils.putString(joMesg, JSON_MSG_CALLER_NAME, getCallerName());
      JsonUtils.putString(joMesg, JSON_MSG_CALLER_ID, getCallerID());
      JsonUtils.putString(joMesg, JSON_MSG_AUDIOURL, getAudioUrl());
      JsonUtils.putString(joMesg, JSON_MSG_VIDEOURL, getVideoUrl());
      JsonUtils.putString(joMesg, JSON_MSG_THUMBURL, getThumbUrl());
      JsonUtils.putString(joMesg, JSON_MSG_PRIORITY, getPriority());
      JsonUtils.putString(joMesg, JSON_MSG_ANNOTATION, getAnnotation());
      // Only the raw S2T string is written, so reading it back through getMessage restores m_nS2T
      // as well.
      JsonUtils.putString(joMesg, JSON_MSG_S2T, getS2T());
      
      // Returns org.json's compact text form of the object.
      return joMesg.toString();
   }

//*************************************************************************
   public static void main(String args[]) 
   { 
      // Test JSON strings returned from server
       
      String sJString2 = "{ " + 
      "\"success\": { " +
      "\"folderlist\": [ " +
      "{ " +
      "\"folder\":\"Inbox\",   " +
      "\"msglist\": [   { " +
      "\"id\":\"1234.5678\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey a\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   " +
      "{ \"id\":\"1234.5679\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey b\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   " +
      "{ \"id\":\"1234.5680\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey c\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   " +
      "{ \"id\":\"1234.5681\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey d\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   " +
      "{ \"id\":\"1234.5682\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey e\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   " +
      "{ \"id\":\"1234.5683\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey f\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   " +
      "{ \"id\":\"1234.5684\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey g\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   " +
      "{ \"id\":\"1234.5685\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey h\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   " +
      "{ \"id\":\"1234.5686\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey i\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},   " +
      "{ \"id\":\"1234.5687\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey j\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\",},  " +
      "] }, " +
      "{ \"folder\":\"Trash\",   " +
      "\"msglist\": [   { " +
      "\"id\":\"5678.1234\",}   " +
      "] } " +
      "]}}";

      // Stand-alone check that walks a sample server reply down to the message list of its first
      // folder and prints each message ID.
      System.out.println("Testing Messages");

   
      try
      {
         // Instantiate JSONObject
         System.out.println("Instantiate JSONObject");
         // Parses the whole sample string; any parse failure here or below is caught by the single
         // catch at the end.
         JSONObject CSFRespJObject = new JSONObject(sJString2);
    
         System.out.println("Find success");
         // The messages sit under success, then folderlist, then msglist, and each step of this
         // path must exist.
         JSONObject successJObject = CSFRespJObject.getJSONObject("success");
         
         if (successJObject == null)
         {
            System.out.println("Failed to get success");           
         }
         else
         {
            // Folder list array; only its length and its first entry are used below.
            JSONArray fldListJArray = successJObject.getJSONArray("folderlist");
            // get list size
            int nArrayLength =  fldListJArray.length();
            System.out.println("Array Length = " + nArrayLength);
            
            // use the first folder
            JSONObject folderJObject = fldListJArray.getJSONObject(0);
            folderJObject.getString("folder");
            
            JSONArray mesgListJArray = folderJObject.getJSONArray("msglist");
            
            // Parsed by the same list factory that CSFMessageListResponse uses for a named folder.
            ArrayList<CSFMessage> arListMesg = CSFMessage.getMessageList(mesgListJArray);
            
            for (CSFMessage mesg : arListMesg)
            {
               System.out.println("ID = " + mesg.getID());
            }
         }
      }
      catch (Exception ex)
      {       
         // Any JSON or runtime error is printed, not rethrown, so the test never aborts with a
         // stack trace.
         System.out.println("Exception:" + ex);
      }
   }
}
//****************************************************************************
