/*
 * Reads eleven fields of a customer record from the success object of a successful response into
 * private fields exposed by getters. Each key is read in its own try block, so a missing or
 * mistyped key leaves only that field at its default and does not stop the others. On a failed
 * response no key is read, and every getter returns the initial value.
 */
package com.norrolor.api.sc;

import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field belongs to the instance, so each response keeps its own values. A key missing from
 * the response leaves that field at its default.
 */
public class ScCreateUpdateCustomerResponse extends ScResponse {
	/**
	 * Defaults to 0, unlike the -1 that the public-field classes in this package use for unset
	 * numbers.
	 */
	private int 		m_iAbId   		        = 0;
	/**
	 * The string fields start null, so their getters return null, not an empty string, for keys
	 * that were absent.
	 */
	private String 	m_sFileAs  		        = null;
	private String 	m_sFirstName  		    = null;
	private String 	m_sLastName  		    = null;
	/**
	 * Stays false if favorite is absent or not a boolean; org.json getBoolean also accepts the
	 * strings true and false.
	 */
	private boolean 	m_bFavorite  		    = false;
	private String 	m_sMobile  		        = null;
	private String 	m_sMobile2  		    = null;
	private String 	m_sOther  		        = null;
	private String 	m_sCreated  		    = null;
	private String 	m_sUpdated  		    = null;
	private String 	m_sTouched  		    = null;
	
	private static final String TAG = "ScCrUpdaCustRspns";

	/**
	 * super must run first; the success flag and m_joSuccess read below are inherited from
	 * ScResponse.
	 */
	public ScCreateUpdateCustomerResponse( JSONObject joResp ) {
		super(joResp);
		if( m_bSuccess ) {
			if( MyLog.DEBUG ) MyLog.d( TAG, "...about to debugPringJSONObjects..." );
			JsonUtils.debugPrintJSONObjects( joResp ); 				      
			
			// A missing abid leaves m_iAbId at 0.
			try{ m_iAbId 	  = m_joSuccess.getInt("abid");  }   		    catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find abid in JSON Response" +  	   	 					   ":" + je.toString() ); }} try{ m_sFileAs 	  = m_joSuccess.getString("fileas");  }   		    catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find fileas in JSON Response" +  	   	 			   ":" + je.toString() ); }} try{ m_sFirstName   = m_joSuccess.getString("firstname"); }   			catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find firstname in JSON Response" +  	     		   ":" + je.toString() ); }} try{ m_sLastName	  = m_joSuccess.getString("lastname"); }  		    	catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find lastname in JSON Response" +  	     	       ":" + je.toString() ); }} try{ m_bFavorite 	  = m_joSuccess.getBoolean("favorite");  }   		catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find favorite in JSON Response" +  	   	 		       ":" + je.toString() ); }} try{ m_sMobile 	  = m_joSuccess.getString("mobile"); }   		    	catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find mobile in JSON Response" +  	     	  	       ":" + je.toString() ); }} try{ m_sMobile2	  = m_joSuccess.getString("mobile2"); }  		    	catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find mobile2 in JSON Response" +  	     	 	   ":" + je.toString() ); }} try{ m_sOther 	  = m_joSuccess.getString("other"); }   		    	catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find other in JSON Response" +  	              		   ":" + je.toString() ); }} try{ m_sCreated	  = m_joSuccess.getString("created"); }  		    	catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find created in JSON Response" +  	     	 		       ":" + je.toString() ); }} try{ m_sUpdated 	  = m_joSuccess.getString("updated"); }   		    catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find updated in JSON Response" +  	   	 		       ":" + je.toString() ); }} try{ m_sTouched     = m_joSuccess.getString("touched"); }   		    catch(JSONException je) 
			{{ if( MyLog.DEBUG ) MyLog.d( TAG, ":Failed to find touched in JSON Response" +  	 	     	   ":" + je.toString() ); }}
		}
	}
	
	/**
	 * Getters return this response's values.
	 */
	public int 		getAbId()   		 { return m_iAbId; }
	/**
	 * Each getter returns the field as it stood when the constructor ended; the fields are private
	 * with no setters, so nothing changes them later.
	 */
	public String 	getFileAs()  		 { return m_sFileAs; }
	public String 	getFirstName()  	 { return m_sFirstName; }
	public String 	getLastName() 		 { return m_sLastName; }
	/**
	 * Returns false both when favorite was false and when it was absent, so the two cases cannot
	 * be told apart.
	 */
	public boolean 	getFavorite() 		 { return m_bFavorite; }
	public String 	getMobile()  		 { return m_sMobile; }
	public String 	getMobile2()  		 { return m_sMobile2; }
	public String 	getOther() 		 	 { return m_sOther; }
	/**
	 * created, updated and touched are kept as the raw strings from the JSON, with no date
	 * parsing.
	 */
	public String 	getCreated() 	  	 { return m_sCreated; }
	public String 	getUpdated() 		 { return m_sUpdated; }
	public String 	getTouched() 		 { return m_sTouched; }

}
