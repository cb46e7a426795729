package com.norrolor.android.cimvvm.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrolor.android.cimvvm.AddressBook;
import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.CvConstants;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.stubs.server.VoicemailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The group screens' own jobs: adding a phone contact to a group, editing a group's name, members
 * and photo, adding groups from the chooser and the list, the wizard's way in, the tip and the swipe back.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest
{
	/**
	 * Used both to log in and to find the server account, so the two always match.
	 */
	private static final String HANDLE = "5555550123";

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
		// Asserted so that a failed open shows up here and not as a later error in a screen.
		assertTrue(m_dbHelper.open());
		// Dropped and recreated, since the helper is a shared instance and its tables survive the
		// data clear above.
		m_dbHelper.dbgDropTables(); // groups and members earlier tests stored
		m_dbHelper.dbgCreateTables();
		m_acct = m_runner.m_server.getAccount(HANDLE);
		// Registers AddressBook under the contacts authority, so picked contact URIs resolve
		// against it.
		Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
	}

	@After
	public void tearDown()
	{
		m_runner.m_server.stop();
		CvConstants.CHANGE_WAS_MADE = false; // a member's delete button sets it for every later screen
	}

	/** Stores a group as the group sync does; the server's Family group is gid 1. */
	private long storeGroup(int iGid, String sName)
	{
		return m_dbHelper.createGroup(iGid, sName, 0, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	/** Opens the group's detail screen as the group list does. */
	private Activity showDetail(long lRowId) throws Exception
	{
		return m_runner.show(new Intent(m_runner.m_app, GroupDetailActivity.class).putExtra("_id", lRowId));
	}

	/** Clicks the button, shows the screen it opens for a result and returns that request. */
	private IntentForResult open(Activity activity, int iId) throws Exception
	{
		m_runner.click(activity, iId);
		// Takes the request off the queue, so the next call sees only later starts.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Hands the finished screen's result back to the screen that asked for it. */
	private void answer(Activity caller, IntentForResult request, Activity done) throws Exception
	{
		shadowOf(caller).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		m_runner.idle(0);
	}

	private static String text(Activity activity, int iId)
	{
		return ((TextView) activity.findViewById(iId)).getText().toString();
	}

	/** Picks the address book's contact 41 (or another id) on the detail screen's add-contact request. */
	private void pick(Activity detail, IntentForResult request, long lContactId) throws Exception
	{
		// A pick comes back as a Contacts URI ending in the contact id, as ACTION_PICK returns it.
		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, lContactId)));
		m_runner.idle(0);
	}

	@Test
	public void pickedContactJoinsTheGroupHereAndOnTheServer() throws Exception
	{
		long lRowId = storeGroup(1, "Family");
		Activity detail = showDetail(lRowId);
		IntentForResult request = open(detail, R.id.id_btn_addcontact);
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());

		pick(detail, request, AddressBook.CONTACT_ID);
		// Members are stored as a list of contact ids, here just "41", both on the server and
		// locally.
		assertEquals("41", m_acct.m_alGroups.get(0).get("members").getAsString());
		assertEquals(AddressBook.NUMBER, m_acct.m_alContacts.get(1).get("cellphone").getAsString());
		assertEquals("41", VmUtils.getMemberList(m_dbHelper, (int) lRowId));
		assertEquals("1 Contact", text(detail, R.id.number_of_contacts));
		// The "stored" extra tells the caller the group changed.
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("stored", false));
	}

	@Test
	public void pickIsRefusedForAMemberAnUnreadableContactOrWhenTheServerFails() throws Exception
	{
		long lRowId = storeGroup(1, "Family");
		Activity detail = showDetail(lRowId);
		IntentForResult request = open(detail, R.id.id_btn_addcontact);
		pick(detail, request, 99); // not in the address book
		assertEquals("Synched contacts are unaccessible.  Please create a local contact, or choose another.", ShadowToast.getTextOfLatestToast());

		// A wrong pin makes the server refuse the add. The local member list must then stay empty
		// too.
		TPSVMPreference.setLoginInfo(m_runner.m_app, true, true, HANDLE, "0000");
		pick(detail, request, AddressBook.CONTACT_ID);
		assertEquals("Failed to Add Member", ShadowToast.getTextOfLatestToast());
		assertEquals("", VmUtils.getMemberList(m_dbHelper, (int) lRowId));

		// A contact may belong to only one group. The refusal names the group that already holds
		// it.
		m_dbHelper.replaceMember((int) AddressBook.CONTACT_ID, null, (int) storeGroup(7, "Work"), AddressBook.NUMBER, null, null, null);
		pick(detail, request, AddressBook.CONTACT_ID);
		assertEquals("Contact is already a member of the Group, \"Work\"", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editFromTheDetailScreenRenamesTheGroupDropsAMemberAndDeletesIt() throws Exception
	{
		// Row 1 belongs to Work, so the edit list must show only Family's member as child 0.
		m_dbHelper.replaceMember(99, null, (int) storeGroup(7, "Work"), "5550009999", null, null, null); // row 1, not Family's
		long lRowId = storeGroup(1, "Family");
		m_dbHelper.replaceMember((int) AddressBook.CONTACT_ID, null, (int) lRowId, AddressBook.NUMBER, null, null, null);
		Activity detail = showDetail(lRowId);
		IntentForResult request = open(detail, R.id.id_btn_editgroup);
		Activity edit = m_runner.show(request.intent);
		ListView lvMembers = (ListView) edit.findViewById(android.R.id.list);
		// Lays out the list rows, so getChildAt(0) exists.
		shadowOf(lvMembers).populateItems();
		lvMembers.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		assertEquals("0 Contacts", text(edit, R.id.number_of_contacts));
		((EditText) edit.findViewById(R.id.id_edit_groupname)).setText("Relatives");
		m_runner.click(edit, R.id.id_btn_accept);

		// One accept sends both the rename and the reduced member list, and writes both locally.
		assertEquals("Relatives", m_acct.m_alGroups.get(0).get("name").getAsString());
		assertEquals("", m_acct.m_alGroups.get(0).get("members").getAsString());
		assertEquals("Relatives", VmUtils.getGroupByRowId(m_dbHelper, (int) lRowId).getName());
		assertEquals("", VmUtils.getMemberList(m_dbHelper, (int) lRowId));
		answer(detail, request, edit);
		assertEquals("Relatives", text(detail, R.id.group_name));
		assertEquals("0 Contacts", text(detail, R.id.number_of_contacts));

		request = open(detail, R.id.id_btn_editgroup);
		edit = m_runner.show(request.intent);
		m_runner.click(edit, R.id.id_btn_delete);
		m_runner.confirm();
		answer(detail, request, edit); // nothing left to show
		assertTrue(detail.isFinishing());
	}

	@Test
	public void pickedPhotoBecomesTheGroupAvatar() throws Exception
	{
		long lRowId = storeGroup(1, "Family");
		Activity edit = m_runner.show(new Intent(m_runner.m_app, GroupEditActivity.class).setAction(Intent.ACTION_EDIT).putExtra("_id", (int) lRowId));
		IntentForResult request = open(edit, R.id.photo);
		assertEquals("image/*", request.intent.getType());
		// The picker's result carries the photo as a Bitmap in the "data" extra.
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		m_runner.click(edit, R.id.id_btn_accept);

		// The server key uses the group's gid, 1 here.
		assertNotNull(m_acct.m_hmMedia.get("gavatar/1"));
		Cursor cGroup = m_dbHelper.fetchGroupById((int) lRowId);
		assertTrue(cGroup.moveToFirst());
		assertNotNull(VmUtils.getGroupAvatar(cGroup));
		cGroup.close();

		// with an avatar stored, a photo picked and then removed leaves the group without one
		edit = m_runner.show(new Intent(m_runner.m_app, GroupEditActivity.class).setAction(Intent.ACTION_EDIT).putExtra("_id", (int) lRowId));
		// With an avatar stored, a photo click first asks whether to change or remove it.
		m_runner.click(edit, R.id.photo);
		m_runner.confirm(); // Change
		request = shadowOf(edit).getNextStartedActivityForResult();
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		m_runner.click(edit, R.id.photo);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Remove
		m_runner.idle(0);
		m_runner.click(edit, R.id.id_btn_accept);
		cGroup = m_dbHelper.fetchGroupById((int) lRowId);
		assertTrue(cGroup.moveToFirst());
		assertNull(VmUtils.getGroupAvatar(cGroup));
		cGroup.close();
	}

	/** Saves a new group on the edit screen the caller opened for it, and hands back the result. */
	private void addGroup(Activity caller, IntentForResult request, String sName) throws Exception
	{
		// A new group is opened with ACTION_INSERT. An existing one is opened with ACTION_EDIT.
		assertEquals(Intent.ACTION_INSERT, request.intent.getAction());
		Activity edit = m_runner.show(request.intent);
		((EditText) edit.findViewById(R.id.id_edit_groupname)).setText(sName);
		m_runner.click(edit, R.id.id_btn_accept);
		answer(caller, request, edit);
	}

	@Test
	public void chooserAddsAGroupAndReturnsThePickedRow() throws Exception
	{
		storeGroup(1, "Family");
		Activity chooser = m_runner.show(new Intent(m_runner.m_app, GroupChooserActivity.class));
		addGroup(chooser, open(chooser, R.id.id_btn_addgroup), "Work");
		ListView lvGroups = (ListView) chooser.findViewById(android.R.id.list);
		assertEquals(2, lvGroups.getAdapter().getCount());

		shadowOf(lvGroups).performItemClick(1);
		// The chooser returns the clicked row's adapter id as "_id" and closes.
		assertEquals(lvGroups.getAdapter().getItemId(1), shadowOf(chooser).getResultIntent().getLongExtra("_id", -1));
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void wizardMakesTheFirstGroupThenOpensItToAddContacts() throws Exception
	{
		Activity list = m_runner.show(new Intent(m_runner.m_app, GroupListActivity.class).putExtra("wizard", true).putExtra("addcontacttogroup", true));
		// In the wizard, an empty list opens the editor at once, so the request is already queued.
		addGroup(list, shadowOf(list).getNextStartedActivityForResult(), "Work"); // no group yet: the editor comes up at once
		ListView lvGroups = (ListView) list.findViewById(android.R.id.list);
		assertEquals(1, lvGroups.getAdapter().getCount());
		addGroup(list, open(list, R.id.id_btn_addgroup), "Youth");
		assertEquals(2, lvGroups.getAdapter().getCount());

		shadowOf(lvGroups).performItemClick(0);
		Activity detail = m_runner.show(shadowOf(list).getNextStartedActivityForResult().intent);
		assertEquals("Work", text(detail, R.id.group_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.act_bar_wzd).getVisibility());
		// The tip appears on first window focus, which is called here by hand.
		detail.onWindowFocusChanged(true);
		PopupWindow pwTip = shadowOf(m_runner.m_app).getLatestPopupWindow();
		assertTrue(pwTip.isShowing());
		// visibleTexts ends each visible text with a newline. The tip holds one text.
		assertEquals(detail.getString(R.string.hb_group_detail_view_addcontact_button) + "\n", AppRunner.visibleTexts(pwTip.getContentView()));
	}

	@Test
	public void tipShowsOnFirstFocusForNineSecondsAndASwipeRightGoesBack() throws Exception
	{
		Activity detail = showDetail(storeGroup(1, "Family"));
		detail.onWindowFocusChanged(true);
		PopupWindow pwTip = shadowOf(m_runner.m_app).getLatestPopupWindow();
		assertTrue(pwTip.isShowing());
		// The tip is gone once 9000 ms of clock have run.
		m_runner.idle(9000);
		assertFalse(pwTip.isShowing());

		View vList = detail.findViewById(android.R.id.list);
		long lNow = SystemClock.uptimeMillis();
		// 50 px below the list's top, so the gesture starts on the list.
		float fY = vList.getTop() + 50;
		// 20 to 300 px in 60 ms: a 280 px rightward swipe, which closes the screen.
		detail.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, 20, fY, 0));
		detail.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 30, MotionEvent.ACTION_MOVE, 150, fY, 0));
		detail.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 60, MotionEvent.ACTION_UP, 300, fY, 0));
		assertTrue(detail.isFinishing());
		// Leaving by swipe still reports "stored" to the caller.
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("stored", false));
	}
}
