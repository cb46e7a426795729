/*
 * Stand-in for the service's /vr API (/urest1.0/vr/...), the calls of the API library's VRRequest:
 * registration, status and settings, outdial, test calls, activities (calls and texts), notes, text
 * threads, customers and uploads. VoicemailServer hands it every /vr path after its own credential
 * check (register comes without credentials). The state of each account starts from data/vr.json
 * and is kept in memory; a number registered here gets a service number (aanum) from its free list.
 * The event feed whose place eventurl gives is not served: nothing in the client reads from it.
 */
package com.norrolor.stubs.server;

import static com.norrolor.stubs.server.VoicemailServer.decode;
import static com.norrolor.stubs.server.VoicemailServer.encode;
import static com.norrolor.stubs.server.VoicemailServer.isEmpty;
import static com.norrolor.stubs.server.VoicemailServer.sendBytes;
import static com.norrolor.stubs.server.VoicemailServer.str;
import static com.norrolor.stubs.server.VoicemailServer.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrolor.stubs.server.VoicemailServer.Account;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The /vr part of the server stand-in; see the comment at the top of this file.
 */
class VrServer {
	private static final String[] NUMBER_TYPES = { "mobile", "home", "work", "other" };
	private static final String[] NAME_FIELDS = { "fileas", "firstname", "lastname" };
	private static final int MAX_NUMBERS = 5;
	private static final String FEED_PATH = "/urest1.0/vr/feed/";
	private static final DateTimeFormatter STARTTIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);

	/** What the service keeps for one account registered to it. */
	static class VrAccount {
		String m_sAanum;
		/** The number the phone dials out through: the one preferred at registration, else the aanum. */
		String m_sOutdial;
		String m_sFeedKey;
		/** vmemail, email, vmsms, prenotes, tz, dst, transcribe, balance, overage, subbalance. */
		JsonObject m_joStatus;
		/** MySettings as the client reads it: menuplays, whisper, action, schedule, emergency, extensions. */
		JsonObject m_joSettings;
		List<JsonObject> m_alCustomers = new ArrayList<JsonObject>();
		/** Calls; texts are activities too, made from m_alSms when asked for. */
		List<JsonObject> m_alCalls = new ArrayList<JsonObject>();
		List<JsonObject> m_alNotes = new ArrayList<JsonObject>();
		List<JsonObject> m_alSms = new ArrayList<JsonObject>();
		Map<String, JsonObject> m_hmUploads = new HashMap<String, JsonObject>();
		Set<String> m_hsHidden = new HashSet<String>();
		/** One count for abids, nids, call ids and text ids. */
		int m_iNextId = 1;
	}

	private final VoicemailServer m_server;
	private final Map<String, VrAccount> m_hmAccounts = new HashMap<String, VrAccount>();
	private final List<String> m_alFreeAanums = new ArrayList<String>();
	private final JsonObject m_joNewAccount;
	private final String m_sTestCallFrom;

	/** Reads the starting state from vr.json in the server's data folder. */
	VrServer(VoicemailServer server, File fDataDir) throws IOException {
		m_server = server;
		JsonObject joData = JsonParser.parseString(new String(Files.readAllBytes(new File(fDataDir, "vr.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement je : joData.getAsJsonArray("freeAanums")) {
			m_alFreeAanums.add(je.getAsString());
		}
		m_sTestCallFrom = joData.get("testCallFrom").getAsString();
		m_joNewAccount = joData.getAsJsonObject("newAccount");
		for (Map.Entry<String, JsonElement> e : joData.getAsJsonObject("accounts").entrySet()) {
			JsonObject jo = e.getValue().getAsJsonObject();
			m_hmAccounts.put(e.getKey(), newAccount(jo.get("aanum").getAsString(), jo));
		}
	}

	private VrAccount newAccount(String sAanum, JsonObject jo) {
		VrAccount vr = new VrAccount();
		vr.m_sAanum = sAanum;
		vr.m_sOutdial = sAanum;
		vr.m_sFeedKey = m_server.newToken();
		vr.m_joStatus = jo.getAsJsonObject("status").deepCopy();
		vr.m_joSettings = jo.getAsJsonObject("settings").deepCopy();
		load(vr, jo, "customers", "abid", vr.m_alCustomers);
		load(vr, jo, "calls", "aid", vr.m_alCalls);
		load(vr, jo, "notes", "nid", vr.m_alNotes);
		load(vr, jo, "sms", "id", vr.m_alSms);
		return vr;
	}

	private static void load(VrAccount vr, JsonObject jo, String sKey, String sIdKey, List<JsonObject> alOut) {
		if (jo.has(sKey)) {
			for (JsonElement je : jo.getAsJsonArray(sKey)) {
				JsonObject joItem = je.getAsJsonObject().deepCopy();
				alOut.add(joItem);
				vr.m_iNextId = Math.max(vr.m_iNextId, toInt(joItem.get(sIdKey).getAsString().replaceAll("\\D", "")) + 1);
			}
		}
	}

	// ------------------------------------------------------------------ calls

	/** /vr/register, without credentials: opens (or picks up) the account of pnum and gives it a service number. */
	void register(HttpExchange ex, Map<String, String> p) throws IOException {
		String sPnum = p.get("pnum");
		if (isEmpty(sPnum)) {
			m_server.sendError(ex, 400, "missing number");
			return;
		}
		Account acct = m_server.findByNumber(sPnum);
		VrAccount vr = acct == null ? null : m_hmAccounts.get(acct.m_sHandle);
		if (vr == null && m_alFreeAanums.isEmpty()) {
			m_server.sendError(ex, 503, "no service number free");
			return;
		}
		boolean bPickup = acct != null;
		if (acct == null) {
			acct = m_server.newAccount(sPnum, sPnum);
		}
		if (vr == null) {
			vr = newAccount(m_alFreeAanums.remove(0), m_joNewAccount);
			m_hmAccounts.put(acct.m_sHandle, vr);
		}
		acct.m_sCid = str(p.get("cid"));
		if (!isEmpty(p.get("preferred"))) {
			vr.m_sOutdial = p.get("preferred");
		}
		JsonObject jo = new JsonObject();
		jo.addProperty("personid", acct.m_iPersonId);
		jo.addProperty("pin", acct.m_sPin);
		jo.addProperty("aanum", vr.m_sAanum);
		jo.addProperty("offer", acct.m_alHas.isEmpty() ? "" : acct.m_alHas.get(0));
		jo.addProperty("pickup", bPickup);
		m_server.sendSuccess(ex, jo);
	}

	/** Every other /vr call, from an account that passed the credential check. */
	void route(HttpExchange ex, Account acct, String sOp, Map<String, String> p, Map<String, byte[]> hmFiles, String sBase) throws IOException {
		VrAccount vr = m_hmAccounts.get(acct.m_sHandle);
		if (vr == null) {
			m_server.sendError(ex, 403, "not registered for this service");
			return;
		}
		JsonObject jo = new JsonObject();
		if (sOp.equals("verify")) {
			m_server.verify(ex, p);
		} else if (sOp.equals("checkcode")) {
			m_server.checkCode(ex, p);
		} else if (sOp.equals("status")) {
			status(ex, vr, p);
		} else if (sOp.equals("settings")) {
			settings(ex, vr, p);
		} else if (sOp.equals("eventurl")) {
			String sHost = sBase.substring(sBase.indexOf("//") + 2);
			int iColon = sHost.lastIndexOf(':');
			jo.addProperty("url", sBase + FEED_PATH + vr.m_sFeedKey);
			jo.addProperty("host", iColon < 0 ? sHost : sHost.substring(0, iColon));
			jo.addProperty("port", iColon < 0 ? 80 : toInt(sHost.substring(iColon + 1)));
			jo.addProperty("path", FEED_PATH);
			jo.addProperty("feedprefix", vr.m_sFeedKey);
			m_server.sendSuccess(ex, jo);
		} else if (sOp.equals("outdialprep")) {
			// the phone dials the service, which calls the number on with the account's caller id
			String sDial = digits(p.get("dial"));
			if (sDial.isEmpty()) {
				m_server.sendError(ex, 400, "missing number");
				return;
			}
			addCall(vr, "callout", sDial);
			jo.addProperty("dial", vr.m_sOutdial + "," + sDial);
			m_server.sendSuccess(ex, jo);
		} else if (sOp.equals("testcall")) {
			// the service calls the account's number; the call's activity id is the job id
			jo.add("jid", addCall(vr, "callin", m_sTestCallFrom).get("aid"));
			jo.addProperty("ani", m_sTestCallFrom);
			m_server.sendSuccess(ex, jo);
		} else if (sOp.equals("activity") || sOp.equals("activity/hide")) {
			activity(ex, acct, vr, sOp, p, sBase);
		} else if (sOp.equals("notes") || sOp.equals("note")) {
			notes(ex, vr, sOp, p);
		} else if (sOp.startsWith("sms/")) {
			sms(ex, acct, vr, sOp.substring("sms/".length()), p, sBase);
		} else if (sOp.equals("customers") || sOp.equals("customer")) {
			customers(ex, vr, sOp, p);
		} else if (sOp.equals("upload")) {
			upload(ex, acct, vr, p, hmFiles);
		} else {
			sendBytes(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", false);
		}
	}

	private void status(HttpExchange ex, VrAccount vr, Map<String, String> p) throws IOException {
		JsonObject joSt = vr.m_joStatus;
		for (String sKey : new String[] { "vmemail", "email", "tz" }) {
			if (p.containsKey(sKey)) {
				joSt.addProperty(sKey, p.get(sKey));
			}
		}
		if (p.containsKey("dst")) {
			joSt.addProperty("dst", "1".equals(p.get("dst")));
		}
		if (p.containsKey("prenotes")) {
			// each note comes encoded on its own, so only the raw commas part them
			JsonArray ja = new JsonArray();
			for (String s : raw(ex, "prenotes").get(0).split(",")) {
				if (!s.isEmpty()) {
					ja.add(decode(s));
				}
			}
			joSt.add("prenotes", ja);
		}
		JsonObject jo = joSt.deepCopy();
		JsonArray jaAanums = new JsonArray();
		jaAanums.add(vr.m_sAanum);
		jo.add("aanums", jaAanums);
		m_server.sendSuccess(ex, jo);
	}

	/** Sends the settings; a save (MySettings.compileRequest) carries them whole and replaces them first. */
	private void settings(HttpExchange ex, VrAccount vr, Map<String, String> p) throws IOException {
		if (p.containsKey("menuplays")) {
			JsonObject jo = new JsonObject();
			jo.addProperty("menuplays", toInt(p.get("menuplays")));
			jo.addProperty("whisper", toInt(p.get("whisper")));
			jo.add("action", action(p.get("action"), p.get("params")));
			// the schedule rows (days, start, end) come flattened into one list
			List<String> alSchedule = split(p.get("schedule"));
			JsonArray jaSchedule = new JsonArray();
			for (int i = 0; i + 2 < alSchedule.size(); i += 3) {
				jaSchedule.add(VoicemailServer.array(alSchedule.subList(i, i + 3)));
			}
			jo.add("schedule", jaSchedule);
			jo.add("emergency", VoicemailServer.array(split(p.get("emergency"))));
			// extension rows as MySettings.processExt reads them: [ext, state, name, {action: json}]
			JsonArray jaExt = new JsonArray();
			for (String sKey : p.keySet()) {
				if (sKey.startsWith("extname")) {
					String sExt = sKey.substring("extname".length());
					JsonArray jaRow = new JsonArray();
					jaRow.add(toInt(sExt));
					jaRow.add(str(p.get("extstate" + sExt)));
					jaRow.add(p.get(sKey));
					JsonObject joAction = new JsonObject();
					joAction.addProperty("action", m_server.m_gson.toJson(action(p.get("extaction" + sExt), p.get("extparams" + sExt))));
					jaRow.add(joAction);
					jaExt.add(jaRow);
				}
			}
			jo.add("extensions", jaExt);
			vr.m_joSettings = jo;
		}
		m_server.sendSuccess(ex, vr.m_joSettings.deepCopy());
	}

	/** An action from its type and its "tnum,ringtime,noanswer" params (none when null). */
	private static JsonObject action(String sType, String sParams) {
		JsonObject jo = new JsonObject();
		jo.addProperty("type", str(sType));
		if (sParams != null) {
			String[] as = (sParams + ",,").split(",", -1);
			JsonObject joParams = new JsonObject();
			joParams.addProperty("tnum", as[0]);
			joParams.addProperty("ringtime", as[1]);
			joParams.addProperty("noanswer", as[2]);
			jo.add("params", joParams);
		}
		return jo;
	}

	private void activity(HttpExchange ex, Account acct, VrAccount vr, String sOp, Map<String, String> p, String sBase) throws IOException {
		JsonArray ja = new JsonArray();
		if (sOp.equals("activity/hide")) {
			for (String sAid : all(ex, "aid")) {
				if (findActivity(vr, sAid) != null) {
					vr.m_hsHidden.add(sAid);
					ja.add(sAid);
				}
			}
			if (ja.isEmpty()) {
				m_server.sendError(ex, 404, "no such activity");
				return;
			}
		} else if (p.containsKey("aid")) {
			JsonObject joAct = findActivity(vr, p.get("aid"));
			if (joAct == null) {
				m_server.sendError(ex, 404, "no such activity");
				return;
			}
			ja.add(activityJson(acct, vr, joAct, sBase));
		} else {
			long lSince = Long.MIN_VALUE;
			try {
				lSince = isEmpty(p.get("start")) ? lSince : OffsetDateTime.parse(p.get("start")).toEpochSecond();
			} catch (DateTimeParseException e) {
				m_server.sendError(ex, 400, "bad start time");
				return;
			}
			List<String> alTypes = split(p.get("type"));
			for (JsonObject joAct : activities(vr)) {
				if (!vr.m_hsHidden.contains(joAct.get("aid").getAsString()) && joAct.get("start").getAsLong() >= lSince
						&& (alTypes.isEmpty() || alTypes.contains(joAct.get("type").getAsString()))) {
					ja.add(activityJson(acct, vr, joAct, sBase));
				}
			}
		}
		m_server.sendSuccess(ex, ja);
	}

	private void notes(HttpExchange ex, VrAccount vr, String sOp, Map<String, String> p) throws IOException {
		JsonObject jo = new JsonObject();
		if (sOp.equals("notes")) {
			sendAll(ex, vr.m_alNotes);
			return;
		}
		if (!p.containsKey("txt")) {
			// a delete names the note alone, as the value of an unnamed parameter
			JsonObject joNote = find(vr.m_alNotes, "nid", p.get(""));
			if (joNote == null) {
				m_server.sendError(ex, 404, "no such note");
				return;
			}
			vr.m_alNotes.remove(joNote);
			jo.add("nid", joNote.get("nid"));
			m_server.sendSuccess(ex, jo);
			return;
		}
		// the note's activity: one an aid names, else the latest with the number tnum
		JsonObject joAct = null;
		for (String sAid : all(ex, "aid")) {
			joAct = joAct != null ? joAct : findActivity(vr, sAid);
		}
		String sTnum = digits(p.get("tnum"));
		for (JsonObject joA : activities(vr)) {
			if (joAct == null && !sTnum.isEmpty() && sTnum.equals(joA.get("tnum").getAsString())) {
				joAct = joA;
			}
		}
		// its customer: the one abid names, else the activity's
		int iAbid = toInt(p.get("abid"));
		JsonObject joCust = iAbid != 0 ? find(vr.m_alCustomers, "abid", String.valueOf(iAbid))
				: joAct != null ? customerOf(vr, joAct.get("tnum").getAsString()) : null;
		if (iAbid != 0 && joCust == null) {
			m_server.sendError(ex, 404, "no such customer");
			return;
		}
		if (joAct == null && joCust == null) {
			m_server.sendError(ex, 404, "no such activity");
			return;
		}
		JsonObject joNote = new JsonObject();
		joNote.addProperty("nid", vr.m_iNextId++);
		joNote.addProperty("txt", p.get("txt"));
		joNote.addProperty("aid", joAct == null ? "" : joAct.get("aid").getAsString());
		joNote.addProperty("abid", joCust == null ? 0 : joCust.get("abid").getAsInt());
		joNote.addProperty("color", toInt(p.get("color")));
		joNote.addProperty("lastmod", now());
		vr.m_alNotes.add(joNote);
		for (String sKey : new String[] { "nid", "abid", "aid" }) {
			jo.add(sKey, joNote.get(sKey));
		}
		m_server.sendSuccess(ex, jo);
	}

	private void sms(HttpExchange ex, Account acct, VrAccount vr, String sOp, Map<String, String> p, String sBase) throws IOException {
		JsonArray ja = new JsonArray();
		if (sOp.equals("threads")) {
			Map<String, JsonObject> hmThreads = new LinkedHashMap<String, JsonObject>();
			for (JsonObject joSms : vr.m_alSms) {
				JsonObject joThread = hmThreads.computeIfAbsent(joSms.get("thread").getAsString(), k -> new JsonObject());
				if (joThread.size() == 0) {
					joThread.add("thread", joSms.get("thread"));
					joThread.add("first", joSms.get("when"));
					joThread.addProperty("length", 0);
					joThread.addProperty("unread", 0);
				}
				joThread.add("last", joSms.get("when"));
				joThread.add("lastsms", joSms.get("txt"));
				joThread.addProperty("length", joThread.get("length").getAsInt() + 1);
				joThread.addProperty("unread", joThread.get("unread").getAsInt() + (joSms.get("read").getAsBoolean() ? 0 : 1));
			}
			List<JsonObject> alThreads = new ArrayList<JsonObject>(hmThreads.values());
			alThreads.sort((a, b) -> Long.compare(b.get("last").getAsLong(), a.get("last").getAsLong()));
			for (JsonObject joThread : alThreads) {
				if (joThread.get("last").getAsLong() >= toInt(p.get("touched"))) {
					ja.add(joThread);
				}
			}
		} else if (sOp.startsWith("thread/")) {
			// reading a thread marks it read; max counts back from the newest, id and starttime keep the later texts
			List<JsonObject> alThread = thread(vr, digits(decode(sOp.substring("thread/".length()))));
			if (alThread.isEmpty()) {
				m_server.sendError(ex, 404, "no such thread");
				return;
			}
			List<JsonObject> alOut = new ArrayList<JsonObject>();
			for (JsonObject joSms : alThread) {
				joSms.addProperty("read", true);
				if (toInt(joSms.get("id").getAsString()) > toInt(p.get("id")) && joSms.get("when").getAsLong() >= toInt(p.get("starttime"))) {
					alOut.add(joSms);
				}
			}
			int iMax = p.containsKey("max") ? Math.min(toInt(p.get("max")), alOut.size()) : alOut.size();
			for (JsonObject joSms : alOut.subList(alOut.size() - iMax, alOut.size())) {
				ja.add(joSms.deepCopy());
			}
		} else if (sOp.equals("send")) {
			sendSms(ex, vr, p, sBase);
			return;
		} else if (sOp.startsWith("delete/")) {
			// a text id, else a thread's number: the whole thread goes
			String sId = decode(sOp.substring("delete/".length()));
			List<JsonObject> alGone = new ArrayList<JsonObject>();
			JsonObject joSms = find(vr.m_alSms, "id", sId);
			if (joSms != null) {
				alGone.add(joSms);
			} else {
				alGone = thread(vr, digits(sId));
			}
			if (alGone.isEmpty()) {
				m_server.sendError(ex, 404, "no such text");
				return;
			}
			for (JsonObject jo : alGone) {
				ja.add(activityJson(acct, vr, smsActivity(jo), sBase));
			}
			vr.m_alSms.removeAll(alGone);
		} else {
			sendBytes(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", false);
			return;
		}
		m_server.sendSuccess(ex, ja);
	}

	/** Sends a text from the account's service number, with uploads attached by handle. */
	private void sendSms(HttpExchange ex, VrAccount vr, Map<String, String> p, String sBase) throws IOException {
		String sTo = digits(p.get("to"));
		if (sTo.isEmpty() || isEmpty(p.get("txt"))) {
			m_server.sendError(ex, 400, "missing number or text");
			return;
		}
		if (!vr.m_sAanum.equals(digits(p.get("from")))) {
			m_server.sendError(ex, 403, "not the account's number");
			return;
		}
		JsonArray jaAttach = new JsonArray();
		for (String sHandle : all(ex, "attach")) {
			JsonObject joUp = vr.m_hmUploads.get(sHandle);
			if (joUp == null) {
				m_server.sendError(ex, 404, "no such upload");
				return;
			}
			JsonObject joAttach = new JsonObject();
			joAttach.add("name", joUp.get("name"));
			joAttach.add("size", joUp.get("size"));
			joAttach.add("mime", joUp.get("type"));
			joAttach.addProperty("url", sBase + "/media/upload/" + sHandle);
			joAttach.addProperty("thumbnail", "");
			jaAttach.add(joAttach);
		}
		JsonObject joSms = new JsonObject();
		joSms.addProperty("id", String.valueOf(vr.m_iNextId++));
		joSms.addProperty("when", now());
		joSms.addProperty("dir", 1);
		joSms.addProperty("txt", p.get("txt"));
		joSms.addProperty("thread", sTo);
		joSms.addProperty("loc", "");
		joSms.addProperty("read", true);
		joSms.add("attachments", jaAttach);
		vr.m_alSms.add(joSms);
		JsonObject jo = new JsonObject();
		jo.add("id", joSms.get("id"));
		m_server.sendSuccess(ex, jo);
	}

	private void customers(HttpExchange ex, VrAccount vr, String sOp, Map<String, String> p) throws IOException {
		if (sOp.equals("customers")) {
			sendAll(ex, vr.m_alCustomers);
			return;
		}
		JsonObject joCust = find(vr.m_alCustomers, "abid", p.get("abid"));
		if (joCust == null && !isEmpty(p.get("abid"))) {
			m_server.sendError(ex, 404, "no such customer");
			return;
		}
		if (p.containsKey("mergewith")) {
			// the numbers, empty names, favourite and notes of mergewith go to abid, and mergewith goes
			JsonObject joFrom = find(vr.m_alCustomers, "abid", p.get("mergewith"));
			if (joCust == null || joFrom == null || joFrom == joCust) {
				m_server.sendError(ex, 404, "no such pair of customers");
				return;
			}
			for (String sType : NUMBER_TYPES) {
				List<String> al = numbers(joCust, sType);
				for (String s : numbers(joFrom, sType)) {
					if (!al.contains(s)) {
						al.add(s);
					}
				}
				putNumbers(joCust, sType, al);
			}
			for (String sKey : NAME_FIELDS) {
				if (joCust.get(sKey).getAsString().isEmpty()) {
					joCust.add(sKey, joFrom.get(sKey));
				}
			}
			joCust.addProperty("favorite", joCust.get("favorite").getAsBoolean() || joFrom.get("favorite").getAsBoolean());
			for (JsonObject joNote : vr.m_alNotes) {
				if (joNote.get("abid").equals(joFrom.get("abid"))) {
					joNote.add("abid", joCust.get("abid"));
				}
			}
			vr.m_alCustomers.remove(joFrom);
		} else if ("".equals(p.get("fileas"))) {
			// an empty fileas deletes the customer
			if (joCust == null) {
				m_server.sendError(ex, 400, "missing abid");
				return;
			}
			vr.m_alCustomers.remove(joCust);
			JsonObject jo = new JsonObject();
			jo.add("abid", joCust.get("abid"));
			m_server.sendSuccess(ex, jo);
			return;
		} else {
			if (joCust == null) {
				joCust = new JsonObject();
				joCust.addProperty("abid", vr.m_iNextId++);
				for (String sKey : NAME_FIELDS) {
					joCust.addProperty(sKey, "");
				}
				joCust.addProperty("favorite", false);
				joCust.addProperty("created", now());
				vr.m_alCustomers.add(joCust);
			}
			for (String sKey : NAME_FIELDS) {
				if (p.containsKey(sKey)) {
					joCust.addProperty(sKey, p.get(sKey));
				}
			}
			if (p.containsKey("favorite")) {
				joCust.addProperty("favorite", "y".equals(p.get("favorite")));
			}
			// a favourite alone (updateCustomerFavorite) keeps the numbers; a whole update sends them all
			if (!p.keySet().stream().allMatch(k -> k.equals("abid") || k.equals("favorite"))) {
				for (String sType : NUMBER_TYPES) {
					List<String> al = new ArrayList<String>();
					for (String s : all(ex, sType)) {
						al.add(digits(s));
					}
					putNumbers(joCust, sType, al);
				}
			}
			if (joCust.get("fileas").getAsString().isEmpty()) {
				joCust.addProperty("fileas", (joCust.get("firstname").getAsString() + " " + joCust.get("lastname").getAsString()).trim());
			}
		}
		joCust.addProperty("updated", now());
		joCust.addProperty("touched", now());
		m_server.sendSuccess(ex, joCust.deepCopy());
	}

	/** Keeps the one file part of the multipart body; its handle is what sendSms attaches. */
	private void upload(HttpExchange ex, Account acct, VrAccount vr, Map<String, String> p, Map<String, byte[]> hmFiles) throws IOException {
		String sPart = hmFiles.isEmpty() ? null : hmFiles.keySet().iterator().next();
		byte[] ab = sPart == null ? null : hmFiles.get(sPart);
		if (ab == null || ab.length == 0) {
			m_server.sendError(ex, 400, "no file");
			return;
		}
		String sHandle = "u" + m_server.newToken();
		acct.m_hmMedia.put("upload/" + sHandle, ab);
		JsonObject jo = new JsonObject();
		jo.addProperty("handle", sHandle);
		jo.addProperty("name", str(p.get(sPart + ".filename")));
		jo.addProperty("size", ab.length);
		jo.addProperty("type", p.containsKey(sPart + ".type") ? p.get(sPart + ".type") : "application/octet-stream");
		jo.addProperty("partname", sPart);
		vr.m_hmUploads.put(sHandle, jo);
		m_server.sendSuccess(ex, jo.deepCopy());
	}

	// ------------------------------------------------------------------ state helpers

	/** Sends copies of the entries as the success array. */
	private void sendAll(HttpExchange ex, List<JsonObject> al) throws IOException {
		JsonArray ja = new JsonArray();
		for (JsonObject jo : al) {
			ja.add(jo.deepCopy());
		}
		m_server.sendSuccess(ex, ja);
	}

	private static JsonObject addCall(VrAccount vr, String sType, String sTnum) {
		JsonObject jo = new JsonObject();
		jo.addProperty("aid", "C" + vr.m_iNextId++);
		jo.addProperty("type", sType);
		jo.addProperty("tnum", sTnum);
		jo.addProperty("start", now());
		jo.addProperty("duration", 0);
		jo.addProperty("result", "");
		vr.m_alCalls.add(jo);
		return jo;
	}

	/** Calls and texts, the newest first. */
	private static List<JsonObject> activities(VrAccount vr) {
		List<JsonObject> al = new ArrayList<JsonObject>(vr.m_alCalls);
		for (JsonObject joSms : vr.m_alSms) {
			al.add(smsActivity(joSms));
		}
		al.sort((a, b) -> Long.compare(b.get("start").getAsLong(), a.get("start").getAsLong()));
		return al;
	}

	private static JsonObject findActivity(VrAccount vr, String sAid) {
		for (JsonObject jo : activities(vr)) {
			if (jo.get("aid").getAsString().equals(sAid)) {
				return jo;
			}
		}
		return null;
	}

	private static JsonObject smsActivity(JsonObject joSms) {
		JsonObject jo = new JsonObject();
		jo.addProperty("aid", "S" + joSms.get("id").getAsString());
		jo.addProperty("type", joSms.get("dir").getAsInt() == 1 ? "smsout" : "smsin");
		jo.add("tnum", joSms.get("thread"));
		jo.add("start", joSms.get("when"));
		jo.addProperty("duration", 0);
		return jo;
	}

	/** The activity as VRActivity reads it: with its customer, its latest note and the audio of its message. */
	private static JsonObject activityJson(Account acct, VrAccount vr, JsonObject joAct, String sBase) {
		JsonObject jo = joAct.deepCopy();
		jo.addProperty("starttime", STARTTIME.format(Instant.ofEpochSecond(jo.get("start").getAsLong())));
		JsonObject joCust = customerOf(vr, jo.get("tnum").getAsString());
		if (joCust != null) {
			jo.add("abid", joCust.get("abid"));
			jo.add("name", joCust.get("fileas"));
			jo.add("favorite", joCust.get("favorite"));
		}
		for (JsonObject joNote : vr.m_alNotes) {
			if (joNote.get("aid").equals(jo.get("aid"))) {
				jo.add("nid", joNote.get("nid"));
				jo.add("note", joNote.get("txt"));
			}
		}
		String sMsgId = jo.has("msgid") ? jo.get("msgid").getAsString() : "";
		if (acct.getMessage(sMsgId) != null) {
			jo.addProperty("audioURL", sBase + "/media/msg/" + encode(sMsgId) + "?fmt=amr");
		}
		return jo;
	}

	private static JsonObject customerOf(VrAccount vr, String sNumber) {
		for (JsonObject jo : vr.m_alCustomers) {
			for (String sType : NUMBER_TYPES) {
				if (numbers(jo, sType).contains(sNumber)) {
					return jo;
				}
			}
		}
		return null;
	}

	private static List<JsonObject> thread(VrAccount vr, String sNumber) {
		List<JsonObject> al = new ArrayList<JsonObject>();
		for (JsonObject jo : vr.m_alSms) {
			if (jo.get("thread").getAsString().equals(sNumber)) {
				al.add(jo);
			}
		}
		return al;
	}

	/** The entry whose key holds sValue, or null. */
	private static JsonObject find(List<JsonObject> al, String sKey, String sValue) {
		for (JsonObject jo : al) {
			if (jo.get(sKey).getAsString().equals(sValue)) {
				return jo;
			}
		}
		return null;
	}

	/** A customer's numbers of one type, kept as "mobile", "mobile2" ... "mobile5". */
	private static List<String> numbers(JsonObject joCust, String sType) {
		List<String> al = new ArrayList<String>();
		for (int i = 1; i <= MAX_NUMBERS; i++) {
			String sKey = i == 1 ? sType : sType + i;
			if (joCust.has(sKey)) {
				al.add(joCust.get(sKey).getAsString());
			}
		}
		return al;
	}

	private static void putNumbers(JsonObject joCust, String sType, List<String> al) {
		for (int i = 1; i <= MAX_NUMBERS; i++) {
			String sKey = i == 1 ? sType : sType + i;
			if (i <= al.size()) {
				joCust.addProperty(sKey, al.get(i - 1));
			} else {
				joCust.remove(sKey);
			}
		}
	}

	// ------------------------------------------------------------------ request helpers

	/** Every value of the key, still encoded, from the query and then a form body. */
	private static List<String> raw(HttpExchange ex, String sKey) {
		String sAll = str(ex.getRequestURI().getRawQuery());
		String sType = ex.getRequestHeaders().getFirst("Content-Type");
		if (sType != null && sType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			sAll += "&" + new String((byte[]) ex.getAttribute("body"), StandardCharsets.UTF_8);
		}
		List<String> al = new ArrayList<String>();
		for (String sPair : sAll.split("&")) {
			int iEq = sPair.indexOf('=');
			if (iEq > 0 && decode(sPair.substring(0, iEq)).equals(sKey)) {
				al.add(sPair.substring(iEq + 1));
			}
		}
		return al;
	}

	/** Every value of the key (repeated keys, such as aid, attach or mobile). */
	private static List<String> all(HttpExchange ex, String sKey) {
		List<String> al = new ArrayList<String>();
		for (String s : raw(ex, sKey)) {
			al.add(decode(s));
		}
		return al;
	}

	/** The non-empty parts of a comma list. */
	private static List<String> split(String s) {
		List<String> al = new ArrayList<String>();
		for (String sPart : str(s).split(",")) {
			if (!sPart.trim().isEmpty()) {
				al.add(sPart.trim());
			}
		}
		return al;
	}

	private static String digits(String s) {
		return str(s).replaceAll("[^0-9]", "");
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
