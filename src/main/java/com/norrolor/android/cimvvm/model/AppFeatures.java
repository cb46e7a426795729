/*
 * Fills the inherited Features from a JSON array kept in preferences. When none is stored and the
 * caller allows it, it starts an offers fetch through TaskService instead.
 */
package com.norrolor.android.cimvvm.model;

import android.content.Context;

import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.service.TaskService;
import com.norrolor.api.vvm.Features;
import com.norrolor.utils.MyLog;

import org.json.JSONArray;

/**
 * App features loaded from stored preferences;
 * optionally fetches offers when none are stored.
 */

public class AppFeatures extends Features {
    private static final String TAG = "AppFeats";

    public AppFeatures( Context ctx, boolean bAutoFetch ) {
        super();
        try {
            // Any exception from refresh is swallowed and only logged in debug builds, so
            // construction never fails.
            refresh( ctx, bAutoFetch );
        } catch( Exception je ) {
            if( MyLog.DEBUG )
                MyLog.d( TAG, "Features:failed to parse:" + je.toString() );
        }
    }

    public void refresh(Context ctx, boolean autoFetch) {
        JSONArray ja = TPSVMPreference.getFeatures( ctx );
        // A null array with autoFetch false leaves the object untouched. Otherwise the fetch is
        // started with the tag "AppFeats_feats" and nothing is parsed during this call.
        if( ja == null ) {
            if( autoFetch )
                TaskService.fetchOffers(ctx, TAG+"_feats");
        } else {
            this.parseFeatures( ja );
        }
    }

}
