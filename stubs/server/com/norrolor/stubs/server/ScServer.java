/*
 * Stand-in for the service's /sc API (/urest1.0/sc/...), as com.norrolor.api.sc.ScRequest calls it.
 * VoicemailServer routes the calls here and keeps the accounts (handle, PIN, offers); this class keeps the rest in memory, starting from
 * data/sc.json: per account, keyed by its handle, the status, reach-me settings, customers, calls,
 * text threads and pins, and shared between accounts the feeds (teams), their posts with comments
 * and likes, and the uploaded files.
 */
package com.norrolor.stubs.server;

import static com.norrolor.stubs.server.VoicemailServer.decode;
import static com.norrolor.stubs.server.VoicemailServer.isEmpty;
import static com.norrolor.stubs.server.VoicemailServer.str;
import static com.norrolor.stubs.server.VoicemailServer.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.norrolor.stubs.server.VoicemailServer.Account;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler of the /sc calls; see the comment at the top of this file.
 */
class ScServer {
	private static final String TAG = "ScServer";
	private static final String[] NUMBER_TYPES = { "mobile", "home", "work", "other" };
	private static final Pattern TAG_PATTERN = Pattern.compile("#(\\w+)");

	private final VoicemailServer m_vs;
	private final JsonObject m_joVoip;
	/** Per account handle: status, reachme, ext, sipnum, did, hwid, customers, calls, sms (threads), pins. */
	private final Map<String, JsonObject> m_hmUsers = new LinkedHashMap<String, JsonObject>();
	private final List<JsonObject> m_alFeeds = new ArrayList<JsonObject>();
	/** Posts, the last changed (posted, edited, commented on) last. */
	private final List<JsonObject> m_alPosts = new ArrayList<JsonObject>();
	/** Uploads by handle (handle, name, size, type, partname, owner) and their bytes. */
	private final Map<String, JsonObject> m_hmUploads = new HashMap<String, JsonObject>();
	private final Map<String, byte[]> m_hmUploadData = new HashMap<String, byte[]>();
	/** Ids of the #tags found in posts, by the tag in lower case. */
	private final Map<String, Integer> m_hmTagIds = new LinkedHashMap<String, Integer>();
	private int m_iNextId;

	/**
	 * Reads the starting state from sc.json in the server's data folder.
	 */
	ScServer(VoicemailServer vs, File fDataDir) throws IOException {
		m_vs = vs;
		JsonObject joData = obj(new String(Files.readAllBytes(new File(fDataDir, "sc.json").toPath()), StandardCharsets.UTF_8));
		m_iNextId = joData.get("nextId").getAsInt();
		m_joVoip = joData.getAsJsonObject("voip");
		for (Map.Entry<String, JsonElement> e : joData.getAsJsonObject("users").entrySet()) {
			for (JsonElement je : newUser(e.getKey(), e.getValue().getAsJsonObject()).getAsJsonArray("customers")) {
				fillCustomer(je.getAsJsonObject());
			}
		}
		joData.getAsJsonArray("feeds").forEach(je -> m_alFeeds.add(je.getAsJsonObject()));
		for (JsonElement je : joData.getAsJsonArray("posts")) {
			JsonObject joPost = overlay(newPost(), je.getAsJsonObject());
			joPost.add("lastupdated", joPost.get("createtime"));
			joPost.add("sorttime", joPost.get("createtime"));
			m_alPosts.add(joPost);
		}
	}

	/** A user's /sc state: the defaults, with what joSeed holds laid over them (its status field by field). */
	private JsonObject newUser(String sHandle, JsonObject joSeed) {
		String sPnum = m_vs.getAccount(sHandle).m_sPnum;
		JsonObject joStatus = obj("{\"vmemail\":\"\",\"vmsms\":\"\",\"tz\":\"\",\"dst\":false,\"email\":\"\",\"transcribe\":false,\"btgrpid\":1,"
				+ "\"admin\":false,\"firstname\":\"\",\"lastname\":\"\",\"image\":\"\",\"aanums\":[],\"btnums\":[],\"covmemail\":\"\",\"company\":\"\"}");
		joStatus.addProperty("account", sHandle);
		joStatus.addProperty("uid", m_iNextId++);
		joStatus.addProperty("dirid", m_iNextId++);
		JsonObject joReach = obj("{\"dnd\":false,\"dndexpires\":{\"unix\":-1,\"hour\":-1,\"minute\":-1,\"display\":\"\"},\"schedule\":[],"
				+ "\"whisper\":0,\"home\":\"\",\"work\":\"\",\"dndfor\":\"\"}");
		joReach.addProperty("reachnum", sPnum);
		joReach.addProperty("mobile", sPnum);
		JsonObject joUser = obj("{\"ext\":\"\",\"did\":[],\"hwid\":\"\",\"customers\":[],\"calls\":[],\"sms\":[],\"pins\":[]}");
		joUser.addProperty("sipnum", String.valueOf(1000 + joStatus.get("uid").getAsInt()));
		if (joSeed.has("status")) {
			overlay(joStatus, joSeed.remove("status").getAsJsonObject());
		}
		overlay(joUser, joSeed).add("status", joStatus);
		joUser.add("reachme", joReach);
		m_hmUsers.put(sHandle, joUser);
		return joUser;
	}

	/** The account's /sc state, made with the defaults when the account has none yet. */
	private JsonObject user(Account acct) {
		JsonObject joUser = m_hmUsers.get(acct.m_sHandle);
		return joUser != null ? joUser : newUser(acct.m_sHandle, new JsonObject());
	}

	private JsonObject userByUid(int iUid) {
		for (JsonObject joUser : m_hmUsers.values()) {
			if (uid(joUser) == iUid) {
				return joUser;
			}
		}
		return null;
	}

	private static int uid(JsonObject joUser) {
		return joUser.getAsJsonObject("status").get("uid").getAsInt();
	}

	// ------------------------------------------------------------------ dispatch

	/**
	 * Serves the calls made without credentials (register, sendpin, the login's status, the
	 * registration check of an unknown number); false for the others.
	 */
	boolean serveOpen(HttpExchange ex, String sOp, Map<String, String> p) throws IOException {
		if (sOp.equals("register")) {
			register(ex, p);
		} else if (sOp.equals("sendpin")) {
			// forgot PIN: it goes by text to the number of the account with that e-mail address
			for (JsonObject joUser : m_hmUsers.values()) {
				if (!isEmpty(p.get("email")) && p.get("email").equalsIgnoreCase(s(joUser.getAsJsonObject("status"), "email"))) {
					Account acct = m_vs.getAccount(s(joUser.getAsJsonObject("status"), "account"));
					m_vs.sendSms(acct.m_sPnum, "Your PIN is " + acct.m_sPin);
					m_vs.sendSuccess(ex, obj("{\"src\":\"" + m_vs.m_sSmsFrom + "\"}"));
					return true;
				}
			}
			m_vs.sendError(ex, 404, "no account with this e-mail address");
		} else if (sOp.equals("status") && ex.getRequestHeaders().getFirst("Authorization") == null) {
			// the login carries the handle and PIN in its query
			Account acct = m_vs.findByNumber(p.get("user"));
			if (acct == null || !acct.m_sPin.equals(p.get("pin"))) {
				VoicemailServer.sendBytes(ex, 401, "unauthorized".getBytes(StandardCharsets.UTF_8), "text/plain", false);
				return true;
			}
			user(acct).addProperty("hwid", str(p.get("hwid")));
			m_vs.sendSuccess(ex, user(acct).get("status"));
		} else if (sOp.equals("offers") && p.containsKey("pnum") && m_vs.findByNumber(p.get("pnum")) == null) {
			m_vs.sendError(ex, 404, "not registered");
		} else {
			return false;
		}
		return true;
	}

	/** Serves an authenticated call; sOp is the path after /urest1.0/sc/. */
	void serve(HttpExchange ex, Account acct, String sOp, Map<String, String> p, Map<String, byte[]> hmFiles, String sBase) throws IOException {
		JsonObject joUser = user(acct);
		JsonObject joStatus = joUser.getAsJsonObject("status");
		JsonObject joReach = joUser.getAsJsonObject("reachme");
		if (sOp.equals("offers") || sOp.equals("setcid")) {
			// the account's offers and client id are the ones /vvm keeps
			m_vs.vvm(ex, acct, sOp, p, sBase);
		} else if (sOp.equals("status")) {
			put(joStatus, p, "vmemail", "vmsms", "tz", "email", "firstname", "lastname", "image", "covmemail", "company");
			putFlags(joStatus, p, "dst", "transcribe");
			m_vs.sendSuccess(ex, joStatus);
		} else if (sOp.equals("changepin")) {
			if (!str(p.get("pin")).matches("[0-9]{4,8}")) {
				m_vs.sendError(ex, 400, "a PIN is 4 to 8 digits");
				return;
			}
			acct.m_sPin = p.get("pin");
			m_vs.sendSuccess(ex, obj("{\"pin\":\"" + acct.m_sPin + "\"}"));
		} else if (sOp.equals("settings")) {
			JsonObject jo = new JsonObject();
			jo.add("status", joStatus);
			jo.add("reachme", reachMe(joReach));
			m_vs.sendSuccess(ex, jo);
		} else if (sOp.equals("voip")) {
			m_vs.sendSuccess(ex, overlay(m_joVoip.deepCopy(), pick(joUser, "sipnum")));
		} else if (sOp.equals("reachme")) {
			put(joReach, p, "reachnum", "home", "work", "mobile", "dndfor");
			putFlags(joReach, p, "dnd");
			if (p.containsKey("whisper")) {
				joReach.addProperty("whisper", toInt(p.get("whisper")));
			}
			if (p.containsKey("schedule")) {
				// rows split by ';', their cells by ','
				JsonArray jaRows = new JsonArray();
				for (String sRow : p.get("schedule").split(";")) {
					JsonArray jaRow = new JsonArray();
					for (String sCell : sRow.split(",")) {
						jaRow.add(sCell);
					}
					jaRows.add(jaRow);
				}
				joReach.add("schedule", jaRows);
			}
			m_vs.sendSuccess(ex, reachMe(joReach));
		} else if (sOp.equals("outdialprep")) {
			outdial(ex, joUser, p);
		} else if (sOp.equals("eventurl")) {
			// the events are the activity list, read on from a time when reconnecting
			String sPath = "/urest1.0/sc/activity";
			JsonObject jo = new JsonObject();
			jo.addProperty("url", sBase + sPath);
			jo.addProperty("rurl", sBase + sPath + "?start=" + now());
			jo.addProperty("host", URI.create(sBase).getHost());
			jo.addProperty("port", URI.create(sBase).getPort());
			jo.addProperty("path", sPath);
			jo.addProperty("rpath", sPath + "?start=" + now());
			jo.addProperty("feedprefix", "feed=");
			m_vs.sendSuccess(ex, jo);
		} else if (sOp.equals("customers")) {
			JsonArray ja = new JsonArray();
			for (JsonElement je : joUser.getAsJsonArray("customers")) {
				JsonObject joCust = je.getAsJsonObject();
				boolean bNumber = !p.containsKey("tnum");
				for (String sNum : str(p.get("tnum")).split(",")) {
					bNumber |= numbers(joCust, null).contains(sNum);
				}
				if (bNumber && ja.size() < toInt(p.getOrDefault("max", "999999")) && since(joCust, "created", p.get("created"))
						&& since(joCust, "updated", p.get("modified")) && since(joCust, "touched", p.get("touched"))
						&& (!p.containsKey("abid") || s(joCust, "abid").equals(p.get("abid")))) {
					ja.add(joCust);
				}
			}
			sendArray(ex, ja);
		} else if (sOp.equals("customer")) {
			customer(ex, joUser, p);
		} else if (sOp.equals("feeds")) {
			JsonObject jo = obj("{\"feeds\":[],\"available\":[],\"canedit\":[]}");
			for (JsonObject joFeed : m_alFeeds) {
				if (isMember(joFeed, uid(joUser)) || mayJoin(joFeed, uid(joUser))) {
					jo.getAsJsonArray(isMember(joFeed, uid(joUser)) ? "feeds" : "available").add(feedJson(joFeed));
				}
				if (joFeed.get("owner").getAsInt() == uid(joUser)) {
					jo.getAsJsonArray("canedit").add(feedJson(joFeed));
				}
			}
			m_vs.sendSuccess(ex, jo);
		} else if (sOp.equals("team")) {
			team(ex, joUser, p);
		} else if (sOp.equals("join") || sOp.equals("unjoin")) {
			join(ex, joUser, p, sOp.equals("join"));
		} else if (sOp.equals("directory")) {
			directory(ex, p);
		} else if (sOp.equals("post")) {
			post(ex, acct, p, sBase);
		} else if (sOp.equals("comment")) {
			comment(ex, acct, p, sBase);
		} else if (sOp.equals("like")) {
			like(ex, joUser, p);
		} else if (sOp.equals("pin") || sOp.equals("unpin")) {
			pin(ex, joUser, p, sOp.equals("pin"));
		} else if (sOp.equals("activity")) {
			activity(ex, joUser, p);
		} else if (sOp.equals("tags") || sOp.equals("tagged")) {
			tags(ex, joUser, p, sOp.equals("tagged"));
		} else if (sOp.equals("calls")) {
			JsonArray jaCalls = joUser.getAsJsonArray("calls");
			JsonArray ja = new JsonArray();
			for (int i = jaCalls.size() - 1; i >= 0; i--) {
				JsonObject joCall = jaCalls.get(i).getAsJsonObject().deepCopy();
				if (inRange(joCall.get("start").getAsLong(), p) && (isEmpty(p.get("type")) || p.get("type").equals(s(joCall, "type")))) {
					joCall.addProperty("starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(joCall.get("start").getAsLong() * 1000)));
					ja.add(joCall);
				}
			}
			sendArray(ex, ja);
		} else if (sOp.startsWith("sms/")) {
			sms(ex, acct, sOp.substring(4), p, sBase);
		} else if (sOp.equals("upload")) {
			upload(ex, acct, p, hmFiles);
		} else if (sOp.startsWith("file/") && m_hmUploadData.containsKey(sOp.substring(5))) {
			VoicemailServer.sendBytes(ex, 200, m_hmUploadData.get(sOp.substring(5)), s(m_hmUploads.get(sOp.substring(5)), "type"), false);
		} else {
			VoicemailServer.sendBytes(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", false);
		}
	}

	// ------------------------------------------------------------------ account

	/** Registers a new handle, or picks the registration up on the device that made it. */
	private void register(HttpExchange ex, Map<String, String> p) throws IOException {
		String sUser = str(p.get("user"));
		String sPnum = str(p.get("copnum")).replaceAll("[^0-9]", "");
		String sHwid = str(p.get("hwid"));
		Account acct = m_vs.getAccount(sUser);
		if (sUser.isEmpty() || sPnum.length() < 10) {
			m_vs.sendError(ex, sUser.isEmpty() ? 206 : 205, sUser.isEmpty() ? "invalid handle" : "invalid number");
			return;
		}
		if (acct != null && (sHwid.isEmpty() || !sHwid.equals(s(user(acct), "hwid")))) {
			m_vs.sendError(ex, 203, "dupreg: the handle is another device's");
			return;
		}
		JsonObject jo = new JsonObject();
		jo.addProperty("pickup", acct != null);
		acct = acct != null ? acct : m_vs.newAccount(sUser, sPnum);
		user(acct).addProperty("hwid", sHwid);
		jo.addProperty("personid", acct.m_iPersonId);
		jo.addProperty("pin", acct.m_sPin);
		jo.addProperty("offer", acct.m_alHas.isEmpty() ? "" : acct.m_alHas.get(0));
		jo.add("features", VoicemailServer.array(acct.m_alFeatures));
		m_vs.sendSuccess(ex, jo);
	}

	private static JsonObject reachMe(JsonObject joReach) {
		JsonObject jo = joReach.deepCopy();
		jo.add("reachnums", pick(joReach, "work", "home", "mobile"));
		return jo;
	}

	/** Prepares a call: whose number it is among the customers, and the call in the log. */
	private void outdial(HttpExchange ex, JsonObject joUser, Map<String, String> p) throws IOException {
		String sDial = str(p.get("dial")).replaceAll("[^0-9*#]", "");
		if (sDial.isEmpty()) {
			m_vs.sendError(ex, 400, "missing number");
			return;
		}
		JsonObject jo = obj("{\"abid\":\"\",\"ptype\":\"\",\"ab\":\"\"}");
		jo.addProperty("dial", sDial);
		for (JsonElement je : joUser.getAsJsonArray("customers")) {
			for (String sType : NUMBER_TYPES) {
				if (numbers(je.getAsJsonObject(), sType).contains(sDial)) {
					je.getAsJsonObject().addProperty("touched", now());
					jo.add("abid", je.getAsJsonObject().get("abid"));
					jo.addProperty("ptype", sType);
				}
			}
		}
		JsonObject joCall = obj("{\"type\":\"out\",\"result\":\"dialed\",\"duration\":0,\"dir\":1}");
		joCall.addProperty("id", "c" + m_iNextId++);
		joCall.addProperty("tnum", sDial);
		joCall.addProperty("start", now());
		joCall.addProperty("abid", jo.get("abid").getAsString().isEmpty() ? -1 : jo.get("abid").getAsInt());
		joUser.getAsJsonArray("calls").add(joCall);
		m_vs.sendSuccess(ex, jo);
	}

	// ------------------------------------------------------------------ customers

	/** Creates (no abid), updates, merges (mergewith) or deletes (an empty fileas) a customer. */
	private void customer(HttpExchange ex, JsonObject joUser, Map<String, String> p) throws IOException {
		JsonArray jaCust = joUser.getAsJsonArray("customers");
		JsonObject joCust = find(jaCust, "abid", p.get("abid"));
		JsonObject joOther = find(jaCust, "abid", p.get("mergewith"));
		boolean bDelete = "".equals(p.get("fileas"));
		if ((joCust == null && (p.containsKey("abid") || p.containsKey("mergewith") || bDelete))
				|| (p.containsKey("mergewith") && (joOther == null || joOther == joCust))) {
			m_vs.sendError(ex, 404, "no such customer");
			return;
		}
		if (bDelete) {
			jaCust.remove(joCust);
			m_vs.sendSuccess(ex, joCust);
			return;
		}
		if (joOther != null) {
			// the other's numbers and missing names go to this one, the other goes
			for (String sType : NUMBER_TYPES) {
				Set<String> hsNums = new LinkedHashSet<String>(numbers(joCust, sType));
				hsNums.addAll(numbers(joOther, sType));
				setNumbers(joCust, sType, new ArrayList<String>(hsNums));
			}
			for (String sKey : new String[] { "fileas", "firstname", "lastname" }) {
				joCust.add(sKey, s(joCust, sKey).isEmpty() ? joOther.get(sKey) : joCust.get(sKey));
			}
			joCust.addProperty("favorite", joCust.get("favorite").getAsBoolean() || joOther.get("favorite").getAsBoolean());
			jaCust.remove(joOther);
		} else {
			if (joCust == null) {
				joCust = new JsonObject();
				joCust.addProperty("abid", m_iNextId++);
				jaCust.add(fillCustomer(joCust));
			}
			put(joCust, p, "fileas", "firstname", "lastname");
			putFlags(joCust, p, "company", "favorite");
			// a whole record (company is always in it) replaces every number; otherwise the types given
			for (String sType : NUMBER_TYPES) {
				if (!all(ex, sType).isEmpty() || p.containsKey("company")) {
					setNumbers(joCust, sType, all(ex, sType));
				}
			}
		}
		joCust.addProperty("updated", now());
		m_vs.sendSuccess(ex, joCust);
	}

	/** Gives the customer every key the client reads, its numbers as five slots per type. */
	private static JsonObject fillCustomer(JsonObject joCust) {
		long lCreated = joCust.has("created") ? joCust.get("created").getAsLong() : now();
		overlay(joCust, overlay(obj("{\"fileas\":\"\",\"firstname\":\"\",\"lastname\":\"\",\"favorite\":false,\"company\":false}"), joCust));
		for (String sType : NUMBER_TYPES) {
			setNumbers(joCust, sType, numbers(joCust, sType));
		}
		for (String sKey : new String[] { "created", "updated", "touched" }) {
			joCust.addProperty(sKey, lCreated);
		}
		return joCust;
	}

	/** The customer's numbers of one type (of all types when null). */
	private static List<String> numbers(JsonObject joCust, String sType) {
		List<String> al = new ArrayList<String>();
		for (String sT : NUMBER_TYPES) {
			for (int i = 1; i <= 5; i++) {
				String sNum = s(joCust, i == 1 ? sT : sT + i);
				if ((sType == null || sType.equals(sT)) && !sNum.isEmpty()) {
					al.add(sNum);
				}
			}
		}
		return al;
	}

	private static void setNumbers(JsonObject joCust, String sType, List<String> alNums) {
		for (int i = 1; i <= 5; i++) {
			joCust.addProperty(i == 1 ? sType : sType + i, i <= alNums.size() ? alNums.get(i - 1).replaceAll("[^0-9*#]", "") : "");
		}
	}

	// ------------------------------------------------------------------ feeds, teams and the directory

	private JsonObject feed(String sId) {
		for (JsonObject jo : m_alFeeds) {
			if (s(jo, "id").equals(sId)) {
				return jo;
			}
		}
		return null;
	}

	/** A feed as the client reads it (ScFeed), its owner, members and invitees named. */
	private JsonObject feedJson(JsonObject joFeed) {
		JsonObject jo = joFeed.deepCopy();
		for (String sKey : new String[] { "members", "invited" }) {
			JsonArray ja = new JsonArray();
			joFeed.getAsJsonArray(sKey).forEach(je -> ja.add(person(je.getAsInt())));
			jo.add(sKey, ja);
		}
		jo.addProperty("num_members", joFeed.getAsJsonArray("members").size());
		jo.add("ownername", person(joFeed.get("owner").getAsInt()).get("name"));
		return jo;
	}

	private static boolean isMember(JsonObject joFeed, int iUid) {
		return ints(joFeed.getAsJsonArray("members")).contains(iUid);
	}

	/** Private teams take only whom they invited. */
	private static boolean mayJoin(JsonObject joFeed, int iUid) {
		return !"private".equals(s(joFeed, "teamtype")) || ints(joFeed.getAsJsonArray("invited")).contains(iUid);
	}

	/** Creates a team (a feed, its owner the first member) or changes one the caller owns. */
	private void team(HttpExchange ex, JsonObject joUser, Map<String, String> p) throws IOException {
		int iUid = uid(joUser);
		JsonObject joFeed = feed(str(p.get("teamid")));
		List<Integer> alUids = ints(str(p.get("members")) + "," + str(p.get("invite")));
		for (int iMember : alUids) {
			if (userByUid(iMember) == null) {
				m_vs.sendError(ex, 404, "no such user " + iMember);
				return;
			}
		}
		if ((p.containsKey("teamid") && joFeed == null) || (joFeed == null && isEmpty(p.get("name")))) {
			m_vs.sendError(ex, joFeed == null && p.containsKey("teamid") ? 404 : 400, "no such team, or no name");
			return;
		}
		if (joFeed != null && joFeed.get("owner").getAsInt() != iUid) {
			m_vs.sendError(ex, 403, "not the team's owner");
			return;
		}
		if (joFeed == null) {
			joFeed = obj("{\"type\":\"team\",\"teamtype\":\"company\",\"description\":\"\",\"image\":\"\",\"company\":\"\",\"hunt\":\"\","
					+ "\"invited\":[],\"members\":[" + iUid + "]}");
			joFeed.addProperty("id", m_iNextId++);
			joFeed.addProperty("owner", iUid);
			m_alFeeds.add(joFeed);
		}
		put(joFeed, p, "name", "description=desc", "teamtype=type", "image", "company");
		if (p.containsKey("members")) {
			Set<Integer> hsMembers = new LinkedHashSet<Integer>(List.of(iUid));
			hsMembers.addAll(ints(p.get("members")));
			joFeed.add("members", intArray(hsMembers));
		}
		Set<Integer> hsInvited = new LinkedHashSet<Integer>(ints(joFeed.getAsJsonArray("invited")));
		hsInvited.addAll(ints(p.get("invite")));
		hsInvited.removeAll(ints(joFeed.getAsJsonArray("members")));
		joFeed.add("invited", intArray(hsInvited));
		m_vs.sendSuccess(ex, pick(joFeed, "teamid=id", "name", "desc=description", "type=teamtype", "company", "image", "invite=invited", "members"));
	}

	private void join(HttpExchange ex, JsonObject joUser, Map<String, String> p, boolean bJoin) throws IOException {
		int iUid = uid(joUser);
		JsonObject joFeed = feed(str(p.get("feedid")));
		if (joFeed == null || (!bJoin && !isMember(joFeed, iUid))) {
			m_vs.sendError(ex, 404, "no such feed, or not a member");
			return;
		}
		if (bJoin && !isMember(joFeed, iUid) && !mayJoin(joFeed, iUid)) {
			m_vs.sendError(ex, 403, "invitation needed");
			return;
		}
		List<Integer> alMembers = ints(joFeed.getAsJsonArray("members"));
		List<Integer> alInvited = ints(joFeed.getAsJsonArray("invited"));
		alMembers.remove(Integer.valueOf(iUid));
		alInvited.remove(Integer.valueOf(iUid));
		if (bJoin) {
			alMembers.add(iUid);
		}
		joFeed.add("members", intArray(alMembers));
		joFeed.add("invited", intArray(alInvited));
		m_vs.sendSuccess(ex, pick(joFeed, "feedid=id"));
	}

	/** Everyone in the service; the query's fields that are not flags filter. */
	private void directory(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonArray ja = new JsonArray();
		for (JsonObject joOther : m_hmUsers.values()) {
			JsonObject jo = pick(joOther.getAsJsonObject("status"), "dirid", "uid", "firstname", "lastname", "email", "image", "admin", "account");
			overlay(jo, pick(joOther, "ext", "did", "sipnum")).add("name", person(uid(joOther)).get("name"));
			jo.add("reachnum", joOther.getAsJsonObject("reachme").get("reachnum"));
			jo.addProperty("num_followed", m_alFeeds.stream().filter(joFeed -> isMember(joFeed, uid(joOther))).count());
			boolean bMatch = true;
			for (Map.Entry<String, String> e : p.entrySet()) {
				JsonElement je = jo.get(e.getKey());
				bMatch &= je == null || !je.isJsonPrimitive() || je.getAsJsonPrimitive().isBoolean() || je.getAsString().equals(e.getValue());
			}
			if (bMatch) {
				ja.add(jo);
			}
		}
		JsonObject jo = new JsonObject();
		jo.add("directory", ja);
		m_vs.sendSuccess(ex, jo);
	}

	/** A user as feeds, posts and comments name one (ScMember, ScActivityAuthor). */
	private JsonObject person(int iUid) {
		JsonObject joSt = userByUid(iUid) == null ? new JsonObject() : userByUid(iUid).getAsJsonObject("status");
		JsonObject jo = new JsonObject();
		jo.addProperty("uid", iUid);
		jo.addProperty("name", (s(joSt, "firstname") + " " + s(joSt, "lastname")).trim());
		jo.addProperty("image", s(joSt, "image"));
		jo.addProperty("avatar", s(joSt, "image"));
		return jo;
	}

	// ------------------------------------------------------------------ posts, comments, likes, pins

	private static JsonObject newPost() {
		return obj("{\"type\":\"post\",\"text\":\"\",\"color\":0,\"scanned\":\"\",\"uids\":[],\"attachments\":[],\"comments\":[],\"likes\":[]}");
	}

	private JsonObject post(String sAid) {
		for (JsonObject jo : m_alPosts) {
			if (s(jo, "aid").equals(sAid)) {
				return jo;
			}
		}
		return null;
	}

	/** The post holding the comment or like with this id, or null. */
	private JsonObject postOf(String sId, String sList, String sIdKey) {
		for (JsonObject joPost : m_alPosts) {
			if (find(joPost.getAsJsonArray(sList), sIdKey, sId) != null) {
				return joPost;
			}
		}
		return null;
	}

	private boolean sees(JsonObject joPost, int iUid) {
		return ints(joPost.getAsJsonArray("feedids")).stream().anyMatch(iFeed -> isMember(feed(String.valueOf(iFeed)), iUid));
	}

	/** Marks the post changed now: it goes first in the activity. */
	private void touch(JsonObject joPost) {
		joPost.addProperty("lastupdated", now());
		joPost.addProperty("sorttime", now());
		m_alPosts.remove(joPost);
		m_alPosts.add(joPost);
	}

	/** The uploads of these handles as attachments, or null when one is not the caller's upload. */
	private JsonArray attachments(List<String> alHandles, Account acct, String sBase) {
		JsonArray ja = new JsonArray();
		for (String sHandle : alHandles) {
			JsonObject joUp = m_hmUploads.get(sHandle);
			if (joUp == null || !s(joUp, "owner").equals(acct.m_sHandle)) {
				return null;
			}
			JsonObject jo = pick(joUp, "name", "size", "mime=type", "id=handle", "handle");
			jo.addProperty("url", sBase + "/urest1.0/sc/file/" + sHandle);
			jo.addProperty("thumbnail", "");
			ja.add(jo);
		}
		return ja;
	}

	/** The values of key1, key2... in the query. */
	private static List<String> numbered(Map<String, String> p, String sKey) {
		List<String> al = new ArrayList<String>();
		for (int i = 1; p.containsKey(sKey + i); i++) {
			al.add(p.get(sKey + i));
		}
		return al;
	}

	/** Posts to feeds of the caller (feedid, teamids), or edits the caller's post (postid). */
	private void post(HttpExchange ex, Account acct, Map<String, String> p, String sBase) throws IOException {
		int iUid = uid(user(acct));
		JsonArray jaAttach = attachments(numbered(p, "attach"), acct, sBase);
		JsonObject joPost = post(str(p.get("postid")));
		List<Integer> alFeeds = ints(str(p.get("feedid")) + "," + str(p.get("teamids")));
		if (jaAttach == null || (p.containsKey("postid") && joPost == null)) {
			m_vs.sendError(ex, 404, "no such upload or post");
			return;
		}
		if (joPost == null ? alFeeds.isEmpty() || !alFeeds.stream().allMatch(i -> feed("" + i) != null && isMember(feed("" + i), iUid))
				: joPost.get("uid").getAsInt() != iUid) {
			m_vs.sendError(ex, 403, "not a member of the feeds, or not the author");
			return;
		}
		if (joPost == null) {
			joPost = newPost();
			joPost.addProperty("postid", m_iNextId++);
			joPost.addProperty("aid", s(joPost, "postid"));
			joPost.addProperty("uid", iUid);
			joPost.addProperty("createtime", now());
			joPost.add("feedids", intArray(alFeeds));
			joPost.add("uids", intArray(ints(p.get("uids"))));
		}
		put(joPost, p, "text=txt", "scanned");
		if (p.containsKey("color")) {
			joPost.addProperty("color", toInt(p.get("color")));
		}
		joPost.getAsJsonArray("attachments").addAll(jaAttach);
		touch(joPost);
		m_vs.sendSuccess(ex, pick(joPost, "postid", "txt=text", "scanned", "color", "feedid=feedids", "uids"));
	}

	/** Comments on a post the caller sees (commenton), or edits the caller's comment (commentid). */
	private void comment(HttpExchange ex, Account acct, Map<String, String> p, String sBase) throws IOException {
		int iUid = uid(user(acct));
		JsonArray jaAttach = attachments(numbered(p, "attach"), acct, sBase);
		JsonObject joPost = p.containsKey("commentid") ? postOf(p.get("commentid"), "comments", "commentid") : post(str(p.get("commenton")));
		if (jaAttach == null || joPost == null) {
			m_vs.sendError(ex, 404, "no such upload, post or comment");
			return;
		}
		JsonObject joComment = find(joPost.getAsJsonArray("comments"), "commentid", p.get("commentid"));
		if (!sees(joPost, iUid) || (joComment != null && joComment.get("uid").getAsInt() != iUid)) {
			m_vs.sendError(ex, 403, "not a member, or not the author");
			return;
		}
		if (joComment == null) {
			joComment = obj("{\"color\":0,\"attachments\":[]}");
			joComment.addProperty("commentid", m_iNextId++);
			joComment.addProperty("uid", iUid);
			joComment.addProperty("createtime", now());
			joComment.add("feedid", joPost.getAsJsonArray("feedids").get(0));
			joComment.add("commenton", joPost.get("aid"));
			joPost.getAsJsonArray("comments").add(joComment);
		}
		String sText = p.containsKey("txt") ? p.get("txt") : str(p.get("text"));
		joComment.addProperty("txt", sText);
		joComment.addProperty("text", sText);
		joComment.addProperty("color", p.containsKey("color") ? toInt(p.get("color")) : joComment.get("color").getAsInt());
		joComment.getAsJsonArray("attachments").addAll(jaAttach);
		joComment.addProperty("lastupdated", now());
		joPost.addProperty("lasttxt", sText);
		touch(joPost);
		m_vs.sendSuccess(ex, withAuthor(joComment));
	}

	/** Likes a post the caller sees (aid), or takes the caller's like back (likeid). */
	private void like(HttpExchange ex, JsonObject joUser, Map<String, String> p) throws IOException {
		int iUid = uid(joUser);
		boolean bUnlike = p.containsKey("likeid");
		JsonObject joPost = bUnlike ? postOf(p.get("likeid"), "likes", "likeid") : post(str(p.get("aid")));
		if (joPost == null) {
			m_vs.sendError(ex, 404, "no such post or like");
			return;
		}
		JsonArray jaLikes = joPost.getAsJsonArray("likes");
		JsonObject joLike = bUnlike ? find(jaLikes, "likeid", p.get("likeid")) : find(jaLikes, "uid", String.valueOf(iUid));
		if (!sees(joPost, iUid) || (bUnlike && joLike.get("uid").getAsInt() != iUid)) {
			m_vs.sendError(ex, 403, "not a member, or not the caller's like");
			return;
		}
		if (bUnlike) {
			jaLikes.remove(joLike);
		} else if (joLike == null) {
			joLike = new JsonObject();
			joLike.addProperty("likeid", m_iNextId++);
			joLike.addProperty("uid", iUid);
			joLike.addProperty("createtime", now());
			joLike.add("aid", joPost.get("aid"));
			joLike.add("feedid", joPost.getAsJsonArray("feedids").get(0));
			jaLikes.add(joLike);
		}
		m_vs.sendSuccess(ex, withAuthor(joLike));
	}

	/** Pins a post, feed, user or text (the caller's own marks), or takes a pin off (pinid). */
	private void pin(HttpExchange ex, JsonObject joUser, Map<String, String> p, boolean bPin) throws IOException {
		JsonArray jaPins = joUser.getAsJsonArray("pins");
		JsonObject jo = bPin ? new JsonObject() : find(jaPins, "pinid", p.get("pinid"));
		if (bPin) {
			put(jo, p, "aid", "feedid", "uid", "id", "type", "thread");
		}
		if (jo == null || jo.size() == 0 || (bPin && ((jo.has("aid") && post(p.get("aid")) == null) || (jo.has("feedid") && feed(p.get("feedid")) == null)
				|| (jo.has("uid") && userByUid(toInt(p.get("uid"))) == null)))) {
			m_vs.sendError(ex, 404, "no such pin, or nothing to pin");
			return;
		}
		if (bPin) {
			jo.addProperty("pinid", m_iNextId++);
			jaPins.add(jo);
		} else {
			jaPins.remove(jo);
		}
		m_vs.sendSuccess(ex, jo);
	}

	private JsonObject withAuthor(JsonObject jo) {
		JsonObject joOut = jo.deepCopy();
		joOut.add("author", person(jo.get("uid").getAsInt()));
		return joOut;
	}

	/** A post as the caller reads it (ScActivityList, ScTagActivityStack): authors, tags and the caller's pin. */
	private JsonObject postJson(JsonObject joPost, JsonObject joUser) {
		JsonObject jo = withAuthor(joPost);
		for (String sList : new String[] { "comments", "likes" }) {
			JsonArray ja = new JsonArray();
			joPost.getAsJsonArray(sList).forEach(je -> ja.add(withAuthor(je.getAsJsonObject())));
			jo.add(sList, ja);
		}
		JsonArray jaHot = new JsonArray();
		Matcher m = TAG_PATTERN.matcher(s(joPost, "text"));
		while (m.find()) {
			JsonObject joHot = obj("{\"type\":\"tag\"}");
			joHot.addProperty("id", m_hmTagIds.computeIfAbsent(m.group(1).toLowerCase(), k -> m_iNextId++));
			joHot.addProperty("pos", m.start());
			joHot.addProperty("len", m.end() - m.start());
			jaHot.add(joHot);
		}
		jo.add("hot", jaHot);
		jo.add("feedid", joPost.getAsJsonArray("feedids").get(0));
		JsonObject joPin = find(joUser.getAsJsonArray("pins"), "aid", s(joPost, "aid"));
		jo.addProperty("pinned", joPin == null ? -1 : joPin.get("pinid").getAsInt());
		return jo;
	}

	/** The feeds asked for (feed=), all the caller's when none; null when one is unknown or not the caller's (error sent). */
	private List<Integer> askedFeeds(HttpExchange ex, JsonObject joUser, Map<String, String> p) throws IOException {
		List<Integer> alFeeds = ints(p.get("feed"));
		if (alFeeds.isEmpty()) {
			m_alFeeds.stream().filter(joFeed -> isMember(joFeed, uid(joUser))).forEach(joFeed -> alFeeds.add(joFeed.get("id").getAsInt()));
		}
		for (int iFeed : alFeeds) {
			if (feed(String.valueOf(iFeed)) == null || !isMember(feed(String.valueOf(iFeed)), uid(joUser))) {
				m_vs.sendError(ex, feed(String.valueOf(iFeed)) == null ? 404 : 403, "no such feed, or not a member: " + iFeed);
				return null;
			}
		}
		return alFeeds;
	}

	/** One activity list per feed asked for, the last changed first; start and end bound the change time. */
	private void activity(HttpExchange ex, JsonObject joUser, Map<String, String> p) throws IOException {
		List<Integer> alFeeds = askedFeeds(ex, joUser, p);
		if (alFeeds == null) {
			return;
		}
		JsonArray ja = new JsonArray();
		for (int iFeed : alFeeds) {
			JsonArray jaAct = new JsonArray();
			for (int i = m_alPosts.size() - 1; i >= 0 && jaAct.size() < toInt(p.getOrDefault("max", "999999")); i--) {
				JsonObject joPost = m_alPosts.get(i);
				if (ints(joPost.getAsJsonArray("feedids")).contains(iFeed) && inRange(joPost.get("sorttime").getAsLong(), p)
						&& (isEmpty(p.get("type")) || p.get("type").equals(s(joPost, "type")))) {
					jaAct.add(postJson(joPost, joUser));
				}
			}
			JsonObject jo = new JsonObject();
			jo.add("activity", jaAct);
			ja.add(jo);
		}
		sendArray(ex, ja);
	}

	/** The #tags of the posts in the feeds asked for, or (tagged) the posts the caller sees that carry the tags asked for. */
	private void tags(HttpExchange ex, JsonObject joUser, Map<String, String> p, boolean bTagged) throws IOException {
		List<Integer> alFeeds = askedFeeds(ex, joUser, bTagged ? new HashMap<String, String>() : p);
		List<Integer> alTids = ints(p.get("tid"));
		if (alFeeds == null) {
			return;
		}
		Map<Integer, JsonObject> hmTags = new HashMap<Integer, JsonObject>();
		JsonArray jaPosts = new JsonArray();
		for (int i = m_alPosts.size() - 1; i >= 0; i--) {
			JsonObject joPost = postJson(m_alPosts.get(i), joUser);
			Set<Integer> hsFeeds = new HashSet<Integer>(ints(joPost.getAsJsonArray("feedids")));
			hsFeeds.retainAll(alFeeds);
			boolean bMatch = false;
			for (JsonElement je : joPost.getAsJsonArray("hot")) {
				int iTid = je.getAsJsonObject().get("id").getAsInt();
				bMatch |= alTids.contains(iTid);
				JsonObject joTag = hmTags.computeIfAbsent(iTid, k -> obj("{\"tid\":\"" + k + "\",\"score\":0,\"feeds\":[]}"));
				Set<Integer> hsTagFeeds = new LinkedHashSet<Integer>(ints(joTag.getAsJsonArray("feeds")));
				hsTagFeeds.addAll(hsFeeds);
				joTag.add("feeds", intArray(hsTagFeeds));
				joTag.addProperty("score", joTag.get("score").getAsInt() + (hsFeeds.isEmpty() ? 0 : 1));
			}
			if (bMatch && !hsFeeds.isEmpty()) {
				jaPosts.add(joPost);
			}
		}
		JsonObject jo = new JsonObject();
		jo.add("tags", new JsonArray());
		List<String> alNames = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : m_hmTagIds.entrySet()) {
			if (alTids.contains(e.getValue())) {
				alNames.add(e.getKey());
			}
			if (hmTags.containsKey(e.getValue()) && hmTags.get(e.getValue()).get("score").getAsInt() > 0) {
				hmTags.get(e.getValue()).addProperty("tag", e.getKey());
				jo.getAsJsonArray("tags").add(hmTags.get(e.getValue()));
			}
		}
		if (bTagged && alNames.size() < alTids.size()) {
			m_vs.sendError(ex, 404, "no such tag");
			return;
		}
		jo.addProperty("tag", String.join(",", alNames));
		jo.add("activity", jaPosts);
		m_vs.sendSuccess(ex, jo);
	}

	// ------------------------------------------------------------------ text messages

	/** The thread of this type with this number (or uid, or ad-hoc team id), made when bMake. */
	private static JsonObject thread(JsonObject joUser, String sType, String sThread, boolean bMake) {
		for (JsonElement je : joUser.getAsJsonArray("sms")) {
			if (s(je.getAsJsonObject(), "thread").equals(sThread) && s(je.getAsJsonObject(), "type").equals(sType)) {
				return je.getAsJsonObject();
			}
		}
		JsonObject jo = obj("{\"lastpull\":0,\"adteam\":[],\"msgs\":[]}");
		jo.addProperty("thread", sThread);
		jo.addProperty("type", sType);
		if (bMake) {
			joUser.getAsJsonArray("sms").add(jo);
		}
		return bMake ? jo : null;
	}

	private void sms(HttpExchange ex, Account acct, String sOp, Map<String, String> p, String sBase) throws IOException {
		JsonObject joUser = user(acct);
		if (sOp.equals("threads")) {
			JsonArray ja = new JsonArray();
			for (JsonElement je : joUser.getAsJsonArray("sms")) {
				JsonArray jaMsgs = je.getAsJsonObject().getAsJsonArray("msgs");
				JsonObject joLast = jaMsgs.get(jaMsgs.size() - 1).getAsJsonObject();
				JsonObject jo = pick(je.getAsJsonObject(), "thread", "type", "lastpull", "adteam");
				overlay(jo, pick(joLast, "last=when", "lastsms=txt")).add("first", jaMsgs.get(0).getAsJsonObject().get("when"));
				jo.addProperty("length", jaMsgs.size());
				if (joLast.get("when").getAsLong() >= toInt(p.get("touched"))) {
					ja.add(jo);
				}
			}
			sendArray(ex, ja);
		} else if (sOp.startsWith("thread/")) {
			// newest first; id and starttime page back to older messages, nomwi=y marks the thread read
			JsonObject joThread = thread(joUser, str(p.get("type")), decode(sOp.substring(7)), false);
			if (joThread == null) {
				m_vs.sendError(ex, 404, "no such thread");
				return;
			}
			JsonArray jaMsgs = joThread.getAsJsonArray("msgs");
			JsonArray ja = new JsonArray();
			for (int i = jaMsgs.size() - 1; i >= 0 && ja.size() < toInt(p.getOrDefault("max", "999999")); i--) {
				JsonObject jo = jaMsgs.get(i).getAsJsonObject().deepCopy();
				if (toInt(s(jo, "id")) < toInt(p.getOrDefault("id", "999999999")) && jo.get("when").getAsLong() < toInt(p.getOrDefault("starttime", "2147483647"))) {
					jo.add("thread", joThread.get("thread"));
					ja.add(jo);
				}
			}
			if ("y".equals(p.get("nomwi"))) {
				joThread.addProperty("lastpull", now());
			}
			sendArray(ex, ja);
		} else if (sOp.equals("send")) {
			send(ex, acct, p, sBase);
		} else {
			VoicemailServer.sendBytes(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", false);
		}
	}

	/** Sends a text to a colleague (touid), an ad-hoc team (touids) or, from a number of the account, outside (to). */
	private void send(HttpExchange ex, Account acct, Map<String, String> p, String sBase) throws IOException {
		JsonObject joUser = user(acct);
		int iUid = uid(joUser);
		JsonArray jaAttach = attachments(all(ex, "attach"), acct, sBase);
		List<Integer> alTo = ints(p.containsKey("touid") ? p.get("touid") : p.get("touids"));
		if (jaAttach == null || isEmpty(p.get("txt")) || alTo.stream().anyMatch(i -> userByUid(i) == null)) {
			m_vs.sendError(ex, 404, "no such upload or user, or no text");
			return;
		}
		JsonObject joMsg = new JsonObject();
		joMsg.addProperty("id", m_iNextId++);
		joMsg.addProperty("when", now());
		joMsg.addProperty("txt", p.get("txt"));
		joMsg.addProperty("sender", iUid);
		joMsg.add("attachments", jaAttach);
		int iTeam = 0;
		if (p.containsKey("touid")) {
			deliver(thread(joUser, "internal", String.valueOf(alTo.get(0)), true), joMsg, 1);
			deliver(thread(userByUid(alTo.get(0)), "internal", String.valueOf(iUid), true), joMsg, 0);
		} else if (p.containsKey("touids")) {
			// the same members make the same team
			Set<Integer> hsTeam = new HashSet<Integer>(alTo);
			hsTeam.add(iUid);
			for (JsonElement je : joUser.getAsJsonArray("sms")) {
				if (s(je.getAsJsonObject(), "type").equals("adteam") && new HashSet<Integer>(ints(je.getAsJsonObject().getAsJsonArray("adteam"))).equals(hsTeam)) {
					iTeam = je.getAsJsonObject().get("thread").getAsInt();
				}
			}
			iTeam = iTeam > 0 ? iTeam : m_iNextId++;
			for (int iMember : hsTeam) {
				JsonObject joThread = thread(userByUid(iMember), "adteam", String.valueOf(iTeam), true);
				joThread.add("adteam", intArray(hsTeam));
				deliver(joThread, joMsg, iMember == iUid ? 1 : 0);
			}
		} else {
			String sFrom = str(p.get("from")).replaceAll("[^0-9]", "");
			String sTo = str(p.get("to")).replaceAll("[^0-9*#]", "");
			JsonObject joSt = joUser.getAsJsonObject("status");
			String sType = joSt.getAsJsonArray("aanums").contains(new JsonPrimitive(sFrom)) ? "company"
					: joSt.getAsJsonArray("btnums").contains(new JsonPrimitive(sFrom)) ? "private" : null;
			if (sType == null || sTo.isEmpty()) {
				m_vs.sendError(ex, 403, "not a number of the account, or no number to send to");
				return;
			}
			m_vs.sendSms(sTo, p.get("txt"));
			deliver(thread(joUser, sType, sTo, true), joMsg, 1);
		}
		JsonObject jo = pick(joMsg, "id");
		jo.addProperty("adteam", iTeam);
		m_vs.sendSuccess(ex, jo);
	}

	private static void deliver(JsonObject joThread, JsonObject joMsg, int iDir) {
		JsonObject jo = joMsg.deepCopy();
		jo.addProperty("dir", iDir);
		joThread.getAsJsonArray("msgs").add(jo);
	}

	// ------------------------------------------------------------------ uploads

	/** Keeps the file part of the upload under a new handle, which posts, comments and texts attach. */
	private void upload(HttpExchange ex, Account acct, Map<String, String> p, Map<String, byte[]> hmFiles) throws IOException {
		if (hmFiles.isEmpty()) {
			m_vs.sendError(ex, 400, "no file");
			return;
		}
		Map.Entry<String, byte[]> e = hmFiles.entrySet().iterator().next();
		String sName = str(p.get(e.getKey() + ".filename"));
		JsonObject jo = new JsonObject();
		jo.addProperty("handle", m_vs.newToken());
		jo.addProperty("name", sName);
		jo.addProperty("size", e.getValue().length);
		jo.addProperty("type", URLConnection.guessContentTypeFromName(sName) != null ? URLConnection.guessContentTypeFromName(sName) : "application/octet-stream");
		jo.addProperty("partname", e.getKey());
		jo.addProperty("owner", acct.m_sHandle);
		m_hmUploads.put(s(jo, "handle"), jo);
		m_hmUploadData.put(s(jo, "handle"), e.getValue());
		m_vs.sendSuccess(ex, jo);
	}

	// ------------------------------------------------------------------ helpers

	private void sendArray(HttpExchange ex, JsonArray ja) throws IOException {
		JsonObject jo = new JsonObject();
		jo.add("success", ja);
		m_vs.sendJson(ex, jo);
	}

	private static JsonObject obj(String sJson) {
		return JsonParser.parseString(sJson).getAsJsonObject();
	}

	/** Lays joOver's members over joBase's; returns joBase. */
	private static JsonObject overlay(JsonObject joBase, JsonObject joOver) {
		joOver.entrySet().forEach(e -> joBase.add(e.getKey(), e.getValue()));
		return joBase;
	}

	/** A new object of jo's members, each named "name" or "newname=name". */
	private static JsonObject pick(JsonObject jo, String... asNames) {
		JsonObject joOut = new JsonObject();
		for (String sName : asNames) {
			joOut.add(sName.replaceAll("=.*", ""), jo.get(sName.replaceAll(".*=", "")));
		}
		return joOut;
	}

	/** Sets jo's members "name" (or "name=param") from the query's params that are there. */
	private static void put(JsonObject jo, Map<String, String> p, String... asNames) {
		for (String sName : asNames) {
			if (p.containsKey(sName.replaceAll(".*=", ""))) {
				jo.addProperty(sName.replaceAll("=.*", ""), p.get(sName.replaceAll(".*=", "")));
			}
		}
	}

	/** Sets jo's flags from the query's params that are there (y, true or 1 for on). */
	private static void putFlags(JsonObject jo, Map<String, String> p, String... asNames) {
		for (String sName : asNames) {
			if (p.containsKey(sName)) {
				jo.addProperty(sName, "y".equals(p.get(sName)) || "true".equals(p.get(sName)) || "1".equals(p.get(sName)));
			}
		}
	}

	/** Every value of a key the query repeats (mobile=..&mobile=..). */
	private static List<String> all(HttpExchange ex, String sKey) {
		List<String> al = new ArrayList<String>();
		for (String sPair : str(ex.getRequestURI().getRawQuery()).split("&")) {
			if (sPair.startsWith(sKey + "=") && sPair.length() > sKey.length() + 1) {
				al.add(decode(sPair.substring(sKey.length() + 1)));
			}
		}
		return al;
	}

	/** The entry of the array whose sKey is sValue (as text), or null. */
	private static JsonObject find(JsonArray ja, String sKey, String sValue) {
		for (JsonElement je : ja) {
			if (s(je.getAsJsonObject(), sKey).equals(sValue)) {
				return je.getAsJsonObject();
			}
		}
		return null;
	}

	/** The ids of a comma-separated list. */
	private static List<Integer> ints(String sList) {
		List<Integer> al = new ArrayList<Integer>();
		for (String s : str(sList).split(",")) {
			if (!s.trim().isEmpty()) {
				al.add(toInt(s));
			}
		}
		return al;
	}

	private static List<Integer> ints(JsonArray ja) {
		List<Integer> al = new ArrayList<Integer>();
		ja.forEach(je -> al.add(je.getAsInt()));
		return al;
	}

	private static JsonArray intArray(Iterable<Integer> it) {
		JsonArray ja = new JsonArray();
		it.forEach(ja::add);
		return ja;
	}

	/** Whether the time is within the query's start and end (epoch seconds), when given. */
	private static boolean inRange(long lTime, Map<String, String> p) {
		return (isEmpty(p.get("start")) || lTime >= toInt(p.get("start"))) && (isEmpty(p.get("end")) || lTime <= toInt(p.get("end")));
	}

	private static boolean since(JsonObject jo, String sKey, String sSince) {
		return sSince == null || jo.get(sKey).getAsLong() >= toInt(sSince);
	}

	/** A member as text, "" when absent. */
	private static String s(JsonObject jo, String sKey) {
		return jo.has(sKey) ? jo.get(sKey).getAsString() : "";
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
