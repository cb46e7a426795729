package com.norrolor.api;

import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.api.csf.CSFFetchNumbersResponse;
import com.norrolor.api.csf.CSFRequest;
import com.norrolor.api.csf.CsfGetPreferenceResponse;
import com.norrolor.api.csf.MyNumberPool;
import com.norrolor.api.sc.ScActivityList;
import com.norrolor.api.sc.ScRequest;
import com.norrolor.api.vr.VRActivity;
import com.norrolor.api.vr.VRRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The API library's own calls (not a test of a job): run with
 * mvn -q test -Dtest=ApiExample [-Dport=N]
 * It starts the stand-in server on 127.0.0.1, points ApiConfig at it through its setters and
 * prints what each call brings back, one call a line.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiExample
{
	private static final String USER = "5555550123";
	private static final String PIN = "1234";

	@Test
	public void run() throws Exception
	{
		// The port comes from -Dport, and 0 is used when the property is absent.
		AppRunner runner = new AppRunner(Integer.getInteger("port", 0));
		// This prints the port the server actually got, which also shows the one chosen for 0.
		System.out.println("== library calls as " + USER + " (server on 127.0.0.1:" + runner.m_server.getPort() + ")");

		// numbers: the free pool's area codes, then the numbers of one area code, premium too
		for (MyNumberPool.AreaCodes code : CSFRequest.getPoolAreaCodes(USER, PIN).mNumPool.getmAreaCodes())
		{
			print("free pool area code", code.npa + " " + code.state + " " + code.cities);
		}
		// CSFRequestTest expects three premium numbers in 212.
		CSFFetchNumbersResponse numbers = CSFRequest.getPremiumNumbers(USER, PIN, "212", 5);
		for (MyNumberPool.AvailableNumbers number : numbers.mNumPool.getmAvailNumbers())
		{
			print("number in 212", number.number + " " + number.loc);
		}

		// preferences: what is stored comes back; a key never stored is an error
		print("store theme=dark", CSFRequest.setPreference(USER, PIN, "theme", "dark"));
		print("retrieve theme", CSFRequest.getPreference(USER, PIN, "theme").getPreference());
		// An unknown key answers with an error code (404 in CSFRequestTest) instead of a value.
		CsfGetPreferenceResponse missing = CSFRequest.getPreference(USER, PIN, "ringtone");
		print("retrieve ringtone", "error " + missing.getErrorCode() + " " + missing.getErrorMessage());

		// events: recorded on the account
		print("inject event", CSFRequest.injectEvent(USER, PIN, "{\"type\":\"call\",\"from\":\"5555550111\"}").isSuccess()
				+ ", events on the account: " + runner.m_server.getAccount(USER).m_alEvents.size());

		// vr: the account's calls and texts, newest first
		for (VRActivity act : VRRequest.getActivityList(USER, PIN, null, null).getActivityList())
		{
			print("vr activity", act.getStartTime() + " " + act.getType() + " " + act.getTNum() + " " + act.getCustomerName());
		}

		// sc: the posts of the account's first feed, the last changed first
		for (ScActivityList act : ScRequest.getActivityList(USER, PIN, null, 5, null, null, null, null, null, null).getResponse().get(0).activity)
		{
			print("sc activity", act.postid + " " + act.author.name + ": " + act.text);
		}

		// a wrong PIN is refused
		print("area codes with PIN 0000", CSFRequest.getPoolAreaCodes(USER, "0000") == null
				? "refused, HTTP " + CSFRequest.getLastHttpResponseCode() : "answered");
		runner.m_server.stop();
	}

	private static void print(String sCall, Object oResult)
	{
		// %-26s left-aligns the call name in 26 columns so the results line up.
		System.out.println(String.format("%-26s %s", sCall, oResult));
	}
}
