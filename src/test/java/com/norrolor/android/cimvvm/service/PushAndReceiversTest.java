package com.norrolor.android.cimvvm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.receiver.SyncAlarmReceiver;
import com.norrolor.android.cimvvm.ui.screen.CForwardingActivity;
import com.norrolor.android.cimvvm.ui.screen.MessageDetailActivity;
import com.norrolor.android.cimvvm.ui.screen.MessageListActivity;
import com.norrolor.android.cimvvm.util.VmUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The pushes beside the new message and debug ones (transcript, alert, account state, call
 * forwarding, the no-op types) and the boot and install-referrer receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndReceiversTest
{
	private AppRunner m_runner;
	private Application m_app;
	private NotificationManager m_nm;

	@Before
	public void setUp() throws Exception
	{
		m_runner = new AppRunner(0);
		m_app = m_runner.m_app;
		// The runner is built first, so the app is already pointed at this test's server when its
		// data is cleared.
		VmUtils.clearApplicationData(m_app); // what earlier tests in this process stored
		m_nm = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown()
	{
		m_runner.m_server.stop();
	}

	/** Delivers a push as the push service does: to the app's receiver, which runs it in the service. */
	private void push(String... asExtras) throws Exception
	{
		// The action and the app's package as category are what the app's push receiver matches
		// on.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(m_app.getPackageName());
		// Extras come as key and value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < asExtras.length; i += 2) push.putExtra(asExtras[i], asExtras[i + 1]);
		m_app.sendOrderedBroadcast(push, null);
		// Idling runs the service the receiver started, so the push is fully handled on return.
		m_runner.idle(0);
	}

	/** The last NEW_MESSAGE broadcast, null when none was sent. */
	private Intent newMessageBroadcast()
	{
		Intent last = null;
		// Broadcasts are listed in send order, so the last match wins.
		for (Intent sent : shadowOf(m_app).getBroadcastIntents())
			if ("com.norrolor.android.cimvvm.NEW_MESSAGE".equals(sent.getAction())) last = sent;
		return last;
	}

	@Test
	public void transcriptPushShowsTheTranscriptOnTheOpenMessage() throws Exception
	{
		m_runner.logIn("5555550123", "1234");
		JsonObject joMsg = m_runner.m_server.getAccount("5555550123").getMessage("1001.2");
		// "PE" on the server makes the stored message show the pending text once the list is
		// fetched into the database.
		joMsg.addProperty("s2t", "PE");
		DBHelper dbHelper = DBHelper.getInstance(m_app);
		assertTrue(VmUtils.fetchMsgList_NO_UI(m_app, dbHelper, false));
		Cursor cMesg = dbHelper.fetchMsgByMsgId("1001.2");
		assertTrue(cMesg.moveToFirst());
		Activity detail = m_runner.show(new Intent(m_app, MessageDetailActivity.class).putExtra("_id", cMesg.getLong(cMesg.getColumnIndex("_id"))));
		cMesg.close();
		TextView tvTranscript = (TextView) detail.findViewById(R.id.transcript);
		assertEquals(detail.getString(R.string.transcription_pending), tvTranscript.getText().toString().trim());

		// Only the server's copy changes. The open detail screen shows the new text only because
		// the push makes the app fetch it.
		joMsg.addProperty("s2t", "OK");
		joMsg.addProperty("annotation", "Lunch moved to noon.");
		push("mt", "transc", "id", "1001.2");
		assertEquals("1001.2", newMessageBroadcast().getStringExtra("_id"));
		assertEquals("Lunch moved to noon.", tvTranscript.getText().toString().trim());

		// a transcript the server cannot give asks the inbox for a full refresh
		push("mt", "transc", "id", "1001.9");
		// The inbox clears this flag when it opens, as the next line checks.
		assertTrue(TPSVMPreference.getNeedRefresh(m_app));
		m_runner.show(new Intent(m_app, MessageListActivity.class));
		assertFalse(TPSVMPreference.getNeedRefresh(m_app));
	}

	@Test
	public void alertIsNotifiedAndOpensTheAppWhileTheQuietTypesChangeNothing() throws Exception
	{
		m_runner.logIn("5555550123", "1234");
		m_runner.setDeviceNumber("5555550123");
		push("mt", "alert", "txt", "Service back at 6");
		// Notification 1 is the one an alert uses.
		Notification note = shadowOf(m_nm).getNotification(1);
		assertEquals(R.drawable.ic_notifbar_logo, note.getSmallIcon().getResId());
		assertEquals("New Alert", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Service back at 6", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((note.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals("Service back at 6", newMessageBroadcast().getStringExtra("txt"));
		// An alert's broadcast carries its text but no message _id.
		assertNull(newMessageBroadcast().getStringExtra("_id"));
		// Tapping the notification opens the app, which ends on the inbox after its delayed screen
		// changes.
		Activity opened = m_runner.follow(m_runner.show(shadowOf(note.contentIntent).getSavedIntent()), 3000);
		assertTrue(opened instanceof MessageListActivity);

		// Each push is itself one broadcast. The quiet types add no other broadcast and no
		// notification beyond the alert.
		int nBroadcasts = shadowOf(m_app).getBroadcastIntents().size();
		for (String sType : new String[] {"ping", "report", "fwdon", "unknown"})
			push("mt", sType);
		assertEquals(1, shadowOf(m_nm).size());
		assertEquals(nBroadcasts + 4, shadowOf(m_app).getBroadcastIntents().size()); // only the pushes
	}

	@Test
	public void newMessagePushWithoutCountsIsNotified() throws Exception
	{
		m_runner.logIn("5555550123", "1234");
		String sMsgId = m_runner.m_server.addMessage("5555550123", "5555550113", "", 5, null, null);
		push("mt", "newmsg", "id", sMsgId, "ca", "5555550113");
		Notification note = shadowOf(m_nm).getNotification(1);
		assertEquals("New Voicemail", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// "From: " has nothing after it here.
		assertEquals("From: ", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void accountStatusPushRefreshesTheAccountState() throws Exception
	{
		m_runner.logIn("5555550123", "1234");
		assertEquals(0, TPSVMPreference.getIntPref(m_app, "intAccountstate")); // trial
		// With no days left on the server, the next account push moves the state from 0 to 1.
		m_runner.m_server.getAccount("5555550123").m_iDaysLeft = 0;
		push("mt", "acctstat");
		assertEquals(1, TPSVMPreference.getIntPref(m_app, "intAccountstate")); // trial in grace
	}

	@Test
	public void newForwardingIsStoredInTheContactAndDialledFromItsNotification() throws Exception
	{
		// No login is needed for a forwarding push.
		push("mt", "newfwd", "fn", "*725555550150", "un", "*73");
		assertEquals("*725555550150", TPSVMPreference.getFwdDigits(m_app));
		assertEquals("*73", TPSVMPreference.getUnFwdDigits(m_app));
		assertTrue(TPSVMPreference.getForceChangeForwardCall(m_app));
		// The digits are also written to a contact as provider operations under the app's source
		// id.
		String sContact = shadowOf(m_app.getContentResolver()).getContentProviderOperations("com.android.contacts").toString();
		assertTrue(sContact, sContact.contains("sourceid=cimvvm_tpcontact") && sContact.contains("data1=*725555550150, data2=0, data3=Forward")
				&& sContact.contains("data1=*73, data2=0, data3=Unforward"));

		Notification note = shadowOf(m_nm).getNotification("newfwd", 1);
		assertEquals("VisionMail", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// FLAG_NO_CLEAR keeps the notice from being swiped away before it is acted on.
		assertTrue((note.flags & Notification.FLAG_NO_CLEAR) != 0);
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(CForwardingActivity.class.getName(), tap.getComponent().getClassName());
		Activity screen = m_runner.show(tap);
		// Dialling the code also cancels the notice and finishes the screen.
		m_runner.click(screen, R.id.id_tv_cfwdbtn);
		Intent call = shadowOf(m_app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:*725555550150", call.getData().toString());
		assertNull(shadowOf(m_nm).getNotification("newfwd", 1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void forwardingRemovalIsDialledFromItsNotification() throws Exception
	{
		push("mt", "newfwd", "fn", "*725555550150", "un", "*73"); // its notice is still showing
		// fwdoff repoints the still-showing notice, so its screen now dials the unforward code.
		push("mt", "fwdoff", "un", "*73");
		Activity screen = m_runner.show(shadowOf(shadowOf(m_nm).getNotification("newfwd", 1).contentIntent).getSavedIntent());
		m_runner.click(screen, R.id.id_tv_cfwdbtn);
		assertEquals("tel:*73", shadowOf(m_app).getNextStartedActivity().getData().toString());
	}

	@Test
	public void immediateForwardingWaitsForTheCallToEndAndItsRemovalDialsTheStoredUnforward() throws Exception
	{
		TelephonyManager tm = (TelephonyManager) m_app.getSystemService(Context.TELEPHONY_SERVICE);
		// While a call is off hook, an immediate ("im") forward must not dial. Only the change to
		// idle triggers the dial.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		push("mt", "newfwd", "fn", "*725555550150", "un", "*73", "mo", "im");
		assertNull(shadowOf(m_app).getNextStartedActivity());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		m_runner.idle(0);
		assertEquals("tel:*725555550150", shadowOf(m_app).getNextStartedActivity().getData().toString());
		assertFalse(TPSVMPreference.getForceChangeForwardCall(m_app));

		// This fwdoff has no "un", so the stored "*73" is dialled.
		push("mt", "fwdoff", "mo", "im");
		assertEquals("tel:*73", shadowOf(m_app).getNextStartedActivity().getData().toString());
	}

	@Test
	public void bootSetsTheHourlySyncAlarm() throws Exception
	{
		m_app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		m_runner.idle(0);
		AlarmManager am = (AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// One hour, in elapsed real time with wakeup.
		assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());
		assertEquals(SyncAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void installReferrerIsSentWithTheNextLogin() throws Exception
	{
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
		m_app.sendBroadcast(new Intent(referrer).putExtra("referrer", "utm_source=play&utm_campaign=spring"));
		m_app.sendBroadcast(new Intent(referrer).putExtra("referrer", "")); // keeps the stored one
		// The referrer is only stored now; it reaches the server with the next login.
		m_runner.idle(0);
		m_runner.logIn("5555550123", "1234");
		assertEquals("utm_source=play&utm_campaign=spring", m_runner.m_server.getAccount("5555550123").m_sReferrer);
	}
}
