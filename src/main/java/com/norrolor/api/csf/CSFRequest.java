/*
 * Static helpers that call a REST service under /urest1.0/csf and return typed results. Each
 * request method builds a path with an optional query string, creates a fresh RestClient from the
 * current ApiConfig server, port, SSL and gzip settings, and runs it with the caller's login and
 * password. Most calls use execute; the two uploads use executeMultiPartPost. After each request
 * both status codes go into shared static fields, which the getLast* getters expose until the next
 * request from any method in the class overwrites them. Only a response code of 200 produces a
 * result object built from the returned JSON; any other code is logged and the method returns
 * null, or false for setPreference.
 */
package com.norrolor.api.csf;

import com.norrolor.api.ApiConfig;
import com.norrolor.net.RestClient;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class CSFRequest {
	/**
	 * Log tag shared by every log line in the class, so all CSF request messages can be filtered
	 * under one tag.
	 */
	private static final String TAG = "CSFReq";
	/**
	 * Multipart part name used by both upload methods when they pass the audio bytes to
	 * executeMultiPartPost.
	 */
	public static final String CSF_AUDIO_PART_NAME = "audio";
	/**
	 * File name sent with every uploaded greeting part; it is fixed and does not depend on the
	 * bytes the caller supplies.
	 */
	public static final String CSF_GREETING_FILE_NAME = "greeting.3gp";
	/**
	 * HTTP status of the most recent request from any method here; it starts at 0 until the first
	 * request runs. The field is static and unsynchronized, so a caller should read it right after
	 * its own call, before another request replaces it.
	 */
	private static int m_nLastHttpResponseCode = 0;
	/**
	 * Response code of the most recent request, taken from RestClient.getResponseCode; this is the
	 * value every method tests against 200 and 400, and it is stored separately from the HTTP
	 * status above.
	 */
	private static int m_nLastResponseCode = 0;

	/**
	 * Registers a push registration id. Example: regId "abc" and version "12" produce
	 * "/urest1.0/csf/android/regid?new=abc&appdomain=<domain>&type=gcm&ver=12". The id and the
	 * version pass through MyUtils.encode; the app domain is inserted exactly as ApiConfig returns
	 * it, and type is always gcm.
	 */
	public static CSFRegistrationIdResponse setRegistrationId(String sLogin,
			String sPassword, String sRegistrationId, String versionCode) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:setRegId");

		CSFRegistrationIdResponse resp = null;
		// A null id becomes the empty string, so encode never receives null and the server still
		// gets a "new=" parameter with an empty value.
		if (sRegistrationId == null)
			sRegistrationId = "";
		// Query Parameters
		String sQueryParams = "";
		// The first parameter opens the query with "?"; every later one is joined with "&".
		sQueryParams += "?" + "new=" + MyUtils.encode(sRegistrationId);
		sQueryParams += "&" + "appdomain=" + ApiConfig.getAppDomain();
		sQueryParams += "&" + "type=" + "gcm";
		sQueryParams += "&" + "ver=" + MyUtils.encode(versionCode);
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/android/regid"
				+ sQueryParams;
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "setRegId:URI:" + sRestMethodAndQueryParams);
		// The client is built fresh for each call, so a change to ApiConfig server settings takes
		// effect on the next request without any reset.
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		// On this branch only an error is logged; resp stays null and the stored status codes keep
		// the values from the previous request.
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "setRegId:null RestClient");
		} else {
			// The call waits for the server's reply. Credentials are passed per request, not kept
			// in the class.
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			// Both codes are saved before the success test, so a caller that gets null back can
			// still read why through getLastHttpResponseCode and getLastResponseCode.
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			// A 400 is logged together with the HTTP status; any other non-200 code is logged with
			// the exception text alone. Both cases leave resp null.
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFRegistrationIdResponse(oJsonResp);
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "RegistrationId:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"RegistrationId:ERROR:"
										+ oRest.getExceptionString());
				}
			}
			// Here the END marker is written after both success and failure, unlike the other
			// request methods, which write a separate ":err" marker on failure.
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setRegId");
		}

		// Null means either that the RestClient branch was skipped or that the response code was
		// not 200.
		return resp;
	}

	/**
	 * Sends only the default greeting setting. The "default" parameter is always present, even
	 * when default2 is empty; for example, "g1" gives
	 * "/urest1.0/csf/greetings/settings?default=g1".
	 */
	public static CSFGreetingSettingsResponse updateGreetingSettings(
			String sLogin, String sPassword, String default2) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:updateMsg");

		CSFGreetingSettingsResponse resp = null;
		// Query Parameters
		String sQueryParams = "";
		sQueryParams += "?" + "default=" + MyUtils.encode(default2);
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/greetings/settings"
				+ sQueryParams;
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "greetingSettings:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "greetingSettings:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			// Success and failure write different END markers, "END:updateMsg" and
			// "END:updateMsg:err", so timing logs show the outcome.
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFGreetingSettingsResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateMsg");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "RegistrationId:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"RegistrationId:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateMsg:err");
			}
		}

		return resp;
	}

	/**
	 * Overload that can also send extra settings. greeting is appended without encoding, so the
	 * caller must pass a ready key=value fragment. Trace: ("g1", "x=1") gives "?default=g1&x=1";
	 * ("", "x=1") gives "?x=1"; ("g1", "") gives "?default=g1&" with a trailing ampersand; and
	 * both empty leaves a bare "?".
	 */
	public static CSFGreetingSettingsResponse updateGreetingSettings(
			String sLogin, String sPassword, String default2, String greeting) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:updateMsg");

		CSFGreetingSettingsResponse resp = null;
		// Query Parameters
		String sQueryParams = "?";
		// MyUtils.isEmpty decides whether default is sent at all. The trailing "&" added here is
		// what joins it to a following greeting fragment.
		if (!MyUtils.isEmpty(default2))
			sQueryParams += "default=" + MyUtils.encode(default2) + "&";
		// Appended as is; any escaping of values inside greeting is the caller's job.
		if (!MyUtils.isEmpty(greeting))
			sQueryParams += greeting;
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/greetings/settings"
				+ sQueryParams;
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "greetingSettings:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "greetingSettings:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFGreetingSettingsResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateMsg");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "RegistrationId:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"RegistrationId:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateMsg:err");
			}
		}

		return resp;
	}

	/**
	 * Reads the current greeting settings from the same path the update calls use, but without a
	 * query string. Its timing markers reuse the updateMsg labels, so its entries mix with those
	 * of the update calls in timing logs.
	 */
	public static CSFGreetingSettingsResponse getGreetingSettings(
			String sLogin, String sPassword) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:updateMsg");

		CSFGreetingSettingsResponse resp = null;
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/greetings/settings";
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "greetingSettings:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "greetingSettings:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFGreetingSettingsResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateMsg");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "RegistrationId:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"RegistrationId:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateMsg:err");
			}
		}

		return resp;
	}

	/**
	 * Fetches the greeting list. Unlike most methods here, it does not log the URI in verbose
	 * mode.
	 */
	public static CSFGreetingListResponse greetings(String username,
			String passwordHash) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:greetings");

		CSFGreetingListResponse resp = null;
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/greetings/list";
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "greetings:null RestClient");
		} else {
			// The username and passwordHash parameters are passed in the same login and password
			// positions that the other methods use.
			JSONObject oJsonResp = oRest.execute(username, passwordHash);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFGreetingListResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:greetings");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "Greetings:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"Greetings:ERROR:" + oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:greetings:err");
			}
		}

		return resp;
	}

	/**
	 * Uploads raw audio bytes as a multipart POST to the personal1 upload path, under the fixed
	 * part name and file name. No extra headers are sent; the null last argument is passed
	 * straight through to executeMultiPartPost.
	 */
	public static CSFCreateUpdatePersonalGreetingResponse createUpdatePersonalGreeting(
			String sLogin, String sPassword, final byte[] sAudioContent) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:createUpdatePerGreeting");

		CSFCreateUpdatePersonalGreetingResponse resp = null;

		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/upload/greetings/personal1";
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "UpdateGrp:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		// Declared before the branch so it stays null when no request is made.
		JSONObject oJsonResp = null;
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "crUpPerGreeting:null RestClient");
		} else {
			/*
			 * Send BINARY file to the server using HTTP Multi-Part POST
			 */
			oJsonResp = oRest.executeMultiPartPost(sLogin, sPassword,
					CSF_AUDIO_PART_NAME, CSF_GREETING_FILE_NAME,
					sAudioContent, null);

			// The status codes are recorded here just as for execute, so the getters also report
			// the outcome of uploads.
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFCreateUpdatePersonalGreetingResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createUpdatePerGreeting");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "CUPerGreeting:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"CUPerGreeting:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP,
						"END:createUpdatePerGreeting:err");
			}
		}

		return resp;
	}

	/**
	 * Uploads audio for a given greeting id. The id is appended to the path without encoding, so
	 * "g2" targets "/urest1.0/csf/upload/greetings/g2". The same id is also handed to the response
	 * constructor along with the JSON.
	 */
	public static CSFCreateUpdateGreetingResponse createUpdateGreeting(
			String sLogin, String sPassword, final byte[] sAudioContent,
			String greetingId) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:uploadGreeting");

		CSFCreateUpdateGreetingResponse resp = null;

		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/upload/greetings/"
				+ greetingId;
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "UpdateGrp:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		JSONObject oJsonResp = null;
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "crUpPerGreeting:null RestClient");
		} else {
			/*
			 * Send BINARY file to the server using HTTP Multi-Part POST
			 */
			HashMap<String, String> additionalHeaders = new HashMap<String, String>();
			// The app key and app domain are each sent under two header names, an X-CSF- prefixed
			// form and a plain lower-case form, with the same values from ApiConfig.
			additionalHeaders.put("X-CSF-APPKEY", ApiConfig.getAppKey());
			additionalHeaders.put("X-CSF-APPDOMAIN", ApiConfig.getAppDomain());
			additionalHeaders.put("appkey", ApiConfig.getAppKey());
			additionalHeaders.put("appdomain", ApiConfig.getAppDomain());
			// Unlike the personal upload, this call passes the header map, so the four entries
			// above go out with the multipart request.
			oJsonResp = oRest.executeMultiPartPost(sLogin, sPassword,
					CSF_AUDIO_PART_NAME, CSF_GREETING_FILE_NAME,
					sAudioContent, additionalHeaders);
			
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFCreateUpdateGreetingResponse(oJsonResp, greetingId);
				// The timing markers reuse the createUpdatePerGreeting labels, so both upload
				// methods show up under the same names in timing logs.
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createUpdatePerGreeting");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "CUPerGreeting:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"CUPerGreeting:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP,
						"END:createUpdatePerGreeting:err");
			}
		}

		return resp;
	}

	/**
	 * Asks the play endpoint for personal1 and wraps the reply in a
	 * CSFPlayPersonalGreetingResponse. The request has no query parameters.
	 */
	public static CSFPlayPersonalGreetingResponse getPersonalGreetingUrl(
			String sLogin, String sPassword) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:perGrtResp");

		CSFPlayPersonalGreetingResponse resp = null;
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/play/greetings/personal1";
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "perGrtResp:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "perGrtResp:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFPlayPersonalGreetingResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:perGrtResp");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "perGrtResp:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"perGrtResp:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:perGrtResp:err");
			}
		}

		return resp;
	}

	/**
	 * Same play request for any record id, and the reply uses the same response type as the
	 * personal greeting. recordId is appended without encoding, and fmt=amr is always added; for
	 * example, "7" gives "/urest1.0/csf/play/greetings/7?fmt=amr".
	 */
	public static CSFPlayPersonalGreetingResponse getGreetingUrl(
			String sLogin, String sPassword, String recordId) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getGreetingUrl");

		CSFPlayPersonalGreetingResponse resp = null;
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/play/greetings/" + recordId;
		// Always request the greeting in AMR format
		sRestMethodAndQueryParams += "?fmt=amr";
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getGreetingUrl:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "perGrtResp:null RestClient");
		} else {
			// The reply is parsed by the same constructor as getPersonalGreetingUrl, so both
			// endpoints must return the same JSON shape.
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFPlayPersonalGreetingResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:perGrtResp");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "perGrtResp:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"perGrtResp:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:perGrtResp:err");
			}
		}

		return resp;
	}

	/**
	 * Returns the HTTP status stored by whichever request in this class ran last, in any thread;
	 * it is 0 before the first request.
	 */
	public static int getLastHttpResponseCode() {
		return m_nLastHttpResponseCode;
	}

	/**
	 * Returns the response code from the last request, the same value the methods test against 200
	 * and 400.
	 */
	public static int getLastResponseCode() {
		return m_nLastResponseCode;
	}

	/**
	 * Asks the poolnumbers path with pool=all, giving "/urest1.0/csf/poolnumbers?pool=all".
	 * getPoolAreaCodes sends pool=free to the same path and uses the same response type.
	 */
	public static CSFFetchAreaCodesResponse getPremiumAreaCodes(String sLogin,
			String sPassword) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getPremiumAreaCodes");

		CSFFetchAreaCodesResponse resp = null;
		// Query Parameters
		String sQueryParams = "";
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/poolnumbers";
		// The query string is built first and then appended to the path below; the result is the
		// same as writing it inline.
		sQueryParams += "?" + "pool=" + "all";
		sRestMethodAndQueryParams += sQueryParams;
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getPremiumAreaCodes:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "getPremiumAreaCodes:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFFetchAreaCodesResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getPremiumAreaCodes");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "perGrtResp:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"perGrtResp:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP,
						"END:getPremiumAreaCodes:err");
			}
		}

		return resp;
	}

	/**
	 * Fetches numbers from the freenumbers path. npa is appended without encoding and limit is
	 * converted with Java string concatenation; for example, "212" and 5 give
	 * "/urest1.0/csf/freenumbers?npa=212&limit=5".
	 */
	public static CSFFetchNumbersResponse getPremiumNumbers(String sLogin,
			String sPassword, String npa, int limit) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getPremiumNumbers");

		CSFFetchNumbersResponse resp = null;
		// Query Parameters
		String sQueryParams = "";
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/freenumbers";
		// Passing a null npa would send the literal text "null", because Java string concatenation
		// turns a null reference into that text.
		sQueryParams += "?npa=" + npa;
		sQueryParams += "&limit=" + limit;
		sRestMethodAndQueryParams += sQueryParams;
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getPremiumNumbers:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "getPremiumNumbers:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFFetchNumbersResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getPremiumNumbers");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "perGrtResp:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"perGrtResp:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP,
						"END:getPremiumNumbers:err");
			}
		}

		return resp;
	}

	/**
	 * Same request and response type as getPremiumNumbers, except the path is poolnumbers. The
	 * error log lines for both methods use the perGrtResp label.
	 */
	public static CSFFetchNumbersResponse getPoolNumbers(String sLogin,
			String sPassword, String npa, int limit) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getPoolNumbers");

		CSFFetchNumbersResponse resp = null;
		// Query Parameters
		String sQueryParams = "";
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/poolnumbers";
		sQueryParams += "?npa=" + npa;
		sQueryParams += "&limit=" + limit;
		sRestMethodAndQueryParams += sQueryParams;
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getPoolNumbers:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "getPoolNumbers:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFFetchNumbersResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getPoolNumbers");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "perGrtResp:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"perGrtResp:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getPoolNumbers:err");
			}
		}

		return resp;
	}

	/**
	 * Area codes with pool=free on the poolnumbers path. Only the pool value and the timing labels
	 * differ from getPremiumAreaCodes.
	 */
	public static CSFFetchAreaCodesResponse getPoolAreaCodes(String sLogin,
			String sPassword) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getPoolAreaCodes");

		CSFFetchAreaCodesResponse resp = null;
		// Query Parameters
		String sQueryParams = "";
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/poolnumbers";
		sQueryParams += "?" + "pool=" + "free";
		sRestMethodAndQueryParams += sQueryParams;
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getPoolAreaCodes:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "getPoolAreaCodes:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFFetchAreaCodesResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getPoolAreaCodes");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "perGrtResp:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"perGrtResp:ERROR:"
										+ oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP,
						"END:getPoolAreaCodes:err");
			}
		}

		return resp;
	}

	/**
	 * Sends a whole JSON event string as one encoded "event" query parameter, so the event travels
	 * in the URL rather than in a request body. Example: jsonEvent "{}" becomes
	 * "/urest1.0/csf/inject?event=" followed by the encoded form of "{}".
	 */
	public static CSFInjectEventResponse injectEvent(String sLogin,
			String sPassword, String jsonEvent) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:injectEvt");

		CSFInjectEventResponse resp = null;
		// Query Parameters
		String sQueryParams = "";
		// Rest Method
		String sRestMethodAndQueryParams = "/urest1.0/csf/inject";
		sQueryParams += "?event=" + MyUtils.encode(jsonEvent);
		sRestMethodAndQueryParams += sQueryParams;
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "injectEvt:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "injectEvt:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CSFInjectEventResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:injectEvt");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR)
						MyLog.e(TAG, "injectEvt:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								"injectEvt:ERROR:" + oRest.getExceptionString());
				}
				// On failure this writes the updateMsg error label, not an injectEvt one, so the
				// failure is logged under updateMsg.
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateMsg:err");
			}
		}

		return resp;
	}

	/**
	 * Sends a text string to the log endpoint as the encoded "txt" query parameter. Its own
	 * diagnostics go through MyLog.lv and MyLog.le, gated by VERBOSE for the URI and by
	 * ERROR_LOCAL for errors, instead of the v and e calls used elsewhere in this class.
	 */
	public static CsfLogResponse log(String sLogin, String sPassword, String log) {
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:log");

		CsfLogResponse resp = null;

		String sRestMethodAndQueryParams = "/urest1.0/csf/log" + "?txt="
				+ MyUtils.encode(log);
		if (MyLog.VERBOSE)
			MyLog.lv(TAG, "log:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			// The error checks here use the ERROR_LOCAL flag, so the ERROR flag that gates the
			// other methods' errors does not control these messages.
			if (MyLog.ERROR_LOCAL)
				MyLog.le(TAG, "log:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				resp = new CsfLogResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:log");
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR_LOCAL)
						MyLog.le(TAG, "log:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR_LOCAL)
						MyLog.le(TAG,
								"log:ERROR:" + oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:log:err");
			}
		}

		return resp;
	}

	/**
	 * Stores a key/value pair through the store path, with both the name and the data encoded. It
	 * returns true only for response code 200 and false in every other case, with no object built
	 * and the response body ignored.
	 */
	public static boolean setPreference(String username, String passwordHash,
			String key, String value) {
		boolean response = false;

		String sRestMethodAndQueryParams = "/urest1.0/csf/store"
				+ "?name=" + MyUtils.encode(key) + "&data="
				+ MyUtils.encode(value);
		if (MyLog.VERBOSE)
			MyLog.lv(TAG, "setPref:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR_LOCAL)
				MyLog.le(TAG, "setPref:null RestClient");
		} else {
			// The JSON returned by execute is discarded; only the status codes saved just below
			// decide the result.
			oRest.execute(username, passwordHash);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			// No timing markers are written by the preference methods, unlike the other requests
			// in this class.
			if (oRest.getResponseCode() == 200) {
				response = true;
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR_LOCAL)
						MyLog.le(TAG, "setPref:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR_LOCAL)
						MyLog.le(TAG,
								"setPref:ERROR:" + oRest.getExceptionString());
				}
			}
		}

		return response;
	}

	/**
	 * Reads a stored value by its encoded name from the retrieve path. It returns null on any
	 * non-200 code; otherwise the JSON is wrapped in a CsfGetPreferenceResponse for the caller to
	 * read.
	 */
	public static CsfGetPreferenceResponse getPreference(String username,
			String passwordHash, String key) {
		CsfGetPreferenceResponse response = null;

		String sRestMethodAndQueryParams = "/urest1.0/csf/retrieve"
				+ "?name=" + MyUtils.encode(key);
		if (MyLog.VERBOSE)
			MyLog.lv(TAG, "getPref:URI:" + sRestMethodAndQueryParams);
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sRestMethodAndQueryParams);
		if (oRest == null) {
			if (MyLog.ERROR_LOCAL)
				MyLog.le(TAG, "getPref:null RestClient");
		} else {
			JSONObject oJsonResp = oRest.execute(username, passwordHash);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();
			// A 200 only shows that the request succeeded; whatever the JSON holds for the key is
			// left to CsfGetPreferenceResponse to interpret.
			if (oRest.getResponseCode() == 200) {
				/* Ok parse JSON Response */
				response = new CsfGetPreferenceResponse(oJsonResp);
			} else {
				/* Is this a REST API Specific Error? */
				if (oRest.getResponseCode() == 400) {
					// API Specific Error
					if (MyLog.ERROR_LOCAL)
						MyLog.le(TAG, "getPref:HTTP_ERROR:("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR_LOCAL)
						MyLog.le(TAG,
								"getPref:ERROR:" + oRest.getExceptionString());
				}
			}
		}

		return response;
	}

}
