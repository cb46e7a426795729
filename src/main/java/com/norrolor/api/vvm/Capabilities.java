/*
 * Turns a server's capability list into three boolean flags (busy greeting, extended absence
 * greeting, email notification), optionally seeded from a map of defaults. Defaults are applied
 * first and the array is parsed second. Parsing can only set a flag to true, so a default of true
 * survives an array that omits the code. The raw array is kept in m_jaCapabilities.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Capabilities 
{
	private static final String TAG = "Capability";

	public boolean bHasBusyGreeting = false;
	public boolean bHasExtAbsGreeting = false;
	public boolean bHasEmailNotif = false;
	public boolean bInitialized = false;
	public JSONArray m_jaCapabilities;
	
	public static final String BUSY_GREETING = "E1";
	public static final String EXTENDED_ABSENSE_GREETING = "E2";
	public static final String EMAIL_NOTIFICATION = "E14";
    
    public Capabilities()
    {
    }
    
    /**
     * hmDefaults must be non-null because get is called on it without a check; a key absent from
     * the map leaves that flag false.
     */
    public Capabilities(HashMap<String, Boolean> hmDefaults, JSONArray jaCapabilities) 
    {
		processDefaults(hmDefaults);
		parseCapabilities(jaCapabilities);
	}

	public Capabilities(JSONArray jaCapabilities) 
	{
		parseCapabilities(jaCapabilities);
	}

    private void processDefaults(HashMap<String, Boolean> hmDefaults)
    {
        Boolean oBusyGreeting = hmDefaults.get(BUSY_GREETING);
        if (oBusyGreeting != null)
        {
        	bHasBusyGreeting = oBusyGreeting;
			if (MyLog.VERBOSE)
				MyLog.v(TAG, "Busy Greeting def=" + bHasBusyGreeting);
        }		

        Boolean oExtAbsGreeting = hmDefaults.get(EXTENDED_ABSENSE_GREETING);
        if (oExtAbsGreeting != null)
        {
        	bHasExtAbsGreeting = oExtAbsGreeting;
			if (MyLog.VERBOSE)
				MyLog.v(TAG, "ExtAbs Greeting def=" + bHasExtAbsGreeting);
        }		

        Boolean oEmailNotif = hmDefaults.get(EMAIL_NOTIFICATION);
        if (oEmailNotif != null)
        {
        	bHasEmailNotif = oEmailNotif;
			if (MyLog.VERBOSE)
				MyLog.v(TAG, "EmailNotif def=" + bHasEmailNotif);
        }		
    }
	
	public void parseCapabilities(JSONArray jaCapabilities) 
	{
		m_jaCapabilities = jaCapabilities;
		if (m_jaCapabilities != null)
		{
			// An entry that getString rejects is logged and skipped, and later entries are still
			// read.
			for (int i = 0; i < m_jaCapabilities.length(); i++)
			{
				try
				{
					String sCapability = MyUtils.STR(m_jaCapabilities.getString(i));
					if (MyLog.VERBOSE)
						MyLog.v(TAG, "parse[" + i + "]=" + sCapability);

					parseCapability(sCapability);
				} 
				catch (JSONException e)
				{
					if (MyLog.ERROR)
						MyLog.e(TAG, "parse[" + i + "] error ex=" + e.toString());
				}
			}
			// Set only for a non-null array, but also when that array is empty or every entry
			// failed; a null array leaves it unchanged.
			bInitialized = true;
		}
	}

	public void parseCapability(String sCapability)
	{
		if (sCapability != null)
		{
			// Matching ignores case, so "e1" counts, and unknown codes are ignored. Example:
			// ["e14", "X"] sets only bHasEmailNotif.
			if (sCapability.equalsIgnoreCase(BUSY_GREETING))
			{
				bHasBusyGreeting = true;
			}
			else if (sCapability.equalsIgnoreCase(EXTENDED_ABSENSE_GREETING))
			{
				bHasExtAbsGreeting = true;
			}
			else if (sCapability.equalsIgnoreCase(EMAIL_NOTIFICATION))
			{
				bHasEmailNotif = true;
			}
		}
	}
}
