package com.norrolor.android.cimvvm.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.VmUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/**
 * The account's state and purchase: the state stored at login, buying the paid offer through the
 * page's bridge (refused until the server has the payment), the account wall's PIN and device-id
 * paths, and the number-verification wall with the code the server texted.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest
{
	private AppRunner m_runner;

	@Before
	public void setUp() throws Exception
	{
		m_runner = new AppRunner(0);
		VmUtils.clearApplicationData(m_runner.m_app); // what earlier tests in this process stored
	}

	@After
	public void tearDown()
	{
		m_runner.m_server.stop();
	}


	private int state()
	{
		return TPSVMPreference.getIntPref(m_runner.m_app, "intAccountstate");
	}

	private static String texts(Activity activity)
	{
		return AppRunner.visibleTexts(activity.getWindow().getDecorView());
	}

	/** Calls the purchase page's bridge as its script would, and waits for the work it starts. */
	private void callPage(Activity web, String sMethod, int iIndex) throws Exception
	{
		Object bridge = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("AndroidApp");
		Set<Thread> setBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		bridge.getClass().getMethod(sMethod, int.class).invoke(bridge, iIndex);
		m_runner.idle(0);
		for (Thread t : Thread.getAllStackTraces().keySet())
		{
			if (!setBefore.contains(t) && !t.isDaemon())
			{
				t.join(10000);
			}
		}
	}

	@Test
	@Config(shadows = AppRunner.PageWebView.class)
	public void trialBuysThePaidOfferFromMyAccountOnceTheServerHasThePayment() throws Exception
	{
		Activity inbox = m_runner.logIn("5555550123", "1234");
		assertEquals(0, state()); // trial with 14 days left
		assertTrue(shadowOf(inbox).clickMenuItem(Menu.FIRST + 3));
		Activity account = m_runner.show(shadowOf(inbox).getNextStartedActivity());
		assertTrue(texts(account).startsWith("Your Acme Message Center trial will expire in 14 days.\nBuy now for 3.99\n"));
		account.findViewById(R.id.id_tv_buy_now).performClick();
		Activity web = m_runner.show(shadowOf(account).getNextStartedActivity());
		// the web server answers the posted login with a page whose buttons call the bridge, a wrong PIN with a refusal
		assertEquals(m_runner.m_server.getBaseUrl() + "/cgi-bin/login", AppRunner.PageWebView.s_sUrl);
		String sForm = new String(AppRunner.PageWebView.s_abForm);
		String sPage = AppRunner.fetch(AppRunner.PageWebView.s_sUrl, sForm.getBytes());
		assertTrue(sPage.startsWith("200 ") && sPage.contains("AndroidApp.acceptOffer(0)"));
		assertTrue(AppRunner.fetch(AppRunner.PageWebView.s_sUrl, sForm.replace("passwd=1234", "passwd=4321").getBytes()).startsWith("401"));

		// no payment yet: the server refuses the paid offer and the trial stays
		callPage(web, "acceptOffer", 0);
		assertEquals(0, state());
		assertEquals("[trial]", m_runner.m_server.getAccount("5555550123").m_alHas.toString());

		m_runner.m_server.setPaid("5555550123");
		callPage(web, "acceptOffer", 0);
		assertEquals(4, state());
		assertEquals("[paid]", m_runner.m_server.getAccount("5555550123").m_alHas.toString());
		account = m_runner.show(new Intent(m_runner.m_app, MyAccountActivity.class));
		assertTrue(texts(account).startsWith("You are subscribed to Acme Message Center for 3.99\n"));
	}

	@Test
	public void expiredTrialIsInGraceAndItsWallOffersToBuyWithForwarding() throws Exception
	{
		m_runner.logIn("5555550124", "4321");
		assertEquals(1, state()); // trial with no days left
		Activity wall = m_runner.show(new Intent(m_runner.m_app, AccountWallActivity.class));
		assertEquals(wall.getString(R.string.buyflow_trial_in_grace) + "3.99" + wall.getString(R.string.buyflow_trial_in_grace_2)
				+ "\nBuy Now\nGo to Inbox\n", texts(wall));

		wall.findViewById(R.id.id_tv_buy_now).performClick();
		Intent intent = shadowOf(m_runner.m_app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("EnableCallForwarding", false));
		assertTrue(wall.isFinishing());
	}

	@Test
	public void pagesOwnPaidMarkGivesWayToTheServerAtTheNextStart() throws Exception
	{
		m_runner.logIn("5555550123", "1234");
		Activity web = m_runner.show(new Intent(m_runner.m_app, WebViewActivity.class));
		callPage(web, "closeWebViewActivity", -1);
		assertEquals(4, state());
		assertTrue(web.isFinishing());

		m_runner.setDeviceNumber("5555550123");
		assertTrue(m_runner.launch() instanceof MessageListActivity);
		assertEquals(0, state());
		assertEquals("[trial]", m_runner.m_server.getAccount("5555550123").m_alHas.toString());
	}

	@Test
	public void wallSendsThePinByTextAndSetsTheDeviceIdOnlyWithTheRightPin() throws Exception
	{
		m_runner.logIn("5555550124", "4321");
		m_runner.setDeviceNumber("5555550124");
		Settings.Secure.putString(m_runner.m_app.getContentResolver(), Settings.Secure.ANDROID_ID, "cid0124");
		Activity wall = m_runner.show(new Intent(m_runner.m_app, AccountWallActivity.class).putExtra("cidchanged", true));
		assertTrue(texts(wall).startsWith(wall.getString(R.string.device_id_no_match)));
		wall.findViewById(R.id.id_tv_send_pin_via_text).performClick();
		m_runner.idle(0);
		assertEquals("[5555550124: Your voicemail PIN is 4321]", m_runner.m_server.getSentSms().toString());
		assertTrue(texts(wall).contains("via Text Message from 5555550199."));

		EditText etPin = (EditText) wall.findViewById(R.id.id_edit_pin);
		etPin.setText("9999");
		wall.findViewById(R.id.id_tv_ok_send_pin).performClick();
		m_runner.idle(0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(wall.isFinishing());
		assertEquals("", m_runner.m_server.getAccount("5555550124").m_sCid);

		etPin.setText("4321");
		wall.findViewById(R.id.id_tv_ok_send_pin).performClick();
		m_runner.idle(0);
		assertTrue(wall.isFinishing());
		assertEquals("cid0124", m_runner.m_server.getAccount("5555550124").m_sCid);
	}

	@Test
	public void startWithoutADeviceNumberIsWalledUntilANumberIsVerified() throws Exception
	{
		TPSVMPreference.setLoginInfo(m_runner.m_app, true, true, "5555550123", "1234");
		Activity request = m_runner.launch();
		assertTrue(request instanceof NumberVerificationRequestActivity);
		((EditText) request.findViewById(R.id.edit)).setText("(555) 555-0188");
		request.findViewById(R.id.next).performClick();
		m_runner.idle(0);
		Activity code = m_runner.show(shadowOf(m_runner.m_app).getNextStartedActivity());
		assertEquals("555-555-0188", ((TextView) code.findViewById(R.id.number)).getText().toString());
		String sCode = m_runner.m_server.getVerificationCode("5555550188"); // the code the server texted

		((EditText) code.findViewById(R.id.edit)).setText(sCode.equals("0000") ? "1111" : "0000");
		code.findViewById(R.id.next).performClick();
		m_runner.idle(0);
		assertEquals("Failed to match the code, please try again", ShadowToast.getTextOfLatestToast());
		assertFalse(code.isFinishing());
		assertEquals("", TPSVMPreference.getAlternateMobileNumber(m_runner.m_app));

		((EditText) code.findViewById(R.id.edit)).setText(sCode);
		code.findViewById(R.id.next).performClick();
		m_runner.idle(0);
		assertTrue(code.isFinishing());
		assertEquals("5555550188", TPSVMPreference.getAlternateMobileNumber(m_runner.m_app));
		assertEquals(MessageListActivity.class.getName(), shadowOf(m_runner.m_app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(m_runner.m_app).getNextStartedActivity()); // the inbox is opened once
		assertTrue(m_runner.launch() instanceof MessageListActivity);
	}
}
