package com.norrolor.api.csf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrolor.android.cimvvm.AppRunner;

import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's number pool, preference and event calls against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CSFRequestTest
{
	private static final String USER = "5555550123";
	private static final String PIN = "1234";
	private AppRunner m_runner;

	@Before
	public void setUp() throws Exception
	{
		m_runner = new AppRunner(0);
	}

	@After
	public void tearDown()
	{
		m_runner.m_server.stop();
	}

	@Test
	public void numberPoolsListTheFreeOrAllAreaCodesAndNumbers()
	{
		// The free pool lacks 415, which only the premium list has.
		assertEquals("[212, 312, 718]", npas(CSFRequest.getPoolAreaCodes(USER, PIN)));
		assertEquals("[212, 312, 415, 718]", npas(CSFRequest.getPremiumAreaCodes(USER, PIN)));
		assertEquals("[2125550101]", numbers(CSFRequest.getPoolNumbers(USER, PIN, "212", 1)));
		// The premium list adds 2125550177 to the free pool's numbers.
		assertEquals("[2125550101, 2125550102, 2125550177]", numbers(CSFRequest.getPremiumNumbers(USER, PIN, "212", 5)));
	}

	@Test
	public void aStoredPreferenceComesBackAndAnUnknownOneIsAnError()
	{
		// The & checks that the value survives the request whole.
		assertTrue(CSFRequest.setPreference(USER, PIN, "theme", "dark & light"));
		assertEquals("dark & light", CSFRequest.getPreference(USER, PIN, "theme").getPreference());
		CsfGetPreferenceResponse missing = CSFRequest.getPreference(USER, PIN, "ringtone");
		assertFalse(missing.isSuccess());
		assertEquals(404, missing.getErrorCode());
	}

	@Test
	public void anInjectedEventIsRecordedOnTheAccountAndAWrongPinIsRefused()
	{
		assertTrue(CSFRequest.injectEvent(USER, PIN, "{\"type\":\"call\"}").isSuccess());
		// A wrong PIN returns null, and its event is not recorded, so only the call event shows
		// below.
		assertNull(CSFRequest.injectEvent(USER, "0000", "{\"type\":\"sms\"}"));
		assertEquals("[{\"type\":\"call\"}]", m_runner.m_server.getAccount(USER).m_alEvents.toString());
	}

	private static String npas(CSFFetchAreaCodesResponse resp)
	{
		// This yields the area codes as a list string, for example "[212, 312, 718]".
		return resp.mNumPool.getmAreaCodes().stream().map(code -> code.npa).collect(Collectors.toList()).toString();
	}

	private static String numbers(CSFFetchNumbersResponse resp)
	{
		return resp.mNumPool.getmAvailNumbers().stream().map(number -> number.number).collect(Collectors.toList()).toString();
	}
}
