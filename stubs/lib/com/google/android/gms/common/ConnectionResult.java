// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the result
// codes the app switches on.
package com.google.android.gms.common;

public class ConnectionResult {
	/** Play services are available. */
	public static final int SUCCESS = 0;
	/** Play services are not installed. */
	public static final int SERVICE_MISSING = 1;
	/** The installed Play services are too old. */
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	/** Play services are disabled. */
	public static final int SERVICE_DISABLED = 3;
}
