package com.norrolor.android.cimvvm.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.norrolor.android.cimvvm.AddressBook;
import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.service.TaskService;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtContact;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.api.vvm.VvmRequest;
import com.norrolor.stubs.server.VoicemailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;

/**
 * What the user does with a message (star, delete, call, text, share, add the caller to a group)
 * and the contact and group edits the app syncs with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest
{
	private static final String HANDLE = "5555550123";
	private static final String CALLER = AddressBook.NUMBER; // of message 1001.1

	private AppRunner m_runner;
	private DBHelper m_dbHelper;
	private VoicemailServer.Account m_acct;

	@Before
	public void setUp() throws Exception
	{
		m_runner = new AppRunner(0);
		VmUtils.clearApplicationData(m_runner.m_app);
		TPSVMPreference.setLoginInfo(m_runner.m_app, true, true, HANDLE, "1234");
		m_dbHelper = DBHelper.getInstance(m_runner.m_app);
		assertTrue(m_dbHelper.open());
		m_dbHelper.dbgDropTables(); // contacts earlier tests stored
		m_dbHelper.dbgCreateTables();
		m_acct = m_runner.m_server.getAccount(HANDLE);
	}

	@After
	public void tearDown()
	{
		m_runner.m_server.stop();
	}

	/** A column of the stored message with this id, -1 when there is none. */
	private long column(String sMsgId, String sColumn)
	{
		Cursor c = m_dbHelper.fetchMsgByMsgId(sMsgId);
		long lValue = c.moveToFirst() ? c.getLong(c.getColumnIndex(sColumn)) : -1;
		c.close();
		return lValue;
	}

	/** Fetches the inbox and opens the detail screen of one message, as the list does. */
	private Activity showMessage(String sMsgId) throws Exception
	{
		assertTrue(VmUtils.fetchMsgList_NO_UI(m_runner.m_app, m_dbHelper, false));
		return m_runner.show(new Intent(m_runner.m_app, MessageDetailActivity.class).putExtra("_id", column(sMsgId, "_id")));
	}



	@Test
	public void starIsStoredHereAndOnTheServerAndUndoneWhenTheServerRefusesIt() throws Exception
	{
		Activity detail = showMessage("1001.1");
		m_runner.click(detail, R.id.star);
		assertTrue(m_acct.getMessage("1001.1").get("flag").getAsBoolean());
		assertEquals(1, column("1001.1", "flag"));
		m_runner.click(detail, R.id.star);
		assertFalse(m_acct.getMessage("1001.1").get("flag").getAsBoolean());
		assertEquals(0, column("1001.1", "flag"));

		long lRowId = m_dbHelper.createMessage("9001.1", "Read", "vm", 0, 0, 8, "20231114221320", 1700000000L, CALLER, null, null, null, null,
				"", "normal", 0, new byte[] {1, 2, 3}, null, null, "OK", 0); // a message the server no longer has
		m_runner.click(m_runner.show(new Intent(m_runner.m_app, MessageDetailActivity.class).putExtra("_id", lRowId)), R.id.star);
		assertEquals(0, column("9001.1", "flag"));
		assertEquals("Could not mark message as a Favorite. Please try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trashDeletesTheMessageHereAndOnTheServer() throws Exception
	{
		Activity detail = showMessage("1001.1");
		m_runner.click(detail, R.id.id_btn_trash);
		m_runner.confirm();
		assertNull(m_acct.getMessage("1001.1"));
		assertEquals(-1, column("1001.1", "_id"));
		assertTrue(detail.isFinishing());
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("stored", false));
	}

	@Test
	public void callAndTextButtonsAddressTheCaller() throws Exception
	{
		Activity detail = showMessage("1001.1");
		m_runner.click(detail, R.id.id_btn_call);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + CALLER, call.getDataString());
		m_runner.click(detail, R.id.id_btn_sms);
		assertEquals(CALLER, shadowOf(detail).getNextStartedActivity().getStringExtra("address"));
	}

	@Test
	public void sharedVideoLinkServesAVideo() throws Exception
	{
		String sUrl = VvmRequest.getShareUrl(HANDLE, "1234", "1001.3").getShareUrl();
		assertEquals("video/3gpp", new URL(sUrl).openConnection().getContentType());
	}

	@Test
	public void sharePostsTheMessageFromTheShareScreen() throws Exception
	{
		Activity detail = showMessage("1001.1");
		m_runner.click(detail, R.id.id_btn_share);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("1001.1", intent.getStringExtra("tpsvm.content.intent.extra_id"));
		Activity share = m_runner.show(intent);
		ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_post).performClick();
		m_runner.idle(1000);
		assertEquals("Shared ...", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void chosenGroupGetsTheCallerOnceOnTheServer() throws Exception
	{
		Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
		m_dbHelper.createGroup(1, "Family", 0, null, null, null, null, null, null, null, null, null, null, null, null);
		Activity detail = showMessage("1001.1");
		for (int i = 0; i < 2; i++) // the chooser's pick reaches the detail screen's request-code-2 handler
		{
			Activity chooser = m_runner.show(new Intent(m_runner.m_app, GroupChooserActivity.class));
			shadowOf((ListView) chooser.findViewById(android.R.id.list)).performItemClick(0);
			shadowOf(detail).callOnActivityResult(2, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
			m_runner.idle(0);
		}
		assertEquals("41", m_acct.m_alGroups.get(0).get("members").getAsString());
		assertEquals("Caller is already a member of the Group, \"Family\"", ShadowToast.getTextOfLatestToast());
	}

	/** Saves a new contact for the number on the contact edit screen. */
	private void saveContact(String sNumber, String sFirstName) throws Exception
	{
		Activity edit = m_runner.show(new Intent(m_runner.m_app, ContactEditActivity.class).setAction(Intent.ACTION_EDIT)
				.putExtra("number", sNumber));
		((EditText) edit.findViewById(R.id.et_customer_fn)).setText(sFirstName);
		m_runner.click(edit, R.id.id_btn_accept);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void savedContactIsPushedAndTakesTheServersId() throws Exception
	{
		saveContact("5550009999", "Robin");
		assertEquals("5550009999", m_acct.m_alContacts.get(1).get("cellphone").getAsString());
		assertEquals(m_acct.m_alContacts.get(1).get("abid").getAsInt(), m_dbHelper.fetchContactByNumber("5550009999").get(0).getAddrBkId());
		assertTrue(m_dbHelper.fetchLocalContacts().isEmpty());
		// a fetch can be capped, or asked for what changed since a time
		assertEquals(1, CtRequest.getContacts(HANDLE, "1234", 1, -1).getContacts().size());
		ArrayList<CtContact> alChanged = CtRequest.getContacts(HANDLE, "1234", -1, 1700000001).getContacts();
		assertEquals(1, alChanged.size());
		assertEquals("5550009999", alChanged.get(0).getCellPhone());
	}

	@Test
	public void contactFetchPushesWhatFailedBeforeAndDropsWhatTheServerLost() throws Exception
	{
		TPSVMPreference.setLoginInfo(m_runner.m_app, true, true, HANDLE, "0000");
		saveContact("5550009999", "Robin"); // refused: stays waiting locally
		assertEquals(1, m_dbHelper.fetchLocalContacts().size());
		CtContact ctGone = new CtContact();
		ctGone.setAddrBkId(9);
		ctGone.setCellPhone("5550008888");
		assertTrue(m_dbHelper.createContact(ctGone));
		TPSVMPreference.setLoginInfo(m_runner.m_app, true, true, HANDLE, "1234");

		TaskService.fetchContacts(m_runner.m_app, "test");
		m_runner.runServices();

		assertEquals(2, m_acct.m_alContacts.size());
		assertTrue(m_dbHelper.fetchLocalContacts().isEmpty());
		assertEquals("Alex", m_dbHelper.fetchContactByNumber(CALLER).get(0).getFirstName());
		assertTrue(m_dbHelper.fetchContactByNumber("5550008888").isEmpty());
	}

	/** Opens the group edit screen of the stored group row. */
	private Activity editGroup(int iRowId) throws Exception
	{
		return m_runner.show(new Intent(m_runner.m_app, GroupEditActivity.class).setAction(Intent.ACTION_EDIT).putExtra("_id", iRowId));
	}

	@Test
	public void newGroupTakesTheServersGidAndIsDeletedOnlyWhenTheServerDeletesIt() throws Exception
	{
		Activity edit = m_runner.show(new Intent(m_runner.m_app, GroupEditActivity.class).setAction(Intent.ACTION_INSERT));
		((EditText) edit.findViewById(R.id.id_edit_groupname)).setText("Work");
		m_runner.click(edit, R.id.id_btn_accept);
		assertEquals("Work", m_acct.m_alGroups.get(1).get("name").getAsString());
		Cursor cGroup = m_dbHelper.fetchGroupByName("Work");
		assertTrue(cGroup.moveToFirst());
		assertEquals(m_acct.m_alGroups.get(1).get("gid").getAsInt(), cGroup.getInt(cGroup.getColumnIndex("gid")));
		int iRowId = cGroup.getInt(cGroup.getColumnIndex("_id"));
		cGroup.close();

		edit = editGroup(iRowId);
		m_runner.click(edit, R.id.id_btn_delete);
		m_runner.confirm();
		assertEquals(1, m_acct.m_alGroups.size());
		assertEquals(0, m_dbHelper.fetchGroups().getCount());
		assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("deleted", false));

		edit = editGroup((int) m_dbHelper.createGroup(77, "Old", 0, null, null, null, null, null, null, null, null, null, null, null, null));
		m_runner.click(edit, R.id.id_btn_delete);
		m_runner.confirm(); // the server has no group 77
		assertEquals("There was a problem deleting your group. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, m_dbHelper.fetchGroups().getCount());
		assertFalse(edit.isFinishing());
	}
}
