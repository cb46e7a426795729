/*
 * Turns a successful array-typed response into a pool of available numbers: each element of the
 * inherited success array is mapped by Gson to MyNumberPool.AvailableNumbers, and the resulting
 * list is stored in mNumPool.
 */
package com.norrolor.api.csf;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSFFetchNumbersResponse extends CSFResponse
{
	private static final String TAG = "CSFFetchFreeNumbersResponse";
	
	String freeNumString = "";
	public MyNumberPool mNumPool = new MyNumberPool();
	
	CSFFetchNumbersResponse(JSONObject joResp)
	{
		super(joResp, RESPONSE_TYPE_ARRAY);
		if(m_bSuccess)
		{
			Gson gson = new GsonBuilder().create();
			JSONArray jA = m_jaSuccess;
			if(gson!=null && jA!=null)
			{
				ArrayList<MyNumberPool.AvailableNumbers> alAvailNumbers = new ArrayList<MyNumberPool.AvailableNumbers>();
				for ( int i = 0; i < jA.length(); i++)
				{
					MyNumberPool.AvailableNumbers oNumber = null;
					try
					{
						// An element that fails to read or to map is logged and skipped, so one
						// bad entry does not drop the rest.
						oNumber = gson.fromJson(jA.getString(i), MyNumberPool.AvailableNumbers.class);
					}
					catch (JsonSyntaxException e)
					{
						if(MyLog.ERROR)MyLog.e(TAG,"exception "+e.toString());
					} 
					catch (JSONException e)
					{
						if(MyLog.ERROR)MyLog.e(TAG,"exception "+e.toString());
					} 
					if(oNumber != null)
					{
						alAvailNumbers.add(oNumber);
					}
				}
				if(mNumPool != null)
				{
					// Hands over the list even when it is empty, e.g. when every element failed.
					mNumPool.setmAvailNumbers(alAvailNumbers);
				}
			}
		}
	}
}
