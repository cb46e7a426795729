package com.norrolor.android.cimvvm.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.util.VmUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The entry screens: the splash moves on after its timer, the login screen and the number
 * verification screen refuse bad input, and settings shows the e-mail row by the stored
 * capabilities.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest
{
	/**
	 * Each test builds its own runner and stops its server in tearDown, whatever the test's
	 * outcome.
	 */
	private AppRunner m_runner;

	@Before
	public void setUp() throws Exception
	{
		m_runner = new AppRunner(0);
		// Cleared before any screen opens, so no login or capabilities stored by earlier tests in
		// this process reach these screens.
		VmUtils.clearApplicationData(m_runner.m_app); // what earlier tests in this process stored
	}

	@After
	public void tearDown()
	{
		m_runner.m_server.stop();
	}

	@Test
	public void startupMovesToLoginAfterItsTimer() throws Exception
	{
		Intent launch = m_runner.m_app.getPackageManager().getLaunchIntentForPackage(m_runner.m_app.getPackageName());
		Activity startup = m_runner.show(launch);
		assertTrue(startup instanceof StartupActivity);

		// After 1500 ms nothing has started. After 3000 ms the login screen has. So the splash
		// delay is over 1500 ms and at most 3000 ms.
		m_runner.idle(1500);
		assertNull(shadowOf(m_runner.m_app).getNextStartedActivity());
		m_runner.idle(1500);
		Intent next = shadowOf(m_runner.m_app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Starting the login screen is not enough: the splash must also finish itself.
		assertTrue(startup.isFinishing());
	}

	@Test
	public void loginRejectsAnEmptyLoginThenAnEmptyPin() throws Exception
	{
		Activity login = m_runner.show(new Intent(m_runner.m_app, LoginActivity.class));
		EditText etLogin = (EditText) login.findViewById(R.id.login);
		EditText etPin = (EditText) login.findViewById(R.id.password);

		// The login is checked before the pin, and only one field gets an error per click.
		login.findViewById(R.id.login_button).performClick();
		assertEquals(login.getString(R.string.error_invalid_login), etLogin.getError().toString());
		assertNull(etPin.getError());

		etLogin.setText("5555550123");
		// With the login filled, its error clears on the next click and the pin error appears
		// instead.
		login.findViewById(R.id.login_button).performClick();
		assertNull(etLogin.getError());
		assertEquals(login.getString(R.string.error_invalid_password), etPin.getError().toString());

		// no login was sent: the form stays up and no screen opens
		m_runner.idle(0);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
		assertNull(shadowOf(m_runner.m_app).getNextStartedActivity());
	}

	@Test
	public void numberVerificationRejectsAShortNumber() throws Exception
	{
		Intent intent = new Intent(m_runner.m_app, NumberVerificationRequestActivity.class).putExtra("isrequestwalled", true);
		Activity verify = m_runner.show(intent);
		((EditText) verify.findViewById(R.id.edit)).setText("555-0123");
		verify.findViewById(R.id.next).performClick();
		// Runs the queued main-looper work, so a toast or screen start from the click has happened
		// before the checks.
		m_runner.idle(0);

		assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m_runner.m_app).getNextStartedActivity());
		assertTrue(m_runner.m_server.getSentSms().isEmpty());
		assertFalse(verify.isFinishing());
	}


	@Test
	public void settingsShowsTheEmailRowByTheStoredCapabilities() throws Exception
	{
		// an account without the e-mail capability (E14): no row, logout moves up under the greeting
		m_runner.logIn("5555550124", "4321");
		Activity settings = m_runner.show(new Intent(m_runner.m_app, SettingsActivity.class));
		assertEquals(View.GONE, settings.findViewById(R.id.email_delivery_layout).getVisibility());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) settings.findViewById(R.id.logout_layout).getLayoutParams();
		// getRules()[BELOW] holds the id of the view the logout row sits under.
		assertEquals(R.id.border_greeting, lp.getRules()[RelativeLayout.BELOW]);

		// an account with it: the row shows and opens the e-mail delivery screen
		VmUtils.clearApplicationData(m_runner.m_app);
		// App data was cleared just before, so the capabilities read now are only this account's.
		m_runner.logIn("5555550123", "1234");
		settings = m_runner.show(new Intent(m_runner.m_app, SettingsActivity.class));
		View vEmail = settings.findViewById(R.id.email_delivery_layout);
		assertEquals(View.VISIBLE, vEmail.getVisibility());
		vEmail.performClick();
		Intent next = shadowOf(m_runner.m_app).getNextStartedActivity();
		assertEquals(SettingsEmailDeliveryActivity.class.getName(), next.getComponent().getClassName());
	}
}
