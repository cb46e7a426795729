package com.norrolor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.receiver.SyncAlarmReceiver;
import com.norrolor.android.cimvvm.service.AlarmSyncService;
import com.norrolor.api.ApiConfig;
import com.norrolor.persistance.UmLibDb;
import com.norrolor.utils.MyLog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The sync alarm: SyncAlarmReceiver starts AlarmSyncService, whose work uploads the pending app
 * logs (what MyLog stored) to the server's log call and clears them once the server took them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSyncPathTest
{
	private HttpServer m_server;
	/**
	 * Written on the HttpServer's thread and read on the test thread.
	 */
	private volatile String m_sLogQuery = null;

	@Before
	public void setUp() throws Exception
	{
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only the log call is served.
		m_server.createContext("/urest1.0/csf/log", this::handle);
		m_server.start();
		ApiConfig.setRestServer("127.0.0.1");
		ApiConfig.setRestServerPort(m_server.getAddress().getPort());
		ApiConfig.setRestServerUseSsl(false);
		ApiConfig.setRestServerUseGzip(false);
	}

	@After
	public void tearDown()
	{
		m_server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException
	{
		m_sLogQuery = ex.getRequestURI().getQuery();
		byte[] abBody = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, abBody.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(abBody);
		}
	}

	@Test
	public void alarmUploadsAndClearsPendingAppLogs()
	{
		Application app = RuntimeEnvironment.getApplication();
		// true turns local logs on, so the warning below is stored as a pending entry.
		MyLog.init(app, Log.WARN, true);
		UmLibDb umLibDb = UmLibDb.getInstance(app);
		// Repeats until nothing is left, since one delete may not clear everything.
		while (!umLibDb.getLogEntries().isEmpty())
			umLibDb.deleteLogEntries(); // what earlier tests in this process left
		TPSVMPreference.setLoginInfo(app, true, false, "5555550123", "1234");
		MyLog.w("Disk", "almostFull");

		// The receiver only starts the service; Robolectric does not run it. The test builds it
		// and calls onHandleIntent itself.
		new SyncAlarmReceiver().onReceive(app, new Intent());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmSyncService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(AlarmSyncService.class, started).create().get().onHandleIntent(started);

		// The query is the failure message, so a miss shows what was actually sent.
		assertTrue(m_sLogQuery, m_sLogQuery.contains("|2|Disk|almostFull"));
		// After the server answered success, the entry is gone from the store.
		assertFalse(umLibDb.getLogEntries().contains("almostFull"));
	}
}
