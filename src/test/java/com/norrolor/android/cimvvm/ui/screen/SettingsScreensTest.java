package com.norrolor.android.cimvvm.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.stubs.server.VoicemailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and account management against the stand-in server: the forwarding check, the on-hold
 * cancel, logout, the e-mail and Find Me numbers, a group's Find Me switch and My Account's cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest
{
	private static final String HANDLE = "5555550123";

	private AppRunner m_runner;
	private VoicemailServer.Account m_account;

	@Before
	public void setUp() throws Exception
	{
		m_runner = new AppRunner(0);
		// The server account is unaffected by clearing the app's local data below.
		m_account = m_runner.m_server.getAccount(HANDLE);
		VmUtils.clearApplicationData(m_runner.m_app); // what earlier tests stored
		m_runner.setDeviceNumber(HANDLE); // the user of the device-authenticated calls
		TPSVMPreference.setLoginInfo(m_runner.m_app, true, true, HANDLE, "1234");
	}

	@After
	public void tearDown()
	{
		m_runner.m_server.stop();
	}


	/** Starts the app as the registered user and opens the inbox's options menu item. */
	private Activity openFromMenu(int iItem) throws Exception
	{
		Activity inbox = m_runner.launch();
		assertTrue(shadowOf(inbox).clickMenuItem(iItem));
		// The menu item starts its screen through the application, so the intent is read from
		// there.
		return m_runner.show(shadowOf(m_runner.m_app).getNextStartedActivity());
	}

	private Activity open(Class<? extends Activity> cls) throws Exception
	{
		return m_runner.show(new Intent(m_runner.m_app, cls));
	}



	/** Runs the settings screen's forwarding check; the toast it ends with. */
	private String verify(SettingsActivity settings) throws Exception
	{
		// Clears earlier toasts so the latest one comes from this check.
		ShadowToast.reset();
		settings.verifyForwarding();
		// The check asks for confirmation before it runs.
		m_runner.confirm();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void verifyForwardingTellsWhetherTheTestCallReachedTheService() throws Exception
	{
		SettingsActivity settings = (SettingsActivity) openFromMenu(Menu.FIRST);
		assertEquals(settings.getString(R.string.verify_service_success), verify(settings));
		// the phone no longer forwards: the job fails
		m_runner.m_server.setForwarded(HANDLE, false);
		assertEquals(settings.getString(R.string.verify_service_failed), verify(settings));
		// another phone's number is not a user of the account: no job at all
		m_runner.m_server.setForwarded(HANDLE, true);
		// The device's number now differs from the account's handle.
		m_runner.setDeviceNumber("5555550999");
		assertEquals(settings.getString(R.string.verify_service_failed), verify(settings));
	}

	@Test
	public void settingsCancelServicePutsTheAccountOnHold() throws Exception
	{
		SettingsActivity settings = (SettingsActivity) openFromMenu(Menu.FIRST);
		settings.cancelService();
		assertEquals(settings.getString(R.string.cancel_service_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		m_runner.confirm();
		// The account's only status is now "onhold".
		assertEquals("[onhold]", m_account.m_alHas.toString());
		assertEquals(2, TPSVMPreference.getIntPref(m_runner.m_app, "intAccountstate"));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void logoutClearsTheAccountAndRestartsAtLogin() throws Exception
	{
		Activity settings = openFromMenu(Menu.FIRST);
		assertEquals("Log Out (" + HANDLE + ")", ((TextView) settings.findViewById(R.id.tvLogout)).getText().toString());
		m_runner.click(settings, R.id.logout_layout);
		m_runner.confirm();
		assertEquals("", TPSVMPreference.getUserHandle(m_runner.m_app));
		// Logging out also removes the stored messages.
		assertEquals(0, DBHelper.getInstance(m_runner.m_app).fetchMessages(0).getCount());
		Intent restart = shadowOf(m_runner.m_app).getNextStartedActivity();
		assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
		// With no user handle stored, StartupActivity leads on to the login screen.
		assertTrue(m_runner.follow(m_runner.show(restart), 3000) instanceof LoginActivity);
	}

	@Test
	public void emailDeliverySavesTheAddressOnTheServer() throws Exception
	{
		Activity email = open(SettingsEmailDeliveryActivity.class);
		((EditText) email.findViewById(R.id.id_edit_email)).setText("pat@example.com");
		m_runner.click(email, R.id.id_btn_accept);
		assertEquals("pat@example.com", m_account.m_joStatus.get("emailaddr").getAsString());
		assertEquals("pat@example.com", TPSVMPreference.getEmailAddr(m_runner.m_app));
		assertEquals(SettingsActivity.class.getName(), shadowOf(m_runner.m_app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(email.isFinishing());
	}

	@Test
	public void emailDeliveryRefusesABadAddressAndKeepsTheOldOneWhenTheServerFails() throws Exception
	{
		TPSVMPreference.setEmailAddr(m_runner.m_app, "old@example.com");
		Activity email = open(SettingsEmailDeliveryActivity.class);
		EditText etEmail = (EditText) email.findViewById(R.id.id_edit_email);
		assertEquals("old@example.com", etEmail.getText().toString());
		// One bad address in the comma-separated list rejects the whole entry.
		etEmail.setText("old@example.com,pat@example");
		m_runner.click(email, R.id.id_btn_accept);
		assertEquals("One or more emails entered are not valid.", ShadowToast.getTextOfLatestToast());
		assertFalse(email.isFinishing());

		// With the server stopped the save fails and the stored address keeps its old value.
		m_runner.m_server.stop();
		etEmail.setText("new@example.com");
		m_runner.click(email, R.id.id_btn_accept);
		assertEquals("old@example.com", TPSVMPreference.getEmailAddr(m_runner.m_app));
		assertEquals("Email address could not be saved.", ShadowToast.getTextOfLatestToast());
		assertFalse(email.isFinishing());
	}

	@Test
	public void findMeShowsTheServersNumberRefusesAShortOneAndDeletesOnConfirm() throws Exception
	{
		m_account.m_joStatus.addProperty("reachme", "5555550188");
		Activity findMe = open(SettingsFindMeActivity.class);
		EditText etNumber = (EditText) findMe.findViewById(R.id.id_edit_reachmenum);
		// The server's digits are shown with dashes.
		assertEquals("555-555-0188", etNumber.getText().toString());
		// Seven digits are refused; the field is then emptied.
		etNumber.setText("555-0188");
		m_runner.click(findMe, R.id.id_btn_accept);
		assertEquals("Please enter a valid 10 digit number.", ShadowToast.getTextOfLatestToast());
		assertEquals("", etNumber.getText().toString());

		// saved empty: only the confirm dialog's OK deletes the number
		m_runner.click(findMe, R.id.id_btn_accept);
		// The first save of an empty number only opens the confirm dialog; the server keeps its
		// number until OK is pressed.
		assertEquals("5555550188", m_account.m_joStatus.get("reachme").getAsString());
		m_runner.confirm();
		assertEquals("", m_account.m_joStatus.get("reachme").getAsString());
		assertEquals("", TPSVMPreference.getReachMe(m_runner.m_app));
		assertTrue(findMe.isFinishing());
	}

	@Test
	public void groupFindMeAsksForANumberThenTurnsTheGroupOn() throws Exception
	{
		DBHelper dbHelper = DBHelper.getInstance(m_runner.m_app);
		long lRowId = dbHelper.createGroup(1, "Family", 0, null, null, null, null, null, null, null, null, null, null, null, null);
		Activity detail = m_runner.show(new Intent(m_runner.m_app, GroupDetailActivity.class).setAction(Intent.ACTION_VIEW).putExtra("_id", lRowId));
		m_runner.click(detail, R.id.id_btn_routing);
		Activity groupFindMe = m_runner.show(shadowOf(m_runner.m_app).getNextStartedActivity());
		CompoundButton toggle = (CompoundButton) groupFindMe.findViewById(R.id.togglebutton);

		// no Find Me number yet: the switch stays off and the number screen opens for a result
		m_runner.click(groupFindMe, R.id.togglebutton);
		assertFalse(toggle.isChecked());
		ShadowActivity.IntentForResult ask = shadowOf(groupFindMe).getNextStartedActivityForResult();
		Activity findMe = m_runner.show(ask.intent);
		((EditText) findMe.findViewById(R.id.id_edit_reachmenum)).setText("5555550199");
		m_runner.click(findMe, R.id.id_btn_accept);
		// The number saved from this screen reaches the server with dashes.
		assertEquals("555-555-0199", m_account.m_joStatus.get("reachme").getAsString());
		// The number screen's result is handed back by hand; a saved number turns the switch on.
		shadowOf(groupFindMe).receiveResult(ask.intent, shadowOf(findMe).getResultCode(), shadowOf(findMe).getResultIntent());
		assertTrue(toggle.isChecked());

		m_runner.click(groupFindMe, R.id.id_btn_accept);
		assertTrue(m_account.m_alGroups.get(0).get("reachme").getAsBoolean());
		// The local group row stores the switch as 1.
		assertEquals(1, VmUtils.getGroupByRowId(dbHelper, (int) lRowId).getReachMe());
		assertEquals(Activity.RESULT_OK, shadowOf(groupFindMe).getResultCode());
		assertTrue(groupFindMe.isFinishing());
	}

	@Test
	public void myAccountCancelsTheTrialAndDialsTheUnforwardDigits() throws Exception
	{
		// Menu.FIRST + 3 is the My Account item.
		Activity account = openFromMenu(Menu.FIRST + 3);
		m_runner.click(account, R.id.id_tv_cancel_service2);
		m_runner.confirm();
		assertTrue(m_account.m_bCancelled);
		assertEquals("", TPSVMPreference.getUserHandle(m_runner.m_app));
		ShadowActivity.IntentForResult dial = shadowOf(account).getNextStartedActivityForResult();
		// After the cancel, the unforward digits are dialled for a result with request code 1.
		assertEquals("tel:*73", dial.intent.getDataString());
		assertEquals(1, dial.requestCode);
	}

	@Test
	public void myAccountKeepsTheAccountWhenTheCancelGetsNoAnswer() throws Exception
	{
		Activity account = openFromMenu(Menu.FIRST + 3);
		m_runner.m_server.stop();
		m_runner.click(account, R.id.id_tv_cancel_service2);
		m_runner.confirm();
		assertEquals("We were unable to Cancel you account at this time.  Please try again later.", ShadowToast.getTextOfLatestToast());
		assertEquals(HANDLE, TPSVMPreference.getUserHandle(m_runner.m_app));
		assertNull(shadowOf(m_runner.m_app).getNextStartedActivity()); // no unforward dial
	}
}
