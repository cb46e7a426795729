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
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Date;

/**
 * The message detail, group edit and contact edit screens, opened from the intents their callers
 * send on rows stored in DBHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageGroupScreensTest
{
	/**
	 * In seconds; the expected date multiplies it by 1000 to get the milliseconds Date takes.
	 */
	private static final long DATE_EPOCH = 1700000000L;

	private DBHelper m_dbHelper;

	@Before
	public void setUp()
	{
		VmUtils.clearApplicationData(RuntimeEnvironment.getApplication()); // what earlier tests stored
		TPSVMPreference.setLoginInfo(RuntimeEnvironment.getApplication(), true, true, "5555550123", "1234");
		m_dbHelper = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(m_dbHelper.open());
	}

	/** Stores a voicemail from the caller, with its audio, and opens its detail screen as the list does. */
	private Activity showMessage(String sMsgId, String sCallerId, String sTranscript)
	{
		long lRowId = m_dbHelper.createMessage(sMsgId, "Read", "vm", 0, 0, 8, "20231114221320", DATE_EPOCH, sCallerId, null,
				null, null, null, sTranscript, "normal", 0, new byte[] {1, 2, 3}, null, null, "OK", 0);
		// A failed insert would return a non-positive id and open an empty screen.
		assertTrue(lRowId > 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
		intent.putExtra("_id", lRowId);
		return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int iId)
	{
		return ((TextView) activity.findViewById(iId)).getText().toString();
	}

	@Test
	public void messageDetailShowsCallerDateAndTranscript()
	{
		CtContact ctContact = new CtContact();
		ctContact.setAddrBkId(31);
		ctContact.setFirstName("Jordan");
		ctContact.setLastName("Reyes");
		ctContact.setCellPhone("5550003333");
		assertTrue(m_dbHelper.createContact(ctContact));

		// The caller id has dashes but still matches the contact stored as plain digits.
		Activity activity = showMessage("9001.1", "555-000-3333", "Call me back about dinner");

		assertEquals("Jordan Reyes", text(activity, R.id.name));
		// The number is shown in the (555) 000-3333 form whatever form it was stored in.
		assertEquals("(555) 000-3333", text(activity, R.id.number));
		// Short date and time in the default locale, so this check follows the test machine's
		// locale.
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(DATE_EPOCH * 1000)),
				text(activity, R.id.date_time));
		assertEquals("Call me back about dinner", text(activity, R.id.transcript).trim());
	}

	@Test
	public void groupEditRejectsAnEmptyName()
	{
		long lRowId = m_dbHelper.createGroup(77, "Family", 0, null, null, null, null, null, null, null, null, null, null, null, null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupEditActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		// This screen reads "_id" as an int, unlike the detail screen's long, so the row id is
		// cast.
		intent.putExtra("_id", (int) lRowId);
		Activity activity = Robolectric.buildActivity(GroupEditActivity.class, intent).setup().get();
		EditText etName = (EditText) activity.findViewById(R.id.id_edit_groupname);
		assertEquals("Family", etName.getText().toString());

		etName.setText("");
		activity.findViewById(R.id.id_btn_accept).performClick();

		assertEquals("Please enter a Group Name.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		Cursor cGroup = m_dbHelper.fetchGroupById((int) lRowId);
		assertTrue(cGroup.moveToFirst());
		// A refused save must leave the stored name unchanged.
		assertEquals("Family", cGroup.getString(cGroup.getColumnIndex("name")));
		cGroup.close();
	}

	@Test
	public void contactEditFromAMessageRejectsAnEmptyName()
	{
		Activity detail = showMessage("9001.2", "5550004444", "Hi");
		detail.findViewById(R.id.add_contact_btn).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(ContactEditActivity.class, intent).setup().get();
		assertEquals("5550004444", text(activity, R.id.tv_number));

		activity.findViewById(R.id.id_btn_accept).performClick();

		TextView etFirstName = (TextView) activity.findViewById(R.id.et_customer_fn);
		assertEquals(activity.getString(R.string.error_invalid_firstname), etFirstName.getError().toString());
		// Only the first name is flagged; the number handed over from the message is accepted.
		assertNull(((TextView) activity.findViewById(R.id.tv_number)).getError());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void contactEditRejectsAnEmptyNumber()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactEditActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		// An empty number with a valid first name must be refused by the number check alone.
		intent.putExtra("number", "");
		Activity activity = Robolectric.buildActivity(ContactEditActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.et_customer_fn)).setText("Robin");

		activity.findViewById(R.id.id_btn_accept).performClick();

		TextView tvNumber = (TextView) activity.findViewById(R.id.tv_number);
		assertEquals(activity.getString(R.string.error_invalid_phonenumber), tvNumber.getError().toString());
		assertFalse(activity.isFinishing());
	}
}
