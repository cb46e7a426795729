package com.norrolor.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.receiver.VmlGcmBroadcastReceiver;
import com.norrolor.android.cimvvm.service.TaskService;
import com.norrolor.android.cimvvm.service.VmlGcmIntentService;
import com.norrolor.android.cimvvm.ui.screen.LoginActivity;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ApiConfig;
import com.norrolor.api.vvm.VvmMessage;
import com.norrolor.stubs.server.VoicemailServer;

/**
 * Messages reach the local store from the server: the inbox fetch TaskService runs, a pushed new
 * message, and nothing at all when the server refuses the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFetchPathTest
{
	private static final String HANDLE = "5555550123";
	private static final String PIN = "1234";

	private VoicemailServer m_server;
	private Application m_app;
	private DBHelper m_DBHelper;

	@Before
	public void setUp() throws Exception
	{
		// The server is started on port 0, and the client is pointed at the port it reports.
		m_server = new VoicemailServer();
		m_server.start(0);
		ApiConfig.setRestServer("127.0.0.1");
		ApiConfig.setRestServerPort(m_server.getPort());
		ApiConfig.setRestServerUseSsl(false);
		ApiConfig.setRestServerUseGzip(false);
		m_app = RuntimeEnvironment.getApplication();
		m_DBHelper = DBHelper.getInstance(m_app);
		// The store is opened before deleteMessages and every fetch below.
		m_DBHelper.open();
		// what earlier tests in this process stored
		TPSVMPreference.removeAll(m_app);
		m_DBHelper.deleteMessages();
	}

	@After
	public void tearDown()
	{
		m_server.stop();
	}

	/**
	 * Counts the rows from fetchMessages(1) and closes the cursor each time.
	 */
	private int storedMessageCount()
	{
		Cursor cMessages = m_DBHelper.fetchMessages(1);
		int nCount = cMessages.getCount();
		cMessages.close();
		return nCount;
	}

	@Test
	public void fetchMsgListStoresTheInboxAndDropsWhatTheServerDeleted()
	{
		TPSVMPreference.setLoginInfo(m_app, true, true, HANDLE, PIN);
		Intent intent = new Intent(m_app, TaskService.class).setAction("com.norrolor.android.cimvvm.FETCH_MSG_LIST");
		Robolectric.buildService(TaskService.class, intent).create().get().onHandleIntent(intent);
		// The server's inbox starts with three messages.
		assertEquals(3, storedMessageCount());

		// the video is deleted on the server: two voicemails are left, only the first one transcribed
		m_server.getAccount(HANDLE).m_alMessages.removeIf(jo -> jo.get("type").getAsString().equals("video"));
		// A second fetch with the same intent drops stored messages the server no longer lists.
		Robolectric.buildService(TaskService.class, intent).create().get().onHandleIntent(intent);

		assertEquals(2, storedMessageCount());
		VvmMessage transcribed = VmUtils.getMsgByMsgId(m_DBHelper, "1001.1");
		assertEquals("5555550111", transcribed.getCallerID());
		assertEquals("Hi Pat, it is Alex. Please call me back.", transcribed.getAnnotation());
		// The transcript becomes the annotation with S2T_OK; the untranscribed message keeps 0.
		assertEquals(VvmMessage.S2T_OK, transcribed.getIntS2T());
		assertEquals("New", transcribed.getState());
		VvmMessage plain = VmUtils.getMsgByMsgId(m_DBHelper, "1001.2");
		assertEquals("Read", plain.getState());
		assertTrue(plain.getFlag());
		assertEquals(0, plain.getIntS2T());
	}

	@Test
	public void pushedNewMessageIsFetchedStoredAndBroadcast() throws Exception
	{
		TPSVMPreference.setLoginInfo(m_app, true, true, HANDLE, PIN);
		// ISO_8859_1 makes each char one byte, so the stored audio can be compared byte for byte.
		byte[] abAudio = "#!AMR\nnew message audio".getBytes(StandardCharsets.ISO_8859_1);
		// The id addMessage returns is the one the push carries and the one the message is stored
		// under.
		String sMsgId = m_server.addMessage(HANDLE, "5555550113", "Jo Caller", 5, "Call me back", abAudio);

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setClass(m_app, VmlGcmBroadcastReceiver.class);
		push.putExtra("mt", "newmsg");
		push.putExtra("id", sMsgId);
		push.putExtra("ca", "5555550113");
		push.putExtra("mc", "1,0,2");
		m_app.sendOrderedBroadcast(push, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(m_app).getNextStartedService();
		Robolectric.buildService(VmlGcmIntentService.class, started).create().get().onHandleIntent(started);

		VvmMessage stored = VmUtils.getMsgByMsgId(m_DBHelper, sMsgId);
		assertNotNull(stored);
		assertEquals("5555550113", stored.getCallerID());
		assertEquals("Call me back", stored.getAnnotation());
		Cursor cMesg = m_DBHelper.fetchMsgByMsgId(sMsgId);
		assertTrue(cMesg.moveToFirst());
		File fAudio = File.createTempFile("audio", ".amr");
		// Writes the stored audio to the file and returns true when it did.
		assertTrue(VmUtils.getMessageAudio(cMesg, fAudio));
		cMesg.close();
		assertArrayEquals(abAudio, Files.readAllBytes(fAudio.toPath()));

		Intent newMessage = null;
		// Keeps the last NEW_MESSAGE broadcast sent.
		for (Intent sent : shadowOf(m_app).getBroadcastIntents())
		{
			if ("com.norrolor.android.cimvvm.NEW_MESSAGE".equals(sent.getAction()))
				newMessage = sent;
		}
		assertNotNull(newMessage);
		assertEquals(sMsgId, newMessage.getStringExtra("_id"));
		assertEquals("newmsg", newMessage.getStringExtra("mt"));
	}

	@Test
	public void refusedLoginLeavesNothingStored() throws Exception
	{
		// setup() takes the activity through its lifecycle so its views exist.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login)).setText(HANDLE);
		((EditText) activity.findViewById(R.id.password)).setText("9999");
		activity.findViewById(R.id.login_button).performClick();

		// the login runs on a worker thread; its result comes back as the error dialog
		AlertDialog dialog = null;
		// Polls for up to 500 × 20 ms = 10 s, running the main looper each time so the result is
		// delivered.
		for (int i = 0; i < 500 && dialog == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(dialog);
		assertEquals(m_app.getString(R.string.error_login_title), shadowOf(dialog).getTitle().toString());

		// A refused login stores no handle, no PIN, no registration and no messages.
		assertEquals("", TPSVMPreference.getUserHandle(m_app));
		assertEquals("", TPSVMPreference.getPIN(m_app));
		assertFalse(TPSVMPreference.isRegistered(m_app));
		assertEquals(0, storedMessageCount());
	}
}
