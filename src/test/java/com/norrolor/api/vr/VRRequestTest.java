package com.norrolor.api.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.api.ExcludeSettings;
import com.norrolor.api.MySettings;
import com.norrolor.stubs.server.VoicemailServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The API library's VR calls, each purpose against the stand-in server, from the state of
 * stubs/server/data/vr.json.
 */
@RunWith(RobolectricTestRunner.class)
public class VRRequestTest
{
	private static final String USER = "5555550123", PIN = "1234", AANUM = "5555550160";
	private VoicemailServer m_server;

	@Before
	public void setUp() throws Exception
	{
		m_server = new AppRunner(0).m_server;
	}

	@After
	public void tearDown()
	{
		m_server.stop();
	}

	private static ArrayList<String> list(String... as)
	{
		return new ArrayList<String>(Arrays.asList(as));
	}

	private static MySettings settings(JSONObject jo)
	{
		MySettings s = new GsonBuilder().setExclusionStrategies(new ExcludeSettings()).create().fromJson(jo.toString(), MySettings.class);
		s.processExt();
		return s;
	}

	@Test
	public void registerGivesAServiceNumberAndVerifiesNumbers()
	{
		VRRegisterResponse reg = VRRequest.register("dom", "gp", "5555550199", "a_1_1.0", "cid1", "a_35", "5555550198", null);
		assertFalse(reg.isAlreadyRegistered());
		assertEquals("5555550161", reg.getAanum());
		String sPin = reg.getPIN();
		// the new account logs in with its PIN and dials out through its preferred number
		assertEquals("5555550161", VRRequest.serviceSettingsStatus("5555550199", sPin, null).getAANums().optString(0));
		assertEquals("5555550198,5555550111", VRRequest.outdial("5555550199", sPin, "5555550111").getDialPhoneNumber());
		VRRegisterResponse again = VRRequest.register(null, null, USER, null, null, null, null, null);
		assertTrue(again.isAlreadyRegistered());
		assertEquals(AANUM, again.getAanum());

		assertEquals("4", VRRequest.verifyNumber(USER, PIN, "5555550177").getPinLen());
		assertFalse(VRRequest.checkCode(USER, PIN, "5555550177", "x").getMatch());
		assertTrue(VRRequest.checkCode(USER, PIN, "5555550177", m_server.getVerificationCode("5555550177")).getMatch());
	}

	@Test
	public void refusedLoginAndAccountNotRegisteredHere()
	{
		assertNull(VRRequest.getSettings(USER, "9999"));
		assertEquals(401, VRRequest.getLastHttpResponseCode());
		assertEquals(403, VRRequest.getSettings("5555550124", "4321").getErrorCode());
		// a failed status is not kept: the next caller gets a fresh one
		assertFalse(VRStatus.getStatus("5555550124", "4321", null, true).getSuccess());
		assertTrue(VRStatus.getStatus(USER, PIN, null).getSuccess());
	}

	@Test
	public void statusAndSettingsChangeAndStay()
	{
		VRRequest.setAltEmail(USER, PIN, "pat@work.example");
		VRRequest.setPreNotes(USER, PIN, new String[] { "Call me, please", "Quote" });
		VRRequest.setTimezone(USER, PIN, "-8", false);
		VRStatusResponse st = VRRequest.setTimeZone(USER, PIN, "-7");
		assertEquals("-7", st.getTimezone());
		assertFalse(st.isDst());
		assertEquals("Call me, please", st.getPreNotes().optString(0));
		assertEquals("pat@work.example", st.getJsonResponse().optJSONObject("success").optString("email"));
		assertEquals("vm@pat.example", VRRequest.serviceSettingsStatus(USER, PIN, "vm@pat.example").getEmail());

		MySettings s = settings(VRRequest.getSettings(USER, PIN).getSettings());
		s.setMenuplays(3);
		s.getAction().getParams().setTnum("5555550144");
		s.getExt().get(0).setName("Service desk");
		s.getExt().get(0).setBool("0");
		assertTrue(VRRequest.saveSettings(USER, PIN, s));
		MySettings saved = settings(VRRequest.getSettings(USER, PIN).getSettings());
		assertEquals(3, saved.getMenuplays());
		assertEquals("5555550144", saved.getAction().getParams().getTnum());
		assertEquals("Service desk", saved.getExt().get(0).getName());
		assertEquals("1700", saved.getSchedule().get(0).get(2));
		// a disabled extension is left out of the comparison on both sides
		assertTrue(saved.isEqual(settings(VRRequest.getSettings(USER, PIN).getSettings())));
	}

	@Test
	public void callsAreListedShownAndHidden()
	{
		VRTestCallResponse test = VRRequest.testCall(USER, PIN);
		assertEquals("5555550180", VRRequest.getActivity(USER, PIN, test.getJobId()).getActivityList().get(0).getTNum());
		assertEquals(AANUM + ",5555550111", VRRequest.outdial(USER, PIN, "5555550111").getDialPhoneNumber());
		assertEquals("Alex Sample", VRRequest.getActivityList(USER, PIN, null, "type=callout").getActivityList().get(0).getCustomerName());
		assertEquals(9, VRRequest.getActivityList(USER, PIN, null, null).getActivityList().size());
		assertEquals(5, VRRequest.getActivityList(USER, PIN, "2023-11-15T05:00:00Z", null).getActivityList().size());

		VRActivity vm = VRRequest.getActivity(USER, PIN, "C4").getActivityList().get(0);
		assertEquals("20231114221320", vm.getStartTime());
		assertTrue(vm.getAudioURL().endsWith("/media/msg/1001.1?fmt=amr"));
		assertTrue(VRRequest.deleteActivities(USER, PIN, list("C4", "S8")).getSuccess());
		assertEquals(7, VRRequest.getActivityList(USER, PIN, null, null).getActivityList().size());
		assertEquals(404, VRRequest.getActivity(USER, PIN, "C99").getErrorCode());

		VREventFeedResponse feed = VRRequest.getEventFeed(USER, PIN);
		assertEquals(m_server.getPort(), feed.m_iPort);
		assertTrue(feed.getUrl().startsWith(m_server.getBaseUrl()));
	}

	@Test
	public void notesAreMadeOnCallsAndCustomersAndDeleted()
	{
		VRCreateUpdateNoteResponse onCall = VRRequest.createNote(USER, PIN, "Call back at 5", "C4", 2);
		assertEquals(1, onCall.getAbId());
		VRNote note = new VRNote(0, 0, "Texted twice", null, 3);
		note.setCallType("smsout");
		note.setTNum("5555550111");
		assertEquals("S9", VRRequest.createNote(USER, PIN, note).getActivityID());
		assertEquals(2, VRRequest.createNote(USER, PIN, "Prefers mornings", null, 2, 0).getAbId());
		assertEquals("C7", VRRequest.createNote(USER, PIN, "Missed", "C7", 1, "5555550113").getActivityID());
		assertEquals(5, VRRequest.getNotes(USER, PIN, 10, null, null, null, 0).getNotes().size());
		assertEquals("Call back at 5", VRRequest.getActivity(USER, PIN, "C4").getActivityList().get(0).getNote());

		assertTrue(VRRequest.deleteNote(USER, PIN, String.valueOf(onCall.getNoteId())).getSuccess());
		assertEquals(4, VRRequest.getNotes(USER, PIN).getNotes().size());
		assertEquals(404, VRRequest.deleteNote(USER, PIN, "999").getErrorCode());
		assertEquals(404, VRRequest.createNote(USER, PIN, "x", "C99", 0).getErrorCode());
	}

	@Test
	public void sentTextJoinsItsThreadAndThreadsAreReadAndDeleted() throws Exception
	{
		VRSmsThreadsResponse threads = VRRequest.getSmsThreads(USER, PIN, null);
		assertEquals("5555550113", threads.getThreads().get(0).getNumber());
		assertEquals(1, threads.getJsonResponse().getJSONArray("success").getJSONObject(1).getInt("unread"));
		assertTrue(VRRequest.markSmsThreadAsRead(USER, PIN, "5555550111", null));
		assertEquals(0, VRRequest.getSmsThreads(USER, PIN, "1700030300").getJsonResponse().getJSONArray("success").getJSONObject(1).getInt("unread"));

		String sId = VRRequest.sendSms(USER, PIN, "555-555-0111", AANUM, "See you at 10", null).getSmsId();
		ArrayList<VRSms> thread = VRRequest.getSmsThread(USER, PIN, "5555550111").getThread();
		assertEquals(3, thread.size());
		assertEquals(sId, thread.get(2).getId());
		assertEquals("See you at 10", VRRequest.getSmsThread(USER, PIN, "5555550111", 1, null, null).getThread().get(0).getTxt());
		assertEquals(403, VRRequest.sendSms(USER, PIN, "5555550111", "5555550000", "hi", null).getErrorCode());

		assertEquals(3, VRRequest.deleteSMS(USER, PIN, "5555550111").getActivityList().size());
		assertFalse(VRRequest.markSmsThreadAsRead(USER, PIN, "5555550111", null));
	}

	@Test
	public void customersAreMadeMergedAndDeleted()
	{
		VRCustomer robin = new VRCustomer(0, 0, null, "Robin", "Buyer", 0, list("(555) 555-0190"), null, list("5555550191"), null, 0, 0, 0);
		VRCreateUpdateCustomerResponse made = VRRequest.createUpdateCustomer(USER, PIN, robin);
		assertEquals("Robin Buyer", made.getFileAs());
		int iAbid = made.getAbId();
		assertTrue(VRRequest.updateCustomerFavorite(USER, PIN, iAbid, true).getFavorite());
		assertEquals("5555550190", VRRequest.mergeCustomers(USER, PIN, "2", String.valueOf(iAbid)).getMobile());

		ArrayList<VRCustomer> customers = VRRequest.getCustomers(USER, PIN, 0, null, null).getCustomers();
		assertEquals(2, customers.size());
		assertEquals(list("5555550113", "5555550191"), customers.get(1).getWork());
		assertEquals(1, customers.get(1).getFavorite());
		assertTrue(VRRequest.deleteCustomer(USER, PIN, customers.get(1)));
		assertFalse(VRRequest.deleteCustomer(USER, PIN, customers.get(1)));
		assertEquals(1, VRRequest.getCustomers(USER, PIN, 0, null, null).getCustomers().size());
	}

	@Test
	public void uploadedFileIsAttachedToAText() throws Exception
	{
		File file = File.createTempFile("menu", ".jpg");
		Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.US_ASCII));
		VRUploadFile params = new VRUploadFile();
		params.uri = Uri.fromFile(file);
		params.partname = "file";
		params.name = "menu.jpg";
		params.type = "image/jpeg";
		VRUploadFile up = VRRequest.uploadFile(USER, PIN, params).getResponse();
		assertEquals(8, up.size);
		assertEquals("image/jpeg", up.type);

		VRRequest.sendSms(USER, PIN, "5555550113", AANUM, "Our menu", list(up.handle));
		VRAttachment attached = VRRequest.getSmsThread(USER, PIN, "5555550113", 1, null, null).getThread().get(0).getAttachments().get(0);
		assertEquals("menu.jpg", attached.name);
		assertTrue(attached.url.startsWith(m_server.getBaseUrl() + "/media/upload/"));
		assertEquals(404, VRRequest.sendSms(USER, PIN, "5555550113", AANUM, "x", list("u0")).getErrorCode());

		// the in-memory form uploads to the same place, under the file's own name
		params.name = "map.jpg";
		up = VRRequest.uploadFile(USER, PIN, params, "MAP".getBytes(StandardCharsets.US_ASCII)).getResponse();
		VRRequest.sendSms(USER, PIN, "5555550113", AANUM, "Our map", list(up.handle));
		assertEquals("map.jpg", VRRequest.getSmsThread(USER, PIN, "5555550113", 1, null, null).getThread().get(0).getAttachments().get(0).name);
	}
}
