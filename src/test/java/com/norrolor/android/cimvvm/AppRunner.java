package com.norrolor.android.cimvvm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.ui.screen.LoginActivity;

import com.norrolor.api.ApiConfig;
import com.norrolor.stubs.server.VoicemailServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Runs the app under Robolectric as the system would: the stand-in server on loopback, the
 * services the app starts, the screens it opens and the timers it sets.
 */
public class AppRunner
{
	/**
	 * Each runner starts its own server, and the caller stops it.
	 */
	public final VoicemailServer m_server = new VoicemailServer();
	public final Application m_app = RuntimeEnvironment.getApplication();

	/** Robolectric's web view, which also keeps the address and form a page was last loaded or posted with. */
	@Implements(WebView.class)
	public static class PageWebView extends ShadowWebView
	{
		/**
		 * These fields are static, so they are shared across instances. They keep the last value
		 * until the next load or post, even across tests.
		 */
		public static String s_sUrl;
		public static byte[] s_abForm;

		@Implementation
		protected void loadUrl(String sUrl)
		{
			// super is kept so Robolectric still records the load.
			super.loadUrl(sUrl);
			s_sUrl = sUrl;
		}

		@Implementation
		protected void postUrl(String sUrl, byte[] abForm)
		{
			// Nothing is posted here, only recorded. The test fetches the page itself with fetch.
			s_sUrl = sUrl;
			s_abForm = abForm;
		}
	}

	/** Starts the stand-in server and points the app at it. */
	public AppRunner(int nPort) throws Exception
	{
		m_server.start(nPort);
		ApiConfig.setRestServer("127.0.0.1");
		// The port is read back from the server rather than taken from nPort, which callers pass
		// as 0.
		ApiConfig.setRestServerPort(m_server.getPort());
		ApiConfig.setRestServerUseSsl(false);
		// The web pages come from the same loopback server and port as the REST calls, all without
		// SSL.
		ApiConfig.setWebServer("127.0.0.1");
		ApiConfig.setWebServerPort(m_server.getPort());
		ApiConfig.setWebServerUseSsl(false);
		// Background tasks run in order on the caller's thread, so each step ends settled
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Lets the given time pass on the main looper, running the services started meanwhile. */
	public void idle(long lMs) throws Exception
	{
		// Moving the clock on by lMs runs the main-looper posts that fall due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lMs));
		runServices();
	}

	/** Runs each service the app started, as the system would. */
	@SuppressWarnings("unchecked")
	public void runServices() throws Exception
	{
		Intent intent;
		// Each service may start more services, so the loop drains until none is left. Idling
		// after each service runs its posts before the next service starts.
		while ((intent = shadowOf(m_app).getNextStartedService()) != null)
		{
			// The intent must name its component, and the class must be an IntentService.
			Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildIntentService(cls, intent).create().handleIntent().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Builds and shows the activity of the given intent. */
	@SuppressWarnings("unchecked")
	public Activity show(Intent intent) throws Exception
	{
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		idle(0);
		return controller.get();
	}

	/** Follows the screens the app opens from the given one, until it opens no more. */
	public Activity follow(Activity activity, long lWaitMs) throws Exception
	{
		// Idling first lets screens opened by timers within lWaitMs appear. Each new screen gets
		// the same wait, and the last one shown is returned.
		idle(lWaitMs);
		Intent next;
		while ((next = shadowOf(m_app).getNextStartedActivity()) != null)
		{
			activity = show(next);
			idle(lWaitMs);
		}
		return activity;
	}

	/** Launches the app from the launcher intent and returns the screen that comes up. */
	public Activity launch() throws Exception
	{
		Intent intent = m_app.getPackageManager().getLaunchIntentForPackage(m_app.getPackageName());
		// 3000 ms gives the launch time for the delayed screen changes it makes.
		return follow(show(intent), 3000);
	}

	/** Logs in on the login screen and returns the screen it leads to. */
	public Activity logIn(String sHandle, String sPin) throws Exception
	{
		Activity login = show(new Intent(m_app, LoginActivity.class));
		((TextView) login.findViewById(R.id.login)).setText(sHandle);
		((TextView) login.findViewById(R.id.password)).setText(sPin);
		login.findViewById(R.id.login_button).performClick();
		// No extra time passes here; only work that is already due runs.
		return follow(login, 0);
	}

	/** The phone's own number, the user of the device-authenticated calls. */
	public void setDeviceNumber(String sNumber)
	{
		shadowOf((TelephonyManager) m_app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(sNumber);
	}

	/** Clicks the view and lets the work it starts finish. */
	public void click(Activity activity, int iId) throws Exception
	{
		activity.findViewById(iId).performClick();
		// Idling after the click lets posted work and any services it started finish before the
		// test checks.
		idle(0);
	}

	/** Presses OK (Yes) on the dialog on top and lets the work it starts finish. */
	public void confirm() throws Exception
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/** The status and body a web view gets from the address, posting the form when there is one. */
	public static String fetch(String sUrl, byte[] abForm) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
		// A form turns the request into a POST, encoded as a web view posts it.
		if (abForm != null)
		{
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(abForm);
		}
		// A status of 400 or above has its body on the error stream, and reading the input stream
		// would throw. The result looks like "401 " followed by the body.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		return conn.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The texts of the visible text views under the given view, one a line. */
	public static String visibleTexts(View view)
	{
		StringBuilder sb = new StringBuilder();
		// A view that is not VISIBLE hides its whole subtree. Texts come depth first, and empty
		// texts are skipped.
		if (view.getVisibility() != View.VISIBLE)
		{
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				sb.append(visibleTexts(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
