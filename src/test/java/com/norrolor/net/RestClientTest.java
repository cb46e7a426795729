package com.norrolor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.util.Log;

import com.norrolor.api.ApiConfig;
import com.norrolor.api.csf.CSFCreateUpdatePersonalGreetingResponse;
import com.norrolor.api.csf.CSFRequest;
import com.norrolor.api.vvm.VvmRequest;
import com.norrolor.api.vvm.VvmStatusResponse;
import com.norrolor.utils.MyLog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * RestClient through the request classes, against a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest
{
	/**
	 * The server is created on port 0 in setUp; the client is pointed at the port it actually got.
	 */
	private HttpServer m_server;
	/**
	 * Each test sets these before its call to choose the reply.
	 */
	private int m_iStatus = 200;
	private String m_sBody = "{}";
	/**
	 * Filled by handle() from the last request, for the asserts.
	 */
	private String m_sMethod, m_sPath, m_sAuth, m_sContentType;
	private byte[] m_abReceived;

	@Before
	public void setUp() throws Exception
	{
		MyLog.init(RuntimeEnvironment.getApplication(), Log.WARN, false);
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/", this::handle);
		m_server.start();
		ApiConfig.setRestServer("127.0.0.1");
		ApiConfig.setRestServerPort(m_server.getAddress().getPort());
		ApiConfig.setRestServerUseSsl(false);
		// With gzip on, the reply is compressed only because the client asked for it. So a parsed
		// reply proves the client both asked and decoded.
		ApiConfig.setRestServerUseGzip(true);
	}

	@After
	public void tearDown()
	{
		m_server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException
	{
		m_sMethod = ex.getRequestMethod();
		m_sPath = ex.getRequestURI().toString();
		m_sAuth = ex.getRequestHeaders().getFirst("Authorization");
		m_sContentType = ex.getRequestHeaders().getFirst("Content-Type");
		try (InputStream in = ex.getRequestBody())
		{
			// The whole body is kept so the multipart upload can be searched afterwards.
			m_abReceived = in.readAllBytes();
		}
		byte[] abBody = m_sBody.getBytes(StandardCharsets.UTF_8);
		String sAccept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (sAccept != null && sAccept.contains("gzip"))
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bos))
			{
				gz.write(abBody);
			}
			abBody = bos.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", "application/json");
		// The length is that of the bytes actually sent, compressed or not.
		ex.sendResponseHeaders(m_iStatus, abBody.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(abBody);
		}
	}

	@Test
	public void statusSendsBasicCredentialsAndParsesGzippedReply()
	{
		m_sBody = "{\"success\":{\"vvm\":true,\"email\":false,\"emailaddr\":\"a@b.c\",\"sms\":\"\","
			+ "\"fwd\":\"*725551230000\",\"unfwd\":\"*73\",\"transcribe\":true,\"reachme\":\"5551234567\"}}";

		VvmStatusResponse resp = VvmRequest.status("5551230000", "1234");

		assertNotNull(resp);
		assertTrue(resp.isVvmReady());
		assertEquals("*725551230000", resp.getFwdNum());
		assertEquals("5551234567", resp.getReachMe());
		assertEquals(200, VvmRequest.getLastResponseCode());
		// A 200 leaves the HTTP code at 0; it is set to a status only on failure (401 below).
		assertEquals(0, VvmRequest.getLastHttpResponseCode());
		assertEquals("GET", m_sMethod);
		assertEquals("/urest1.0/vvm/status", m_sPath);
		// Credentials are Base64 of "handle:pin".
		assertEquals("Basic " + Base64.getEncoder().encodeToString("5551230000:1234".getBytes(StandardCharsets.UTF_8)), m_sAuth);
	}

	@Test
	public void unauthorizedGives400WithHttp401()
	{
		// a 401 without a challenge, so only preemptive credentials reach the server
		m_iStatus = 401;
		m_sBody = "{\"error\":{\"code\":401}}";

		assertNull(VvmRequest.status("5551230000", "bad"));
		// The library reports its own 400 and keeps the HTTP 401 apart.
		assertEquals(400, VvmRequest.getLastResponseCode());
		assertEquals(401, VvmRequest.getLastHttpResponseCode());
		assertNotNull(m_sAuth);
	}

	@Test
	public void unreachableServerGives300() throws Exception
	{
		// The socket is bound and closed at once, so the port was free and nothing listens on it.
		// The request then fails to connect: code 300, an exception string, and no HTTP code.
		int iPort;
		try (ServerSocket ss = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
		{
			iPort = ss.getLocalPort();
		}
		ApiConfig.setRestServerPort(iPort);

		assertNull(VvmRequest.status("5551230000", "1234"));
		assertEquals(300, VvmRequest.getLastResponseCode());
		assertEquals(0, VvmRequest.getLastHttpResponseCode());
		assertTrue(VvmRequest.getLastExceptionString().length() > 0);
	}

	@Test
	public void personalGreetingUploadArrivesAsMultipartPart()
	{
		m_sBody = "{\"success\":{\"personal1\":\"7\"}}";
		byte[] abAudio = "AUDIO-BYTES".getBytes(StandardCharsets.US_ASCII);

		CSFCreateUpdatePersonalGreetingResponse resp = CSFRequest.createUpdatePersonalGreeting("5551230000", "1234", abAudio);

		assertNotNull(resp);
		assertEquals("7", resp.getVersion());
		assertEquals("POST", m_sMethod);
		assertEquals("/urest1.0/csf/upload/greetings/personal1", m_sPath);
		assertTrue(m_sContentType.startsWith("multipart/form-data"));
		assertNotNull(m_sAuth);
		// ISO_8859_1 maps each byte to one char, so the binary body can be searched as text.
		String sBody = new String(m_abReceived, StandardCharsets.ISO_8859_1);
		assertTrue(sBody.contains("name=\"audio\"; filename=\"greeting.3gp\""));
		assertTrue(sBody.contains("AUDIO-BYTES"));
	}
}
