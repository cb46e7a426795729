/*
 * Builds and sends the requests of a REST service under /urest1.0/vr: registration, event feed,
 * outdial, status settings, activity, SMS threads, notes, customers, settings, number verification
 * and file upload. Each request method puts a path and query string into one URI. It creates a
 * RestClient from the server, port, SSL and gzip values in ApiConfig and runs it, with the
 * caller's login and password everywhere except register. The two codes the client reports go into
 * static fields shared by all methods, which getLastHttpResponseCode and getLastResponseCode
 * expose. A response code of 200 leads to the JSON reply being wrapped in a typed response object;
 * any other outcome makes the method return null or false after logging. MyUtils.TimeStamp markers
 * surround each request, and several overloads only fill in defaults and delegate to a fuller
 * method.
 */
package com.norrolor.api.vr;

import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolor.api.ApiConfig;
import com.norrolor.api.ExcludeSettings;
import com.norrolor.api.MySettings;
import com.norrolor.net.RestClient;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, and the two code fields below are the only values
 * kept from one call to the next.
 */
public class VRRequest
{

	/**
	 * Log tag passed to every MyLog call in this class.
	 */
	private static final String VRReq = "VRReq";

	/**
	 * HTTP code reported by the RestClient of the most recent request that reached execute.
	 * Methods that return early on empty input or a missing file leave the previous value in
	 * place.
	 */
	private static int	m_nLastHttpResponseCode	= 0;
	/**
	 * Response code from the same RestClient. This is the value the methods compare with 200 and
	 * 400 to choose between success and failure; saveSettings also tests the HTTP code above.
	 */
	private static int	m_nLastResponseCode		= 0;

	/**
	 * Registers the client id with the service
	 * @param sNumber - register number - may be null
	 * @param prefNum - preferred outdial number
	 * @param sAppStoreReferrer - source of app install
	 */
	public static VRRegisterResponse register(String sAppDomain, String sAppStore, String sNumber, String sClientVersion, String sClientId, String sOs, String prefNum,
			String sAppStoreReferrer)
	{

		// BEGIN and END markers go to the timestamp log around the request. Most failure paths add
		// an err suffix to the END marker.
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:register");

		// set query params
		String sManufacturer = Build.MANUFACTURER;
		String sModel = Build.MODEL;
		String sProduct = Build.PRODUCT;
		String sBrand = Build.BRAND;

		// Each value passes through MyUtils.STR and then MyUtils.encode, except appdomain, which
		// passes through STR only and is not encoded. The parameters always appear in this fixed
		// order, starting with ?appdomain=.
		String sQuery = "?appdomain=" + MyUtils.STR(sAppDomain) + "&pnum=" + MyUtils.encode(MyUtils.STR(sNumber)) + "&client=" + MyUtils.encode(MyUtils.STR(sClientVersion)) + "&os="
				+ MyUtils.encode(MyUtils.STR(sOs)) + "&cid=" + MyUtils.encode(MyUtils.STR(sClientId)) + "&as=" + MyUtils.encode(MyUtils.STR(sAppStore)) +
				// extra device info
				"&mfg=" + MyUtils.encode(MyUtils.STR(sManufacturer)) + "&mod=" + MyUtils.encode(MyUtils.STR(sModel)) + "&bra=" + MyUtils.encode(MyUtils.STR(sBrand)) + "&prod="
				+ MyUtils.encode(MyUtils.STR(sProduct));

		// The preferred number is appended only when non-empty. Unlike the values above it is
		// concatenated without encoding, so it must already be valid inside a query string.
		if (!MyUtils.isEmpty(prefNum))
		{
			sQuery += "&preferred=" + prefNum;
		}
		// The install referrer is optional, and it is encoded the same way as the base parameters
		// when present.
		if (!MyUtils.isEmpty(sAppStoreReferrer))
		{
			sQuery += "&asref=" + MyUtils.encode(MyUtils.STR(sAppStoreReferrer));
		}

		// The path and query are joined into one string, which RestClient receives whole. No
		// credentials are attached to this request.
		String sURI = "/urest1.0/vr/register" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "reg:URI:" + sURI);

		// Built from the same four ApiConfig values as every other request in this class; only the
		// URI differs.
		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "register:null RestClient");
			return null;
		}

		// The no-argument execute sends no login or password. This differs from every
		// authenticated call below.
		JSONObject oJsonResp = oRest.execute();
		// Both codes are copied into the shared fields before any check, so a caller that gets
		// null back can still read why through the static getters.
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		// Only a response code of 200 counts as success. A 400 logs the HTTP code together with
		// the exception text, any other code logs only the exception text, and both return null.
		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "Register:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "Register:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:register:err");
			return null;
		}
		else
		{

			// The wrapper is built from whatever JSON execute returned. Its error code is a field
			// of the reply and is separate from the transport codes stored above.
			VRRegisterResponse oRegResp = new VRRegisterResponse(oJsonResp);

			if (MyLog.DEBUG)
				MyLog.d(VRReq, "m_nLastResponseCode = " + m_nLastResponseCode + "\nerror code =" + oRegResp.getErrorCode());

			/*
			 * Error code 202 is only logged as a warning
			 */
			try
			{
				// With error code 202 the method still returns the response object, so the caller
				// must read the error code itself to tell this case apart from a plain success.
				if (oRegResp.getErrorCode() == 202)
				{
					if (MyLog.WARNING)
						MyLog.w(VRReq, "error code=202:" + oRegResp.getErrorMessage());
				}
			}
			catch (Exception ex)
			{
				// Any exception while reading the error code or message is logged and swallowed.
				// The response is still returned after it.
				if (MyLog.ERROR)
					MyLog.e(VRReq, "Register:ERROR:setting cid state: " + ex.toString());
			}

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:register");

			return oRegResp;

		}

	}

	// get the constructed event feed(url+key) required to subscribe to that
	// event feed
	public static VREventFeedResponse getEventFeed(String sLogin, String sPwd)
	{
		// Asks the eventurl endpoint for the feed details with no query string. The reply is
		// wrapped as a VREventFeedResponse.
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getEventUrl");

		String sURI = "/urest1.0/vr/eventurl";
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "getEventUrl:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "setRegId:null RestClient");
			return null;
		}

		// Login and password go to execute rather than into the URI. Every authenticated method
		// below passes its credentials the same way.
		JSONObject oJsonResp = oRest.execute(sLogin, sPwd);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getEvtFeed:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getEvtFeed:ERROR:" + oRest.getExceptionString());
			}
			// This failure path logs the same END marker as the success path, without an err
			// suffix.
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getEvtFeed");
			return null;
		}
		else
		{
			VREventFeedResponse oResponse = new VREventFeedResponse(oJsonResp);

			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getEvtFeed");

			return oResponse;
		}
	}

	public static VROutdialResponse outdial(String sLogin, String sPassword, String sNumber)
	{
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:outdial");

		VROutdialResponse oResponse = null;

		// The number is concatenated without encoding, so it must already be valid in a query
		// string. For 5551234 the URI becomes /urest1.0/vr/outdialprep?dial=5551234.
		String sQuery = "?dial=" + sNumber;

		String sURI = "/urest1.0/vr/outdialprep" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "outdial:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "outdial:null RestClient");
			return null;
		}

		// Only the user name reaches the debug log; the PIN is printed as asterisks.
		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		// This execute overload passes the outdial connection and socket timeouts from ApiConfig.
		// Most other calls use the two-argument form, which takes no timeouts.
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword, ApiConfig.getOutdialNetConnTo(), ApiConfig.getOutdialNetSockTo());
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "outdial:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "outdial:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:outdial:err");
			return null;
		}
		else
		{
			// On a 200 response code the JSON is wrapped as a VROutdialResponse. Otherwise
			// oResponse stays null.
			oResponse = new VROutdialResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:outdial");
		}

		return oResponse;

	}

	public static VRStatusResponse serviceSettingsStatus(String sLogin, String sPassword, String sEmail)
	{

		// Stays null unless the request succeeds. The single return at the end then hands back
		// either null or the parsed status.
		VRStatusResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:ServSetStatu");

		// A null email sends no query, so the call only reads status. Any non-null email, even an
		// empty one, is encoded with Uri.encode and sent as vmemail.
		String sQuery = "";
		if (sEmail != null)
			sQuery = "?vmemail=" + Uri.encode(sEmail);

		String sURI = "/urest1.0/vr/status" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "ServSetStat:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "ServSetStat:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "ServSetStat:Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "ServSetStat:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "ServSetStat:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:ServSetStat:err");
			return null;
		}
		else
		{
			// The reply is wrapped as a VRStatusResponse. The set methods below that post to the
			// same status endpoint return the same type.
			oResponse = new VRStatusResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:ServSetStat");
		}

		return oResponse;

	}

	public static VRStatusResponse setAltEmail(String sLogin, String sPassword, String sEmail)
	{

		VRStatusResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:setAltEmail");

		// Same status endpoint as serviceSettingsStatus, but the parameter is named email instead
		// of vmemail. A null email sends a bare status request.
		String sQuery = "";
		if (sEmail != null)
			sQuery = "?email=" + Uri.encode(sEmail);

		String sURI = "/urest1.0/vr/status" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "setAltEmail:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "setAltEmail:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "outdial:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "outdial:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setAltEmail:err");
			return null;
		}
		else
		{
			// Parsed exactly like serviceSettingsStatus, so callers read the outcome from the same
			// VRStatusResponse fields.
			oResponse = new VRStatusResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setAltEmail");
		}

		return oResponse;

	}

	public static VRStatusResponse setPreNotes(String sLogin, String sPassword, String[] notes)
	{

		VRStatusResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:setPreNotes");

		String sQuery = "";
		// A null array sends no prenotes parameter at all, while an empty array sends prenotes
		// with an empty value. The server sees these as two different requests.
		if (notes != null)
		{
			// The empty case produces the same prefix the loop starts from. With no elements the
			// loop would add nothing to it.
			if (notes.length == 0)
			{
				sQuery = "?prenotes=";
			}
			else
			{
				sQuery = "?prenotes=";
				// Each note is encoded on its own and the results are joined with raw commas. A
				// comma inside a note is encoded and cannot be taken for a separator: {"a,b","c"}
				// gives ?prenotes=a%2Cb,c.
				for (int i = 0; i < notes.length; i++)
				{
					String s = notes[i];
					sQuery += Uri.encode(s);
					// No comma follows the last element. Three notes therefore yield two
					// separators.
					if (i < notes.length - 1)
					{
						sQuery += ",";
					}
				}
			}
		}

		String sURI = "/urest1.0/vr/status" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "serviceSettingsStatus:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "setPreNotes:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "outdial:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "setPreNotes:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setPreNotes:err");
			return null;
		}
		else
		{
			oResponse = new VRStatusResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setPreNotes");
		}

		return oResponse;

	}

	/**
	 * Differs from setTimeZone below in that the dst flag is always added, even when no offset is
	 * given.
	 */
	public static VRStatusResponse setTimezone(String sLogin, String sPassword, String offset, boolean dst)
	{
		VRStatusResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:setTimezone");

		String sQuery = "";
		// The offset goes into tz unencoded, so it must already be valid in a query string.
		if (offset != null)
			sQuery = "?tz=" + offset;

		// dst is sent as 1 or 0, and the separator depends on whether tz was added. A null offset
		// with dst true gives ?dst=1; offset 120 with dst false gives ?tz=120&dst=0.
		sQuery += (sQuery.isEmpty() ? "?" : "&") + "dst=" + (dst ? 1 : 0);

		String sURI = "/urest1.0/vr/status" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "serviceSettingsStatus:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "setPreNotes:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "setTimezone:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "setTimezone:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setTimezone:err");
			return null;
		}
		else
		{
			oResponse = new VRStatusResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setTimezone");
		}

		return oResponse;
	}

	/**
	 * Sends only tz and no dst flag, so the server gets one parameter instead of two.
	 */
	public static VRStatusResponse setTimeZone(String sLogin, String sPassword, String zone)
	{
		VRStatusResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:setTimeZone");

		String sQuery = "";
		// The zone goes in unencoded. A null zone sends a bare status request, the same URI and
		// credentials as serviceSettingsStatus with a null email.
		if (zone != null)
			sQuery = "?tz=" + zone;

		String sURI = "/urest1.0/vr/status" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "setTimeZone:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "setTimeZone:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "setTimeZone:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "setTimeZone:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setTimeZone:err");
			return null;
		}
		else
		{
			oResponse = new VRStatusResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:setTimeZone");
		}

		return oResponse;
	}

	public static VRActivityListResponse getActivityList(String sLogin, String sPassword, String sStartTimeISO8601, String sTypes)
	{

		VRActivityListResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getActivityList");

		// The base path gets up to two optional parts. With neither present the request has no
		// query string.
		String sURI = "/urest1.0/vr/activity";

		/*
		 * Optionally set query params
		 */
		String sSeparator = "?";
		// An encoded start time becomes the first parameter. The separator then changes to & so
		// that sTypes joins correctly whether or not a start time was given.
		if (MyUtils.notEmpty(sStartTimeISO8601))
		{
			sURI += sSeparator + "start=" + MyUtils.encode(sStartTimeISO8601);
			sSeparator = "&";
		}

		if (MyUtils.notEmpty(sTypes))
		{
			// sTypes is appended as-is, with no parameter name and no encoding. The caller
			// supplies the whole fragment; for a start time and types t, the URI ends in
			// ?start=...&t.
			sURI += sSeparator + sTypes;
		}

		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "getActivityList:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "getActivityList:null RestClient");
			return null;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "ActivityList:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "ActivityList:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getActivityList:err");
			return null;
		}
		else
		{
			// The activity list JSON is wrapped as a VRActivityListResponse, the same type
			// getActivity returns for one item.
			oResponse = new VRActivityListResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getGrpList");
		}

		return oResponse;

	}

	public static VRActivityListResponse getActivity(String sLogin, String sPassword, String sActivityId)
	{

		VRActivityListResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getActivity aid=" + MyUtils.STR(sActivityId));

		String sURI = "/urest1.0/vr/activity";
		// An empty id returns null before any client is built, leaving the last response codes
		// unchanged.
		if (MyUtils.isEmpty(sActivityId))
		{
			if (MyLog.WARNING)
				MyLog.w(VRReq, "getActivity invalid aid");
			return null;
		}

		/*
		 * add query params to URI
		 */
		sURI += "?aid=" + MyUtils.encode(sActivityId);
		// The format parameter is fixed as amr; this method offers no way to request another
		// format.
		sURI += "&fmt=amr";

		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "getActivity:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "getActivity:null RestClient");
			return null;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "Activity:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "Activity:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getActivity:err");
			return null;
		}
		else
		{
			// A single activity is parsed with the same list response type as getActivityList, so
			// callers read it as a one-element list.
			oResponse = new VRActivityListResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getActivity");
		}

		return oResponse;

	}

	/**
	 * get sms heads - Note: "heads" are sms threads
	 */
	public static VRSmsThreadsResponse getSmsThreads(String sLogin, String sPassword, String sTouchedSince)
	{
		VRSmsThreadsResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getSmsThreadsResp touchedSince=" + MyUtils.STR(sTouchedSince));

		String sURI = "/urest1.0/vr/sms/threads";
		// Without a touched value the request asks for the threads with no filter. With one, the
		// value is encoded and sent as touched.
		if (MyUtils.notEmpty(sTouchedSince))
		{
			sURI += "?touched=" + MyUtils.encode(sTouchedSince);
		}

		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "getSmsThreadsResp:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "getSmsThreadsResp:null RestClient");
			return null;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getSmsThreadsResp:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				// Non-400 failures here log at warning level, not error level like the other
				// methods.
				if (MyLog.WARNING)
					MyLog.w(VRReq, "getSmsThreadsResp:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getSmsThreadsResp:err");
			return null;
		}
		else
		{
			oResponse = new VRSmsThreadsResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getSmsThreadsResp");
		}

		return oResponse;
	}

	/**
	 * Passes iMax -1 so the full overload leaves max out, and null id and start time so those are
	 * left out too. The URI is then just the encoded thread number.
	 */
	public static VRSmsThreadResponse getSmsThread(String sLogin, String sPassword, String sThreadNumber)
	{
		int iMax = -1;
		String sThreadId = null;
		String sStartTime = null;

		VRSmsThreadResponse oResponse = getSmsThread(sLogin, sPassword, sThreadNumber, iMax, sThreadId, sStartTime);
		return oResponse;

	}

	/**
	 * True when the server read the thread, which marks it read.
	 */
	public static boolean markSmsThreadAsRead(String sLogin, String sPassword, String sThreadNumber, String sThreadType)
	{
		// Delegates with iMax 0 and the flag set to true. Because the full overload adds max for
		// any value of 0 or more, the request carries max=0.
		boolean bMarkThreadAsRead = true;
		int iMax = 0;
		String sThreadId = null;
		String sStartTime = null;

		VRSmsThreadResponse oResponse = getSmsThread(sLogin, sPassword, sThreadNumber, iMax, sThreadId, sStartTime, bMarkThreadAsRead);
		// A failed request (null) and a reply whose success flag is false both give false.
		return (oResponse != null && oResponse.getSuccess());
	}

	public static VRSmsThreadResponse getSmsThread(String sLogin, String sPassword, String sThreadNumber, int iMax, String sThreadId, String sStartTime)
	{
		// Fixes the mark-as-read flag to false and forwards all other arguments unchanged.
		boolean bMarkThreadAsRead = false;
		VRSmsThreadResponse oResponse = getSmsThread(sLogin, sPassword, sThreadNumber, iMax, sThreadId, sStartTime, bMarkThreadAsRead);
		return oResponse;
	}

	public static VRSmsThreadResponse getSmsThread(String sLogin, String sPassword, String sThreadNumber, int iMax, String sThreadId, String sStartTime, boolean bMarkThreadAsRead)
	{

		VRSmsThreadResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getSmsThreadResp number=" + sThreadNumber);

		String sURI = "/urest1.0/vr/sms/thread/";
		// An empty number returns null before any request, leaving the last codes unchanged.
		if (MyUtils.isEmpty(sThreadNumber))
		{
			if (MyLog.WARNING)
				MyLog.w(VRReq, "getSmsThread:missing threadId");
			return null;
		}
		else
		{
			// The number is trimmed and encoded into the path, not the query; for 5551234 the path
			// is /urest1.0/vr/sms/thread/5551234.
			sURI += MyUtils.encode(sThreadNumber.trim());
		}

		String sDelim = "?";
		// max is added for any value of 0 or more, so -1 leaves it out. iMax 20 with id abc and no
		// start time gives ?max=20&id=abc.
		if (iMax >= 0)
		{
			sURI += sDelim + "max=" + iMax;
			sDelim = "&";
		}
		// The id is trimmed and encoded and joins with ? or & depending on whether max came first.
		if (MyUtils.notEmpty(sThreadId))
		{
			sURI += sDelim + "id=" + MyUtils.encode(sThreadId.trim());
			sDelim = "&";
		}
		if (MyUtils.notEmpty(sStartTime))
		{
			// starttime is always the last possible parameter, so sDelim does not need updating
			// after it.
			sURI += sDelim + "starttime=" + MyUtils.encode(sStartTime.trim());
		}

		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "getSmsThread:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "getSmsThread:null RestClient");
			return null;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getSmsThread:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getSmsThread:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getSmsThread:err");
			return null;
		}
		else
		{
			// The thread JSON is wrapped as a VRSmsThreadResponse. markSmsThreadAsRead reads its
			// success flag.
			oResponse = new VRSmsThreadResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getSmsThreads");
		}

		return oResponse;

	}

	/**
	 * Builds the same thread path as getSmsThread, but appends the trimmed number without encoding
	 * and adds no query parameters.
	 */
	public static VRSmsThreadResponse getSmsThreadaaaa(String sLogin, String sPassword, String sThreadNumber)
	{

		VRSmsThreadResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getSmsThreadResp number=" + sThreadNumber);

		String sURI = "/urest1.0/vr/sms/thread/";
		// An empty number returns null with no log entry, unlike getSmsThread.
		if (MyUtils.isEmpty(sThreadNumber))
		{
			return null;
		}

		sThreadNumber = sThreadNumber.trim();
		sURI += sThreadNumber;

		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "getSmsThreadResp:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "getSmsThreadResp:null RestClient");
			return null;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getSmsThreadResp:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getSmsThreadResp:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getSmsThreadResp:err");
			return null;
		}
		else
		{
			oResponse = new VRSmsThreadResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getSmsThreadsResp");
		}

		return oResponse;

	}

	public static VRNotesResponse getNotes(String sLogin, String sPassword)
	{
		// Delegates with zero counts and null filters.
		int iMax = 0;
		String sAddrBkId = null;
		String sActId = null;
		String sColor = null;
		int iStart = 0;

		VRNotesResponse oResponse = getNotes(sLogin, sPassword, iMax, sAddrBkId, sActId, sColor, iStart);
		return oResponse;

	}

	public static VRNotesResponse getNotes(String sLogin, String sPassword, int iMax, String sAddrBkId, String sActId, String sColor, int iStart)
	{
		VRNotesResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getNotes");

		// The notes request carries no query string.
		String sURI = "/urest1.0/vr/notes";
		/**
		 * TODO: add params
		 */
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "getNotes:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "getNotes:null RestClient");
			return null;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getNotes:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getNotes:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getNotes:err");
			return null;
		}
		else
		{
			// The notes JSON is wrapped as a VRNotesResponse whatever values were passed in.
			oResponse = new VRNotesResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getGrpList");
		}

		return oResponse;

	}

	/**
	 * Sends txt, aid and color to the note endpoint. The activity id is concatenated as given, so
	 * a null id is sent as the text null.
	 */
	public static VRCreateUpdateNoteResponse createNote(String sLogin, String sPassword, String sTxt, String sActivityID, int iColor)
	{
		VRCreateUpdateNoteResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:outdial");
		// The text is encoded, the activity id is not. The leading "?&" leaves an empty first
		// parameter.
		String sQuery = "?&txt=" + MyUtils.encode(sTxt) + "&aid=" + sActivityID + "&color=" + iColor;

		String sURI = "/urest1.0/vr/note" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "createNote:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "createNote:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createNote:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createNote:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createNote:err");
			return null;
		}
		else
		{
			// Every note creation overload wraps its reply as VRCreateUpdateNoteResponse, so
			// callers handle them alike.
			oResponse = new VRCreateUpdateNoteResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createNote");
		}

		return oResponse;

	}

	public static VRCreateUpdateNoteResponse createNote(String sLogin, String sPassword, VRNote note)
	{
		VRCreateUpdateNoteResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:outdial");
		// The note text is encoded; a null text is sent empty.
		StringBuffer sQ = new StringBuffer("?&txt=" + MyUtils.encode(note.getTxt()));

		// aid is added only when the note has an activity id, and abid only when its address book
		// id is nonzero, so zero means no abid parameter.
		if (!MyUtils.isEmpty(note.getActivityId()))
		{
			sQ.append("&aid=" + note.getActivityId());
		}
		if (note.getAddrBkId() != 0)
		{
			sQ.append("&abid=" + note.getAddrBkId());
		}
		// color is always sent, whatever its value.
		sQ.append("&color=" + note.getColor());

		String sCallType = note.getCallType();
		String sTNum = note.getTNum();
		// When both call type and tnum are set, the call type is appended as another aid
		// parameter, followed by tnum. Both values are concatenated without encoding.
		if (MyUtils.notEmpty(sCallType) && MyUtils.notEmpty(sTNum))
		{
			sQ.append("&aid=" + sCallType + "&tnum=" + sTNum);
		}

		String sQuery = sQ.toString();

		String sURI = "/urest1.0/vr/note" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "createNote:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "createNote:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createNote:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createNote:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createNote:err");
			return null;
		}
		else
		{
			oResponse = new VRCreateUpdateNoteResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createNote");
		}

		return oResponse;

	}

	/**
	 * Sends aid and abid unconditionally, so iAddrbkId 0 goes out as abid=0. The VRNote overload
	 * leaves abid out for zero instead.
	 */
	public static VRCreateUpdateNoteResponse createNote(String sLogin, String sPassword, String sTxt, String sCallId, int iAddrbkId, int iColor)
	{
		VRCreateUpdateNoteResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:createNote");
		String sQuery = "?&txt=" + MyUtils.encode(sTxt) + "&aid=" + sCallId + "&abid=" + iAddrbkId + "&color=" + iColor;

		String sURI = "/urest1.0/vr/note" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "createNote:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "createNote:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createNote:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createNote:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createNote:err");
			return null;
		}
		else
		{
			oResponse = new VRCreateUpdateNoteResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createNote");
		}

		return oResponse;

	}

	/**
	 * Adds tnum after color. A null sTNum or sActivityID is concatenated as the text null, because
	 * Java string concatenation renders null that way.
	 */
	public static VRCreateUpdateNoteResponse createNote(String sLogin, String sPassword, String sTxt, String sActivityID, int iColor, String sTNum)
	{
		VRCreateUpdateNoteResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:outdial");
		String sQuery = "?&txt=" + MyUtils.encode(sTxt) + "&aid=" + sActivityID + "&color=" + iColor + "&tnum=" + sTNum;

		String sURI = "/urest1.0/vr/note" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "createNote:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "createNote:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createNote:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createNote:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createNote:err");
			return null;
		}
		else
		{
			oResponse = new VRCreateUpdateNoteResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createNote");
		}

		return oResponse;

	}

	public static VRCreateUpdateNoteResponse deleteNote(String sLogin, String sPassword, String sNoteId)
	{
		VRCreateUpdateNoteResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:deleteNote");
		// The note id follows ?= with no parameter name and without encoding. For id 42 the URI
		// ends in /urest1.0/vr/note?=42.
		String sQuery = "?=" + sNoteId;

		String sURI = "/urest1.0/vr/note" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "deleteNote:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "deleteNote:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "deleteNote:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "deleteNote:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:deleteNote:err");
			return null;
		}
		else
		{
			// The reply uses the same response type as note creation.
			oResponse = new VRCreateUpdateNoteResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateDeleteNote");
		}

		return oResponse;

	}

	public static VRSMSThreadDeleteResponse deleteSMS(String sLogin, String sPassword, String sThreadId)
	{
		VRSMSThreadDeleteResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "deleteSMS");
		// The thread id becomes a path segment without encoding. For id 7 the URI is
		// /urest1.0/vr/sms/delete/7.
		String sQuery = sThreadId;

		String sURI = "/urest1.0/vr/sms/delete/" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "deleteSMS:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "deleteSMS RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "deleteNote:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "deleteNote:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:deleteNote:err");
			return null;
		}
		else
		{
			// The reply is wrapped as a VRSMSThreadDeleteResponse, and the caller reads the
			// outcome from it.
			oResponse = new VRSMSThreadDeleteResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:deleteSMS");
		}

		return oResponse;

	}

	public static VRDeleteActResponse deleteActivities(String sLogin, String sPassword, ArrayList<String> asActivityIds)
	{
		VRDeleteActResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:deleteNote");

		// The URI stays fixed; the ids travel in the pair list built below rather than in the
		// query string.
		String sURI = "/urest1.0/vr/activity/hide";
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "deleteActivities:URI:" + sURI);

		// Each id becomes its own aid name-value pair, in list order; duplicates are kept. An
		// empty list produces an empty pair list and still sends the request.
		List<NameValuePair> listNvp = new ArrayList<NameValuePair>();
		for (String sActivityId : asActivityIds)
		{
			listNvp.add(new BasicNameValuePair("aid", sActivityId));
		}

		// This constructor overload also takes the pair list. RestClient decides how the pairs are
		// sent.
		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI, listNvp);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "deleteNote:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "deleteNote:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "deleteNote:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:deleteNote:err");
			return null;
		}
		else
		{
			oResponse = new VRDeleteActResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateDeleteNote");
		}

		return oResponse;

	}

	public static VRSendSmsResponse sendSms(String sLogin, String sPassword, String sNumberTo, String sNumberFrom, String sTxt, ArrayList<String> alAttachmentHandles)

	{
		VRSendSmsResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:sendSms");

		// To, from and text must all be non-empty. Otherwise a warning with the three values is
		// logged and null is returned without a request.
		if (MyUtils.isEmpty(sNumberTo) || MyUtils.isEmpty(sNumberFrom) || MyUtils.isEmpty(sTxt))
		{
			if (MyLog.WARNING)
				MyLog.w(VRReq, "sendSms:Invalid Input:to=" + MyUtils.STR(sNumberTo) + " from=" + MyUtils.STR(sNumberFrom) + " txt=" + MyUtils.STR(sTxt));
			return null;
		}

		// The three required values are each encoded before they are joined into the query.
		String sQuery = "?&" + "to=" + MyUtils.encode(sNumberTo) + "&from=" + MyUtils.encode(sNumberFrom) + "&txt=" + MyUtils.encode(sTxt);

		/**
		 * add optional attachments
		 */
		if (alAttachmentHandles != null && !alAttachmentHandles.isEmpty())
		{
			// The loop counts from 1 and reads index i - 1, so each handle is appended once, in
			// list order, as its own unencoded attach parameter. Handles h1 and h2 add
			// &attach=h1&attach=h2.
			for (int i = 1; i <= alAttachmentHandles.size(); i++)
			{

				sQuery += "&attach=" + alAttachmentHandles.get(i - 1);
			}
		}

		String sURI = "/urest1.0/vr/sms/send" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "sendSms:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "sendSms:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "sendSms:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "sendSms:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:sendSms:err");
			return null;
		}
		else
		{
			oResponse = new VRSendSmsResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:sendSms");
		}

		return oResponse;

	}

	public static VRCustomersResponse getCustomers(String sLogin, String sPassword, int iMax, String sAddrBkId, String sLastSync)
	{
		VRCustomersResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getCustomers");

		// The customers request carries no query string.
		String sURI = "/urest1.0/vr/customers";
		/**
		 * TODO add params
		 */
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "getCustomers:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "getCustomers:null RestClient");
			return null;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getCustomers:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				// Non-400 failures here also log the login name next to the exception text.
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getCustomers:ERROR:" + oRest.getExceptionString() + " Login=" + MyUtils.STR(sLogin));
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getCustomers:err");
			return null;
		}
		else
		{
			oResponse = new VRCustomersResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getCustomers");
		}

		return oResponse;

	}

	public static VRCreateUpdateCustomerResponse updateCustomerFavorite(String sLogin, String sPassword, int iAddrbkId, boolean bFavorite)

	{
		VRCreateUpdateCustomerResponse oResponse = null;

		String sFavorite;
		// The boolean is sent as y or n.
		if (bFavorite)
		{
			sFavorite = "y";
		}
		else
		{
			sFavorite = "n";
		}

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:updateCustomerFavorite");
		// abid is sent even when it is zero.
		String sQuery = "?&abid=" + iAddrbkId + "&favorite=" + sFavorite;

		String sURI = "/urest1.0/vr/customer" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "updateCustomerFavorite:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "updateCustomerFavorite:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "updateCustomerFavorite:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "updateCustomerFavorite:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateCustomerFavorite:err");
			return null;
		}
		else
		{
			oResponse = new VRCreateUpdateCustomerResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:updateCustomerFavorite");
		}

		return oResponse;

	}

	/**
	 * Reads the settings endpoint with no query. saveSettings writes to the same path with a query
	 * built from MySettings.
	 */
	public static VRSettingsResponse getSettings(String sLogin, String sPassword)
	{
		VRSettingsResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:getCustomers");

		String sURI = "/urest1.0/vr/settings";
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "getCustomers:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "getCustomers:null RestClient");
			return null;
		}

		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getCustomers:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "getCustomers:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getCustomers:err");
			return null;
		}
		else
		{
			// The reply is wrapped as a VRSettingsResponse. saveSettings parses the same type to
			// read back what the server stored.
			oResponse = new VRSettingsResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:getCustomers");
		}

		return oResponse;

	}

	public static VRCreateUpdateCustomerResponse createUpdateCustomer(String sLogin, String sPassword, VRCustomer cust)
	{
		VRCreateUpdateCustomerResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:outdial");
		// The query starts as a lone ? and every field appends with a leading &. The result looks
		// like ?&abid=5&favorite=n, or just ? for a null customer.
		StringBuffer sb = new StringBuffer("?");
		if (cust != null)
		{
			// abid is left out when it is zero or when the customer's state is 3, so such a
			// customer is sent without an id.
			if (cust.getAbId() != 0 && cust.getState() != 3)
			{
				sb.append("&abid=" + cust.getAbId());
			}

			// fileas is skipped when empty. Last and first names are sent whenever they are
			// non-null, so an empty name goes out as an empty value.
			if (!MyUtils.isEmpty(cust.getFileAs()))
			{
				sb.append("&fileas=" + Uri.encode(cust.getFileAs()));
			}

			if (cust.getLastName() != null)
			{
				sb.append("&lastname=" + Uri.encode(cust.getLastName()));
			}

			if (cust.getFirstName() != null)
			{
				sb.append("&firstname=" + Uri.encode(cust.getFirstName()));
			}

			String fav;
			// Zero maps to n and any other value maps to y.
			if (cust.getFavorite() == 0)
				fav = "n";
			else
				fav = "y";
			sb.append("&favorite=" + fav);

			// Each phone list is passed through MyUtils.cleanPhoneNumber, and entries that come
			// out empty are dropped. Every kept number becomes its own repeated key, such as
			// mobile=...&mobile=...
			ArrayList<String> num = cust.getMobile();
			for (String s : num)
			{
				s = MyUtils.cleanPhoneNumber(s);
				if (!MyUtils.isEmpty(s))
					sb.append("&mobile=" + Uri.encode(s));
			}
			// Work, home and other follow the same clean-and-skip rule as mobile, in that fixed
			// order.
			for (String s : cust.getWork())
			{
				s = MyUtils.cleanPhoneNumber(s);
				if (!MyUtils.isEmpty(s))
					sb.append("&work=" + Uri.encode(s));
			}
			for (String s : cust.getHome())
			{
				s = MyUtils.cleanPhoneNumber(s);
				if (!MyUtils.isEmpty(s))
					sb.append("&home=" + Uri.encode(s));
			}
			for (String s : cust.getOther())
			{
				s = MyUtils.cleanPhoneNumber(s);
				if (!MyUtils.isEmpty(s))
					sb.append("&other=" + Uri.encode(s));
			}
		}

		String sQuery = sb.toString();

		String sURI = "/urest1.0/vr/customer" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "createCustomer:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "createCustomer:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createCust:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createCust:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createCust:err");
			return null;
		}
		else
		{
			oResponse = new VRCreateUpdateCustomerResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createCust");
		}

		return oResponse;

	}

	/**
	 * Sends the customer's abid with an empty fileas to the same customer endpoint
	 * createUpdateCustomer uses, and reports the outcome as a boolean.
	 */
	public static boolean deleteCustomer(String sLogin, String sPassword, VRCustomer cust)
	{
		VRCreateUpdateCustomerResponse oCreateCustResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:outdial");
		StringBuffer sb = new StringBuffer("?");
		if (cust != null)
		{
			if (cust.getAbId() != 0)
			{
				sb.append("&abid=" + cust.getAbId());
			}
			// fileas is always sent empty for a non-null customer. A zero abid is left out, and a
			// null customer sends just ?.
			sb.append("&fileas=");
		}

		String sQuery = sb.toString();

		String sURI = "/urest1.0/vr/customer" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "createCustomer:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "createCustomer:null RestClient");
			return false;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "deleteCustomer:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "deleteCustomer:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:deleteCustomer:err");
			return false;
		}
		else if (oRest.getResponseCode() == 200 || oRest.getResponseCode() == 300)
		{
			oCreateCustResponse = new VRCreateUpdateCustomerResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createCust");
			// Returns the success flag of the parsed reply. Every failed request returns false
			// instead.
			return (oCreateCustResponse != null) ? (oCreateCustResponse.getSuccess()) : (false);
		}
		else
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "createCust:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
		}

		return false;

	}

	public static VRCreateUpdateCustomerResponse mergeCustomers(String sLogin, String sPassword, String mergeToAbid, String mergeeAbid)
	{
		VRCreateUpdateCustomerResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:outdial");
		StringBuffer sb = new StringBuffer("?");

		// Both ids must be non-empty. Otherwise no request is made, null is returned and the last
		// codes keep their earlier values.
		if (!MyUtils.isEmpty(mergeeAbid) && !MyUtils.isEmpty(mergeToAbid))
		{
			// Unlike the other customer calls, the first parameter follows ? directly with no &.
			// For ids 10 and 11 the query is ?abid=10&mergewith=11; both ids are unencoded.
			sb.append("abid=" + mergeToAbid + "&mergewith=" + mergeeAbid);

			String sQuery = sb.toString();

			String sURI = "/urest1.0/vr/customer" + sQuery;
			if (MyLog.VERBOSE)
				MyLog.v(VRReq, "mergeCustomers:URI:" + sURI);

			RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
			if (oRest == null)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "mergeCustomers:null RestClient");
				return null;
			}

			if (MyLog.DEBUG)
				MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
			JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
			m_nLastHttpResponseCode = oRest.getHttpResponseCode();
			m_nLastResponseCode = oRest.getResponseCode();

			if (oRest.getResponseCode() != 200)
			{
				if (oRest.getResponseCode() == 400)
				{
					if (MyLog.ERROR)
						MyLog.e(VRReq, "mergeCustomers:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
				}
				else
				{
					if (MyLog.ERROR)
						MyLog.e(VRReq, "mergeCustomers:ERROR:" + oRest.getExceptionString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createCust:err");
				return null;
			}
			else
			{
				// On success the reply is wrapped as VRCreateUpdateCustomerResponse, the same type
				// createUpdateCustomer returns.
				oResponse = new VRCreateUpdateCustomerResponse(oJsonResp);
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:mergeCustomers");
			}
		}

		return oResponse;

	}

	public static boolean saveSettings(String sLogin, String sPassword, MySettings settings)
	{
		// Stays false unless the reply parses with success and a settings object. That one branch
		// is the only place it turns true.
		boolean retVal = false;
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:settingssave");
		StringBuffer sb = new StringBuffer("?");
		if (settings != null)
		{
			// MySettings builds its own query text through compileRequest, which is appended after
			// ?. Null settings send a bare ?.
			sb.append(settings.compileRequest());
		}

		String sQuery = sb.toString();

		String sURI = "/urest1.0/vr/settings" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "saveSettings:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		// As in the other calls, both codes are stored before the checks below run.
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (m_nLastHttpResponseCode != 0)
		{
			// any non-zero HTTP response code is treated as a failure
		}
		else if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createCust:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "createCust:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:createCust:err");
		}
		else
		{
			// On a 200 response code the reply is wrapped first, so its success flag and settings
			// object can be read before any deserializing.
			VRSettingsResponse resp = new VRSettingsResponse(oJsonResp);
			JSONObject jsonresp = resp.getSettings();
			if (resp.getSuccess() && jsonresp != null)
			{
				try
				{
					// The Gson instance applies the ExcludeSettings strategy while turning the
					// returned settings JSON into a new MySettings, and processExt then runs on
					// that object.
					Gson gson = new GsonBuilder().setExclusionStrategies(new ExcludeSettings()).create();
					if (gson != null)
					{
						MySettings rsettings = gson.fromJson(jsonresp.toString(), MySettings.class);
						rsettings.processExt();
					}
				}
				catch (Exception e)
				{
					// A parse failure is only logged. Execution continues to the lines below, so
					// the method still returns true.
					if (MyLog.ERROR)
						MyLog.e(VRReq, "Settings save failed with exception: " + e.toString());
				}
				MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:settingssave");
				// Set after the try block, so the outcome depends only on the reply's success flag
				// and a non-null settings object, not on whether Gson parsing worked.
				retVal = true;
			}
		}

		return retVal;
	}

	public static VRTestCallResponse testCall(String sLogin, String sPassword)

	{
		VRTestCallResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:testCall");
		// The test call takes no parameters, so the URI is just the path.
		String sQuery = "";

		String sURI = "/urest1.0/vr/testcall" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "testCall:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "testCall:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "testCall:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "testCall:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:testCall:err");
			return null;
		}
		else
		{
			// On success the reply is wrapped as a VRTestCallResponse. Failures return null after
			// logging.
			oResponse = new VRTestCallResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:testCall");
		}

		return oResponse;

	}

	/**
	 * Returns the shared field written by whichever request reached the client last, from any
	 * method in this class.
	 */
	public static int getLastHttpResponseCode()
	{
		return m_nLastHttpResponseCode;
	}

	/**
	 * Like the HTTP code getter, this reflects only the latest request that got as far as execute.
	 */
	public static int getLastResponseCode()
	{
		return m_nLastResponseCode;
	}

	public static VRVerifyNumberResponse verifyNumber(String sLogin, String sPassword, String number)
	{

		VRVerifyNumberResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:testCall");
		// The number is sent unencoded as pnum.
		String sQuery = "?pnum=" + number;

		String sURI = "/urest1.0/vr/verify" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "testCall:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		// Uses the verification connection and socket timeouts from ApiConfig instead of the
		// two-argument execute.
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword, ApiConfig.getVerifyNetConnTo(), ApiConfig.getVerifyNetSockTo());
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "testCall:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "testCall:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:testCall:err");
			return null;
		}
		else
		{
			// On success the reply is wrapped as a VRVerifyNumberResponse; checkCode below goes
			// with it for confirming the number.
			oResponse = new VRVerifyNumberResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:testCall");
		}
		return oResponse;
	}

	public static VRCheckCodeResponse checkCode(String sLogin, String sPassword, String num, String code)

	{
		VRCheckCodeResponse oResponse = null;

		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:testCall");
		// Both values are unencoded; number 5551234 with code 1234 gives ?pnum=5551234&code=1234.
		String sQuery = "?pnum=" + num + "&code=" + code;

		String sURI = "/urest1.0/vr/checkcode" + sQuery;
		if (MyLog.VERBOSE)
			MyLog.v(VRReq, "testCall:URI:" + sURI);

		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, "testCall:null RestClient");
			return null;
		}

		if (MyLog.DEBUG)
			MyLog.d(VRReq, "Authenticating with username=" + sLogin + " | PIN=****");
		JSONObject oJsonResp = oRest.execute(sLogin, sPassword);
		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "testCall:HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, "testCall:ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:testCall:err");
			return null;
		}
		else
		{
			oResponse = new VRCheckCodeResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:testCall");
		}

		return oResponse;

	}

	/**
	 * Uploads the file named by params.uri as a multipart post. Any missing input is logged and
	 * returns null without touching the last codes.
	 */
	public static VRUploadFileResponse uploadFile(String sLogin, String sPassword, VRUploadFile params)
	{
		String routine = "uploadFile";
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);
		String sURI = "/urest1.0/vr/upload";
		// Needs non-null params and a non-null uri. The local file is taken from the path part of
		// that uri.
		if (params != null && params.uri != null)
		{
			File f = new File(params.uri.getPath());
			// A file that does not exist on disk logs an error and falls through to the final null
			// return without any request.
			if (f != null && f.exists())
			{
				if (MyLog.DEBUG)
					MyLog.d(VRReq, routine + ":URI:" + sURI + " file: " + f.getAbsolutePath() + " size: " + f.length() + " isexists: " + f.exists());
				RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
				if (oRest == null)
				{
					if (MyLog.ERROR)
						MyLog.e(VRReq, routine + ":null RestClient");
					return null;
				}

				// The app key and app domain are put in twice, once under X-CSF names and once
				// under plain names. Content-Type comes from params.type.
				HashMap<String,String> hm = new HashMap<String, String>();
				hm.put("X-CSF-APPKEY", ApiConfig.getAppKey());
				hm.put("X-CSF-APPDOMAIN", ApiConfig.getAppDomain());
				hm.put("appkey", ApiConfig.getAppKey());
				hm.put("appdomain", ApiConfig.getAppDomain());
				hm.put("Content-Type", params.type);

				// The login, password, part name, name, file and header map all go to
				// executeMultiPartPost, which replaces execute for this endpoint.
				JSONObject oJsonResp = oRest.executeMultiPartPost(sLogin, sPassword, params.partname, params.name, f, hm);

				m_nLastHttpResponseCode = oRest.getHttpResponseCode();
				m_nLastResponseCode = oRest.getResponseCode();

				// The debug log shows the raw JSON reply, or a note that it is null, before the
				// code checks run.
				if (MyLog.DEBUG)
					MyLog.d(VRReq, "END:" + routine + ((oJsonResp != null) ? oJsonResp.toString() : " resp is null"));

				if (oRest.getResponseCode() != 200)
				{
					if (oRest.getResponseCode() == 400)
					{
						if (MyLog.ERROR)
							MyLog.e(VRReq, routine + ":HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
					}
					else
					{
						if (MyLog.ERROR)
							MyLog.e(VRReq, routine + ":ERROR:" + oRest.getExceptionString());
					}
					MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);
					return null;
				}
				else
				{
					VRUploadFileResponse response = new VRUploadFileResponse(oJsonResp);
					// On success the end timestamp also carries the JSON text.
					MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine + ((oJsonResp != null) ? oJsonResp.toString() : " resp is null"));
					return response;
				}
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, routine + " file null or doesn';t exist");
			}

		}
		else if (MyLog.ERROR)
			MyLog.e(VRReq, routine + "params empty or null");

		return null;
	}

	public static VRUploadFileResponse uploadFile(String sLogin, String sPassword, VRUploadFile params, byte[] data)
	{
		String routine = "uploadFile";
		MyUtils.TimeStamp(MyUtils.TIMESTAMP, "BEGIN:" + routine);
		// This byte-array overload does not send Content-Type in the header map.
		String sURI = "/urest1.0/vr/upload";

		// Only params is checked here. The byte array is passed on as given.
		if (params == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, routine + "params empty or null");
			return null;
		}
		RestClient oRest = new RestClient(ApiConfig.getRestServer(), ApiConfig.getRestServerPort(), ApiConfig.getRestServerUseSsl(), ApiConfig.getRestServerUseGzip(), sURI);
		if (oRest == null)
		{
			if (MyLog.ERROR)
				MyLog.e(VRReq, routine + ":null RestClient");
			return null;
		}

		// Same four app key and app domain entries as the file overload, with no Content-Type
		// entry.
		HashMap<String,String> hm = new HashMap<String, String>();
		hm.put("X-CSF-APPKEY", ApiConfig.getAppKey());
		hm.put("X-CSF-APPDOMAIN", ApiConfig.getAppDomain());
		hm.put("appkey", ApiConfig.getAppKey());
		hm.put("appdomain", ApiConfig.getAppDomain());

		// Same endpoint as the file overload, with the bytes given in place of the file.
		JSONObject oJsonResp = oRest.executeMultiPartPost(sLogin, sPassword, params.partname, params.name, data, hm);

		m_nLastHttpResponseCode = oRest.getHttpResponseCode();
		m_nLastResponseCode = oRest.getResponseCode();

		if (oRest.getResponseCode() != 200)
		{
			if (oRest.getResponseCode() == 400)
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, routine + ":HTTP_ERROR:(" + oRest.getHttpResponseCode() + "):" + oRest.getExceptionString());
			}
			else
			{
				if (MyLog.ERROR)
					MyLog.e(VRReq, routine + ":ERROR:" + oRest.getExceptionString());
			}
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);
			return null;
		}
		else
		{
			// A 200 response code wraps the reply as VRUploadFileResponse, as in the file
			// overload, and any other code returns null after logging.
			VRUploadFileResponse response = new VRUploadFileResponse(oJsonResp);
			MyUtils.TimeStamp(MyUtils.TIMESTAMP, "END:" + routine);
			return response;
		}

	}

}
