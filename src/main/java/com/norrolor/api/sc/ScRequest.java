/*
 * Wraps each endpoint of a REST API under /urest1.0/sc in a static method. Each method builds a
 * path and query string from its arguments and creates a RestClient from the ApiConfig server,
 * port, SSL and gzip settings. It runs the request, copies the two result codes into shared static
 * fields and wraps the JSON reply in an endpoint-specific Sc*Response object. If the response code
 * is anything other than 200, the method logs, stamps the end time and returns null, or false for
 * the boolean methods. The two static fields are overwritten by every request that reaches
 * execute, in any thread, so callers must read them right after their own call.
 */
package com.norrolor.api.sc;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.norrolor.api.ApiConfig;
import com.norrolor.net.RestClient;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * All members are static and the class keeps no per-call state. The only things shared between
 * calls are the two last-code fields, which every request path overwrites.
 */
public class ScRequest {

	/**
	 * The log tag passed to every MyLog call in this class, so all request logging can be filtered
	 * under one name.
	 */
	private static final String TAG = "ScReq";

	/**
	 * Holds the HTTP status of the most recent request that got as far as execute. It stays 0
	 * until the first such request. Methods that return early, such as on null params or an empty
	 * thread number, leave the previous value in place.
	 */
	private static int m_nLastHttpResponseCode = 0;
	/**
	 * Holds RestClient's own response code for the most recent executed request. This is the value
	 * every method compares against 200 and 400 to decide between success and failure. It can
	 * differ from the HTTP status stored beside it.
	 */
	private static int m_nLastResponseCode = 0;

	/**
	 * Returns the raw HTTP status recorded by the last executed request. It is only meaningful
	 * right after a call from this class on the same thread, because any later request replaces
	 * it.
	 */
	public static int getLastHttpResponseCode() {
		return m_nLastHttpResponseCode;
	}

	/**
	 * Returns the RestClient response code recorded by the last executed request. It is the same
	 * value the methods used to choose between building a response object and returning null.
	 */
	public static int getLastResponseCode() {
		return m_nLastResponseCode;
	}

	/**
	 * Checks if the account with the given credentials is a registered account.
	 * 
	 * @param sLogin
	 * @param sPassword
	 * @param sAppDomain
	 * @return
	 */
	public static boolean isAccountRegistered(String sLogin, String sPassword, String sAppDomain) {

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getOffers");

		boolean bResult = false;

		// The login is used twice: as the pnum query value and, further down, as the credential
		// passed to execute along with the password.
		String sQuery = "?pnum=" + sLogin;

		String sURI = "/urest1.0/sc/offers" + sQuery;

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getOffers:URI:" + sURI);

		// Every method builds its client the same way, from the four ApiConfig connection settings
		// plus the endpoint path with its query already appended.
		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "getOffers:null RestClient");
			return bResult;
		}

		if (MyLog.DEBUG)
			MyLog.d(TAG, "Authenticating!");

		// Sends the request with the caller's login and password as credentials, rather than with
		// an offers-specific user handle and PIN as in getOffers.
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		// Both codes are stored before the 401 test, so a caller sees the HTTP 401 in
		// getLastHttpResponseCode even on the early true return.
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		// an HTTP 401 answer counts as registered
		if (m_nLastHttpResponseCode == 401) {
			bResult = true;
			return bResult;
		}

		// Unlike getOffers, there is no check that the response code is 200 here. Any non-401
		// reply is handed to ScOfferResponse, and the answer depends only on what it reports. For
		// example, a successful reply carrying person ID 0 still yields false.
		ScOfferResponse oOfferResp = new ScOfferResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getOffers");

		return oOfferResp.isSuccess() && oOfferResp.getPersonID() != 0;
	}

	/**
	 * @param context
	 * @param sAppStoreReferrer
	 * @param sPhoneNumber
	 * @param sUserHandle
	 * 
	 * @return the registration response, or null on error
	 */
	public static ScRegisterResponse register(Context context,
			String sAppStoreReferrer, String sPhoneNumber, String sUserHandle) {

		// Registration gathers the app's identity from ApiConfig and AndroidUtils, plus the device
		// fields from android.os.Build. It sends them all as query parameters on one request.
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:register");

		ScRegisterResponse oRegResp = null;

		String sAppDomain = ApiConfig.getAppDomain();
		String sAppStore = ApiConfig.getAppStore();
		String sClientVersion = AndroidUtils.getClientVersion(context);
		String sOs = AndroidUtils.getOS(context);
		String sClientId = AndroidUtils.getClientId(context);

		// These Build constants come from the device firmware. Each is sent only if
		// MyUtils.isEmpty reports it as non-empty, so a blank field adds no parameter.
		String sManufacturer = Build.MANUFACTURER;
		String sModel = Build.MODEL;
		String sProduct = Build.PRODUCT;
		String sBrand = Build.BRAND;

		// The query always starts with appdomain and copnum, both passed through MyUtils.encode.
		// The user parameter is added next in one of two ways, and all later parameters are
		// optional.
		String sQuery = "?appdomain=" + MyUtils.encode(sAppDomain) + "&copnum="
				+ MyUtils.encode(sPhoneNumber);

		// the user handle is sent unencoded when running in the emulator
		if (ApiConfig.isEmulator()) {
			MyLog.d(TAG,
					"disabling urlencoding of user to enable testing" + "h inside the emulator " + "userhandle="
							+ sUserHandle);
			// On the emulator branch the handle is concatenated as given. The else branch passes
			// it through MyUtils.encode like the other values.
			sQuery = sQuery + "&user=" + sUserHandle;
		} else {
			sQuery = sQuery + "&user=" + MyUtils.encode(sUserHandle);
		}

		// Each optional pair is added only when its value is non-empty, in the fixed order hwid,
		// os, cv, as, asref, mfg, mod, bra, prod. For example, an empty client ID with an os value
		// of android produces ...&user=<handle>&os=android... with no hwid key at all.
		if (!MyUtils.isEmpty(sClientId)) {
			sQuery = sQuery + "&hwid=" + MyUtils.encode(sClientId);
		}

		if (!MyUtils.isEmpty(sOs)) {
			sQuery = sQuery + "&os=" + MyUtils.encode(sOs);
		}

		if (!MyUtils.isEmpty(sClientVersion)) {
			sQuery = sQuery + "&cv=" + MyUtils.encode(sClientVersion);
		}

		if (!MyUtils.isEmpty(sAppStore)) {
			sQuery = sQuery + "&as=" + MyUtils.encode(sAppStore);
		}

		if (!MyUtils.isEmpty(sAppStoreReferrer)) {
			sQuery = sQuery + "&asref=" + MyUtils.encode(sAppStoreReferrer);
		}

		if (!MyUtils.isEmpty(sManufacturer)) {
			sQuery = sQuery + "&mfg=" + MyUtils.encode(sManufacturer);
		}

		if (!MyUtils.isEmpty(sModel)) {
			sQuery = sQuery + "&mod=" + MyUtils.encode(sModel);
		}

		if (!MyUtils.isEmpty(sBrand)) {
			sQuery = sQuery + "&bra=" + MyUtils.encode(sBrand);
		}

		if (!MyUtils.isEmpty(sProduct)) {
			sQuery = sQuery + "&prod=" + MyUtils.encode(sProduct);
		}

		// The finished query is appended directly to the register path. Every pair after the first
		// is joined with an ampersand, because the query began with its own question mark.
		String sURI = "/urest1.0/sc/register" + sQuery;

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "reg:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "register:null RestClient");
			return oRegResp;
		}

		// Calls the no-argument execute, so no login or password goes with this request.
		// Everything the server receives is in the query string.
		JSONObject oJsonResp = oRest.execute();

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		// The branch tests RestClient's response code, not the HTTP status. A 400 logs the HTTP
		// status alongside the exception text; any other non-200 logs only the exception text.
		// Both paths return null, so callers must null-check before using the response.
		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "Register:HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {

				if (MyLog.ERROR)
					MyLog.e(TAG, "Register:ERROR:" + oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:register:err");

			return oRegResp;
		}

		// The response object is built only from a 200 reply. The error code it exposes is a
		// server-side result that is separate from the transport codes stored above.
		oRegResp = new ScRegisterResponse(oJsonResp);

		if (MyLog.DEBUG)
			MyLog.d(TAG, "m_nLastResponseCode = " + m_nLastResponseCode + "\n"
					+ "error code =" + oRegResp.getErrorCode());
		// Reading the error code only matters for logging: a warning is written when it equals
		// ScConstants.REG_ECODE_INTERNAL. The catch keeps any exception from these accessors from
		// escaping, so the already-built response is still returned.
		try {

			int errorcode = oRegResp.getErrorCode();
			if( errorcode == ScConstants.REG_ECODE_INTERNAL && MyLog.WARNING )
				MyLog.w(TAG, "error code=202:" + oRegResp.getErrorMessage());				

		} catch (Exception e) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "Register:ERROR:setting cid state:" + " "
						+ e.toString());
		}

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:register");

		return oRegResp;
	}

	/**
	 * Fetches offers for a user. The handle and PIN go as execute credentials, and no query string
	 * is added to the path.
	 */
	public static ScOfferResponse getOffers(String sUserHandle, String sPin) {

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getOffers"
				+ " handle:" + MyUtils.STR(sUserHandle));

		ScOfferResponse oOfferResp = null;

		String sURI = "/urest1.0/sc/offers";
		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getOffers:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "getOffers:null RestClient");

			return oOfferResp;
		}

		if (MyLog.DEBUG)
			MyLog.d(TAG, "Authenticating!");
		
		// The handle and PIN fill the same credential slots that the other methods use for login
		// and password.
		JSONObject oJsonResp = oRest.execute(sUserHandle, sPin);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		// Any response code other than 200, including 401, returns null. This differs from
		// isAccountRegistered, which treats a 401 on the same path as a positive answer.
		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getOffers:HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getOffers:ERROR:" + oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getOffers:err");

			return oOfferResp;
		}

		oOfferResp = new ScOfferResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getOffers");

		return oOfferResp;
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param sCallFrom
	 * @param sBtNumber
	 * @param sCallTo
	 * @param idial
	 * @param sCallerId
	 * @param iTeamId
	 * @return ScOutdialResponse
	 */
	public static ScOutdialResponse outdial(String sLogin, String sPassword,
			String sCallFrom, String sBtNumber, String sCallTo, String idial,
			String sCallerId, int iTeamId) {

		// The query always carries callfrom and copnum, both encoded. The dial, callerid and idial
		// pairs appear only when non-empty.
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:outdial");

		String sQuery = "?callfrom=" + MyUtils.encode(sCallFrom);
		sQuery = sQuery + "&copnum=" + MyUtils.encode(sBtNumber);

		if (!MyUtils.isEmpty(sCallTo)) {
			sQuery = sQuery + "&dial=" + MyUtils.encode(sCallTo);
		}

		if (!MyUtils.isEmpty(sCallerId)) {
			sQuery = sQuery + "&callerid=" + MyUtils.encode(sCallerId);
		}

		if (!MyUtils.isEmpty(idial)) {
			sQuery = sQuery + "&idial=" + MyUtils.encode(idial);
		}

		// A team ID of 0 or below adds no teamid pair. For example, an empty sCallTo with iTeamId
		// 0 gives ?callfrom=<encoded>&copnum=<encoded>, while iTeamId 4 adds &teamid=4.
		if (iTeamId > 0)
			sQuery = sQuery + "&teamid=" + iTeamId;

		String sURI = "/urest1.0/sc/outdialprep" + sQuery;

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "outdial:URI:" + sURI);

		ScOutdialResponse oOutdialResp = null;

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "outdial:null RestClient");

			return oOutdialResp;
		}

		if (MyLog.DEBUG)
			MyLog.d(TAG, "Authenticating with username=" + sLogin);
		// This uses the four-argument execute, passing outdial-specific connect and socket
		// timeouts from ApiConfig instead of the defaults used by the two-argument form.
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword,
				ApiConfig.getOutdialNetConnTo(), ApiConfig.getOutdialNetSockTo());

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "outdial:HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "outdial:ERROR:" + oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:outdial:err");

			return oOutdialResp;
		}

		oOutdialResp = new ScOutdialResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:outdial");

		return oOutdialResp;
	}

	/**
	 * Requests the event feed URL.
	 */
	public static ScEventFeedResponse getEventFeed(String sLogin,
			String sPassword) {

		// Requests the event URL with the login and password. Like outdial, it supplies its own
		// connect and socket timeouts.
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getEventUrl");

		ScEventFeedResponse oEventFeedResp = null;

		String sURI = "/urest1.0/sc/eventurl";

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getEventUrl:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "setRegId:null RestClient");

			return oEventFeedResp;
		}

		// The timeouts come from ApiConfig's event-feed getters, so changing them affects only
		// this request.
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword,
				ApiConfig.getEventFeedNetConnTo(),
				ApiConfig.getEventFeedNetSockTo());

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getEvtFeed:HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getEvtFeed:ERROR:" + oRest.getExceptionString());
			}

			// On failure the end stamp uses the same label as on success. The null return alone
			// tells the caller that the request failed.
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getEvtFeed");
			return oEventFeedResp;

		}

		oEventFeedResp = new ScEventFeedResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getEvtFeed");

		return oEventFeedResp;
	}

	public static ScCustomersResponse getCustomers(String sLogin,
			String sPassword, int iVersion, String sExtraCustomers,
			String sLastChanged) {

		// The request is the bare customers path with no query string. Only the login and password
		// change what the server sees.
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getCustomers");

		ScCustomersResponse oCustomersResp = null;

		String sURI = "/urest1.0/sc/customers";

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getCustomers:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "getCustomers:null RestClient");

			return oCustomersResp;
		}

		final JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getCustomers:HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				// For failures other than 400, the log line also records the login through
				// MyUtils.STR.
				if (MyLog.ERROR)
					MyLog.e(TAG, "getCustomers:ERROR:"
							+ oRest.getExceptionString() + " Login="
							+ MyUtils.STR(sLogin));
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getCustomers:err");

			return oCustomersResp;
		}

		oCustomersResp = new ScCustomersResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getCustomers");

		return oCustomersResp;
	}

	public static ScCreateUpdateCustomerResponse updateCustomerFavorite(String sLogin, String sPassword, int iAddrbkId,
			boolean bFavorite) {
		// The boolean is sent as y or n, the same flag spelling that getCustomer and
		// createUpdateCustomer produce for their flags.
		String sFavorite;
		if (bFavorite) {
			sFavorite = "y";
		} else {
			sFavorite = "n";
		}

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:updateCustomerFavorite");

		ScCreateUpdateCustomerResponse oUpdateFavoriteResp = null;

		// Traced: iAddrbkId 42 with bFavorite true yields
		// /urest1.0/sc/customer?&abid=42&favorite=y. The ID is appended as a decimal integer.
		String sQuery = "?&abid=" + iAddrbkId + "&favorite=" + sFavorite;

		String sURI = "/urest1.0/sc/customer" + sQuery;

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "updateCustomerFavorite:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "updateCustomerFavorite:null RestClient");

			return oUpdateFavoriteResp;
		}

		if (MyLog.DEBUG)
			MyLog.d(TAG, "Authenticating with username=" + sLogin);

		// The reply is parsed as a create/update customer response, the same type used by
		// createUpdateCustomer and mergeCustomers on the same path.
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "updateCustomerFavorite:HTTP_ERROR" + ":(" + oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "updateCustomerFavorite:ERROR:" + oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateCustomerFavorite:err");

			return oUpdateFavoriteResp;
		}

		oUpdateFavoriteResp = new ScCreateUpdateCustomerResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateCustomerFavorite");

		return oUpdateFavoriteResp;
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @return
	 */
	public static ScFeedListResponse getFeedList(String sLogin,
			String sPassword) {

		// From here on, many methods keep their name in a routine variable so that the stamps and
		// log lines share one label.
		String routine = "getFeedList";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScFeedListResponse oFeedListResp = null;

		// Every feed list request asks for details=y. There is no argument to turn it off.
		String sURI = "/urest1.0/sc/feeds" + "?details=y";

		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oFeedListResp;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oFeedListResp;
		}

		oFeedListResp = new ScFeedListResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oFeedListResp;
	}

	public static ScTeamCreateUpdateResponse createUpdateTeam(String sLogin, String sPassword, ScTeamCreateUpdate params) {

		String routine = "createUpdateTeam";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScTeamCreateUpdateResponse oCreateUpdateTeamResp = null;

		String sURI = "/urest1.0/sc/team";

		// A null params object stops the method before any request is made. It returns null and
		// leaves the last-code fields unchanged.
		if (params == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + "params empty or null");
			return oCreateUpdateTeamResp;
		}

		// JsonUtils.getUri turns the params object into the text appended after the path. Whatever
		// it returns is appended as is.
		sURI += JsonUtils.getUri(params);

		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oCreateUpdateTeamResp;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oCreateUpdateTeamResp;
		}

		oCreateUpdateTeamResp = new ScTeamCreateUpdateResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oCreateUpdateTeamResp;
	}

	public static ScTeamDirectoryResponse getDirectoryList(String sLogin, String sPassword, ScTeamDirectory params) {

		String routine = "getDirectoryList";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScTeamDirectoryResponse oDirectoryResp = null;

		String sURI = "/urest1.0/sc/directory";

		// Unlike createUpdateTeam, params is optional here. With null the request is just
		// /urest1.0/sc/directory, which is what main sends.
		if (params != null) {
			sURI += JsonUtils.getUri(params);
		}

		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oDirectoryResp;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oDirectoryResp;
		}

		oDirectoryResp = new ScTeamDirectoryResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oDirectoryResp;
	}

	public static ScCreateUpdatePostResponse createUpdatePost(String sLogin, String sPassword, ScCreateUpdatePost params,
			ArrayList<String> attach) {

		String routine = "createUpdatePost";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScCreateUpdatePostResponse oCreateUpdatePostResp = null;

		String sURI = "/urest1.0/sc/post";

		// Post parameters are required. Without them no request is sent and null is returned.
		if (params == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + "params empty or null");
			return oCreateUpdatePostResp;
		}

		sURI += JsonUtils.getUri(params);

		// attachment handles if needed
		if (attach != null && !attach.isEmpty()) {
			// Handles are numbered from 1, with i - 1 indexing the list. A list of two handles h1
			// and h2 adds &attach1=h1&attach2=h2, each value appended as given.
			for (int i = 1; i <= attach.size(); i++) {
				sURI += "&attach" + i + "=" + attach.get(i - 1);
			}
		}

		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oCreateUpdatePostResp;
		}
		JSONObject oJsonResp = null;
		oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oCreateUpdatePostResp;
		}
		oCreateUpdatePostResp = new ScCreateUpdatePostResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oCreateUpdatePostResp;
	}

	public static ScUploadFileResponse uploadFile(String sLogin, String sPassword, ScUploadFile params) {
		final String routine = "uploadFile";
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);
		String sURI;
		ScUploadFileResponse oUploadFileResp = null;

		sURI = "/urest1.0/sc/upload";

		// A file upload needs both params and its uri. Anything else falls through to the else
		// branch, which returns null without a request.
		if (params != null && params.uri != null) {
			// The file is located by the uri's path component, so only a uri whose path names a
			// file on local storage passes the exists check.
			File file = new File(params.uri.getPath());

			// A missing file returns null before any RestClient is made, so the last-code fields
			// keep their earlier values.
			if (file == null || !file.exists()) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + " file null or doesn';t exist");
				return oUploadFileResp;
			}

			RestClient oRest = new RestClient(ApiConfig.getRestServer(),
					ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
					ApiConfig.getRestServerUseGzip(), sURI);
			if (oRest == null) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":null RestClient");

				return oUploadFileResp;
			}

			JSONObject oJsonResp = null;
			// The app key and app domain are each sent twice, under the X-CSF- prefixed names and
			// under the plain names. Content-Type comes from params.type.
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("X-CSF-APPKEY", ApiConfig.getAppKey());
			headers.put("X-CSF-APPDOMAIN", ApiConfig.getAppDomain());
			headers.put("appkey", ApiConfig.getAppKey());
			headers.put("appdomain", ApiConfig.getAppDomain());
			headers.put("Content-Type", params.type);

			// This is a multipart post, not the plain execute. params.partname and params.name
			// label the part that carries the file contents.
			oJsonResp = oRest.executeMultiPartPost(sLogin, sPassword, params.partname, params.name, file, headers);

			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();

			// When debug logging is on, the full JSON reply is logged, or a note that it was null.
			if (MyLog.DEBUG)
				MyLog.d(
						TAG,
						"END:"
								+ routine
								+ (oJsonResp != null ? oJsonResp.toString() : " resp is null"));

			// Same split as the other methods: a 400 logs the HTTP status, other codes log only
			// the exception text, and both paths return null.
			if (oRest.getResponseCode() != 200) {

				if (oRest.getResponseCode() == 400) {
					if (MyLog.ERROR)
						MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								routine + ":ERROR:"
										+ oRest.getExceptionString());
				}

				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

				return oUploadFileResp;
			}
			oUploadFileResp = new ScUploadFileResponse(oJsonResp);

			// The success stamp appends the reply's JSON text, or a null note, to the routine
			// label.
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine
					+ (oJsonResp != null ? oJsonResp.toString() : " resp is null"));

		} else {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + "params empty or null");
			return oUploadFileResp;
		}

		return oUploadFileResp;
	}

	/**
	 * Uploads an in-memory byte array as the part params.partname named params.name, as the File
	 * form does; no Content-Type header is added. data is passed through with no null check.
	 */
	public static ScUploadFileResponse uploadFile(String sLogin, String sPassword, ScUploadFile params,
			byte[] data) {

		String routine = "uploadFile";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScUploadFileResponse oUploadFileResp = null;

		final String sURI = "/urest1.0/sc/upload";

		// The byte form needs only params, and does not check data before passing it on.
		if (params == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + "params empty or null");
			return oUploadFileResp;
		}

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oUploadFileResp;
		}

		JSONObject oJsonResp = null;
		// The same four app key and domain headers are sent as in the File form.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("X-CSF-APPKEY", ApiConfig.getAppKey());
		headers.put("X-CSF-APPDOMAIN", ApiConfig.getAppDomain());
		headers.put("appkey", ApiConfig.getAppKey());
		headers.put("appdomain", ApiConfig.getAppDomain());
		oJsonResp = oRest.executeMultiPartPost(sLogin, sPassword, params.partname, params.name, data,
				headers);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oUploadFileResp;
		}
		oUploadFileResp = new ScUploadFileResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oUploadFileResp;
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param feeds
	 * @param max
	 * @param afterDate
	 * @param beforeDate
	 * @param type
	 * @param timezone
	 * @param dlst
	 * @param format
	 * @return Activity List
	 */
	public static ScActivityListResponse getActivityList(String sLogin,
			String sPassword, ArrayList<Integer> feeds, int max, String afterDate, String beforeDate, String type,
			String timezone, String dlst, String format
	) {

		// The feed list, paging and filter values are turned into one query string. The builder
		// always starts with a question mark.
		String routine = "ScActivityList";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScActivityListResponse oActivityListResp = null;

		StringBuffer sb = new StringBuffer("/urest1.0/sc/activity");

		sb.append("?");

		// The feed pair is the only one written without a leading ampersand. The pairs after it
		// each begin with one.
		if (feeds != null && !feeds.isEmpty()) {
			sb.append("feed=");
			sb.append(JsonUtils.getArrayUri(feeds));
		}

		// A max of -1 means no limit is sent. Any other value, including 0, is appended as a
		// decimal.
		if (max != -1) {
			sb.append("&max=");
			sb.append(max);
		}

		// The start and end dates, type and format are each appended as given whenever they are
		// non-empty.
		if (!MyUtils.isEmpty(afterDate)) {
			sb.append("&start=");
			sb.append(afterDate);
		}

		if (!MyUtils.isEmpty(beforeDate)) {
			sb.append("&end=");
			sb.append(beforeDate);
		}
		if (!MyUtils.isEmpty(type)) {
			sb.append("&type=");
			sb.append(type);
		}
		// The time zone is sent only when both timezone and dlst are non-empty, joined by a comma.
		// For example, timezone -5 with dlst 1 adds &tz=-5,1.
		if (!MyUtils.isEmpty(timezone) && !MyUtils.isEmpty(dlst)) {
			sb.append("&tz=");
			sb.append(timezone);
			sb.append(",");
			sb.append(dlst);
		}
		if (!MyUtils.isEmpty(format)) {
			sb.append("&fmt=");
			sb.append(format);
		}

		// Traced: no feeds, max 20 and no other filters give /urest1.0/sc/activity?&max=20. With
		// nothing set at all, the URI ends in a bare question mark.
		final String sURI = sb.toString();
		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oActivityListResp;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oActivityListResp;
		}

		oActivityListResp = new ScActivityListResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oActivityListResp;
	}

	/*
	 * call log API
	 */

	public static ScCallsListResponse getCallList(String sLogin,
			String sPassword, String afterDate, String beforeDate, String type,
			String timezone, String dlst
	) {

		// Same query shape as getActivityList, but without feed, max or format. The type pair is
		// written first.
		String routine = "getCallList";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScCallsListResponse oCallsListResp = null;

		StringBuffer sb = new StringBuffer("/urest1.0/sc/calls");

		sb.append("?");

		if (!MyUtils.isEmpty(type)) {
			sb.append("&type=");
			sb.append(type);
		}

		if (!MyUtils.isEmpty(afterDate)) {
			sb.append("&start=");
			sb.append(afterDate);
		}

		if (!MyUtils.isEmpty(beforeDate)) {
			sb.append("&end=");
			sb.append(beforeDate);
		}
		
		// As in getActivityList, the tz pair is added only when both parts are present, written as
		// timezone,dlst.
		if (!MyUtils.isEmpty(timezone) && !MyUtils.isEmpty(dlst)) {
			sb.append("&tz=");
			sb.append(timezone);
			sb.append(",");
			sb.append(dlst);
		}

		final String sURI = sb.toString();
		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oCallsListResp;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oCallsListResp;
		}

		oCallsListResp = new ScCallsListResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oCallsListResp;
	}
	/**
	 * The query is built exactly as in getActivityList, but the reply is returned as the raw
	 * JSONObject instead of being wrapped in ScActivityListResponse.
	 */
	public static JSONObject getActivityListJson(String sLogin,
			String sPassword, ArrayList<Integer> feeds, int max, String afterDate, String beforeDate, String type,
			String timezone, String dlst, String format
	) {

		String routine = "ScActivityList";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		JSONObject oJsonResp = null;
		StringBuffer sb = new StringBuffer("/urest1.0/sc/activity");

		sb.append("?");

		if (feeds != null && !feeds.isEmpty()) {
			sb.append("feed=");
			sb.append(JsonUtils.getArrayUri(feeds));
		}

		if (max != -1) {
			sb.append("&max=");
			sb.append(max);
		}

		if (!MyUtils.isEmpty(afterDate)) {
			sb.append("&start=");
			sb.append(afterDate);
		}

		if (!MyUtils.isEmpty(beforeDate)) {
			sb.append("&end=");
			sb.append(beforeDate);
		}
		if (!MyUtils.isEmpty(type)) {
			sb.append("&type=");
			sb.append(type);
		}
		if (!MyUtils.isEmpty(timezone) && !MyUtils.isEmpty(dlst)) {
			sb.append("&tz=");
			sb.append(timezone);
			sb.append(",");
			sb.append(dlst);
		}
		if (!MyUtils.isEmpty(format)) {
			sb.append("&fmt=");
			sb.append(format);
		}

		final String sURI = sb.toString();
		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oJsonResp;
		}

		// The reply is assigned to the variable that will be returned. That is why the failure
		// path below returns null explicitly rather than returning this variable.
		oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			// A non-200 reply is discarded, so callers get null rather than an error body they
			// might mistake for data.
			return null;
		}

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oJsonResp;
	}

	/*
	 *  /urest1.0/sc/tagged
	 */
	public static ScTagActivityListResponse getTaggedActivityList(String sLogin,
			String sPassword, ArrayList<String> feeds, String args) {

		String routine = "ScActivityList";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScTagActivityListResponse oActivityListResp = null;

		StringBuffer sb = new StringBuffer("/urest1.0/sc/tagged");

		sb.append("?");

		// When present, the tag IDs go in as tid using JsonUtils.getArrayUri, the same helper used
		// for the activity feed IDs.
		if (feeds != null && !feeds.isEmpty()) {
			sb.append("tid=");
			sb.append(JsonUtils.getArrayUri(feeds));
		}

		// The args text is appended verbatim after the tid pair, so the caller must supply its own
		// leading ampersands. A null args appends the four characters null, as StringBuffer does.
		sb.append(args);

		final String sURI = sb.toString();
		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oActivityListResp;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oActivityListResp;
		}

		oActivityListResp = new ScTagActivityListResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oActivityListResp;
	}

	// /urest1.0/sc/comment
	public static SccreateUpdateCommentResponse createUpdateComment(String sLogin, String sPassword, ScActivityComment params,
			ArrayList<String> attach) {

		String routine = "createUpdateComment";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		SccreateUpdateCommentResponse oCreateUpdateCommentResp = null;

		String sURI = "/urest1.0/sc/comment";

		// Comment parameters are required. A null params returns null without a request.
		if (params == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + "params empty or null");
			return oCreateUpdateCommentResp;
		}

		sURI += JsonUtils.getUri(params);

		// attachment handles if needed
		if (attach != null && !attach.isEmpty()) {
			// The attachment numbering matches createUpdatePost: attach1, attach2 and so on,
			// one-based.
			for (int i = 1; i <= attach.size(); i++) {
				sURI += "&attach" + i + "=" + attach.get(i - 1);
			}
		}

		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oCreateUpdateCommentResp;
		}
		JSONObject oJsonResp = null;
		oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oCreateUpdateCommentResp;
		}
		oCreateUpdateCommentResp = new SccreateUpdateCommentResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oCreateUpdateCommentResp;
	}

	/*
	 * Like Unlike
	 * /urest1.0/sc/like
	 */
	public static ScLikeUnlikeResponse likeUnlike(String sLogin, String sPassword, ScActivityLike params) {

		String routine = "likeUnlike";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScLikeUnlikeResponse oLikeResp = null;

		String sURI = "/urest1.0/sc/like";

		// A null like parameter object ends the call with null before any request is made.
		if (params == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + "params empty or null");
			return oLikeResp;
		}

		// Whether this likes or unlikes is decided entirely by the fields JsonUtils.getUri writes
		// from params. The path is the same for both.
		sURI += JsonUtils.getUri(params);

		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oLikeResp;
		}
		JSONObject oJsonResp = null;
		oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oLikeResp;
		}
		oLikeResp = new ScLikeUnlikeResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oLikeResp;
	}

	/**
	 * /urest1.0/sc/pin
	 * /urest1.0/sc/unpin
	 * @param sLogin
	 * @param sPassword
	 * @param aid
	 * @param feedid
	 * @param uid
	 * @param id
	 * @param type
	 * @param thread
	 * @param pinid : -1 pins, any other value unpins that pin
	 * @return
	 */
	public static ScPinUnpinResponse pinUnpin(String sLogin, String sPassword, String aid,
			String feedid, String uid, String id, String type, String thread, int pinid) {

		String routine = "pinUnpin";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		String sURI;
		// A pinid of -1 selects the pin endpoint. Any other value selects unpin.
		if (pinid == -1) {
			sURI = "/urest1.0/sc/pin";
		} else {
			sURI = "/urest1.0/sc/unpin";
		}
		if (pinid != -1) {
			// Unpinning sends only pinid, and every other argument is ignored. For example, pinid
			// 9 gives /urest1.0/sc/unpin?pinid=9.
			sURI = sURI + "?pinid=" + pinid;
		} else {

			if (!MyUtils.isEmpty(aid)) {
				// Each optional pin field picks its separator by checking whether the URI already
				// holds a question mark. For example, an empty aid with feedid 5 and type post
				// gives /urest1.0/sc/pin?feedid=5&type=post.
				sURI = sURI + (sURI.contains("?") ? "&" : "?") + "aid=" + aid;
			}
			if (!MyUtils.isEmpty(feedid)) {
				sURI = sURI + (sURI.contains("?") ? "&" : "?") + "feedid=" + feedid;
			}
			if (!MyUtils.isEmpty(uid)) {
				sURI = sURI + (sURI.contains("?") ? "&" : "?") + "uid=" + uid;
			}
			if (!MyUtils.isEmpty(id)) {
				sURI = sURI + (sURI.contains("?") ? "&" : "?") + "id=" + id;
			}
			if (!MyUtils.isEmpty(type)) {
				sURI = sURI + (sURI.contains("?") ? "&" : "?") + "type=" + type;
			}
			if (!MyUtils.isEmpty(thread)) {
				sURI = sURI + (sURI.contains("?") ? "&" : "?") + "thread=" + thread;
			}
		}

		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			// Unlike most methods, this one returns the literal null directly instead of a
			// pre-declared response variable.
			return null;
		}
		JSONObject oJsonResp = null;
		oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return null;
		}
		ScPinUnpinResponse oPinUnpinResp = new ScPinUnpinResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oPinUnpinResp;
	}

	/**
	 * /urest1.0/sc/customers
	 * @param sLogin
	 * @param sPassword
	 * @param max
	 * @param created
	 * @param modified
	 * @param touched
	 * @param abid
	 * @param customers
	 * @return
	 */
	public static ScCustomerListResponse getCustomerList(String sLogin,
			String sPassword, int max, long created, long modified, long touched, int abid,
			String customers) {

		String routine = "ScActivityList";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScCustomerListResponse oCustomerListResp = null;

		StringBuffer sb = new StringBuffer("/urest1.0/sc/customers");

		sb.append("?");

		// Each numeric filter uses -1 to mean not sent. Traced: max 50 with all others -1 and
		// empty customers gives /urest1.0/sc/customers?&max=50.
		if (max != -1) {
			sb.append("&max=");
			sb.append(max);
		}
		if (created != -1) {
			sb.append("&created=");
			sb.append(created);
		}
		if (modified != -1) {
			sb.append("&modified=");
			sb.append(modified);
		}
		if (touched != -1) {
			sb.append("&touched=");
			sb.append(touched);
		}
		if (abid != -1) {
			sb.append("&abid=");
			sb.append(abid);
		}
		// The customers text is appended as the tnum value as given, so any list format or
		// encoding it needs must already be applied by the caller.
		if (!MyUtils.isEmpty(customers)) {
			sb.append("&tnum=");
			sb.append(customers);
		}
		

		final String sURI = sb.toString();
		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oCustomerListResp;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oCustomerListResp;
		}

		oCustomerListResp = new ScCustomerListResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oCustomerListResp;
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param params
	 * @param mergewith
	 * @return
	 */
	public static ScCustomerResponse getCustomer(String sLogin,
			String sPassword, ScCustomerGson params, String mergewith) {

		String routine = "ScActivityList";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScCustomerResponse oCustomerResp = null;

		String sURI = "/urest1.0/sc/customer";

		// A customer parameter object is required. Without one the method returns null and sends
		// nothing.
		if (params == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + "params empty or null");
			return oCustomerResp;
		}

		sURI += JsonUtils.getUri(params);
		
		// mergewith is appended as given after the params text, only when non-empty.
		if(!MyUtils.isEmpty(mergewith)){
			sURI+="&mergewith="+mergewith;
		}
		// The boolean words are rewritten as y and n by plain text replacement over the entire
		// URI. This affects flag values and any other text in the URI alike. For example,
		// ...&company=true becomes ...&company=y.
		sURI = sURI.replace("true", "y");
		sURI = sURI.replace("false", "n");
		
		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");

			return oCustomerResp;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG,
							routine + ":ERROR:"
									+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			return oCustomerResp;
		}

		oCustomerResp = new ScCustomerResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		return oCustomerResp;
	}

	/**
	 * Fetches account settings with the login and password, sending no query string.
	 */
	public static ScSettingsResponse getSettings(String sLogin, String sPassword) {

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getCustomers");

		ScSettingsResponse oSettingsResp = null;

		String sURI = "/urest1.0/sc/settings";

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getCustomers:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "getCustomers:null RestClient");

			return oSettingsResp;
		}

		final JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getCustomers:HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getCustomers:ERROR:"
							+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getCustomers:err");

			return oSettingsResp;
		}

		oSettingsResp = new ScSettingsResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getCustomers");

		return oSettingsResp;
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param cust : updated when it has an address book id, created otherwise
	 * @return
	 */
	public static ScCreateUpdateCustomerResponse createUpdateCustomer(String sLogin,
			String sPassword, ScCustomer cust) {

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:outdial");

		ScCreateUpdateCustomerResponse oCreateCustResponse = null;

		// The query starts with a question mark, and every pair added below begins with an
		// ampersand.
		StringBuffer sb = new StringBuffer("?");

		if (cust != null) {

			// state 3 entries are sent without their address book id
			if (cust.getAbId() != 0 && cust.getState() != 3) {
				// A non-zero ID makes the server update that entry, except for entries in state 3,
				// as noted above. An ID of 0 never appears in the query.
				sb.append("&abid=" + cust.getAbId());
			}
			// The display name is sent only when non-empty. The last and first names are sent
			// whenever non-null, so an empty string still produces an empty pair such as
			// &lastname=.
			if (!MyUtils.isEmpty(cust.getFileAs())) {
				// These values use Android's Uri.encode, not the MyUtils.encode used by most other
				// methods in this class.
				sb.append("&fileas=" + Uri.encode(cust.getFileAs()));
			}
			if (cust.getLastName() != null) {
				sb.append("&lastname=" + Uri.encode(cust.getLastName()));
			}
			if (cust.getFirstName() != null) {
				sb.append("&firstname=" + Uri.encode(cust.getFirstName()));
			}
			// The company flag is always sent as y or n.
			sb.append("&company=" + (cust.isCompany() ? "y" : "n"));
			String fav;
			// Only 0 maps to n, and any other favorite value maps to y. For example, 1 and -1 both
			// send favorite=y.
			if (cust.getFavorite() == 0) {
				fav = "n";
			} else {
				fav = "y";
			}
			sb.append("&favorite=" + fav);

			// Every number passes through MyUtils.cleanPhoneNumber first. Numbers that come back
			// empty are dropped, and each kept number adds its own repeated key, such as two
			// mobile pairs for two mobiles. The list getters must not return null, since the
			// for-each loop would throw.
			for (String s : cust.getMobile()) {
				s = MyUtils.cleanPhoneNumber(s);
				if (!MyUtils.isEmpty(s)) {
					sb.append("&mobile=" + Uri.encode(s));
				}
			}
			for (String s : cust.getWork()) {
				s = MyUtils.cleanPhoneNumber(s);
				if (!MyUtils.isEmpty(s)) {
					sb.append("&work=" + Uri.encode(s));
				}
			}
			for (String s : cust.getHome()) {
				s = MyUtils.cleanPhoneNumber(s);
				if (!MyUtils.isEmpty(s)) {
					sb.append("&home=" + Uri.encode(s));
				}
			}
			for (String s : cust.getOther()) {
				s = MyUtils.cleanPhoneNumber(s);
				if (!MyUtils.isEmpty(s)) {
					sb.append("&other=" + Uri.encode(s));
				}
			}
		}

		// With a null customer the URI is just /urest1.0/sc/customer? with an empty query.
		final String sQuery = sb.toString();
		final String sURI = "/urest1.0/sc/customer" + sQuery;

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "createCustomer:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "createCustomer:null RestClient");

			return oCreateCustResponse;
		}

		if (MyLog.DEBUG)
			MyLog.d(TAG, "Authenticating with username=" + sLogin);
		final JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "createCust:HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "createCust:ERROR:"
							+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createCust:err");

			return oCreateCustResponse;
		}

		oCreateCustResponse = new ScCreateUpdateCustomerResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createCust");

		return oCreateCustResponse;
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param cust
	 * @return
	 */
	public static boolean deleteCustomer(String sLogin, String sPassword,
			ScCustomer cust) {

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:outdial");

		boolean bDeleteSuccess = false;

		StringBuffer sb = new StringBuffer("?");

		if (cust != null) {

			// Traced: an entry with address book ID 12 gives ?&abid=12&fileas=. The empty fileas
			// pair is always present once a customer object is given.
			if (cust.getAbId() != 0) {
				sb.append("&abid=" + cust.getAbId());
			}
			sb.append("&fileas=");
		}

		final String sQuery = sb.toString();
		final String sURI = "/urest1.0/sc/customer" + sQuery;

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "createCustomer:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "createCustomer:null RestClient");

			return bDeleteSuccess;
		}

		if (MyLog.DEBUG)
			MyLog.d(TAG, "Authenticating with username=" + sLogin);
		final JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		// Any non-200 reply gives false. The deletion counts as successful only when the reply
		// parses and its getSuccess reports true.
		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "deleteCustomer:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "deleteCustomer:ERROR:" + oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:deleteCustomer:err");

			return bDeleteSuccess;
		} else if (oRest.getResponseCode() == 200 || oRest.getResponseCode() == 300) {

			ScCreateUpdateCustomerResponse oCreateCustResponse = new ScCreateUpdateCustomerResponse(oJsonResp);

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createCust");

			ScCreateUpdateCustomerResponse oTempResponse = oCreateCustResponse;
			// The boolean comes only from the parsed success flag. A 200 reply whose body reports
			// failure still returns false.
			bDeleteSuccess = oTempResponse != null ? oTempResponse.getSuccess() : false;
		} else {
			if (MyLog.ERROR)
				MyLog.e(TAG, "createCust:HTTP_ERROR" + ":(" + oRest.getHttpResponseCode() + "):"
						+ oRest.getExceptionString());
		}

		return bDeleteSuccess;
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param abId      : the contact that is kept
	 * @param mergeWith : the contact merged into it
	 * @return
	 */
	public static ScCreateUpdateCustomerResponse mergeCustomers(String sLogin, String sPassword,
			String abId, String mergeWith) {

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:mergeCustomers");

		ScCreateUpdateCustomerResponse oMergeCustomerResponse = null;

		StringBuffer sb = new StringBuffer("?");

		// Both IDs are required. If either is empty, the method returns null without sending a
		// request, so the last-code fields are left as they were.
		if (!MyUtils.isEmpty(mergeWith) && !MyUtils.isEmpty(abId)) {
			// Traced: abId 10 and mergeWith 11 give /urest1.0/sc/customer?abid=10&mergewith=11,
			// with no leading ampersand unlike the other customer queries.
			sb.append("abid=" + abId + "&mergewith=" + mergeWith);
		} else {
			return oMergeCustomerResponse;
		}

		final String sQuery = sb.toString();
		final String sURI = "/urest1.0/sc/customer" + sQuery;

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "mergeCustomers:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "mergeCustomers:null RestClient");

			return oMergeCustomerResponse;
		}

		if (MyLog.DEBUG)
			MyLog.d(TAG, "Authenticating with username=" + sLogin);
		final JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "mergeCustomers:HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "mergeCustomers:ERROR:"
							+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createCust:err");

			return oMergeCustomerResponse;
		}

		oMergeCustomerResponse = new ScCreateUpdateCustomerResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:mergeCustomers");

		return oMergeCustomerResponse;
	}

	// ---------------------------------------------------------------------
	//
	// SMS
	//
	// ---------------------------------------------------------------------

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param sTouchedSince : restrict to updated since X
	 * @return
	 */
	public static ScSmsThreadsResponse getSmsThreads(String sLogin, String sPassword, String sTouchedSince) {

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getSmsThreadsResp" + " touchedSince=" + MyUtils.STR(sTouchedSince));

		ScSmsThreadsResponse oSmsThreadsResp = null;

		String sURI = "/urest1.0/sc/sms/threads";

		// The touched filter is added, encoded, only when MyUtils.notEmpty reports a value.
		// Otherwise all threads are requested.
		if (MyUtils.notEmpty(sTouchedSince)) {
			sURI += "?touched=" + MyUtils.encode(sTouchedSince);
		}

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getSmsThreadsResp:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "getSmsThreadsResp:null RestClient");

			return oSmsThreadsResp;
		}

		final JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getSmsThreadsResp:HTTP_ERROR" + ":(" + oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getSmsThreadsResp:ERROR:" + oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getSmsThreadsResp:err");

			return oSmsThreadsResp;
		}

		oSmsThreadsResp = new ScSmsThreadsResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getSmsThreadsResp");

		return oSmsThreadsResp;
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param sThreadNumber
	 * @param sThreadType
	 * @return
	 */
	public static ScSmsThreadResponse getSmsThread(String sLogin, String sPassword,
			String sThreadNumber, String sThreadType) {
		// Passing -1 for the maximum means no max pair is sent. The null ID and start time
		// likewise send no paging pairs.
		final int iMax = -1;
		final String sThreadId = null;
		final String sStartTime = null;
		return getSmsThread(sLogin, sPassword, sThreadNumber, sThreadType, iMax, sThreadId, sStartTime);
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param sThreadNumber
	 * @param sThreadType
	 * @return
	 */
	public static boolean markSmsThreadAsRead(String sLogin, String sPassword,
			String sThreadNumber, String sThreadType) {

		final boolean bMarkThreadAsRead = true;

		// A maximum of 0 still adds &max=0, because the full form sends any non-negative limit.
		// The mark-read flag adds nomwi=y.
		final int iMax = 0;
		final String sThreadId = null;
		final String sStartTime = null;
		ScSmsThreadResponse scResp = getSmsThread(sLogin, sPassword, sThreadNumber, sThreadType,
				iMax, sThreadId, sStartTime, bMarkThreadAsRead);

		// True means only that a 200 reply came back and was wrapped. The parsed contents are not
		// inspected.
		return (scResp != null);
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param sThreadNumber
	 * @param sThreadType
	 * @param iMax          : limit result size
	 * @param sThreadId     : enables paging
	 * @param sStartTime    : enables paging!
	 * @return
	 */
	public static ScSmsThreadResponse getSmsThread(String sLogin, String sPassword,
			String sThreadNumber, String sThreadType,
			int iMax, String sThreadId, String sStartTime) {
		// This overload reads a page without marking the thread read.
		final boolean bMarkThreadAsRead = false;
		return getSmsThread(sLogin, sPassword, sThreadNumber, sThreadType,
				iMax, sThreadId, sStartTime, bMarkThreadAsRead);
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param sThreadNumber
	 * @param sThreadType
	 * @param iMax          : limit result size
	 * @param sThreadId     : enables paging
	 * @param sStartTime    : enables paging!
	 * @param bMarkThreadAsRead
	 * @return
	 */
	public static ScSmsThreadResponse getSmsThread(String sLogin, String sPassword,
			String sThreadNumber, String sThreadType,
			int iMax, String sThreadId, String sStartTime, boolean bMarkThreadAsRead) {

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getSmsThreadResp" + " number=" + sThreadNumber);

		ScSmsThreadResponse oSmsThreadResp = null;

		// The thread number becomes a path segment after the trailing slash, not a query value.
		String sURI = "/urest1.0/sc/sms/thread" + "/";

		// Both the thread number and its type are required. A missing one logs a warning and
		// returns null before any request, so the last-code fields are not touched.
		if (MyUtils.isEmpty(sThreadNumber)) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "getSmsThread:missing threadId");

			return oSmsThreadResp;
		}
		if (MyUtils.isEmpty(sThreadType)) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "getSmsThread:missing threadType");

			return oSmsThreadResp;
		}

		// The number and type are trimmed before encoding, so surrounding spaces never reach the
		// server.
		sURI += MyUtils.encode(sThreadNumber.trim());

		sURI += "?type=" + MyUtils.encode(sThreadType.trim());

		// Traced: type sms, iMax 0 and mark-read true give /urest1.0/sc/sms/thread/<encoded
		// number>?type=sms&max=0&nomwi=y. An iMax of -1 would drop the max pair.
		if (iMax >= 0) {
			sURI += "&max=" + iMax;
		}

		// The thread ID and start time are sent together as paging cursors, but each is added
		// independently when non-empty.
		if (MyUtils.notEmpty(sThreadId)) {
			sURI += "&id=" + MyUtils.encode(sThreadId.trim());
		}

		if (MyUtils.notEmpty(sStartTime)) {
			sURI += "&starttime=" + MyUtils.encode(sStartTime.trim());
		}

		if (bMarkThreadAsRead) {
			sURI += "&nomwi=y";
		}

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "getSmsThread:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "getSmsThread:null RestClient");

			return oSmsThreadResp;
		}

		final JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getSmsThread:HTTP_ERROR" + ":(" + oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "getSmsThread:ERROR:" + oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getSmsThread:err");

			return oSmsThreadResp;
		}

		oSmsThreadResp = new ScSmsThreadResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getSmsThreads");

		return oSmsThreadResp;
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param sType         : "internal", "adteam" or a number type
	 * @param sToFrom
	 * @param sToFromNumber
	 * @param sText
	 * @param alAttachmentHandles
	 * @return
	 */
	public static ScSendSmsResponse sendSms(String sLogin, String sPassword, String sType,
			String sToFrom, String sToFromNumber, String sText,
			ArrayList<String> alAttachmentHandles) {

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:sendSms");

		ScSendSmsResponse oSendSmsResponse = null;

		String sQuery_4all;

		// A recipient and text are always required. For phone-number types a from number is
		// checked as well, further down.
		if (MyUtils.isEmpty(sToFrom) || MyUtils.isEmpty(sText)) {
			if (MyLog.WARNING)
				MyLog.w(TAG, "sendSms:Invalid Input:to=" + MyUtils.STR(sToFrom)
						+ " from=" + MyUtils.STR(sToFromNumber)
						+ " txt=" + MyUtils.STR(sText));
			return oSendSmsResponse;
		}

		// The type is compared without regard to case, so INTERNAL and internal behave the same. A
		// null type throws from equalsIgnoreCase, because it is dereferenced before any check.
		if (sType.equalsIgnoreCase("internal")) {
			// An internal message addresses a single user with touid. The adteam type uses touids
			// for the recipient value instead.
			sQuery_4all = "?"
					+ "&" + "touid" + "=" + MyUtils.encode(sToFrom)
					+ "&" + "txt" + "=" + MyUtils.encode(sText);
		} else if (sType.equalsIgnoreCase("adteam")) {
			sQuery_4all = "?"
					+ "&" + "touids" + "=" + MyUtils.encode(sToFrom)
					+ "&" + "txt" + "=" + MyUtils.encode(sText);
		} else {

			// For any type other than the two named ones, the message goes between numbers, so an
			// empty from number returns null without a request.
			if (MyUtils.isEmpty(sToFromNumber)) {
				if (MyLog.WARNING)
					MyLog.w(TAG, "sendSms:Invalid Input:to=" + MyUtils.STR(sToFrom)
							+ " from=" + MyUtils.STR(sToFromNumber)
							+ " txt=" + MyUtils.STR(sText));
				return oSendSmsResponse;
			}

			sQuery_4all = "?"
					+ "&" + "to" + "=" + MyUtils.encode(sToFrom)
					+ "&" + "from" + "=" + MyUtils.encode(sToFromNumber)
					+ "&" + "txt" + "=" + MyUtils.encode(sText);
		}

		if (alAttachmentHandles != null && !alAttachmentHandles.isEmpty()) {
			// Attachments repeat the same attach key for each handle, unlike posts and comments,
			// which number them attach1, attach2 and so on. The handles are appended as given.
			for (int i = 1; i <= alAttachmentHandles.size(); i++)
				sQuery_4all += "&" + "attach" + "="
						+ alAttachmentHandles.get(i - 1);
		}

		final String sQuery = sQuery_4all;
		final String sURI = "/urest1.0/sc/sms/send" + sQuery;

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "sendSms:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "sendSms:null RestClient");

			return oSendSmsResponse;
		}

		if (MyLog.DEBUG)
			MyLog.d(TAG, "Authenticating with username=" + sLogin);
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "sendSms:HTTP_ERROR" + ":(" + oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "sendSms:ERROR:" + oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:sendSms:err");

			return oSendSmsResponse;
		}

		oSendSmsResponse = new ScSendSmsResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:sendSms");

		return oSendSmsResponse;
	}

	// /urest1.0/sc/status
	public static ScgetSetStatusResponse getSetStatus(String sLogin, String sPassword, ScStatus params) {

		// This overload takes a status object. A null object is allowed: it is logged, and the
		// bare status path is still requested, which differs from the methods that return early.
		String routine = "getSetStatus";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScgetSetStatusResponse oGetSetStatusResp = null;

		String sURI = "/urest1.0/sc/status";

		if (params == null) {
			if (MyLog.ERROR)
				MyLog.i(TAG, routine + "params empty or null");
		} else {
			// With a non-null status object, JsonUtils.getUri supplies everything after the path.
			sURI += JsonUtils.getUri(params);
		}
		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");
		} else {

			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();

			if (oRest.getResponseCode() != 200) {

				if (oRest.getResponseCode() == 400) {
					if (MyLog.ERROR)
						MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								routine + ":ERROR:"
										+ oRest.getExceptionString());
				}

				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

				return oGetSetStatusResp;
			}
			oGetSetStatusResp = new ScgetSetStatusResponse(oJsonResp);

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		}

		return oGetSetStatusResp;
	}

	/**
	 * The string form puts arg after a question mark verbatim, so the caller passes ready-made
	 * pairs such as a=1&b=2. An empty arg requests the bare path.
	 */
	public static ScgetSetStatusResponse getSetStatus(String sLogin, String sPassword, String arg) {

		String routine = "getSetStatus";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScgetSetStatusResponse oGetSetStatusResp = null;

		String sURI = "/urest1.0/sc/status";

		if (!MyUtils.isEmpty(arg)) {
			sURI += "?" + arg;
		}

		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");
		} else {

			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();

			if (oRest.getResponseCode() != 200) {

				if (oRest.getResponseCode() == 400) {
					if (MyLog.ERROR)
						MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								routine + ":ERROR:"
										+ oRest.getExceptionString());
				}

				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

				return oGetSetStatusResp;
			}
			oGetSetStatusResp = new ScgetSetStatusResponse(oJsonResp);

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		}

		return oGetSetStatusResp;
	}

	// /urest1.0/sc/reachme
	public static ScReachMeResponse getSetReachMe(String sLogin, String sPassword, ScNorrolorMe params) {

		String routine = "getSetReachMe";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScReachMeResponse oReachMeResp = null;

		// As with status, a null params object still sends a request for the bare reachme path,
		// and only the log records that params were absent.
		String sURI = "/urest1.0/sc/reachme";

		if (params == null) {
			if (MyLog.ERROR)
				MyLog.i(TAG, routine + "params empty or null");
		} else {
			sURI += JsonUtils.getUri(params);
		}
		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");
		} else {

			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();

			if (oRest.getResponseCode() != 200) {

				if (oRest.getResponseCode() == 400) {
					if (MyLog.ERROR)
						MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								routine + ":ERROR:"
										+ oRest.getExceptionString());
				}

				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

				return oReachMeResp;
			}
			oReachMeResp = new ScReachMeResponse(oJsonResp);

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		}

		return oReachMeResp;
	}

	public static ScReachMeResponse setSchedule(String sLogin, String sPassword, String params) {

		String routine = "setSchedule";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScReachMeResponse oReachMeResp = null;

		String sURI = "/urest1.0/sc/reachme";

		// Only null is treated as absent. An empty string is still appended, giving
		// /urest1.0/sc/reachme? with an empty query.
		if (params == null) {
			if (MyLog.ERROR)
				MyLog.i(TAG, routine + "params empty or null");
		} else {
			sURI += "?" + params;
		}
		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");
		} else {

			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();

			if (oRest.getResponseCode() != 200) {

				if (oRest.getResponseCode() == 400) {
					if (MyLog.ERROR)
						MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								routine + ":ERROR:"
										+ oRest.getExceptionString());
				}

				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

				return oReachMeResp;
			}
			oReachMeResp = new ScReachMeResponse(oJsonResp);

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		}

		return oReachMeResp;
	}

	public static ScChangePinResponse changePIN(String sLogin, String sPassword, String npin) {

		String routine = "changePIN";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScChangePinResponse oChangePinResp = null;

		String sURI = "/urest1.0/sc/changepin";

		// A null PIN still sends a request for the bare changepin path. Any other value is
		// appended after pin= as given.
		if (npin == null) {
			if (MyLog.ERROR)
				MyLog.i(TAG, routine + "params empty or null");
		} else {
			sURI += "?pin=" + npin;
		}
		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");
		} else {

			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();

			if (oRest.getResponseCode() != 200) {

				if (oRest.getResponseCode() == 400) {
					if (MyLog.ERROR)
						MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								routine + ":ERROR:"
										+ oRest.getExceptionString());
				}

				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

				return oChangePinResp;
			}
			oChangePinResp = new ScChangePinResponse(oJsonResp);

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		}

		return oChangePinResp;
	}

	/**
	 * Logs in by sending the user handle and PIN as encoded query values on the status path, along
	 * with the same optional device and app fields that register sends.
	 */
	public static ScgetSetStatusResponse doLogin(Context context, String sAppStoreReferrer, String sUserHandle, String sPin) {

		if (MyLog.ERROR_LOCAL)
			MyLog.le(TAG, "doLogin:IS IT WORKING?");

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:doLogin");

		ScgetSetStatusResponse oRegResp = null;

		String sAppDomain = ApiConfig.getAppDomain();
		String sAppStore = ApiConfig.getAppStore();
		String sClientVersion = AndroidUtils.getClientVersion(context);
		String sOs = AndroidUtils.getOS(context);
		String sClientId = AndroidUtils.getClientId(context);

		String sManufacturer = Build.MANUFACTURER;
		String sModel = Build.MODEL;
		String sProduct = Build.PRODUCT;
		String sBrand = Build.BRAND;

		// Unlike register, there is no copnum here, and the user is always encoded, with no
		// emulator branch.
		String sQuery = "?appdomain=" + MyUtils.encode(sAppDomain)
				+ "&pin=" + MyUtils.encode(sPin)
				+ "&user=" + MyUtils.encode(sUserHandle);

		if (!MyUtils.isEmpty(sClientId)) {
			sQuery = sQuery + "&hwid=" + MyUtils.encode(sClientId);
		}

		if (!MyUtils.isEmpty(sOs)) {
			sQuery = sQuery + "&os=" + MyUtils.encode(sOs);
		}

		if (!MyUtils.isEmpty(sClientVersion)) {
			sQuery = sQuery + "&cv=" + MyUtils.encode(sClientVersion);
		}

		if (!MyUtils.isEmpty(sAppStore)) {
			sQuery = sQuery + "&as=" + MyUtils.encode(sAppStore);
		}

		if (!MyUtils.isEmpty(sAppStoreReferrer)) {
			sQuery = sQuery + "&asref=" + MyUtils.encode(sAppStoreReferrer);
		}

		if (!MyUtils.isEmpty(sManufacturer)) {
			sQuery = sQuery + "&mfg=" + MyUtils.encode(sManufacturer);
		}

		if (!MyUtils.isEmpty(sModel)) {
			sQuery = sQuery + "&mod=" + MyUtils.encode(sModel);
		}

		if (!MyUtils.isEmpty(sBrand)) {
			sQuery = sQuery + "&bra=" + MyUtils.encode(sBrand);
		}

		if (!MyUtils.isEmpty(sProduct)) {
			sQuery = sQuery + "&prod=" + MyUtils.encode(sProduct);
		}

		String sURI = "/urest1.0/sc/status" + sQuery;

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "doLogin:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "doLogin:null RestClient");

			return oRegResp;
		}

		// No credentials are passed to execute, because the handle and PIN already travel in the
		// query.
		JSONObject oJsonResp = oRest.execute();

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		// This is the only method that separates a 401. It is logged as an authentication warning,
		// while other non-200 codes log as warnings and a 400 logs as an error. All of these
		// return null.
		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "DoLogin:HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else if (oRest.getResponseCode() == 401) {
				if (MyLog.WARNING)
					MyLog.w(TAG, "DoLogin:Auth Error:" + oRest.getExceptionString());
			} else {
				if (MyLog.WARNING)
					MyLog.w(TAG, "DoLogin:ERROR:" + oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:doLogin:err");

			return oRegResp;
		}

		oRegResp = new ScgetSetStatusResponse(oJsonResp);

		if (MyLog.DEBUG)
			MyLog.d(TAG, "m_nLastResponseCode = " + m_nLastResponseCode
					+ "\n" +
					"error code =" + oRegResp.getErrorCode());
		// As in register, the error code read is used only to log REG_ECODE_INTERNAL. Any
		// exception is caught so the parsed response is still returned.
		try {

			int errorcode = oRegResp.getErrorCode();
			if (errorcode == ScConstants.REG_ECODE_INTERNAL && MyLog.WARNING)
				MyLog.w(TAG, "error code=202:" + oRegResp.getErrorMessage());

		} catch (Exception e) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "doLogin:ERROR:setting cid state:" + " "
						+ e.toString());
		}

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:register");

		return oRegResp;
	}

	// /urest1.0/sc/join, /urest1.0/sc/unjoin
	public static ScFollowResponse followFeed(String sLogin, String sPassword, ScFollow params, boolean isfollow) {

		String routine = "followFeed";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScFollowResponse oFollowResponce = null;

		String sURI;
		// The flag picks between the join and unjoin paths. The rest of the request is identical.
		if (isfollow) {
			sURI = "/urest1.0/sc/join";
		} else {
			sURI = "/urest1.0/sc/unjoin";
		}
		// A null params object sends no request and returns null, and no end stamp is written on
		// that path.
		if (params == null) {
			if (MyLog.ERROR)
				MyLog.i(TAG, routine + "params empty or null");
		} else {
			sURI += JsonUtils.getUri(params);
			if (MyLog.VERBOSE)
				MyLog.v(TAG, routine + ":URI:" + sURI);

			RestClient oRest = new RestClient(ApiConfig.getRestServer(),
					ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
					ApiConfig.getRestServerUseGzip(), sURI);
			if (oRest == null) {
				if (MyLog.ERROR)
					MyLog.e(TAG, routine + ":null RestClient");
			} else {

				JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

				m_nLastHttpResponseCode = oRest.getHttpResponseCode();
				m_nLastResponseCode = oRest.getResponseCode();

				if (oRest.getResponseCode() != 200) {

					if (oRest.getResponseCode() == 400) {
						if (MyLog.ERROR)
							MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
									+ oRest.getHttpResponseCode() + "):"
									+ oRest.getExceptionString());
					} else {
						if (MyLog.ERROR)
							MyLog.e(TAG,
									routine + ":ERROR:"
											+ oRest.getExceptionString());
					}

					MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

					return oFollowResponce;
				}
				oFollowResponce = new ScFollowResponse(oJsonResp);

				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

			}
		}

		return oFollowResponce;
	}

	// /urest1.0/sc/tags?feed=<id>,<id>
	public static ScTagResponse getTagList(String sLogin, String sPassword, ArrayList<Integer> feeds) {

		String routine = "getTagList";

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);

		ScTagResponse oTagResponce = null;

		String sURI = "/urest1.0/sc/tags";
		// The feed IDs are written as a plain comma-separated list. For example, feeds 3 and 7
		// give ?feed=3,7, and an empty or null list requests every tag.
		if (feeds != null && !feeds.isEmpty()) {
			String feedlist = "?feed=";
			for (int i : feeds) {
				feedlist += i + ",";
			}
			// drop the trailing comma
			feedlist = feedlist.substring(0, feedlist.length() - 1);
			sURI += feedlist;
		}

		if (MyLog.VERBOSE)
			MyLog.v(TAG, routine + ":URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, routine + ":null RestClient");
		} else {

			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();

			if (oRest.getResponseCode() != 200) {

				if (oRest.getResponseCode() == 400) {
					if (MyLog.ERROR)
						MyLog.e(TAG, routine + ":HTTP_ERROR" + ":("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								routine + ":ERROR:"
										+ oRest.getExceptionString());
				}

				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

				return oTagResponce;
			}
			oTagResponce = new ScTagResponse(oJsonResp);

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);

		}

		return oTagResponce;
	}

	/**
	 * Fetches the VoIP parameters for the account with the login and password, without a query
	 * string.
	 */
	public static ScVoipResponse getVoipParameters(String sLogin, String sPassword) {

		ScVoipResponse oVoipParamsResponse = null;

		String sRoutine = "getVoipParams";
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + sRoutine);

		String sUri = "/urest1.0/sc/voip";
		if (MyLog.VERBOSE)
			MyLog.v(TAG, sRoutine + ":URI:" + sUri);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sUri);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, sRoutine + ":null RestClient");
		} else {

			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();

			if (oRest.getResponseCode() != 200) {

				if (oRest.getResponseCode() == 400) {
					if (MyLog.ERROR)
						MyLog.e(TAG, sRoutine + ":HTTP_ERROR" + ":("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								sRoutine + ":ERROR:"
										+ oRest.getExceptionString());
				}

				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + sRoutine);

				return oVoipParamsResponse;
			}
			oVoipParamsResponse = new ScVoipResponse(oJsonResp);

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + sRoutine);

		}

		return oVoipParamsResponse;
	}

	// forgot password
	public static ScSendPinResponse sendPin(String sEmail) {

		ScSendPinResponse oSendPinResp = null;

		String sRoutine = "pinReset";
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + sRoutine);

		String sUri = "/urest1.0/sc/sendpin";
		// The email address is encoded with Uri.encode and is the only parameter.
		sUri += "?email=" + Uri.encode(sEmail);

		if (MyLog.VERBOSE)
			MyLog.v(TAG, sRoutine + ":URI:" + sUri);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(),
				ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sUri);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, sRoutine + ":null RestClient");
		} else {

			// Null is passed for both login and password, since this request is made for a user
			// who cannot supply them.
			JSONObject oJsonResp = oRest.execute(null, null);

			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();

			if (oRest.getResponseCode() != 200) {

				if (oRest.getResponseCode() == 400) {
					if (MyLog.ERROR)
						MyLog.e(TAG, sRoutine + ":HTTP_ERROR" + ":("
								+ oRest.getHttpResponseCode() + "):"
								+ oRest.getExceptionString());
				} else {
					if (MyLog.ERROR)
						MyLog.e(TAG,
								sRoutine + ":ERROR:"
										+ oRest.getExceptionString());
				}

				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + sRoutine);

				return oSendPinResp;
			}
			oSendPinResp = new ScSendPinResponse(oJsonResp);

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + sRoutine);

		}

		return oSendPinResp;
	}

	/**
	 * @param sLogin
	 * @param sPassword
	 * @param sCID
	 * @return
	 */
	public static ScSetClientIdResponse setCID(String sLogin, String sPassword, String sCID) {

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:setCID");

		ScSetClientIdResponse oSetClientUDIDResp = null;

		// The client ID is appended after cid= as given, with no encoding and no check for empty.
		String sQuery = "?cid=" + sCID;

		final String sURI = "/urest1.0/sc/setcid" + sQuery;

		if (MyLog.VERBOSE)
			MyLog.v(TAG, "setCID:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(),
				ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(),
				ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null) {
			if (MyLog.ERROR)
				MyLog.e(TAG, "setCID:null RestClient");

			return oSetClientUDIDResp;
		}

		if (MyLog.DEBUG)
			MyLog.d(TAG, "setCID:Authenticating!" + " sLogin=" + sLogin);
		// The login and password authenticate the call that records the client ID against this
		// account.
		final JSONObject oJsonResp = oRest.execute(sLogin, sPassword);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200) {

			if (oRest.getResponseCode() == 400) {
				if (MyLog.ERROR)
					MyLog.e(TAG, "setCID:HTTP_ERROR" + ":("
							+ oRest.getHttpResponseCode() + "):"
							+ oRest.getExceptionString());
			} else {
				if (MyLog.ERROR)
					MyLog.e(TAG, "setCID:ERROR:"
							+ oRest.getExceptionString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setCID:err");

			return oSetClientUDIDResp;
		}

		oSetClientUDIDResp = new ScSetClientIdResponse(oJsonResp);

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setCID");

		return oSetClientUDIDResp;
	}

	/**
	 * Runs one directory request with fixed credentials and null params, so the bare directory
	 * path is requested. The result is discarded.
	 */
	public static void main(String[] args) {
		final String login = "tester@mail.example";
		final String pass = "PIN_PLACEHOLDER";

		getDirectoryList(login, pass, null);
	}

}
