package com.norrolor.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

import android.util.Base64;

import com.norrolor.api.ApiConfig;
import com.norrolor.utils.JsonUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/**
 * Runs one REST call against server:port (https when ssl) for a path + query and returns the
 * parsed JSON body. Result codes as NetworkUtils: 200 success, 400 HTTP error (status in
 * getHttpResponseCode), 300 I/O or protocol failure.
 */
public class RestClient
{
	private static final String TAG = "RestClient";

	private String m_sServer;
	private int m_iPort;
	private boolean m_bUseSsl;
	private boolean m_bUseGzip;
	private String m_sUri;
	private List<NameValuePair> m_listParams = null;

	private int m_iResponseCode = 0;
	private int m_iHttpResponseCode = 0;
	private String m_sExceptionString = null;

	/** A client for a GET of sUri (path + query) on the given server. */
	public RestClient(String sServer, int iPort, boolean bUseSsl, boolean bUseGzip, String sUri)
	{
		m_sServer = sServer;
		m_iPort = iPort;
		m_bUseSsl = bUseSsl;
		m_bUseGzip = bUseGzip;
		m_sUri = sUri;
	}

	/** A client that POSTs the pairs as a form to sUri on the given server. */
	public RestClient(String sServer, int iPort, boolean bUseSsl, boolean bUseGzip, String sUri, List<NameValuePair> listParams)
	{
		this(sServer, iPort, bUseSsl, bUseGzip, sUri);
		m_listParams = listParams;
	}

	/** 200 success, 400 HTTP error, 300 I/O or protocol failure. */
	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	/** The HTTP status of a failed call (e.g. 401), 0 on success. */
	public int getHttpResponseCode()
	{
		return m_iHttpResponseCode;
	}

	/** The reason of the last failure, "" when none. */
	public String getExceptionString()
	{
		return m_sExceptionString == null ? "" : m_sExceptionString;
	}

	/** Runs the call without credentials. */
	public JSONObject execute()
	{
		return execute(null, null);
	}

	/** Runs the call with HTTP basic credentials (none when sLogin is null) and the ApiConfig timeouts. */
	public JSONObject execute(String sLogin, String sPassword)
	{
		return execute(sLogin, sPassword, ApiConfig.getNetConnTo(), ApiConfig.getNetSockTo());
	}

	/** Runs the call with HTTP basic credentials and the given connect and socket timeouts (ms). */
	public JSONObject execute(String sLogin, String sPassword, int iConnTimeoutMs, int iSockTimeoutMs)
	{
		// Any parameter list, even an empty one, makes the call a form POST.
		if (m_listParams != null)
			return execute("POST", new UrlEncodedFormEntity(m_listParams, Consts.UTF_8), null, sLogin, sPassword, iConnTimeoutMs, iSockTimeoutMs);
		return execute("GET", null, null, sLogin, sPassword, iConnTimeoutMs, iSockTimeoutMs);
	}

	/**
	 * POSTs a multipart body: the map's entries as string parts and the data as the file part
	 * sPartName/sFileName (an empty part when data is null, none without a file name).
	 */
	public JSONObject executeMultiPartPost(String sLogin, String sPassword, String sPartName, String sFileName, byte[] abData, HashMap<String, String> hmStrings)
	{
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		if (hmStrings != null)
		{
			for (Map.Entry<String, String> entry : hmStrings.entrySet())
			{
				// Entries with a null name or value are left out.
				if (entry.getKey() != null && entry.getValue() != null)
					builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create("text/plain", Consts.UTF_8));
			}
		}
		if (sPartName != null && sFileName != null)
			builder.addBinaryBody(sPartName, abData != null ? abData : new byte[0], ContentType.DEFAULT_BINARY, sFileName);

		return executePost(builder.build(), null, sLogin, sPassword);
	}

	/**
	 * POSTs the file as the multipart part sPartName/sFileName; the map's entries are request
	 * headers, except Content-Type, which is the file part's type.
	 */
	public JSONObject executeMultiPartPost(String sLogin, String sPassword, String sPartName, String sFileName, File file, HashMap<String, String> hmHeaders)
	{
		ContentType contentType = ContentType.DEFAULT_BINARY;
		HashMap<String, String> hmRequestHeaders = new HashMap<String, String>();
		if (hmHeaders != null)
		{
			for (Map.Entry<String, String> entry : hmHeaders.entrySet())
			{
				if (entry.getKey() == null || entry.getValue() == null)
					continue;
				// The header name is matched ignoring case; a value ContentType cannot parse
				// leaves the part as plain binary.
				if ("Content-Type".equalsIgnoreCase(entry.getKey()))
				{
					try
					{
						contentType = ContentType.create(entry.getValue());
					}
					catch (Exception e)
					{
						if (MyLog.WARNING) MyLog.w(TAG, "multipost:bad type:" + entry.getValue());
					}
				}
				else
					hmRequestHeaders.put(entry.getKey(), entry.getValue());
			}
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.addBinaryBody(MyUtils.STR(sPartName), file, contentType, sFileName);

		return executePost(builder.build(), hmRequestHeaders, sLogin, sPassword);
	}

	private JSONObject executePost(HttpEntity entity, HashMap<String, String> hmHeaders, String sLogin, String sPassword)
	{
		return execute("POST", entity, hmHeaders, sLogin, sPassword, ApiConfig.getNetConnTo(), ApiConfig.getNetSockTo());
	}

	/**
	 * Sends the request over HttpURLConnection; the org.apache.http entities only make the body
	 * (the platform's own org.apache.http classes shadow parts of the httpclient transport).
	 */
	private JSONObject execute(String sMethod, HttpEntity entity, HashMap<String, String> hmHeaders, String sLogin, String sPassword, int iConnTimeoutMs, int iSockTimeoutMs)
	{
		// Every call starts from success and clears the previous call's results, so the getters
		// only ever report this call.
		m_iResponseCode = NetworkUtils.RESPONSE_SUCCESS;
		m_iHttpResponseCode = 0;
		m_sExceptionString = null;

		HttpURLConnection conn = null;
		try
		{
			// m_sUri becomes the URL's file part, path plus query; null gives an empty one.
			URL url = new URL(m_bUseSsl ? "https" : "http", m_sServer, m_iPort, MyUtils.STR(m_sUri));
			if (MyLog.DEBUG) MyLog.d(TAG, "execute:" + sMethod + " " + url);
			conn = (HttpURLConnection) url.openConnection();
			// HttpURLConnection rejects negative timeouts, so they are clamped to 0, which it
			// takes as no timeout at all.
			conn.setConnectTimeout(Math.max(iConnTimeoutMs, 0));
			conn.setReadTimeout(Math.max(iSockTimeoutMs, 0));
			conn.setRequestMethod(sMethod);
			conn.setUseCaches(false);

			// The same app headers NetworkUtils.readBytesFromNetwork sends
			if (ApiConfig.getAppKey() != null)
				conn.setRequestProperty("X-CSF-APPKEY", ApiConfig.getAppKey());
			if (ApiConfig.getAppDomain() != null)
				conn.setRequestProperty("X-CSF-APPDOMAIN", ApiConfig.getAppDomain());
			// Caller headers come after the app headers and replace any of the same name;
			// Authorization and Content-Type, set below, replace theirs in turn.
			if (hmHeaders != null)
			{
				for (Map.Entry<String, String> entry : hmHeaders.entrySet())
					conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
			if (m_bUseGzip)
				conn.setRequestProperty("Accept-Encoding", "gzip");
			// Basic credentials go with the first request, so a server answering 401 without a
			// challenge still gets them
			if (sLogin != null)
			{
				String sCreds = sLogin + ":" + MyUtils.STR(sPassword);
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(sCreds.getBytes("UTF-8"), Base64.NO_WRAP));
			}

			if (entity != null)
			{
				conn.setDoOutput(true);
				// The entity's type carries the multipart boundary or the form encoding; without
				// it the server cannot read the body.
				if (entity.getContentType() != null)
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				try
				{
					entity.writeTo(out);
				}
				finally
				{
					// The body must be fully written and closed before the status is read.
					out.close();
				}
			}

			// Reading the status completes the request. Any status of 300 or more is reported as
			// 400 with the status kept, and its body is not read.
			int iStatus = conn.getResponseCode();
			if (iStatus >= 300)
			{
				m_iResponseCode = NetworkUtils.RESPONSE_HTTP_ERROR;
				m_iHttpResponseCode = iStatus;
				m_sExceptionString = "HTTP " + iStatus + " " + MyUtils.STR(conn.getResponseMessage());
				if (MyLog.ERROR) MyLog.e(TAG, "execute:HTTP err:" + m_sExceptionString);
				return null;
			}

			InputStream in = conn.getInputStream();
			// With Accept-Encoding set by hand, HttpURLConnection leaves a gzip body compressed,
			// so it is unpacked here when the server says gzip.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding()))
				in = new GZIPInputStream(in);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try
			{
				byte[] abBuf = new byte[8192];
				int iRead;
				// read returns -1 at the end of the stream; with a non-empty buffer it never
				// returns 0 before then.
				while ((iRead = in.read(abBuf)) > 0)
					bos.write(abBuf, 0, iRead);
			}
			finally
			{
				in.close();
			}
			String sBody = bos.toString("UTF-8");

			JSONObject joResp = JsonUtils.getJSONObject(sBody);
			// An answer below 300 that is not a JSON object is a protocol failure: code 300, and
			// null is returned as on any other failure.
			if (joResp == null)
			{
				m_iResponseCode = NetworkUtils.RESPONSE_ERROR;
				m_sExceptionString = "invalid JSON response:" + MyUtils.STR(sBody, 100);
				if (MyLog.ERROR) MyLog.e(TAG, "execute:" + m_sExceptionString);
			}
			else if (MyLog.DEBUG)
				MyLog.d(TAG, "execute:Success");
			return joResp;
		}
		catch (Exception e)
		{
			// Any exception, timeouts and bad URLs included, is reported as 300 with its text in
			// getExceptionString.
			return fail(NetworkUtils.RESPONSE_ERROR, e);
		}
		finally
		{
			// Runs on every path, the early HTTP-error return included, so no connection is left
			// open.
			if (conn != null)
				conn.disconnect();
		}
	}

	private JSONObject fail(int iResponseCode, Exception e)
	{
		m_iResponseCode = iResponseCode;
		m_sExceptionString = e.toString();
		if (MyLog.ERROR) MyLog.e(TAG, "execute:err:" + e);
		return null;
	}
}
