/*
 * Stand-in for the voicemail service's server: the REST API (/urest1.0/vvm, /csf, /contacts), the
 * web server's res.json, the FAQ and purchase pages and the media links the app downloads, with
 * the library's /csf calls the app does not make (number pool, stored preferences, injected events).
 * The real server cannot be reached from here, so this one serves the same paths on loopback over
 * plain HTTP, working on its own in-memory state read from data/state.json beside it (VrServer and
 * ScServer beside it serve /urest1.0/vr and /urest1.0/sc). Tests start it in-process; main() serves
 * a port for a manual run. A purchase stays in force: accepting the "paid" offer is refused unless a
 * test has called setPaid() for that account.
 */
package com.norrolor.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Voicemail server stand-in; see the comment at the top of this file.
 */
public class VoicemailServer {
	private static final String TAG = "VmServer";

	/** Greeting ids an account may record; "system" is the service's own. */
	private static final String[] RECORDABLE_GREETINGS = { "personal1", "name", "busy", "extended" };
	private static final String[] GREETING_FLAGS = { "urm", "cdgreet", "extabs", "extabsmsg", "ooh", "busy" };
	private static final String[] CONTACT_FIELDS = { "firstname", "lastname", "homephone", "bizphone", "cellphone", "otherphone" };
	private static final String[] CONTACT_EMPTY = { "msid", "firstname", "lastname", "companyphone", "homephone", "homephone2", "bizphone",
			"bizphone2", "carphone", "cellphone", "otherphone", "primaryphone", "avatar", "avurl" };

	/**
	 * One subscriber and everything the server keeps for it. Tests may read the fields.
	 */
	public static class Account {
		public String m_sHandle;
		public String m_sPin;
		public String m_sPnum;
		public String m_sName;
		public String m_sAccess;
		public String m_sFwd;
		public String m_sUnfwd;
		public int m_iPersonId;
		/** Offers and account state as /vvm/offers reports them. */
		public List<String> m_alHas = new ArrayList<String>();
		public List<String> m_alHad = new ArrayList<String>();
		public List<String> m_alAvailable = new ArrayList<String>();
		public List<String> m_alPending = new ArrayList<String>();
		public List<String> m_alFeatures = new ArrayList<String>();
		public List<String> m_alCapabilities = new ArrayList<String>();
		public int m_iDaysLeft;
		public boolean m_bInJeopardy;
		public String m_sAccountState = "active";
		/** Set only by setPaid(): the purchase went through, so the "paid" offer may be accepted. */
		public boolean m_bPaid = false;
		/** Whether the phone forwards unanswered calls to the service (decides forwarding jobs). */
		public boolean m_bForwarded = false;
		public boolean m_bCancelled = false;
		/** vvm, email, emailaddr, sms, transcribe, reachme, emailnotif, smsnotif. */
		public JsonObject m_joStatus = new JsonObject();
		public JsonObject m_joGreetingSettings = new JsonObject();
		/** Recorded greetings by id, with their versions. */
		public Map<String, byte[]> m_hmGreetings = new LinkedHashMap<String, byte[]>();
		public Map<String, Integer> m_hmGreetingVersions = new HashMap<String, Integer>();
		/** Message data as the data file holds it (id, folder, state, type, flag, date, ...). */
		public List<JsonObject> m_alMessages = new ArrayList<JsonObject>();
		/** Contact and group objects as /contacts sends them. */
		public List<JsonObject> m_alContacts = new ArrayList<JsonObject>();
		public List<JsonObject> m_alGroups = new ArrayList<JsonObject>();
		/** Media by "msg/id", "thumb/id", "avatar/abid", "gavatar/gid", "ggreeting/gid". */
		public Map<String, byte[]> m_hmMedia = new HashMap<String, byte[]>();
		/** Push registration ids in the order received ("" when the app cleared it); the last is current. */
		public List<String> m_alRegIds = new ArrayList<String>();
		public String m_sRegVer = "";
		/** Log texts uploaded through /csf/log. */
		public List<String> m_alLogs = new ArrayList<String>();
		/** Preferences stored through /csf/store, by name. */
		public Map<String, String> m_hmPrefs = new HashMap<String, String>();
		/** Events injected through /csf/inject, in the order received. */
		public List<JsonObject> m_alEvents = new ArrayList<JsonObject>();
		public String m_sCid = "";
		/** Raw query the last status call carried (the store referrer at login). */
		public String m_sReferrer = "";
		String m_sToken;
		int m_iNextMsg = 1;
		int m_iNextId = 1;

		/** The current push registration id, or "" when none. */
		public String getRegId() {
			return m_alRegIds.isEmpty() ? "" : m_alRegIds.get(m_alRegIds.size() - 1);
		}

		/** The message with this id, or null. */
		public JsonObject getMessage(String sId) {
			for (JsonObject jo : m_alMessages) {
				if (jo.get("id").getAsString().equals(sId)) {
					return jo;
				}
			}
			return null;
		}
	}

	final Gson m_gson = new GsonBuilder().disableHtmlEscaping().create();
	final SecureRandom m_random = new SecureRandom();
	private final Map<String, Account> m_hmAccounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> m_hmCodes = new HashMap<String, String>();
	private final Map<String, String[]> m_hmJobs = new HashMap<String, String[]>();
	private final Map<String, String[]> m_hmShares = new HashMap<String, String[]>();
	private final List<String> m_alSms = new ArrayList<String>();
	private final File m_fDataDir;
	private JsonObject m_joWebConfig;
	/** The service's number pool: number, loc, state, statelong, premium. */
	private final List<JsonObject> m_alPool = new ArrayList<JsonObject>();
	String m_sSmsFrom;
	private String m_sAccess;
	private String m_sFwdPrefix;
	private String m_sUnfwd;
	private int m_iTrialDays;
	private int m_iNextPersonId = 1;
	private byte[] m_abSystemGreeting;
	private final VrServer m_vr;
	private HttpServer m_server;
	private ExecutorService m_executor;
	private final ScServer m_sc;

	/**
	 * Reads the starting state from stubs/server/data (or the folder named by -Dvvm.data).
	 */
	public VoicemailServer() throws IOException {
		this(new File(System.getProperty("vvm.data", "stubs/server/data")));
	}

	/**
	 * Reads the starting state from state.json in the given folder.
	 */
	public VoicemailServer(File fDataDir) throws IOException {
		m_fDataDir = fDataDir;
		JsonObject joData = JsonParser.parseString(new String(Files.readAllBytes(new File(fDataDir, "state.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		m_sSmsFrom = joData.get("smsFrom").getAsString();
		m_sAccess = joData.get("access").getAsString();
		m_sFwdPrefix = joData.get("fwdPrefix").getAsString();
		m_sUnfwd = joData.get("unfwd").getAsString();
		m_iTrialDays = joData.get("trialDays").getAsInt();
		m_joWebConfig = joData.getAsJsonObject("webConfig");
		for (JsonElement je : joData.getAsJsonArray("numberPool")) {
			m_alPool.add(je.getAsJsonObject());
		}
		m_abSystemGreeting = readMedia(joData.get("systemGreeting").getAsString());
		for (JsonElement je : joData.getAsJsonArray("accounts")) {
			Account acct = loadAccount(je.getAsJsonObject());
			m_hmAccounts.put(acct.m_sHandle, acct);
			m_iNextPersonId = Math.max(m_iNextPersonId, acct.m_iPersonId + 1);
		}
		m_vr = new VrServer(this, fDataDir);
		m_sc = new ScServer(this, fDataDir);
	}

	private byte[] readMedia(String sPath) throws IOException {
		return Files.readAllBytes(new File(m_fDataDir, sPath).toPath());
	}

	private Account loadAccount(JsonObject jo) throws IOException {
		Account acct = new Account();
		acct.m_sHandle = jo.get("handle").getAsString();
		acct.m_sPin = jo.get("pin").getAsString();
		acct.m_sPnum = jo.get("pnum").getAsString();
		acct.m_iPersonId = jo.get("personid").getAsInt();
		acct.m_sName = jo.get("name").getAsString();
		acct.m_sAccess = m_sAccess;
		acct.m_sFwd = m_sFwdPrefix + m_sAccess;
		acct.m_sUnfwd = m_sUnfwd;
		acct.m_bForwarded = jo.get("forwarded").getAsBoolean();
		readList(jo, "has", acct.m_alHas);
		readList(jo, "had", acct.m_alHad);
		readList(jo, "available", acct.m_alAvailable);
		readList(jo, "pending", acct.m_alPending);
		readList(jo, "features", acct.m_alFeatures);
		readList(jo, "capabilities", acct.m_alCapabilities);
		acct.m_iDaysLeft = jo.get("daysleft").getAsInt();
		acct.m_bInJeopardy = jo.get("injeopardy").getAsBoolean();
		acct.m_sAccountState = jo.get("account").getAsString();
		acct.m_joStatus = jo.getAsJsonObject("status");
		acct.m_joGreetingSettings = jo.getAsJsonObject("greetingSettings");
		acct.m_sToken = newToken();
		for (JsonElement je : jo.getAsJsonArray("greetings")) {
			JsonObject joGr = je.getAsJsonObject();
			String sId = joGr.get("id").getAsString();
			acct.m_hmGreetings.put(sId, readMedia(joGr.get("media").getAsString()));
			acct.m_hmGreetingVersions.put(sId, joGr.get("version").getAsInt());
		}
		for (JsonElement je : jo.getAsJsonArray("messages")) {
			JsonObject joMsg = je.getAsJsonObject();
			String sId = joMsg.get("id").getAsString();
			acct.m_hmMedia.put("msg/" + sId, readMedia(joMsg.remove("media").getAsString()));
			if (joMsg.has("thumb")) {
				acct.m_hmMedia.put("thumb/" + sId, readMedia(joMsg.remove("thumb").getAsString()));
			}
			acct.m_alMessages.add(joMsg);
			acct.m_iNextMsg++;
		}
		for (JsonElement je : jo.getAsJsonArray("contacts")) {
			JsonObject joCon = je.getAsJsonObject();
			for (String sKey : CONTACT_EMPTY) {
				if (!joCon.has(sKey)) {
					joCon.addProperty(sKey, "");
				}
			}
			long lCreated = joCon.has("created") ? joCon.get("created").getAsLong() : 0;
			joCon.addProperty("created", lCreated);
			joCon.addProperty("updated", lCreated);
			joCon.addProperty("touched", lCreated);
			acct.m_alContacts.add(joCon);
			acct.m_iNextId = Math.max(acct.m_iNextId, joCon.get("abid").getAsInt() + 1);
		}
		for (JsonElement je : jo.getAsJsonArray("groups")) {
			JsonObject joGrp = je.getAsJsonObject();
			for (String sKey : new String[] { "greeting", "grurl", "avatar", "avurl", "ringtone", "rturl", "ringback", "rburl" }) {
				joGrp.addProperty(sKey, "");
			}
			acct.m_alGroups.add(joGrp);
			acct.m_iNextId = Math.max(acct.m_iNextId, joGrp.get("gid").getAsInt() + 1);
		}
		return acct;
	}

	private static void readList(JsonObject jo, String sKey, List<String> alOut) {
		for (JsonElement je : jo.getAsJsonArray(sKey)) {
			alOut.add(je.getAsString());
		}
	}

	String newToken() {
		return Long.toHexString(m_random.nextLong() & Long.MAX_VALUE);
	}

	// ------------------------------------------------------------------ public API for tests

	/**
	 * Serves on 127.0.0.1 at the given port (0 picks a free one).
	 */
	public void start(int iPort) throws IOException {
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), iPort), 0);
		m_executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		});
		m_server.setExecutor(m_executor);
		m_server.createContext("/", this::handle);
		m_server.start();
	}

	/** The port it serves on. */
	public int getPort() {
		return m_server.getAddress().getPort();
	}

	/** "http://127.0.0.1:port". */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Stops serving. */
	public void stop() {
		if (m_server != null) {
			m_server.stop(0);
			m_executor.shutdownNow();
			m_server = null;
		}
	}

	/** The account with this user handle, or null; its fields show what the server holds and received. */
	public synchronized Account getAccount(String sHandle) {
		return m_hmAccounts.get(sHandle);
	}

	/** The web server's res.json (version and params), which tests may change. */
	public synchronized JsonObject getWebConfig() {
		return m_joWebConfig;
	}

	/** Records that this account's purchase went through, so accepting the "paid" offer succeeds. */
	public synchronized void setPaid(String sHandle) {
		m_hmAccounts.get(sHandle).m_bPaid = true;
	}

	/** Sets whether this account's phone forwards to the service (the result of forwarding jobs). */
	public synchronized void setForwarded(String sHandle, boolean bForwarded) {
		m_hmAccounts.get(sHandle).m_bForwarded = bForwarded;
	}

	/**
	 * Leaves a new voicemail in the account's inbox, as a caller would, and returns its id (the id a
	 * "newmsg" push carries). A null audio gets a short silent AMR clip.
	 */
	public synchronized String addMessage(String sHandle, String sCallerId, String sCallerName, int iDuration, String sAnnotation, byte[] abAudio) {
		Account acct = m_hmAccounts.get(sHandle);
		String sId = acct.m_iPersonId + "." + acct.m_iNextMsg++;
		JsonObject jo = new JsonObject();
		jo.addProperty("id", sId);
		jo.addProperty("folder", "Inbox");
		jo.addProperty("state", "New");
		jo.addProperty("type", "vm");
		jo.addProperty("flag", false);
		jo.addProperty("date", System.currentTimeMillis() / 1000);
		jo.addProperty("duration", iDuration);
		jo.addProperty("callerid", sCallerId);
		jo.addProperty("callerName", sCallerName == null ? "" : sCallerName);
		jo.addProperty("annotation", sAnnotation == null ? "" : sAnnotation);
		jo.addProperty("s2t", sAnnotation == null || sAnnotation.isEmpty() ? "" : "OK");
		acct.m_alMessages.add(jo);
		if (abAudio == null) {
			abAudio = "#!AMR\n||||||".getBytes(StandardCharsets.ISO_8859_1);
		}
		acct.m_hmMedia.put("msg/" + sId, abAudio);
		return sId;
	}

	/** The number-verification code last sent to this number, or null. */
	public synchronized String getVerificationCode(String sPnum) {
		return m_hmCodes.get(sPnum);
	}

	/** Every text message the server sent, as "number: text". */
	public synchronized List<String> getSentSms() {
		return new ArrayList<String>(m_alSms);
	}

	/**
	 * Serves on the port given (default 8080) on loopback until stopped; a second argument names
	 * the data folder.
	 */
	public static void main(String[] args) throws IOException {
		int iPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		VoicemailServer server = args.length > 1 ? new VoicemailServer(new File(args[1])) : new VoicemailServer();
		server.start(iPort);
		System.out.println("Voicemail server stand-in on " + server.getBaseUrl());
		for (Account acct : server.m_hmAccounts.values()) {
			System.out.println("  account " + acct.m_sHandle + " PIN " + acct.m_sPin);
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] abBody = ex.getRequestBody().readAllBytes();
			Map<String, String> hmParams = parseQuery(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> hmFiles = new HashMap<String, byte[]>();
			String sType = ex.getRequestHeaders().getFirst("Content-Type");
			if (sType != null && sType.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(sType, abBody, hmParams, hmFiles);
			} else if (sType != null && sType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				hmParams.putAll(parseQuery(new String(abBody, StandardCharsets.UTF_8)));
			}
			String sHost = ex.getRequestHeaders().getFirst("Host");
			String sBase = "http://" + (sHost != null ? sHost : "127.0.0.1:" + getPort());
			synchronized (this) {
				// the raw body too, for handlers that read repeated form keys (VrServer);
				// exchange attributes live in the context, shared by all requests, hence inside the lock
				ex.setAttribute("body", abBody);
				route(ex, ex.getRequestURI().getRawPath(), hmParams, hmFiles, sBase);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendBytes(ex, 500, ("server error: " + e).getBytes(StandardCharsets.UTF_8), "text/plain", false);
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String sPath, Map<String, String> p, Map<String, byte[]> hmFiles, String sBase) throws IOException {
		// calls without credentials
		if (sPath.equals("/m/cimvvm/android/res.json")) {
			sendJson(ex, m_joWebConfig);
			return;
		}
		if (sPath.equals("/m/cimvvm/android/faq.html")) {
			sendBytes(ex, 200, readMedia("faq.html"), "text/html; charset=utf-8", false);
			return;
		}
		if (sPath.equals("/cgi-bin/login")) {
			// the purchase page signs in with the posted form; its buttons call the app's page bridge
			Account acct = findByNumber(p.get("login"));
			if (acct == null || !acct.m_sPin.equals(p.get("passwd"))) {
				sendBytes(ex, 401, "unauthorized".getBytes(StandardCharsets.UTF_8), "text/plain", false);
				return;
			}
			sendBytes(ex, 200, readMedia("purchase.html"), "text/html; charset=utf-8", false);
			return;
		}
		if (sPath.equals("/urest1.0/vvm/register")) {
			register(ex, p);
			return;
		}
		if (sPath.equals("/urest1.0/vvm/sendpin")) {
			Account acct = findByNumber(p.get("pnum"));
			if (acct == null) {
				sendError(ex, 404, "number not registered");
				return;
			}
			sendSms(acct.m_sPnum, "Your voicemail PIN is " + acct.m_sPin);
			JsonObject jo = new JsonObject();
			jo.addProperty("src", m_sSmsFrom);
			sendSuccess(ex, jo);
			return;
		}
		if (sPath.equals("/urest1.0/vvm/verify")) {
			verify(ex, p);
			return;
		}
		if (sPath.equals("/urest1.0/vvm/checkcode")) {
			checkCode(ex, p);
			return;
		}
		if (sPath.equals("/urest1.0/vr/register")) {
			m_vr.register(ex, p);
			return;
		}
		if (sPath.startsWith("/media/greeting/")) {
			// greeting play links carry the account's token instead of credentials
			String[] asPart = sPath.substring("/media/greeting/".length()).split("/");
			Account acct = null;
			for (Account a : m_hmAccounts.values()) {
				if (a.m_sToken.equals(asPart[0])) {
					acct = a;
				}
			}
			byte[] ab = null;
			if (acct != null && asPart.length > 1) {
				ab = asPart[1].equals("system") ? m_abSystemGreeting : acct.m_hmGreetings.get(asPart[1]);
			}
			sendBytes(ex, ab == null ? 404 : 200, ab == null ? new byte[0] : ab, "audio/amr", false);
			return;
		}
		if (sPath.startsWith("/share/")) {
			String[] asShare = m_hmShares.get(sPath.substring("/share/".length()));
			byte[] ab = asShare == null ? null : m_hmAccounts.get(asShare[0]).m_hmMedia.get("msg/" + asShare[1]);
			String sMime = ab != null && isVideo(m_hmAccounts.get(asShare[0]), asShare[1]) ? "video/3gpp" : "audio/amr";
			sendBytes(ex, ab == null ? 404 : 200, ab == null ? new byte[0] : ab, sMime, false);
			return;
		}

		if (sPath.startsWith("/urest1.0/sc/") && m_sc.serveOpen(ex, sPath.substring("/urest1.0/sc/".length()), p)) {
			return;
		}

		// everything else needs the user handle (or the device number) and PIN
		Account acct = authenticate(ex);
		if (acct == null) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"vvm\"");
			sendBytes(ex, 401, "unauthorized".getBytes(StandardCharsets.UTF_8), "text/plain", false);
			return;
		}
		if (sPath.startsWith("/media/")) {
			String sKey = decode(sPath.substring("/media/".length()));
			byte[] ab = acct.m_hmMedia.get(sKey);
			String sMime = sKey.startsWith("msg/") ? (isVideo(acct, sKey.substring(4)) ? "video/3gpp" : "audio/amr")
					: sKey.startsWith("ggreeting/") ? "audio/3gpp" : "image/jpeg";
			sendBytes(ex, ab == null ? 404 : 200, ab == null ? new byte[0] : ab, sMime, false);
			return;
		}
		if (sPath.startsWith("/urest1.0/vvm/")) {
			vvm(ex, acct, sPath.substring("/urest1.0/vvm/".length()), p, sBase);
		} else if (sPath.startsWith("/urest1.0/csf/")) {
			csf(ex, acct, sPath.substring("/urest1.0/csf/".length()), p, hmFiles, sBase);
		} else if (sPath.startsWith("/urest1.0/contacts/")) {
			contacts(ex, acct, sPath.substring("/urest1.0/contacts/".length()), p, hmFiles, sBase);
		} else if (sPath.startsWith("/urest1.0/vr/")) {
			m_vr.route(ex, acct, sPath.substring("/urest1.0/vr/".length()), p, hmFiles, sBase);
		} else if (sPath.startsWith("/urest1.0/sc/")) {
			m_sc.serve(ex, acct, sPath.substring("/urest1.0/sc/".length()), p, hmFiles, sBase);
		} else {
			sendBytes(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", false);
		}
	}

	Account authenticate(HttpExchange ex) {
		String sAuth = ex.getRequestHeaders().getFirst("Authorization");
		if (sAuth == null || !sAuth.regionMatches(true, 0, "Basic ", 0, 6)) {
			return null;
		}
		String sCreds;
		try {
			sCreds = new String(Base64.getDecoder().decode(sAuth.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int iColon = sCreds.indexOf(':');
		if (iColon <= 0) {
			return null;
		}
		Account acct = findByNumber(sCreds.substring(0, iColon));
		return acct != null && acct.m_sPin.equals(sCreds.substring(iColon + 1)) ? acct : null;
	}

	/** The account whose handle or phone number this is. */
	Account findByNumber(String sUser) {
		if (isEmpty(sUser)) {
			return null;
		}
		for (Account acct : m_hmAccounts.values()) {
			if (sUser.equals(acct.m_sHandle) || sUser.equals(acct.m_sPnum)) {
				return acct;
			}
		}
		return null;
	}

	private boolean isVideo(Account acct, String sId) {
		JsonObject jo = acct.getMessage(sId);
		return jo != null && !"vm".equals(jo.get("type").getAsString());
	}

	void sendSms(String sPnum, String sText) {
		m_alSms.add(sPnum + ": " + sText);
	}

	/** Texts a new code to the number pnum (the code checkCode takes). */
	void verify(HttpExchange ex, Map<String, String> p) throws IOException {
		String sPnum = p.get("pnum");
		if (isEmpty(sPnum)) {
			sendError(ex, 400, "missing number");
			return;
		}
		String sCode = String.format("%04d", m_random.nextInt(10000));
		m_hmCodes.put(sPnum, sCode);
		sendSms(sPnum, "Your verification code is " + sCode);
		JsonObject jo = new JsonObject();
		jo.addProperty("pinlen", "4");
		jo.addProperty("cnum", m_sSmsFrom);
		sendSuccess(ex, jo);
	}

	/** Says whether code is the one last texted to pnum; a match uses it up. */
	void checkCode(HttpExchange ex, Map<String, String> p) throws IOException {
		String sPnum = p.get("pnum");
		String sCode = p.get("code");
		boolean bMatch = sCode != null && sCode.equals(m_hmCodes.get(sPnum));
		if (bMatch) {
			m_hmCodes.remove(sPnum);
		}
		JsonObject jo = new JsonObject();
		jo.addProperty("code", str(sCode));
		jo.addProperty("match", bMatch ? "yes" : "no");
		sendSuccess(ex, jo);
	}

	// ------------------------------------------------------------------ /vvm

	private void register(HttpExchange ex, Map<String, String> p) throws IOException {
		String sPnum = p.get("pnum");
		if (isEmpty(sPnum)) {
			sendError(ex, 400, "missing number");
			return;
		}
		Account acct = findByNumber(sPnum);
		boolean bPickup = acct != null;
		if (acct == null) {
			acct = newAccount(sPnum, sPnum);
		}
		acct.m_sCid = str(p.get("cid"));
		JsonObject jo = new JsonObject();
		jo.addProperty("personid", acct.m_iPersonId);
		jo.addProperty("pin", acct.m_sPin);
		jo.addProperty("fwd", acct.m_sFwd);
		jo.addProperty("unfwd", acct.m_sUnfwd);
		jo.addProperty("access", acct.m_sAccess);
		jo.addProperty("offer", acct.m_alHas.isEmpty() ? "" : acct.m_alHas.get(0));
		jo.addProperty("pickup", bPickup);
		sendSuccess(ex, jo);
	}

	/** A new account on trial with a random PIN and the service's defaults, kept under its handle. */
	Account newAccount(String sHandle, String sPnum) {
		Account acct = new Account();
		acct.m_sHandle = sHandle;
		acct.m_sPnum = sPnum;
		acct.m_sPin = String.format("%04d", m_random.nextInt(10000));
		acct.m_iPersonId = m_iNextPersonId++;
		acct.m_sName = "";
		acct.m_sAccess = m_sAccess;
		acct.m_sFwd = m_sFwdPrefix + m_sAccess;
		acct.m_sUnfwd = m_sUnfwd;
		acct.m_alHas.add("trial");
		acct.m_alAvailable.add("paid");
		acct.m_alAvailable.add("onhold");
		acct.m_iDaysLeft = m_iTrialDays;
		acct.m_sToken = newToken();
		acct.m_joStatus = JsonParser.parseString("{\"vvm\":true,\"email\":false,\"emailaddr\":\"\",\"sms\":\"\",\"transcribe\":false,"
				+ "\"reachme\":\"\",\"emailnotif\":\"\",\"smsnotif\":\"\"}").getAsJsonObject();
		acct.m_joGreetingSettings = JsonParser.parseString("{\"default\":\"system\",\"greeting_length\":60,\"busy\":false,"
				+ "\"extabs\":false,\"extabsmsg\":false,\"system\":\"standard\"}").getAsJsonObject();
		m_hmAccounts.put(acct.m_sHandle, acct);
		return acct;
	}

	void vvm(HttpExchange ex, Account acct, String sOp, Map<String, String> p, String sBase) throws IOException {
		JsonObject jo = new JsonObject();
		if (sOp.equals("status")) {
			if (acct.m_bCancelled) {
				sendError(ex, 410, "service not allowed");
				return;
			}
			acct.m_sReferrer = str(ex.getRequestURI().getRawQuery());
			sendSuccess(ex, statusJson(acct));
		} else if (sOp.equals("offers")) {
			jo.addProperty("personid", acct.m_iPersonId);
			jo.add("has", array(acct.m_alHas));
			jo.add("had", array(acct.m_alHad));
			jo.add("available", array(acct.m_alAvailable));
			jo.add("pending", array(acct.m_alPending));
			jo.addProperty("daysleft", acct.m_iDaysLeft);
			jo.addProperty("injeopardy", acct.m_bInJeopardy);
			jo.addProperty("account", acct.m_sAccountState);
			jo.addProperty("appdomain", str(p.get("appdomain")));
			jo.add("features", array(acct.m_alFeatures));
			jo.add("capabilities", array(acct.m_alCapabilities));
			sendSuccess(ex, jo);
		} else if (sOp.equals("acceptoffer")) {
			String sOffer = str(p.get("offer"));
			if (!acct.m_alAvailable.contains(sOffer)) {
				sendError(ex, 409, "offer not available");
				return;
			}
			if (sOffer.equals("paid") && !acct.m_bPaid) {
				sendError(ex, 402, "payment required");
				return;
			}
			for (String sHad : acct.m_alHas) {
				if (!acct.m_alHad.contains(sHad)) {
					acct.m_alHad.add(sHad);
				}
			}
			acct.m_alHas.clear();
			acct.m_alHas.add(sOffer);
			acct.m_alAvailable.clear();
			acct.m_alAvailable.add(sOffer.equals("paid") ? "onhold" : "paid");
			acct.m_alPending.remove(sOffer);
			acct.m_bInJeopardy = false;
			acct.m_sAccountState = "active";
			jo.addProperty("personid", acct.m_iPersonId);
			jo.add("has", array(acct.m_alHas));
			jo.add("pending", array(acct.m_alPending));
			sendSuccess(ex, jo);
		} else if (sOp.equals("removepending")) {
			if (!acct.m_alPending.remove(str(p.get("offer")))) {
				sendError(ex, 404, "offer not pending");
				return;
			}
			jo.addProperty("personid", acct.m_iPersonId);
			jo.add("has", array(acct.m_alHas));
			jo.add("pending", array(acct.m_alPending));
			sendSuccess(ex, jo);
		} else if (sOp.equals("setcid")) {
			acct.m_sCid = str(p.get("cid"));
			jo.addProperty("cid", acct.m_sCid);
			sendSuccess(ex, jo);
		} else if (sOp.equals("verifyforward")) {
			if (isEmpty(p.get("ani"))) {
				sendError(ex, 400, "missing ani");
				return;
			}
			String sJobId = UUID.randomUUID().toString();
			m_hmJobs.put(sJobId, new String[] { acct.m_sHandle, p.get("ani") });
			jo.addProperty("jobid", sJobId);
			sendSuccess(ex, jo);
		} else if (sOp.equals("checkjob")) {
			String sJobId = str(p.get("jobid"));
			String[] asJob = m_hmJobs.get(sJobId);
			if (asJob == null || !asJob[0].equals(acct.m_sHandle)) {
				sendError(ex, 404, "no such job");
				return;
			}
			// the test call from the ani reaches the service only when the phone forwards to it
			jo.addProperty("jobid", sJobId);
			jo.addProperty("status", acct.m_bForwarded ? "ok" : "fail");
			sendSuccess(ex, jo);
		} else if (sOp.equals("settings")) {
			JsonObject joSt = acct.m_joStatus;
			if (p.containsKey("reachme")) {
				joSt.addProperty("reachme", p.get("reachme"));
			}
			if (p.containsKey("email")) {
				joSt.addProperty("email", Boolean.parseBoolean(p.get("email")));
			}
			if (p.containsKey("emailaddr")) {
				joSt.addProperty("emailaddr", p.get("emailaddr"));
			}
			if (p.containsKey("transcribe")) {
				joSt.addProperty("transcribe", Boolean.parseBoolean(p.get("transcribe")));
			}
			if (p.containsKey("sms")) {
				joSt.addProperty("sms", p.get("sms"));
			}
			if (p.containsKey("smsnotif")) {
				joSt.addProperty("smsnotif", p.get("smsnotif"));
			}
			if (p.containsKey("emailnotif")) {
				// the notification address is the account's e-mail address
				joSt.addProperty("emailnotif", p.get("emailnotif"));
				joSt.addProperty("emailaddr", p.get("emailnotif"));
				joSt.addProperty("email", !isEmpty(p.get("emailnotif")));
			}
			if (p.containsKey("name")) {
				acct.m_sName = p.get("name");
			}
			sendSuccess(ex, statusJson(acct));
		} else if (sOp.equals("quit")) {
			acct.m_bCancelled = true;
			acct.m_joStatus.addProperty("vvm", false);
			acct.m_alHad.addAll(acct.m_alHas);
			acct.m_alHas.clear();
			acct.m_alAvailable.clear();
			acct.m_alPending.clear();
			acct.m_sAccountState = "cancelled";
			jo.addProperty("personid", acct.m_iPersonId);
			jo.addProperty("unfwd", acct.m_sUnfwd);
			sendSuccess(ex, jo);
		} else if (sOp.equals("messages")) {
			sendSuccess(ex, messageList(acct, p, sBase));
		} else if (sOp.startsWith("message/")) {
			JsonObject joMsg = acct.getMessage(decode(sOp.substring("message/".length())));
			if (joMsg == null) {
				sendError(ex, 404, "no such message");
				return;
			}
			sendSuccess(ex, messageJson(joMsg, sBase));
		} else if (sOp.equals("updatemsg")) {
			JsonObject joMsg = acct.getMessage(str(p.get("id")));
			if (joMsg == null) {
				sendError(ex, 404, "no such message");
				return;
			}
			if (p.containsKey("flag")) {
				joMsg.addProperty("flag", "y".equals(p.get("flag")));
			}
			if (!isEmpty(p.get("state"))) {
				joMsg.addProperty("state", p.get("state"));
			}
			jo.add("id", joMsg.get("id"));
			jo.add("flag", joMsg.get("flag"));
			jo.add("state", joMsg.get("state"));
			sendSuccess(ex, jo);
		} else if (sOp.equals("delmsg")) {
			List<String> alDeleted = new ArrayList<String>();
			for (String sId : str(p.get("msg")).split("[,; ]+")) {
				JsonObject joMsg = acct.getMessage(sId);
				if (joMsg != null) {
					acct.m_alMessages.remove(joMsg);
					acct.m_hmMedia.remove("msg/" + sId);
					acct.m_hmMedia.remove("thumb/" + sId);
					alDeleted.add(sId);
				}
			}
			if (alDeleted.isEmpty()) {
				sendError(ex, 404, "no such message");
				return;
			}
			jo.addProperty("msglist", String.join(",", alDeleted));
			sendSuccess(ex, jo);
		} else if (sOp.startsWith("share/")) {
			String sId = decode(sOp.substring("share/".length()));
			if (acct.getMessage(sId) == null) {
				sendError(ex, 404, "no such message");
				return;
			}
			String sToken = newToken();
			m_hmShares.put(sToken, new String[] { acct.m_sHandle, sId });
			jo.addProperty("id", sId);
			jo.addProperty("turl", sBase + "/share/" + sToken);
			sendSuccess(ex, jo);
		} else {
			sendBytes(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", false);
		}
	}

	private JsonObject statusJson(Account acct) {
		JsonObject jo = acct.m_joStatus.deepCopy();
		jo.addProperty("fwd", acct.m_sFwd);
		jo.addProperty("unfwd", acct.m_sUnfwd);
		jo.addProperty("access", acct.m_sAccess);
		jo.addProperty("name", acct.m_sName);
		return jo;
	}

	private JsonObject messageList(Account acct, Map<String, String> p, String sBase) {
		String sFolder = p.get("folder");
		String sState = p.get("state");
		int iMax = -1;
		try {
			iMax = Integer.parseInt(str(p.get("max")));
		} catch (NumberFormatException e) {
			iMax = -1;
		}
		List<JsonObject> alMsgs = new ArrayList<JsonObject>(acct.m_alMessages);
		alMsgs.sort((a, b) -> Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong()));
		Map<String, JsonArray> hmFolders = new LinkedHashMap<String, JsonArray>();
		if (isEmpty(sFolder) || sFolder.equalsIgnoreCase("inbox")) {
			hmFolders.put("Inbox", new JsonArray());
		}
		int iCount = 0;
		for (JsonObject joMsg : alMsgs) {
			String sMsgFolder = joMsg.get("folder").getAsString();
			if (!isEmpty(sFolder) && !sFolder.equalsIgnoreCase(sMsgFolder)) {
				continue;
			}
			if (!isEmpty(sState) && !sState.equalsIgnoreCase(joMsg.get("state").getAsString())) {
				continue;
			}
			if (iMax >= 0 && iCount >= iMax) {
				break;
			}
			hmFolders.computeIfAbsent(sMsgFolder, k -> new JsonArray()).add(messageJson(joMsg, sBase));
			iCount++;
		}
		JsonArray jaFolders = new JsonArray();
		for (Map.Entry<String, JsonArray> e : hmFolders.entrySet()) {
			JsonObject joFolder = new JsonObject();
			joFolder.addProperty("folder", e.getKey());
			joFolder.add("msglist", e.getValue());
			jaFolders.add(joFolder);
		}
		JsonObject jo = new JsonObject();
		jo.add("folderlist", jaFolders);
		return jo;
	}

	private JsonObject messageJson(JsonObject joMsg, String sBase) {
		JsonObject jo = joMsg.deepCopy();
		jo.remove("folder");
		String sId = jo.get("id").getAsString();
		long lDate = jo.get("date").getAsLong();
		jo.addProperty("date", String.valueOf(lDate));
		jo.addProperty("ourdate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(lDate * 1000)));
		jo.addProperty("color", 0);
		jo.addProperty("sysmsg", false);
		jo.addProperty("private", false);
		jo.addProperty("priority", "");
		String sEnc = encode(sId);
		if ("vm".equals(jo.get("type").getAsString())) {
			jo.addProperty("audioURL", sBase + "/media/msg/" + sEnc + "?fmt=amr");
		} else {
			jo.addProperty("videoURL", sBase + "/media/msg/" + sEnc + "?fmt=3gp");
			jo.addProperty("thumbURL", sBase + "/media/thumb/" + sEnc + "?fmt=jpg");
		}
		return jo;
	}

	// ------------------------------------------------------------------ /csf

	private void csf(HttpExchange ex, Account acct, String sOp, Map<String, String> p, Map<String, byte[]> hmFiles, String sBase) throws IOException {
		JsonObject jo = new JsonObject();
		JsonObject joSet = acct.m_joGreetingSettings;
		if (sOp.equals("greetings/list")) {
			// rows of [id, version, in use]; the system greeting is always there
			String sDefault = joSet.get("default").getAsString();
			JsonArray ja = new JsonArray();
			ja.add(greetingRow("system", 1, sDefault.equals("system")));
			for (String sId : acct.m_hmGreetings.keySet()) {
				boolean bOn = sId.equals("busy") ? flag(joSet, "busy") : sId.equals("extended") ? flag(joSet, "extabs") : sDefault.equals(sId);
				ja.add(greetingRow(sId, acct.m_hmGreetingVersions.get(sId), bOn));
			}
			JsonObject joResp = new JsonObject();
			joResp.add("success", ja);
			sendJson(ex, joResp);
		} else if (sOp.equals("greetings/settings")) {
			String sDefault = p.get("default");
			if (!isEmpty(sDefault)) {
				if (!sDefault.equals("system") && !acct.m_hmGreetings.containsKey(sDefault)) {
					sendError(ex, 404, "greeting not recorded");
					return;
				}
				joSet.addProperty("default", sDefault);
			}
			for (String sFlag : GREETING_FLAGS) {
				if (p.containsKey(sFlag)) {
					joSet.addProperty(sFlag, Boolean.parseBoolean(p.get(sFlag)));
				}
			}
			sendSuccess(ex, joSet);
		} else if (sOp.startsWith("upload/greetings/")) {
			String sId = sOp.substring("upload/greetings/".length());
			byte[] abAudio = hmFiles.get("audio");
			if (!isRecordable(sId)) {
				sendError(ex, 400, "unknown greeting");
				return;
			}
			if (abAudio == null || abAudio.length == 0) {
				// an empty recording removes the greeting (the app saves a deleted greeting so)
				acct.m_hmGreetings.remove(sId);
				acct.m_hmGreetingVersions.remove(sId);
				jo.addProperty(sId, 0);
				sendSuccess(ex, jo);
				return;
			}
			int iVersion = acct.m_hmGreetingVersions.getOrDefault(sId, 0) + 1;
			acct.m_hmGreetings.put(sId, abAudio);
			acct.m_hmGreetingVersions.put(sId, iVersion);
			jo.addProperty(sId, iVersion);
			sendSuccess(ex, jo);
		} else if (sOp.startsWith("play/greetings/")) {
			String sId = sOp.substring("play/greetings/".length());
			if (!sId.equals("system") && !acct.m_hmGreetings.containsKey(sId)) {
				sendError(ex, 404, "greeting not recorded");
				return;
			}
			int iVersion = sId.equals("system") ? 1 : acct.m_hmGreetingVersions.get(sId);
			jo.addProperty("url", sBase + "/media/greeting/" + acct.m_sToken + "/" + sId + "?v=" + iVersion + "&fmt=amr");
			sendSuccess(ex, jo);
		} else if (sOp.equals("android/regid")) {
			String sRegId = str(p.get("new"));
			acct.m_alRegIds.add(sRegId);
			acct.m_sRegVer = str(p.get("ver"));
			jo.addProperty("regid", sRegId);
			sendSuccess(ex, jo);
		} else if (sOp.equals("log")) {
			acct.m_alLogs.add(str(p.get("txt")));
			sendBool(ex, true);
		} else if (sOp.equals("poolnumbers") || sOp.equals("freenumbers")) {
			// with pool= the area codes of the free numbers ("free") or of all; else the numbers of
			// one area code: the free ones (poolnumbers) or all, premium too (freenumbers)
			boolean bAll = p.containsKey("pool") ? "all".equals(p.get("pool")) : sOp.equals("freenumbers");
			sendSuccess(ex, p.containsKey("pool") ? areaCodes(bAll) : poolNumbers(bAll, str(p.get("npa")), toInt(p.get("limit"))));
		} else if (sOp.equals("store")) {
			acct.m_hmPrefs.put(str(p.get("name")), str(p.get("data")));
			jo.addProperty("name", str(p.get("name")));
			jo.addProperty("data", str(p.get("data")));
			sendSuccess(ex, jo);
		} else if (sOp.equals("retrieve")) {
			String sData = acct.m_hmPrefs.get(str(p.get("name")));
			if (sData == null) {
				sendError(ex, 404, "no such preference");
				return;
			}
			jo.addProperty("data", sData);
			sendSuccess(ex, jo);
		} else if (sOp.equals("inject")) {
			// an event is a JSON object; anything else is refused with success false
			JsonElement je;
			try {
				je = JsonParser.parseString(str(p.get("event")));
			} catch (JsonParseException e) {
				je = null;
			}
			boolean bEvent = je != null && je.isJsonObject();
			if (bEvent) {
				acct.m_alEvents.add(je.getAsJsonObject());
			}
			sendBool(ex, bEvent);
		} else {
			sendBytes(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", false);
		}
	}

	/** The pool's area codes in npa order, with their states and cities: of its free numbers, or of all. */
	private JsonArray areaCodes(boolean bAll) {
		Map<String, JsonObject> hmCodes = new TreeMap<String, JsonObject>();
		for (JsonObject joNum : m_alPool) {
			if (!bAll && joNum.get("premium").getAsBoolean()) {
				continue;
			}
			JsonObject joCode = hmCodes.computeIfAbsent(joNum.get("number").getAsString().substring(0, 3), sNpa -> {
				JsonObject jo = new JsonObject();
				jo.addProperty("npa", sNpa);
				jo.add("state", joNum.get("state"));
				jo.add("statelong", joNum.get("statelong"));
				jo.add("cities", new JsonArray());
				return jo;
			});
			if (!joCode.getAsJsonArray("cities").contains(joNum.get("loc"))) {
				joCode.getAsJsonArray("cities").add(joNum.get("loc"));
			}
		}
		JsonArray ja = new JsonArray();
		hmCodes.values().forEach(ja::add);
		return ja;
	}

	/** At most iLimit (when above 0) numbers of the pool in area code sNpa (every one when empty): free ones, or all. */
	private JsonArray poolNumbers(boolean bAll, String sNpa, int iLimit) {
		JsonArray ja = new JsonArray();
		for (int i = 0; i < m_alPool.size() && (iLimit <= 0 || ja.size() < iLimit); i++) {
			JsonObject joNum = m_alPool.get(i);
			String sNumber = joNum.get("number").getAsString();
			if ((bAll || !joNum.get("premium").getAsBoolean()) && sNumber.startsWith(sNpa)) {
				JsonObject jo = new JsonObject();
				jo.addProperty("number", sNumber);
				jo.add("loc", joNum.get("loc"));
				jo.addProperty("distance", "");
				jo.addProperty("id", String.valueOf(i + 1));
				ja.add(jo);
			}
		}
		return ja;
	}

	private static JsonArray greetingRow(String sId, int iVersion, boolean bOn) {
		JsonArray ja = new JsonArray();
		ja.add(sId);
		ja.add(iVersion);
		ja.add(bOn);
		return ja;
	}

	private static boolean isRecordable(String sId) {
		for (String s : RECORDABLE_GREETINGS) {
			if (s.equals(sId)) {
				return true;
			}
		}
		return false;
	}

	private static boolean flag(JsonObject jo, String sKey) {
		return jo.has(sKey) && jo.get(sKey).getAsBoolean();
	}

	// ------------------------------------------------------------------ /contacts

	private void contacts(HttpExchange ex, Account acct, String sOp, Map<String, String> p, Map<String, byte[]> hmFiles, String sBase) throws IOException {
		long lNow = System.currentTimeMillis() / 1000;
		if (sOp.equals("contacts") || sOp.equals("groups")) {
			JsonArray ja = new JsonArray();
			// contacts: "max" caps the list, "updated" keeps those changed at or after that time
			int iMax = p.containsKey("max") ? toInt(p.get("max")) : -1;
			long lSince = p.containsKey("updated") ? toInt(p.get("updated")) : -1;
			for (JsonObject jo : sOp.equals("contacts") ? acct.m_alContacts : acct.m_alGroups) {
				boolean bOld = lSince >= 0 && (!jo.has("updated") || jo.get("updated").getAsLong() < lSince);
				if (ja.size() != iMax && !bOld) {
					ja.add(jo.deepCopy());
				}
			}
			JsonObject joResp = new JsonObject();
			joResp.add("success", ja);
			sendJson(ex, joResp);
		} else if (sOp.equals("replace/contact")) {
			int iAbid = toInt(p.get("abid"));
			String sMsid = p.get("msid");
			JsonObject joCon = find(acct.m_alContacts, "abid", iAbid, sMsid);
			if (joCon == null && iAbid > 0) {
				sendError(ex, 404, "no such contact");
				return;
			}
			if (joCon == null) {
				iAbid = acct.m_iNextId++;
				joCon = new JsonObject();
				for (String sKey : CONTACT_EMPTY) {
					joCon.addProperty(sKey, "");
				}
				joCon.addProperty("abid", iAbid);
				joCon.addProperty("msid", isEmpty(sMsid) ? "c" + iAbid : sMsid);
				joCon.addProperty("created", lNow);
				acct.m_alContacts.add(joCon);
			}
			iAbid = joCon.get("abid").getAsInt();
			for (String sKey : CONTACT_FIELDS) {
				if (p.containsKey(sKey)) {
					joCon.addProperty(sKey, p.get(sKey));
				}
			}
			byte[] abPhoto = hmFiles.get("avatar");
			if (abPhoto != null && abPhoto.length > 0) {
				acct.m_hmMedia.put("avatar/" + iAbid, abPhoto);
				String sTag = "av" + lNow + "." + newToken().substring(0, 4);
				joCon.addProperty("avatar", sTag);
				joCon.addProperty("avurl", sBase + "/media/avatar/" + iAbid + "?tag=" + sTag);
			}
			joCon.addProperty("updated", lNow);
			joCon.addProperty("touched", lNow);
			JsonObject jo = new JsonObject();
			jo.add("msid", joCon.get("msid"));
			jo.addProperty("abid", iAbid);
			sendSuccess(ex, jo);
		} else if (sOp.equals("replace/group")) {
			int iGid = toInt(p.get("gid"));
			String sMsid = p.get("msid");
			JsonObject joGrp = find(acct.m_alGroups, "gid", iGid, sMsid);
			if (joGrp == null && iGid > 0) {
				sendError(ex, 404, "no such group");
				return;
			}
			if (joGrp == null) {
				iGid = acct.m_iNextId++;
				joGrp = new JsonObject();
				joGrp.addProperty("gid", iGid);
				joGrp.addProperty("msid", isEmpty(sMsid) ? "g" + iGid : sMsid);
				joGrp.addProperty("name", "");
				joGrp.addProperty("members", "");
				joGrp.addProperty("reachme", false);
				for (String sKey : new String[] { "greeting", "grurl", "avatar", "avurl", "ringtone", "rturl", "ringback", "rburl" }) {
					joGrp.addProperty(sKey, "");
				}
				acct.m_alGroups.add(joGrp);
			}
			iGid = joGrp.get("gid").getAsInt();
			if (!isEmpty(sMsid)) {
				joGrp.addProperty("msid", sMsid);
			}
			if (p.containsKey("name")) {
				joGrp.addProperty("name", p.get("name"));
			}
			if (p.containsKey("members")) {
				// rmorphans=n adds to the members; otherwise the list replaces them
				List<String> alMembers = new ArrayList<String>();
				if ("n".equals(p.get("rmorphans"))) {
					addIds(alMembers, joGrp.get("members").getAsString());
				}
				addIds(alMembers, p.get("members"));
				joGrp.addProperty("members", String.join(",", alMembers));
			}
			if (p.containsKey("reachme")) {
				joGrp.addProperty("reachme", "y".equals(p.get("reachme")));
			}
			String sTag = "t" + lNow + "." + newToken().substring(0, 4);
			byte[] abPhoto = hmFiles.get("avatar");
			if (abPhoto != null && abPhoto.length > 0) {
				acct.m_hmMedia.put("gavatar/" + iGid, abPhoto);
				joGrp.addProperty("avatar", sTag);
				joGrp.addProperty("avurl", sBase + "/media/gavatar/" + iGid + "?tag=" + sTag);
			}
			if (hmFiles.containsKey("greeting")) {
				byte[] abGreeting = hmFiles.get("greeting");
				if (abGreeting.length > 0) {
					acct.m_hmMedia.put("ggreeting/" + iGid, abGreeting);
					joGrp.addProperty("greeting", sTag);
					joGrp.addProperty("grurl", sBase + "/media/ggreeting/" + iGid + "?tag=" + sTag);
				} else {
					// an empty greeting part removes the group's greeting
					acct.m_hmMedia.remove("ggreeting/" + iGid);
					joGrp.addProperty("greeting", "");
					joGrp.addProperty("grurl", "");
				}
			}
			JsonObject jo = new JsonObject();
			jo.add("msid", joGrp.get("msid"));
			jo.addProperty("gid", iGid);
			sendSuccess(ex, jo);
		} else if (sOp.equals("delete/group")) {
			int iGid = toInt(p.get("gid"));
			JsonObject joGrp = find(acct.m_alGroups, "gid", iGid, null);
			if (joGrp == null || iGid <= 0) {
				sendError(ex, 404, "no such group");
				return;
			}
			acct.m_alGroups.remove(joGrp);
			acct.m_hmMedia.remove("gavatar/" + iGid);
			acct.m_hmMedia.remove("ggreeting/" + iGid);
			JsonObject jo = new JsonObject();
			jo.addProperty("gid", iGid);
			sendSuccess(ex, jo);
		} else {
			sendBytes(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", false);
		}
	}

	/** The entry whose id key equals iId (when above 0), else whose msid equals sMsid. */
	private static JsonObject find(List<JsonObject> alList, String sIdKey, int iId, String sMsid) {
		for (JsonObject jo : alList) {
			if (iId > 0 ? jo.get(sIdKey).getAsInt() == iId : !isEmpty(sMsid) && sMsid.equals(jo.get("msid").getAsString())) {
				return jo;
			}
		}
		return null;
	}

	private static void addIds(List<String> alOut, String sIds) {
		for (String s : str(sIds).split("[, ]+")) {
			if (!s.isEmpty() && !alOut.contains(s)) {
				alOut.add(s);
			}
		}
	}

	// ------------------------------------------------------------------ wire helpers

	void sendSuccess(HttpExchange ex, JsonElement je) throws IOException {
		JsonObject jo = new JsonObject();
		jo.add("success", je);
		sendJson(ex, jo);
	}

	/** A boolean "success", as the log and event calls read it. */
	void sendBool(HttpExchange ex, boolean bSuccess) throws IOException {
		JsonObject jo = new JsonObject();
		jo.addProperty("success", bSuccess);
		sendJson(ex, jo);
	}

	/** Application errors go out as HTTP 200 with an "error" object, as the client reads them. */
	void sendError(HttpExchange ex, int iCode, String sHuman) throws IOException {
		JsonObject joErr = new JsonObject();
		joErr.addProperty("code", iCode);
		joErr.addProperty("human", sHuman);
		JsonObject jo = new JsonObject();
		jo.add("error", joErr);
		sendJson(ex, jo);
	}

	void sendJson(HttpExchange ex, JsonObject jo) throws IOException {
		String sAccept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		boolean bGzip = sAccept != null && sAccept.toLowerCase().contains("gzip");
		sendBytes(ex, 200, m_gson.toJson(jo).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", bGzip);
	}

	static void sendBytes(HttpExchange ex, int iStatus, byte[] ab, String sMime, boolean bGzip) throws IOException {
		if (bGzip) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
				gz.write(ab);
			}
			ab = bos.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", sMime);
		ex.sendResponseHeaders(iStatus, ab.length == 0 ? -1 : ab.length);
		if (ab.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(ab);
			}
		}
	}

	private static Map<String, String> parseQuery(String sQuery) {
		Map<String, String> hm = new LinkedHashMap<String, String>();
		if (sQuery == null) {
			return hm;
		}
		for (String sPair : sQuery.split("&")) {
			if (sPair.isEmpty()) {
				continue;
			}
			int iEq = sPair.indexOf('=');
			hm.put(decode(iEq < 0 ? sPair : sPair.substring(0, iEq)), iEq < 0 ? "" : decode(sPair.substring(iEq + 1)));
		}
		return hm;
	}

	/** Splits a multipart/form-data body: parts with a filename go to hmFiles, others to hmParams. */
	private static void parseMultipart(String sType, byte[] abBody, Map<String, String> hmParams, Map<String, byte[]> hmFiles) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(sType);
		if (!m.find()) {
			return;
		}
		byte[] abDelim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] abHeadEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int iPos = indexOf(abBody, abDelim, 0);
		while (iPos >= 0) {
			int iStart = iPos + abDelim.length;
			if (iStart + 2 > abBody.length || (abBody[iStart] == '-' && abBody[iStart + 1] == '-')) {
				break;
			}
			int iHeadEnd = indexOf(abBody, abHeadEnd, iStart);
			int iNext = indexOf(abBody, abDelim, iStart);
			if (iHeadEnd < 0 || iNext < 0) {
				break;
			}
			String sHeaders = new String(abBody, iStart, iHeadEnd - iStart, StandardCharsets.UTF_8);
			int iDataEnd = Math.max(iHeadEnd + 4, iNext - 2);
			byte[] abData = Arrays.copyOfRange(abBody, iHeadEnd + 4, iDataEnd);
			Matcher mName = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"").matcher(sHeaders);
			if (mName.find()) {
				Matcher mFile = Pattern.compile("(?i)filename=\"?([^\";]*)").matcher(sHeaders);
				if (mFile.find()) {
					hmFiles.put(mName.group(1), abData);
					// the file's own name and type go with the string parts, as "<part>.filename" and "<part>.type"
					hmParams.put(mName.group(1) + ".filename", mFile.group(1));
					Matcher mType = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(sHeaders);
					if (mType.find()) {
						hmParams.put(mName.group(1) + ".type", mType.group(1).trim());
					}
				} else {
					hmParams.put(mName.group(1), new String(abData, StandardCharsets.UTF_8));
				}
			}
			iPos = iNext;
		}
	}

	private static int indexOf(byte[] abHay, byte[] abNeedle, int iFrom) {
		outer:
		for (int i = iFrom; i <= abHay.length - abNeedle.length; i++) {
			for (int j = 0; j < abNeedle.length; j++) {
				if (abHay[i + j] != abNeedle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static JsonArray array(List<String> al) {
		JsonArray ja = new JsonArray();
		for (String s : al) {
			ja.add(s);
		}
		return ja;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(str(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
