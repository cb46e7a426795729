/*
 * Keeps the success array of a response and parses it into customers when asked.
 */
package com.norrolor.api.sc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScCustomersResponse extends ScResponse
{
	private final static String TAG = "ScCustsResp";

	private JSONArray m_jaCustomers = null;

	public ScCustomersResponse(JSONObject joResp)
	{
		// 2: the success payload is a JSON array
		super(joResp, RESPONSE_TYPE_ARRAY);
		if (m_bSuccess)
		{
			m_jaCustomers = m_jaSuccess;
		}
	}

	public ArrayList<ScCustomer> getCustomers()
	{
		// Parses again on each call, so each call returns new ScCustomer objects; the result is
		// null when the response failed.
		return (!m_bSuccess ? null : ScCustomer.getCustomers(m_jaCustomers));
	}

}
