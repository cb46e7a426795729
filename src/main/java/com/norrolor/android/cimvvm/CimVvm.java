package com.norrolor.android.cimvvm;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.util.CvConstants;
import com.norrolor.api.ApiConfig;
import com.norrolor.api.ApiConfig.norroLorMobileLibConfig;
import com.norrolor.utils.MyLog;

/**
 * The application: sets up the server configuration (from the annotation below) and the log at
 * start, holds the brand the screens are dressed in and the application context.
 */
@norroLorMobileLibConfig(
		appKey = "YOUR_APP_KEY",
		appStore = "gp",
		debugPhoneNumber = CvConstants.DEBUG_PHONE_NUMBER,
		debugClientId = CvConstants.DEBUG_CLIENT_ID)
public class CimVvm extends Application {

	private static final String TAG = "CimVvm";

	/** The brand in use; NONE keeps the layouts' own logos and colours. */
	public static Brand BRAND = Brand.NONE;

	private static Context m_context = null;

	/**
	 * A brand's logos, splash colours and login field lengths.
	 */
	public enum Brand {
		/**
		 * NONE uses the same icon for the notification bar, login and splash. It has a white
		 * splash with black text, logins of 10 to 11 characters and PINs of 4 to 10.
		 */
		NONE(R.drawable.ic_notifbar_logo, R.drawable.ic_notifbar_logo, R.drawable.ic_notifbar_logo,
				Color.WHITE, Color.BLACK, 10, 11, 4, 10);

		private final int m_iNotifBarLogoDrawableResourceId;
		private final int m_iLoginDrawableResourceId;
		private final int m_iSplashDrawableResourceId;
		private final int m_iSplashBackgroundColor;
		private final int m_iSplashTextColor;
		private final int m_iLoginMin;
		private final int m_iLoginMax;
		private final int m_iPasswordMin;
		private final int m_iPasswordMax;

		Brand(int iNotifBarLogo, int iLoginLogo, int iSplashLogo, int iSplashBackgroundColor, int iSplashTextColor,
				int iLoginMin, int iLoginMax, int iPasswordMin, int iPasswordMax) {
			m_iNotifBarLogoDrawableResourceId = iNotifBarLogo;
			m_iLoginDrawableResourceId = iLoginLogo;
			m_iSplashDrawableResourceId = iSplashLogo;
			m_iSplashBackgroundColor = iSplashBackgroundColor;
			m_iSplashTextColor = iSplashTextColor;
			m_iLoginMin = iLoginMin;
			m_iLoginMax = iLoginMax;
			m_iPasswordMin = iPasswordMin;
			m_iPasswordMax = iPasswordMax;
		}

		/** Small icon of the notifications. */
		public int getNotifBarLogoDrawableResourceId() { return m_iNotifBarLogoDrawableResourceId; }
		/** Logo of the login screen. */
		public int getLoginDrawableResourceId() { return m_iLoginDrawableResourceId; }
		/** Logo of the splash screen. */
		public int getSplashDrawableResourceId() { return m_iSplashDrawableResourceId; }
		/** Splash background colour (ARGB). */
		public int getSplashBackgroundColor() { return m_iSplashBackgroundColor; }
		/** Splash text colour (ARGB). */
		public int getSplashTextColor() { return m_iSplashTextColor; }
		/** Shortest login (account id) accepted. */
		public int getLoginMin() { return m_iLoginMin; }
		/** Longest login (account id) accepted. */
		public int getLoginMax() { return m_iLoginMax; }
		/** Shortest PIN accepted. */
		public int getPasswordMin() { return m_iPasswordMin; }
		/** Longest PIN accepted. */
		public int getPasswordMax() { return m_iPasswordMax; }
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getMyContext returns this context from here on. Before onCreate has run it
		// returns null.
		m_context = getApplicationContext();
		// Must run before the log line below, which reads the server and port from ApiConfig.
		ApiConfig.init(this);
		// Logging is set up after ApiConfig.init, so nothing logged before this line goes through
		// the configured log.
		MyLog.init(this, MyLog.nLogLevel, true);
		if (MyLog.INFO) MyLog.i(TAG, "onCreate:server=" + ApiConfig.getRestServer() + ":" + ApiConfig.getRestServerPort());
	}

	/** The application context. */
	public static Context getMyContext() {
		// Null until onCreate has run.
		return m_context;
	}
}
