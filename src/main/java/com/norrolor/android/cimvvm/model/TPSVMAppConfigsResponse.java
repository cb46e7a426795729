/*
 * Parses the app-configuration JSON into version limits (minimum, supported, new, plus a download
 * URL) and app parameters (welcome phone, avatar URL, price). The public constructor takes the
 * same values directly instead. Every field is static, so each construction overwrites the values
 * that all instances, old and new, return through the getters.
 */
package com.norrolor.android.cimvvm.model;

import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import org.json.JSONObject;

public class TPSVMAppConfigsResponse {
	private static final String TAG = "CSFRegResp";

	private static final String APP_CONFIGS_VERSION = "version";

	private static final String APP_CONFIGS_PARAMS = "params";
	private static final String APP_CONFIGS_WELCOME_PHONE = "welcomePhone";
	private static final String APP_CONFIGS_APP_AVATAR_URL = "appAvatarUrl";
	private static final String APP_CONFIGS_APP_PRICE = "appprice";
	private static final String APP_CONFIGS_MIN_VERSION = "minVer";
	private static final String APP_CONFIGS_SUP_VERSION = "supVer";
	private static final String APP_CONFIGS_NEW_VERSION = "newVer";
	private static final String APP_CONFIGS_NEW_URL = "newUrl";
	
	/**
	 * Static and shared: these start as null or "" and keep the last assigned value until another
	 * instance is constructed.
	 */
	private static AppVersion m_vMinimum = null;
	private static AppVersion m_vSupported = null;
	private static AppVersion m_vNew = null;
	private static String m_sNewVersionUrl = null;
	private static String m_sWelcomeNumber = ""; 
	private static String m_sAppAvatarUrl = ""; 
	private static String m_sAppPrice = ""; 

	/**
	 * Package-private JSON path; joResp must not be null. Each block runs only when its object is
	 * present, so a response without "version" leaves the version fields from any earlier
	 * construction untouched, and likewise for "params". Inside a present block, optString yields
	 * "" for a missing key, so a version object without "minVer" builds AppVersion from "".
	 */
	TPSVMAppConfigsResponse(JSONObject joResp) {
		JSONObject joVersion = joResp.optJSONObject(APP_CONFIGS_VERSION);
		if (joVersion != null) {
			String sMinVer = null;
			sMinVer = joVersion.optString(APP_CONFIGS_MIN_VERSION);
			m_vMinimum = new AppVersion(sMinVer);
			if (MyLog.DEBUG) MyLog.d(TAG, "TPSVMAppCfgResp:minVers=" + MyUtils.STR(sMinVer));

			String sSupVer = null;
			sSupVer = joVersion.optString(APP_CONFIGS_SUP_VERSION);
			m_vSupported = new AppVersion(sSupVer);
			if (MyLog.DEBUG) MyLog.d(TAG, "TPSVMAppCfgResp:minVers=" + MyUtils.STR(sSupVer));

			String sNewVer = null;
			sNewVer = joVersion.optString(APP_CONFIGS_NEW_VERSION);
			m_vNew = new AppVersion(sNewVer);
			if (MyLog.DEBUG) MyLog.d(TAG, "TPSVMAppCfgResp:minVers=" + MyUtils.STR(sNewVer));

			m_sNewVersionUrl = joVersion.optString(APP_CONFIGS_NEW_URL);
			if (MyLog.DEBUG) MyLog.d(TAG, "TPSVMAppCfgResp:minVers=" + MyUtils.STR(m_sNewVersionUrl));
		}
		
		JSONObject joParams = joResp.optJSONObject(APP_CONFIGS_PARAMS);
		if (joParams != null) {
			m_sWelcomeNumber = joParams.optString(APP_CONFIGS_WELCOME_PHONE);
			if (MyLog.DEBUG) MyLog.d(TAG, "TPSVMAppCfgResp:welcomeNumber=" + MyUtils.STR(m_sWelcomeNumber));

			m_sAppAvatarUrl = joParams.optString(APP_CONFIGS_APP_AVATAR_URL); 
			if (MyLog.DEBUG) MyLog.d(TAG, "TPSVMAppCfgResp:welcomeNumber=" + MyUtils.STR(m_sAppAvatarUrl));

			m_sAppPrice = joParams.optString(APP_CONFIGS_APP_PRICE); 
			if (MyLog.DEBUG) MyLog.d(TAG, "TPSVMAppCfgResp:welcomeNumber=" + MyUtils.STR(m_sAppPrice));
		}
	}
	
	/**
	 * Assigns every field unconditionally, nulls included, and builds all three AppVersion objects
	 * from the given strings.
	 */
	public TPSVMAppConfigsResponse(String sWelcomeNumber, String sAppAvatarUrl, String sAppPrice, String sMinVer, String sSupVer,
									String sNewVer, String sNewUrl) {
		m_sWelcomeNumber = sWelcomeNumber;
		m_sAppAvatarUrl = sAppAvatarUrl;
		m_sAppPrice = sAppPrice;
		m_vMinimum = new AppVersion(sMinVer);
		m_vSupported = new AppVersion(sSupVer);
		m_vNew = new AppVersion(sNewVer);
		m_sNewVersionUrl = sNewUrl;
	}
	
	public String getWelcomeNumber() {
		return m_sWelcomeNumber;
	}
	
	public String getAppAvatarUrl() {
		return m_sAppAvatarUrl;
	}
	
	public String getAppPrice() {
		return m_sAppPrice;
	}
	
	public AppVersion getMinVer() {
		return m_vMinimum;
	}
	
	public String getMinVerString() {
		// Falls back to "" only while no constructor has set the minimum version; getSupVerString
		// and getNewVerString follow the same pattern.
		return (m_vMinimum != null) ? m_vMinimum.toString() : "";
	}
	
	public AppVersion getSupVer() {
		return m_vSupported;
	}
	
	public String getSupVerString() {
		return (m_vSupported != null) ? m_vSupported.toString() : "";
	}

	public AppVersion getNewVer() {
		return m_vNew;
	}

	public String getNewVerString() {
		return (m_vNew != null) ? m_vNew.toString() : "";
	}
	
	public String getNewUrl() {
		return m_sNewVersionUrl;
	}
}
