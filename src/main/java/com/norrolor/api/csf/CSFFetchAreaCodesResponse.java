/*
 * Turns the array-shaped success payload of an area-codes reply into AreaCodes objects with Gson
 * and hands the kept ones to mNumPool. An element that fails to parse, or whose statelong
 * MyUtils.isEmpty reports as empty, is dropped on its own rather than failing the whole response.
 */
package com.norrolor.api.csf;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSFFetchAreaCodesResponse extends CSFResponse
{
	String freeNumString = "";
	private static final String TAG = "CSFFetchAreaCodesResponse";
	public MyNumberPool mNumPool = new MyNumberPool();
	
	CSFFetchAreaCodesResponse(JSONObject joResp)
	{
		// response carries its success payload as an array
		super(joResp, RESPONSE_TYPE_ARRAY);
		
		if (m_bSuccess)
		{
			Gson gson = new GsonBuilder().create();
			
			JSONArray jA = m_jaSuccess;
			
			if ((gson != null) && (jA != null))
			{
				ArrayList<MyNumberPool.AreaCodes> aAreacodes = new ArrayList<MyNumberPool.AreaCodes>();
				
				// For example, three elements where one is malformed JSON and one has an empty
				// statelong yield a list of one. Errors are only logged, so m_bSuccess stays true.
				for (int i = 0; i < jA.length(); i++)
				{
					MyNumberPool.AreaCodes ac = null;
					try
					{
						ac = gson.fromJson(jA.getString(i), MyNumberPool.AreaCodes.class);
					}
					catch (JsonSyntaxException e)
					{
						if (MyLog.ERROR) MyLog.e(TAG, "exception " + e.toString());
					}
					catch (JSONException e)
					{
						if (MyLog.ERROR) MyLog.e(TAG, "exception " + e.toString());
					}
					
					if ((ac != null) && (!MyUtils.isEmpty(ac.statelong)))
						    aAreacodes.add(ac);
				}
				
				if (mNumPool != null)
						mNumPool.setmAreaCodes(aAreacodes);
			}
		}
	}
}
