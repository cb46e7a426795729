/*
 * Wraps the Google Analytics tracking library so the app can send screen-view and event hits,
 * drive EasyTracker from activity start and stop, and set logger level and dry-run mode. It keeps
 * the user's opt-out choice in a stored boolean preference that is applied to GoogleAnalytics at
 * startup and on each change. startSession and endSession only stage a session-control value.
 * withSessionControl attaches it to the next view or event sent through this class and then clears
 * it. It also lets another receiver pass campaign intents on to the library.
 */
package com.norrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.norrolor.persistance.PersistentPreference;

public class GoogleAnalyticsUtils {
	public static final String ACTION_NA = "";
	public static final String LABEL_NA = "";
	public static final String CATEGORY_ERROR = "Error";
	public static final String ACTION_ERROR_NETWORK = "Network";
	public static final String ACTION_ERROR_SYSTEM = "System";
	public static final String ACTION_ERROR_UNKNOWN = "Unknown";
	public static final String LABEL_ERROR_SYNC = "Sync";
	public static final String LABEL_ERROR_GENERIC = "Generic";

	private static String sPendingSessionControl = null;

	/**
	 * The pending value is read and cleared before the builder is used, so it rides on one hit at
	 * most and is gone even if sending that hit then throws. If both startSession and endSession
	 * are called before a hit, only the later value is sent.
	 */
	private static MapBuilder withSessionControl(MapBuilder builder){
		String sc = sPendingSessionControl;
		sPendingSessionControl = null;
		if(sc != null) builder.set("&sc", sc);
		return builder;
	}

	public static void startSession(Context ctx){
		// "&sc" is the session-control field; the value is held here and applies
		// to the next hit sent through this class.
		sPendingSessionControl = "start";
	}

	public static void endSession(Context ctx){
		sPendingSessionControl = "end";
	}

	/**
	 * EasyTracker's activity start and stop calls are meant to be paired from the same Activity's
	 * lifecycle callbacks.
	 */
	public static void activityStart(Activity activity){
		EasyTracker myTracker = EasyTracker.getInstance(activity);
		myTracker.activityStart(activity);
	}

	public static void activityStop(Activity activity){
		EasyTracker myTracker = EasyTracker.getInstance(activity);
		myTracker.activityStop(activity);
	}


	public static void trackView(Context ctx,String sScreenName){
		try{
			Tracker myTracker = EasyTracker.getInstance(ctx);
		    if(myTracker != null) {
		    	// The screen name is set on the tracker itself, so it also applies to later hits
		    	// from that tracker until changed.
		    	myTracker.set(Fields.SCREEN_NAME,sScreenName);
		    	myTracker.send(withSessionControl(MapBuilder.createAppView()).build());
		    }
		}catch (Exception e){
			if(MyLog.INFO)MyLog.i("GA:trackView error screen="+MyUtils.STR(sScreenName));
		}
	}

	public static void trackEvent(Context ctx,String sCategory) {
		// The shorter overloads fill in an empty action and label and a null value, then delegate
		// to the five-argument form.
		String sAction = ACTION_NA;
		String sLabel = LABEL_NA;
		Long lOptVal = null;
		trackEvent(ctx,sCategory, sAction, sLabel, lOptVal);
	}

	public static void trackEvent(Context ctx,String sCategory,String sAction){
		String sLabel = LABEL_NA;
		Long lOptVal = null;
		trackEvent(ctx,sCategory, sAction, sLabel, lOptVal);
	}

	public static void trackEvent(Context ctx,String sCategory,String sAction,String sLabel){
		Long lOptVal = null;
		trackEvent(ctx,sCategory, sAction, sLabel, lOptVal);
	}

	public static void trackEvent(Context ctx,String sCategory,String sAction,String sLabel,Long lOptVal){
		try{
			EasyTracker myTracker = EasyTracker.getInstance(ctx);
	    	myTracker.send(withSessionControl(MapBuilder.createEvent(sCategory, sAction, sLabel, lOptVal)).build());
		}catch(Exception e){
			if(MyLog.ERROR)MyLog.e("GA:trackEvent error category="+sCategory);
		}
	}

	public static void setDebugLevelVerbose(Context context,String sDebugLevel){
		// Each of these four setters applies its fixed level and ignores the string argument.
		GoogleAnalytics.getInstance(context).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
	}

	public static void setDebugLevelInfo(Context context,String sDebugLevel){
		GoogleAnalytics.getInstance(context).getLogger().setLogLevel(Logger.LogLevel.INFO);
	}

	public static void setDebugLevelWarning(Context context,String sDebugLevel){
		GoogleAnalytics.getInstance(context).getLogger().setLogLevel(Logger.LogLevel.WARNING);
	}

	public static void setDebugLevelError(Context context,String sDebugLevel){
		GoogleAnalytics.getInstance(context).getLogger().setLogLevel(Logger.LogLevel.ERROR);
	}

	public static void setDryRun(Context context,boolean bDryRun){
		// In dry-run mode the library builds hits without sending them.
		GoogleAnalytics.getInstance(context).setDryRun(bDryRun);
	}

	public static void initOptOut(Context context){
		// If no choice has been stored, the user counts as opted in (false).
		boolean bDefault = false;
		boolean bOptOut = GoogleAnalyticsPreferences.getOptOut(context,bDefault);
		GoogleAnalytics.getInstance(context).setAppOptOut(bOptOut);
	}

	public static void setOptOut(Context context,boolean bOptOut){
		// The choice is saved before it is applied, so initOptOut restores it on the next launch.
		GoogleAnalyticsPreferences.setOptOut(context, bOptOut);
		GoogleAnalytics.getInstance(context).setAppOptOut(bOptOut);
	}

	public static void getOptOut(Context context){
		GoogleAnalyticsPreferences.getOptOut(context);
	}

	public static void forwardCampaignTracking(Context context,Intent intent){
		// A receiver instance is created on the spot and called directly. This lets a broadcast
		// receiver that already got the intent share it with the library's campaign handling.
		CampaignTrackingReceiver aRecvr = new CampaignTrackingReceiver();
		aRecvr.onReceive(context, intent);
	}

	private static class GoogleAnalyticsPreferences extends PersistentPreference{
		private static final String PREF_BOOL_OPT_OUT = "google_analytics_opt_out";
		private static final String TAG = "GaPrefs";
		public static void registerOptOutListener_DONT_NEED(final Context context){
			SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The listener applies a change to the opt-out key as soon as it happens, reading
			// false when the key is absent.
			userPrefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
					if(key.equals(GoogleAnalyticsPreferences.PREF_BOOL_OPT_OUT)){
						GoogleAnalytics.getInstance(context).setAppOptOut(sharedPreferences.getBoolean(key, false));
					}
				}
			});
		}

		public static void setOptOut(Context context,boolean bOptOut){
			setBoolPref(context,PREF_BOOL_OPT_OUT, bOptOut);
		}

		public static boolean getOptOut(Context context,boolean bDefault){
			boolean bOptOut = getBoolPref(context,PREF_BOOL_OPT_OUT, bDefault);
			return bOptOut;
		}

		public static boolean getOptOut(Context context){
			// Same as the two-argument form with a default of false.
			boolean bOptOut = getBoolPref(context,PREF_BOOL_OPT_OUT, false);
			return bOptOut;
		}
	}
}
