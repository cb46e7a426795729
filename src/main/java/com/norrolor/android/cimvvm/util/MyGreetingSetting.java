/*
 * Keeps one process-wide GreetingSetting parsed from the JSON saved in preferences. getSetting
 * parses it on first use, and refresh reads the preference again and replaces it.
 */
package com.norrolor.android.cimvvm.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

public class MyGreetingSetting {

	private final static String tag = "Mygreetsetting";
	
	/**
	 * Gson fills these fields by matching JSON keys to field names; the key default cannot be a
	 * Java field name, so refresh copies it into defgreeting by hand.
	 */
	public static class GreetingSetting {
		public String defgreeting = "";
    	public boolean urm = false;
    	public boolean cdgreet = false;
    	public boolean extabs = false;
    	public boolean extabsmsg = false;
    	public boolean ooh = false;
    	public String system = "";
    	public boolean busy = false;
    	public int greeting_length = 0;
    }

    /**
     * Stays null until a parse gets far enough to assign it, so getSetting returns null while the
     * preference is empty.
     */
    private static GreetingSetting mygs;

    public static GreetingSetting getSetting(Context c){
        if(mygs !=null) return mygs;
        refresh(c);
        return mygs;
    }

    public static void refresh(Context context){
    	String js = TPSVMPreference.getGreetingSetting(context);
    	if (!MyUtils.isEmpty(js)) {
    		try {
				Gson gs = new Gson();
				mygs = gs.fromJson(js, GreetingSetting.class);

				JsonParser parser = new JsonParser();
				JsonObject obj = parser.parse(js).getAsJsonObject();
				// If default is missing, get returns null and the exception is caught below, but
				// mygs already holds the Gson result, and its greeting_length has not been checked
				// yet.
				mygs.defgreeting = obj.get("default").getAsString();
				// A zero, negative or absent greeting_length becomes 60; for example, JSON with
				// only a default key gives 60.
				if (mygs.greeting_length <= 0) {
					mygs.greeting_length = 60;
				}
			} catch (Exception e) {
				if(MyLog.ERROR) MyLog.e(tag,"Error parsing setting resp"+e.toString());
			}
		}

    }
}
