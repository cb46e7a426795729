package com.norrolor.android.cimvvm.ui.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;

import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.VmUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The getting-started wizard and the information screen that opens it, the splash's offline
 * dialog and version check, and the login screen's forgot-PIN link.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardAndStartTest
{
	private AppRunner m_runner;
	private Context m_app;

	@Before
	public void setUp() throws Exception
	{
		m_runner = new AppRunner(0);
		m_app = m_runner.m_app;
		VmUtils.clearApplicationData(m_app); // what earlier tests in this process stored
		// The wizard asks the Facebook question on its first tap only while no token is stored, so
		// each test starts without one.
		TPSVMPreference.clearFacebook(m_app);
	}

	@After
	public void tearDown()
	{
		// Every test builds a new runner and server in setUp, so each one is stopped here.
		m_runner.m_server.stop();
	}

	/** The screen the app started last, null if none. */
	private Intent next()
	{
		// Robolectric removes the intent it returns, so each call sees only screens started since
		// the previous call, and null means none.
		return shadowOf(m_runner.m_app).getNextStartedActivity();
	}

	private long storeGroup(int iGid, String sName)
	{
		// The returned row id is what the group test compares with the "GID" extra.
		return DBHelper.getInstance(m_app).createGroup(iGid, sName, 0, null, null, null, null, null, null, null, null, null, null,
				null, null);
	}

	private Activity showWizard(Intent intent) throws Exception
	{
		// setClass replaces any component, so callers pass intents that carry only extras.
		return m_runner.show(intent.setClass(m_app, WizardActivity.class));
	}

	@Test
	public void learnOpensTheWizardWithoutTheInboxLinkAndBackClosesIt() throws Exception
	{
		Activity inbox = m_runner.logIn("5555550123", "1234");
		// Menu.FIRST is 1, so this is the inbox menu item with id 3, which opens the wizard.
		assertTrue(shadowOf(inbox).clickMenuItem(Menu.FIRST + 2));
		Activity wizard = m_runner.follow(inbox, 0);
		assertTrue(wizard instanceof WizardActivity);
		assertEquals(View.GONE, wizard.findViewById(R.id.id_tv_gotoinbox).getVisibility());

		// the one-time confirmation closes by itself after 4 s and is not shown again
		Dialog confirmation = ShadowDialog.getLatestDialog();
		assertTrue(confirmation.isShowing());
		m_runner.idle(4000);
		assertFalse(confirmation.isShowing());
		// A second wizard with the same extras must not raise a new dialog, so the latest dialog
		// is still the first one.
		showWizard(new Intent().putExtra("stored", 3));
		assertSame(confirmation, ShadowDialog.getLatestDialog());

		wizard.onBackPressed();
		assertTrue(wizard.isFinishing());
		// A wizard opened from the inbox finishes on back and starts nothing.
		assertNull(next());
	}

	@Test
	public void firstTapAsksForFacebookThenOpensTheChosenScreen() throws Exception
	{
		m_runner.logIn("5555550123", "1234"); // three messages, no group rows
		Activity info = m_runner.show(new Intent(m_app, InformationActivity.class));
		m_runner.click(info, R.id.id_btn_info_wizard);
		Activity wizard = m_runner.follow(info, 0);
		// The information screen finishes once it opens the wizard, and only then is the inbox
		// link shown.
		assertTrue(info.isFinishing());
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.id_tv_gotoinbox).getVisibility());

		m_runner.click(wizard, R.id.wzrd_iv_addctogrp);
		assertNull(next()); // only the Facebook question so far
		m_runner.confirm();
		assertEquals("Facebook Authorized", ShadowToast.getTextOfLatestToast());
		assertNotNull(TPSVMPreference.getPrefAllowNull(m_app, TPSVMPreference.PREF_STRING_FACEBOOK_ACCESS_TOKEN));
		Intent groups = next();
		assertEquals(GroupListActivity.class.getName(), groups.getComponent().getClassName());
		assertTrue(groups.getBooleanExtra("wizard", false) && groups.getBooleanExtra("addcontacttogroup", false));

		// from now on a tap opens its screen at once: social sharing opens the first message
		m_runner.click(wizard, R.id.wzrd_iv_socialsharing);
		Intent detail = next();
		Cursor first = DBHelper.getInstance(m_app).fetchMessages(1);
		// The -1 default makes a missing "_id" extra fail instead of matching.
		assertTrue(first.moveToFirst() && VmUtils.getInt(first, "_id") == detail.getLongExtra("_id", -1));
		assertTrue(m_runner.show(detail) instanceof MessageDetailActivity);

		// back from a wizard opened by the information screen returns there
		wizard.onBackPressed();
		assertEquals(InformationActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void groupButtonsOpenTheFriendsGroupElseTheFirstRow() throws Exception
	{
		storeGroup(1, "Family");
		long lFriends = storeGroup(2, "Friends");
		Activity wizard = showWizard(new Intent()); // as the action bar's wizard icon opens it

		// the first tap's Facebook question answered LATER opens nothing; the next tap opens at once
		m_runner.click(wizard, R.id.wzrd_iv_findme);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(next());
		m_runner.click(wizard, R.id.wzrd_iv_findme);
		Intent findMe = next();
		// The group named Friends is chosen over the earlier Family row. The extra is an int, so
		// the row id is cast.
		assertEquals((int) lFriends, findMe.getIntExtra("GID", -1));
		assertTrue(findMe.getBooleanExtra("friendsgroup", false) && findMe.getBooleanExtra("findme", false));
		assertTrue(AppRunner.visibleTexts(m_runner.show(findMe).getWindow().getDecorView()).contains("Friends"));

		// With Friends gone, the buttons fall back to the first row.
		DBHelper.getInstance(m_app).deleteGroups();
		storeGroup(1, "Family");
		wizard = showWizard(new Intent());
		// The earlier LATER answer carries over, so this new wizard's first tap opens its screen
		// without the question.
		m_runner.click(wizard, R.id.wzrd_iv_grpgreeting);
		Intent greeting = next();
		assertEquals(1, greeting.getIntExtra("GID", -1));
		// The default of true makes a missing extra fail.
		assertFalse(greeting.getBooleanExtra("friendsgroup", true));

		// without extras back leaves the app
		wizard.onBackPressed();
		assertTrue(wizard.isFinishing());
		assertNull(next());
	}

	@Test
	public void facebookButtonOnlyAuthorizesAndCommentsGoByEmail() throws Exception
	{
		// The number is stored with formatting, and the mail subject below has to end in the bare
		// "5555550123".
		TPSVMPreference.setLoginInfo(m_app, true, true, "1 (555) 555-0123", "1234"); // no messages stored
		Activity wizard = showWizard(new Intent().putExtra("stored", 3));
		m_runner.click(wizard, R.id.wzrd_iv_facebook);
		m_runner.confirm();
		assertEquals("Facebook Authorized", ShadowToast.getTextOfLatestToast());
		// This button only authorizes Facebook and never opens a screen.
		assertNull(next());

		m_runner.click(wizard, R.id.wzrd_iv_socialsharing);
		assertEquals("You have no messages in the Inbox", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		m_runner.click(wizard, R.id.wzrd_iv_comments);
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { wizard.getString(R.string.comment_email_addr) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(wizard.getString(R.string.comment_subject) + "5555550123", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	@Config(shadows = AppRunner.PageWebView.class)
	public void answersShowTheWebServersFaqPage() throws Exception
	{
		Activity wizard = showWizard(new Intent());
		m_runner.click(wizard, R.id.wzrd_iv_tpanswers);
		m_runner.confirm(); // the first tap's Facebook question
		// The page is the server's base URL plus "/m/cimvvm/android/faq.html?device=android".
		assertEquals(m_runner.m_server.getBaseUrl() + "/m/cimvvm/android/faq.html?device=android", AppRunner.PageWebView.s_sUrl);
		// The fetched answer begins with the status code, then the body.
		assertTrue(AppRunner.fetch(AppRunner.PageWebView.s_sUrl, null).startsWith("200 <!DOCTYPE html>"));
	}

	@Test
	public void startBelowTheServersMinimumVersionStopsAtItsDialog() throws Exception
	{
		// The minimum is raised to 9.9.9 so the running app counts as too old.
		m_runner.m_server.getWebConfig().getAsJsonObject("version").addProperty("minVer", "9.9.9");
		Activity startup = m_runner.launch();
		assertEquals("Version unsupported.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		m_runner.confirm();
		// Confirming the dialog ends the app: the splash finishes and no login follows.
		assertTrue(startup instanceof StartupActivity && startup.isFinishing());
		assertNull(next());
	}

	@Test
	public void offlineStartWaitsForTheErrorDialog() throws Exception
	{
		// No active network makes the splash show its offline dialog.
		shadowOf((ConnectivityManager) m_app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity startup = m_runner.show(new Intent(m_app, StartupActivity.class));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(startup.getString(R.string.error_network_title), shadowOf(dialog).getTitle().toString());
		// While the dialog is open, no screen starts, however long the splash waits.
		m_runner.idle(3000);
		assertNull(next());

		m_runner.confirm();
		// The login screen only follows after the dialog is confirmed.
		m_runner.idle(2000);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void forgotPinExplainsAndStaysOnLogin() throws Exception
	{
		Activity login = m_runner.show(new Intent(m_app, LoginActivity.class));
		m_runner.click(login, R.id.tv_forgot_pin);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Forgot PIN", shadowOf(dialog).getTitle().toString());
		assertEquals(login.getString(R.string.forgot_password_text), shadowOf(dialog).getMessage().toString());
		m_runner.confirm();
		// Confirming closes the explanation and leaves the login screen open.
		assertFalse(dialog.isShowing() || login.isFinishing());
		// Forgot PIN only explains, and no PIN text is sent.
		assertTrue(m_runner.m_server.getSentSms().isEmpty());
	}
}
