package com.norrolor.api.vr;

/**
 * Process-wide cache of the last settings status, shared by all callers.
 */
public class VRStatus {
	
	private static final String tag = "VRStatus";
	private static VRStatusResponse status; 
	private static long fetchExpires = 0;
	/**
	 * Two days in milliseconds: 1000 * 60 * 60 * 24 * 2 = 172800000.
	 */
	private static final long fetchExpiryThreshold = 1000 * 60 * 60 * 24 * 2;
	
	/*
	 * Returns Status Object,
	 * If Status Object is Null,
	 * Attempts to Fetch Status
	 */
	public static VRStatusResponse getStatus(String sNum, String sPin, String email)
	{
		// Fetches when the cached status is missing, failed or past its expiry; otherwise it is
		// returned without refresh.
		if(isExpired()) refreshStatus(sNum, sPin, email);
		return  status;
	}
	
	/*
	 * If Forced, Break Any Caching.
	 */
	public static VRStatusResponse getStatus(String sNum, String sPin, String email, boolean force)
	{
		// Without force this only returns whatever is cached, possibly null.
		if(force) refreshStatus(sNum, sPin, email);
		return status;
	}
	
	public static boolean refreshStatus(String sNum, String sPin)
	{
	    refreshStatus(sNum, sPin, null);
		return true;
	}
	
	/**
	 * The expiry is restarted even when the fetched status is null or unsuccessful.
	 */
	private static void refreshStatus(String sNum, String sPin, String email)
	{
	   status = VRRequest.serviceSettingsStatus(sNum, sPin,email);
	   fetchExpires = System.currentTimeMillis() + fetchExpiryThreshold;
	}

	private static boolean isExpired()
	{
		// A missing or failed status counts as expired regardless of time.
		if (System.currentTimeMillis() > fetchExpires || status == null || !status.getSuccess())
		{
			return true;
		}
		return false;
	}
}
