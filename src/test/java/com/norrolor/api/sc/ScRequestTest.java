package com.norrolor.api.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.norrolor.android.cimvvm.AppRunner;
import com.norrolor.stubs.server.VoicemailServer;

/**
 * The library's /sc calls through ScRequest against the stand-in server: each answer is what the
 * calls before it made of the server's state.
 */
@RunWith(RobolectricTestRunner.class)
public class ScRequestTest
{
	private static final String PAT = "5555550123";
	private static final String PAT_PIN = "1234";
	private static final String SAM = "5555550124";
	private static final String SAM_PIN = "4321";

	private VoicemailServer m_server;
	private Context m_context;

	@Before
	public void setUp() throws Exception
	{
		AppRunner runner = new AppRunner(0);
		m_server = runner.m_server;
		m_context = runner.m_app;
	}

	@After
	public void tearDown()
	{
		m_server.stop();
	}

	private void setDevice(String sId)
	{
		// Registration tells devices apart by ANDROID_ID, so changing it plays another device.
		Settings.Secure.putString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID, sId);
	}

	/** A new user registers, logs in with the PIN it got and changes it: only the new PIN logs in after. */
	@Test
	public void registerLoginAndChangePin()
	{
		setDevice("dev1");
		ScRegisterResponse reg = ScRequest.register(m_context, null, "5555550177", "kim");
		assertFalse(reg.isPickup());
		String sPin = reg.getPin();
		// The PIN handed out at registration logs in as the same person.
		assertEquals(reg.getPersonId(), ScRequest.getOffers("kim", sPin).getPersonID());
		assertTrue(ScRequest.isAccountRegistered("kim", sPin, null));
		assertFalse(ScRequest.isAccountRegistered("lee", "0000", null));
		// the same device picks its registration up, another one finds the handle taken
		assertTrue(ScRequest.register(m_context, null, "5555550177", "kim").isPickup());
		setDevice("dev2");
		assertTrue(ScRequest.register(m_context, null, "5555550177", "kim").isDupReg());
		setDevice("dev1");
		// Back on the first device, the reply is a pickup again, so dupReg does not carry over
		// from the previous reply.
		assertFalse(ScRequest.register(m_context, null, "5555550177", "kim").isDupReg()); // each reply has its own flag

		assertEquals("kim", ScRequest.doLogin(m_context, null, "kim", sPin).getStatus().account);
		assertEquals("2468", ScRequest.changePIN("kim", sPin, "2468").getResult().pin);
		// After the change, the old PIN is refused with 401, and getLastHttpResponseCode reports
		// the status of the latest call.
		assertNull(ScRequest.doLogin(m_context, null, "kim", sPin));
		assertEquals(401, ScRequest.getLastHttpResponseCode());
		assertNull(ScRequest.getOffers("kim", sPin));
		assertNotNull(ScRequest.doLogin(m_context, null, "kim", "2468").getStatus());
	}

	/** Status, reach-me and schedule show in the settings; the client id, PIN text, voip and a prepared call. */
	@Test
	public void accountSettings() throws Exception
	{
		// The status string is sent URL-encoded: %40 comes back as "@".
		assertEquals("pat@work.example", ScRequest.getSetStatus(PAT, PAT_PIN, "vmemail=pat%40work.example&tz=-8").getStatus().vmemail);
		ScNorrolorMe me = new ScNorrolorMe();
		me.reachnum = "5555550188";
		assertEquals("5555550188", ScRequest.getSetReachMe(PAT, PAT_PIN, me).getResult().reachnum);
		// "mon,0900,1700" becomes the row [mon, 0900, 1700], so index 2 is the end time.
		assertEquals("1700", ScRequest.setSchedule(PAT, PAT_PIN, "schedule=mon,0900,1700").getResult().schedule.get(0).get(2));
		JSONObject joSettings = ScRequest.getSettings(PAT, PAT_PIN).getSettings();
		assertEquals("-8", joSettings.getJSONObject("status").getString("tz"));
		assertEquals("5555550188", joSettings.getJSONObject("reachme").getString("reachnum"));

		assertEquals("1101", ScRequest.getVoipParameters(PAT, PAT_PIN).getVoipParameters().sipnum);
		assertEquals("cid7", ScRequest.setCID(PAT, PAT_PIN, "cid7").getCID());
		assertEquals("cid7", m_server.getAccount(PAT).m_sCid);
		assertEquals("5555550199", ScRequest.sendPin("pat@mail.example").getPhoneSrc());
		// The PIN is texted to the account found by the email address, and the reply names the
		// number it was sent from.
		assertTrue(m_server.getSentSms().contains(PAT + ": Your PIN is " + PAT_PIN));
		assertFalse(ScRequest.sendPin("nobody@mail.example").isSuccess());

		// a call to a customer's mobile names the customer and goes in the call log
		ScOutdialResponse dial = ScRequest.outdial(PAT, PAT_PIN, PAT, "5555550160", "5555550111", null, null, 0);
		// The dialled number 5555550111 is the mobile of the customer with address book id 1.
		assertEquals("1", dial.getCustAddrBkId());
		assertEquals("mobile", dial.getPhoneNumberType());
		ScCallList call = ScRequest.getCallList(PAT, PAT_PIN, null, null, null, null, null).getResponse().get(0);
		assertEquals("5555550111", call.tnum);
		// The call just placed has dir 1, and the incoming call below has dir 0.
		assertEquals(1, call.dir);
		// the type filter reaches the server: only the incoming call of the data file is listed
		ArrayList<ScCallList> alIn = ScRequest.getCallList(PAT, PAT_PIN, null, null, "in", null, null).getResponse();
		assertEquals(1, alIn.size());
		assertEquals(0, alIn.get(0).dir);
		// The event feed reports the server's own port.
		assertEquals(m_server.getPort(), ScRequest.getEventFeed(PAT, PAT_PIN).m_iPort);
	}

	/** Customers are created, favoured, merged, found by number and id, and deleted. */
	@Test
	public void customers()
	{
		ScCustomer dana = new ScCustomer();
		dana.setFirstName("Dana");
		dana.setLastName("Lee");
		// The dashes are dropped: "555-555-0131" comes back as "5555550131".
		dana.addMobile("555-555-0131");
		int iDana = ScRequest.createUpdateCustomer(PAT, PAT_PIN, dana).getAbId();
		ScCustomer dup = new ScCustomer();
		dup.setFirstName("Dana");
		dup.addHome("5555550133");
		int iDup = ScRequest.createUpdateCustomer(PAT, PAT_PIN, dup).getAbId();
		assertTrue(ScRequest.updateCustomerFavorite(PAT, PAT_PIN, iDana, true).getFavorite());
		// The merged record keeps Dana's id and takes the duplicate's home number.
		ScRequest.mergeCustomers(PAT, PAT_PIN, "" + iDana, "" + iDup);

		assertEquals(2, ScRequest.getCustomers(PAT, PAT_PIN, 0, null, null).getCustomers().size());
		// -1 leaves each numeric filter unset, and the lookup by the duplicate's home number finds
		// Dana.
		ScCustomer merged = ScRequest.getCustomerList(PAT, PAT_PIN, -1, -1, -1, -1, -1, "5555550133").getList().get(0);
		assertEquals(iDana, merged.getAbId());
		// The favorite flag is set as a boolean and read back as 1.
		assertEquals(1, merged.getFavorite());
		assertEquals(Arrays.asList("5555550131"), merged.getMobile());
		ScCustomerGson byId = new ScCustomerGson();
		byId.abid = iDana;
		byId.favorite = true;
		assertEquals("Lee", ScRequest.getCustomer(PAT, PAT_PIN, byId, null).getResponse().getLastName());

		assertTrue(ScRequest.deleteCustomer(PAT, PAT_PIN, merged));
		// A second delete of the same customer fails because it is already gone.
		assertFalse(ScRequest.deleteCustomer(PAT, PAT_PIN, merged));
		assertEquals(1, ScRequest.getCustomers(PAT, PAT_PIN, 0, null, null).getCustomers().size());
	}

	private static ScActivityList latest(String sUser, String sPin, int iFeed)
	{
		// This returns the first activity of the feed's first reply and requires both to be
		// non-empty.
		return ScRequest.getActivityList(sUser, sPin, new ArrayList<Integer>(Arrays.asList(iFeed)), 10, null, null, null, null, null, null)
				.getResponse().get(0).activity.get(0);
	}

	/** A post, its comment, like, pin and tag show in the activity that follows; leaving a feed hides it. */
	@Test
	public void feedsAndActivity()
	{
		ScCreateUpdatePost post = new ScCreateUpdatePost();
		post.txt = "Quarterly numbers #Q3";
		post.feedid = new ArrayList<Integer>(Arrays.asList(1));
		int iPost = ScRequest.createUpdatePost(PAT, PAT_PIN, post, null).getResponse().postid;
		ScActivityComment comment = new ScActivityComment();
		comment.commenton = "" + iPost;
		comment.txt = "Looks good";
		ScRequest.createUpdateComment(SAM, SAM_PIN, comment, null);
		ScActivityLike like = new ScActivityLike();
		like.aid = "" + iPost;
		ScRequest.likeUnlike(SAM, SAM_PIN, like);
		// Pinning by post id returns the pin id, and unpinning later passes that id as the last
		// argument.
		int iPin = ScRequest.pinUnpin(PAT, PAT_PIN, "" + iPost, null, null, null, null, null, -1).getResponse();

		ScActivityList act = latest(PAT, PAT_PIN, 1);
		assertEquals("Quarterly numbers #Q3", act.text);
		assertEquals("Looks good", act.comments.get(0).text);
		// "Sam Expired" and uid 12 are what the server holds for SAM.
		assertEquals("Sam Expired", act.comments.get(0).author.name);
		assertEquals(12, act.likes.get(0).author.uid);
		assertEquals(iPin, act.pinned);
		ScRequest.pinUnpin(PAT, PAT_PIN, null, null, null, null, null, null, iPin);
		// Once unpinned, the post's pinned value is -1.
		assertEquals(-1, latest(PAT, PAT_PIN, 1).pinned);

		ArrayList<String> tids = new ArrayList<String>();
		for (ScTags tag : ScRequest.getTagList(PAT, PAT_PIN, new ArrayList<Integer>(Arrays.asList(1))).getResponse().tags)
		{
			// Tags are stored lowercase, so "#Q3" is listed as "q3".
			if (tag.tag.equals("q3"))
				tids.add(tag.tid);
		}
		assertEquals(iPost, ScRequest.getTaggedActivityList(PAT, PAT_PIN, tids, "").getResponse().activity.get(0).postid);

		ScFollow everyone = new ScFollow();
		everyone.feedid = 1;
		// false leaves the feed: it moves to the available list and its activity is no longer
		// returned.
		ScRequest.followFeed(SAM, SAM_PIN, everyone, false);
		assertEquals(1, ScRequest.getFeedList(SAM, SAM_PIN).getAvailable().get(0).id);
		assertNull(ScRequest.getActivityList(SAM, SAM_PIN, new ArrayList<Integer>(Arrays.asList(1)), 10, null, null, null, null, null, null)
				.getResponse());
	}

	/** A private team takes whom its owner invited, shows in the feeds and directory, and only its owner changes it. */
	@Test
	public void teams()
	{
		ScTeamCreateUpdate team = new ScTeamCreateUpdate();
		team.name = "Sales";
		team.type = "private";
		team.invite.add(12);
		ScTeamCreateUpdate made = ScRequest.createUpdateTeam(PAT, PAT_PIN, team).getResult();
		// An invitee is not a member until it follows, so only the owner, 11, is listed.
		assertEquals(Arrays.asList(11), made.members);
		ScFollow follow = new ScFollow();
		follow.feedid = made.teamid;
		ScRequest.followFeed(SAM, SAM_PIN, follow, true);

		// Once SAM follows, the team is SAM's second feed and counts two members.
		ScFeed feed = ScRequest.getFeedList(SAM, SAM_PIN).getFeeds().get(1);
		assertEquals("Sales", feed.name);
		assertEquals(2, feed.num_members);
		assertEquals("Pat Example", feed.ownername);
		ScTeamDirectory query = new ScTeamDirectory();
		query.uid = 12;
		ArrayList<ScTeamDirectory> dir = ScRequest.getDirectoryList(PAT, PAT_PIN, query).getList();
		assertEquals(1, dir.size());
		assertEquals(2, dir.get(0).num_followed);
		made.name = "Sales West";
		// Only the owner may change a team, so SAM's rename gets no result.
		assertNull(ScRequest.createUpdateTeam(SAM, SAM_PIN, made).getResult());
	}

	/** Texts to a colleague, outside from the company number and to an ad-hoc team land in the threads. */
	@Test
	public void sms()
	{
		// "12" is SAM's id, and SAM reads the thread under PAT's id "11".
		String sId = ScRequest.sendSms(PAT, PAT_PIN, "internal", "12", null, "Lunch?", null).getSmsId();
		ScSms got = ScRequest.getSmsThread(SAM, SAM_PIN, "11", "internal").getThread().get(0);
		assertEquals(sId, got.getId());
		assertEquals("Lunch?", got.getTxt());
		assertEquals(ScSms.DIRECTION_IN, got.getDirection());

		ScRequest.sendSms(PAT, PAT_PIN, "company", "5555550111", "5555550160", "Yes, until 5", null);
		// A company text shows in the sent log as "number: text".
		assertTrue(m_server.getSentSms().contains("5555550111: Yes, until 5"));
		ScSmsThread thread = ScRequest.getSmsThreads(PAT, PAT_PIN, null).getThreads().get(0);
		assertEquals(2, thread.getLength());
		assertEquals("Yes, until 5", thread.getLastSms());
		// lastpull stays 0 until the thread is marked read.
		assertEquals(0, thread.getLastpull());
		assertTrue(ScRequest.markSmsThreadAsRead(PAT, PAT_PIN, "5555550111", "company"));
		assertTrue(ScRequest.getSmsThreads(PAT, PAT_PIN, null).getThreads().get(0).getLastpull() > 0);
		// The 1 limits the thread to one message.
		assertEquals(1, ScRequest.getSmsThread(PAT, PAT_PIN, "5555550111", "company", 1, null, null).getThread().size());

		// An ad-hoc team text returns the new team's id, which PAT uses to read it.
		int iTeam = ScRequest.sendSms(SAM, SAM_PIN, "adteam", "11", null, "Meeting at 3", null).getM_adteam();
		assertEquals("Meeting at 3", ScRequest.getSmsThread(PAT, PAT_PIN, "" + iTeam, "adteam").getThread().get(0).getTxt());
		// A private text from a number the server rejects fails, as does reading a thread for an
		// unknown number.
		assertFalse(ScRequest.sendSms(PAT, PAT_PIN, "private", "5555550111", "5555550100", "Hi", null).isSuccess());
		assertFalse(ScRequest.getSmsThread(PAT, PAT_PIN, "5555550999", "company").isSuccess());
	}

	/** Both upload forms give a handle that a post and a comment attach; a handle not uploaded is refused. */
	@Test
	public void uploads() throws Exception
	{
		File file = File.createTempFile("photo", ".jpg");
		Files.write(file.toPath(), "jpeg bytes".getBytes());
		ScUploadFile fromFile = new ScUploadFile();
		fromFile.uri = Uri.fromFile(file);
		fromFile.partname = "file";
		fromFile.name = "photo.jpg";
		fromFile.type = "image/jpeg";
		ScUploadFile photo = ScRequest.uploadFile(PAT, PAT_PIN, fromFile).getResponse();
		assertEquals("photo.jpg", photo.name);
		assertEquals("image/jpeg", photo.type);
		ScUploadFile fromBytes = new ScUploadFile();
		fromBytes.partname = "file";
		fromBytes.name = "notes.txt";
		fromBytes.type = "text/plain";
		ScUploadFile notes = ScRequest.uploadFile(PAT, PAT_PIN, fromBytes, "call notes".getBytes()).getResponse();
		assertEquals("notes.txt", notes.name);
		// "call notes" is 10 bytes, so the size is 10.
		assertEquals(10, notes.size);

		ScCreateUpdatePost post = new ScCreateUpdatePost();
		post.txt = "Site visit";
		post.feedid = new ArrayList<Integer>(Arrays.asList(2));
		int iPost = ScRequest.createUpdatePost(PAT, PAT_PIN, post, new ArrayList<String>(Arrays.asList(photo.handle))).getResponse().postid;
		ScActivityComment comment = new ScActivityComment();
		comment.commenton = "" + iPost;
		comment.txt = "Notes";
		ScRequest.createUpdateComment(PAT, PAT_PIN, comment, new ArrayList<String>(Arrays.asList(notes.handle)));
		ScActivityList act = latest(PAT, PAT_PIN, 2);
		assertEquals("photo.jpg", act.attachments.get(0).name);
		assertEquals(notes.handle, act.comments.get(0).attachments.get(0).handle);
		// A handle that was never uploaded makes the post fail with no response.
		assertNull(ScRequest.createUpdatePost(PAT, PAT_PIN, post, new ArrayList<String>(Arrays.asList("nohandle"))).getResponse());
	}

	/** Comments, likes, pins and follows of ids the server does not know are refused. */
	@Test
	public void unknownIds()
	{
		ScActivityComment comment = new ScActivityComment();
		comment.commenton = "999";
		comment.txt = "Hello?";
		// 999 is an id the server does not know, so the comment fails with 404.
		assertEquals(404, ScRequest.createUpdateComment(PAT, PAT_PIN, comment, null).getErrorCode());
		ScActivityLike like = new ScActivityLike();
		like.likeid = 999;
		assertNull(ScRequest.likeUnlike(PAT, PAT_PIN, like).getResponse());
		// Unpinning an unknown pin id answers -1.
		assertEquals(-1, ScRequest.pinUnpin(PAT, PAT_PIN, null, null, null, null, null, null, 999).getResponse());
		ScFollow follow = new ScFollow();
		follow.feedid = 999;
		assertNull(ScRequest.followFeed(PAT, PAT_PIN, follow, true).getStatus());
	}
}
