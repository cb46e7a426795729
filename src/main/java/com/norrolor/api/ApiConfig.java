/*
 * Keeps one process-wide set of client settings in static fields: app identity, REST and web
 * server addresses, a debug bit mask with a debug number and client id, and eight connection and
 * socket timeout values. init copies every setting at once from the norroLorMobileLibConfig
 * annotation on the caller's class. The annotation's defaults fill any member the client leaves
 * out. init then marks the class initialized, so later non-forced calls do nothing. The setters
 * change single values at any time, the getters read them back, and the debug helpers each test
 * one bit of the mask.
 */
package com.norrolor.api;

import com.norrolor.utils.MyLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Static holder for server, debug and timeout settings. Values come from the norroLorMobileLibConfig
 * annotation on a client class through init, or from the setters; every field is static, so the
 * last writer wins for the whole process.
 */
public class ApiConfig {
	private static final String TAG = "APIConsts";
	
	/** uMobLib Annotation */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface norroLorMobileLibConfig {
		String appKey() default "";
		String appDomain() default "";
		String appStore() default "na";
		/**
		 * The REST defaults here equal ApiConstants.REST_SERVER, REST_PORT and REST_USE_SSL, and
		 * the web server defaults equal the field initializers below. An init whose annotation
		 * omits them therefore leaves those values as they started.
		 */
		String restServer() default "api.service.example";
		int restServerPort() default 443;
		boolean restServerUseSsl() default true;
		boolean restServerUseGzip() default true;
		String webServer() default "www.service.example";
		int webServerPort() default 443;
		boolean webServerUseSsl() default true;
		boolean webServerUseGzip() default true;
		/**
		 * Bit mask built from the DEBUG_MODE_* flags; the default 0 is DEBUG_MODE_NONE.
		 */
		int debugMode() default 0;
		String debugPhoneNumber() default "";
		String debugClientId() default "";
		/**
		 * Timeouts in milliseconds; the defaults are the private *_TIMEOUT_MS constants below.
		 */
		int iNetConnTo() default NETWORK_CONNECTION_TIMEOUT_MS;
		int iNetSockTo() default NETWORK_SOCKET_TIMEOUT_MS;
		int iVerifyNetConnTo() default VERIFY_NETWORK_CONNECTION_TIMEOUT_MS;
		int iVerifyNetSockTo() default VERIFY_NETWORK_SOCKET_TIMEOUT_MS;
		int iEventFeedNetConnTo() default EVENT_FEED_NETWORK_CONNECTION_TIMEOUT_MS;
		int iEventFeedNetSockTo() default EVENT_FEED_NETWORK_SOCKET_TIMEOUT_MS;
		int iOutdialNetConnTo() default OUTDIAL_NETWORK_CONNECTION_TIMEOUT_MS;
		int iOutdialNetSockTo() default OUTDIAL_NETWORK_SOCKET_TIMEOUT_MS;		
	}
		
	/**
	 * Set only after init finds the annotation and copies all values. While it is false, each init
	 * call tries again, and setters never touch it.
	 */
	private static boolean m_bInitialized = false;
	
	/** App Key */
	private static String m_sAppKey = null;
	
	/** App Domain */
	private static String m_sAppDomain = null;

	/** App Store */
	private static String m_sAppStore = null;
	
	/** REST server URL */
	private static String m_sRestServer = ApiConstants.REST_SERVER;
	
	/** REST server port #*/
	private static int m_iRestServerPort = ApiConstants.REST_PORT;
	
	/** REST server use ssl */
	private static boolean m_bRestServerUseSsl = ApiConstants.REST_USE_SSL;
	
	/** REST server use gzip */
	private static boolean m_bRestServerUseGzip = true;
	
	/** Web server URL */
	private static String m_sWebServer = "www.service.example";
	
	/** Web server port # */
	private static int m_iWebServerPort = 443;
	
	/** Web server use ssl */
	private static boolean m_bWebServerUseSsl = true;
	
	/** Web server use gzip */
	private static boolean m_bWebServerUseGzip = true;
	
	/** The Test Number to dial */
	public static String m_sDebugPhoneNumber;
	
	/** Client id used for debugging */
	public static String m_sDebugClientId;
	
	/** Trust all certificates */
	public static final boolean DEBUG_TRUST_ALL_CERTIFICATES = false; 	
    
	/** Do NOT force IsEmulator() == TRUE */
	public static final int DEBUG_MODE_NONE 				= 0x00;
	
	/** Use TestNumber as my own number */
	public static final int DEBUG_MODE_OVERRIDE_DEVICE 		= 0x01;
	
	/** Show toasts during debug messages */
	public static final int DEBUG_MODE_SHOW_TOASTS 			= 0x02;
	
	/** Force IsEmulator() = TRUE for testing */
	public static final int DEBUG_MODE_IS_EMULATOR 			= 0x04;
	
	/** State of the DEBUG mode - for example:
	 *  m_iDebugMode |= DEBUG_MODE_OVERRIDE_DEVICE;
	 */	
	public static int m_iDebugMode = DEBUG_MODE_NONE; 
    					
	/**
	 * The annotation's timeout defaults; init reads them through the annotation.
	 */
	private static final int NETWORK_CONNECTION_TIMEOUT_MS = 5000;	//5 seconds
    private static final int NETWORK_SOCKET_TIMEOUT_MS = 15000;		//15 seconds
    private static final int VERIFY_NETWORK_CONNECTION_TIMEOUT_MS = 50000;	//50 seconds
    private static final int VERIFY_NETWORK_SOCKET_TIMEOUT_MS = 50000;		//50 seconds
    private static final int EVENT_FEED_NETWORK_CONNECTION_TIMEOUT_MS = 5000;	//5 seconds
    private static final int EVENT_FEED_NETWORK_SOCKET_TIMEOUT_MS = 600000;	//10 minutes    
    private static final int OUTDIAL_NETWORK_CONNECTION_TIMEOUT_MS = 5000;	//5 seconds
    private static final int OUTDIAL_NETWORK_SOCKET_TIMEOUT_MS = 5000;		//5 seconds    
        
    /**
     * These hold 0, the int default, until init or a setter assigns them. Being public, they can
     * also be written directly, outside init's one-time guard.
     */
    public static int m_iNetConnTo;
    public static int m_iNetSockTo;
    public static int m_iVerifyNetConnTo;
    public static int m_iVerifyNetSockTo;
    public static int m_iEventFeedNetConnTo;
    public static int m_iEventFeedNetSockTo;
    public static int m_iOutdialNetConnTo;
    public static int m_iOutdialNetSockTo;
    
    	
	/**
	 * Same as init(clientObj, false): does nothing once a previous call has initialized.
	 */
	public static void init (Object clientObj) {
		init(clientObj, false);
	}
	
	public static void init (Object clientObj, boolean bForce) {
		
		// With bForce true the annotation is read again and every value is reset from it,
		// discarding changes made through the setters since.
		if (!m_bInitialized || bForce) {
			// A null clientObj throws NullPointerException here, before any value changes.
			Class<?> oClass = clientObj.getClass();
			// Without the annotation nothing is copied and m_bInitialized stays false, so the
			// static defaults and any setter values remain.
			if (oClass.isAnnotationPresent(norroLorMobileLibConfig.class)) {
				norroLorMobileLibConfig ucfg = 
						oClass.getAnnotation(norroLorMobileLibConfig.class);
				
				// Every setting is overwritten, including ones set earlier through setters. For
				// example, setRestServerPort(8443) followed by init on a class whose annotation
				// omits restServerPort leaves the port at 443. String members default to empty, so
				// after init the app key and domain are empty rather than null.
				setAppDomain(ucfg.appDomain());
				setAppKey(ucfg.appKey());
				setAppStore(ucfg.appStore());
				
				setDebugMode(ucfg.debugMode());
				setDebugPhoneNumber(ucfg.debugPhoneNumber());
				setDebugClientId(ucfg.debugClientId());
				
				setRestServer(ucfg.restServer());
				setRestServerPort(ucfg.restServerPort());
				setRestServerUseSsl(ucfg.restServerUseSsl());
				setRestServerUseGzip(ucfg.restServerUseGzip() );
				setWebServer(ucfg.webServer());
				setWebServerPort(ucfg.webServerPort());
				setWebServerUseSsl(ucfg.webServerUseSsl());
				setWebServerUseGzip(ucfg.webServerUseGzip() );

				// The timeout values come from the annotation members, whose defaults are the
				// *_TIMEOUT_MS constants, e.g. 5000 for iNetConnTo and 600000 for
				// iEventFeedNetSockTo.
				setNetConnTo(ucfg.iNetConnTo());
				setNetSockTo(ucfg.iNetSockTo());
				setVerifyNetConnTo(ucfg.iVerifyNetConnTo());
				setVerifyNetSockTo(ucfg.iVerifyNetSockTo());
				setEventFeedNetConnTo(ucfg.iEventFeedNetConnTo());
				setEventFeedNetSockTo(ucfg.iEventFeedNetSockTo());
				setOutdialNetConnTo(ucfg.iOutdialNetConnTo());
				setOutdialNetSockTo(ucfg.iOutdialNetSockTo());
			
				m_bInitialized = true;
			}
		}
	}
	
	/**
	 * Like every setter here, stores the value as given without range or null checks and leaves
	 * m_bInitialized alone, so a first init call afterwards still overwrites it.
	 */
	public static void setAppKey (String sAppKey) {
		m_sAppKey = sAppKey;
	}
	public static String getAppKey() { return (m_sAppKey);}

	public static void setAppDomain (String sAppDomain) {
		m_sAppDomain = sAppDomain;
	}
	public static String getAppDomain() { return (m_sAppDomain);}
	
	public static void setAppStore (String sAppStore) {
		m_sAppStore = sAppStore;
	}
	/**
	 * Null before init; after an init whose annotation gives no appStore, it holds the annotation
	 * default "na".
	 */
	public static String getAppStore() { return (m_sAppStore);}
	
	public static void setRestServer (String sRestServer) {
		m_sRestServer = sRestServer;
	}
	public static String getRestServer() { return (m_sRestServer);}
	
	public static void setRestServerPort (int iRestServerPort) {
		m_iRestServerPort = iRestServerPort;
	}
	public static int getRestServerPort() { return (m_iRestServerPort);}

	public static void setRestServerUseSsl (boolean bRestServerUseSsl) {
		m_bRestServerUseSsl = bRestServerUseSsl;
	}
	public static boolean getRestServerUseSsl() { return (m_bRestServerUseSsl);}

	public static void setRestServerUseGzip (boolean bRestServerUseGzip) {
		m_bRestServerUseGzip = bRestServerUseGzip;
	}
	public static boolean getRestServerUseGzip() { return (m_bRestServerUseGzip);}
	
	public static void setWebServer (String sWebServer) {
		m_sWebServer = sWebServer;
	}
	public static String getWebServer() { return (m_sWebServer);}
	
	public static void setWebServerPort (int iWebServerPort) {
		m_iWebServerPort = iWebServerPort;
	}
	public static int getWebServerPort() { return (m_iWebServerPort);}

	public static void setWebServerUseSsl (boolean bWebServerUseSsl) {
		m_bWebServerUseSsl = bWebServerUseSsl;
	}
	public static boolean getWebServerUseSsl() { return (m_bWebServerUseSsl);}

	public static void setWebServerUseGzip (boolean bWebServerUseGzip) {
		m_bWebServerUseGzip = bWebServerUseGzip;
	}
	public static boolean getWebServerUseGzip() { return (m_bWebServerUseGzip);}
	
	
	/**
	 * Replaces the entire mask; to add one flag, pass getDebugMode() | flag, e.g. 0x01 | 0x04 = 5.
	 */
	public static void setDebugMode (int iDebugMode) {
		m_iDebugMode = iDebugMode;
	}
	public static int getDebugMode() { return (m_iDebugMode);}
	
	/**
	 * Tests bit 0x01 alone. With mask 5 (0x01 | 0x04), this and isEmulator return true while
	 * showToasts returns false.
	 */
	public static boolean overrideDevice() {
		return ((m_iDebugMode & DEBUG_MODE_OVERRIDE_DEVICE) ==
				DEBUG_MODE_OVERRIDE_DEVICE);
	}
	/**
	 * Needs both MyLog.DEBUG and bit 0x02, so a mask of 2 still yields false when MyLog.DEBUG is
	 * false.
	 */
	public static boolean showToasts() {
		return (MyLog.DEBUG &&
				((m_iDebugMode & DEBUG_MODE_SHOW_TOASTS) ==
					DEBUG_MODE_SHOW_TOASTS));
	}
	/**
	 * Tests bit 0x04 only; the result reflects the debug mask, not any check of the device.
	 */
	public static boolean isEmulator() {
		return ((m_iDebugMode & DEBUG_MODE_IS_EMULATOR) == DEBUG_MODE_IS_EMULATOR);
	}
	
	public static void setDebugPhoneNumber(String sDebugPhoneNumber) { 
		m_sDebugPhoneNumber = sDebugPhoneNumber;
	}
	/**
	 * Null until init or the setter runs; init sets it to the annotation value, empty by default.
	 */
	public static String getDebugPhoneNumber() { 
		return (m_sDebugPhoneNumber); 
	}

	public static void setDebugClientId(String sClientId) { 
		m_sDebugClientId = sClientId;
	}
	public static String getDebugClientId() { 
		return (m_sDebugClientId); 
	}

	/**
	 * Timeout setters take values in milliseconds, as the annotation's own comment states. They
	 * are not checked, so 0 or a negative number is stored as is.
	 */
	public static void setNetConnTo(int iNetConnTo) { 
		m_iNetConnTo = iNetConnTo;
	}
	public static int getNetConnTo() { 
		return (m_iNetConnTo); 
	}
	
	public static void setNetSockTo(int iNetSockTo) { 
		m_iNetSockTo = iNetSockTo;
	}
	public static int getNetSockTo() { 
		return (m_iNetSockTo); 
	}
	
	public static void setVerifyNetConnTo(int iVerifyNetConnTo) { 
		m_iVerifyNetConnTo = iVerifyNetConnTo;
	}
	public static int getVerifyNetConnTo() { 
		return (m_iVerifyNetConnTo); 
	}
	
	public static void setVerifyNetSockTo(int iVerifyNetSockTo) { 
		m_iVerifyNetSockTo = iVerifyNetSockTo;
	}
	public static int getVerifyNetSockTo() { 
		return (m_iVerifyNetSockTo); 
	}
	
	public static void setEventFeedNetConnTo(int iEventFeedNetConnTo) { 
		m_iEventFeedNetConnTo = iEventFeedNetConnTo;
	}
	public static int getEventFeedNetConnTo() { 
		return (m_iEventFeedNetConnTo); 
	}
	
	public static void setEventFeedNetSockTo(int iEventFeedNetSockTo) { 
		m_iEventFeedNetSockTo = iEventFeedNetSockTo;
	}
	public static int getEventFeedNetSockTo() { 
		return (m_iEventFeedNetSockTo); 
	}
	
	public static void setOutdialNetConnTo(int iOutdialNetConnTo) { 
		m_iOutdialNetConnTo = iOutdialNetConnTo;
	}
	public static int getOutdialNetConnTo() { 
		return (m_iOutdialNetConnTo); 
	}
	
	public static void setOutdialNetSockTo(int iOutdialNetSockTo) { 
		m_iOutdialNetSockTo = iOutdialNetSockTo;
	}
	/**
	 * Like the other timeout getters, returns 0 if neither init nor the setter has run.
	 */
	public static int getOutdialNetSockTo() { 
		return (m_iOutdialNetSockTo); 
	}
		
}
