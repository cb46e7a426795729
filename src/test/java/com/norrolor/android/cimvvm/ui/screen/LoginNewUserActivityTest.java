package com.norrolor.android.cimvvm.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The login screen's "new user" link: registering this phone's number logs it in and opens the
 * inbox; a number the server refuses stays on the screen with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginNewUserActivityTest
{
	private static final String NEW_NUMBER = "5555550177";

	private AppRunner m_runner;

	@Before
	public void setUp() throws Exception
	{
		m_runner = new AppRunner(0);
	}

	@After
	public void tearDown()
	{
		// Every test starts a runner in setUp, so its server is stopped here even when the test
		// fails.
		m_runner.m_server.stop();
	}


	/** Opens the new-user screen from the login screen's link. */
	private Activity openNewUser() throws Exception
	{
		Activity login = m_runner.show(new Intent(m_runner.m_app, LoginActivity.class));
		login.findViewById(R.id.tv_newuser_click_here).performClick();
		// The link starts the new-user screen through the application; show() then builds the
		// screen from that recorded intent.
		Intent next = shadowOf(m_runner.m_app).getNextStartedActivity();
		assertEquals(LoginNewUserActivity.class.getName(), next.getComponent().getClassName());
		return m_runner.show(next);
	}

	@Test
	public void newUserRegistersAndReachesTheInbox() throws Exception
	{
		m_runner.setDeviceNumber(NEW_NUMBER);
		Activity newUser = openNewUser();
		newUser.findViewById(R.id.btn_newuser_register).performClick();

		Activity inbox = m_runner.follow(newUser, 0);
		assertTrue(inbox instanceof MessageListActivity);
		assertTrue(newUser.isFinishing());
		// the server made the account; the app is logged in with its number and new PIN
		assertNotNull(m_runner.m_server.getAccount(NEW_NUMBER));
		assertTrue(TPSVMPreference.isRegistered(m_runner.m_app));
		assertEquals(NEW_NUMBER, TPSVMPreference.getUserHandle(m_runner.m_app));
		// The server makes the PIN, so the stored PIN is checked against the account's own value,
		// not a fixed one.
		assertEquals(m_runner.m_server.getAccount(NEW_NUMBER).m_sPin, TPSVMPreference.getPIN(m_runner.m_app));
	}

	@Test
	public void refusedRegistrationStaysWithAnError() throws Exception
	{
		// no line number and no device id: the server refuses a registration without a number
		m_runner.setDeviceNumber("");
		Settings.Secure.putString(m_runner.m_app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		Activity newUser = openNewUser();
		newUser.findViewById(R.id.btn_newuser_register).performClick();
		// Lets the registration reply be handled before anything is checked.
		m_runner.idle(0);

		// Null means nothing was started, so the user stays on the new-user screen.
		assertNull(shadowOf(m_runner.m_app).getNextStartedActivity());
		assertFalse(newUser.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(newUser.getString(R.string.error_register_title), shadowOf(dialog).getTitle().toString());
		// The button must be enabled again so the user can retry.
		assertTrue(newUser.findViewById(R.id.btn_newuser_register).isEnabled());
		assertFalse(TPSVMPreference.isRegistered(m_runner.m_app));
	}
}
