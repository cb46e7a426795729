// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: the
// stand-in push service is always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	/** Always SUCCESS: the stand-in push service is present. */
	public static int isGooglePlayServicesAvailable(Context context) {
		// The library instead checks the installed Play services app and its version.
		return ConnectionResult.SUCCESS;
	}

	/** True for the results the user can fix (missing, outdated or disabled services). */
	public static boolean isUserRecoverableError(int iErrorCode) {
		return iErrorCode == ConnectionResult.SERVICE_MISSING
			|| iErrorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
			|| iErrorCode == ConnectionResult.SERVICE_DISABLED;
	}

	/** A dialog telling the user about the error; null for SUCCESS. */
	public static Dialog getErrorDialog(int iErrorCode, Activity activity, int iRequestCode) {
		if (iErrorCode == ConnectionResult.SUCCESS) {
			return null;
		}
		return new AlertDialog.Builder(activity)
			.setMessage("Google Play services are not available (error " + iErrorCode + ").")
			.setPositiveButton(android.R.string.ok, null)
			.create();
	}
}
