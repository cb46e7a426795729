/*
 * Holds a summary of one SMS thread (its number, first and last epoch values, last message text
 * and length) and converts it to and from JSON. Parsing goes from a JSON string or object through
 * the static getSmsThread overloads, which fill a blank instance through the setters. toJSONString
 * writes the same five keys back, so its output can be read again by getSmsThread.
 * getSmsThreadList applies the object parser to each element of an array.
 */
package com.norrolor.api.vr;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRSmsThread {
	/**
	 * These keys are shared by the parser and by toJSONString; the number is stored under the
	 * "thread" key.
	 */
	public final static String JSON_THREAD = "thread";
	public final static String JSON_FIRSTEPOCH = "first";
	public final static String JSON_LASTEPOCH = "last";
	public final static String JSON_LASTSMS = "lastsms";
	public final static String JSON_LENGTH = "length";
	private final static String TAG = "VRSMSTHR";
	
	private String m_sNumber = null;
	private int m_iFirstEpoch = 0;
	private int m_iLastEpoch = 0;
	private String m_sLastSms = null;
	private int m_iLength = 0;
	
	public VRSmsThread()
	{	
	}
	
	public VRSmsThread(String sThreadId,int iFirstEpoch,int iLastEpoch,String sLastSms,int iLength)
	{
		// Unlike setNumber, init stores the number as given, without trimming whitespace.
		init(sThreadId,iFirstEpoch,iLastEpoch,sLastSms,iLength);
	}
	
	public static VRSmsThread getSmsThread(JSONObject joObj)
	{
		// Each value is passed through its setter, so the number read here is trimmed.
		VRSmsThread oSmsThread = new VRSmsThread();
		
	    oSmsThread.setNumber(JsonUtils.getString(joObj, JSON_THREAD));
	    oSmsThread.setFirstEpoch(JsonUtils.getInt(joObj, JSON_FIRSTEPOCH));
	    oSmsThread.setLastEpoch(JsonUtils.getInt(joObj, JSON_LASTEPOCH));
	    oSmsThread.setLastSms(JsonUtils.getString(joObj, JSON_LASTSMS));
	    oSmsThread.setLength(JsonUtils.getInt(joObj, JSON_LENGTH));
	    
		return oSmsThread;
	}
	
	public static VRSmsThread getSmsThread(String sJSON)
	{
		// Stays null when JsonUtils.getJSONObject yields no object, so callers must check the
		// result for null.
		VRSmsThread oSmsThread = null;
		
		JSONObject joSmsThread = JsonUtils.getJSONObject(sJSON);
		if (joSmsThread!=null)
		{
			oSmsThread = getSmsThread(joSmsThread);
		}
		return oSmsThread;
	}
	
	public static ArrayList<VRSmsThread> getSmsThreadList(JSONArray jaListSmsThread)
	{
		int i;
		// The array must not be null, since length() is called on it directly.
		int nSmsThreadCnt = jaListSmsThread.length();
		ArrayList<VRSmsThread> arListSmsThread = new ArrayList<VRSmsThread>(nSmsThreadCnt);
		
		for(i=0;i<nSmsThreadCnt;i++)
		{
			try{
				JSONObject joSmsThread = jaListSmsThread.getJSONObject(i);
				VRSmsThread oSmsThread = getSmsThread(joSmsThread);
				arListSmsThread.add(oSmsThread);
			}catch(JSONException ex)
			{
				if (MyLog.ERROR) MyLog.e(TAG,"Failed to parse sms thread list:"+ex);
				// Parsing stops at the first element that can't be read as an object. Threads
				// parsed before it are kept and returned, and later ones are dropped: if element 2
				// of 5 fails, the list holds only elements 0 and 1.
				break;
			}	
		}
		return arListSmsThread;
	}
	
	public void init(String sNumber,int iFirstEpoch,int iLastEpoch,String sLastSms,int iLength)
	{
		m_sNumber = sNumber;
		m_iFirstEpoch = iFirstEpoch;
		m_iLastEpoch = iLastEpoch;
		m_sLastSms = sLastSms;
		m_iLength = iLength;
	}
	public void setNumber(String sNumber)
	{
		// Trims surrounding whitespace; a null number is stored as null.
		if (sNumber!=null)
		{
			m_sNumber = sNumber.trim();
		}
		else
		{
			m_sNumber = sNumber;
		}
	}
	public void setFirstEpoch(int iFirstEpoch)
	{
		m_iFirstEpoch = iFirstEpoch;
	}
	public void setLastEpoch(int iLastEpoch)
	{
		m_iLastEpoch = iLastEpoch;
	}
	public void setLastSms(String sLastSms)
	{
		m_sLastSms = sLastSms;
	}
	public void setLength(int iLength)
	{
		m_iLength = iLength;
	}
	
	public String getNumber()
	{
		return m_sNumber;
	}
	public int getFirstEpoch()
	{
		return m_iFirstEpoch;
	}
	public int getLastEpoch()
	{
		return m_iLastEpoch;
	}
	public String getLastSms()
	{
		return m_sLastSms;
	}
	public int getLength()
	{
		return m_iLength;
	}
	
	/**
	 * Writes the five fields under the same keys that getSmsThread reads.
	 */
	public String toJSONString()
	{
		JSONObject joSms = new JSONObject();
		JsonUtils.putString(joSms, JSON_THREAD, getNumber());	
	    JsonUtils.putInt(joSms, JSON_FIRSTEPOCH,getFirstEpoch());	
	    JsonUtils.putInt(joSms, JSON_LASTEPOCH,getLastEpoch());
	    JsonUtils.putString(joSms, JSON_LASTSMS, getLastSms());
	    JsonUtils.putInt(joSms, JSON_LENGTH,getLength());
	    return joSms.toString();
	}
	
}
