/*
 * Static helpers for HTTP requests through the Apache HttpClient, and for connectivity and IP
 * address checks. Both request paths report their outcome by writing three static fields: an
 * overall code, the HTTP status of a rejected request, and the exception text. The instance
 * getters read these back. Because the fields are shared, a caller must read them after its own
 * request and before another starts, since a later request overwrites them. The connectivity
 * checks ask ConnectivityManager about the active network, and the address helpers pack an IPv4
 * address into an int.
 */
package com.norrolor.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.norrolor.api.ApiConfig;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetworkUtils
{
	private static final String TAG = "NetUtils";

	/**
	 * The module's own outcome codes, not HTTP statuses: 200 for success, 300 for a failure
	 * without an HTTP status, 400 when the server answered with status 400 or above.
	 */
	public static final int RESPONSE_SUCCESS = 200;
	public static final int RESPONSE_ERROR = 300;
	public static final int RESPONSE_HTTP_ERROR = 400;
	
	private static int m_iResponseCode = 0;
	private static int m_iHttpResponseCode = 0;
	private static String m_sExceptionString = null;
	
	/**
	 * Resets all three result fields before a request, so values left by an earlier call do not
	 * leak into this one.
	 */
	private static void init()
	{
		m_iResponseCode = 0;
		m_iHttpResponseCode = 0;
		m_sExceptionString = null;
	}
	
	/**
	 * An instance method reading static state: any instance sees the result of the most recent
	 * request, whichever caller made it.
	 */
	public int getResponseCode()
	{
		return m_iResponseCode;
	}
	
	public int getHttpResponseCode()
	{
		return m_iHttpResponseCode;
	}
	
	/**
	 * Maps null to "" so callers can append the text without a null check.
	 */
	public String getExceptionString()
	{
		return m_sExceptionString == null ? "" : m_sExceptionString;
	}

	/**
	 * Logs when MyLog.ERROR_LOCAL is set, then passes every argument unchanged to the method below
	 * and returns its result.
	 */
	public static String executeMultiPartPost(String sLogin, String sPwd, boolean bUseSSL, String sServer, int iPort, String sUrl,
			String sPartName, String sFileName,
			byte[] abData,
			HashMap<String, String> hmStrings)
	{
		if (MyLog.ERROR_LOCAL)
			MyLog.le(TAG, "executeMultiPartPost:rewrite this to use httpclient and network timeouts\n");
		
		return executeMultiPartPost_use_rest_client_this_needs_timeout(sLogin, sPwd, bUseSSL, sServer, iPort, sUrl, sPartName, sFileName, abData, hmStrings);
    }

	/**
	 * Posts a multipart form to sUrl on the given host, using https or http per bUseSSL. It
	 * returns the first line of the response body, or null on failure, with the outcome recorded
	 * in the static fields. Credentials are registered only when both login and password are
	 * non-null.
	 */
	public static String executeMultiPartPost_use_rest_client_this_needs_timeout(String sLogin, String sPwd, boolean bUseSSL, String sServer, int iPort, String sUrl,
			String sPartName, String sFileName,
			byte[] abData,
			HashMap<String, String> hmStrings)
	{
		// Starts as success; each catch below replaces the code, so any failure ends with an error
		// code and a null result.
		m_iResponseCode = RESPONSE_SUCCESS;
		m_iHttpResponseCode = 0;
		m_sExceptionString = null;	

		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(sUrl);
			HttpHost oHttpHost;
			if (bUseSSL)
				oHttpHost = new HttpHost(sServer, iPort, "https");
			else
				oHttpHost = new HttpHost(sServer, iPort, "http");
			
			if (sLogin != null && sPwd != null)
			{
				CredentialsProvider oCredProvider = new BasicCredentialsProvider();
				AuthScope oAuthScope = new AuthScope(sServer, -1, AuthScope.ANY_REALM);
				UsernamePasswordCredentials oCreds = new UsernamePasswordCredentials(sLogin, sPwd);
				oCredProvider.setCredentials(oAuthScope, oCreds);

				httpClient.getCredentialsProvider().setCredentials (oAuthScope, oCreds);
			}
			
			
			// BROWSER_COMPATIBLE mode builds the multipart body the way a web browser form does.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			// Each non-null name and value pair becomes a text part; an entry with a null key or
			// value is skipped. The parts follow the HashMap's iteration order, which is
			// unspecified.
			if (hmStrings != null)
			{
				for (Map.Entry<String, String> entry : hmStrings.entrySet())
				{
					String sName = entry.getKey();
					String sValue = entry.getValue();
					if (sName != null && sValue != null)
						entity.addPart(sName, new StringBody(sValue));
				}
			}
			
			// A file part needs both sPartName and sFileName. If abData is null, an empty byte
			// array is sent under that file name; without a file name, no file part is added.
			if (sPartName != null)
			{
				byte[] abNull = new byte[0];
				if (abData != null && sFileName != null)
					entity.addPart(sPartName, new ByteArrayBody(abData, sFileName));
				else if (sFileName != null)
					entity.addPart(sPartName, new ByteArrayBody(abNull, sFileName));
			}

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(oHttpHost, httpPost, localContext);
			int iStatus = response.getStatusLine().getStatusCode();
			// Turns status 400 and above into HttpResponseException, so the catch below records
			// the status code.
			if (iStatus >= 400)
				throw new HttpResponseException(iStatus, response.getStatusLine().getReasonPhrase());
			// Only the first line of the body is read, as UTF-8. An empty body makes readLine
			// return null, the same value as a failure, so callers tell them apart with
			// getResponseCode.
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String sLine = reader.readLine();
			// Status codes below 400 are counted as success here.
			m_iResponseCode = RESPONSE_SUCCESS;
			return sLine; 
		}
		catch(HttpResponseException e)
		{
			// This clause must stay before the ClientProtocolException clause, because
			// HttpResponseException is its subclass and would otherwise be caught there without
			// the status being saved.
			MyLog.e(TAG, "multipost:failed to upload httpex:" + e.getMessage());
			m_iHttpResponseCode = e.getStatusCode();
			m_sExceptionString = e.toString();
			m_iResponseCode = NetworkUtils.RESPONSE_HTTP_ERROR;
		}
		catch(ClientProtocolException e)
		{
			MyLog.e(TAG, "multipost:failed to upload cpex:" + e.getMessage());
			m_iResponseCode = NetworkUtils.RESPONSE_ERROR;
			m_sExceptionString = e.toString();
		}
		catch(IOException e)
		{
			MyLog.e(TAG, "multipost:failed to upload ioex:" + e.getMessage());
			m_iResponseCode = NetworkUtils.RESPONSE_ERROR;
			m_sExceptionString = e.toString();
		}
		catch(Exception e)
		{
			// Covers any remaining failure, such as a URL that HttpPost cannot parse.
			MyLog.e(TAG, "multipost:failed to upload ex:" + e.getMessage());
			m_sExceptionString = e.toString();
			m_iResponseCode = NetworkUtils.RESPONSE_ERROR;
		}

		return null;
	}

	public static byte[] readBytesFromNetwork(String sLogin, String sPassword, String sUri)
	{
		// Zero for both timeouts makes the call below use a client with default parameters.
		int iConnectionTimeoutMs = 0;
		int iSocketTimeoutMs = 0;
		
		return readBytesFromNetwork(iConnectionTimeoutMs, iSocketTimeoutMs, sLogin, sPassword, sUri);
	}
	
	/**
	 * Fetches sUri with GET and returns the body bytes, or null on failure. If either timeout is
	 * positive, both are applied, and HttpClient treats a 0 as no limit. For example, (5000, 0)
	 * limits connecting to 5 s and leaves reads unbounded. On success, the response code stays 0
	 * from init rather than RESPONSE_SUCCESS, so callers check for a non-null result or for the
	 * error codes.
	 */
	public static byte[] readBytesFromNetwork(int iConnectionTimeoutMs, int iSocketTimeoutMs, String sLogin, String sPassword, String sUri)
	{
		if (MyLog.DEBUG)
			MyLog.d(TAG, "readBytesFromNetwork:" + MyUtils.STR(sUri));
		init();

		try
		{
			DefaultHttpClient httpclient;
			if (iConnectionTimeoutMs > 0 || iSocketTimeoutMs > 0)
			{
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, iConnectionTimeoutMs);
				HttpConnectionParams.setSoTimeout(httpParameters, iSocketTimeoutMs);

				httpclient = new DefaultHttpClient(httpParameters);
			}
			else
				httpclient = new DefaultHttpClient();

			HttpGet httpget = new HttpGet(sUri);
			
			// The app key and app domain from ApiConfig are sent with every GET.
			httpget.addHeader("X-CSF-APPKEY", ApiConfig.getAppKey());
			httpget.addHeader("X-CSF-APPDOMAIN", ApiConfig.getAppDomain());
			
			// A status of 400 or above is raised as HttpResponseException; otherwise the body
			// comes back as data.
			ResponseHandler<byte[]> handler = new ResponseHandler<byte[]>()
			{
				public byte[] handleResponse(HttpResponse response) throws ClientProtocolException, IOException
				{
					int iStatus = response.getStatusLine().getStatusCode();
					if (iStatus >= 400)
						throw new HttpResponseException(iStatus, response.getStatusLine().getReasonPhrase());
					HttpEntity entity = response.getEntity();
					// A response without an entity gives null, which to the caller looks like a
					// failure even though no error field is set.
					if (entity != null)
						return EntityUtils.toByteArray(entity);
					else
						return null;
				}
			};

			if (sLogin != null && sPassword != null)
			{
				CredentialsProvider oCredProvider = new BasicCredentialsProvider();
				// Credentials are offered to the request's host on any port and realm.
				AuthScope oAuthScope = new AuthScope(httpget.getURI().getHost(), -1, AuthScope.ANY_REALM);
				UsernamePasswordCredentials oCreds = new UsernamePasswordCredentials(sLogin, sPassword);
				oCredProvider.setCredentials(oAuthScope, oCreds);

				httpclient.getCredentialsProvider().setCredentials (oAuthScope, oCreds);
			}
			
			// execute with a handler passes the response through the handler. An
			// HttpResponseException thrown there reaches the catches below.
			byte[] abResponse = httpclient.execute(httpget, handler);
			httpclient.getConnectionManager().shutdown();
			
			if (MyLog.DEBUG)
				MyLog.d(TAG, "readBytesFromNetwork:Success");
			return abResponse;
		}
		catch (HttpResponseException e)
		{
			// As in the multipart post, this clause precedes its superclass
			// ClientProtocolException, so the HTTP status is kept.
			m_iHttpResponseCode = e.getStatusCode();
			m_sExceptionString = e.toString();
			m_iResponseCode = NetworkUtils.RESPONSE_HTTP_ERROR;
			if (MyLog.ERROR)
				MyLog.e(TAG, "readBytesFromNetwork:HTTP err:" + e);
		}
		catch (ClientProtocolException e)
		{
			m_iResponseCode = RESPONSE_ERROR;
			m_sExceptionString = e.toString();
			if (MyLog.ERROR)
				MyLog.e(TAG, "readBytesFromNetwork:Proto err:" + e);
		}
		catch (IOException e)
		{
			m_iResponseCode = RESPONSE_ERROR;
			m_sExceptionString = e.toString();
			if (MyLog.ERROR)
				MyLog.e(TAG, "readBytesFromNetwork:IO err:" + e);
		}
		catch (Exception e)
		{
			m_iResponseCode = RESPONSE_ERROR;
			m_sExceptionString = e.toString();
			if (MyLog.ERROR)
				MyLog.e(TAG, "readBytesFromNetwork:err:" + e);
		}

		return null;
	}
	
	/**
	 * True only when the active network is of type WIFI and connected. A missing manager or no
	 * active network gives false.
	 */
	public static boolean isWifi(Context context)
	{
		boolean bResult = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null)
			{
				int netType = netInfo.getType();
				int netSubtype = netInfo.getSubtype();
				if (netType == ConnectivityManager.TYPE_WIFI)
					bResult = netInfo.isConnected();
			}
		}
		return bResult;
	}
	
	/**
	 * Same test as isWifi for type MOBILE.
	 */
	public static boolean isMobileNetwork(Context context)
	{
		boolean bResult = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null)
			{
				int netType = netInfo.getType();
				int netSubtype = netInfo.getSubtype();
				if (netType == ConnectivityManager.TYPE_MOBILE)
				{
					// Any mobile subtype counts as mobile here.
					bResult = netInfo.isConnected();
				}
			}
		}
		return bResult;
	}
	
	/**
	 * True when an active network of any type is connected.
	 */
	public static boolean isOnline(Context context)
	{
		boolean bResult = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null)
		    {
		    	if (netInfo.isConnected())
		    		bResult = true;
		    }
		}
		
		return bResult;
	}
	
	/**
	 * Asks for a route over WIFI to the host's packed address. An unresolvable host reaches this
	 * call as -1.
	 */
	public static boolean isHostAvailable(Context context, String sHost)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.requestRouteToHost(ConnectivityManager.TYPE_WIFI, getIntIpFromHost(sHost));
	}

	public static boolean isUrlAvailable(Context context, String sUrl)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.requestRouteToHost(ConnectivityManager.TYPE_WIFI, getIntIpFromUrl(sUrl));
	}
	
	/**
	 * True when java.net.URL accepts the string, which requires a protocol it knows. The host is
	 * neither resolved nor contacted.
	 */
	public static boolean isValidUrl(String sUrl)
	{
		boolean bResult = false;
		try
		{
			URL url = new URL(sUrl);
			bResult = true;
		}
		catch (MalformedURLException e)
		{
		}

		return bResult;
	}
		
	/**
	 * Returns -1 for a malformed URL; otherwise returns the packed address of the URL's host,
	 * which may also be -1 when the host does not resolve.
	 */
	public static int getIntIpFromUrl(String sUrl)
	{
		int iIp = -1;
		URL url = null;
		try
		{
			url = new URL(sUrl);
			if (url == null)
				return iIp;
		}
		catch (MalformedURLException e)
		{
			if (MyLog.ERROR)
				MyLog.e(TAG, "getIntIpFromUrl:invalid url:" + sUrl + " e:" + e);
			return iIp;
		}

		iIp = getIntIpFromHost(url.getHost());
		return iIp;
	}
	
	// packs the first four address bytes, lowest byte first
	public static int getIntIpFromHost(String hostname)
	{
		int iIp = -1;
		byte[] addrBytes;
		int addr;
		
		InetAddress inetAddress;
		try
		{
			inetAddress = InetAddress.getByName(hostname);
		}
		catch (UnknownHostException e) { return iIp; }
		
		addrBytes = inetAddress.getAddress();
		addr = ((addrBytes[3] & 0xff) << 24)
		        | ((addrBytes[2] & 0xff) << 16)
		        | ((addrBytes[1] & 0xff) << 8)
		        |  (addrBytes[0] & 0xff);

		iIp = addr;
		return iIp;
	}
	
	public static int ipToInt( String addr )
	{
	  String[] addrArray = addr.split("\\.");
	  int num = 0;
	  for (int i=0;i<addrArray.length;i++) 
	  {
	    int power = 3-i;

	    // Each term is taken as a long, so the compound += wraps into the int bit pattern
	    // when 256^3 times a value over 127 exceeds the int range.
	    num += (long) ( (Integer.parseInt(addrArray[i])%256 * Math.pow(256,power)));
	  }
	  return num;
	}
	
	/**
	 * Runs one GET with fixed credentials against a fixed host and prints the array reference,
	 * which shows its type and hash rather than its contents.
	 */
	public static void main(String[] args)
	{
		System.out.println("Loading bytes");
		byte[] abBytes = readBytesFromNetwork("G", "L", "http://web1.server.example");
		System.out.println("result" + abBytes);
	}
}
