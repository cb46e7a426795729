package com.norrolor.android.cimvvm.ui.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.CSFGreetings;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.service.TaskService;
import com.norrolor.android.cimvvm.util.MyGreetingSetting;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.stubs.server.VoicemailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The greeting screens against the stand-in server: the greetings list reached from settings, the
 * recorder it opens, the group and general greeting screen, and the greeting fetch service.
 * MediaRecorder is a shadow here, so each "recording" is the file the test writes where the
 * recorder was pointed.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingScreensTest
{
	/**
	 * Any bytes serve here: the tests only compare them with what the server stored.
	 */
	private static final byte[] TAKE = {1, 2, 3, 4};

	private AppRunner m_runner;
	private VoicemailServer.Account m_acct;
	private Intent m_recorderIntent;

	@Before
	public void setUp() throws Exception
	{
		m_runner = new AppRunner(0);
		VmUtils.clearApplicationData(m_runner.m_app); // what earlier tests stored
		// a new process holds no greetings or greeting setting in memory
		for (Field f : new Field[] {CSFGreetings.class.getDeclaredField("greetings"), MyGreetingSetting.class.getDeclaredField("mygs")}) {
			// These statics outlive a test in the same JVM. Setting them to null makes every test
			// start as a new process would. The first null is the target, since the fields are
			// static.
			f.setAccessible(true);
			f.set(null, null);
		}
		// Logged in as the account m_acct is read from, so server-side checks see what the screens
		// did.
		TPSVMPreference.setLoginInfo(m_runner.m_app, true, true, "5555550123", "1234");
		m_acct = m_runner.m_server.getAccount("5555550123");
	}

	@After
	public void tearDown()
	{
		m_runner.m_server.stop();
	}

	/** Opens the greetings list from the settings screen, as the user does. */
	private Activity openGreetings() throws Exception
	{
		Activity settings = m_runner.show(new Intent(m_runner.m_app, SettingsActivity.class));
		settings.findViewById(R.id.greeting_layout).performClick();
		return m_runner.follow(settings, 0);
	}

	/** Clicks the view and opens the recorder screen the list starts. */
	private Activity openRecorder(Activity list, int iViewId) throws Exception
	{
		list.findViewById(iViewId).performClick();
		// Lets the click's screen start be recorded before it is read.
		m_runner.idle(0);
		// Kept because receiveResult must be handed the same intent the list started.
		m_recorderIntent = shadowOf(list).getNextStartedActivity();
		return m_runner.show(m_recorderIntent);
	}

	private static boolean checked(Activity activity, int iId)
	{
		return ((CompoundButton) activity.findViewById(iId)).isChecked();
	}

	private static String text(Activity activity, int iId)
	{
		return ((TextView) activity.findViewById(iId)).getText().toString();
	}


	@Test
	public void greetingsListShowsAndSavesTheDefaultChoice() throws Exception
	{
		Activity list = openGreetings();
		assertTrue(checked(list, R.id.pvoice_radio));
		// the account has the busy (E1) and extended absence (E2) capabilities
		assertEquals(View.VISIBLE, list.findViewById(R.id.busygreeting).getVisibility());
		assertEquals("Callers can leave a message", text(list, R.id.extabs_desc2));

		list.findViewById(R.id.system_radio).performClick();
		// Lets the setting upload reach the server before it is checked.
		m_runner.idle(0);
		assertEquals("system", m_acct.m_joGreetingSettings.get("default").getAsString());
		assertTrue(checked(list, R.id.system_radio));
		assertFalse(checked(list, R.id.pvoice_radio));
	}

	@Test
	public void turningBusyOnWithoutAGreetingRecordsUploadsAndEnablesIt() throws Exception
	{
		Activity list = openGreetings();
		Activity recorder = openRecorder(list, R.id.busy_radio);
		assertEquals("Please record a greeting", ShadowToast.getTextOfLatestToast());
		View vRecord = recorder.findViewById(R.id.ButtonPlayPause);
		// The shadow recorder writes nothing. The file is written between start and stop, at the
		// path the recorder was pointed to for the busy greeting.
		vRecord.performClick();
		Files.write(new File(recorder.getFilesDir(), "greetingfolder/busy").toPath(), TAKE);
		vRecord.performClick();
		recorder.findViewById(R.id.btn_save).performClick();
		m_runner.idle(0);

		// The take is uploaded on save, before the list is handed the result.
		assertArrayEquals(TAKE, m_acct.m_hmGreetings.get("busy"));
		assertTrue(recorder.isFinishing());
		assertEquals(3, shadowOf(recorder).getResultCode());
		// The list only learns of the new greeting through this result, so code and data are
		// passed through as the recorder set them.
		shadowOf(list).receiveResult(m_recorderIntent, 3, shadowOf(recorder).getResultIntent());
		m_runner.idle(0);
		// Busy is turned on by the list once it has the result, not by the recorder.
		assertTrue(m_acct.m_joGreetingSettings.get("busy").getAsBoolean());
		assertTrue(checked(list, R.id.busy_radio));
	}

	@Test
	public void aNewTakeOutlivesAPauseOfTheRecorder() throws Exception
	{
		Activity list = openGreetings();
		list.findViewById(R.id.pvoice_edit).performClick();
		m_runner.idle(0);
		// Built by hand rather than shown, so the test holds the controller and can drive the
		// lifecycle.
		ActivityController<NewGreetingActivity> controller = Robolectric.buildActivity(NewGreetingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		Activity recorder = controller.get();
		recorder.findViewById(R.id.btn_delete).performClick();
		View vRecord = recorder.findViewById(R.id.ButtonPlayPause);
		vRecord.performClick();
		// A re-recording goes to a temp name beside the stored greeting, not over it.
		Files.write(new File(recorder.getFilesDir(), "greetingfolder/personal1*1temp").toPath(), TAKE);
		vRecord.performClick();
		// A full leave-and-return cycle. Save afterwards must still upload the take written before
		// it.
		controller.pause().stop().restart().start().resume();
		recorder.findViewById(R.id.btn_save).performClick();
		m_runner.idle(0);
		assertArrayEquals(TAKE, m_acct.m_hmGreetings.get("personal1"));
	}

	@Test
	public void recorderClosesOnBackWhenTheGreetingsCouldNotLoad() throws Exception
	{
		// With the server down, the greetings load fails. Back must still close the recorder.
		m_runner.m_server.stop();
		Activity recorder = m_runner.show(new Intent(m_runner.m_app, NewGreetingActivity.class).putExtra("greetingid", "personal1"));
		recorder.onBackPressed();
		assertTrue(recorder.isFinishing());
	}

	@Test
	public void deletingTheChosenGreetingFallsBackToTheSystemGreeting() throws Exception
	{
		// Extended absence is seeded on, so the test can check that the fallback leaves it alone.
		m_acct.m_hmGreetings.put("extended", TAKE);
		m_acct.m_hmGreetingVersions.put("extended", 1);
		m_acct.m_joGreetingSettings.addProperty("extabs", true);
		Activity list = openGreetings();
		Activity recorder = openRecorder(list, R.id.pvoice_edit);
		recorder.findViewById(R.id.btn_delete).performClick();
		recorder.findViewById(R.id.btn_save).performClick(); // nothing recorded in its place
		// Accepts the delete confirmation, after which the server no longer has the greeting.
		m_runner.confirm();
		assertFalse(m_acct.m_hmGreetings.containsKey("personal1"));
		// 33 is the code the recorder returns after this delete, and it is handed on unchanged
		// below.
		assertEquals(33, shadowOf(recorder).getResultCode());

		shadowOf(list).receiveResult(m_recorderIntent, 33, shadowOf(recorder).getResultIntent());
		m_runner.confirm(); // "Greeting not recorded"
		// With the chosen greeting gone, the default becomes the system greeting on the server and
		// on screen.
		assertEquals("system", m_acct.m_joGreetingSettings.get("default").getAsString());
		assertTrue(checked(list, R.id.system_radio));
		assertTrue(m_acct.m_joGreetingSettings.get("extabs").getAsBoolean()); // the fallback leaves extended absence as it was
	}

	@Test
	public void deletingTheBusyGreetingTurnsBusyOffAndLeavesExtendedAbsenceOn() throws Exception
	{
		for (String sId : new String[] {"busy", "extended"}) {
			m_acct.m_hmGreetings.put(sId, TAKE);
			m_acct.m_hmGreetingVersions.put(sId, 1);
		}
		m_acct.m_joGreetingSettings.addProperty("busy", true);
		m_acct.m_joGreetingSettings.addProperty("extabs", true);
		Activity list = openGreetings();
		Activity recorder = openRecorder(list, R.id.busy_edit);
		recorder.findViewById(R.id.btn_delete).performClick();
		recorder.findViewById(R.id.btn_save).performClick();
		m_runner.confirm();
		shadowOf(list).receiveResult(m_recorderIntent, 33, shadowOf(recorder).getResultIntent());
		m_runner.confirm(); // "Busy Greeting not recorded"
		// Only busy is turned off. Extended absence keeps its greeting and stays on.
		assertFalse(m_acct.m_joGreetingSettings.get("busy").getAsBoolean());
		assertTrue(m_acct.m_joGreetingSettings.get("extabs").getAsBoolean());
		assertFalse(checked(list, R.id.busy_radio));
		assertTrue(checked(list, R.id.extabs_radio));
	}

	@Test
	public void greetingsListReportsAFailedFetch() throws Exception
	{
		m_runner.m_server.stop();
		Activity list = openGreetings();
		// The message is matched character for character, spacing included.
		assertEquals("Unable to fetch current greetings,  please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		m_runner.confirm();
		// Accepting the failure dialog closes the list instead of showing empty greetings.
		assertTrue(list.isFinishing());
	}

	@Test
	public void groupGreetingIsRecordedUploadedAndDeleted() throws Exception
	{
		DBHelper dbHelper = DBHelper.getInstance(m_runner.m_app);
		// gid 1 is the server's Family group, so the upload lands under ggreeting/1.
		long lRowId = dbHelper.createGroup(1, "Family", 0, null, null, null, null, null, null, null, null, null, null, null, null);
		Activity detail = m_runner.show(new Intent(m_runner.m_app, GroupDetailActivity.class).putExtra("_id", lRowId));
		detail.findViewById(R.id.id_btn_greeting).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		Activity greeting = m_runner.show(intent);
		View vPlay = greeting.findViewById(R.id.play_btn);
		assertEquals("Record", text(greeting, R.id.play_btn));

		// the record progress task runs until the recording stops: give it a thread of its own
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start());
		vPlay.performClick();
		// Back to running tasks inline, so the upload after accept completes within idle(0).
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The recording goes to a cache file whose name starts with cimvvm. It is filled between
		// start and stop.
		for (File f : greeting.getCacheDir().listFiles((d, s) -> s.startsWith("cimvvm")))
			Files.write(f.toPath(), TAKE);
		vPlay.performClick();
		greeting.findViewById(R.id.id_btn_accept).performClick();
		m_runner.idle(0);
		assertArrayEquals(TAKE, m_acct.m_hmMedia.get("ggreeting/1"));
		// The detail screen learns of the change through this extra.
		assertTrue(shadowOf(greeting).getResultIntent().getBooleanExtra("stored", false));

		// Reopened with the same intent: a stored greeting now shows Play instead of Record.
		greeting = m_runner.show(intent);
		assertEquals("Play", text(greeting, R.id.play_btn));
		greeting.findViewById(R.id.id_btn_delete).performClick();
		m_runner.idle(0);
		assertNull(m_acct.m_hmMedia.get("ggreeting/1"));
		Cursor cGroup = dbHelper.fetchGroupById((int) lRowId);
		assertTrue(cGroup.moveToFirst());
		// Deleting clears the group's greeting column as well as the server copy.
		assertTrue(cGroup.isNull(cGroup.getColumnIndex("greeting")));
		cGroup.close();
		assertEquals("Record", text(greeting, R.id.play_btn));
	}

	@Test
	public void generalGreetingScreenLoadsThePersonalGreetingFromTheServer() throws Exception
	{
		Activity greeting = m_runner.show(new Intent(m_runner.m_app, GreetingActivity.class).putExtra("mode", GreetingActivity.MODE_RECORD));
		// The screen downloads the personal greeting into general_greeting on open.
		assertArrayEquals(m_acct.m_hmGreetings.get("personal1"), Files.readAllBytes(new File(greeting.getFilesDir(), "general_greeting").toPath()));
		assertEquals("Play", text(greeting, R.id.play_btn));
	}

	@Test
	public void fetchGreetingsServiceStoresTheSettingAndDownloadsEachGreeting() throws Exception
	{
		TaskService.fetchGreetings(m_runner.m_app, "test");
		// Runs the started service. idle(0) then finishes the work it posted.
		m_runner.runServices();
		m_runner.idle(0);

		// The stored default setting is readable back through MyGreetingSetting.
		assertEquals("personal1", MyGreetingSetting.getSetting(m_runner.m_app).defgreeting);
		assertArrayEquals(m_acct.m_hmGreetings.get("personal1"),
				Files.readAllBytes(new File(m_runner.m_app.getFilesDir(), "greetingfolder/personal1*1").toPath()));
	}
}
