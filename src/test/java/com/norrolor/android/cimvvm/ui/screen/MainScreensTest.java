package com.norrolor.android.cimvvm.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.CvConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The inbox, the group list and the options menu, on rows stored in DBHelper, and the start of a
 * registered user against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest
{
	private Application m_app;
	private DBHelper m_DBHelper;

	@Before
	public void setUp()
	{
		m_app = RuntimeEnvironment.getApplication();
		// Preferences and DBHelper rows can outlive a test, so each test starts with no login, no
		// messages and no groups.
		TPSVMPreference.removeAll(m_app);
		m_DBHelper = DBHelper.getInstance(m_app);
		m_DBHelper.open();
		m_DBHelper.deleteMessages();
		m_DBHelper.deleteGroups();
	}

	private long storeMessage(String sMsgID, int nFlag, long lDate)
	{
		// Only the message id, flag and date vary here. Dates are in seconds since the epoch, as
		// the detail screen's test multiplies them by 1000.
		return m_DBHelper.createMessage(sMsgID, "New", "vm", nFlag, 0, 10, "", lDate, "5555550177", "", "", "", "", "", "", 0, "OK", 0);
	}

	private static ListView open(Activity activity, int nPosition)
	{
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		// A list click needs the row's view, its position and its id; that id is what the opened
		// screen receives as "_id".
		list.performItemClick(adapter.getView(nPosition, null, list), nPosition, adapter.getItemId(nPosition));
		return list;
	}

	@Test
	public void inboxSortsAndOpensMessages()
	{
		// m1 is older but flagged and m2 is newer. The default order puts m2 first; the flagged
		// sort must put m1 first.
		long lOldFlagged = storeMessage("m1", 1, 1700000000L);
		long lNew = storeMessage("m2", 0, 1700100000L);
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		ListAdapter adapter = activity.getListAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals(lNew, adapter.getItemId(0));

		activity.findViewById(R.id.sort_flagged).performClick();
		assertEquals(lOldFlagged, activity.getListAdapter().getItemId(0));

		open(activity, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		// -1 is the fallback for a missing "_id", so it can never match a stored row id.
		assertEquals(lOldFlagged, detail.getLongExtra("_id", -1));
	}

	@Test
	public void newMessageBroadcastBringsTheRowIn()
	{
		storeMessage("m1", 0, 1700000000L);
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		// This row is stored after the list is built, so it only shows up if the broadcast makes
		// the list requery.
		storeMessage("m2", 0, 1700100000L);
		// The broadcast's "_id" holds the message id string, not the row id.
		m_app.sendBroadcast(new Intent(CvConstants.INTENT_ACTION_NEW_MESSAGE).putExtra("_id", "m2"));
		// Broadcasts are delivered on the main looper, so it must run before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.getListAdapter().getCount());
	}

	@Test
	public void groupListOpensAGroupWithItsMembers()
	{
		long lFamily = m_DBHelper.createGroup(1, "Family", 0, null, null, null, null, null, null, null, null, null, null, null, null);
		m_DBHelper.createGroup(2, "Work", 0, null, null, null, null, null, null, null, null, null, null, null, null);
		// The member belongs to the Family row, so the Family detail screen lists exactly one
		// member.
		m_DBHelper.replaceMember(7, null, (int) lFamily, "5555550177", null, null, null);
		GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		assertEquals(2, activity.getListAdapter().getCount());

		open(activity, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(lFamily, detail.getLongExtra("_id", -1));
		GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class, detail).setup().get();
		assertEquals(1, group.getListAdapter().getCount());
	}

	@Test
	public void actionBarIconOpensTheGroupsInPlaceOfTheInbox()
	{
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		activity.findViewById(R.id.act_bar_grp).performClick();
		assertEquals(GroupListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Finishing shows the group list replaced the inbox instead of opening on top of it.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuOpensSettings()
	{
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		// Menu.FIRST is the inbox's Settings item.
		assertTrue(shadowOf(activity).clickMenuItem(Menu.FIRST));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registeredUserStartsOnTheInboxWithTheServersMessages() throws Exception
	{
		TPSVMPreference.setLoginInfo(m_app, true, true, "5555550123", "1234");
		AppRunner runner = new AppRunner(0);
		runner.setDeviceNumber("5555550123");
		Activity activity = runner.launch();
		// The inbox already holds what the launch fetched, so the server can be stopped before the
		// checks.
		runner.m_server.stop();
		assertTrue(activity instanceof MessageListActivity);
		assertEquals(3, ((MessageListActivity) activity).getListAdapter().getCount());
	}

	@Test
	public void openingAMessageReadsItHereAndOnTheServer() throws Exception
	{
		TPSVMPreference.setLoginInfo(m_app, true, true, "5555550123", "1234");
		AppRunner runner = new AppRunner(0);
		MessageListActivity inbox = (MessageListActivity) runner.show(new Intent(m_app, MessageListActivity.class));
		long lRowId = open(inbox, 0).getAdapter().getItemId(0); // 1001.3, the newest, is New
		// Lets the read update reach the server before it is stopped and inspected.
		runner.idle(0);
		runner.m_server.stop();
		assertEquals("Read", runner.m_server.getAccount("5555550123").getMessage("1001.3").get("state").getAsString());
		Cursor cMesg = m_DBHelper.fetchMessage(lRowId);
		assertTrue(cMesg.moveToFirst());
		assertEquals("Read", cMesg.getString(cMesg.getColumnIndex("state")));
		cMesg.close();
	}

	@Test
	public void refusedPinOnTheInboxAsksForANewLoginThatStartsOver() throws Exception
	{
		// The server refuses PIN 9999, so the inbox's fetch raises the Re-login dialog.
		TPSVMPreference.setLoginInfo(m_app, true, true, "5555550123", "9999");
		AppRunner runner = new AppRunner(0);
		runner.show(new Intent(m_app, MessageListActivity.class));
		runner.m_server.stop();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Re-login", shadowOf(dialog).getTitle().toString());
		// Declining the re-login clears the stored PIN and starts the app over at StartupActivity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		runner.idle(0);
		assertEquals("", TPSVMPreference.getPIN(m_app));
		assertEquals(StartupActivity.class.getName(), shadowOf(m_app).getNextStartedActivity().getComponent().getClassName());
	}
}
