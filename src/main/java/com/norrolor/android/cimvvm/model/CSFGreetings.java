/*
 * Builds and caches one MyGreetings, shared by the whole process, from the "success" string of a
 * greetings reply. The static getters hand out that cached object and can start a background
 * FetchGreetingTask when nothing is cached yet.
 */
package com.norrolor.android.cimvvm.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.service.CvSyncUtils;
import com.norrolor.android.cimvvm.util.MyGreetings;
import com.norrolor.api.ExcludeSettings;
import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class CSFGreetings {
    private static final String TAG = "CSFGreetings"; // local TAG

    /**
     * These static fields are shared by all instances and the static getters. lastGreetings holds
     * the raw text the cached greetings were built from.
     */
    private static MyGreetings greetings;
    private static String lastGreetings = "";

    //-------------------------------------------------------------
    public CSFGreetings(Context ctx, JSONObject j) {
        try {
            String resp = j.toString();
            if( MyLog.INFO )
                MyLog.i( TAG, "json greetings = "+resp);

            Gson gson = new GsonBuilder().setExclusionStrategies(new ExcludeSettings()).create();

            String jsonResp = j.getString("success");
            if( MyLog.DEBUG )
                MyLog.d( TAG, "getting success from pref: "+jsonResp);
            // The cache is rebuilt only when the text changed or nothing is cached yet, so the
            // same reply arriving twice does not run processData again.
            if(gson!=null && (!lastGreetings.equals(jsonResp) || greetings==null)) {
                lastGreetings = jsonResp;
                // With Object.class, Gson turns a JSON array into an ArrayList, but a JSON object
                // would not cast here. That ClassCastException, like a missing "success", ends in
                // the catch below and leaves the cache as it was.
                greetings = new MyGreetings(ctx, (ArrayList) gson.fromJson(jsonResp, Object.class));
                greetings.processData();
            }

        } catch( Exception je ) {
            if( MyLog.DEBUG )
                MyLog.d( TAG, "VRSettings:failed to parse:" + je);
        }
    }

    public static MyGreetings getGreetings(Context context) {
        // This starts the fetch task and then returns whatever is cached at that moment.
        if( greetings == null )
            refreshGreetings(context, false);
        return greetings;
    }

    public static MyGreetings getGreetings(Context context, boolean forceRefresh) {
        // A fetch starts only when nothing is cached and forceRefresh is true. Otherwise the
        // cached value, possibly null, is returned as is.
        if( greetings == null && forceRefresh ) {
            refreshGreetings(context, false);
        }
        return greetings;
    }

    public static MyGreetings getGreetings(Context context, boolean forceRefresh, boolean fetchDetails) {
        if( greetings == null && forceRefresh ) {
            // fetchDetails is passed on as refreshGreetings' forceupdate argument.
            refreshGreetings(context, fetchDetails);
        }

        return greetings;
    }

    public static void refreshGreetings(Context context, boolean forceupdate) {
        CvSyncUtils.FetchGreetingTask ftask = new CvSyncUtils.FetchGreetingTask(context, true);
        if( ftask != null )
            ftask.execute((Void[]) null);

    }

    public static void refresh(Context ctx) {
        TPSVMPreference.getGreetings( ctx );
    }

}
