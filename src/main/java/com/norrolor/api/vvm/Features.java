/*
 * Turns a server feature list into the single transcription flag, optionally seeded from a map of
 * defaults keyed by TRANSCRIPTION. Defaults are applied before parsing, and parsing only sets the
 * flag to true, so a default of true is kept when the list omits the entry.
 */
package com.norrolor.api.vvm;

import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Features 
{
	private static final String TAG = "Features";

	public boolean m_bHasTranscription = false;
	public JSONArray m_jaFeatures = null;
	
	public static final String TRANSCRIPTION = "Transcr";

	public Features()
    {
    }
	
	/**
	 * hmDefaults must be non-null, since get is called on it without a check.
	 */
	public Features(HashMap<String, Boolean> hmDefaults, JSONArray jaFeatures)
	{
		processDefaults(hmDefaults);
		parseFeatures(jaFeatures);
	}
	
	public Features(JSONArray jaFeatures) 
	{
		parseFeatures(jaFeatures);
	}
    
    private void processDefaults(HashMap<String, Boolean> hmDefaults)
    {
        Boolean oTranscription = hmDefaults.get(TRANSCRIPTION);
        if (oTranscription != null)
        {
		    m_bHasTranscription = oTranscription;
			if (MyLog.VERBOSE)
				MyLog.v(TAG, "Transcription def=" + m_bHasTranscription);
        }
    }
	
	public void parseFeatures(JSONArray jaFeatures) 
	{
		m_jaFeatures = jaFeatures;
		if (m_jaFeatures != null)
		{
			// An entry that getString rejects is logged and skipped; unlike Capabilities, no
			// initialized flag is set after the loop.
			for (int i = 0; i < m_jaFeatures.length(); i++)
			{
				try
				{
					String sFeature = MyUtils.STR(m_jaFeatures.getString(i));
					if (MyLog.VERBOSE)
						MyLog.v(TAG, "parse[" + i + "]=" + sFeature);

					parseFeature(sFeature);
				} 
				catch (JSONException e)
				{
					if (MyLog.ERROR)
						MyLog.e(TAG, "parse[" + i + "] error ex=" + e.toString());
				}
			}
		}
	}

	public void parseFeature(String sFeature)
	{
		if (sFeature != null)
		{
			// Matching ignores case, so "transcr" also matches.
			if (sFeature.equalsIgnoreCase(TRANSCRIPTION))
			{
				m_bHasTranscription = true;
			}
		}
	}
}
