/*
 * Holds the SIP domain, registrar, proxy and number from a VoIP reply; empty strings remain for
 * any field the reply omits.
 */
package com.norrolor.api.sc;

import java.io.Serializable;

public class ScVoipParameters implements Serializable
{
	public static final String TAG = "scVoipParams";
	private static final long serialVersionUID = -4175627773432593668L;
	public String domain;
	public String registrar;
	public String proxy;
	public String sipnum;
	
	public ScVoipParameters()
	{
	 domain = "";
	 registrar = "";
	 proxy = "";
	 sipnum = "";
	}
	
};
